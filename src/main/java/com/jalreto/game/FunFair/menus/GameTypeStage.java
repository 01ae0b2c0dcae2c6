/*
 * Drives the game-type menu: on each entry it reads the best scores, best levels, challenge
 * progress and survival scores from encoded preferences and writes them into the main layout and
 * the free-play and survival sub-layouts. Each frame onAction sends input to exactly one of these,
 * in priority order: the survival submenu, the free-play submenu, the info dialog, or the main
 * buttons. onRender draws the main layout and whichever overlays are active. The two submenu flags
 * are cleared on entry, set by the main buttons and cleared one at a time by onBackButton. A
 * locked mode opens the dialog instead of its submenu, judged from zoneMax and levelMax as
 * computed in onEnter.
 */
package com.jalreto.game.FunFair.menus;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutDialogEx;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutFreeplayEx;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutGameTypeEx;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutSurvieEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.stages.EndlessStage;
import com.jalreto.game.FunFair.stages.FreeplayStage;
import com.jalreto.game.FunFair.stages.SurvivalStage;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

import packs.Zones;

public final class GameTypeStage extends GameStage {
	
	/**
	 * Public static and reset to 0 in onInitialize; set to 2 by the challenge button and to 0 by
	 * back, each time just before the curtain is lowered.
	 */
	public static int stage = 0; 
	
	private LayoutDialogEx layoutDialogEx;
	
    public LayoutGameTypeEx layoutGameTypeEx;
    public LayoutFreeplayEx freeplay;
    /**
     * Set by the main buttons and cleared by onBackButton; while survieMenu is true, onAction
     * handles survival ahead of free play.
     */
    private boolean freeplayMenu;
    public LayoutSurvieEx survie;
    private boolean survieMenu;
    
