/*
 * Ends a won challenge level: takes the time, level, score and zone held in its static fields,
 * shows them, and saves progress into encoded shared preferences. It stores a new best score for
 * the zone and level, then unlocks the next level, or level 1 of the next zone after the zone's
 * last level. onAction then either restarts the same level, moves ChallengeStage on to the next
 * level, or hands the zone over to VictoryStage.
 */
package com.jalreto.game.FunFair.stages;

import com.jalreto.game.FunFair.layoutsEx.LayoutGoodJobEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.FunFair.utils.modPreferences;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

import packs.Zones;

public final class GoodJobStage extends GameStage {
	
	/**
	 * These static fields must be set before this stage is entered, because onEnter reads them
	 * straight away.
	 */
	public static String time = "";
	public static int level = 1;
	public static int score = 0;
	public static int zone = 1;
	public LayoutGoodJobEx layoutGoodJobEx;
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		layoutGoodJobEx = new LayoutGoodJobEx();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		GoogleAnalytics.trackAndDispatch("Challenge/Win/Zone"+modCommon.int2String000(zone)+"/Level/"+modCommon.int2String000(level)+"/Score/"+score);
		Game.showBanner();
		layoutGoodJobEx.onEnter();
		layoutGoodJobEx.show();
		// setting labels
		layoutGoodJobEx.LabelTimeScore.setText(time);
		layoutGoodJobEx.LabelSScore.setText(String.valueOf(score));
		
		// encoded shared preferences
		// score
		int LevelScoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("ScoreMaxCH"+zone+"-"+level+" AHN125"+"---"+"KUT558"+" "+App.AndroidId)), App.encode(new String("0 AHN125"+"---"+"KUT558 "+App.AndroidId)))));
		if (score > LevelScoreMax) {
			Game.getPreferences().edit().putString(App.encode(new String("ScoreMaxCH"+zone+"-"+level+" AHN125"+"---"+"KUT558"+" "+App.AndroidId)), App.encode(String.valueOf(score))).commit();
		}
		// Unlock next level or next zone
		if (level < Zones.zones[zone-1].length) {
			Game.getPreferences().edit().putString(App.encode(new String("Unlocked"+zone+"-"+(level+1)+" AHN125"+"---"+"KUT558"+" "+App.AndroidId)), App.encode("true")).commit();
		}
		else {
			if (zone < Zones.zones.length) {
				Game.getPreferences().edit().putString(App.encode(new String("Unlocked"+(zone+1)+"-1 AHN125"+"---"+"KUT558"+" "+App.AndroidId)), App.encode("true")).commit();
				int ZoneMax = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("ZoneMaxCH AHN125"+"---"+"KUT558"+" "+App.AndroidId)), App.encode(new String("1 AHN125"+"---"+"KUT558 "+App.AndroidId)))));
				if ((zone+1) > ZoneMax) {
					Game.getPreferences().edit().putString(App.encode(new String("ZoneMaxCH AHN125"+"---"+"KUT558"+" "+App.AndroidId)), App.encode(String.valueOf((zone+1)))).commit();
				}
			}
		}
		
		// Sound !
		if (App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		
		// The count is reloaded before it is incremented and saved, so the increment applies to
		// the stored value and not to a stale copy.
		modPreferences.LoadPreferences(Game.getContext());
		modPreferences.prefGameCount++;
		modPreferences.savePreferences(Game.getContext());
	}

	@Override
	public void onAction() {
		// Cleared every frame so the next stage entered can play its sound once.
		App.soundPlaying = false;
		layoutGoodJobEx.onAction();
		if (layoutGoodJobEx.imgBtnRetry.onClick) {
			ChallengeStage.level = level;
			ChallengeStage.reset();
			Game.setStage(App.GAME_MODE_CHALLENGE);
		}
		// ChallengeStage.IAAutoNext moves on without a button press.
		if (layoutGoodJobEx.imgBtnNext.onClick || ChallengeStage.IAAutoNext) {
			if (level < Zones.zones[zone-1].length) {
				ChallengeStage.level = level+1;
				ChallengeStage.reset();
				Game.setStage(App.GAME_MODE_CHALLENGE);
			}
			else {
				// last level of the zone: go to the victory stage
				VictoryStage.zone = zone;
				Game.setStage(App.GAME_MODE_VICTORY);
			}
		}
	}

	@Override
	public void onRender() {
		layoutGoodJobEx.onRender();
	}

	@Override
	public void onBackButton() {
		LevelSelectorStage.stage = 0;
		Game.setStage(App.GAME_MODE_LEVELSELECTOR);
	}

}
