/*
 * Runs the endless mode of an 8×8 match-three board: each frame onAction advances the board held
 * in a TabHelper, scores matches and bonuses, and drives a Rideau that covers the board for pause
 * and between levels, while onRender draws the same shared state. The score shown in pointsTotal
 * climbs or falls toward tabHelper.points a few units per frame, and a level ends once the points
 * earned since onEnter reach a target that grows by 500 per level. Level, total score, the board,
 * the rideau and the fade text are static, so they outlive stage changes until reset() rebuilds
 * them. Tutorial pop-ups for each bonus and malus kind are shown once, with their seen flags kept
 * in preferences.
 */
package com.jalreto.game.FunFair.stages;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.bars.ScoreBar;
import com.jalreto.game.FunFair.helpers.ScoreHelper;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.helpers.VibrateHelper;
import com.jalreto.game.FunFair.items.FadeText;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoBombMalusEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.utils.modCommon;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameArray;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;

import java.util.ArrayList;
import java.util.Calendar;

public final class EndlessStage extends GameStage {

	private Paint levelP, pScore;
	/**
	 * Target for level 1; each later level adds scoreAdd, so level 3 needs 3000 + 2 × 500 = 4000
	 * points since the level began.
	 */
	final int scoreBase = 3000;
	final int scoreAdd = 500;
	private Button pause;
	public static final int nbLignes = 8;
	public static final int nbColonnes = 8;
	/**
	 * Static so the level carries over when the stage is left and entered again; only reset() puts
	 * it back to 1.
	 */
	private static int level = 1;
	int scoreMaxLevel;
	public int colonneExploded;
	/**
	 * Scratch lists that TabHelper fills: the first two with the cells of the current match, the
	 * hint lists with the cells and direction of a possible move.
	 */
	private ArrayList<Integer> indexColonnes, indexLignes, indexColonnesHint, indexLignesHint, indexMouvementHint;

	public static final int nbDifferentPerso = 5;

	//TUT
	public GameArray<LayoutTutoBombMalusEx> tutoBombMalus;
	/**
	 * These three are static and shared with the static reset(); fadeText is only created in
	 * onInitialize, so reset() must not run before it.
	 */
	private static FadeText fadeText;
	private static Rideau rideau;
	private static TabHelper tabHelper;

	private boolean firstTimeBomb, firstTimeColor, firstTimeLineColonne, firstTimeLocked, firstTimeFatal, tutoEnabled;
	/**
	 * Whole seconds since the epoch of the last touch or block on touch; the idle hint compares
	 * against it.
	 */
	long timestampLastTouched;
	//

	//Variable
	private static int pointsTotal, pointsPreviousLevel;
	/**
	 * Points shown for the current level, pointsTotal minus pointsPreviousLevel, compared against
	 * scoreMaxLevel to end the level.
	 */
	private int pointsLevel;

	//Objects
	private ScoreBar scoreBar;

	//Bitmaps
	private Bitmap top, bottom, curtainTop, background, levelBack, scoreBack;

	@Override
	public void onInitialize() {
		pause = new Button();
		pause.setNinePatch(false);
		pause.setBackgrounds(Game.getBitmap(34), null, null, null);
		// Positions are given on a 320-unit-wide layout and scaled by the multiplier, so x = 280
		// puts the button near the right edge.
		pause.setX(Game.getMultiplier() * 280);
		pause.setY(Game.getMultiplier() * 2);
		pause.setW((int) (Game.getMultiplier() * 30));
		pause.setH((int) (Game.getMultiplier() * 31));

		indexColonnes = new ArrayList<Integer>();
		indexLignes = new ArrayList<Integer>();

		indexColonnesHint = new ArrayList<Integer>();
		indexLignesHint = new ArrayList<Integer>();
		indexMouvementHint = new ArrayList<Integer>();

		//Tutorial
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
		fadeText = new FadeText();
		rideau = new Rideau();
		// Perso.higher is raised to 6 at level 3 and 7 at level 5, so it is set back to the base
		// count here and in reset().
		Perso.higher = nbDifferentPerso;

		tabHelper = new TabHelper(nbLignes, nbColonnes);
		scoreBar = new ScoreBar();

		//PScore
		pScore = new Paint();
		pScore.setStrokeWidth(5);
		pScore.setColor(Color.WHITE);
		pScore.setTextSize(24 * Game.getMultiplier());
		pScore.setTextAlign(Align.RIGHT);
		pScore.setTypeface(App.scoreFont);
		//

		//PLevel
		levelP = new Paint();
		levelP.setStrokeWidth(5);
		levelP.setColor(Color.WHITE);
		levelP.setTextSize(24 * Game.getMultiplier());
		levelP.setTextAlign(Align.LEFT);
		levelP.setTypeface(App.scoreFont);
		//

		//Images
		bottom = Game.getBitmap(24);
		top = Game.getBitmap(25);
		scoreBack = Game.getBitmap(2);
		levelBack = Game.getBitmap(2);
		curtainTop = Game.getBitmap(1);
		background = Game.getBitmap(28);
		//
	}

