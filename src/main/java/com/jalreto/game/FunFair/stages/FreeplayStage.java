/*
 * Runs the free-play mode of a match-three game on an 8 by 8 board. onInitialize builds the
 * widgets, paints and helpers once, and reset starts a new run. onEnter prepares each level,
 * onAction advances one frame of logic, and onRender draws it. The level, score, board helper,
 * malus helper, rideau and fade text are static, so they outlive stage instances; reset uses
 * fadeText, so onInitialize must have run before it. A level is won when points earned in it reach
 * scoreBase plus scoreAdd for each level above the first. A fatal bomb whose move counter reaches
 * zero ends the run: the best level and score are saved and play moves to the lose stage.
 */
package com.jalreto.game.FunFair.stages;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.bars.ScoreBar;
import com.jalreto.game.FunFair.helpers.MalusHelper;
import com.jalreto.game.FunFair.helpers.ScoreHelper;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.helpers.VibrateHelper;
import com.jalreto.game.FunFair.items.FadeText;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoBombMalusEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.stages.lose.LoseFPStage;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameArray;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;

import java.util.ArrayList;
import java.util.Calendar;

public final class FreeplayStage extends GameStage {

	/**
	 * Starting value of Perso.higher, which is raised to 5, 6 and 7 when levels 3, 5 and 7 are
	 * reached.
	 */
	public static final int nbDifferentPerso = 4;
	/**
	 * Board size, shared by the TabHelper constructor and every board loop in this class.
	 */
	public static final int nbColonnes = 8;
	public static final int nbLignes = 8;

	/**
	 * Recreated by reset; its targets are updated in onAction and drawn in onRender.
	 */
	private static MalusHelper malusHelper;

	/**
	 * The pointsTotal value when the last locked piece was placed; another one is placed once
	 * pointsTotal is pointsMalusLocked above it.
	 */
	private static int scoreLastMalus = 0;
	
	private static int level = 1;
	/**
	 * tabHelper.points at the start of the current level; pointsLevel is pointsTotal minus this
	 * value.
	 */
	private static int pointsPreviousLevel;

	private static TabHelper tabHelper;

	public GameArray<LayoutTutoBombMalusEx> tutoBombMalus;
	
	/**
	 * Displayed score, eased toward tabHelper.points each frame and capped at 999999999.
	 */
	private static int pointsTotal = 0;
	/**
	 * Loaded from preferences in onEnter, then cleared and saved once the matching tutorial has
	 * been shown.
	 */
	private boolean firstTimeColor, firstTimeBomb, firstTimeLineColonne,
			firstTimeLocked, firstTimeFatal;
	/**
	 * Filled by matchPerso and consumed by removeMatches in the same frame.
	 */
	private ArrayList<Integer> indexColonnes;
	private ArrayList<Integer> indexLignes;
	public boolean gameOver;
    public boolean majMalus;
    public int colonneExploded;
    private Bitmap top;
	private Bitmap bottom;
	private Button pause;
	private Bitmap scoreBack;
	private Bitmap levelBack;
	private Paint levelP;
	/**
	 * Filled by nextMoves and noMoreMoves, and read by hint.
	 */
	private ArrayList<Integer> indexColonnesHint;
	private ArrayList<Integer> indexLignesHint;
	private ArrayList<Integer> indexMouvementHint;
	private Paint pScore;
	/**
	 * Points earned in this level; compared with scoreMaxLevel both to end the level and to block
	 * touches.
	 */
	private int pointsLevel;
	private static Rideau rideau;

	/**
	 * Time in whole seconds; a hint is shown when more than 7 seconds pass without a touch.
	 */
	long timestampLastTouched;

	final int scoreBase = 3000; // Nombre de points de départ pour le niveau 1
	final int scoreAdd = 500; // Nombre de points ajouté à chaque niveau
	// suivant

	int scoreMaxLevel; // Score à atteindre ce niveau ci

	private static FadeText fadeText;
	private ScoreBar scoreBar;
	private Bitmap curtainTop;
	private Bitmap background;

    public int pointsMalusLocked = 2000; // 2000: un perso bloqué de plus tous les 2000 points
	public int nbMovesMalusFatal = 20; // 20: une bombe de plus tous les 20 mouvements
	public int nbMovesMalus = 10; // 10: 10 mvt avt que la bombe pete
	/**
	 * Counts valid swaps since the last fatal bomb; reset to zero on each level entry, on reset
	 * and when a bomb is placed.
	 */
	public static int nbMovesSinceMalus;
	/**
	 * Read from the "tutoEnabled" preference in onEnter and toggled from the pause panel.
	 */
	private boolean tutoEnabled;

