/*
 * Game-over screen for the challenge mode: it shows the level and score held in its static fields,
 * logs them with the current ChallengeStage zone, plays the losing sound once and adds one to the
 * saved game count. Retry restarts the same level; back goes to the level selector.
 */
package com.jalreto.game.FunFair.stages.lose;

import com.jalreto.game.FunFair.layoutsEx.lose.LayoutLoseCHEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.FunFair.stages.ChallengeStage;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.FunFair.utils.modPreferences;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

public final class LoseCHStage extends GameStage {

	/**
	 * Both are set before this stage is entered; onEnter displays them and retry reuses level.
	 */
	public static int score;
	public static int level;
	public LayoutLoseCHEx layoutLoseCHEx;
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		layoutLoseCHEx = new LayoutLoseCHEx();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		GoogleAnalytics.trackAndDispatch("Challenge/End/Zone"+modCommon.int2String000(ChallengeStage.zone)+"/Level/"+modCommon.int2String000(level)+"/Score/"+score);
		Game.showBanner();
		layoutLoseCHEx.onEnter();
		layoutLoseCHEx.show();
		layoutLoseCHEx.LabelLevelScore.setText(String.valueOf(level));
		layoutLoseCHEx.LabelSScore.setText(String.valueOf(score));
		
		// Sound
		if (App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		// Guarded by App.soundPlaying so the losing sound plays once; onAction clears the flag on
		// every frame for whichever stage comes next.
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
		layoutLoseCHEx.onAction();
		if (layoutLoseCHEx.imgBtnRetry.onClick) {
			// ChallengeStage.zone is left unchanged, so the retry replays the same level in the
			// same zone.
			ChallengeStage.level = level;
			ChallengeStage.reset();
			Game.setStage(App.GAME_MODE_CHALLENGE);
		}
	}

	@Override
	public void onRender() {
		layoutLoseCHEx.onRender();
	}

	@Override
	public void onBackButton() {
		LevelSelectorStage.stage = 0;
		Game.setStage(App.GAME_MODE_LEVELSELECTOR);
	}

}
