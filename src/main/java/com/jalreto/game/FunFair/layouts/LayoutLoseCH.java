/*
 * Builds and drives a retry screen with one large button, a title button, four full-size bitmaps,
 * and two image-backed rows, each with a left and a right label; every item sits at a fixed offset
 * passed through LayoutUtils.s. onEnter creates all of it and then sets ready, which gates
 * onAction and onRender. setX and setY apply the same offsets again relative to the layout
 * position and expect the children to exist already. onLeave clears ready and frees the four
 * bitmaps.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutLoseCH extends GameObject {

    /**
     * True only between the end of onEnter and the start of onLeave; it keeps onAction and
     * onRender from touching children or bitmaps that are missing or freed.
     */
    private boolean ready;
    public Button imgBtnRetry;
    public ManagedBitmap imgBg;
    public ManagedBitmap imgCurtain;
    public ManagedBitmap imgBottom;
    public Button imgButtonLevel;
    public Button imgButtonScore;
    public Label LabelLevel;
    public Label LabelScore;
    public Label LabelLevelScore;
    public Label LabelSScore;
    public ManagedBitmap imgTop;
    public Button imgTitle;

    public boolean isReady(){
        return ready;
    }

    @Override
    public void setX(float value) {
        // super.setX must run first because each line below adds x; the left labels share column
        // 56 and the right labels column 157, so with x = 20 they land at LayoutUtils.s(56) + 20
        // and LayoutUtils.s(157) + 20.
        super.setX(value);
        imgBtnRetry.setX(LayoutUtils.s(24) + x);
        imgButtonLevel.setX(LayoutUtils.s(50) + x);
        imgButtonScore.setX(LayoutUtils.s(50) + x);
        LabelLevel.setX(LayoutUtils.s(56) + x);
        LabelScore.setX(LayoutUtils.s(56) + x);
        LabelLevelScore.setX(LayoutUtils.s(157) + x);
        LabelSScore.setX(LayoutUtils.s(157) + x);
        imgTitle.setX(LayoutUtils.s(84) + x);
    }

    @Override
    public void setY(float value) {
        // The labels sit a little below the top of their backing buttons, at 110 against 100 and
        // 152 against 143, so their 20-high text stays inside the 48-high backing.
        super.setY(value);
        imgBtnRetry.setY(LayoutUtils.s(238) + y);
        imgButtonLevel.setY(LayoutUtils.s(100) + y);
        imgButtonScore.setY(LayoutUtils.s(143) + y);
        LabelLevel.setY(LayoutUtils.s(110) + y);
        LabelScore.setY(LayoutUtils.s(152) + y);
        LabelLevelScore.setY(LayoutUtils.s(110) + y);
        LabelSScore.setY(LayoutUtils.s(152) + y);
        imgTitle.setY(LayoutUtils.s(24) + y);
    }

    public void onEnter()
    {
        // Bitmaps are created first and children are placed at offsets from the origin, not from
        // the current x and y, until setX or setY is called.
        imgBg = new ManagedBitmap(15);
        imgCurtain = new ManagedBitmap(0);
        imgBottom = new ManagedBitmap(24);
        {
            // Each button block sets bounds, text style, backgrounds and text, then attaches a
            // click sound from Game.getSound only when DEFAULT_BUTTON_SOUND is non-zero; a zero
            // parameter leaves the button silent.
            imgBtnRetry = new Button();
            imgBtnRetry.setX(LayoutUtils.s(24));
            imgBtnRetry.setY(LayoutUtils.s(238));
            imgBtnRetry.setW(LayoutUtils.s(275));
            imgBtnRetry.setH(LayoutUtils.s(95));
            imgBtnRetry.setTextColor(0xFF000D9C);
            imgBtnRetry.setTextSize(LayoutUtils.s(26));
            imgBtnRetry.setBackgrounds(
                    getBitmap(16),
                    null,
                    getBitmap(17),
                    null);
            imgBtnRetry.setNinePatch(false);
            imgBtnRetry.setText(R.string.btnRetry);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgBtnRetry.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }
        {
            imgButtonLevel = new Button();
            imgButtonLevel.setX(LayoutUtils.s(50));
            imgButtonLevel.setY(LayoutUtils.s(100));
            imgButtonLevel.setW(LayoutUtils.s(216));
            imgButtonLevel.setH(LayoutUtils.s(48));
            imgButtonLevel.setTextColor(0xFF000D9C);
            imgButtonLevel.setTextSize(LayoutUtils.s(20));
            // Only the first background slot is filled, with the same image as imgButtonScore, and
            // unlike the retry button there is no third image.
            imgButtonLevel.setBackgrounds(
                    getBitmap(166),
                    null,
                    null,
                    null);
            imgButtonLevel.setNinePatch(false);
            // The text is null; the words for this row come from the labels drawn over this
            // button.
            imgButtonLevel.setText(null);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgButtonLevel.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }
        {
            imgButtonScore = new Button();
            imgButtonScore.setX(LayoutUtils.s(50));
            imgButtonScore.setY(LayoutUtils.s(143));
            imgButtonScore.setW(LayoutUtils.s(216));
            imgButtonScore.setH(LayoutUtils.s(48));
            imgButtonScore.setTextColor(0xFF000D9C);
            imgButtonScore.setTextSize(LayoutUtils.s(20));
            imgButtonScore.setBackgrounds(
                    getBitmap(166),
                    null,
                    null,
                    null);
            imgButtonScore.setNinePatch(false);
            imgButtonScore.setText(null);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgButtonScore.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }
        {
            // The left labels use gravity 1 and the right labels gravity 2. Each is 100 wide, so a
            // pair spans 56 to 257, inside the backing button that runs from 50 to 266.
            this.LabelLevel = new Label();
            this.LabelLevel.setX(LayoutUtils.s(56));
            this.LabelLevel.setY(LayoutUtils.s(110));
            this.LabelLevel.setW(LayoutUtils.s(100));
            this.LabelLevel.setH(LayoutUtils.s(20));
            this.LabelLevel.setColor(0xFF000D9C);
            this.LabelLevel.setSize(LayoutUtils.s(20));
            this.LabelLevel.setText(R.string.level);
            this.LabelLevel.setGravity(1);
        }        
        {
            this.LabelScore = new Label();
            this.LabelScore.setX(LayoutUtils.s(56));
            this.LabelScore.setY(LayoutUtils.s(152));
            this.LabelScore.setW(LayoutUtils.s(100));
            this.LabelScore.setH(LayoutUtils.s(20));
            this.LabelScore.setColor(0xFF000D9C);
            this.LabelScore.setSize(LayoutUtils.s(20));
            this.LabelScore.setText(R.string.score);
            this.LabelScore.setGravity(1);
        }        
        {
            this.LabelLevelScore = new Label();
            this.LabelLevelScore.setX(LayoutUtils.s(157));
            this.LabelLevelScore.setY(LayoutUtils.s(110));
            this.LabelLevelScore.setW(LayoutUtils.s(100));
            this.LabelLevelScore.setH(LayoutUtils.s(20));
            this.LabelLevelScore.setColor(0xFF000D9C);
            this.LabelLevelScore.setSize(LayoutUtils.s(20));
            // The two right-hand labels start with the same strings as the left ones; they are
            // public fields, so their text can be replaced from outside this class.
            this.LabelLevelScore.setText(R.string.level);
            this.LabelLevelScore.setGravity(2);
        }        
        {
            this.LabelSScore = new Label();
            this.LabelSScore.setX(LayoutUtils.s(157));
            this.LabelSScore.setY(LayoutUtils.s(152));
            this.LabelSScore.setW(LayoutUtils.s(100));
            this.LabelSScore.setH(LayoutUtils.s(20));
            this.LabelSScore.setColor(0xFF000D9C);
            this.LabelSScore.setSize(LayoutUtils.s(20));
            this.LabelSScore.setText(R.string.score);
            this.LabelSScore.setGravity(2);
        }        
        imgTop = new ManagedBitmap(25);
        {
            // The title is a Button with one background image and the try-again text; like the
            // other buttons, it gets a click sound when the parameter is non-zero.
            imgTitle = new Button();
            imgTitle.setX(LayoutUtils.s(84));
            imgTitle.setY(LayoutUtils.s(24));
            imgTitle.setW(LayoutUtils.s(146));
            imgTitle.setH(LayoutUtils.s(39));
            imgTitle.setTextColor(Color.WHITE);
            imgTitle.setTextSize(LayoutUtils.s(20));
            imgTitle.setBackgrounds(
                    getBitmap(2),
                    null,
                    null,
                    null);
            imgTitle.setNinePatch(false);
            imgTitle.setText(R.string.btnTryAgain);
            // sound         
            if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
                    imgTitle.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));            
        }        

        // Set last, so that gating in onAction and onRender opens only when everything above
        // exists.
        ready=true;
    }

    @Override
    public void onAction()
    {
        // Forwards the action step to every child in a fixed order while ready.
        if (ready) {
            imgBtnRetry.onAction();
            imgButtonLevel.onAction();
            imgButtonScore.onAction();
            this.LabelLevel.onAction();
            this.LabelScore.onAction();
            this.LabelLevelScore.onAction();
            this.LabelSScore.onAction();
            imgTitle.onAction();
        }
    }

    @Override
    public void onRender()
    {
        if (ready) {
            // Drawn in sequence: the background, then the curtain at a negative offset of -57 so
            // it begins above the layout's top edge, the bottom strip at 424, the buttons, and the
            // labels after their backing buttons so the text is painted over them. The top overlay
            // and the title come last.
            Game.drawBitmap(imgBg.getBitmap(), (int)x,(int)y);
            Game.drawBitmap(imgCurtain.getBitmap(), (int)x + LayoutUtils.s(0), (int)y + LayoutUtils.s(-57));
            Game.drawBitmap(imgBottom.getBitmap(), (int)x + LayoutUtils.s(0), (int)y + LayoutUtils.s(424));
            imgBtnRetry.onRender();
            imgButtonLevel.onRender();
            imgButtonScore.onRender();
            this.LabelLevel.onRender();
            this.LabelScore.onRender();
            this.LabelLevelScore.onRender();
            this.LabelSScore.onRender();
            Game.drawBitmap(imgTop.getBitmap(), (int)x,(int)y);
            imgTitle.onRender();
        }
    }

    public void onLeave()
    {
        // Cleared before freeing so that no later frame reaches a released bitmap; the child
        // widgets are not freed and are replaced on the next onEnter.
        ready=false;
        imgBg.free();
        imgCurtain.free();
        imgBottom.free();
        imgTop.free();
        // Asks the runtime for a garbage collection after the four bitmaps are released.
        System.gc();
    }
}
