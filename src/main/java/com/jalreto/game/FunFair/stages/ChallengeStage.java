/*
 * Runs one timed match-three challenge level. reset() loads the level's settings from the Zones
 * table into static fields and builds a fresh TabHelper grid. onEnter() then sets up tutorials,
 * preferences and music, and onAction() and onRender() run every frame. Each frame advances
 * animations, turns touches into swaps or bonus uses, counts matched types against the objectives
 * in nbPersoType, and places malus cells when move or score thresholds are reached. Once the
 * curtain (Rideau) is down, the stage switches to the good-job or lose stage. tabHelper and
 * timeBar are created only in reset(), so reset() must run before onEnter(). In IA mode the game
 * picks its own swaps from the hint lists.
 */
package com.jalreto.game.FunFair.stages;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.bars.TimeBar;
import com.jalreto.game.FunFair.helpers.MalusHelper;
import com.jalreto.game.FunFair.helpers.ScoreHelper;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.helpers.VibrateHelper;
import com.jalreto.game.FunFair.items.FadeText;
import com.jalreto.game.FunFair.items.RainbowSplashBG;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoBombMalusEx;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoBonusEx;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoColonneEx;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoLigneEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.FunFair.stages.lose.LoseCHStage;
import com.jalreto.game.FunFair.utils.Maths;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameArray;
import com.jalreto.game.engine.GameRate;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;

import java.util.ArrayList;
import java.util.Calendar;

import packs.LevelWriterIA;
import packs.Zones;

/**
 * Most level state is static and shared with reset(), so a second instance would see the same
 * grid, timer and counters.
 */
public final class ChallengeStage extends GameStage {

    /**
     * Both are 1-based. reset() reads Zones.zones[zone - 1][level - 1], so a value of 0 or one
     * past the table end throws.
     */
    public static int level = 1;
    public static int zone = 1;
    //STATIC VALUES MODIFIED BECAUSE OF LEVEL

    public static int nbColonnes = 8;
    /**
     * Overwritten by reset(): 3x2 for zone 1 level 1, 3x3 for zone 1 level 2, otherwise 8x8. The
     * grid is indexed tabPerso[column][row], so every loop takes nbColonnes on its outer index.
     */
    public static int nbLignes = 8;

    /**
     * Recomputed at the end of each full input frame. It is true only when every nbPersoType count
     * is at or below zero, and it opens the completion branch at the top of onAction() on a later
     * frame.
     */
    private static boolean levelDone;

    /**
     * Column 2 of the level row. It is passed to timeBar.addTime together with an item count
     * whenever items are cleared.
     */
    private static long time = 0;
    public static long timeMax = 23000;
    /**
     * Score gain, measured on pointsTotal since scoreLastMalus, that places a locked malus.
     */
    public static int pointsMalusLocked = 1000;
    /**
     * Milliseconds carried by each chrono bonus that is created when an objective type is
     * completed.
     */
    public static long milisecAddedBonusChrono = 5000;
    /**
     * Swaps counted in nbMovesSinceMalus before a fatal malus is placed. nbMovesMalus is passed to
     * that malus as its move count.
     */
    public static int nbMovesMalusFatal = 10;
    public static int nbMovesMalus = 6;
    /**
     * timeleftMalusRainbow is handed to a new rainbow malus. dureeMalusRainbow is how long
     * Perso.setRainbowPaint runs once that malus expires.
     */
    public static int timeleftMalusRainbow = 20000;
    public static int dureeMalusRainbow = 10000;

    /**
     * In IA mode the stage runs at GameRate.fastest, swaps are chosen automatically, and an
     * expired fatal malus restarts the level through reset() instead of ending the game.
     */
    public static boolean IA = false;
    public static boolean IAAutoNext = false;

    /**
     * Wall-clock milliseconds taken in reset(). It is used for the elapsed time sent to
     * GoodJobStage and for the timings written by LevelWriterIA.
     */
    public static long timeBeginning;

    /**
     * Keeps LevelWriterIA from being called more than once between two reset() calls.
     */
    private static boolean logged = false;

    public static int nbMovesIA = 0;

    /**
     * Counts IA restarts caused by fatal malus cells. Reaching 10 makes the IA block move on to
     * the next level.
     */
    private static int nbRetryIA;

    private static TimeBar timeBar;

    /**
     * Remaining count per type for the level objectives, taken from columns 9 to 15 of the level
     * row. The array index is the Perso type, and the same index selects the icon in persoBar.
     */
    private static int nbPersoType[];
    /**
     * Column 0 of the level row. It is copied into Perso.higher.
     */
    public static int nbDifferentPerso;

    private static MalusHelper malusHelper;

    private static TabHelper tabHelper;

    /**
     * Score on display. Each frame it moves toward tabHelper.points by at most 10 up or 20 down,
     * and the locked and rainbow malus thresholds read this value, not tabHelper.points.
     */
    private static int pointsTotal;

    /**
     * Set when time runs out or a fatal malus expires. It is acted on in the input branch only
     * after the fatal explosions have finished.
     */
    public boolean gameOver;
  
    /**
     * Alpha 80 paint used to dim the icons and counts of completed objectives.
     */
    public Paint pAlpha;
    private Button pause;

    private Paint redBack;

    /**
     * Raised by each accepted swap. The fatal malus countdown then runs once, on the first frame
     * where nothing moves and Perso is not frozen.
     */
    public boolean majMalus;

    /**
     * Parallel list with indexLignes; entry k of each list is one matched cell, as filled by
     * matchPerso.
     */
    private ArrayList<Integer> indexColonnes;

    private ArrayList<Integer> indexLignes;
    /**
     * Parallel hint lists filled by nextMoves. In indexMouvementHint, 1 pairs the cell with its
     * column+1 neighbour and 2 pairs it with its row+1 neighbour.
     */
    private ArrayList<Integer> indexColonnesHint;
    private ArrayList<Integer> indexLignesHint;
    private ArrayList<Integer> indexMouvementHint;

    /**
     * Swaps made since the last fatal malus. It is zeroed when one is placed and in reset() and
     * onEnter().
     */
    public static int nbMovesSinceMalus;

    /**
     * Mirrors the preferences of the same names. Each flag is cleared and saved the first time its
     * popup is shown.
     */
    private boolean firstTimeBomb, firstTimeColor, firstTimeLineColonne, firstTimeChrono, firstTimeLocked, firstTimeRainbow, firstTimeFatal;

    private RainbowSplashBG splash;

    /**
     * Loaded from the "tutoEnabled" preference in onEnter() and toggled from the pause panel. When
     * false, the popup pool is cleared and neither updated nor drawn.
     */
    private boolean tutoEnabled;

    /**
     * Pool of bonus and malus popups, built with size 10. Every allocation path clears the pool
     * first when isFull() reports true.
     */
    public static GameArray<LayoutTutoBombMalusEx> tutoBombMalus;

    private static FadeText fadeText;

    private static Rideau rideau;
    
    private static Bitmap[] persoBar;
    
    /**
     * Bitmap ids for the objective bar, in the same order as nbPersoType.
     */
    private static int[] indexesPersoBar = { 5, 8, 11, 7, 6, 10, 9 };

    /**
     * Set when a match completes at least one objective. Together with pointsObjectiveSucceed it
     * delays the rainbow malus until the score has risen by 1000.
     */
    public boolean objectiveSuccess = false;

    private static int pointsPreviousLevel;

    /**
     * Columns already blown up at game over. It stays at nbColonnes afterwards, so later frames do
     * not repeat the column explosions.
     */
    public int colonneExploded;

    private Bitmap background, bottom, levelBack, scoreBack, curtainTop, top;
    private Paint pScore, pPersoNb, levelP;

    private LayoutTutoLigneEx tutoL;
    private LayoutTutoColonneEx tutoC;
    private LayoutTutoBonusEx tutoB;

    /**
     * Time of the last touch in whole seconds. It is compared with tabHelper.nbSecHint to decide
     * when to show a hint.
     */
    private long timestampLastTouched;

    public int pointsObjectiveSucceed;

    /**
     * pointsTotal value at the moment the last locked malus was placed.
     */
    private static int scoreLastMalus;

