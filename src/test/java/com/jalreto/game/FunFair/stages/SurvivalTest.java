/*
 * Plays Survival from the mode menu on a hosted phone. SurvivalStage's static fields are read
 * directly and its time bar by reflection. start taps a difficulty and checks the mode number, the
 * clock and the chrono bonus. timeUp makes one move on Runs.BOARD, then leaves one millisecond so
 * the clock ends the run. Easy checks the chrono, Retry and Quit. Medium ends on a board laid
 * without moves. Hard must store a first best. The records stored first decide whether each score
 * must replace them.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.helpers.Boards;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.menus.GameTypeStage;
import com.jalreto.game.FunFair.stages.lose.LoseSurvieStage;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Survival Easy, Medium and Hard start their clocks at 180, 120 and 60 s; a chrono adds time;
 * time up or a board without moves ends the run; Retry keeps the difficulty; bests are never lowered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurvivalTest {
    private static void start(Host h, GameTypeStage menu, GameObject difficulty, int mode, long seconds, long chrono) {
        Runs.tap(h, menu.layoutGameTypeEx.imgBtnSurvie);
        h.advance(800);
        Runs.tap(h, difficulty);
        Runs.untilStage(h, "SurvivalStage");
        assertEquals(mode, SurvivalStage.mode);
        // timeMax is private, so Probe reads it. The menu gives seconds, and the bar holds
        // milliseconds.
        assertEquals(seconds * 1000, (long) Probe.get(SurvivalStage.timeBar, "timeMax"));
        assertEquals(chrono * 1000, SurvivalStage.milisecAddedBonusChrono);
    }

    /** Makes a move, then runs the clock down to nothing and waits for the lose screen; returns the score. */
    private static int timeUp(Host h) {
        Runs.setBoard(h, SurvivalStage.class);
        Runs.knownMove(h);
        Runs.settled(h, SurvivalStage.class);
        // One millisecond left lets the next frames run the clock out without waiting for the full
        // time.
        SurvivalStage.timeBar.setTimeLeft(1);
        Runs.untilStage(h, "LoseSurvieStage");
        assertTrue(LoseSurvieStage.time.matches("\\d+:\\d\\d"));
        return LoseSurvieStage.score;
    }

    @Test
    public void easyMediumAndHardRunOnTheirClocksAndKeepTheirBests() {
        Host h = new Host(System.out);
        GameTypeStage menu = Runs.modeMenu(h);
        Game.setPrefBoolean("tutoEnabled", false);
        Probe.record("SurvieEasy", "999999");
        Probe.record("SurvieMedium", "10");

        start(h, menu, menu.survie.btnEasy, 0, 180, 15);
        // 1000 points bring a chrono; a move that makes a bonus holds it back to the next move.
        // (The chrono comes as the shown score passes 1000, so each move waits for that.)
        final TabHelper t = Runs.settled(h, SurvivalStage.class);
        // Starting at 990 puts the 1000 mark ten points away. The loop still allows up to five
        // moves, in case a bonus holds the chrono back.
        SurvivalStage.pointsTotal = t.points = 990;
        Perso chrono = null;
        for (int moves = 0; chrono == null; moves++) {
            assertTrue("no chrono after 5 moves", moves < 5);
            // BOARD is laid again on each try because the last move has changed it; a piece with
            // bonus 3 ends the loop.
            Runs.setBoard(h, SurvivalStage.class);
            Runs.knownMove(h);
            Runs.settled(h, SurvivalStage.class);
            Runs.until(h, 3000, "score shown", () -> SurvivalStage.pointsTotal == t.points);
            h.advance(200);
            for (Perso[] column : t.tabPerso)
                for (Perso p : column)
                    if (p.getBonus() == 3) chrono = p;
        }
        assertEquals(15000, chrono.nbMilisecAddedBonus);
        // With 100000 ms left, tapping the chrono adds its 15000 ms, for at most 115000. The lower
        // bound of 110000 allows for the frames that pass while the tap is handled.
        SurvivalStage.timeBar.setTimeLeft(100000);
        h.tap(chrono.x, chrono.y);
        long left = SurvivalStage.timeBar.getTimeLeft();
        assertTrue("time left " + left, left > 110000 && left <= 115000);
        // The run scored past its 990 start, yet the stored 999999 must stay.
        assertTrue(timeUp(h) > 990);
        Runs.assertStored("SurvieEasy", "999999");

        LoseSurvieStage lose = (LoseSurvieStage) StageManager.getCurrentStage();
        Runs.tap(h, lose.layoutLoseSurvieEx.imgBtnRetry);
        Runs.untilStage(h, "SurvivalStage");
        assertEquals(0, SurvivalStage.mode);
        assertEquals(180000L, (long) Probe.get(SurvivalStage.timeBar, "timeMax"));
        Runs.setBoard(h, SurvivalStage.class);
        Runs.knownMove(h);
        Runs.settled(h, SurvivalStage.class);
        // Waiting for a shown score above zero makes the quit happen with points, so the best is
        // checked against a real score.
        Runs.until(h, 3000, "score shown", () -> SurvivalStage.pointsTotal > 0);
        h.back();
        Runs.until(h, 5000, "pause menu", () -> SurvivalStage.rideau.layoutPauseEx.isReady());
        Runs.tap(h, SurvivalStage.rideau.layoutPauseEx.btnQuit);
        Runs.untilStage(h, "GameTypeStage");
        Runs.assertStored("SurvieEasy", "999999"); // quit with less: the best stays
        h.advance(1000);

        start(h, menu, menu.survie.btnMedium, 1, 120, 12);
        Runs.setBoard(h, SurvivalStage.class);
        Runs.knownMove(h);
        TabHelper board = Runs.settled(h, SurvivalStage.class);
        String[] noMove = new String[8];
        for (int r = 0; r < 8; r++)
            noMove[r] = "01230123".substring(r % 4) + "01230123".substring(0, r % 4);
        Boards.set(board.tabPerso, 0, 0, noMove);
        board.nextMovesCalculated = false;
        // The 8 s wait in untilStage is far shorter than the 120 s clock, so the loss must come
        // from the board.
        Runs.untilStage(h, "LoseSurvieStage");
        assertTrue(LoseSurvieStage.score >= 50);
        // The score of at least 50 beats the stored 10, so it must be stored as the new best.
        Runs.assertStored("SurvieMedium", String.valueOf(LoseSurvieStage.score));
        h.back();
        Runs.untilStage(h, "GameTypeStage");
        h.advance(1000);

        start(h, menu, menu.survie.btnHard, 2, 60, 10);
        // No Hard best is stored yet, so the first loss must write its own score.
        Runs.assertStored("SurvieHard", null);
        Runs.assertStored("SurvieHard", String.valueOf(timeUp(h)));
    }
}
