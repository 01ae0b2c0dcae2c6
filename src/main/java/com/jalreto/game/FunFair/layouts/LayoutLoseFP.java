/*
 * Builds and runs a lose screen made of three background bitmaps, a retry button, three text-less
 * buttons each paired with two labels, a top bitmap and a title button. onEnter creates every
 * child and then sets ready; onAction and onRender forward to the children only while ready is
 * true; onLeave clears ready and frees the four ManagedBitmaps. setX and setY keep each child at a
 * fixed offset from the layout origin, so they depend on onEnter having created the children
 * first. The class is abstract, so a subclass is what gets instantiated.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutLoseFP extends GameObject {

	/**
	 * The four ManagedBitmap fields are drawn directly in onRender rather than through a child
	 * object, and they are the only resources onLeave frees; all are null until onEnter runs.
	 */
	public ManagedBitmap imgBg;
	public ManagedBitmap imgCurtain;
	public ManagedBitmap imgBottom;
	/**
	 * Buttons and labels are public so code outside the class can read or change them, such as by
	 * replacing label text; each is null before the first onEnter.
	 */
	public Button imgBtnRetry;
	public Button imgButtonScore;
	public Button imgButtonLevel;
	public Button imgButtonLevelMax;
	public Label LabelLevel;
	public Label LabelLevelMax;
	public Label LabelScore;
	public Label LabelLevelScore;
	public Label LabelLevelMaxScore;
	public Label LabelSScore;
	public ManagedBitmap imgTop;
	public Button imgTitle;

	/**
	 * Guards onAction and onRender: it stays false until onEnter has built every child, and it
	 * becomes false again as the first step of onLeave.
	 */
	private boolean ready = false;

	public boolean isReady() {
		return ready;
	}

	/**
	 * Moves each child to its fixed offset from the new origin, reading the x field after
	 * super.setX has run. The offsets equal the ones onEnter uses, so setX(0) reproduces the first
	 * layout. Every child is dereferenced with no null check, so this must not run before onEnter.
	 */
	@Override
	public void setX(float value) {
		super.setX(value);
		imgBtnRetry.setX(LayoutUtils.s(24) + x);
		imgButtonScore.setX(LayoutUtils.s(50) + x);
		imgButtonLevel.setX(LayoutUtils.s(50) + x);
		imgButtonLevelMax.setX(LayoutUtils.s(50) + x);
		LabelLevel.setX(LayoutUtils.s(56) + x);
		LabelLevelMax.setX(LayoutUtils.s(56) + x);
		LabelScore.setX(LayoutUtils.s(56) + x);
		LabelLevelScore.setX(LayoutUtils.s(157) + x);
		LabelLevelMaxScore.setX(LayoutUtils.s(157) + x);
		LabelSScore.setX(LayoutUtils.s(157) + x);
		imgTitle.setX(LayoutUtils.s(84) + x);
	}

	/**
	 * Vertical counterpart of setX: the level, max-level and score buttons sit at 100, 143 and
	 * 186, and their labels sit at 110, 154 and 200. Each row of labels therefore sits 10, 11 and
	 * 14 units below the top of its button.
	 */
	@Override
	public void setY(float value) {
		super.setY(value);
		imgBtnRetry.setY(LayoutUtils.s(238) + y);
		imgButtonScore.setY(LayoutUtils.s(186) + y);
		imgButtonLevel.setY(LayoutUtils.s(100) + y);
		imgButtonLevelMax.setY(LayoutUtils.s(143) + y);
		LabelLevel.setY(LayoutUtils.s(110) + y);
		LabelLevelMax.setY(LayoutUtils.s(154) + y);
		LabelScore.setY(LayoutUtils.s(200) + y);
		LabelLevelScore.setY(LayoutUtils.s(110) + y);
		LabelLevelMaxScore.setY(LayoutUtils.s(154) + y);
		LabelSScore.setY(LayoutUtils.s(200) + y);
		imgTitle.setY(LayoutUtils.s(24) + y);
	}

	/**
	 * Creates every child from scratch on each call, so the layout can be entered again after
	 * onLeave. Positions set here are relative to zero and only follow the layout origin once setX
	 * or setY is called.
	 */
	public void onEnter() {
		imgBg = new ManagedBitmap(15);
		imgCurtain = new ManagedBitmap(0);
		imgBottom = new ManagedBitmap(24);
		imgBtnRetry = new Button();
		imgBtnRetry.setX(LayoutUtils.s(24));
		imgBtnRetry.setY(LayoutUtils.s(238));
		imgBtnRetry.setW(LayoutUtils.s(275));
		imgBtnRetry.setH(LayoutUtils.s(95));
		imgBtnRetry.setTextColor(0xff000d9c);
		imgBtnRetry.setTextSize(LayoutUtils.s(26));
		imgBtnRetry.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
		imgBtnRetry.setNinePatch(false);
		imgBtnRetry.setText(R.string.btnRetry);

		// A sound is attached only when the configured default is non-zero; otherwise no sound is
		// set on this button here, and the same check repeats for every button below.
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgBtnRetry.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// The score, level and max-level buttons share one background and carry no text; the
		// labels drawn after them supply the words.
		imgButtonScore = new Button();
		imgButtonScore.setX(LayoutUtils.s(50));
		imgButtonScore.setY(LayoutUtils.s(186));
		imgButtonScore.setW(LayoutUtils.s(216));
		imgButtonScore.setH(LayoutUtils.s(48));
		imgButtonScore.setTextColor(0xff000d9c);
		imgButtonScore.setTextSize(LayoutUtils.s(20));
		imgButtonScore.setBackgrounds(getBitmap(166), null, null, null);
		imgButtonScore.setNinePatch(false);
		imgButtonScore.setText(null);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgButtonScore.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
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
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgButtonLevel.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		imgButtonLevelMax = new Button();
		imgButtonLevelMax.setX(LayoutUtils.s(50));
		imgButtonLevelMax.setY(LayoutUtils.s(143));
		imgButtonLevelMax.setW(LayoutUtils.s(216));
		imgButtonLevelMax.setH(LayoutUtils.s(48));
		imgButtonLevelMax.setTextColor(0xff000d9c);
		imgButtonLevelMax.setTextSize(LayoutUtils.s(20));
		imgButtonLevelMax.setBackgrounds(getBitmap(166), null, null, null);
		imgButtonLevelMax.setNinePatch(false);
		imgButtonLevelMax.setText(null);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgButtonLevelMax.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// Left-column labels start at 56 with gravity 1 and right-column labels start at 157 with
		// gravity 2. With a width of 100, the left column spans 56 to 156 and the right spans 157
		// to 257, so the two columns meet without overlapping.
		LabelLevel = new Label();
		LabelLevel.setX(LayoutUtils.s(56));
		LabelLevel.setY(LayoutUtils.s(110));
		LabelLevel.setW(LayoutUtils.s(100));
		LabelLevel.setH(LayoutUtils.s(20));
		LabelLevel.setColor(0xff000d9c);
		LabelLevel.setSize(LayoutUtils.s(20));
		LabelLevel.setText(R.string.level);
		LabelLevel.setGravity(1);
		LabelLevelMax = new Label();
		LabelLevelMax.setX(LayoutUtils.s(56));
		LabelLevelMax.setY(LayoutUtils.s(154));
		LabelLevelMax.setW(LayoutUtils.s(100));
		LabelLevelMax.setH(LayoutUtils.s(20));
		LabelLevelMax.setColor(0xff000d9c);
		LabelLevelMax.setSize(LayoutUtils.s(20));
		LabelLevelMax.setText(R.string.levelMax);
		LabelLevelMax.setGravity(1);
		LabelScore = new Label();
		LabelScore.setX(LayoutUtils.s(56));
		LabelScore.setY(LayoutUtils.s(200));
		LabelScore.setW(LayoutUtils.s(100));
		LabelScore.setH(LayoutUtils.s(20));
		LabelScore.setColor(0xff000d9c);
		LabelScore.setSize(LayoutUtils.s(20));
		LabelScore.setText(R.string.score);
		LabelScore.setGravity(1);
		LabelLevelScore = new Label();
		LabelLevelScore.setX(LayoutUtils.s(157));
		LabelLevelScore.setY(LayoutUtils.s(110));
		LabelLevelScore.setW(LayoutUtils.s(100));
		LabelLevelScore.setH(LayoutUtils.s(20));
		LabelLevelScore.setColor(0xff000d9c);
		LabelLevelScore.setSize(LayoutUtils.s(20));
		LabelLevelScore.setText(R.string.level);
		LabelLevelScore.setGravity(2);
		LabelLevelMaxScore = new Label();
		LabelLevelMaxScore.setX(LayoutUtils.s(157));
		LabelLevelMaxScore.setY(LayoutUtils.s(154));
		LabelLevelMaxScore.setW(LayoutUtils.s(100));
		LabelLevelMaxScore.setH(LayoutUtils.s(20));
		LabelLevelMaxScore.setColor(0xff000d9c);
		LabelLevelMaxScore.setSize(LayoutUtils.s(20));
		LabelLevelMaxScore.setText(R.string.levelMax);
		LabelLevelMaxScore.setGravity(2);
		LabelSScore = new Label();
		LabelSScore.setX(LayoutUtils.s(157));
		LabelSScore.setY(LayoutUtils.s(200));
		LabelSScore.setW(LayoutUtils.s(100));
		LabelSScore.setH(LayoutUtils.s(20));
		LabelSScore.setColor(0xff000d9c);
		LabelSScore.setSize(LayoutUtils.s(20));
		LabelSScore.setText(R.string.score);
		LabelSScore.setGravity(2);
		imgTop = new ManagedBitmap(25);
		imgTitle = new Button();
		imgTitle.setX(LayoutUtils.s(84));
		imgTitle.setY(LayoutUtils.s(24));
		imgTitle.setW(LayoutUtils.s(146));
		imgTitle.setH(LayoutUtils.s(39));
		imgTitle.setTextColor(Color.WHITE);
		imgTitle.setTextSize(LayoutUtils.s(20));
		imgTitle.setBackgrounds(getBitmap(2), null, null, null);
		imgTitle.setNinePatch(false);
		imgTitle.setText(R.string.btnTryAgain);

		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgTitle.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// Set last, so a frame that arrives while onEnter is still running never reaches a child
		// field that is still null.
		ready = true;
	}

	/**
	 * Forwards the action pass to every button and label in declaration order; the three plain
	 * bitmaps get no action pass.
	 */
	@Override
	public void onAction() {
		if (ready) {
			imgBtnRetry.onAction();
			imgButtonScore.onAction();
			imgButtonLevel.onAction();
			imgButtonLevelMax.onAction();
			LabelLevel.onAction();
			LabelLevelMax.onAction();
			LabelScore.onAction();
			LabelLevelScore.onAction();
			LabelLevelMaxScore.onAction();
			LabelSScore.onAction();
			imgTitle.onAction();
		}
	}

	/**
	 * Draw order: background, curtain, bottom strip, buttons, labels, top bitmap, then the title.
	 */
	@Override
	public void onRender() {
		if (ready) {
			Game.drawBitmap(imgBg.getBitmap(), (int) x, (int) y);
			// The curtain is placed 57 units above the origin and the bottom strip 424 units below
			// it, both at the origin's x.
			Game.drawBitmap(imgCurtain.getBitmap(), (int) x
					+ LayoutUtils.s(0), (int) y + LayoutUtils.s(-57));
			Game.drawBitmap(imgBottom.getBitmap(), (int) x
					+ LayoutUtils.s(0), (int) y + LayoutUtils.s(424));
			imgBtnRetry.onRender();
			imgButtonScore.onRender();
			imgButtonLevel.onRender();
			imgButtonLevelMax.onRender();
			LabelLevel.onRender();
			LabelLevelMax.onRender();
			LabelScore.onRender();
			LabelLevelScore.onRender();
			LabelLevelMaxScore.onRender();
			LabelSScore.onRender();
			// imgTop is drawn after the buttons and labels, and imgTitle is the last thing drawn
			// in the frame.
			Game.drawBitmap(imgTop.getBitmap(), (int) x, (int) y);
			imgTitle.onRender();
		}
	}

	/**
	 * Clears ready before freeing anything, so the guarded onAction and onRender stop using the
	 * bitmaps before they are freed.
	 */
	public void onLeave() {
		ready = false;
		// Only the four ManagedBitmaps are freed here. The button and label objects stay
		// referenced until the next onEnter replaces them, and System.gc only requests a
		// collection.
		imgBg.free();
		imgCurtain.free();
		imgBottom.free();
		imgTop.free();
		System.gc();
	}

}