    /**
     * Builds what lasts for the stage's life: paints, the pause button, bitmaps, the tutorial
     * layouts and the popup pool. Per-level state is built in reset().
     */
    @Override
    public void onInitialize()
    {
        pAlpha = new Paint();
        pAlpha.setAlpha(80);

        pause = new Button();
        pause.setNinePatch(false);
        pause.setBackgrounds(Game.getBitmap(34),null,null,null);
        // Sizes are in base units scaled by Game.getMultiplier(). The pause button sits 40 units
        // in from the right edge of the buffer.
        pause.setX(Game.getBufferWidth() - 40 * Game.getMultiplier());
        pause.setY(27 * Game.getMultiplier());
        pause.setW((int) (30 * Game.getMultiplier()));
        pause.setH((int) (31 * Game.getMultiplier()));

        redBack = new Paint();
        redBack.setColor(Color.RED);
        // Translucent red drawn over the background during the low-time flash windows in
        // onRender().
        redBack.setAlpha(60);

        tutoL = new LayoutTutoLigneEx();
        tutoC = new LayoutTutoColonneEx();
        tutoB = new LayoutTutoBonusEx();

        // The anonymous subclass provides the factory that the pool uses to fill its slots with
        // popup layouts.
        tutoBombMalus = new GameArray<LayoutTutoBombMalusEx>(10) {
            @Override
            public LayoutTutoBombMalusEx createObject() {
                return new LayoutTutoBombMalusEx();
            }
            @Override
            public LayoutTutoBombMalusEx[] createArray(int size) {
                return new LayoutTutoBombMalusEx[size];
            }

        };

        splash = new RainbowSplashBG();

        nbRetryIA = 0;

        indexColonnes = new ArrayList<Integer>();
        indexLignes = new ArrayList<Integer>();
        indexColonnesHint = new ArrayList<Integer>();
        indexLignesHint = new ArrayList<Integer>();
        indexMouvementHint = new ArrayList<Integer>();

        fadeText = new FadeText();

        rideau = new Rideau();

        // Takes the value left by the previous reset(); reset() assigns it again for the new
        // level.
        Perso.higher = nbDifferentPerso;

        pScore = new Paint();
        pScore.setStrokeWidth(1);
        pScore.setColor(Color.WHITE);
        pScore.setTextSize(20 * Game.getMultiplier());
        pScore.setTextAlign(Align.RIGHT);
        pScore.setTypeface(App.scoreFont);
        
        pPersoNb = new Paint();
        pPersoNb.setStrokeWidth(0);
        pPersoNb.setFakeBoldText(true);
        pPersoNb.setAntiAlias(true);
        pPersoNb.setTextSize(14 * Game.getMultiplier());
        pPersoNb.setTextAlign(Align.RIGHT);
        pPersoNb.setTypeface(App.cadreFont);
        pPersoNb.setShadowLayer(1, 0, 0, Color.GRAY);
    
        levelP = new Paint();
        levelP.setStrokeWidth(5);
        levelP.setColor(Color.WHITE);
        levelP.setTextSize(20 * Game.getMultiplier());
        levelP.setTextAlign(Align.LEFT);
        levelP.setTypeface(App.scoreFont);

        bottom = Game.getBitmap(24);
        top = Game.getBitmap(25);
        scoreBack = Game.getBitmap(2);
        levelBack = Game.getBitmap(2);
        curtainTop = Game.getBitmap(1);

        background = Game.getBitmap(27);


        malusHelper = new MalusHelper();
        
        // Icons are scaled once, here, to 32 units square, so onRender() can draw them without
        // scaling.
        persoBar = new Bitmap[indexesPersoBar.length];
        
        for ( int i = 0; i < indexesPersoBar.length; i++ )
        {
        	Bitmap bmp = Game.getBitmap(indexesPersoBar[i]);
        	
        	persoBar[i] = Bitmap.createScaledBitmap(bmp, (int) (32 * Game.getMultiplier()),  (int) (32 * Game.getMultiplier()), false);
        }
        
        
    }
    
    /**
     * Loads a level from Zones.zones[zone - 1][level - 1] and rebuilds the per-level state.
     * onAction() also calls it in IA mode, to retry after a fatal malus or to move to the next
     * level.
     */
    public static void reset()
    {
    	App.stopped = false;
    	
    	GoogleAnalytics.trackAndDispatch("Challenge/Start/Zone/" + modCommon.int2String000(zone) + "/Level/" + modCommon
    			.int2String000(level));
    	
    	// A new FadeText drops any message still showing from the previous level.
    	fadeText = new FadeText();
    	
        Perso.noTouch = false;
        Perso.painted = false;
        timeBeginning = Calendar.getInstance().getTimeInMillis();

        // Columns 0 to 8 of the level row hold settings, in the same order as the fields they
        // fill. Columns 9 to 15 hold the objective counts.
        nbDifferentPerso = Zones.zones[zone - 1][level - 1][0];
        timeMax = Zones.zones[zone - 1][level - 1][1];
        time = Zones.zones[zone - 1][level - 1][2];
        pointsMalusLocked = Zones.zones[zone - 1][level - 1][3];
        milisecAddedBonusChrono = Zones.zones[zone - 1][level - 1][4];
        nbMovesMalusFatal = Zones.zones[zone - 1][level - 1][5];
        nbMovesMalus = Zones.zones[zone - 1][level - 1][6];
        timeleftMalusRainbow = Zones.zones[zone - 1][level - 1][7];
        dureeMalusRainbow = Zones.zones[zone - 1][level - 1][8];

        logged = false;

        nbMovesIA = 0;

        levelDone = false;

        // Copied into a new array, so decrementing objectives during play leaves the Zones table
        // unchanged for the next start.
        nbPersoType = new int[] { Zones.zones[zone - 1][level - 1][9], Zones.zones[zone - 1][level - 1][10], Zones.zones[zone - 1][level - 1][11], Zones.zones[zone - 1][level - 1][12], Zones.zones[zone - 1][level - 1][13], Zones.zones[zone - 1][level - 1][14], Zones.zones[zone - 1][level - 1][15] };

        timeBar = new TimeBar();

        timeBar.setTimeMax(timeMax);

        rideau = new Rideau();

        malusHelper = new MalusHelper();

        Perso.higher = nbDifferentPerso;

        // Seeds depend only on zone, level, timeMax and dureeMalusRainbow. With zone 1, level 1
        // and timeMax 23000, seed1 is 1337 + 23 = 1360. In seed2 the product 99988554 * (zone *
        // level) is computed in int before widening, so it wraps once zone * level reaches 22.
        TabHelper.seed1 = (int) (zone * level * 1337 + (timeMax / 1000));
        TabHelper.seed2 = (int) ((99988554 * (zone * level) + (timeMax / 1000)) - dureeMalusRainbow);

        // Zone 1 levels 1 and 2 use small boards for their tutorials; onAction() writes fixed
        // types into those cells.
        if (level == 1 && zone == 1) {
            nbColonnes = 3;
            nbLignes = 2;
        } else if (level == 2 && zone == 1) {
            nbColonnes = 3;
            nbLignes = 3;
        } else {
            nbColonnes = 8;
            nbLignes = 8;
        }

        // The grid is replaced, so combos and points restart at zero together with the displayed
        // total.
        tabHelper = new TabHelper(nbColonnes, nbLignes);
        tabHelper.nbCombos = 0;

        tabHelper.points = 0;
        pointsTotal = 0;

        nbMovesSinceMalus = 0;

        // Launched here, so "go" is still showing on the frame onEnter() runs.
        fadeText.launchAndFreezeMulti(App.context.getString(R.string.go), 1700);

        scoreLastMalus = 0;
        
        // Clears leftover popups only when none of them is ready.
        if(isDisabledTutos(tutoBombMalus))
        	tutoBombMalus.clear();

    }

