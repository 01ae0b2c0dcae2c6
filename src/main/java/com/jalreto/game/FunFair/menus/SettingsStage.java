/*
 * Settings screen that toggles sound, music and vibration and shows each state as an on or off
 * check icon. Each toggle flips the Game setting, reports the new value as a tracking event and
 * refreshes the icons through boundChecked. The HD option does not toggle here: it goes through
 * call and onCall to a resolution prompt. Back resets the layout factors and lowers the layout's
 * rideau.
 */
package com.jalreto.game.FunFair.menus;

import com.jalreto.game.FunFair.layoutsEx.menus.LayoutSettingsEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.utils.Utils;
import com.jalreto.game.engine.AboutDialog;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

public final class SettingsStage extends GameStage {
	public LayoutSettingsEx layoutSettingsEx;

	@Override
	public void onInitialize() {
		super.onInitialize();
		layoutSettingsEx = new LayoutSettingsEx();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		Game.showBanner();
		layoutSettingsEx.onEnter();
		layoutSettingsEx.show();
		this.boundChecked();
	}

	@Override
	public void onAction() {
		// Music restarts here on each frame if enabled but not playing, so re-enabling music
		// resumes it on the next frame.
		if (!App.musicMain.isPlaying() && Game.getMusicEnable())
			App.musicMain.play();

		layoutSettingsEx.onAction();

		if (layoutSettingsEx.imgSounds.onClick || layoutSettingsEx.imgSoundsCheck.onClick()) {
			Game.setSoundEnable(!Game.getSoundEnable());
			GoogleAnalytics.trackAndDispatch("Menu/Settings/Sound/" + Game.getSoundEnable());
			boundChecked();
		}
		if (layoutSettingsEx.imgMusic.onClick || layoutSettingsEx.imgMusicCheck.onClick()) {
			Game.setMusicEnable(!Game.getMusicEnable());
			GoogleAnalytics.trackAndDispatch("Menu/Settings/Music/" + Game.getMusicEnable());

			// Disabling music must also stop the playing track, since the setting alone only
			// prevents restarts.
			if (!Game.getMusicEnable())
				App.musicMain.stop();

			boundChecked();
		}

		if (layoutSettingsEx.imgVibration.onClick || layoutSettingsEx.imgVibrationCheck.onClick()) {
			Game.setVibrateEnable(!Game.getVibrateEnable());
			GoogleAnalytics.trackAndDispatch("Menu/Settings/Vibration/" + Game.getVibrateEnable());
			boundChecked();
		}

		// The HD change is not made inside the frame update; it is posted through call(2) and
		// handled in onCall.
		if (layoutSettingsEx.imgHd.onClick || layoutSettingsEx.imgHdCheck.onClick()) {
			call(2);
		}

		if (layoutSettingsEx.imgButtonAbout.onClick) {
			AboutDialog.show(true);
		}
	}

	/**
	 * Bitmap 163 is the icon for an enabled option, 162 for a disabled one; the HD icon follows
	 * App.getHDGraphics().
	 */
	private void boundChecked() {
		layoutSettingsEx.imgSoundsCheck.setIcon(Game.getSoundEnable() ? Game.getBitmap(163) : Game.getBitmap(162));
		layoutSettingsEx.imgVibrationCheck.setIcon(Game.getVibrateEnable() ? Game.getBitmap(163) : Game.getBitmap(162));
		layoutSettingsEx.imgMusicCheck.setIcon(Game.getMusicEnable() ? Game.getBitmap(163) : Game.getBitmap(162));
		layoutSettingsEx.imgHdCheck.setIcon(App.getHDGraphics() ? Game.getBitmap(163) : Game.getBitmap(162));
	}

	@Override
	public void call(int id) {
		// Posts message 3 to Game.mHandler with the id as arg1 and this stage as obj.
		Game.mHandler.sendMessage(Game.mHandler.obtainMessage(3, id, 0, this));
	}

	@Override
	public void onCall(int id) {
		if (id == 2) {
			Utils.askChangeResolution();
		}
	}

	@Override
	public void onRender() {
		layoutSettingsEx.onRender();
	}

	@Override
	public void onBackButton() {
		// Zeroes the animation factors of both layouts and flags the settings layout as leaving
		// before its rideau lowers.
		HomeStage.layoutHomeEx.factor = 0.0f;
		layoutSettingsEx.factor = 0.0f;
		layoutSettingsEx.leaving = true;
		layoutSettingsEx.rideau.goDown(false);
	}
}
