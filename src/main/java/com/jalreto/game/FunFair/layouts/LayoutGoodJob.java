/*
 * Builds a result screen with a title button, two stat rows (each a button with a label on its
 * left and right), and retry and next buttons, drawn over curtain and frame bitmaps. It follows
 * the same lifecycle as the mode screen: onEnter creates everything and sets ready, onAction and
 * onRender forward to the children only while ready, and onLeave clears ready and frees the
 * managed bitmaps. setX and setY place every child at a fixed offset from the layout origin and
 * use fields that only onEnter assigns, so they need onEnter to have run first.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

/**
 * The public fields are null until onEnter runs, and the four ManagedBitmap fields have had free
 * called on them after onLeave.
 */
public abstract class LayoutGoodJob extends GameObject {

	    public Label LabelScore;
	    public Label LabelSScore;
	    public Label LabelTime;
	    public Label LabelTimeScore;
	    public ManagedBitmap imgBg;
	    public ManagedBitmap imgBottom;
	    public Button imgBtnNext;
	    public Button imgBtnRetry;
	    public Button imgButtonLevel;
	    public Button imgButtonScore;
	    public ManagedBitmap imgCurtain;
	    public ManagedBitmap imgTop;
	    public Button imgTitle;

	    /**
	     * True only between the end of onEnter and the start of onLeave.
	     */
	    public boolean isReady() {
	        return ready;
	    }

	    private boolean ready;

	    @Override
	    public void setX(float v)
	    {
	        // Offsets match those set in onEnter, with the field x read after the base setter. The
	        // label columns sit at s(56) and s(157) inside the stat buttons at s(50), so setX(10)
	        // puts the right-hand labels at s(157)+10.
	        super.setX(v);
	        imgBtnRetry.setX(LayoutUtils.s(24) + x);
	        imgButtonLevel.setX(LayoutUtils.s(50) + x);
	        imgButtonScore.setX(LayoutUtils.s(50) + x);
	        LabelTime.setX(LayoutUtils.s(56) + x);
	        LabelScore.setX(LayoutUtils.s(56) + x);
	        LabelTimeScore.setX(LayoutUtils.s(157) + x);
	        LabelSScore.setX(LayoutUtils.s(157) + x);
	        imgTitle.setX(LayoutUtils.s(84) + x);
	        imgBtnNext.setX(LayoutUtils.s(24) + x);
	    }

	    @Override
	    public void setY(float v)
	    {
	        // Each stat label is offset below its row's button, s(110) against s(100) and s(152)
	        // against s(143), so the labels fall inside the button's s(48) height.
	        super.setY(v);
	        imgBtnRetry.setY(LayoutUtils.s(298) + y);
	        imgButtonLevel.setY(LayoutUtils.s(100) + y);
	        imgButtonScore.setY(LayoutUtils.s(143) + y);
	        LabelTime.setY(LayoutUtils.s(110) + y);
	        LabelScore.setY(LayoutUtils.s(152) + y);
	        LabelTimeScore.setY(LayoutUtils.s(110) + y);
	        LabelSScore.setY(LayoutUtils.s(152) + y);
	        imgTitle.setY(LayoutUtils.s(24) + y);
	        imgBtnNext.setY(LayoutUtils.s(214) + y);
	    }