    /**
     * Needs reset() to have run, because it reads tabHelper and timeBar. On zone 1 level 1 it sets
     * every first-time preference back to true, so the tutorials for bonus and malus cells show
     * again. Every entry then reloads the flags from the preferences, with true as the default.
     */
    @Override
    public void onEnter()
    {
        super.onEnter();

        if (level == 1 && zone == 1) {
            tutoL.onEnter();
            tutoL.onAction();
            tutoL.show();

            firstTimeBomb = true;
            firstTimeColor = true;
            firstTimeLineColonne = true;
            firstTimeRainbow = true;
            firstTimeLocked = true;
            firstTimeFatal = true;
            firstTimeChrono = true;

            Game.setPrefBoolean("firstTimeBomb", firstTimeBomb);
            Game.setPrefBoolean("firstTimeColor", firstTimeColor);
            Game.setPrefBoolean("firstTimeLineColonne", firstTimeLineColonne);
            Game.setPrefBoolean("firstTimeRainbow", firstTimeRainbow);
            Game.setPrefBoolean("firstTimeLocked", firstTimeLocked);
            Game.setPrefBoolean("firstTimeFatal", firstTimeFatal);
            Game.setPrefBoolean("firstTimeChrono", firstTimeChrono);
            Game.setPrefBoolean("tutoActivated", true);
        }

        if (level == 2 && zone == 1) {
            tutoC.onEnter();
            tutoC.onAction();
            tutoC.show();
        }

        if (level == 3 && zone == 1) {
            tutoB.onEnter();
            tutoB.onAction();
            tutoB.show();
        }

        firstTimeBomb = Game.getPrefBoolean("firstTimeBomb", true);
        firstTimeColor = Game.getPrefBoolean("firstTimeColor", true);
        firstTimeLineColonne = Game.getPrefBoolean("firstTimeLineColonne", true);
        firstTimeRainbow = Game.getPrefBoolean("firstTimeRainbow", true);
        firstTimeLocked = Game.getPrefBoolean("firstTimeLocked", true);
        firstTimeFatal = Game.getPrefBoolean("firstTimeFatal", true);
        firstTimeChrono = Game.getPrefBoolean("firstTimeChrono", true);

        // The faster rate lets the automated player finish levels quickly. onLeave() sets the rate
        // back to fast.
        if (IA) {
            Game.setRate(GameRate.fastest);
        } else {
            Game.setRate(GameRate.fast);
        }

        // Right after reset() this is 0, so scoreLastMalus also starts from 0.
        pointsPreviousLevel = tabHelper.points;

        timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;

        timeBar.setTimeMax(timeMax);

        scoreLastMalus = pointsPreviousLevel;

        nbMovesSinceMalus = 0;

        Game.showBanner();

        // Both tracks are stopped here; onAction() restarts the in-game track when music is
        // enabled.
        if (App.musicInGame.isPlaying())
            App.musicInGame.stop();

        if (App.musicMain.isPlaying())
            App.musicMain.stop();

        gameOver = false;

        colonneExploded = 0;

        majMalus = false;

        // Targets left from the previous attempt are cleared from the board.
        malusHelper.targets.clear();

        this.tutoEnabled = Game.getPreferences().getBoolean("tutoEnabled", true);
    }

    @Override
    public boolean enterOnResume() {
        return false;
    }

