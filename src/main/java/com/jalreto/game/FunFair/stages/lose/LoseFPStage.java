/*
 * Game-over screen for free play: it shows the level reached, the highest level and the score from
 * its static fields, plays the losing sound once, logs the result and adds one to the saved game
 * count. Retry resets FreeplayStage and starts it again; back returns to the game type menu.
 */
package com.jalreto.game.FunFair.stages.lose;

import com.jalreto.game.FunFair.layoutsEx.lose.LayoutLoseFPEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.stages.FreeplayStage;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.FunFair.utils.modPreferences;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

public final class LoseFPStage extends GameStage {

	public static int score;
	public static int level;
	/**
	 * Shown only as a label; nothing here updates it, so it has to be set by whoever enters this
	 * stage.
	 */
	public static int levelMax;
	public LayoutLoseFPEx layoutLoseFPEx;
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		layoutLoseFPEx = new LayoutLoseFPEx();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		Game.showBanner();
		layoutLoseFPEx.onEnter();
		layoutLoseFPEx.show();
		layoutLoseFPEx.LabelLevelScore.setText(String.valueOf(level));
		layoutLoseFPEx.LabelLevelMaxScore.setText(String.valueOf(levelMax));
		layoutLoseFPEx.LabelSScore.setText(String.valueOf(score));
		// Sound!
		if (App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		if (App.soundPlaying == false) {
			App.soundPerdu.play();
			App.soundPlaying = true;
		}
		// The level is padded through modCommon.int2String000 so every path in the log has the
		// same form.
		GoogleAnalytics.trackAndDispatch("FreePlay/End/Level/"+modCommon.int2String000(level)+"/Score/"+score);
		// Reloading before incrementing keeps the saved count current when other screens have also
		// changed it.
		modPreferences.LoadPreferences(Game.getContext());
		modPreferences.prefGameCount++;
		modPreferences.savePreferences(Game.getContext());
	}

	@Override
	public void onAction() {
		App.soundPlaying = false;
		layoutLoseFPEx.onAction();
		// FreeplayStage.reset runs before the stage switch, so free play starts from its reset
		// state.
		if (layoutLoseFPEx.imgBtnRetry.onClick) {
			FreeplayStage.reset();
			Game.setStage(App.GAME_MODE_FREEPLAY);
			GoogleAnalytics.trackAndDispatch("FreePlay/Retry");
		}
	}

	@Override
	public void onRender() {
		layoutLoseFPEx.onRender();
	}

	@Override
	public void onBackButton() {
		Game.setStage(App.GAME_MODE_GAMETYPE);
	}

}
