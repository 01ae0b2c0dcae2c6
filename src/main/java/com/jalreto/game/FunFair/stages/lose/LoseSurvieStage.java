/*
 * Game-over screen for survival mode: instead of a level it shows the time survived, together with
 * the score, both taken from static fields set before entry. It logs mode, score and time, stops
 * the music, plays the losing sound once and adds one to the saved game count; retry resets
 * SurvivalStage, and back returns to the game type menu.
 */
package com.jalreto.game.FunFair.stages.lose;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.layoutsEx.lose.LayoutLoseSurvieEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.stages.SurvivalStage;
import com.jalreto.game.FunFair.utils.modPreferences;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

public final class LoseSurvieStage extends GameStage {

	public static int score;
	public static String time;
	/**
	 * mode is only used in the analytics path.
	 */
	public static int mode;
	public LayoutLoseSurvieEx layoutLoseSurvieEx;
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		layoutLoseSurvieEx = new LayoutLoseSurvieEx();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		GoogleAnalytics.trackAndDispatch("Survival/End/Mode/"+mode+"/Score/"+score+"/Time/"+time);
		Game.showBanner();
		layoutLoseSurvieEx.onEnter();
		layoutLoseSurvieEx.show();
		// The layout's level caption is reused to show the time, so its label text is replaced
		// with the time string.
		layoutLoseSurvieEx.LabelLevel.setText(App.context.getString(R.string.time));
		// String.valueOf on a null time shows the text "null".
		layoutLoseSurvieEx.LabelLevelScore.setText(String.valueOf(time));
		layoutLoseSurvieEx.LabelSScore.setText(String.valueOf(score));
		
		// Sound!
		if (App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		// App.soundPlaying keeps the losing sound to a single play; onAction clears it on each
		// frame.
		if (App.soundPlaying == false) {
			App.soundPerdu.play();
			App.soundPlaying = true;
		}
		modPreferences.LoadPreferences(Game.getContext());
		modPreferences.prefGameCount++;
		modPreferences.savePreferences(Game.getContext());
	}

	@Override
	public void onAction() {
		App.soundPlaying = false;
		layoutLoseSurvieEx.onAction();
		if (layoutLoseSurvieEx.imgBtnRetry.onClick) {
			// SurvivalStage is reset before switching to it, so the retry starts from the reset
			// state.
			SurvivalStage.reset();
			Game.setStage(App.GAME_MODE_SURVIVAL);
		}
	}

	@Override
	public void onRender() {
		layoutLoseSurvieEx.onRender();
	}

	@Override
	public void onBackButton() {
		Game.setStage(App.GAME_MODE_GAMETYPE);
	}

}