	/**
	 * Starts a fresh run: new random seeds (0–99 and 0–999999) for the next board, a new rideau
	 * and board, level 1 and zero points, then a "go" message. Called after saving records on
	 * quit.
	 */
	public static void reset() {
		TabHelper.seed1 = (int) (Math.random() * 100);
		TabHelper.seed2 = (int) (Math.random() * 1000000);
		rideau = new Rideau();
		Perso.higher = nbDifferentPerso;
		tabHelper = new TabHelper(nbLignes, nbColonnes);
		level = 1;
		tabHelper.points = 0;
		tabHelper.nbCombos = 0;
		pointsTotal = 0;
		fadeText.launchAndFreezeMulti(App.context.getString(R.string.go), 1700);
	}

	/**
	 * Runs at every level start as well as on entry, because the level-up path in onAction calls
	 * it directly; it recomputes the target and re-baselines pointsPreviousLevel on the current
	 * tabHelper.points.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		App.stopped = false;
		GoogleAnalytics.trackAndDispatch("Endless/Start/Level/" + modCommon.int2String000(level));
		firstTimeBomb = Game.getPrefBoolean("firstTimeBomb", true);
		firstTimeColor = Game.getPrefBoolean("firstTimeColor", true);
		firstTimeLineColonne = Game.getPrefBoolean("firstTimeLineColonne", true);
		firstTimeLocked = Game.getPrefBoolean("firstTimeLocked", true);
		firstTimeFatal = Game.getPrefBoolean("firstTimeFatal", true);
		tabHelper.nbCombos = 0;
		// pointsLevel is measured from here, so points carried from earlier levels do not count
		// toward this level's target.
		pointsPreviousLevel = tabHelper.points;
		timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;
		// Level 2 gives 3000 + 1 × 500 = 3500.
		scoreMaxLevel = scoreBase + (level - 1) * scoreAdd;
		scoreBar.setScoreMax(scoreMaxLevel);
		Game.showBanner();
		// Both tracks are stopped here; onAction restarts the in-game track on its next frame if
		// music is enabled and the game is neither paused nor stopped.
		if (App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		if (App.musicMain.isPlaying()) {
			App.musicMain.stop();
		}
		colonneExploded = 0;
		Perso.noTouch = false;
		Perso.painted = false;
		tutoEnabled = Game.getPreferences().getBoolean("tutoEnabled", true);
		if (isDisabledTutos(tutoBombMalus)) {
			tutoBombMalus.clear();
		}
	}

	@Override
	public boolean enterOnResume() {
		return false;
	}

	@Override
	public void onAction() {
		App.soundPlaying = false;
		if (!tutoEnabled && tutoBombMalus.getSize() > 0) {
			tutoBombMalus.clear();
		}

		// Holds both counters at 999999999, the most the score display is allowed to reach.
		if (pointsTotal >= 999999998) {
			pointsTotal = 999999999;
		}
		if (tabHelper.points >= 999999998) {
			tabHelper.points = 999999999;
		}

		if (Game.getMusicEnable()) {
			if (!App.musicInGame.isPlaying() && !Game.paused && !App.stopped) {
				App.musicInGame.play();
			}
		}
		if (!Game.getMusicEnable())
			if (App.musicInGame.isPlaying()) {
				App.musicInGame.stop();
			}
		fadeText.onAction();

		// The board freezes while any dead piece is still moving, any explosion is still playing,
		// a tutorial pop-up is showing, or the rideau is down or moving.
		if (!tabHelper.bonusHelper.isDisabledPersoDeadMoving() || !tabHelper.isExplodedExplosion(tabHelper.explosions) || !tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross) || !isDisabledTutos(tutoBombMalus)
			|| !tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal) || !tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor) || rideau.isMoving || rideau.isDown) {
			Perso.freeze = true;
		}
		else {
			Perso.freeze = false;
		}

		// Each threshold reached makes its own call in ascending order, so 4 combos launch "good",
		// "great" and then "excellent" in the same frame.
		if (tabHelper.nbCombos >= 2) {
			fadeText.launchAndFreezeMulti(App.context.getString(R.string.good), 400);
		}
		if (tabHelper.nbCombos >= 3) {
			fadeText.launchAndFreezeMulti(App.context.getString(R.string.great), 400);
		}
		if (tabHelper.nbCombos >= 4) {
			fadeText.launchAndFreezeMulti(App.context.getString(R.string.excellent), 400);
		}
		if (tabHelper.nbCombos >= 5) {
			fadeText.launchAndFreezeMulti(App.context.getString(R.string.amazing), 400);
		}
		if (tabHelper.nbCombos >= 6) {
			fadeText.launchAndFreezeMulti(App.context.getString(R.string.unbelievable), 400);
		}

		if (pointsTotal < 999999999) {
			ScoreHelper.setScoreBarPoints(scoreBar, pointsLevel);
		}

		// The rideau resting down with no pause layout ready means a level change: a new board is
		// built carrying the running total as its points, then the rideau is raised.
		if (rideau.isDown && !rideau.isMoving && !rideau.layoutPauseEx.isReady() && !rideau.pause) {
			tabHelper = new TabHelper(nbLignes, nbColonnes);
			tabHelper.points = pointsTotal;
			rideau.goUP();
		}

		if (tabHelper.nextMovesCalculated) {
			// With no move left and the board at rest, noMoreMoves moves the pieces aside; the
			// message is launched while the top-left piece's target x is below 430 units, and once
			// it sits at x = 380 units a new set of pieces is brought in and the possible moves
			// are searched again.
			if (tabHelper.nbMoves <= 0 && !tabHelper.itemMoving) {
				tabHelper.noMoreMoves(tabHelper.tabPerso, indexLignesHint, indexColonnesHint, indexMouvementHint);
				if (tabHelper.tabPerso[0][0].newX < 380 * Game.getMultiplier() + 50 * Game.getMultiplier()) {
					fadeText.launchAndFreeze(App.context.getString(R.string.nomoremoves), 2500);
				}
				if (tabHelper.tabPerso[0][0].x == 380 * Game.getMultiplier()) {
					tabHelper.createPersosWithTransition();
					Perso.noTouch = false;
					tabHelper.nextMoves(tabHelper.tabPerso, indexLignesHint, indexColonnesHint, indexMouvementHint);
				}
			}
		}

		// The level ends only when the target is met, nothing is moving, the score bar has
		// flashed, every dead piece and explosion list has finished and no fade text is on screen;
		// this keeps a cascade from being cut off by the rideau.
		if (scoreMaxLevel <= pointsLevel)
			if (!tabHelper.itemMoving)
				if (scoreBar.hasFlashed)
					if (tabHelper.isExplodedPersoDead(tabHelper.persos))
						if (tabHelper.isExplodedPersoDeadExplode(tabHelper.persosExp))
							if (tabHelper.bonusHelper.isDisabledPersoDeadMoving())
								if (tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor))
									if (tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross) && tabHelper.isExplodedExplosion(tabHelper.explosions) && tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal))
										if (!fadeText.displayed) {
											// App.soundPlaying is set back to false at the top of
											// every frame, so it only prevents a second crowd
											// sound within this frame.
											if (!App.soundPlaying) {
												App.soundCrowd.play();
												App.soundPlaying = true;
											}
											rideau.goDown(false);
											level++;
											fadeText.launchAndFreezeMulti(App.context.getString(R.string.level) + " " + String.valueOf(level), 1200);
											tabHelper.nbCombos = 0;
											if (level == 3) {
												Perso.higher = 6;
											}
											if (level == 5) {
												Perso.higher = 7;
											}
											onEnter();
										}
		// Taken before this frame's step toward tabHelper.points, so the level score trails the
		// displayed one by one frame.
		pointsLevel = pointsTotal - pointsPreviousLevel;

		// Gaps of 10 or more close by 10 per frame, smaller ones by 1: from 0 toward 35 the
		// display reads 10, 20, 30, 31 … 35. Falling, the step is 20 while the gap is at least 20,
		// then 1.
		if (pointsTotal + 10 <= tabHelper.points) {
			pointsTotal += 10;
		}
		else if (pointsTotal < tabHelper.points) {
			pointsTotal += 1;
		}
		if (pointsTotal - 20 >= tabHelper.points) {
			pointsTotal -= 20;
		}
		else if (pointsTotal > tabHelper.points) {
			pointsTotal -= 1;
		}
		rideau.onAction();
		scoreBar.onAction();
		pause.onAction();
		// && binds tighter than ||, so this runs when neither paused nor stopped, or whenever a
		// tutorial pop-up is showing; otherwise the else lowers the pause rideau.
		if (!Game.paused && !App.stopped || !isDisabledTutos(tutoBombMalus)) {
			if (!isDisabledTutos(tutoBombMalus)) {
				App.stopped = false;
			}
			// The pause button toggles: it lowers the rideau with the pause layout when that
			// layout is not ready, and raises it once the rideau has stopped moving.
			if (pause.onClick) {
				if (!rideau.layoutPauseEx.isReady()) {
					rideau.goDown(true);
				}
				else if (!rideau.isMoving) {
					rideau.goUP();
				}
			}
			if (rideau.isDown) {
				pause.setBackgrounds(Game.getBitmap(35), null, null, null);
			}
			else {
				pause.setBackgrounds(Game.getBitmap(34), null, null, null);
			}
			// A ready pause layout means the game is paused, so only pause-menu buttons are
			// handled this frame and the board gets no update.
			if (rideau.layoutPauseEx.isReady()) {
				if (Game.getMusicEnable()) {
					rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(33), null, null, null);
				}
				else {
					rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(32), null, null, null);
				}

				if (Game.getSoundEnable()) {
					rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(39), null, null, null);
				}
				else {
					rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(38), null, null, null);
				}
				if (rideau.layoutPauseEx.BTN_MUSIC.onClick) {
					Game.setMusicEnable(!Game.getMusicEnable());
					GoogleAnalytics.trackAndDispatch("Endless/Pause/Music/" + Game.getMusicEnable());
				}
				if (rideau.layoutPauseEx.BTN_SOUND.onClick) {
					Game.setSoundEnable(!Game.getSoundEnable());
					GoogleAnalytics.trackAndDispatch("Endless/Pause/Sound/" + Game.getSoundEnable());
				}

				if (tutoEnabled) {
					rideau.layoutPauseEx.CheckTips.setBackgrounds(Game.getBitmap(31), null, null, null);
				}
				else {
					rideau.layoutPauseEx.CheckTips.setBackgrounds(Game.getBitmap(30), null, null, null);
				}
				if (rideau.layoutPauseEx.CheckTips.onClick) {
					tutoEnabled = !tutoEnabled;
					Game.setPrefBoolean("tutoEnabled", tutoEnabled);
				}
				if (rideau.layoutPauseEx.btnResume.onClick) {
					rideau.goUP();
				}
				if (rideau.layoutPauseEx.btnOtherGames.onClick) {
					MMUSIA.launchBeforeExit(Game.getContext(), 999999);
				}
				if (rideau.layoutPauseEx.btnQuit.onClick) {
					if (App.musicInGame.isPlaying()) {
						App.musicInGame.stop();
					}
					// Best level and best score are stored under encoded keys with encoded values;
					// a stored record is replaced only when the run beat it, before reset() clears
					// the run.
					String recordLEnd = App.decode(Game.getPreferences().getString(App.encode(new String("levelMaxEndless AHN125---KUT558 " + App.AndroidId)), "0 AHN125---KUT558 " + App.AndroidId));
					int oldRecordL = Integer.parseInt(recordLEnd);
					if (oldRecordL < level) {
						Game.getPreferences().edit().putString(App.encode(new String("levelMaxEndless AHN125---KUT558 " + App.AndroidId)), App.encode(String.valueOf(level))).commit();
					}

					String recordScEnd = App.decode(Game.getPreferences().getString(App.encode(new String("scoreMaxEndless AHN125---KUT558 " + App.AndroidId)), "0 AHN125---KUT558 " + App.AndroidId));
					int oldRecordSc = Integer.parseInt(recordScEnd);
					if (oldRecordSc < pointsTotal) {
						Game.getPreferences().edit().putString(App.encode(new String("scoreMaxEndless AHN125---KUT558 " + App.AndroidId)), App.encode(String.valueOf(pointsTotal))).commit();
					}

					reset();
					Game.setStage(App.GAME_MODE_GAMETYPE);
				}
			}
			else {
				//Detection touches
				tabHelper.detectItemsTouchedMoving(tabHelper.tabPerso);
				// Touch is allowed only when the bar is not flashing, the board is not frozen, no
				// tutorial is up and the target is not yet met; otherwise the idle clock is also
				// restarted so no hint appears while input is blocked.
				if (scoreBar.nbFlash == 0 && !Perso.freeze && isDisabledTutos(tutoBombMalus) && scoreMaxLevel > pointsLevel) {
					Perso.noTouch = false;
				}
				else {
					timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;
					Perso.noTouch = true;
				}
				// While the rideau moves, the board, animations and touches are all left as they
				// are.
				if (!rideau.isMoving) {
					//Actions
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

					// Detection du fling du objets
					tabHelper.flingDetect(tabHelper.tabPerso);

					//Look Matching
					if (tabHelper.matchPerso(tabHelper.tabPerso, indexLignes, indexColonnes) >= 3) {
						tabHelper.removeMatches(tabHelper.tabPerso, indexLignes, indexColonnes);
						tabHelper.nextMovesCalculated = false;
					}
					else {
						tabHelper.nbCombos = 0;
					}

					//Calcule les futures mouvements possible
					if (!tabHelper.itemMoving && !Perso.freeze && !fadeText.displayed && !tabHelper.nextMovesCalculated) {
						tabHelper.nextMoves(tabHelper.tabPerso, indexLignesHint, indexColonnesHint, indexMouvementHint);
						tabHelper.nextMovesCalculated = true;
					}

					// Whole seconds only, so the hint can take up to almost 8 seconds of real idle
					// time to appear.
					long idleSeconds = Calendar.getInstance().getTimeInMillis() / 1000 - timestampLastTouched;

					// Show a hint after 7 seconds without a touch
					if (idleSeconds > 7) {
						// Restarting the clock spaces later hints by the same interval instead of
						// showing one every frame.
						timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;
						tabHelper.hint(tabHelper.tabPerso, indexColonnesHint, indexLignesHint);
					}

					for (int i = 0; i < nbLignes; i += 1) {
						for (int j = 0; j < nbColonnes; j += 1) {
							tabHelper.tabPerso[i][j].onAction();
						}
					}

					// Check touches
					for (int i = 0; i < nbLignes; i += 1) {
						for (int j = 0; j < nbColonnes; j += 1) {
							//Tuto
							if (tutoEnabled) {
								// A plain piece marked as needing a tutorial gets the generic tip;
								// for the bonus and malus kinds below, the first-time flag is
								// cleared and saved so the tip is shown once per install.
								if (tabHelper.tabPerso[i][j].getBonus() == -1 && tabHelper.tabPerso[i][j].malusType == -1) {
									if (tabHelper.tabPerso[i][j].needTuto) {
										tutoBombMalus.allocate().setTuto(-1, -1, App.context.getString(R.string.tuto1));
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}
								// needTuto forces the tip even when the first-time flag is already
								// cleared or the board is frozen; the test is (flag && !freeze) ||
								// needTuto.
								if (firstTimeBomb && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) {
									if (tabHelper.tabPerso[i][j].getBonus() == 0) {
										if (tutoBombMalus.isFull()) {
											tutoBombMalus.clear();
										}
										tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoBomb));
										firstTimeBomb = false;
										Game.setPrefBoolean("firstTimeBomb", firstTimeBomb);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}
								if (firstTimeColor && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) {
									if (tabHelper.tabPerso[i][j].getBonus() == 1) {
										if (tutoBombMalus.isFull()) {
											tutoBombMalus.clear();
										}
										tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoColor));
										firstTimeColor = false;
										Game.setPrefBoolean("firstTimeColor", firstTimeColor);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}
								if (firstTimeLineColonne && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) {
									if (tabHelper.tabPerso[i][j].getBonus() == 2) {
										if (tutoBombMalus.isFull()) {
											tutoBombMalus.clear();
										}
										tutoBombMalus.allocate().setTuto(tabHelper.tabPerso[i][j].getBonus(), -1, App.context.getString(R.string.tutoLineColonne));
										firstTimeLineColonne = false;
										Game.setPrefBoolean("firstTimeLineColonne", firstTimeLineColonne);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}
								if (firstTimeLocked && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) {
									if (tabHelper.tabPerso[i][j].malusType == 0) {
										if (tutoBombMalus.isFull()) {
											tutoBombMalus.clear();
										}
										tutoBombMalus.allocate().setTuto(-1, 0, App.context.getString(R.string.tutoLocked));
										firstTimeLocked = false;
										Game.setPrefBoolean("firstTimeLocked", firstTimeLocked);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}
								if (firstTimeFatal && !Perso.freeze || tabHelper.tabPerso[i][j].needTuto) {
									if (tabHelper.tabPerso[i][j].malusType == 1) {
										if (tutoBombMalus.isFull()) {
											tutoBombMalus.clear();
										}
										tutoBombMalus.allocate().setTuto(-1, 1, App.context.getString(R.string.tutoFatal));
										firstTimeFatal = false;
										Game.setPrefBoolean("firstTimeFatal", firstTimeFatal);
										tabHelper.tabPerso[i][j].needTuto = false;
									}
								}
							}
							tabHelper.movementType = 0;
							// == BONUSES
							if (tabHelper.tabPerso[i][j].isTouched()) {
								if (tabHelper.tabPerso[i][j].getBonus() == 1) {
									timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;

									// Find the touched neighbour whose type gets removed
									if (i + 1 != nbLignes && tabHelper.tabPerso[i + 1][j].isTouched()) {
										int nb = tabHelper.removeType(i, j, tabHelper.tabPerso[i + 1][j].getType(), tabHelper.tabPerso);
										tabHelper.points += ScoreHelper.getPointsNbItems(nb);
									}
									else if (i - 1 >= 0 && tabHelper.tabPerso[i - 1][j].isTouched()) {
										int nb = tabHelper.removeType(i, j, tabHelper.tabPerso[i - 1][j].getType(), tabHelper.tabPerso);
										tabHelper.points += ScoreHelper.getPointsNbItems(nb);
									}
									else if (j + 1 != nbColonnes && tabHelper.tabPerso[i][j + 1].isTouched()) {
										int nb = tabHelper.removeType(i, j, tabHelper.tabPerso[i][j + 1].getType(), tabHelper.tabPerso);
										tabHelper.points += ScoreHelper.getPointsNbItems(nb);
									}
									else if (j - 1 >= 0 && tabHelper.tabPerso[i][j - 1].isTouched()) {
										int nb = tabHelper.removeType(i, j, tabHelper.tabPerso[i][j - 1].getType(), tabHelper.tabPerso);
										tabHelper.points += ScoreHelper.getPointsNbItems(nb);
									}
									else if (tabHelper.nbItemsTouched >= 2) {
										tabHelper.tabPerso[i][j].setTouched(false);
									}
								}
								//Fin bombes
							}
						}
					}
					// FIN BONUSES

					// Move other items
					for (int i = 0; i < nbLignes; i += 1) {
						for (int j = 0; j < nbColonnes; j += 1) {
							if (tabHelper.tabPerso[i][j].isTouched()) {
								// Bonus 1 pieces were handled above, and pieces with malusType 0
								// are not moved.
								if (tabHelper.tabPerso[i][j].getBonus() != 1 && tabHelper.tabPerso[i][j].malusType != 0) {
									timestampLastTouched = Calendar.getInstance().getTimeInMillis() / 1000;

									// movementType 1 means a swap with the piece at i+1, 2 a swap
									// with the piece at j+1; when both neighbours are touched, 2
									// is chosen because it is tested last.
									tabHelper.removeBadTouch(tabHelper.tabPerso, i, j);
									tabHelper.movementType = 0;

									// Detection du type de mouvement
									//Horizontal -\-
									if (i + 1 != nbLignes && tabHelper.tabPerso[i + 1][j].isTouched()) {
										if (tabHelper.tabPerso[i + 1][j].malusType != 0) {
											tabHelper.movementType = 1;
										}
									}
									//Vertical
									if (j + 1 != nbColonnes && tabHelper.tabPerso[i][j + 1].isTouched()) {
										if (tabHelper.tabPerso[i][j + 1].malusType != 0) {
											tabHelper.movementType = 2;
										}
									}
									if (tabHelper.movementType != 0) {
										tabHelper.shakePerso(tabHelper.tabPerso, i, j, tabHelper.movementType);
										// The swap is made only when at most two pieces are
										// touched and it would make a match; otherwise the pieces
										// are shaken with a refusal sound and a vibration.
										if (tabHelper.nbItemsTouched <= 2 && tabHelper.willMatch(tabHelper.tabPerso, i, j, tabHelper.movementType)) {
											tabHelper.movePerso(tabHelper.movementType, i, j, tabHelper.tabPerso);
										}
										else {
											App.soundNo.playMulti();
											VibrateHelper.vibrate();
										}
									}
								}
							}
						}
					}

					if (tutoEnabled) {
						tutoBombMalus.onAction();
					}
				}
			}
		}
		else {
			// Paused or stopped with no tutorial showing: the pause rideau is lowered, and the
			// stopped flag is cleared once it is fully down so play can resume from the pause
			// menu.
			rideau.goDown(true);
			if (rideau.isDown) {
				App.stopped = false;
			}
		}
	}

	@Override
	public void onRender() {
		// Drawing order is back to front: background, board, animations, rideau, header bars,
		// texts, footer, score bar, fade text, pause button, tutorials.
		Game.drawBitmap(background, 0, 0, (int) (320 * Game.getMultiplier()), Game.getBufferHeight());
		// The board is hidden while the rideau is down, so the new board built at a level change
		// is not seen before the rideau rises.
		if (!rideau.isDown) {
			for (int i = 0; i < nbLignes; i += 1) {
				for (int j = 0; j < nbColonnes; j += 1) {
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

		rideau.onRender();
		if (!rideau.enabled) {
			Game.drawBitmap(curtainTop, 0, (int) (80 * Game.getMultiplier()), (int) (320 * Game.getMultiplier()), (int) (12 * Game.getMultiplier()));
		}
		Game.drawBitmap(top, 0, 0, (int) (320 * Game.getMultiplier()), (int) (91 * Game.getMultiplier()));
		Game.drawBitmap(levelBack, (int) (10 * Game.getMultiplier()), (int) (5 * Game.getMultiplier()), (int) (126 * Game.getMultiplier()), (int) (25 * Game.getMultiplier()));
		Game.drawBitmap(scoreBack, (int) (146 * Game.getMultiplier()), (int) (5 * Game.getMultiplier()), (int) (126 * Game.getMultiplier()), (int) (25 * Game.getMultiplier()));

		Game.drawText(String.valueOf(pointsTotal), (int) (265 * Game.getMultiplier()), (int) (24 * Game.getMultiplier()), pScore);
		Game.drawText(App.context.getResources().getString(R.string.level).toUpperCase() + " " + String.valueOf(level), (int) (14 * Game.getMultiplier()), (int) (24 * Game.getMultiplier()), levelP);
		Game.drawBitmap(bottom, 0, (int) (Game.getBufferHeight() - 56 * Game.getMultiplier()), (int) (320 * Game.getMultiplier()), (int) (56 * Game.getMultiplier()));
		scoreBar.onRender();
		fadeText.onRender();
		pause.onRender();
		if (tutoEnabled) {
			tutoBombMalus.onRender();
		}
	}

	/**
	 * Back closes an open tutorial pop-up first; otherwise it toggles the pause rideau the same
	 * way the pause button does.
	 */
	@Override
	public void onBackButton() {
		if (!isDisabledTutos(tutoBombMalus) && tutoEnabled) {
			tutoBombMalus.clear();
		}
		else {
			if (!rideau.layoutPauseEx.isReady()) {
				rideau.goDown(true);
			}
			else if (!rideau.isMoving) {
				rideau.goUP();
			}
		}
	}

	/**
	 * Returns true when no allocated pop-up in the pool is ready, that is when none is showing; an
	 * empty pool also gives true.
	 */
	public boolean isDisabledTutos(GameArray<LayoutTutoBombMalusEx> tutos) {
		boolean disabled = true;
		for (int i = 0; i < tutos.total; i += 1) {
			if (tutos.array[i].isReady()) {
				disabled = false;
			}
		}
		return disabled;
	}

	@Override
	public void onLeave() {
		// Asks the JVM for a garbage collection on leaving the stage; the runtime may ignore the
		// request.
		super.onLeave();
		System.gc();
	}
}