	    public void onEnter()
	    {
	        imgBg = new ManagedBitmap(15);
	        // The curtain is drawn at a negative vertical offset, s(-57), so part of it sits above
	        // the layout origin.
	        imgCurtain = new ManagedBitmap(0);
	        imgBottom = new ManagedBitmap(24);
	        imgBtnRetry = new Button();
	        imgBtnRetry.setX(LayoutUtils.s(24));
	        imgBtnRetry.setY(LayoutUtils.s(298));
	        imgBtnRetry.setW(LayoutUtils.s(275));
	        imgBtnRetry.setH(LayoutUtils.s(95));
	        imgBtnRetry.setTextColor(0xff000d9c);
	        imgBtnRetry.setTextSize(LayoutUtils.s(26));
	        imgBtnRetry.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
	        imgBtnRetry.setNinePatch(false);
	        imgBtnRetry.setText(R.string.btnRetry);
	        if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
	            imgBtnRetry.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
	        // The level and score buttons get no text and a single background, and serve as the
	        // framed rows that the time and score labels are drawn over.
	        imgButtonLevel = new Button();
	        imgButtonLevel.setX(LayoutUtils.s(50));
	        imgButtonLevel.setY(LayoutUtils.s(100));
	        imgButtonLevel.setW(LayoutUtils.s(216));
	        imgButtonLevel.setH(LayoutUtils.s(48));
	        imgButtonLevel.setTextColor(0xff000d9c);
	        imgButtonLevel.setTextSize(LayoutUtils.s(20));
	        imgButtonLevel.setBackgrounds(getBitmap(166), null, null, null);
	        imgButtonLevel.setNinePatch(false);
	        imgButtonLevel.setText(null);
	        // As with the other buttons, a sound is attached only when DEFAULT_BUTTON_SOUND is
	        // nonzero.
	        if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
	            imgButtonLevel.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
	        imgButtonScore = new Button();
	        imgButtonScore.setX(LayoutUtils.s(50));
	        imgButtonScore.setY(LayoutUtils.s(143));
	        imgButtonScore.setW(LayoutUtils.s(216));
	        imgButtonScore.setH(LayoutUtils.s(48));
	        imgButtonScore.setTextColor(0xff000d9c);
	        imgButtonScore.setTextSize(LayoutUtils.s(20));
	        imgButtonScore.setBackgrounds(getBitmap(166), null, null, null);
	        imgButtonScore.setNinePatch(false);
	        imgButtonScore.setText(null);
	        if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
	            imgButtonScore.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
	        // In each row the left label has gravity 1 and the right one gravity 2; each pair
	        // shares a y offset and a width of s(100).
	        LabelTime = new Label();
	        LabelTime.setX(LayoutUtils.s(56));
	        LabelTime.setY(LayoutUtils.s(110));
	        LabelTime.setW(LayoutUtils.s(100));
	        LabelTime.setH(LayoutUtils.s(20));
	        LabelTime.setColor(0xff000d9c);
	        LabelTime.setSize(LayoutUtils.s(20));
	        LabelTime.setText(R.string.time);
	        LabelTime.setGravity(1);
	        LabelScore = new Label();
	        LabelScore.setX(LayoutUtils.s(56));
	        LabelScore.setY(LayoutUtils.s(152));
	        LabelScore.setW(LayoutUtils.s(100));
	        LabelScore.setH(LayoutUtils.s(20));
	        LabelScore.setColor(0xff000d9c);
	        LabelScore.setSize(LayoutUtils.s(20));
	        LabelScore.setText(R.string.score);
	        LabelScore.setGravity(1);
	        LabelTimeScore = new Label();
	        LabelTimeScore.setX(LayoutUtils.s(157));
	        LabelTimeScore.setY(LayoutUtils.s(110));
	        LabelTimeScore.setW(LayoutUtils.s(100));
	        LabelTimeScore.setH(LayoutUtils.s(20));
	        LabelTimeScore.setColor(0xff000d9c);
	        LabelTimeScore.setSize(LayoutUtils.s(20));
	        LabelTimeScore.setText(R.string.time);
	        LabelTimeScore.setGravity(2);
	        LabelSScore = new Label();
	        LabelSScore.setX(LayoutUtils.s(157));
	        LabelSScore.setY(LayoutUtils.s(152));
	        LabelSScore.setW(LayoutUtils.s(100));
	        LabelSScore.setH(LayoutUtils.s(20));
	        LabelSScore.setColor(0xff000d9c);
	        LabelSScore.setSize(LayoutUtils.s(20));
	        LabelSScore.setText(R.string.score);
	        LabelSScore.setGravity(2);
	        imgTop = new ManagedBitmap(25);
	        // The title here is a plain Button with a background image, text and a click sound.
	        imgTitle = new Button();
	        imgTitle.setX(LayoutUtils.s(84));
	        imgTitle.setY(LayoutUtils.s(24));
	        imgTitle.setW(LayoutUtils.s(146));
	        imgTitle.setH(LayoutUtils.s(39));
	        imgTitle.setTextColor(Color.WHITE);
	        imgTitle.setTextSize(LayoutUtils.s(20));
	        imgTitle.setBackgrounds(getBitmap(2), null, null, null);
	        imgTitle.setNinePatch(false);
	        imgTitle.setText(R.string.btnGoodJob);
	        if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
	            imgTitle.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
	        imgBtnNext = new Button();
	        imgBtnNext.setX(LayoutUtils.s(24));
	        imgBtnNext.setY(LayoutUtils.s(214));
	        imgBtnNext.setW(LayoutUtils.s(275));
	        imgBtnNext.setH(LayoutUtils.s(95));
	        imgBtnNext.setTextColor(0xff000d9c);
	        imgBtnNext.setTextSize(LayoutUtils.s(26));
	        imgBtnNext.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
	        imgBtnNext.setNinePatch(false);
	        imgBtnNext.setText(R.string.btnNext);
	        if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
	            imgBtnNext.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
	        // Set last, so that the frame callbacks never see a half-built screen.
	        ready = true;
	    }

	    @Override
	    public void onAction() {
	        // Does nothing before onEnter or after onLeave.
	        if (!ready) return;
	        imgBtnRetry.onAction();
	        imgButtonLevel.onAction();
	        imgButtonScore.onAction();
	        LabelTime.onAction();
	        LabelScore.onAction();
	        LabelTimeScore.onAction();
	        LabelSScore.onAction();
	        imgTitle.onAction();
	        imgBtnNext.onAction();
	    }

	    @Override
	    public void onRender() {
	        if (!ready) return;
	        // The background, curtain and bottom are drawn first, so every widget drawn after them
	        // appears on top.
	        Game.drawBitmap(imgBg.getBitmap(), (int) x, (int) y);

	        Game.drawBitmap(imgCurtain.getBitmap(), LayoutUtils.s(0) + (int) x, LayoutUtils.s(-57) + (int) y);
	        Game.drawBitmap(imgBottom.getBitmap(), LayoutUtils.s(0) + (int) x, LayoutUtils.s(424) + (int) y);
	        imgBtnRetry.onRender();
	        // Each stat button is rendered before the labels, so the labels' text stays visible
	        // over the button backgrounds.
	        imgButtonLevel.onRender();
	        imgButtonScore.onRender();
	        LabelTime.onRender();
	        LabelScore.onRender();
	        LabelTimeScore.onRender();
	        LabelSScore.onRender();
	        // The top bitmap is drawn after the retry button and the labels but before the title
	        // and the next button, so only the last two can appear over it.
	        Game.drawBitmap(imgTop.getBitmap(), (int) x, (int) y);
	        imgTitle.onRender();
	        imgBtnNext.onRender();
	    }

	    public void onLeave() {
	        // ready is cleared first so that later frame calls skip the freed bitmaps; button
	        // backgrounds obtained through getBitmap are not freed here.
	        ready = false;
	        imgBg.free();
	        imgCurtain.free();
	        imgBottom.free();
	        imgTop.free();
	        // Requests a collection after freeing; whether one runs is up to the VM.
	        System.gc();
	    }
}
