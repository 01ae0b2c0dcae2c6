/*
 * Acts as the main activity. On creation it turns off HD graphics and restarts when free memory is
 * low, starts analytics, loads preferences and shows the about dialog after an app update. It also
 * asks the player for a rating once for every ten games played. The options menu offers quit,
 * studio news, about and privacy policy, and each pause or stop marks the app as stopped and stops
 * whichever music is playing.
 */
package com.jalreto.game.FunFair.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.FunFair.utils.modPreferences;
import com.jalreto.game.engine.AboutDialog;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.StageManager;
import com.jalreto.game.engine.menus.MenuEx;
import com.jalreto.game.engine.menus.MenuItemEx;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;

/**
 * Activity principale de l'application.
 * 
 */
public final class GameActivity extends com.jalreto.game.engine.GameActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Force HD off and restart automatically when little memory is available */
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Converts bytes to MiB: 1048576 = 1024 × 1024.
		long availableMegs = mi.availMem / 1048576L;

		// For example, 85 MiB free with HD on switches HD off and restarts the game at the lower
		// resolution; once HD is off, this check does nothing.
		if ((int)availableMegs<90 && App.getHDGraphics()){
			App.setHDGraphics(false);
			Game.restart();
		}
			
		/* END */
		
		GoogleAnalytics.start(this);
		
		// L'enveloppe MMUSIA
		new MMUSIA().Init(this, getString(R.string.mmusialng), "-Funfair");

		// Must run before the version and rating checks, which read the loaded preference fields.
		modPreferences.LoadPreferences(this);

		// S'affiche à chaque update :p
		if (!Game.getAppVersionName().equals(modPreferences.prefLastVersion)) {
			// The about dialog is skipped on first use, so it appears only after an update; the
			// new version name is saved in either case.
			if (!Game.isFirstUse())
				AboutDialog.show(true);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("LastVersion", Game.getAppVersionName());
			editor.commit();
		}
		
		// AskForRate : toutes les 10 parties
		if ((modPreferences.prefGameCount / 10 != modPreferences.prefAskedMarketCount) && (!modPreferences.prefAsk4RateNeverAskAgain) && (modPreferences.prefGameCount / 10>0)) {
			modPreferences.prefAskedMarketCount = modPreferences.prefGameCount / 10;
			modCommon.showAsk4Rate(this);
			modPreferences.savePreferences(this);
		}

	}

	/**
	 * Affichage du menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(MenuEx menu) {
		menu.add(0, 0, 0, R.string.btnQuit).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(0, 2, 0, "Studio News").setIcon(R.drawable.mmusiaicon);
		menu.add(0, 3, 0, getString(R.string.about_title)).setIcon(R.drawable.icon32);
		menu.add(0, 4, 0, "Privacy Policy").setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	/**
	 * Quand on clique sur un item du menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItemEx item) {
		switch (item.getItemId()) {

		// Quitter.
			case 0:
				// Si pas à l'accueil...
				if (StageManager.getStage() != App.GAME_MODE_HOME) {
					Game.setStage(App.GAME_MODE_HOME);
				} else {
					Game.Quit();
				}

				// The in-game music is checked first, so at most one of the two tracks is stopped
				// per call.
				if (App.musicInGame.isPlaying()) {
					App.musicInGame.stop();
				}
				else if (App.musicMain.isPlaying()) {
					App.musicMain.stop();
				}
				GoogleAnalytics.trackAndDispatch("Menu/Others/Quit");

				break;

			// MMUSIA
			case 2:
				MMUSIA.launch(this, 0);
				GoogleAnalytics.trackAndDispatch("Menu/Others/MMUSIA");
				break;

			// A propos
			case 3:
				AboutDialog.show(true);
				GoogleAnalytics.trackAndDispatch("Menu/Others/About");
				break;
			case 4:
				Game.showPrivacyPolicy();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		App.stopped=true;
		super.onPause();
		// The catch lets a pause that happens before App has created its music objects pass
		// without error.
		try{
			if (App.musicInGame.isPlaying()) {
				App.musicInGame.stop();
			}
			else if (App.musicMain.isPlaying()) {
				App.musicMain.stop();
			}
		}catch(NullPointerException e){}
	}

	@Override
	protected void onStop() {
		App.stopped=true;
		super.onStop();
	}
}
