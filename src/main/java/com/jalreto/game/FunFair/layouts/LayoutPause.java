/*
 * Builds and runs a pause menu: three wide stacked buttons, a bottom row of three square buttons
 * and a tips label beside them. onEnter creates the children and sets ready; onAction and onRender
 * forward to them only while ready is true; onLeave clears the flag. setX and setY offset the
 * children from the layout origin and need onEnter to have run first.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;

public abstract class LayoutPause extends GameObject {

	public Button BTN_MUSIC;
	public Button BTN_SOUND;
	public Button btnResume;
	public Button btnQuit;
	public Button btnOtherGames;
	public Button CheckTips;
	public Label tips;

	/**
	 * Gate for onAction and onRender; it is true only between the end of onEnter and the start of
	 * onLeave.
	 */
	private boolean ready = false;

	public boolean isReady() {
		return ready;
	}

	/**
	 * Offsets match onEnter, so setX(0) leaves the first layout unchanged. Along the bottom row,
	 * the sound button starts at 84, music at 134 and the tips checkbox at 180, each 45 wide, so
	 * they span 84 to 129, 134 to 179 and 180 to 225.
	 */
	@Override
	public void setX(float value) {
		super.setX(value);
		BTN_MUSIC.setX(LayoutUtils.s(134) + x);
		BTN_SOUND.setX(LayoutUtils.s(84) + x);
		btnResume.setX(LayoutUtils.s(24) + x);
		btnQuit.setX(LayoutUtils.s(24) + x);
		btnOtherGames.setX(LayoutUtils.s(24) + x);
		CheckTips.setX(LayoutUtils.s(180) + x);
		tips.setX(LayoutUtils.s(216) + x);
	}

	/**
	 * The tips label sits at 355, 5 units below CheckTips at 350 and 7 below the sound and music
	 * buttons at 348. Every child is dereferenced here, so onEnter must come first.
	 */
	@Override
	public void setY(float value) {
		super.setY(value);
		BTN_MUSIC.setY(LayoutUtils.s(348) + y);
		BTN_SOUND.setY(LayoutUtils.s(348) + y);
		btnResume.setY(LayoutUtils.s(70) + y);
		btnQuit.setY(LayoutUtils.s(156) + y);
		btnOtherGames.setY(LayoutUtils.s(252) + y);
		CheckTips.setY(LayoutUtils.s(350) + y);
		tips.setY(LayoutUtils.s(355) + y);
	}

	/**
	 * Recreates all seven children on each call, with positions relative to zero until setX or
	 * setY is applied.
	 */
	public void onEnter() {
		BTN_MUSIC = new Button();
		BTN_MUSIC.setX(LayoutUtils.s(134));
		BTN_MUSIC.setY(LayoutUtils.s(348));
		BTN_MUSIC.setW(LayoutUtils.s(45));
		BTN_MUSIC.setH(LayoutUtils.s(45));
		BTN_MUSIC.setTextColor(Color.WHITE);
		BTN_MUSIC.setTextSize(LayoutUtils.s(20));
		BTN_MUSIC.setBackgrounds(getBitmap(33), null, null, null);
		BTN_MUSIC.setNinePatch(false);
		BTN_MUSIC.setText(null);
		// The button sound is attached only when the configured default is non-zero, and the same
		// check repeats for each button.
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			BTN_MUSIC.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		BTN_SOUND = new Button();
		BTN_SOUND.setX(LayoutUtils.s(84));
		BTN_SOUND.setY(LayoutUtils.s(348));
		BTN_SOUND.setW(LayoutUtils.s(45));
		BTN_SOUND.setH(LayoutUtils.s(45));
		BTN_SOUND.setTextColor(Color.WHITE);
		BTN_SOUND.setTextSize(LayoutUtils.s(20));
		BTN_SOUND.setBackgrounds(getBitmap(39), null, null, null);
		BTN_SOUND.setNinePatch(false);
		BTN_SOUND.setText(null);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			BTN_SOUND.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// The three wide buttons share one size of 275 by 95 and one pair of backgrounds, stacked
		// at 70, 156 and 252. Their text size steps down from 26 to 24 to 22.
		btnResume = new Button();
		btnResume.setX(LayoutUtils.s(24));
		btnResume.setY(LayoutUtils.s(70));
		btnResume.setW(LayoutUtils.s(275));
		btnResume.setH(LayoutUtils.s(95));
		btnResume.setTextColor(0xff000d9c);
		btnResume.setTextSize(LayoutUtils.s(26));
		btnResume.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
		btnResume.setNinePatch(false);
		btnResume.setText(R.string.resume);

		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			btnResume.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		btnQuit = new Button();
		btnQuit.setX(LayoutUtils.s(24));
		btnQuit.setY(LayoutUtils.s(156));
		btnQuit.setW(LayoutUtils.s(275));
		btnQuit.setH(LayoutUtils.s(95));
		btnQuit.setTextColor(0xff000d9c);
		btnQuit.setTextSize(LayoutUtils.s(24));
		btnQuit.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
		btnQuit.setNinePatch(false);
		btnQuit.setText(R.string.btnQuit);

		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			btnQuit.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		btnOtherGames = new Button();
		btnOtherGames.setX(LayoutUtils.s(24));
		btnOtherGames.setY(LayoutUtils.s(252));
		btnOtherGames.setW(LayoutUtils.s(275));
		btnOtherGames.setH(LayoutUtils.s(95));
		btnOtherGames.setTextColor(0xff000d9c);
		btnOtherGames.setTextSize(LayoutUtils.s(22));
		btnOtherGames.setBackgrounds(getBitmap(16), null, getBitmap(17), null);
		btnOtherGames.setNinePatch(false);
		btnOtherGames.setText(R.string.btnOtherGames);

		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			btnOtherGames.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		CheckTips = new Button();
		CheckTips.setX(LayoutUtils.s(180));
		CheckTips.setY(LayoutUtils.s(350));
		CheckTips.setW(LayoutUtils.s(45));
		CheckTips.setH(LayoutUtils.s(45));
		CheckTips.setTextColor(Color.WHITE);
		CheckTips.setTextSize(LayoutUtils.s(20));
		CheckTips.setBackgrounds(getBitmap(30), null, null, null);
		CheckTips.setNinePatch(false);
		CheckTips.setText(null);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			CheckTips.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// tips is the only child here that is not a Button.
		tips = new Label();
		tips.setX(LayoutUtils.s(216));
		tips.setY(LayoutUtils.s(355));
		tips.setW(LayoutUtils.s(96));
		tips.setH(LayoutUtils.s(24));
		tips.setColor(Color.BLACK);
		tips.setSize(LayoutUtils.s(14));
		tips.setText(R.string.tips);
		tips.setGravity(1);
		// Set only after every field is assigned, so the ready-guarded passes never see a null
		// child.
		ready = true;
	}

	/**
	 * Forwards the action pass to each child in declaration order.
	 */
	@Override
	public void onAction() {
		if (ready) {
			BTN_MUSIC.onAction();
			BTN_SOUND.onAction();
			btnResume.onAction();
			btnQuit.onAction();
			btnOtherGames.onAction();
			CheckTips.onAction();
			tips.onAction();
		}
	}

	/**
	 * This layout draws no bitmap of its own; everything on screen comes from the seven children.
	 */
	@Override
	public void onRender() {
		if (ready) {
			BTN_MUSIC.onRender();
			BTN_SOUND.onRender();
			btnResume.onRender();
			btnQuit.onRender();
			btnOtherGames.onRender();
			CheckTips.onRender();
			tips.onRender();
		}
	}

	/**
	 * There are no ManagedBitmaps to free here, so leaving only clears ready and requests a
	 * collection. The children stay referenced until the next onEnter replaces them.
	 */
	public void onLeave() {
		ready = false;
		System.gc();
	}

}