	@Override
	public void onInitialize() {
		// Positions are given on a 320-wide base layout and scaled by Game.getMultiplier, as
		// everywhere in this stage.
		pause = new Button();
		pause.setNinePatch(false);
		pause.setBackgrounds(Game.getBitmap(34), null, null, null);
		pause.setX(280f * Game.getMultiplier());
		pause.setY(2f * Game.getMultiplier());
		pause.setW((int) (30f * Game.getMultiplier()));
		pause.setH((int) (31f * Game.getMultiplier()));

		indexColonnes = new ArrayList<Integer>();
		indexLignes = new ArrayList<Integer>();
		indexColonnesHint = new ArrayList<Integer>();
		indexLignesHint = new ArrayList<Integer>();
		indexMouvementHint = new ArrayList<Integer>();

		// Pool of 10 tutorial panels; allocate hands out a slot, and a full pool is cleared before
		// reuse.
		tutoBombMalus = new GameArray<LayoutTutoBombMalusEx>(10){
			@Override
			public LayoutTutoBombMalusEx createObject() {
				return new LayoutTutoBombMalusEx();
			}
			@Override
			public LayoutTutoBombMalusEx[] createArray(int length) {
				return new LayoutTutoBombMalusEx[length];
			}
		};

		fadeText = new FadeText();

		rideau = new Rideau();
		Perso.higher = nbDifferentPerso;

		tabHelper = new TabHelper(nbColonnes, nbLignes);

		scoreBar = new ScoreBar();

		pScore = new Paint();
		pScore.setStrokeWidth(5);
		pScore.setColor(Color.WHITE);
		pScore.setTextSize(24 * Game.getMultiplier());
		pScore.setTextAlign(Align.RIGHT);
		pScore.setTypeface(App.scoreFont);

		levelP = new Paint();
		levelP.setStrokeWidth(5);
		levelP.setColor(Color.WHITE);
		levelP.setTextSize(24 * Game.getMultiplier());
		levelP.setTextAlign(Align.LEFT);
		levelP.setTypeface(App.scoreFont);

		bottom = Game.getBitmap(24);
		top = Game.getBitmap(25);
		scoreBack = Game.getBitmap(2);
		levelBack = Game.getBitmap(2);
		curtainTop = Game.getBitmap(1);
		background = Game.getBitmap(28);

		malusHelper = new MalusHelper();
	}

	/**
	 * Starts a fresh run with new random seeds, fresh helpers, level 1 and zero points. It is
	 * static so the quit path can call it before switching stage. The instance fields
	 * nbMovesMalus, nbMovesMalusFatal and pointsMalusLocked are not touched here.
	 */
	public static void reset() {

		TabHelper.seed1 = (int) (Math.random() * 100);
		TabHelper.seed2 = (int) (Math.random() * 1000000);

		rideau = new Rideau();
		malusHelper = new MalusHelper();
		Perso.higher = nbDifferentPerso;
		tabHelper = new TabHelper(nbColonnes, nbLignes);

		level = 1;
		tabHelper.points = 0;
		tabHelper.nbCombos = 0;
		pointsTotal = 0;
		nbMovesSinceMalus = 0;
		fadeText.launchAndFreezeMulti(App.context.getString(R.string.go), 1700);

		scoreLastMalus = 0;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		App.stopped = false;
		GoogleAnalytics.trackAndDispatch("FreePlay/Start/Level/" + modCommon.int2String000(level));
		// Appel pour la première fois
		firstTimeBomb = Game.getPrefBoolean("firstTimeBomb", true);
		firstTimeColor = Game.getPrefBoolean("firstTimeColor", true);
		firstTimeLineColonne = Game
				.getPrefBoolean("firstTimeLineColonne", true);
		firstTimeLocked = Game.getPrefBoolean("firstTimeLocked", true);
		firstTimeFatal = Game.getPrefBoolean("firstTimeFatal", true);

		tabHelper.nbCombos = 0;
		// Uses the helper's real points, not the eased pointsTotal, as the level baseline.
		pointsPreviousLevel = tabHelper.points;

		timestampLastTouched = (Calendar.getInstance().getTimeInMillis()) / 1000;

		// For example, level 1 needs 3000 points and level 4 needs 3000 + 3 × 500 = 4500.
		scoreMaxLevel = scoreBase + (level - 1) * scoreAdd;
		scoreBar.setScoreMax(scoreMaxLevel);

		// The locked-piece countdown restarts from this level's baseline.
		scoreLastMalus = pointsPreviousLevel;
		nbMovesSinceMalus = 0;
		
		Game.showBanner();

		// Both tracks are stopped here; onAction restarts the in-game music when music is enabled.
		if (App.musicInGame.isPlaying())
			App.musicInGame.stop();
		if (App.musicMain.isPlaying())
			App.musicMain.stop();

		gameOver = false;
		colonneExploded = 0;
		majMalus = false;
		malusHelper.targets.clear();
		Perso.noTouch = false;
		Perso.painted = false;
		tutoEnabled = Game.getPreferences().getBoolean("tutoEnabled", true); 
		// If no tutorial panel is showing, the leftover pool is cleared.
		if(isDisabledTutos(tutoBombMalus))
			tutoBombMalus.clear();
	}