    /**
     * Runs once per frame. The completion branch handles the end of the level; otherwise a pause
     * check may end the frame early. The score, timer and pause panel are updated next. With the
     * pause panel closed, the input branch advances animations, resolves touches, matches, bonus
     * and malus cells, runs the IA and recomputes levelDone. Several paths return early, and they
     * skip everything after them in that frame.
     */
    @Override
    public void onAction()
    {
        // The line and column tutorials are closed on every level except the zone 1 levels they
        // belong to.
        if (zone != 1 || (level != 1 && level != 2)) {
            if (tutoC.isReady()) {
                tutoC.onLeave();
            }

            if (tutoL.isReady()) {
                tutoL.onLeave();
            }
        }

        // Cleared each frame, so the crowd and chrono sounds, which check and set this flag, each
        // start at most once per frame.
        App.soundPlaying = false;

        if(!this.tutoEnabled && tutoBombMalus.getSize() > 0)
        	tutoBombMalus.clear();
        
        // Caps both scores at 999999999 so the counter cannot grow past nine digits.
        if (pointsTotal >= 999999998)
            pointsTotal = 999999999;

        if (tabHelper.points >= 999999998)
            tabHelper.points = 999999999;

        // While the line tutorial is ready, five cells get fixed types. The check on cell [0][0]
        // skips the rewrite once that cell already has type 3.
        if (level == 1 && zone == 1) {
            if (tabHelper.tabPerso[0][0].getType() != 3) {
                if (tutoL.isReady()) {
                    tabHelper.tabPerso[0][0].setType(3);
                    tabHelper.tabPerso[0][1].setType(0);
                    tabHelper.tabPerso[1][0].setType(1);
                    tabHelper.tabPerso[1][1].setType(3);
                    tabHelper.tabPerso[2][0].setType(3);
                }
            }
        }

        if (level == 2 && zone == 1) {
            if (tabHelper.tabPerso[1][0].getType() != 0) {
                if (tutoC.isReady()) {
                    tabHelper.tabPerso[1][0].setType(0);
                    tabHelper.tabPerso[1][1].setType(0);
                    tabHelper.tabPerso[0][2].setType(0);
                    tabHelper.tabPerso[0][1].setType(1);
                }
            }
        }

        if (Game.getMusicEnable() && !App.musicInGame.isPlaying() && !Game.paused && !App.stopped)
            App.musicInGame.play();

        if (!Game.getMusicEnable() && App.musicInGame.isPlaying())
            App.musicInGame.stop();

        rideau.onAction();
        pause.onAction();
        
        // Pause click: with no tutorial and no pause panel showing, the curtain is lowered in
        // pause mode. With a panel showing and no tutorial, it is raised once it has stopped
        // moving.
        if(pause.onClick) {
        	if(!tutoL.isReady() && !tutoB.isReady() && !tutoC.isReady() && !rideau.layoutPauseEx.isReady()) 
        		rideau.goDown(true);
        	else if((!tutoL.isReady() && !tutoC.isReady() && !tutoB.isReady()) && !rideau.isMoving) 
        		rideau.goUP();
        }
        
        if(rideau.isDown && !(tutoL.isReady() || tutoC.isReady() || tutoB.isReady())) pause.setBackgrounds(Game.getBitmap(35),null,null,null);
        else pause.setBackgrounds(Game.getBitmap(34),null,null,null);

        // Completion needs levelDone, no moving item, every effect pool finished and no fade text
        // on screen. The stage lowers the curtain first and changes to the good-job stage only on
        // a later frame, once the curtain reports down.
        if (!tabHelper.itemMoving && tabHelper.isExplodedPersoDeadChallenge(tabHelper.persosChallenge) && tabHelper.isExplodedPersoDeadExplode(tabHelper.persosExp) && tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross) && tabHelper.bonusHelper.isDisabledPersoDeadMoving() && tabHelper.isExplodedExplosion(tabHelper.explosions) && tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor) && !fadeText.displayed && levelDone) {

            if (!App.soundPlaying) {
                App.soundCrowd.play();
                App.soundPlaying = true;
            }

            GoodJobStage.zone = zone;
            GoodJobStage.level = level;
            GoodJobStage.score = pointsTotal;
            // Elapsed time since reset(), converted for display on the good-job stage.
            GoodJobStage.time = Maths.convertToMinSec(Calendar.getInstance().getTimeInMillis() - timeBeginning);

            // The AI's level time is written here too: once levelDone blocks touch, the AI's own
            // turn below seldom comes before this path.
            if (IA && !logged) {
                LevelWriterIA.regenerateZonesLevelWithTime((Calendar.getInstance().getTimeInMillis() - timeBeginning) * 3, zone - 1, level - 1);
                logged = true;
            }

            if(rideau.isDown) Game.setStage(App.GAME_MODE_GOODJOB);
            
            if(!rideau.isMoving && !rideau.isDown) rideau.goDown(false);
            
        } else {
        	
        	// The timer stops while the curtain is down or moving, while Perso is frozen, while
        	// items move, and while the game is paused or stopped.
        	if ((rideau.isDown || Perso.freeze || rideau.isMoving || tabHelper.itemMoving) || Game.paused || App.stopped)
                timeBar.freeze = true;
            else
                timeBar.freeze = false;
        	
        	// When paused or stopped with no popup or tutorial showing, the curtain is lowered in
        	// pause mode and the rest of the frame is skipped. App.stopped is cleared once the
        	// curtain is down.
        	if((Game.paused || App.stopped) && isDisabledTutos(tutoBombMalus) && !tutoB.isVisible() && !tutoC.isVisible() && !tutoL.isVisible()) {
        		rideau.goDown(true);
        		timeBar.freeze = true;
        		
        		if(rideau.isDown) App.stopped = false;
        		return;
        	}
        	else if((!isDisabledTutos(tutoBombMalus) || tutoB.isVisible() || tutoC.isVisible() || tutoL.isVisible())) App.stopped = false;
        	
            fadeText.onAction();

            // Perso is frozen while any explosion or dying-bonus animation runs, while a popup is
            // ready, or while the curtain is down or moving.
            if (tabHelper.bonusHelper.isDisabledPersoDeadMoving() && tabHelper.isExplodedExplosion(tabHelper.explosions) && tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross) && isDisabledTutos(tutoBombMalus) && tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal) && tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor) && !rideau.isMoving && !rideau.isDown) {
                Perso.freeze = false;
            } else
                Perso.freeze = true;

            // The calls run in ascending order, so with nbCombos at 4 the good, great and
            // excellent calls are all made, excellent last.
            if (tabHelper.nbCombos >= 2)
                fadeText.launchAndFreezeMulti(App.context.getString(R.string.good), 400);

            if (tabHelper.nbCombos >= 3)
                fadeText.launchAndFreezeMulti(App.context.getString(R.string.great), 400);

            if (tabHelper.nbCombos >= 4)
                fadeText.launchAndFreezeMulti(App.context.getString(R.string.excellent), 400);

            if (tabHelper.nbCombos >= 5)
                fadeText.launchAndFreezeMulti(App.context.getString(R.string.amazing), 400);

            if (tabHelper.nbCombos >= 6)
                fadeText.launchAndFreezeMulti(App.context.getString(R.string.unbelievable), 400);

            // Time for items disabled since the last frame is added once, then the counter is
            // zeroed so it is not counted again.
            if (tabHelper.itemsDisabled != 0) {
                timeBar.addTime(tabHelper.itemsDisabled, ChallengeStage.time);
                tabHelper.itemsDisabled = 0;
            }

            // Only marks the game as over; the lose sequence runs later, in the input branch.
            if ( timeBar.getTimeLeft() <= 0 ) gameOver = true;
            
            // When the curtain rests down after a lowering not made for the pause panel, the board
            // is rebuilt at the same size and keeps the current score, and the curtain is raised
            // again.
            if (rideau.isDown && !rideau.isMoving && !rideau.layoutPauseEx.isReady() && !rideau.pause) {
                tabHelper = new TabHelper(nbColonnes, nbLignes);
                tabHelper.points = pointsTotal;
                rideau.goUP();
            }

            // Skipped on zone 1 levels 1 and 2. It runs only after nextMoves has counted zero
            // moves on a settled board.
            if (tabHelper.nextMovesCalculated && tabHelper.nbMoves <= 0 && !tabHelper.itemMoving && ((zone != 1 || level != 1) && (zone != 1 || level != 2))) {
                tabHelper.noMoreMoves(tabHelper.tabPerso, indexLignesHint, indexColonnesHint, indexMouvementHint);

                // The message shows while cell [0][0] heads to a target x below 430 units. New
                // cells are created only when its x equals exactly 380 units, and the move count
                // is then redone.
                if (tabHelper.tabPerso[0][0].newX < 380 * Game.getMultiplier() + 50 * Game.getMultiplier())
                    fadeText.launchAndFreeze(App.context.getString(R.string.nomoremoves), 2500);
                if (tabHelper.tabPerso[0][0].x == 380 * Game.getMultiplier()) {
                    tabHelper.createPersosWithTransition();
                    Perso.noTouch = false;
                    tabHelper.nextMoves(tabHelper.tabPerso, indexLignesHint, indexColonnesHint, indexMouvementHint);
                }

            }

            // The displayed score catches up in steps. With pointsTotal 100 and points 125, it
            // reads 110, 120, then rises by 1 per frame, reaching 125 on the seventh frame.
            // Downward it falls by 20 per frame, then by 1.
            if (pointsTotal + 10 <= tabHelper.points)
                pointsTotal += 10;
            else if (pointsTotal < tabHelper.points)
                pointsTotal++;

            if (pointsTotal - 20 >= tabHelper.points)
                pointsTotal -= 20;
            else if (pointsTotal > tabHelper.points)
                pointsTotal--;

            timeBar.onAction();

            // With the pause panel showing, the button icons reflect the current tips, music and
            // sound settings, clicks toggle them, and game input is skipped.
            if (rideau.layoutPauseEx.isReady()) {
            	
            	if(tutoEnabled) rideau.layoutPauseEx.CheckTips.setBackgrounds(Game.getBitmap(31), null, null, null);
            	else rideau.layoutPauseEx.CheckTips.setBackgrounds(Game.getBitmap(30), null, null, null);
            	
            	if(rideau.layoutPauseEx.CheckTips.onClick) {
            		this.tutoEnabled = !this.tutoEnabled;
            		Game.setPrefBoolean("tutoEnabled", this.tutoEnabled);
            	}
            	
            	if(Game.getMusicEnable()) rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(33), null, null, null);
            	else rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(32), null, null, null);
            	
            	if(Game.getSoundEnable()) rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(39), null, null, null);
        		else rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(38), null, null, null);
            	
            	if(rideau.layoutPauseEx.BTN_MUSIC.onClick) {
            		Game.setMusicEnable(!Game.getMusicEnable());
            		GoogleAnalytics.trackAndDispatch("Challenge/Pause/Music/" + String.valueOf(Game.getMusicEnable()));
            	}
            	
            	if(rideau.layoutPauseEx.BTN_SOUND.onClick) {
            		Game.setSoundEnable(!Game.getSoundEnable());
            		GoogleAnalytics.trackAndDispatch("Challenge/Pause/Sound/" + String.valueOf(Game.getSoundEnable()));
            	}
            	
                if (rideau.layoutPauseEx.btnResume.onClick) {	rideau.goUP(); }
                else {
                    if (rideau.layoutPauseEx.btnOtherGames.onClick) { MMUSIA.launchBeforeExit(Game.getContext(), 999999); }
                    // Quit stops the music and opens the level selector at its first page.
                    if (rideau.layoutPauseEx.btnQuit.onClick) {
                        if (App.musicInGame.isPlaying()) App.musicInGame.stop();
                        LevelSelectorStage.stage = 0;
                        Game.setStage(App.GAME_MODE_LEVELSELECTOR);
                    }
                }

            } else {
                // Game input runs only while the pause panel is closed.
                tabHelper.detectItemsTouchedMoving(tabHelper.tabPerso);

                // Touch is allowed only when the timer is not flashing, Perso is not frozen, no
                // tutorial or popup is ready and the level is not done. While blocked, the idle
                // clock restarts, so no hint fires right after a tutorial closes.
                if (timeBar.nbFlash == 0 && !Perso.freeze && !tutoL.isReady() && !tutoC.isReady() && !tutoB.isReady() && isDisabledTutos(tutoBombMalus) && !levelDone) {
                    Perso.noTouch = false;
                } else {
                    timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;
                    Perso.noTouch = true;
                }

                // All effect and arrow pools update only while the curtain is still.
                if (!rideau.isMoving) {
                    tabHelper.bonusHelper.persos.onAction();
                    tabHelper.persosChallenge.onAction();
                    tabHelper.bonusHelper.persosChallenge.onAction();
                    tabHelper.persosExp.onAction();

                    tabHelper.arrowDown.onAction();
                    tabHelper.arrowRight.onAction();
                    tabHelper.arrowUp.onAction();
                    tabHelper.arrowLeft.onAction();

                    tabHelper.explosions.onAction();
                    tabHelper.explosionsCross.onAction();
                    tabHelper.explosionsColor.onAction();
                    tabHelper.explosionsFatal.onAction();

                    tabHelper.flingDetect(tabHelper.tabPerso);

                    // Game over waits until the fatal explosions have finished. The loop then
                    // explodes every remaining column in a single frame. Each following frame
                    // returns here until the explosions are done and the curtain is down, and only
                    // then is the lose stage opened.
                    if (gameOver && tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal)) {
                        malusHelper.targets.clear();

                        LoseCHStage.score = pointsTotal;
                        LoseCHStage.level = level;
                        
                        if(timeBar.getTimeLeft() <= 0L)
                        	fadeText.launchAndFreeze(App.context.getString(R.string.timeup), 1600);
                        
                        while (colonneExploded < nbColonnes) {
                            tabHelper.explodeColonneEnd(tabHelper.tabPerso, colonneExploded);
                            colonneExploded++;
                        }
                        
                        if (tabHelper.isExplodedPersoDeadExplode(tabHelper.persosExp)) {
                        	rideau.goDown(false);
                        }
                        
                        if (rideau.isDown) Game.setStage(App.GAME_MODE_LOSECHALLENGE);

                        return;
                    }

                    // Popup pass. A first-time flag shows its popup once, and only when Perso is
                    // not frozen. A cell marked needTuto forces its popup even when frozen,
                    // through the (flag && !freeze) || needTuto grouping.
                    for (int i = 0; i < nbColonnes; i++) {
                        for (int j = 0; j < nbLignes; j++) {

                            if (tutoEnabled) {
                            	
                                // A cell with no bonus and no malus that still needs a tutorial
                                // gets the generic text.
                                if (tabHelper.tabPerso[i][j].getBonus() == -1 && tabHelper.tabPerso[i][j].malusType == -1 && tabHelper.tabPerso[i][j].needTuto) {
                                    tutoBombMalus.allocate().setTuto(-1, -1, App.context.getString(R.string.tuto1));
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }

                                // Bonus 0 shows the bomb text, 1 the colour text, 2 the
                                // line/column text and 3 the chrono text. Further on, malus type 1
                                // shows the fatal text, 0 the locked text and 2 the rainbow text.
                                if ((firstTimeBomb && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) && tabHelper.tabPerso[i][j].getBonus() == 0) {
                                    if (tutoBombMalus.isFull())
                                        tutoBombMalus.clear();

                                    tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoBomb));

                                    firstTimeBomb = false;
                                    Game.setPrefBoolean("firstTimeBomb", firstTimeBomb);
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }

                                if ((firstTimeColor && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) && tabHelper.tabPerso[i][j].getBonus() == 1) {
                                    if (tutoBombMalus.isFull())
                                        tutoBombMalus.clear();

                                    tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoColor));

                                    firstTimeColor = false;
                                    Game.setPrefBoolean("firstTimeColor", firstTimeColor);
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }

                                if ((firstTimeLineColonne && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) && tabHelper.tabPerso[i][j].getBonus() == 2) {
                                    if (tutoBombMalus.isFull())
                                        tutoBombMalus.clear();

                                    tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoLineColonne));

                                    firstTimeLineColonne = false;
                                    Game.setPrefBoolean("firstTimeLineColonne", firstTimeLineColonne);
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }

                                if ((firstTimeChrono && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) && tabHelper.tabPerso[i][j].getBonus() == 3) {
                                    if (tutoBombMalus.isFull())
                                        tutoBombMalus.clear();

                                    tutoBombMalus.allocate().setTuto(3, -1, App.context.getString(R.string.tutoChrono));

                                    firstTimeChrono = false;
                                    Game.setPrefBoolean("firstTimeChrono", firstTimeChrono);
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }
                                
                                if ((firstTimeFatal && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) && tabHelper.tabPerso[i][j].malusType == 1) { // fatal tuto
                                    if (tutoBombMalus.isFull())
                                        tutoBombMalus.clear();

                                    tutoBombMalus.allocate().setTuto(-1, 1, App.context.getString(R.string.tutoFatal));

                                    firstTimeFatal = false;
                                    Game.setPrefBoolean("firstTimeFatal", firstTimeFatal);
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }
                                
                                if ((firstTimeLocked && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) && tabHelper.tabPerso[i][j].malusType == 0) {  // locked tuto
                                    if (tutoBombMalus.isFull())
                                        tutoBombMalus.clear();

                                    tutoBombMalus.allocate().setTuto(-1, 0, App.context.getString(R.string.tutoLocked));

                                    firstTimeLocked = false;
                                    Game.setPrefBoolean("firstTimeLocked", firstTimeLocked);
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }
                                
                                if ((firstTimeRainbow && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) && tabHelper.tabPerso[i][j].malusType == 2) {
                                    if (tutoBombMalus.isFull())
                                        tutoBombMalus.clear();

                                    tutoBombMalus.allocate().setTuto(-1, 2, App.context.getString(R.string.tutoRainbow));

                                    firstTimeRainbow = false;
                                    Game.setPrefBoolean("firstTimeRainbow", firstTimeRainbow);
                                    tabHelper.tabPerso[i][j].needTuto = false;
                                }
                            }

                            tabHelper.movementType = 0;

                            // A touched chrono bonus adds its own milliseconds, then the column
                            // fall and refill run. The return puts off the match scan until the
                            // next frame.
                            if (tabHelper.tabPerso[i][j].isTouched() && tabHelper.tabPerso[i][j].getBonus() == 3) {
                                tabHelper.tabPerso[i][j].setEnabled(false);
                                tabHelper.tabPerso[i][j].setTouched(false);
                                timeBar.addTime(tabHelper.tabPerso[i][j].nbMilisecAddedBonus);
                                if (!App.soundPlaying) {
                                    App.soundChrono.play();
                                    App.soundPlaying = true;
                                }
                                tabHelper.fall(tabHelper.tabPerso);
                                tabHelper.fill(tabHelper.tabPerso);
                                return;
                            }
                        }
                    }

                    // matchPerso fills the index lists and returns the number of matched cells.
                    // Objectives count down only when nothing moves and Perso is not frozen;
                    // otherwise the cells are removed without counting.
                    if (tabHelper.matchPerso(tabHelper.tabPerso, indexLignes, indexColonnes) >= 3) {

                        int nbObj = 0;
                        if (!tabHelper.itemMoving && !Perso.freeze) {
                            for (int i = 0; i < indexLignes.size(); i++) {

                                // nbObj counts the types that reach zero during this match. With
                                // two of type 2 left and three matched, the count goes 2 to 1,
                                // then 1 to 0 (nbObj becomes 1), and the third cell is skipped
                                // because the count is already 0.
                                if (tabHelper.tabPerso[indexColonnes.get(i)][indexLignes.get(i)].getType() >= 0 && tabHelper.tabPerso[indexColonnes.get(i)][indexLignes.get(i)].getType() < nbPersoType.length && nbPersoType[tabHelper.tabPerso[indexColonnes.get(i)][indexLignes.get(i)].getType()] > 0) {
                                    nbPersoType[tabHelper.tabPerso[indexColonnes.get(i)][indexLignes.get(i)].getType()]--;

                                    if (nbPersoType[tabHelper.tabPerso[indexColonnes.get(i)][indexLignes.get(i)].getType()] <= 0)
                                        nbObj++;
                                }

                            }
                        }
                        // Types must be read before this call, because it removes the matched
                        // cells.
                        tabHelper.removeMatches(tabHelper.tabPerso, indexLignes, indexColonnes);

                        if (nbObj > 0) {
                            pointsObjectiveSucceed = pointsTotal;
                            objectiveSuccess = true;
                        }

                        // Each completed type adds one chrono bonus, except on zone 1 levels 1 and
                        // 2.
                        for (int i = 0; i < nbObj; i++) {

                            if (zone != 1 || level >= 3)
                                tabHelper.bonusHelper.CreateBonusChrono(tabHelper.tabPerso, milisecAddedBonusChrono);

                        }

                        // Forces the possible moves to be counted again once the board settles.
                        tabHelper.nextMovesCalculated = false;

                    } else {
                        tabHelper.nbCombos = 0;
                    }

                    // Next moves are computed once per settled board, and a match clears
                    // nextMovesCalculated to force a new count.
                    if (!tabHelper.itemMoving && !Perso.freeze && !fadeText.enabled && !tabHelper.nextMovesCalculated) {
                        tabHelper.nextMoves(tabHelper.tabPerso, indexLignesHint, indexColonnesHint, indexMouvementHint);

                        tabHelper.nextMovesCalculated = true;
                    }

                    // The fatal countdown runs once per accepted swap, on the first settled frame.
                    // A cell reaching 0 explodes and ends the game; in IA mode it counts a retry
                    // and restarts the level through reset().
                    if (!tabHelper.itemMoving && !Perso.freeze && majMalus) {
                        majMalus = false;

                        for (int k = 0; k < nbColonnes; k++) {
                            for (int l = 0; l < nbLignes; l++) {
                                if (tabHelper.tabPerso[k][l].malusType == 1) {

                                    tabHelper.tabPerso[k][l].nbMovesLeftMalus--;

                                    if (tabHelper.tabPerso[k][l].nbMovesLeftMalus == 0) {
                                        tabHelper.tabPerso[k][l].setEnabled(false);
                                        tabHelper.explosionsFatal.allocate().setExplosionPerso(tabHelper.tabPerso[k][l]);

                                        if (!IA) {
                                            gameOver = true;
                                            fadeText.launchAndFreezeMulti(App.context.getString(R.string.gameover), 1600);
                                        } else {
                                            nbRetryIA++;
                                            reset();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A rainbow cell whose time has run out starts the splash and the rainbow
                    // paint for dureeMalusRainbow, then is removed and the board refills.
                    for (int k = 0; k < nbColonnes; k++) {
                        for (int l = 0; l < nbLignes; l++) {
                            if (tabHelper.tabPerso[k][l].malusType == 2) {

                                if (tabHelper.tabPerso[k][l].getNbMilisecLeftMalus() <= 0) {
                                    splash.launchSplash();

                                    Perso.setRainbowPaint(dureeMalusRainbow);

                                    tabHelper.tabPerso[k][l].setEnabled(false);

                                    tabHelper.fall(tabHelper.tabPerso);
                                    tabHelper.fill(tabHelper.tabPerso);

                                }
                            }
                        }
                    }

                    // With nbMovesMalusFatal at 10, the tenth counted swap places a fatal cell and
                    // the count restarts. Placement waits while a bonus is being created.
                    if (nbMovesSinceMalus >= nbMovesMalusFatal && !tabHelper.bonusHelper.bonusCreated) {                        
                        
                    	nbMovesSinceMalus = 0;
                    	malusHelper.fatalPersoRandom(tabHelper.tabPerso, nbLignes, nbColonnes, nbMovesMalus);
                    	
                    }

                    // With pointsMalusLocked at 1000 and a baseline of 0, a locked cell is placed
                    // when the display reads 1003. The baseline becomes 1003, so the next one
                    // comes at 2003.
                    if (pointsTotal - scoreLastMalus >= pointsMalusLocked && !tabHelper.bonusHelper.bonusCreated) {                        
                        
                    	scoreLastMalus = pointsTotal;
                    	malusHelper.lockedPersoRandom(tabHelper.tabPerso, nbLignes, nbColonnes);
                    }
                    
                    // Once the idle time exceeds nbSecHint seconds, a hint is shown and the clock
                    // restarts, so hints repeat at that interval.
                    if ( (Calendar.getInstance().getTimeInMillis() / 1000 - timestampLastTouched) > tabHelper.nbSecHint ) {

                        timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;
                        tabHelper.hint(tabHelper.tabPerso, indexColonnesHint, indexLignesHint);
                    }

                    for (int i = 0; i < nbColonnes; i++) {

                        for (int j = 0; j < nbLignes; j++)
                            tabHelper.tabPerso[i][j].onAction();
                    }

                    // A touched colour bonus with a touched neighbour removes every cell of the
                    // neighbour's type and scores them. The neighbours are checked in the order
                    // column+1, column-1, row+1, row-1, and the first touched one wins. With no
                    // touched neighbour and at least two items touched, the bonus is untouched.
                    for (int i = 0; i < nbColonnes; i++) {
                        for (int j = 0; j < nbLignes; j++) {
                            tabHelper.movementType = 0;

                            if (tabHelper.tabPerso[i][j].isTouched() && tabHelper.tabPerso[i][j].getBonus() == 1) {
                                timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;

                                if (i + 1 != nbColonnes && tabHelper.tabPerso[i + 1][j].isTouched()) {
                                    int nbItems = tabHelper.removeType(i, j, tabHelper.tabPerso[i + 1][j].getType(), tabHelper.tabPerso);
                                    tabHelper.points += ScoreHelper.getPointsNbItems(nbItems);
                                    timeBar.addTime(nbItems, time);
                                } else if (i - 1 >= 0 && tabHelper.tabPerso[i - 1][j].isTouched()) {
                                    int nbItems = tabHelper.removeType(i, j, tabHelper.tabPerso[i - 1][j].getType(), tabHelper.tabPerso);
                                    tabHelper.points += ScoreHelper.getPointsNbItems(nbItems);
                                    timeBar.addTime(nbItems, time);
                                } else if (j + 1 != nbLignes && tabHelper.tabPerso[i][j + 1].isTouched()) {
                                    int nbItems = tabHelper.removeType(i, j, tabHelper.tabPerso[i][j + 1].getType(), tabHelper.tabPerso);
                                    tabHelper.points += ScoreHelper.getPointsNbItems(nbItems);
                                    timeBar.addTime(nbItems, time);
                                } else if (j - 1 >= 0 && tabHelper.tabPerso[i][j - 1].isTouched()) {
                                    int nbItems = tabHelper.removeType(i, j, tabHelper.tabPerso[i][j - 1].getType(), tabHelper.tabPerso);
                                    tabHelper.points += ScoreHelper.getPointsNbItems(nbItems);
                                    timeBar.addTime(nbItems, time);
                                } else if (tabHelper.nbItemsTouched >= 2)
                                    tabHelper.tabPerso[i][j].setTouched(false);
                            }
                        }
                    }

                    // Swap pass for touched cells that are neither colour bonus nor locked. Only
                    // the column+1 and row+1 neighbours are checked, so each pair is handled from
                    // its lower-index cell. When both neighbours are touched, the row move (2)
                    // wins because it is assigned last.
                    for (int i = 0; i < nbColonnes; i++) {
                        for (int j = 0; j < nbLignes; j++) {
                            if (tabHelper.tabPerso[i][j].isTouched() && tabHelper.tabPerso[i][j].getBonus() != 1 && tabHelper.tabPerso[i][j].malusType != 0)
                            {
                                timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;

                                tabHelper.removeBadTouch(tabHelper.tabPerso, i, j);
                                tabHelper.movementType = 0;

                                if (i + 1 != nbColonnes && tabHelper.tabPerso[i + 1][j].isTouched() && tabHelper.tabPerso[i + 1][j].malusType != 0)
                                    tabHelper.movementType = 1;

                                if (j + 1 != nbLignes && tabHelper.tabPerso[i][j + 1].isTouched() && tabHelper.tabPerso[i][j + 1].malusType != 0)
                                    tabHelper.movementType = 2;

                                if (tabHelper.movementType != 0) {
                                    tabHelper.shakePerso(tabHelper.tabPerso, i, j, tabHelper.movementType);
                                    
                                    // A swap is made only with at most two touched items and a
                                    // match that willMatch confirms. Any other pair shakes, plays
                                    // the refusal sound and vibrates.
                                    if (tabHelper.nbItemsTouched <= 2 && tabHelper.willMatch(tabHelper.tabPerso, i, j, tabHelper.movementType)) {
                                        tabHelper.movePerso(tabHelper.movementType, i, j, tabHelper.tabPerso);
                                        nbMovesSinceMalus++;
                                        majMalus = true;
                                    } else {
                                        App.soundNo.playMulti();
                                        VibrateHelper.vibrate();
                                    }
                                }
                            }
                        }
                    }

                    if (!rideau.isMoving || !rideau.isDown) {
                        malusHelper.targets.onAction();
                    }

                    // One rainbow cell per completed objective, placed once the score is 1000
                    // above its value at completion. Completing at 4200 places it when pointsTotal
                    // reaches 5200, provided more than 30 ms remain on the timer.
                    if ( timeBar.getTimeLeft() > 30 && objectiveSuccess && pointsTotal - pointsObjectiveSucceed >= 1000 && !tabHelper.bonusHelper.bonusCreated) {

                        malusHelper.rainbowPersoRandom(tabHelper.tabPerso, nbLignes, nbColonnes, timeleftMalusRainbow);
                        objectiveSuccess = false;
                        pointsObjectiveSucceed = 0;
                    }


                    // The automated player acts only on a settled board with hints available, no
                    // effect running, fewer than two items touched, and Perso neither frozen nor
                    // blocked.
                    if (tabHelper.nbItemsTouched < 2 && tabHelper.nextMovesCalculated && IA && !tabHelper.itemMoving && indexColonnesHint.size() > 0 && tabHelper.isExplodedExplosion(tabHelper.explosions) && tabHelper.isExplodedPersoDeadChallenge(tabHelper.persosChallenge) && tabHelper.isExplodedPersoDeadExplode(tabHelper.persosExp) && tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross) && tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor) && !Perso.freeze && !Perso.noTouch) {

                        boolean nextLevel = true;
                        boolean nextMalus = false;

                        boolean moveChosen = false;

                        nbMovesIA++;
                        // Advances to the next level, or to the victory stage after the zone's
                        // last level, when retries reach 10 or when column 1 of the level row is
                        // not 450000.
                        if (nbRetryIA >= 10 || Zones.zones[zone - 1][level - 1][1] != 450000) {
                            nbRetryIA = 0;

                            if (level < Zones.zones[zone - 1].length) {
                                level++;
                                reset();
                            } else {
                                VictoryStage.zone = zone;
                                Game.setStage(App.GAME_MODE_VICTORY);
                            }
                        }

                        // When every objective is met, the timing is written once and the frame
                        // ends here.
                        for (int k = 0; k < nbPersoType.length; k++) {
                            if (nbPersoType[k] > 0) {
                                nextLevel = false;
                            }
                        }

                        if (nextLevel) {
                            if (!logged) {

                                LevelWriterIA.regenerateZonesLevelWithTime((Calendar.getInstance().getTimeInMillis() - timeBeginning) * 3, zone - 1, level - 1);
                                logged = true;

                            }

                            return;
                        }

                        // First choice is to swap a fatal malus cell that will make a match;
                        // failing that, touch a type 7 with a neighbour, else a type 9. A break
                        // only leaves the row loop, so the !moveChosen checks stop the outer loop
                        // from touching more cells.
                        for (int i = 0; i < nbColonnes; i++) {
                            for (int j = 0; j < nbLignes; j++) {
                                if (tabHelper.tabPerso[i][j].malusType == 1 && !moveChosen) {

                                    if (i + 1 < nbColonnes && !moveChosen && tabHelper.willMatch(tabHelper.tabPerso, i, j, 1)) {
                                        tabHelper.tabPerso[i][j].setTouched(true);
                                        tabHelper.tabPerso[i + 1][j].setTouched(true);
                                        moveChosen = true;
                                        break;
                                    } else if (j + 1 < nbLignes && !moveChosen && tabHelper.willMatch(tabHelper.tabPerso, i, j, 2)) {
                                        tabHelper.tabPerso[i][j].setTouched(true);
                                        tabHelper.tabPerso[i][j + 1].setTouched(true);
                                        moveChosen = true;
                                        break;
                                    }

                                } else if (tabHelper.tabPerso[i][j].getType() == 7 && !moveChosen) {
                                    // For type 7, the column+1 or column-1 neighbour is touched.
                                    // The row neighbours are used only when neither exists, which
                                    // means a board one column wide.
                                    tabHelper.tabPerso[i][j].setTouched(true);

                                    if (i + 1 < nbColonnes) {
                                        tabHelper.tabPerso[i + 1][j].setTouched(true);
                                        moveChosen = true;
                                    } else if (i - 1 >= 0 && !moveChosen) {
                                        tabHelper.tabPerso[i - 1][j].setTouched(true);
                                        moveChosen = true;
                                    }

                                    if (j + 1 < nbLignes && !moveChosen) {
                                        tabHelper.tabPerso[i][j + 1].setTouched(true);
                                        moveChosen = true;
                                        break;
                                    } else if (j - 1 >= 0 && !moveChosen) {
                                        tabHelper.tabPerso[i][j - 1].setTouched(true);
                                        moveChosen = true;
                                    }
                                    break;
                                } else if (tabHelper.tabPerso[i][j].getType() == 9 && !moveChosen) {
                                    // For type 9, only that cell is touched.
                                    tabHelper.tabPerso[i][j].setTouched(true);
                                    moveChosen = true;
                                    break;
                                }

                            }
                        }

                        // With no earlier choice, the player looks for a hinted swap whose column
                        // or row path reaches a fatal malus cell, and touches that pair.
                        if (!moveChosen) {
                            for (int i = 0; i < indexColonnesHint.size(); i++) {
                                nextMalus = false;

                                if (indexMouvementHint.get(i) == 1 && !nextMalus) {

                                    for (int j = indexColonnesHint.get(i); j < nbColonnes; j++) {
                                        if (tabHelper.tabPerso[j][indexLignesHint.get(i)].malusType == 1) {
                                            nextMalus = true;
                                            for (int k = j; k > i; k--) {
                                                if (tabHelper.tabPerso[j][indexLignesHint.get(i)].getType() != tabHelper.tabPerso[k][indexLignesHint.get(i)].getType()) {
                                                    nextMalus = false;
                                                    break;
                                                }
                                            }
                                        }

                                        if (nextMalus) {
                                            tabHelper.tabPerso[indexColonnesHint.get(i)][indexLignesHint.get(i)].setTouched(true);
                                            tabHelper.tabPerso[indexColonnesHint.get(i) + 1][indexLignesHint.get(i)].setTouched(true);
                                            moveChosen = true;
                                        }

                                        if (nextMalus)
                                            break;
                                    }
                                } else if (indexMouvementHint.get(i) == 2 && !nextMalus) {

                                    for (int j = indexLignesHint.get(i); j < nbLignes; j++) {
                                        if (tabHelper.tabPerso[indexColonnesHint.get(i)][j].malusType == 1 && tabHelper.tabPerso[indexColonnesHint.get(i)][j].getType() == tabHelper.tabPerso[indexColonnesHint.get(i)][indexLignesHint.get(i)].getType()) {
                                            nextMalus = true;
                                            for (int k = j; k > i; k--) {
                                                if (tabHelper.tabPerso[indexColonnesHint.get(i)][j].getType() != tabHelper.tabPerso[indexColonnesHint.get(i)][k].getType()) {
                                                    nextMalus = false;
                                                    break;
                                                }
                                            }
                                        }

                                        if (nextMalus) {
                                            tabHelper.tabPerso[indexColonnesHint.get(i)][indexLignesHint.get(i)].setTouched(true);
                                            tabHelper.tabPerso[indexColonnesHint.get(i)][indexLignesHint.get(i) + 1].setTouched(true);
                                            moveChosen = true;
                                        }

                                        if (nextMalus)
                                            break;
                                    }
                                }

                                if (nextMalus)
                                    break;
                            }

                            // Otherwise a random hint is used. The entry check guarantees at least
                            // one, so with 4 hints the index falls between 0 and 3.
                            if (!moveChosen) {
                                int index = (int) (Math.random() * indexColonnesHint.size());

                                tabHelper.tabPerso[indexColonnesHint.get(index)][indexLignesHint.get(index)].setTouched(true);

                                if (indexMouvementHint.get(index) == 1 && !moveChosen) {
                                    tabHelper.tabPerso[indexColonnesHint.get(index) + 1][indexLignesHint.get(index)].setTouched(true);
                                    moveChosen = true;
                                }
                                if (indexMouvementHint.get(index) == 2 && !moveChosen) {
                                    tabHelper.tabPerso[indexColonnesHint.get(index)][indexLignesHint.get(index) + 1].setTouched(true);
                                }

                            }

                        }

                    }

                    
                    
                    // Splash and popups update after input, so popups raised this frame are
                    // advanced in the same frame.
                    splash.onAction();

                    if(tutoEnabled) tutoBombMalus.onAction();

                    // While a level tutorial is ready, the timer is frozen and refilled to timeMax
                    // each frame, and touch is blocked. When the tutorial closes, both are
                    // released.
                    if (level == 1 && zone == 1) {
                        tutoL.onAction();

                        if (tutoL.isReady()) {
                            timeBar.freeze = true;
                            timeBar.setTimeMax(timeMax);
                            Perso.noTouch = true;
                        } else {
                            Perso.noTouch = false;
                            timeBar.freeze = false;
                        }
                    }

                    if (level == 2 && zone == 1) {
                        tutoC.onAction();

                        if (tutoC.isReady()) {
                            timeBar.freeze = true;
                            timeBar.setTimeMax(timeMax);

                            Perso.noTouch = true;
                        } else {
                            Perso.noTouch = false;
                            timeBar.freeze = false;
                        }
                    }

                    if (level == 3 && zone == 1) {
                        tutoB.onAction();

                        if (tutoB.isReady()) {
                            timeBar.freeze = true;
                            timeBar.setTimeMax(timeMax);

                            Perso.noTouch = true;
                        } else {
                            Perso.noTouch = false;
                            timeBar.freeze = false;
                        }
                    }

                    // A level is done only when every objective count is at or below zero. An
                    // empty count list leaves it true.
                    levelDone = true;

                    for (int i = 0; i < nbPersoType.length; i++) {
                        if (nbPersoType[i] > 0) {
                            levelDone = false;
                        }
                    }

                }
            }
        }
    }

    /**
     * Draws in back-to-front order: background, low-time flash, grid, effect pools, curtain,
     * header with score and level, objective bar, bottom bar, pause button, timer, challenge
     * cells, fade text, splash, popups and tutorials. Later calls appear on top.
     */
    @Override
    public void onRender()
    {
        Game.drawBitmap(background, 0,0, (int)(320 * Game.getMultiplier()), Game.getBufferHeight());

        // Flash windows are exclusive at both ends and get closer as time runs out. They come 1000
        // ms apart from 15000 down to 10000, 500 ms apart down to 5000, then 200 ms apart with 100
        // ms width. With 9400 ms left, the 9300–9500 window draws the red layer.
        if (timeBar.getTimeLeft() < 20000 && timeBar.getTimeLeft() > 19800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 15000 && timeBar.getTimeLeft() > 14800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 14000 && timeBar.getTimeLeft() > 13800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 13000 && timeBar.getTimeLeft() > 12800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 12000 && timeBar.getTimeLeft() > 11800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 11000 && timeBar.getTimeLeft() > 10800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 10000 && timeBar.getTimeLeft() > 9800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 9500 && timeBar.getTimeLeft() > 9300) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 9000 && timeBar.getTimeLeft() > 8800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 8500 && timeBar.getTimeLeft() > 8300) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 8000 && timeBar.getTimeLeft() > 7800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 7500 && timeBar.getTimeLeft() > 7300) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 7000 && timeBar.getTimeLeft() > 6800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 6500 && timeBar.getTimeLeft() > 6300) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 6000 && timeBar.getTimeLeft() > 5800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 5500 && timeBar.getTimeLeft() > 5300) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 5000 && timeBar.getTimeLeft() > 4800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 4700 && timeBar.getTimeLeft() > 4600) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 4500 && timeBar.getTimeLeft() > 4400) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 4300 && timeBar.getTimeLeft() > 4200) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 4100 && timeBar.getTimeLeft() > 4000) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 3900 && timeBar.getTimeLeft() > 3800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 3700 && timeBar.getTimeLeft() > 3600) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 3500 && timeBar.getTimeLeft() > 3400) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 3300 && timeBar.getTimeLeft() > 3200) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 3100 && timeBar.getTimeLeft() > 3000) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 2900 && timeBar.getTimeLeft() > 2800) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 2700 && timeBar.getTimeLeft() > 2600) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 2500 && timeBar.getTimeLeft() > 2400) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 2300 && timeBar.getTimeLeft() > 2200) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 2100 && timeBar.getTimeLeft() > 2000) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 2000 && timeBar.getTimeLeft() > 1900) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 1800 && timeBar.getTimeLeft() > 1700) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 1600 && timeBar.getTimeLeft() > 1500) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 1400 && timeBar.getTimeLeft() > 1300) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 1200 && timeBar.getTimeLeft() > 1100) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 1000 && timeBar.getTimeLeft() > 900) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 800 && timeBar.getTimeLeft() > 700) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 600 && timeBar.getTimeLeft() > 500) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 400 && timeBar.getTimeLeft() > 300) Game.drawPaint(redBack);
        if (timeBar.getTimeLeft() < 200 && timeBar.getTimeLeft() > 100) Game.drawPaint(redBack);

        // The grid is hidden while a level tutorial is ready or the curtain is down.
        if (!tutoL.isReady() && !tutoC.isReady() && !tutoB.isReady() && !rideau.isDown) {
            for (int i = 0; i < nbColonnes; i++) {
                for (int j = 0; j < nbLignes; j++) {
                    tabHelper.tabPerso[i][j].onRender();
                }
            }
        }

        tabHelper.persosExp.onRender();

        tabHelper.bonusHelper.persos.onRender();
        tabHelper.explosions.onRender();

        tabHelper.arrowDown.onRender();
        tabHelper.arrowRight.onRender();
        tabHelper.arrowUp.onRender();
        tabHelper.arrowLeft.onRender();

        tabHelper.explosionsCross.onRender();
        tabHelper.explosionsColor.onRender();
        tabHelper.explosionsFatal.onRender();

        malusHelper.targets.onRender();

        rideau.onRender();

        // The curtain's top edge is drawn only while the curtain is not enabled.
        if(!rideau.enabled) Game.drawBitmap(curtainTop, 0, (int)(80 * Game.getMultiplier()), (int)(320 * Game.getMultiplier()), (int)(12 * Game.getMultiplier()));

        Game.drawBitmap(top, 0, 0, (int) (320 * Game.getMultiplier()), (int) (91 * Game.getMultiplier()));
        Game.drawBitmap(levelBack, (int) (10 * Game.getMultiplier()), (int)(5 * Game.getMultiplier()), (int) ( 146 * Game.getMultiplier()), (int) (20 * Game.getMultiplier()));
        Game.drawBitmap(scoreBack, (int)(166 * Game.getMultiplier()), (int)(5 * Game.getMultiplier()), (int) ( 146 * Game.getMultiplier()), (int) (20 * Game.getMultiplier()));
        
        // Right-aligned at 305 units, so the score grows leftward from the right edge.
        Game.drawText(String.valueOf(pointsTotal),(int) ((320 - 15) * Game.getMultiplier()), (int) (20 * Game.getMultiplier()), pScore);
        Game.drawText(App.context.getResources().getString(R.string.level).toUpperCase() + " " + String.valueOf(level),(int) (14 * Game.getMultiplier()), (int) (20 * Game.getMultiplier()), levelP);
        
        // The objective bar is hidden during the line and column tutorials. Icon i is drawn at 40
        // + 34i units with its count right-aligned at 65 + 34i, so icon 2 sits at 108 and its
        // count ends at 133.
        if(!tutoL.isReady() && !tutoC.isReady()) {
        	for ( int i = 0; i < indexesPersoBar.length; i++ ) {
        		
        		if(nbPersoType[i] > 0) {
        			Game.drawBitmap(persoBar[i], (int) ((40 * Game.getMultiplier()) + (int) ( (34 * i) * Game.getMultiplier() ) ), (int) (26 * Game.getMultiplier()));
        		} else {
        			Game.drawBitmap(persoBar[i], (int) ((40 * Game.getMultiplier()) + (int) ( (34 * i) * Game.getMultiplier() ) ), (int) (26 * Game.getMultiplier()), pAlpha);
        		}
        		
        		// setColor also sets the alpha from the colour, so black restores full opacity.
        		// The grey count then has its alpha lowered to match the dimmed icon.
        		if(nbPersoType[i] > 0) pPersoNb.setColor(Color.BLACK);
        		else {
        			pPersoNb.setColor(Color.GRAY);
        			pPersoNb.setAlpha(pAlpha.getAlpha());
        		}
        		
        		Game.drawText(String.valueOf(nbPersoType[i]),(int) ((65 * Game.getMultiplier()) + (int) ( (34 * i) * Game.getMultiplier()) ),(int) (40 * Game.getMultiplier()), pPersoNb);
        		
        	}
        }
        
        Game.drawBitmap(bottom, 0, (int) (Game.getBufferHeight() - 56 * Game.getMultiplier()), (int) (320 * Game.getMultiplier()), (int) (56 * Game.getMultiplier()));

        pause.onRender();
        timeBar.onRender();

        // Challenge cells are drawn only when the game is not paused and the curtain is up and
        // still.
        if (!Game.paused && !rideau.isDown && !rideau.isMoving) {
            tabHelper.persosChallenge.onRender();
            tabHelper.bonusHelper.persosChallenge.onRender();
        }

        fadeText.onRender();

        splash.onRender();

        if(tutoEnabled) tutoBombMalus.onRender();

        if (level == 1 && zone == 1) {
            tutoL.onRender();
        }

        if (level == 2 && zone == 1) {
            tutoC.onRender();
        }

        if (level == 3 && zone == 1) {
            tutoB.onRender();
        }
    }

    /**
     * Back first closes the popups when tips are on and a popup is showing. With a tutorial or the
     * pause panel showing, it raises the curtain only when no tutorial is ready and the curtain is
     * still, which leaves the pause panel as the only case. Otherwise it opens the pause curtain.
     */
    @Override
    public void onBackButton()
    {
        if(!isDisabledTutos(tutoBombMalus) && this.tutoEnabled)
        	tutoBombMalus.clear();
        else if (tutoL.isReady() || rideau.layoutPauseEx.isReady() || tutoC.isReady() || tutoB.isReady()) {
            if (!tutoL.isReady())
              if ( !rideau.isMoving && !tutoC.isReady() && !tutoB.isReady() )
            		rideau.goUP();
        } else rideau.goDown(true);
    }

    @Override
    public void onLeave()
    {
        super.onLeave();
        // Restores the normal rate, which IA mode had raised to fastest.
        Game.setRate(GameRate.fast);
    }
    
    /**
     * Returns true when none of the first total popups is ready, and also for an empty pool.
     * Callers treat true as "no popup on screen".
     */
    public static boolean isDisabledTutos(GameArray<LayoutTutoBombMalusEx> tutoBombMalus) {
    	
    	boolean res = true;
    	
    	for(int i = 0; i < tutoBombMalus.total; i++) if(tutoBombMalus.array[i].isReady()) res = false;
    	
    	return(res);
    	
    }

}
