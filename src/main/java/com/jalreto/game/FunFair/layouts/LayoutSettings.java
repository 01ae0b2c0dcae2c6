/*
 * Builds and draws a settings panel: four checkbox image buttons, four text buttons beside them,
 * an about button, a title button, and four background bitmaps. onEnter must run first, because it
 * creates every child and then sets the ready flag. setX and setY dereference the children, so
 * calling them before onEnter fails with a NullPointerException. Once ready, setX and setY move
 * each child to a fixed offset from the panel origin, onAction forwards to every child, and
 * onRender paints the bitmaps and then the children at the current x and y. onLeave clears ready
 * before freeing the bitmaps, so later action or render calls return at once.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.ImageButton;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutSettings extends GameObject {
	public ManagedBitmap imgBackSettings;
	public ManagedBitmap imgCurtainTop;
	public ManagedBitmap imgTop;
	public ManagedBitmap imgBottom;
	public ImageButton imgSoundsCheck;
	public ImageButton imgMusicCheck;
	public ImageButton imgVibrationCheck;
	public ImageButton imgHdCheck;
	public Button imgSounds;
	public Button imgMusic;
	public Button imgVibration;
	public Button imgHd;
	public Button imgButtonAbout;
	public Button imgTitle;

	/**
	 * Becomes true only at the end of onEnter and false at the start of onLeave; onAction and
	 * onRender check it so they do no work while the children or bitmaps are not in place.
	 */
	private boolean ready;

	public boolean isReady() {
		return this.ready;
	}

	@Override
	public void setX(float v) {
		super.setX(v);

		// Places each button at the same relative position
		imgSoundsCheck.setX(x + LayoutUtils.s(240));
		imgMusicCheck.setX(x + LayoutUtils.s(240));
		imgVibrationCheck.setX(x + LayoutUtils.s(240));
		imgHdCheck.setX(x + LayoutUtils.s(240));

		imgSounds.setX(x + LayoutUtils.s(24));
		imgMusic.setX(x + LayoutUtils.s(24));
		imgVibration.setX(x + LayoutUtils.s(24));
		imgHd.setX(x + LayoutUtils.s(24));

		imgButtonAbout.setX(x + LayoutUtils.s(72));
		imgTitle.setX(x + LayoutUtils.s(84));
	}

	@Override
	public void setY(float v) {
		super.setY(v);

		// Places each button at the same relative position
		imgSoundsCheck.setY(y + LayoutUtils.s(96));
		imgMusicCheck.setY(y + LayoutUtils.s(156));
		imgVibrationCheck.setY(y + LayoutUtils.s(216));
		imgHdCheck.setY(y + LayoutUtils.s(276));

		imgSounds.setY(y + LayoutUtils.s(99));
		imgMusic.setY(y + LayoutUtils.s(159));
		imgVibration.setY(y + LayoutUtils.s(219));
		imgHd.setY(y + LayoutUtils.s(279));

		imgButtonAbout.setY(y + LayoutUtils.s(345));
		imgTitle.setY(y + LayoutUtils.s(24));
	}

	public void onEnter() {
		// Each call to onEnter creates new ManagedBitmap instances and replaces the references;
		// onLeave calls free on the four created here.
		imgBackSettings = new ManagedBitmap(R.raw.f);
		imgCurtainTop = new ManagedBitmap(R.raw.top);
		imgTop = new ManagedBitmap(R.raw.b);
		imgBottom = new ManagedBitmap(R.raw.c);
		imgSoundsCheck = new ImageButton();
		// Positions set here are the offsets alone, without the panel's x and y; the children
		// shift to the panel origin only when setX or setY is called afterwards.
		imgSoundsCheck.setX(LayoutUtils.s(240));
		imgSoundsCheck.setY(LayoutUtils.s(96));
		imgSoundsCheck.setW(LayoutUtils.s(53));
		imgSoundsCheck.setH(LayoutUtils.s(53));
		imgSoundsCheck.setTextColor(Color.WHITE);
		imgSoundsCheck.setTextSize(LayoutUtils.s(20));
		// All four checkboxes get the same z_checkbox icon.
		imgSoundsCheck.setIcon(getBitmap(R.raw.z_checkbox));

		imgMusicCheck = new ImageButton();
		imgMusicCheck.setX(LayoutUtils.s(240));
		imgMusicCheck.setY(LayoutUtils.s(156));
		imgMusicCheck.setW(LayoutUtils.s(53));
		imgMusicCheck.setH(LayoutUtils.s(53));
		imgMusicCheck.setTextColor(Color.WHITE);
		imgMusicCheck.setTextSize(LayoutUtils.s(20));
		imgMusicCheck.setIcon(getBitmap(R.raw.z_checkbox));
		imgVibrationCheck = new ImageButton();

		imgVibrationCheck.setX(LayoutUtils.s(240));
		imgVibrationCheck.setY(LayoutUtils.s(216));
		imgVibrationCheck.setW(LayoutUtils.s(53));
		imgVibrationCheck.setH(LayoutUtils.s(53));
		imgVibrationCheck.setTextColor(Color.WHITE);
		imgVibrationCheck.setTextSize(LayoutUtils.s(20));
		imgVibrationCheck.setIcon(getBitmap(R.raw.z_checkbox));

		imgHdCheck = new ImageButton();
		imgHdCheck.setX(LayoutUtils.s(240));
		imgHdCheck.setY(LayoutUtils.s(276));
		imgHdCheck.setW(LayoutUtils.s(53));
		imgHdCheck.setH(LayoutUtils.s(53));
		imgHdCheck.setTextColor(Color.WHITE);
		imgHdCheck.setTextSize(LayoutUtils.s(20));
		imgHdCheck.setIcon(getBitmap(R.raw.z_checkbox));
		imgSounds = new Button();

		imgSounds.setX(LayoutUtils.s(24));
		imgSounds.setY(LayoutUtils.s(99));
		imgSounds.setW(LayoutUtils.s(216));
		imgSounds.setH(LayoutUtils.s(48));
		// 0xFF000D9C is an ARGB colour with full alpha; the same value is used for all four text
		// buttons.
		imgSounds.setTextColor(0xFF000D9C);
		imgSounds.setTextSize(LayoutUtils.s(20));
		imgSounds.setBackgrounds(
				getBitmap(R.raw.btn_up),
				null,
				null,
				null
				);
		imgSounds.setNinePatch(false);
		imgSounds.setText(R.string.btnSounds);
		// A DEFAULT_BUTTON_SOUND of 0 means no sound is attached; the same check is repeated for
		// every button below.
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgSounds.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		imgMusic = new Button();

		imgMusic.setX(LayoutUtils.s(24));
		imgMusic.setY(LayoutUtils.s(159));
		imgMusic.setW(LayoutUtils.s(216));
		imgMusic.setH(LayoutUtils.s(48));
		imgMusic.setTextColor(0xFF000D9C);
		imgMusic.setTextSize(LayoutUtils.s(20));
		imgMusic.setBackgrounds(
				getBitmap(R.raw.btn_up),
				null,
				null,
				null
				);
		imgMusic.setNinePatch(false);
		imgMusic.setText(R.string.btnMusic);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgMusic.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		imgVibration = new Button();

		imgVibration.setX(LayoutUtils.s(24));
		imgVibration.setY(LayoutUtils.s(219));
		imgVibration.setW(LayoutUtils.s(216));
		imgVibration.setH(LayoutUtils.s(48));
		imgVibration.setTextColor(0xFF000D9C);
		imgVibration.setTextSize(LayoutUtils.s(20));
		imgVibration.setBackgrounds(
				getBitmap(R.raw.btn_up),
				null,
				null,
				null
				);
		imgVibration.setNinePatch(false);
		imgVibration.setText(R.string.btnVibration);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgVibration.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		imgHd = new Button();

		imgHd.setX(LayoutUtils.s(24));
		imgHd.setY(LayoutUtils.s(279));
		imgHd.setW(LayoutUtils.s(216));
		imgHd.setH(LayoutUtils.s(48));
		imgHd.setTextColor(0xFF000D9C);
		imgHd.setTextSize(LayoutUtils.s(20));
		imgHd.setBackgrounds(
				getBitmap(R.raw.btn_up),
				null,
				null,
				null
				);
		imgHd.setNinePatch(false);
		imgHd.setText(R.string.btnHd);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgHd.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		imgButtonAbout = new Button();

		imgButtonAbout.setX(LayoutUtils.s(72));
		imgButtonAbout.setY(LayoutUtils.s(345));
		imgButtonAbout.setW(LayoutUtils.s(177));
		imgButtonAbout.setH(LayoutUtils.s(64));
		imgButtonAbout.setTextColor(Color.WHITE);
		imgButtonAbout.setTextSize(LayoutUtils.s(20));
		imgButtonAbout.setBackgrounds(
				getBitmap(R.raw.boutonwhite),
				null,
				getBitmap(R.raw.boutonyellow),
				null
				);
		imgButtonAbout.setNinePatch(false);
		imgButtonAbout.setText(R.string.btnAbout);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgButtonAbout.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// The title is a Button with the nuages bitmap as background, so it receives onAction and
		// gets the click sound just like the other buttons.
		imgTitle = new Button();

		imgTitle.setX(LayoutUtils.s(84));
		imgTitle.setY(LayoutUtils.s(24));
		imgTitle.setW(LayoutUtils.s(146));
		imgTitle.setH(LayoutUtils.s(39));
		imgTitle.setTextColor(Color.WHITE);
		imgTitle.setTextSize(LayoutUtils.s(20));
		imgTitle.setBackgrounds(
				getBitmap(R.raw.nuages),
				null,
				null,
				null
				);
		imgTitle.setNinePatch(false);
		imgTitle.setText(R.string.settings);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			imgTitle.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));

		// Set last, so onAction and onRender start using the children only after all of them
		// exist.
		this.ready = true;
	}

	@Override
	public void onAction() {
		if (!ready)
			return;
		imgSoundsCheck.onAction();
		imgMusicCheck.onAction();
		imgVibrationCheck.onAction();
		imgHdCheck.onAction();
		imgSounds.onAction();
		imgMusic.onAction();
		imgVibration.onAction();
		imgHd.onAction();
		imgButtonAbout.onAction();
		imgTitle.onAction();
	}

	@Override
	public void onRender() {
		if (!ready)
			return;
		// Draw order decides what overlaps. The back bitmap goes first at the origin, then the
		// curtain 80 below it, then the top bitmap over both at the origin, then the bottom bitmap
		// 424 below. The buttons are rendered last so they appear above all four bitmaps.
		Game.drawBitmap(imgBackSettings.getBitmap(), (int) x, (int) y);
		Game.drawBitmap(imgCurtainTop.getBitmap(), LayoutUtils.s(0)
				+ (int) x, LayoutUtils.s(80) + (int) y);
		Game.drawBitmap(imgTop.getBitmap(), (int) x, (int) y);
		Game.drawBitmap(imgBottom.getBitmap(), LayoutUtils.s(0)
				+ (int) x, LayoutUtils.s(424) + (int) y);
		imgSoundsCheck.onRender();
		imgMusicCheck.onRender();
		imgVibrationCheck.onRender();
		imgHdCheck.onRender();
		imgSounds.onRender();
		imgMusic.onRender();
		imgVibration.onRender();
		imgHd.onRender();
		imgButtonAbout.onRender();
		imgTitle.onRender();
	}

	public void onLeave() {
		// ready is cleared before the bitmaps are freed, so a later render that checks it does not
		// draw a freed bitmap. Only the four ManagedBitmaps are freed here; the buttons and their
		// icons stay referenced.
		ready = false;
		imgBackSettings.free();
		imgCurtainTop.free();
		imgTop.free();
		imgBottom.free();
		// System.gc only requests a collection; the runtime may defer or ignore it.
		System.gc();
	}
}