	@Override
	public boolean enterOnResume() {
		return false;
	}

	@Override
	public void onAction() {

		App.soundPlaying = false;
		if(!tutoEnabled && tutoBombMalus.getSize()>0) {
			tutoBombMalus.clear();
		}
		if (pointsTotal >= 999999998) pointsTotal = 999999999;
		if (tabHelper.points >= 999999998) tabHelper.points = 999999999;
		
		if (Game.getMusicEnable()) {
			if (!App.musicInGame.isPlaying() && !Game.paused && !App.stopped) {
				App.musicInGame.play();
			}
		}

		if (!Game.getMusicEnable()) {
			if (App.musicInGame.isPlaying()) {
				App.musicInGame.stop();
			}
		}

		fadeText.onAction();

		// Pieces stay frozen while any removal or explosion is still running, a tutorial is open,
		// or the rideau is moving or down. A frozen board blocks touches and malus updates further
		// down.
		if (tabHelper.bonusHelper.isDisabledPersoDeadMoving() && tabHelper.isExplodedExplosion(tabHelper.explosions) &&
				tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross) && isDisabledTutos(tutoBombMalus) &&
				tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal) && tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor) && !rideau.isMoving && !rideau.isDown) {
			Perso.freeze = false;
		} else {
			Perso.freeze = true;
		}

		// The checks run in rising order, so a chain of 4 combos launches "good", then "great",
		// then "excellent" in the same frame.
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

		if (pointsTotal<999999999) ScoreHelper.setScoreBarPoints(scoreBar, pointsLevel);

		// The rideau is fully down after a level-up with no pause panel. A new board is built that
		// carries pointsTotal as its points, and the rideau is raised.
		if (rideau.isDown && !rideau.isMoving && !rideau.layoutPauseEx.isReady() && !rideau.pause) {
			tabHelper = new TabHelper(nbColonnes, nbLignes);
			tabHelper.points = pointsTotal;
			rideau.goUP();
		}

		// With no moves left, noMoreMoves moves the pieces away. The message shows while the first
		// piece's target x is below base 430. A new board slides in once that piece is exactly at
		// base x 380, beyond the 320-wide screen.
		if (tabHelper.nextMovesCalculated) {
			if (tabHelper.nbMoves <= 0 && !tabHelper.itemMoving) {
				tabHelper.noMoreMoves(tabHelper.tabPerso, indexLignesHint,
						indexColonnesHint, indexMouvementHint);
				if(tabHelper.tabPerso[0][0].newX<(380 * Game.getMultiplier()) + (50* Game.getMultiplier()))
					fadeText.launchAndFreeze(App.context.getString(R.string.nomoremoves), 2500);
				if(tabHelper.tabPerso[0][0].x==(380 * Game.getMultiplier()) ) {
					tabHelper.createPersosWithTransition();
					Perso.noTouch = false;
					tabHelper.nextMoves(tabHelper.tabPerso, indexLignesHint,
							indexColonnesHint, indexMouvementHint);
				}
			}	


		}

		// The level ends only when the goal is reached, the score bar has flashed, and nothing is
		// moving, exploding or fading.
		if (scoreMaxLevel <= pointsLevel && !tabHelper.itemMoving
				&& scoreBar.hasFlashed
				&& tabHelper.isExplodedPersoDead(tabHelper.persos)
				&& tabHelper.isExplodedPersoDeadExplode(tabHelper.persosExp)
				&& tabHelper.bonusHelper.isDisabledPersoDeadMoving()
				&& tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor)
				&& tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross)
				&& tabHelper.isExplodedExplosion(tabHelper.explosions)
				&& tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal)
				&& !fadeText.displayed)
		{
					
			if (!App.soundPlaying) {
				App.soundCrowd.play();
				App.soundPlaying = true;
			}

			// false marks a level transition; goDown(true) is used for pausing.
			rideau.goDown(false);

			// Next Level

			level++;

			fadeText.launchAndFreezeMulti(App.context.getString(R.string.level)
					+ " " + String.valueOf(level), 1200);

			tabHelper.nbCombos = 0;

			if (level == 3)
				Perso.higher = 5;
			if (level == 5)
				Perso.higher = 6;
			if (level == 7)
				Perso.higher = 7;
			
			// These take effect once the new level is above 5, 7 or 3. nbMovesMalus goes from 10
			// down to at least 4, and nbMovesMalusFatal from 20 down to at least 3.
			// pointsMalusLocked drops from 2000 by 200 per level until it reaches 200, then by 10
			// down to 80.
			if (level>5 && nbMovesMalus>4)
				nbMovesMalus--;
			if (level>7 && nbMovesMalusFatal>3)
				nbMovesMalusFatal--;
			
			if (level>3 && pointsMalusLocked >200)
				pointsMalusLocked -= 200;
			else if (level>3 && pointsMalusLocked>80) 
				pointsMalusLocked -= 10;



			// Re-entering sets the new goal and takes the current tabHelper.points as the new
			// baseline.
			onEnter();
		}

		// Computed from last frame's pointsTotal, before this frame's easing.
		pointsLevel = pointsTotal - pointsPreviousLevel;
		// The display rises by 10 per frame while the gap is at least 10, then by 1. For example,
		// 100 toward 135 gives 110, 120, 130, then 131 up to 135. It falls by 20 per frame, then
		// by 1.
		if (pointsTotal + 10 <= tabHelper.points) {
			pointsTotal = pointsTotal + 10;
		} else if (pointsTotal < tabHelper.points)
			pointsTotal = pointsTotal + 1;
		if (pointsTotal - 20 >= tabHelper.points) {
			pointsTotal = pointsTotal - 20;
		} else if (pointsTotal > tabHelper.points)
			pointsTotal = pointsTotal - 1;

		rideau.onAction();
		scoreBar.onAction();

		pause.onAction();

		// Losing focus or an engine pause lowers the rideau as a pause screen, unless a tutorial
		// is open.
		if ((Game.paused || App.stopped) && isDisabledTutos(tutoBombMalus)) {
			rideau.goDown(true);
			if(rideau.isDown)
				App.stopped = false;
		} else {
			App.stopped = false;

			// The pause button toggles the panel, but only raises it when the rideau is not
			// moving.
			if (pause.onClick) {
				if (!rideau.layoutPauseEx.isReady()) {
					rideau.goDown(true);
				} else if (!rideau.isMoving) {
					rideau.goUP();
				}
			}

			if (rideau.isDown) {
				pause.setBackgrounds(Game.getBitmap(35), null, null, null);
			} else {
				pause.setBackgrounds(Game.getBitmap(34), null, null, null);
			}

			// While the pause panel is up, the icons mirror the current settings and each button
			// applies its toggle in the same frame.
			if (rideau.layoutPauseEx.isReady()) {
				if (Game.getMusicEnable()) {
					rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(33), null, null, null);
				} else {
					rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(32), null, null, null);
				}

				if (Game.getSoundEnable()) {
					rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(39), null, null, null);
				} else {
					rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(38), null, null, null);
				}

				if (rideau.layoutPauseEx.BTN_MUSIC.onClick) {
					Game.setMusicEnable(!Game.getMusicEnable());
					GoogleAnalytics.trackAndDispatch("FreePlay/Pause/Music/" + Game.getMusicEnable());
				}
				if (rideau.layoutPauseEx.BTN_SOUND.onClick) {
					Game.setSoundEnable(!Game.getSoundEnable());
					GoogleAnalytics.trackAndDispatch("FreePlay/Pause/Sound/" + Game.getSoundEnable());
				}
				if(tutoEnabled) {
					rideau.layoutPauseEx.CheckTips.setBackgrounds(Game.getBitmap(31), null, null, null);
				} else {
					rideau.layoutPauseEx.CheckTips.setBackgrounds(Game.getBitmap(30), null, null, null);
				}
				if(rideau.layoutPauseEx.CheckTips.onClick) {
					tutoEnabled = !tutoEnabled;
					Game.setPrefBoolean("tutoEnabled", tutoEnabled);
				}
				if (rideau.layoutPauseEx.btnResume.onClick) {
					rideau.goUP();
				}
				if (rideau.layoutPauseEx.btnOtherGames.onClick) {
					MMUSIA.launchBeforeExit(Game.getContext(),999999);
				}
				// Before quitting, the stored best level and score are read through App.decode and
				// compared. Higher values are written back through App.encode. Then reset is
				// called and play returns to the game-type stage.
				if (rideau.layoutPauseEx.btnQuit.onClick) {
					
					if (App.musicInGame.isPlaying())
						App.musicInGame.stop();

					// MAJ meilleur niveau et score
					int levelMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
							App.encode(new String("levelMaxFP AHN125---KUT558 " + App.AndroidId)),
							"0 AHN125---KUT558 " + App.AndroidId)));
					if (levelMax < level) {
						Game.getPreferences().edit()
								.putString(App.encode(new String("levelMaxFP AHN125---KUT558 " + App.AndroidId)),
										App.encode(String.valueOf(level))).commit();
					}
					int scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
							App.encode(new String("scoreMaxFP AHN125---KUT558 " + App.AndroidId)), "0 AHN125---KUT558 " + App.AndroidId)));
					if (scoreMax <  pointsTotal) {
						Game.getPreferences().edit().putString(App.encode(new String("scoreMaxFP AHN125---KUT558 " + App.AndroidId)),App.encode(String.valueOf(pointsTotal))).commit();
					}

					reset();
					Game.setStage(App.GAME_MODE_GAMETYPE);
				}
			} else {
				
				tabHelper.detectItemsTouchedMoving(tabHelper.tabPerso);
				// Touches autorisées si aucun flash, pas de gel, pas de tuto et niveau non terminé
				if (scoreBar.nbFlash == 0 && Perso.freeze == false && isDisabledTutos(tutoBombMalus) && scoreMaxLevel>pointsLevel ) {
					Perso.noTouch = false;
				} else {
					// Refreshing the timestamp while touches are blocked keeps the hint timer from
					// running during animations and tutorials.
					timestampLastTouched = (Calendar.getInstance()
							.getTimeInMillis()) / 1000;
					Perso.noTouch = true;
				}

				// All board logic is skipped while the rideau is moving.
				if (!rideau.isMoving) {
					tabHelper.bonusHelper.persos.onAction();

					tabHelper.persos.onAction();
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
					
					// Waits until the fatal explosions have finished, then saves the best values
					// and passes the results to LoseFPStage. Every column is exploded once,
					// because colonneExploded stays at 8 afterwards. The stage switches when the
					// rideau is down; the early return skips the rest of the frame.
					if (gameOver) {
						if(tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal)) {
							malusHelper.targets.clear();
							LoseFPStage.score = pointsTotal;
							LoseFPStage.level = level;
	
							// MAJ meilleur niveau et score
							int levelMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("levelMaxFP AHN125---KUT558 " + App.AndroidId)),
									"0 AHN125---KUT558 " + App.AndroidId)));
							if (levelMax < level) {
								Game.getPreferences().edit()
										.putString(
												App.encode(new String("levelMaxFP AHN125---KUT558 " + App.AndroidId)),
												App.encode(String.valueOf(level))).commit();
								LoseFPStage.levelMax = level;
							} else {
								LoseFPStage.levelMax = levelMax;
							}
							int scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("scoreMaxFP AHN125---KUT558 " + App.AndroidId)),
									"0 AHN125---KUT558 " + App.AndroidId)));
							if (scoreMax <  pointsTotal) {
								Game.getPreferences().edit()
										.putString(App.encode(new String("scoreMaxFP AHN125---KUT558 " + App.AndroidId)),
												App.encode(String.valueOf(pointsTotal))).commit();
							}
							
							while(colonneExploded<nbColonnes) {
								tabHelper.explodeColonneEnd(tabHelper.tabPerso, colonneExploded);
								colonneExploded++;
							}
							if(tabHelper.isExplodedPersoDeadExplode(tabHelper.persosExp)) rideau.goDown(false);
							
							if (rideau.isDown) {
								Game.setStage(App.GAME_MODE_LOSEFREEPLAY);
							}
							return;
						}
					}
					
					// Three or more matched pieces are removed and the cached possible moves are
					// invalidated; otherwise the combo chain ends.
					if (tabHelper.matchPerso(tabHelper.tabPerso,indexLignes, indexColonnes) >= 3) {
						tabHelper.removeMatches(tabHelper.tabPerso, indexLignes,indexColonnes);
						tabHelper.nextMovesCalculated = false;
					} else {
						tabHelper.nbCombos = 0;
					}

					// Possible moves are recalculated once, after the board settles and no text is
					// showing.
					if (!tabHelper.itemMoving && !Perso.freeze && !fadeText.displayed && !tabHelper.nextMovesCalculated) {
						tabHelper.nextMoves(tabHelper.tabPerso,indexLignesHint, indexColonnesHint,indexMouvementHint);
						tabHelper.nextMovesCalculated = true;
					}
	
					// ajout nouveau malus (targets)au bout de x coups ET/OU
					// après y points gagnés !
					if (!tabHelper.itemMoving && !Perso.freeze) {
	
						// Mise à jour du compteur de bombe
						if (majMalus) {
							// majMalus is set by each valid swap, so every bomb (malusType 1)
							// loses one move per swap. One that reaches zero explodes and ends the
							// game.
							majMalus = false;
							for (int i = 0; i < nbColonnes; i++) {
								for (int j = 0; j < nbLignes; j++) {
									if (tabHelper.tabPerso[i][j].malusType == 1) {
										tabHelper.tabPerso[i][j].nbMovesLeftMalus--;
	
										if (tabHelper.tabPerso[i][j].nbMovesLeftMalus == 0) {
											tabHelper.tabPerso[i][j].setEnabled(false);
											tabHelper.explosionsFatal.allocate()
													.setExplosionPerso(tabHelper.tabPerso[i][j]);
											gameOver = true;
											fadeText.launchAndFreezeMulti(App.context.getString(R.string.gameover), 1600);
										}
									}
								}
							}
						}
	
							// bombe fatale tous les nbMovesMalusFatal mouvements
							if (nbMovesSinceMalus >= nbMovesMalusFatal  && !tabHelper.bonusHelper.bonusCreated) {
								nbMovesSinceMalus = 0;
								malusHelper.fatalPersoRandom(tabHelper.tabPerso,
										nbColonnes, nbLignes, nbMovesMalus);
							}
							
							// perso bloqué tous les pointsMalusLocked points
							if (pointsTotal - scoreLastMalus >= pointsMalusLocked  && !tabHelper.bonusHelper.bonusCreated) {
								// For example, with scoreLastMalus 3000 and pointsMalusLocked
								// 2000, the next locked piece comes when pointsTotal reaches 5000.
								scoreLastMalus = pointsTotal;
								malusHelper.lockedPersoRandom(tabHelper.tabPerso,
										nbColonnes, nbLignes);
							}
					}

					// Hint
					long diff = (Calendar.getInstance()
							.getTimeInMillis() / 1000)- timestampLastTouched;

					// The comparison uses whole seconds, so with no touches a hint appears about
					// every 8 seconds.
					if (diff > 7) {
						timestampLastTouched = (Calendar.getInstance()
								.getTimeInMillis()) / 1000;
						tabHelper.hint(tabHelper.tabPerso, indexColonnesHint,
								indexLignesHint);
					}

					for (int i = 0; i < nbColonnes; i++) {
						for (int j = 0; j < nbLignes; j++) {
							tabHelper.tabPerso[i][j].onAction();
						}
					}

					// This pass shows tutorials and resolves swaps that involve a colour bonus
					// piece (getBonus 1).
					for (int i = 0; i < nbColonnes; i++) {
						for (int j = 0; j < nbLignes; j++) {

							if(tutoEnabled) {
								if(tabHelper.tabPerso[i][j].getBonus() == -1 &&  tabHelper.tabPerso[i][j].malusType == -1 && tabHelper.tabPerso[i][j].needTuto) {
									tutoBombMalus.allocate().setTuto(-1, -1, App.context.getString(R.string.tuto1));
									tabHelper.tabPerso[i][j].needTuto = false;
								}

								// && binds tighter than ||, so a piece marked needTuto gets its
								// tutorial even while frozen or after it was first seen.
								if (!Perso.freeze && firstTimeBomb
										|| (tabHelper.tabPerso[i][j].needTuto)) {
									if (tabHelper.tabPerso[i][j].getBonus() == 0) {
										if (tutoBombMalus.isFull())
											tutoBombMalus.clear();
										tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoBomb));
										firstTimeBomb = false;
										Game.setPrefBoolean("firstTimeBomb",false);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}

								if (!Perso.freeze && firstTimeColor
										|| (tabHelper.tabPerso[i][j].needTuto)) {
									if (tabHelper.tabPerso[i][j].getBonus() == 1) {
										if (tutoBombMalus.isFull())
											tutoBombMalus.clear();
										tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoColor));
										firstTimeColor = false;
										Game.setPrefBoolean("firstTimeColor",false);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}

								if (!Perso.freeze && firstTimeLineColonne
										|| (tabHelper.tabPerso[i][j].needTuto)) {
									if (tabHelper.tabPerso[i][j].getBonus() == 2) {
										if (tutoBombMalus.isFull())
											tutoBombMalus.clear();
										tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoLineColonne));
										firstTimeLineColonne = false;
										Game.setPrefBoolean("firstTimeLineColonne",false);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}

								if (!Perso.freeze && firstTimeLocked
										|| (tabHelper.tabPerso[i][j].needTuto))  {
									if (tabHelper.tabPerso[i][j].malusType == 0) {
										if (tutoBombMalus.isFull())
											tutoBombMalus.clear();
										tutoBombMalus.allocate().setTuto(-1, 0, App.context.getString(R.string.tutoLocked));
										firstTimeLocked = false;
										Game.setPrefBoolean("firstTimeLocked",false);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}

								if (!Perso.freeze && firstTimeFatal
										|| (tabHelper.tabPerso[i][j].needTuto)) {
									if (tabHelper.tabPerso[i][j].malusType == 1) {
										if (tutoBombMalus.isFull())
											tutoBombMalus.clear();
										tutoBombMalus.allocate().setTuto(-1, 1, App.context.getString(R.string.tutoFatal));
										firstTimeFatal = false;
										Game.setPrefBoolean("firstTimeFatal",false);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}
							}

							tabHelper.movementType = 0;

							// A touched colour bonus next to a touched neighbour removes every
							// piece of that neighbour's type and scores the count removed.
							// Neighbours are checked right, left, below, then above, and the first
							// match wins.
							if (tabHelper.tabPerso[i][j].isTouched()
									&& tabHelper.tabPerso[i][j].getBonus() == 1) {
								timestampLastTouched = (Calendar
										.getInstance().getTimeInMillis()) / 1000;
								if (i + 1 != nbColonnes
										&& tabHelper.tabPerso[i + 1][j]
												.isTouched()) {
									int itemsDisabled = tabHelper.removeType(i,
											j, tabHelper.tabPerso[i + 1][j]
													.getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points
											+ ScoreHelper
													.getPointsNbItems(itemsDisabled);
								} else if (i - 1 >= 0
										&& tabHelper.tabPerso[i - 1][j]
												.isTouched()) {
									int itemsDisabled = tabHelper.removeType(i,
											j, tabHelper.tabPerso[i - 1][j]
													.getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points
											+ ScoreHelper
													.getPointsNbItems(itemsDisabled);
								} else if (j + 1 != nbLignes
										&& tabHelper.tabPerso[i][j + 1]
												.isTouched()) {
									int itemsDisabled = tabHelper.removeType(i,
											j, tabHelper.tabPerso[i][j + 1]
													.getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points
											+ ScoreHelper
													.getPointsNbItems(itemsDisabled);
								} else if (j - 1 >= 0
										&& tabHelper.tabPerso[i][j - 1]
												.isTouched()) {
									int itemsDisabled = tabHelper.removeType(i,
											j, tabHelper.tabPerso[i][j - 1]
													.getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points
											+ ScoreHelper
													.getPointsNbItems(itemsDisabled);
								} else { // aucun voisin touché
									// The lone touch is dropped only once two or more items are
									// touched.
									if(tabHelper.nbItemsTouched >=2)
										tabHelper.tabPerso[i][j].setTouched(false);
								}
							}
						}
					}
					

					for (int i = 0; i < nbColonnes; i++) {
						for (int j = 0; j < nbLignes; j++) {
							// Regular swaps skip colour bonus pieces and locked pieces (malusType
							// 0). movementType 1 pairs with column i+1 and 2 with row j+1; if both
							// are touched, 2 wins because it is assigned last.
							if (tabHelper.tabPerso[i][j].isTouched()
									&& tabHelper.tabPerso[i][j].getBonus() != 1 && tabHelper.tabPerso[i][j].malusType != 0) {
								timestampLastTouched = (Calendar
										.getInstance().getTimeInMillis()) / 1000;
	
								tabHelper.removeBadTouch(tabHelper.tabPerso, i,
										j);
								tabHelper.movementType = 0;
								if (i + 1 != nbColonnes
										&& tabHelper.tabPerso[i + 1][j]
												.isTouched() && tabHelper.tabPerso[i + 1][j].malusType != 0)
									tabHelper.movementType = 1;
								if (j + 1 != nbLignes
										&& tabHelper.tabPerso[i][j + 1]
												.isTouched() && tabHelper.tabPerso[i][j + 1].malusType != 0)
									tabHelper.movementType = 2;
	
								if (tabHelper.movementType != 0) {
									
									// The shake runs before validation, so invalid swaps shake
									// too. Only a matching swap with at most two touched items
									// moves the pieces, counts toward the next bomb and ticks bomb
									// counters.
									tabHelper.shakePerso(tabHelper.tabPerso, i, j, tabHelper.movementType);
									if (tabHelper.nbItemsTouched<=2 && tabHelper.willMatch(tabHelper.tabPerso, i, j, tabHelper.movementType)) {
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
					


					// Targets update unless the rideau is both moving and down.
					if (!rideau.isMoving || !rideau.isDown) { 
						malusHelper.targets.onAction();
					}
					if(tutoEnabled)
						tutoBombMalus.onAction();
				}
			}
		}
	}

	@Override
	public void onRender() {

		Game.drawBitmap(background, 0, 0, (int) (320 * Game.getMultiplier()),Game.getBufferHeight());
		if (!rideau.isDown) {
			for (int i = 0; i < nbColonnes; i++) {
				for (int j = 0; j < nbLignes; j++) {
					tabHelper.tabPerso[i][j].onRender();
				}
			}
		}

		tabHelper.persos.onRender();
		tabHelper.persosExp.onRender();
		tabHelper.bonusHelper.persos.onRender();

		tabHelper.arrowDown.onRender();
		tabHelper.arrowRight.onRender();
		tabHelper.arrowUp.onRender();
		tabHelper.arrowLeft.onRender();

		tabHelper.explosions.onRender();
		tabHelper.explosionsCross.onRender();
		tabHelper.explosionsColor.onRender();
		tabHelper.explosionsFatal.onRender();

		malusHelper.targets.onRender();

		rideau.onRender();

		if (!rideau.enabled)
			Game.drawBitmap(curtainTop, 0, (int) (80 * Game.getMultiplier()),
					(int) (320 * Game.getMultiplier()), (int) (12 * Game
							.getMultiplier()));

		Game.drawBitmap(top, 0, 0, (int) (320 * Game.getMultiplier()),
				(int) (91 * Game.getMultiplier()));

		Game.drawBitmap(levelBack, (int) (10 * Game.getMultiplier()),
				(int) (5 * Game.getMultiplier()), (int) (126 * Game
						.getMultiplier()), (int) (25 * Game.getMultiplier()));
		Game.drawBitmap(scoreBack, (int) (146 * Game.getMultiplier()),
				(int) (5 * Game.getMultiplier()), (int) (126 * Game
						.getMultiplier()), (int) (25 * Game.getMultiplier()));
		// Right-aligned by pScore, so the score grows leftward from base x 265.
		Game.drawText(String.valueOf(pointsTotal),
				(int) (265 * Game.getMultiplier()), (int) (24 * Game
						.getMultiplier()), pScore);
		Game.drawText(App.context.getResources().getString(R.string.level).toUpperCase()
				+ " " + String.valueOf(level),
				(int) (14 * Game.getMultiplier()), (int) (24 * Game.getMultiplier()), levelP);

		Game.drawBitmap(bottom, 0,
				(int) (Game.getBufferHeight() - 56 * Game.getMultiplier()),
				(int) (320 * Game.getMultiplier()),
				(int) (56 * Game.getMultiplier()));

		scoreBar.onRender();
		
		fadeText.onRender();

		pause.onRender();
		
		if (tutoEnabled)
			tutoBombMalus.onRender();

	}

	@Override
	public void onBackButton() {
		if (!isDisabledTutos(tutoBombMalus) && tutoEnabled)
			tutoBombMalus.clear();
		else {
			if (!rideau.layoutPauseEx.isReady()) {
				rideau.goDown(true);
			} else if (!rideau.isMoving) {
				rideau.goUP();
			}
		}
	}

	/**
	 * Returns true when none of the allocated panels is ready; an empty pool also gives true.
	 */
	public boolean isDisabledTutos(GameArray<LayoutTutoBombMalusEx> tutos) {
		boolean disabled = true;
		for (int i = 0; i < tutos.total; i++)
			if (tutos.array[i].isReady())
				disabled = false;
		return disabled;
	}

	@Override
	public void onLeave() {
		super.onLeave();
		System.gc();
	}
}
