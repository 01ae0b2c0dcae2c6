/*
 * Shown after the last level of a zone has been won: it names the zone in analytics and offers to
 * go on to the next zone or, after the final zone, back to the level selector. GoodJobStage sets
 * zone before switching here; onAction then moves ChallengeStage to level 1 of zone+1, or leaves
 * for the menu.
 */
package com.jalreto.game.FunFair.stages;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.layoutsEx.LayoutVictoryEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

import packs.Zones;

public final class VictoryStage extends GameStage {
	
	public static int zone = 1;
	public LayoutVictoryEx layoutVictoryEx;
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		layoutVictoryEx = new LayoutVictoryEx();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		Game.showBanner();
		layoutVictoryEx.onEnter();
		layoutVictoryEx.show();
		// The analytics path uses ChallengeStage.zone, while the rest of this stage uses its own
		// zone field.
		GoogleAnalytics.trackAndDispatch("Challenge/Victory/Zone"+modCommon.int2String000(ChallengeStage.zone));
		// Sound!
		if (App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		// With 3 zones, zone 3 gives the next button the menu label, matching onAction, which then
		// goes back to the level selector.
		if (zone >= Zones.zones.length) {
			layoutVictoryEx.imgBtnNext.setText(App.context.getString(R.string.btnMenu));
		}
	}

	@Override
	public void onAction() {
		App.soundPlaying = false;
		layoutVictoryEx.onAction();
		if (layoutVictoryEx.imgBtnNext.onClick || ChallengeStage.IAAutoNext) {
			if (zone < Zones.zones.length) {
				ChallengeStage.zone = zone+1;
				ChallengeStage.level = 1;
				ChallengeStage.reset();
				Game.setStage(App.GAME_MODE_CHALLENGE);
			}
			else {
				// last zone: back to the level selector
				LevelSelectorStage.stage = 0;
				Game.setStage(App.GAME_MODE_LEVELSELECTOR);
			}
		}
		//Lets rate?
		
        if (layoutVictoryEx.imgBtnRate.onClick) {
        	// The rate button is checked on every frame regardless of whether a next move was
        	// chosen above.
        	modCommon.showAsk4Rate(Game.getContext());
        }
	}

	@Override
	public void onRender() {
		layoutVictoryEx.onRender();
	}

	@Override
	public void onBackButton() {
		LevelSelectorStage.stage = 0;
		Game.setStage(App.GAME_MODE_LEVELSELECTOR);
	}

}