    /**
     * Filled in onEnter and used in onAction to decide whether the free-play and survival buttons
     * open their submenu or the dialog.
     */
    private int zoneMax;
	private int levelMax;
	/**
	 * Best survival scores per difficulty, read in onEnter and shown both per difficulty and as a
	 * single maximum.
	 */
	private int survieEasy;
	private int survieMedium;
	private int survieHard;
	
	
	@Override
	public void onInitialize() {
		super.onInitialize();
		
		layoutGameTypeEx=new LayoutGameTypeEx();
		stage = 0;
		
		layoutDialogEx = new LayoutDialogEx();
		freeplay = new LayoutFreeplayEx();
		survie = new LayoutSurvieEx();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		
		survieMenu = false;
		freeplayMenu = false;
		
		Game.showBanner();
		
		layoutGameTypeEx.onEnter();
		layoutGameTypeEx.show();
		
		freeplay.onEnter();
		
		//Level
		int LvlMaxFP = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("levelMaxFP " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("1" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		// Like the level read above it and the reads below, the key and the default are plain
		// strings with a fixed token and App.AndroidId appended, run through App.encode; the
		// stored text goes through App.decode and Integer.parseInt, with "1" as the default for
		// levels and "0" for scores when the key is absent.
		int PtsMaxFP = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("scoreMaxFP " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("0" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		int LvlMaxEndless = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("levelMaxEndless " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("1" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		int PtsMaxEndless = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("scoreMaxEndless " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("0" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		
		// A stored level of 0 is shown as 1, so the level labels never read 0; scores keep 0.
		if (LvlMaxFP == 0)
		{
			LvlMaxFP = 1;
		}
		if (LvlMaxEndless == 0)
		{
			LvlMaxEndless = 1;
		}
		
		//Score
		if (PtsMaxFP > PtsMaxEndless)
		{
			// The main screen shows only the higher of the free-play and endless best scores, and
			// below the higher of the two levels; on a tie the endless value is used, which is the
			// same number.
			layoutGameTypeEx.LabelLevelMaxFreePlayScore.setText(modCommon.int2String000000(PtsMaxFP)+" "+App.context.getString(R.string.pts));
		}
		else
		{
			layoutGameTypeEx.LabelLevelMaxFreePlayScore.setText(modCommon.int2String000000(PtsMaxEndless)+" "+App.context.getString(R.string.pts));
		}
		
		//Level
		if (LvlMaxFP > LvlMaxEndless)
		{
			layoutGameTypeEx.LabelLevelMaxFreePlay.setText(App.context.getString(R.string.lvlMax)+" "+LvlMaxFP);
		}
		else
		{
			layoutGameTypeEx.LabelLevelMaxFreePlay.setText(App.context.getString(R.string.lvlMax)+" "+LvlMaxEndless);
		}
		
		// The free-play submenu shows each mode's record separately, using the same zero-lifted
		// levels.
		freeplay.scoreMaxEndless.setText(modCommon.int2String000000(PtsMaxEndless));
		freeplay.levelMaxEndless.setText(App.context.getString(R.string.levelMax)+" "+LvlMaxEndless);
		
		freeplay.levelMaxFreePlay.setText(App.context.getString(R.string.levelMax)+" "+LvlMaxFP);
		freeplay.scoreMaxFreeplay.setText(modCommon.int2String000000(PtsMaxFP));
		
		// zoneMax defaults to 1, and 0 is lifted to 1 so that Zones.zones[zoneMax-1] below indexes
		// from 0.
		zoneMax = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("ZoneMaxCH " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("1" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		if (zoneMax==0){zoneMax=1;}
		// levelMax counts the Unlocked flags for the current zone that decode to true, checking
		// indices 0 through Zones.zones[zoneMax-1].length inclusive.
		levelMax = 0;
		for(int i=0; i<=Zones.zones[zoneMax-1].length; i++){
			boolean gameDone = Boolean.parseBoolean(App.decode(Game.getPreferences().getString(App.encode(new String( "Unlocked" + zoneMax + "-" + i + " " + "AHN125---KUT558" + " " + App.AndroidId)),App.encode(new String("false" + " " + "AHN125---KUT558" + " " + App.AndroidId)))));
			if (gameDone==true){levelMax = levelMax + 1;}
		}
		
		// In zone 1 any completed level adds one, and a count of 0 becomes 1. For example, three
		// true flags in zone 1 give 4, the smallest value that opens free play; survival needs 16.
		// Any zone above 1 opens both modes.
		if (zoneMax==1 && levelMax > 0){levelMax = levelMax + 1;}
		if (levelMax==0){levelMax=1;}
		
		
		layoutGameTypeEx.LabelLevelChallenge.setText(App.context.getString(R.string.level)+" "+levelMax);
		layoutGameTypeEx.LabelWorldChallenge.setText(App.context.getString(R.string.world)+" "+zoneMax);
		
		// In-game music is stopped here; onAction starts the main music each frame if it is
		// enabled.
		if (App.musicInGame.isPlaying()) App.musicInGame.stop(); 

		survie.onEnter();

		survieEasy = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("SurvieEasy " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("0" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		survieMedium = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("SurvieMedium " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("0" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		survieHard = Integer.parseInt(App.decode(Game.getPreferences().getString(App.encode(new String("SurvieHard " + "AHN125---KUT558" + " " + App.AndroidId)), App.encode(new String("0" + " "  + "AHN125---KUT558" + " " + App.AndroidId)))));
		
		survie.easyScore.setText(App.context.getString(R.string.score)+"   "+modCommon.int2String000000(survieEasy));
		survie.mediumScore.setText(App.context.getString(R.string.score)+"   "+modCommon.int2String000000(survieMedium));
		survie.hardScore.setText(App.context.getString(R.string.score)+"   "+modCommon.int2String000000(survieHard));
		
		// SMax is the largest of the three difficulty scores; for example, 120, 450 and 300 give
		// 450.
		int SMax = Math.max(survieEasy,survieMedium);
		if (survieHard > SMax) {SMax = survieHard;}
		
		layoutGameTypeEx.SurvieScore.setText(modCommon.int2String000000(SMax)+" "+App.context.getString(R.string.pts));
	}
	
	@Override
	public void onAction() {
		if (Game.getMusicEnable() && !App.musicMain.isPlaying()) {
			App.musicMain.play();
		}
		layoutGameTypeEx.onAction();
		// An open survival submenu takes all input, then the free-play submenu, then the dialog;
		// the main buttons are read only when none of these is active.
		if(survieMenu)
		{
			survie.onAction();
			if (survie.btnEasy.onClick){
				// Each difficulty button sets mode 0, 1 or 2 before SurvivalStage.reset and the
				// stage switch.
				SurvivalStage.mode = 0;
				SurvivalStage.reset();
				Game.setStage(App.GAME_MODE_SURVIVAL);
			}
			
			if (survie.btnMedium.onClick){
				SurvivalStage.mode = 1;
				SurvivalStage.reset();
				Game.setStage(App.GAME_MODE_SURVIVAL);
			}
			
			if (survie.btnHard.onClick){
				SurvivalStage.mode = 2;
				SurvivalStage.reset();
				Game.setStage(App.GAME_MODE_SURVIVAL);
			}
		
			survie.show();
		}
		else if(freeplayMenu)
		{
			freeplay.onAction();
			
			if (freeplay.btnFreeplay.onClick){
				FreeplayStage.reset();
				Game.setStage(App.GAME_MODE_FREEPLAY);
				GoogleAnalytics.trackAndDispatch("Menu/GameType/FreePlay");
			}
			
			if (freeplay.btnEndless.onClick){
				EndlessStage.reset();
				Game.setStage(App.GAME_MODE_ENDLESS);
				GoogleAnalytics.trackAndDispatch("Menu/GameType/Endless");
			}
		
			freeplay.show();
		}
		else if (layoutDialogEx.isReady()) {
			layoutDialogEx.onAction();
			if (layoutDialogEx.btnOk.onClick) {
				layoutDialogEx.onLeave();
			}
		} else {
			if (layoutGameTypeEx.imgBtnFreeplay.onClick){
				// Free play stays locked in zone 1 until levelMax reaches 4. The return skips the
				// challenge and survival checks for this frame.
				if (zoneMax == 1 && levelMax <4) {
					layoutDialogEx.onEnter();
					layoutDialogEx.lblDialog.setText(Game.getResString(R.string.mustfinish2levels));
					return;
				} else {
				
					//Free Play
					freeplayMenu = true;
					
				}
			}
		
			if (layoutGameTypeEx.imgBtnChallenge.onClick){
				//Challenge
				stage = 2;
				// LevelSelectorStage.stage is reset to 0 before the curtain starts lowering toward
				// the challenge flow.
				LevelSelectorStage.stage = 0;
				layoutGameTypeEx.rideau.goDown(false);
				GoogleAnalytics.trackAndDispatch("Menu/GameType/Challenge");
			}
			
			if (layoutGameTypeEx.imgBtnSurvie.onClick){
				// Survival stays locked in zone 1 until levelMax reaches 16; otherwise the
				// survival submenu opens from the next frame.
				if (zoneMax == 1 && levelMax < 16){
					layoutDialogEx.onEnter();
					layoutDialogEx.lblDialog.setText(Game.getResString(R.string.unlockSurvival));
				} else {
					//Survival
					survieMenu = true;
				}
			}
		}
	}
	
	@Override
	public void onRender() {
		
		// The main layout is drawn first so the dialog and the submenus render over it.
		layoutGameTypeEx.onRender();
		
		if (layoutDialogEx.isReady()) {
			layoutDialogEx.onRender();
		}
		
		if(survieMenu)
		{
			survie.onRender();
		}
			
		if(freeplayMenu)
		{
			freeplay.onRender();
		}	
	}
	
	@Override
	public void onBackButton() {
		// Back closes an open submenu first. Only from the bare main menu does it set stage to 0,
		// lower the curtain and set HomeStage.layoutHomeEx.factor to 1.
		if (survieMenu)
		{
			survieMenu = false;
			survie.hide();
		}
		else if (freeplayMenu)
		{
			freeplayMenu = false;
			freeplay.hide();
		}
		else if (!freeplayMenu && !survieMenu)
		{
			stage = 0;
			layoutGameTypeEx.rideau.goDown(false);
			HomeStage.layoutHomeEx.factor = 1f;
		}
	}
}
