/*
 * Runs one survival match on an 8 by 8 grid of characters. reset sets per-difficulty values (time
 * limit, number of character kinds, and the score gaps that trigger chrono bonuses and locked
 * maluses) and rebuilds the static state that onAction and onRender share: tabHelper, timeBar,
 * rideau, malusHelper, fadeText and pointsTotal. onEnter calls reset first, so that state exists
 * before any frame reads it. Each onAction frame handles music, the pause curtain and score
 * animation, then either the pause menu or normal play: bonuses, matches, swaps, maluses and
 * hints. When time runs out, no moves remain or a bomb malus reaches zero, the stage explodes the
 * grid, stores a best score per mode and switches to the lose screen.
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
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoBombMalusEx;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.stages.lose.LoseSurvieStage;
import com.jalreto.game.FunFair.utils.Maths;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameArray;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;
import com.jalreto.mmusia.MMUSIA;

import java.util.ArrayList;
import java.util.Calendar;

public final class SurvivalStage extends GameStage {
	private Paint redBack;
	private Button pause;
	private Bitmap bottom;
	private Bitmap curtainTop;
	private Bitmap top;
	private Bitmap background;
	private Paint pScore;
	private Paint pMode;
	private Paint levelP;
	private Bitmap scoreBack;
	private Bitmap levelBack;
	/**
	 * Scratch lists passed to tabHelper.matchPerso and removeMatches; the three hint lists below
	 * are passed to nextMoves and hint, and are reused every frame rather than reallocated.
	 */
	private ArrayList<Integer> indexColonnes;
	private ArrayList<Integer> indexLignes;
	private ArrayList<Integer> indexColonnesHint;
	private ArrayList<Integer> indexLignesHint;
	private ArrayList<Integer> indexMouvementHint;
	private static FadeText fadeText;
	/**
	 * Set when the time bar reaches zero, no moves remain, or a bomb malus counts down to zero;
	 * once set, onAction runs the end sequence as soon as the fatal explosions have finished.
	 */
	public boolean gameOver;
	/**
	 * Raised after each accepted swap, so the next frame in which the board has settled decrements
	 * every bomb counter exactly once.
	 */
	public boolean majMalus;
	/**
	 * pointsTotal at the moment the last chrono bonus was created; the next one needs pointsTotal
	 * to move pointsChrono beyond it.
	 */
	private static int scoreLastChrono;
	/**
	 * pointsTotal at the moment the last locked malus was placed, compared against
	 * pointsMalusLocked.
	 */
	private static int scoreLastMalus;
	/**
	 * Next column for the end-of-game explosion; the loop drives it up to nbColonnes in a single
	 * frame, and onEnter sets it back to 0.
	 */
	public int colonneExploded;
	public static int nbColonnes = 8;
	public static int nbLignes = 8;
	/**
	 * Difficulty index; reset, the best-score keys and the header label only handle the values 0,
	 * 1 and 2.
	 */
	public static int mode = 1;
	/**
	 * Score gap between locked maluses. It drops by 100 after each malus while it is above 200, so
	 * it never goes below 200. In mode 1 it goes from 3000 down to 200 after 28 maluses.
	 */
	public static int pointsMalusLocked;
	/**
	 * Score gap between chrono bonuses; it grows by 100 after each one.
	 */
	public static int pointsChrono;
	public static int nbDifferentPerso;
	public static long timeBeginning;
	/**
	 * Passed as the second argument to timeBar.addTime; nothing in this class assigns it after its
	 * initializer.
	 */
	static long time = 0;
	public static long timeMax = 23000;
	public static long milisecAddedBonusChrono = 5000;
	int pointsLevel;
	/**
	 * Displayed score, which steps toward tabHelper.points a little each frame instead of jumping
	 * to it.
	 */
	static int pointsTotal;
	static int pointsPreviousLevel;
	static TabHelper tabHelper;
	static TimeBar timeBar;
	static Rideau rideau;
	private static MalusHelper malusHelper;
	/**
	 * Wall-clock time of the last touch, in whole seconds, used by the idle-hint timer.
	 */
	long timestampLastTouched;

	@Override
	public void onInitialize() {
		// Pause button sits 40 scaled units in from the right edge of the buffer; every coordinate
		// is multiplied by Game.getMultiplier so the layout scales from a 320-wide design.
		pause = new Button();
		pause.setNinePatch(false);
		pause.setBackgrounds(Game.getBitmap(34), null, null, null);
		pause.setX(Game.getBufferWidth() - (40 * Game.getMultiplier()));
		pause.setY(27 * Game.getMultiplier());
		pause.setW((int) (30 * Game.getMultiplier()));
		pause.setH((int) (31 * Game.getMultiplier()));

		// Translucent red (alpha 60 of 255) that onRender paints over the screen during the
		// low-time flash windows.
		redBack = new Paint();
		redBack.setColor(Color.RED);
		redBack.setAlpha(60);

		indexColonnes = new ArrayList<Integer>();
		indexLignes = new ArrayList<Integer>();
		indexColonnesHint = new ArrayList<Integer>();
		indexLignesHint = new ArrayList<Integer>();
		indexMouvementHint = new ArrayList<Integer>();
		fadeText = new FadeText();

		rideau = new Rideau();

		// nbDifferentPerso is still 0 here if reset has never run; reset assigns Perso.higher
		// again once the mode is known.
		Perso.higher = nbDifferentPerso;
		pScore = new Paint();
		pScore.setStrokeWidth(1);
		pScore.setColor(Color.WHITE);
		pScore.setTextSize(24.0f * Game.getMultiplier());
		pScore.setTextAlign(Align.RIGHT);
		pScore.setTypeface(App.scoreFont);

		pMode = new Paint();
		pMode.setStrokeWidth(0);
		pMode.setFakeBoldText(true);
		pMode.setAntiAlias(true);
		pMode.setTextSize(14.0f * Game.getMultiplier());
		pMode.setTextAlign(Align.RIGHT);
		pMode.setTypeface(App.cadreFont);
		pMode.setShadowLayer(1, 0, 0, Color.GRAY);
		pMode.setColor(Color.WHITE);

		levelP = new Paint();
		levelP.setStrokeWidth(0);
		levelP.setFakeBoldText(true);
		levelP.setAntiAlias(true);
		levelP.setTextSize(14.0f * Game.getMultiplier());
		levelP.setTextAlign(Align.LEFT);
		levelP.setTypeface(App.cadreFont);
		levelP.setShadowLayer(1, 0, 0, Color.GRAY);
		levelP.setColor(Color.WHITE);

		bottom = Game.getBitmap(24);
		top = Game.getBitmap(25);
		// The score and level frames use the same bitmap.
		scoreBack = Game.getBitmap(2);
		levelBack = Game.getBitmap(2);
		curtainTop = Game.getBitmap(1);
		background = Game.getBitmap(29);

		malusHelper = new MalusHelper();

	}

	/**
	 * Static, so it rebuilds class-wide state that every instance shares; onEnter calls it before
	 * reading tabHelper.
	 */
	public static void reset() {
		GoogleAnalytics.trackAndDispatch("Survival/Start/Mode/" + mode);
		fadeText = new FadeText();
		Perso.noTouch = false;
		// Start time of the match, subtracted at game over to give the elapsed time shown on the
		// lose screen.
		timeBeginning = Calendar.getInstance().getTimeInMillis();

		timeBar = new TimeBar();
		// Per-mode settings: easy gives 180 s and 6 character kinds, medium 120 s and 7, hard 60 s
		// and 7. For any other mode value, the settings from the previous reset are kept.
		if (mode == 0) {
			nbDifferentPerso = 6;
			timeBar.setTimeMax(180000);
			pointsMalusLocked = 4000;
			milisecAddedBonusChrono = 15000; // 15s
			pointsChrono = 1000;

		}
		else if (mode == 1) {
			nbDifferentPerso = 7;
			timeBar.setTimeMax(120000);
			pointsMalusLocked = 3000;
			milisecAddedBonusChrono = 12000; // 12s
			pointsChrono = 1000;

		}
		else if (mode == 2) {
			nbDifferentPerso = 7;
			timeBar.setTimeMax(60000);
			pointsMalusLocked = 2000;
			milisecAddedBonusChrono = 10000; // 10S
			pointsChrono = 1000;

		}
		rideau = new Rideau();
		malusHelper = new MalusHelper();
		Perso.higher = nbDifferentPerso;
		// Fresh random seeds for TabHelper, set before the new grid is built on the following
		// lines.
		TabHelper.seed1 = (int) (Math.random() * 100);
		TabHelper.seed2 = (int) (Math.random() * 1000000);
		nbColonnes = 8;
		nbLignes = 8;
		// Replaces the grid, so any reference to the old tabHelper goes stale; counters are zeroed
		// explicitly right after.
		tabHelper = new TabHelper(nbColonnes, nbLignes);
		tabHelper.nbCombos = 0;
		tabHelper.points = 0;
		pointsTotal = 0;
		// Shows the start text for 1700 ms; fadeText.displayed blocks the no-more-moves check and
		// the move search while this text is up.
		fadeText.launchAndFreezeMulti(App.context.getString(R.string.go), 1700);
		// Zeroing both markers means the first chrono bonus and the first malus are measured from
		// a score of 0.
		scoreLastMalus = 0;
		scoreLastChrono = 0;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		reset();
		// Must follow reset, which has just created the tabHelper being read here.
		pointsPreviousLevel = tabHelper.points;
		timestampLastTouched = (Calendar.getInstance().getTimeInMillis() / 1000);
		Game.showBanner();
		// Both tracks are stopped here, and onAction restarts the in-game track on its first frame
		// if music is enabled.
		if (App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		if (App.musicMain.isPlaying()) {
			App.musicMain.stop();
		}
		gameOver = false;
		colonneExploded = 0;
		majMalus = false;
		// Clears malus targets on the newly created MalusHelper.
		malusHelper.targets.clear();

	}

	@Override
	public boolean enterOnResume() {
		return false;
	}

	/**
	 * One logic frame. The order matters: curtain and pause button are updated first, then freeze
	 * flags, timers and score, then either the pause menu or the board.
	 */
	@Override
	public void onAction() {
		// Cleared every frame so the chrono sound plays at most once per frame.
		App.soundPlaying = false;
		// Pins both scores to 999999999 once they reach 999999998, which keeps the displayed
		// number at nine digits.
		if (pointsTotal >= 999999998) {
			pointsTotal = 999999999;
		}
		if (tabHelper.points >= 999999998) {
			tabHelper.points = 999999999;
		}

		// Starts the in-game track only while music is enabled and the game is neither paused nor
		// stopped; the next block stops it if music was turned off.
		if (Game.getMusicEnable() && !App.musicInGame.isPlaying() && !Game.paused && !App.stopped) {
			App.musicInGame.play();
		}
		if (!Game.getMusicEnable() && App.musicInGame.isPlaying()) {
			App.musicInGame.stop();
		}
		rideau.onAction();
		pause.onAction();
		// While the game is paused or stopped, the timer freezes and the curtain comes down with
		// the pause menu. App.stopped is cleared once the curtain is fully down, so the normal
		// branch takes over on a later frame unless Game.paused is still set.
		if (Game.paused || App.stopped) {
			timeBar.freeze = true;
			rideau.goDown(true);
			if (rideau.isDown) {
				App.stopped = false;
			}
		}
		else {

			// The pause button toggles the menu: it lowers the curtain if the menu isn't ready,
			// and raises it if the curtain is at rest.
			if (pause.onClick) {
				if (!rideau.layoutPauseEx.isReady()) {
					rideau.goDown(true);
				}
				else if (!rideau.isMoving) {
					rideau.goUP();
				}
			}

			if (rideau.isDown == true) {
				pause.setBackgrounds(Game.getBitmap(35), null, null, null);
			}
			else {
				pause.setBackgrounds(Game.getBitmap(34), null, null, null);
			}

			// The timer only runs while the curtain is fully up and still and the game is neither
			// paused nor stopped.
			if (rideau.isDown || rideau.isMoving || Game.paused || App.stopped) {
				timeBar.freeze = true;
			}
			else {
				timeBar.freeze = false;
			}

			fadeText.onAction();

			// Perso.freeze is shared by all characters. They move again only when every explosion
			// kind and every dead-character animation has finished and the curtain is up and at
			// rest.
			if (tabHelper.bonusHelper.isDisabledPersoDeadMoving() && tabHelper.isExplodedExplosion(tabHelper.explosions)
					&& tabHelper.isExplodedExplosionCross(tabHelper.explosionsCross)
					&& tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal)
					&& tabHelper.isExplodedExplosionColor(tabHelper.explosionsColor) && rideau.isMoving == false
					&& rideau.isDown == false) {
				Perso.freeze = false;
			}
			else {
				Perso.freeze = true;
			}

			// The checks run in rising order, so with nbCombos at 4 the good, great and excellent
			// texts are launched one after another, with excellent last.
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

			// Converts the items counted by tabHelper into extra time, then zeroes the count so it
			// is added only once.
			if (tabHelper.itemsDisabled != 0) {
				timeBar.addTime(tabHelper.itemsDisabled, time);
				tabHelper.itemsDisabled = 0;
			}

			if (timeBar.getTimeLeft() <= 0) {
				gameOver = true;
			}

			// Once the curtain has finished coming down without the pause menu ready and its pause
			// flag is off, a fresh grid replaces the old one. It carries pointsTotal over as its
			// points, and the curtain goes back up.
			if (rideau.isDown == true && rideau.isMoving == false && rideau.layoutPauseEx.isReady() == false
					&& rideau.pause == false) {
				tabHelper = new TabHelper(nbColonnes, nbLignes);
				tabHelper.points = pointsTotal;
				rideau.goUP();
			}

			// Game over when the move search has run, found no moves, nothing is moving, and no
			// text is showing; the displayed check keeps this text from being relaunched while it
			// is up.
			if (tabHelper.nextMovesCalculated && tabHelper.nbMoves <= 0 && tabHelper.itemMoving == false
					&& fadeText.displayed == false) {
				fadeText.launchAndFreeze(App.context.getString(R.string.nomoremoves), 4500);
				gameOver = true;
			}

			pointsLevel = pointsTotal - pointsPreviousLevel;
			// pointsTotal climbs by 10 while at least 10 below the target, then by 1. It falls by
			// 20 while at least 20 above, then by 1. With 100 and a target of 125 it goes 110,
			// 120, 121 and so on to 125.
			if ((pointsTotal + 10) <= tabHelper.points) {
				pointsTotal = pointsTotal + 10;
			}
			else {
				if (pointsTotal < tabHelper.points) {
					pointsTotal++;
				}
			}
			if ((pointsTotal - 20) >= tabHelper.points) {
				pointsTotal = pointsTotal - 20;
			}
			else {
				if (pointsTotal > tabHelper.points) {
					pointsTotal--;
				}
			}

			timeBar.onAction();
			// While the pause menu is showing, only its buttons are handled and the board is not
			// updated.
			if (rideau.layoutPauseEx.isReady()) {

				if (Game.getMusicEnable()) {
					rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(33), null,
							null, null);
				}
				else {
					rideau.layoutPauseEx.BTN_MUSIC.setBackgrounds(Game.getBitmap(32), null,
							null, null);
				}

				if (Game.getSoundEnable()) {
					rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(39), null,
							null, null);
				}
				else {
					rideau.layoutPauseEx.BTN_SOUND.setBackgrounds(Game.getBitmap(38), null,
							null, null);
				}

				// Each click flips the setting; the icons above pick it up on the next frame.
				if (rideau.layoutPauseEx.BTN_MUSIC.onClick) {
					Game.setMusicEnable(!Game.getMusicEnable());
					GoogleAnalytics.trackAndDispatch("Challenge/Pause/Music/" + Game.getMusicEnable());
				}
				if (rideau.layoutPauseEx.BTN_SOUND.onClick) {
					Game.setSoundEnable(!Game.getSoundEnable());
					GoogleAnalytics.trackAndDispatch("Challenge/Pause/Sound/" + Game.getSoundEnable());
				}
				if (rideau.layoutPauseEx.btnResume.onClick) {
					rideau.goUP();
				}
				else {
					if (rideau.layoutPauseEx.btnOtherGames.onClick) {
						MMUSIA.launchBeforeExit(Game.getContext(), 999999);
					}
					// Quitting stops the music, writes pointsTotal under a key tied to the mode
					// and App.AndroidId, then goes to the mode menu.
					if (rideau.layoutPauseEx.btnQuit.onClick) {
						if (App.musicInGame.isPlaying()) {
							App.musicInGame.stop();
						}
						// Reads the current mode's stored best. Key and default go through
						// App.encode, and the stored value through App.decode, before
						// Integer.parseInt, which throws NumberFormatException if the decoded text
						// is not an integer.
						int scoreMax = 0;

						if (mode == 0) {
							scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("SurvieEasy AHN125---KUT558 " + App.AndroidId)),
									App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));
						}

						if (mode == 1) {
							scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("SurvieMedium AHN125---KUT558 " + App.AndroidId)),
									App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));
						}

						if (mode == 2) {
							scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("SurvieHard AHN125---KUT558 " + App.AndroidId)),
									App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));
						}

						// Writes only on a strictly higher score; Editor.commit writes
						// synchronously.
						if (pointsTotal > scoreMax && mode == 0) {
							Game.getPreferences().edit()
									.putString(App.encode(new String("SurvieEasy AHN125---KUT558 " + App.AndroidId)),
											App.encode(String.valueOf(pointsTotal))).commit();
						}
						if (pointsTotal > scoreMax && mode == 1) {
							Game.getPreferences().edit()
									.putString(App.encode(new String("SurvieMedium AHN125---KUT558 " + App.AndroidId)),
											App.encode(String.valueOf(pointsTotal))).commit();
						}
						if (pointsTotal > scoreMax && mode == 2) {
							Game.getPreferences().edit()
									.putString(App.encode(new String("SurvieHard AHN125---KUT558 " + App.AndroidId)),
											App.encode(String.valueOf(pointsTotal))).commit();
						}
						// Leaves for the mode selection stage.
						Game.setStage(App.GAME_MODE_GAMETYPE);

					}
				}
			}
			else {

				// Normal play, reached when the pause menu is not showing.
				tabHelper.detectItemsTouchedMoving(tabHelper.tabPerso);
				// While the time bar flashes or the characters are frozen, touches are blocked and
				// the idle timer restarts, so no hint fires during an animation.
				if (timeBar.nbFlash != 0 || Perso.freeze) {
					timestampLastTouched = (Calendar.getInstance().getTimeInMillis() / 1000);
					Perso.noTouch = true;
				}
				else {
					Perso.noTouch = false;
				}

				// The board only advances while the curtain is at rest.
				if (rideau.isMoving == false) {
					tabHelper.bonusHelper.persos.onAction();
					tabHelper.persos.onAction();
					tabHelper.bonusHelper.persos.onAction();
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

					// The end sequence runs every frame until the fatal explosions finish and the
					// curtain is down. Then it switches to the lose screen; the early return keeps normal
					// play from running meanwhile.
					if (gameOver && tabHelper.isExplodedExplosionFatal(tabHelper.explosionsFatal)) {
						// This block runs on every frame of the end sequence, so the best score is
						// read and compared each time; after the first write the comparison fails
						// and nothing more is written.
						malusHelper.targets.clear();
						LoseSurvieStage.score = pointsTotal;
						int scoreMax = 0;
						// Elapsed time since reset, formatted by Maths.convertToMinSec.
						LoseSurvieStage.time = Maths.convertToMinSec(Calendar.getInstance().getTimeInMillis()
								- timeBeginning);
						if (mode == 0) {
							scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("SurvieEasy AHN125---KUT558 " + App.AndroidId)),
									App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));
						}
						if (mode == 1) {
							scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("SurvieMedium AHN125---KUT558 " + App.AndroidId)),
									App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));
						}

						if (mode == 2) {
							scoreMax = Integer.parseInt(App.decode(Game.getPreferences().getString(
									App.encode(new String("SurvieHard AHN125---KUT558 " + App.AndroidId)),
									App.encode(new String("0 AHN125---KUT558 " + App.AndroidId)))));
						}

						if (pointsTotal > scoreMax && mode == 0) {
							Game.getPreferences().edit()
									.putString(App.encode(new String("SurvieEasy AHN125---KUT558 " + App.AndroidId)),
											App.encode(String.valueOf(pointsTotal))).commit();
						}
						if (pointsTotal > scoreMax && mode == 1) {
							Game.getPreferences().edit()
									.putString(App.encode(new String("SurvieMedium AHN125---KUT558 " + App.AndroidId)),
											App.encode(String.valueOf(pointsTotal))).commit();
						}
						if (pointsTotal > scoreMax && mode == 2) {
							Game.getPreferences().edit()
									.putString(App.encode(new String("SurvieHard AHN125---KUT558 " + App.AndroidId)),
											App.encode(String.valueOf(pointsTotal))).commit();
						}

						if (timeBar.getTimeLeft() <= 0) {
							fadeText.launchAndFreeze(App.context.getString(R.string.timeup), 1600);
						}
						// Explodes every remaining column in one frame; colonneExploded then stays
						// at nbColonnes, so later frames skip the loop.
						while (colonneExploded < nbColonnes) {
							tabHelper.explodeColonneEnd(tabHelper.tabPerso, colonneExploded);
							colonneExploded++;
						}
						// The curtain comes down only after the dead-character explosions are
						// over, and the stage switches only once the curtain is fully down.
						if (tabHelper.isExplodedPersoDeadExplode(tabHelper.persosExp)) {
							rideau.goDown(false);
						}
						if (rideau.isDown) {
							Game.setStage(App.GAME_MODE_LOSESURVIVAL);
						}
						return;
					}

					// Handles the first touched chrono bonus (bonus 3): it is disabled, its time
					// is added, and the grid falls and refills. The early return skips the rest of
					// the frame, so at most one chrono bonus is consumed per frame.
					for (int i = 0; i < nbColonnes; i++) {
						for (int j = 0; j < nbLignes; j++) {
							tabHelper.movementType = 0;

							// chrono bonus: adds time when touched
							if (tabHelper.tabPerso[i][j].isTouched()
									&& tabHelper.tabPerso[i][j].getBonus() == 3) {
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

					// Three or more matched cells are removed, and the move search is marked stale
					// so it runs again. Otherwise the combo count resets, which stops the combo
					// texts.
					if (tabHelper.matchPerso(tabHelper.tabPerso, indexLignes, indexColonnes) >= 3) {
						tabHelper.removeMatches(tabHelper.tabPerso, indexLignes, indexColonnes);
						tabHelper.nextMovesCalculated = false;
					}
					else {
						tabHelper.nbCombos = 0;
					}
					// Uses the animated pointsTotal. In mode 1 the first bonus comes at 1000
					// points and the next at 2100, since the gap has grown to 1100, and only while
					// no bonus is pending.
					if ((pointsTotal - scoreLastChrono) >= pointsChrono && tabHelper.bonusHelper.bonusCreated == false) {
						scoreLastChrono = pointsTotal;
						tabHelper.bonusHelper.CreateBonusChrono(tabHelper.tabPerso, milisecAddedBonusChrono);
						pointsChrono = pointsChrono + 100;
					}

					// The move search runs once per settled board, and its move count feeds the
					// no-more-moves check.
					if (tabHelper.itemMoving == false && !Perso.freeze && (fadeText.displayed == false)
							&& tabHelper.nextMovesCalculated == false) {
						tabHelper.nextMoves(tabHelper.tabPerso, indexLignesHint, indexColonnesHint,
								indexMouvementHint);
						tabHelper.nextMovesCalculated = true;
					}

					// Runs only after an accepted swap, and only once the board has settled and
					// characters are unfrozen.
					if (tabHelper.itemMoving == false && !Perso.freeze && majMalus == true) {
						majMalus = false;
						for (int i = 0; i < nbColonnes; i++) {
							for (int j = 0; j < nbLignes; j++) {
								// bomb malus: counts down moves and explodes at zero
								if (tabHelper.tabPerso[i][j].malusType == 1) {
									tabHelper.tabPerso[i][j].nbMovesLeftMalus--;
									if (tabHelper.tabPerso[i][j].nbMovesLeftMalus == 0) {
										tabHelper.tabPerso[i][j].setEnabled(false);
										tabHelper.explosionsFatal.allocate().setExplosionPerso(tabHelper.tabPerso[i][j]);
										gameOver = true;
										fadeText.launchAndFreezeMulti(App.context.getString(R.string.gameover), 1600);
									}
								}
							}
						}
					}

					// A locked malus is placed each time pointsTotal advances pointsMalusLocked
					// past the last one while no bonus is pending. In mode 2 the gaps are 2000,
					// 1900, 1800 and so on.
					if ((pointsTotal - scoreLastMalus) >= pointsMalusLocked
							&& tabHelper.bonusHelper.bonusCreated == false) {
						scoreLastMalus = pointsTotal;
						malusHelper.lockedPersoRandom(tabHelper.tabPerso, nbLignes, nbColonnes);
						if (pointsMalusLocked > 200) {
							pointsMalusLocked = pointsMalusLocked - 100;
						}
					}

					// show a hint after 7 seconds without a touch
					if (((Calendar.getInstance().getTimeInMillis() / 1000) - timestampLastTouched) > 7) {
						// The seconds are whole numbers, so the hint fires once the difference
						// reaches 8; resetting the timestamp makes the hint repeat at that
						// interval while the player stays idle.
						timestampLastTouched = (Calendar.getInstance().getTimeInMillis() / 1000);
						tabHelper.hint(tabHelper.tabPerso, indexColonnesHint, indexLignesHint);
					}

					// Each cell runs its own update before the touch checks below read isTouched.
					for (int i = 0; i < nbColonnes; i++) {
						for (int j = 0; j < nbLignes; j++) {
							tabHelper.tabPerso[i][j].onAction();
						}
					}

					// A touched bonus 1 next to another touched cell removes that neighbour's type
					// from the grid and adds points and time. The neighbour is looked for in the
					// order right, left, down, up. With two or more touches and no touched
					// neighbour, the bonus touch is cleared.
					for (int i = 0; i < nbColonnes; i++) {
						for (int j = 0; j < nbLignes; j++) {
							tabHelper.movementType = 0;
							if (tabHelper.tabPerso[i][j].isTouched()
									&& tabHelper.tabPerso[i][j].getBonus() == 1) {
								timestampLastTouched = (Calendar.getInstance().getTimeInMillis() / 1000);
								if ((i + 1) != nbColonnes && (tabHelper.tabPerso[i + 1][j].isTouched())) {
									int itemsDisabled = tabHelper.removeType(i, j, tabHelper.tabPerso[i + 1][j].getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points
											+ ScoreHelper.getPointsNbItems(itemsDisabled);
									timeBar.addTime(itemsDisabled, time);

								}

								else if ((i - 1) >= 0 && (tabHelper.tabPerso[i - 1][j].isTouched())) {
									int itemsDisabled = tabHelper.removeType(i, j, tabHelper.tabPerso[i - 1][j].getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points
											+ ScoreHelper.getPointsNbItems(itemsDisabled);
									timeBar.addTime(itemsDisabled, time);
								}

								else if ((j + 1) != nbLignes && (tabHelper.tabPerso[i][j + 1].isTouched())) {
									int itemsDisabled = tabHelper.removeType(i, j, tabHelper.tabPerso[i][j + 1].getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points + ScoreHelper.getPointsNbItems(itemsDisabled);
									timeBar.addTime(itemsDisabled, time);
								}

								else if ((j - 1) >= 0 && (tabHelper.tabPerso[i][j - 1].isTouched())) {
									int itemsDisabled = tabHelper.removeType(i, j, tabHelper.tabPerso[i][j - 1].getType(),
											tabHelper.tabPerso);
									tabHelper.points = tabHelper.points + ScoreHelper.getPointsNbItems(itemsDisabled);
									timeBar.addTime(itemsDisabled, time);
								}
								else if (tabHelper.nbItemsTouched >= 2) {
									tabHelper.tabPerso[i][j].setTouched(false);
								}
							}
						}
					}

					// Swap handling, for touched cells that are not bonus 1 and whose malusType is
					// not 0. Only the right and down neighbours are checked; if both are touched,
					// down (movementType 2) overrides right.
					for (int i = 0; i < nbColonnes; i++) {
						for (int j = 0; j < nbLignes; j++) {
							if (tabHelper.tabPerso[i][j].isTouched()
									&& (tabHelper.tabPerso[i][j].getBonus() != 1 && tabHelper.tabPerso[i][j].malusType != 0)) {
								timestampLastTouched = (Calendar.getInstance().getTimeInMillis() / 1000);
								tabHelper.removeBadTouch(tabHelper.tabPerso, i, j);
								tabHelper.movementType = 0;

								// 1: move right
								if ((i + 1) != nbColonnes && (tabHelper.tabPerso[i + 1][j].isTouched())
										&& tabHelper.tabPerso[i + 1][j].malusType != 0) {

									tabHelper.movementType = 1;

								}

								// 2: move down
								if ((j + 1) != nbLignes && (tabHelper.tabPerso[i][j + 1].isTouched())
										&& tabHelper.tabPerso[i][j + 1].malusType != 0) {

									tabHelper.movementType = 2;

								}

								if (tabHelper.movementType != 0) {

									// The cell shakes in every case. The swap happens only with at
									// most two touches and a swap that willMatch accepts;
									// otherwise the refusal sound plays and the device vibrates.
									tabHelper.shakePerso(tabHelper.tabPerso, i, j, tabHelper.movementType);
									if ((tabHelper.nbItemsTouched <= 2)
											&& tabHelper.willMatch(tabHelper.tabPerso, i, j, tabHelper.movementType)) {
										tabHelper.movePerso(tabHelper.movementType, i, j, tabHelper.tabPerso);
										majMalus = true;
									}
									else {
										App.soundNo.playMulti();
										VibrateHelper.vibrate();
									}
								}

							}
						}
					}

					// Skips updating the malus targets while the curtain is down and still
					// reported as moving.
					if (rideau.isMoving && rideau.isDown) {
						return;
					}
					malusHelper.targets.onAction();

				}
			}
		}

	}

	/**
	 * Draws the background, the low-time flashes, the grid and effects, then the header, the
	 * bottom bar and the overlays, in that order.
	 */
	@Override
	public void onRender() {
		Game.drawBitmap(background, 0, 0, (int) (320 * Game.getMultiplier()), Game.getBufferHeight());

		// Each check paints the red overlay when the time left falls strictly inside a short
		// window. The windows are 200 ms wide, each second from 15 s and then every half second
		// from 10 s, and 100 ms wide below 4.8 s. At 19900 ms the screen flashes; at 19700 ms it
		// doesn't. A frozen time bar inside a window keeps the overlay on.
		if (timeBar.getTimeLeft() < 20000 && timeBar.getTimeLeft() > 19800) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 15000 && timeBar.getTimeLeft() > 14800) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 14000 && timeBar.getTimeLeft() > 13800) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 13000 && timeBar.getTimeLeft() > 12800) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 12000 && timeBar.getTimeLeft() > 11800) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 11000 && timeBar.getTimeLeft() > 10800) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 10000 && timeBar.getTimeLeft() > 9800) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 9500 && timeBar.getTimeLeft() > 9300) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 9000 && timeBar.getTimeLeft() > 8800) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 8500 && timeBar.getTimeLeft() > 8300) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 8000 && timeBar.getTimeLeft() > 7800) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 7500 && timeBar.getTimeLeft() > 7300) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 7000 && timeBar.getTimeLeft() > 6800) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 6500 && timeBar.getTimeLeft() > 6300) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 6000 && timeBar.getTimeLeft() > 5800) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 5500 && timeBar.getTimeLeft() > 5300) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 5000 && timeBar.getTimeLeft() > 4800) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 4700 && timeBar.getTimeLeft() > 4600) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 4500 && timeBar.getTimeLeft() > 4400) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 4300 && timeBar.getTimeLeft() > 4200) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 4100 && timeBar.getTimeLeft() > 4000) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 3900 && timeBar.getTimeLeft() > 3800) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 3700 && timeBar.getTimeLeft() > 3600) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 3500 && timeBar.getTimeLeft() > 3400) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 3300 && timeBar.getTimeLeft() > 3200) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 3100 && timeBar.getTimeLeft() > 3000) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 2900 && timeBar.getTimeLeft() > 2800) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 2700 && timeBar.getTimeLeft() > 2600) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 2500 && timeBar.getTimeLeft() > 2400) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 2300 && timeBar.getTimeLeft() > 2200) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 2100 && timeBar.getTimeLeft() > 2000) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 2000 && timeBar.getTimeLeft() > 1900) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 1800 && timeBar.getTimeLeft() > 1700) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 1600 && timeBar.getTimeLeft() > 1500) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 1400 && timeBar.getTimeLeft() > 1300) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 1200 && timeBar.getTimeLeft() > 1100) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 1000 && timeBar.getTimeLeft() > 900) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 800 && timeBar.getTimeLeft() > 700) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 600 && timeBar.getTimeLeft() > 500) {
			Game.drawPaint(redBack);
		}
		if (timeBar.getTimeLeft() < 400 && timeBar.getTimeLeft() > 300) {
			Game.drawPaint(redBack);
		}

		if (timeBar.getTimeLeft() < 200 && timeBar.getTimeLeft() > 100) {
			Game.drawPaint(redBack);
		}
		// The grid is drawn only while the curtain isn't fully down.
		if (rideau.isDown == false) {
			for (int i = 0; i < nbColonnes; i++) {
				for (int j = 0; j < nbLignes; j++) {
					tabHelper.tabPerso[i][j].onRender();
				}
			}
		}

		// Drawn later means drawn on top, so explosions and targets cover the grid and the curtain
		// covers them all.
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

		// The curtain top strip is drawn only when the curtain is disabled.
		if (rideau.enabled == false) {
			Game.drawBitmap(curtainTop, 0, (int) (80 * Game.getMultiplier()), (int) (320 * Game.getMultiplier()),
					(int) (12 * Game.getMultiplier()));
		}

		Game.drawBitmap(top, 0, 0, (int) (320 * Game.getMultiplier()), (int) (91 * Game.getMultiplier()));
		Game.drawBitmap(levelBack, (int) (10 * Game.getMultiplier()), (int) (5 * Game.getMultiplier()),
				(int) (146 * Game.getMultiplier()), (int) (20 * Game.getMultiplier()));
		Game.drawBitmap(scoreBack, (int) (166 * Game.getMultiplier()), (int) (5 * Game.getMultiplier()),
				(int) (146 * Game.getMultiplier()), (int) (20 * Game.getMultiplier()));
		// The mode name is right-aligned at x 305; the survivor label is left-aligned at x 14, in
		// the two header frames.
		if (mode == 0) {
			Game.drawText(App.context.getString(R.string.easy), (int) (305 * Game.getMultiplier()),
					(int) (20 * Game.getMultiplier()), pMode);
		}
		if (mode == 1) {
			Game.drawText(App.context.getString(R.string.medium), (int) (305 * Game.getMultiplier()),
					(int) (20 * Game.getMultiplier()), pMode);
		}
		if (mode == 2) {
			Game.drawText(App.context.getString(R.string.hard), (int) (305 * Game.getMultiplier()),
					(int) (20 * Game.getMultiplier()), pMode);
		}
		Game.drawText(App.context.getString(R.string.survivor), (int) (14 * Game.getMultiplier()),
				(int) (20 * Game.getMultiplier()), levelP);

		Game.drawBitmap(scoreBack, (int) (86 * Game.getMultiplier()), (int) (28 * Game.getMultiplier()),
				(int) (150 * Game.getMultiplier()), (int) (30 * Game.getMultiplier()));
		// pScore is right-aligned, so the score grows leftward from x 230 inside its frame.
		Game.drawText(String.valueOf(pointsTotal), (int) (230 * Game.getMultiplier()),
				(int) (50 * Game.getMultiplier()), pScore);

		Game.drawBitmap(bottom, 0, (int) (Game.getBufferHeight() - (56 * Game.getMultiplier())),
				(int) (320 * Game.getMultiplier()), (int) (56 * Game.getMultiplier()));
		// The pause button, time bar, falling characters and fade text come last so they stay
		// above the header and the bottom bar.
		pause.onRender();
		timeBar.onRender();
		tabHelper.persos.onRender();
		tabHelper.bonusHelper.persos.onRender();
		fadeText.onRender();
	}

	@Override
	public void onBackButton() {
		// Back does the same as the pause button: it opens the menu, or closes it when the curtain
		// is at rest.
		if (!rideau.layoutPauseEx.isReady()) {
			rideau.goDown(true);
		}
		else if (!rideau.isMoving) {
			rideau.goUP();
		}

	}

	@Override
	public void onLeave() {
		super.onLeave();
		// Requests garbage collection after the stage has left.
		System.gc();
	}

	/**
	 * Returns true when none of the first tutos.total tutorials is ready, including when there are
	 * none; it scans them all without stopping early.
	 */
	public boolean isDisabledTutos(GameArray<LayoutTutoBombMalusEx> tutos) {
		boolean disabled = true;
		for (int i = 0; i < tutos.total; i++) {
			if (tutos.array[i].isReady()) {
				disabled = false;
			}
		}
		return disabled;
	}

}
