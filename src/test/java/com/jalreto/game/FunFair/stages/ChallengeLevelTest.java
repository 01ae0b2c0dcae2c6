/*
 * Plays Challenge level 1-4 through the Probe and Boards helpers: the board is overwritten with
 * ZEROS, a drag lines up three type-0 pieces, and the objectives and TimeBar are read back. Four
 * such lines bring the type-0 objective from 12 to 0, which puts a chrono bonus on the board that
 * a tap turns into extra time. The test then forces a loss on time and checks LoseCHStage and
 * Retry. Finally it loses again to a fatal bomb set by MalusHelper and goes back to the level
 * selector.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.bars.TimeBar;
import com.jalreto.game.FunFair.helpers.Boards;
import com.jalreto.game.FunFair.helpers.MalusHelper;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.FunFair.stages.lose.LoseCHStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Level 1-4 (clear 12 each of types 0, 1, 2 in 90 s; +400 ms a piece; chrono +5 s) played
 * with drags; then lost on time and, after Retry, to a fatal bomb.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeLevelTest {
    /** No line; the moves (2,0)-(2,1) and (2,6)-(2,7) each line up three 0s. */
    private static final String[] ZEROS = { "00230412", "23041230", "04123041", "12304123", "30412304", "41230412",
            "23041230", "00123041" };

    private static TimeBar timeBar() {
        return Probe.get(ChallengeStage.class, "timeBar");
    }

    /**
     * Writes the rows from the top-left cell and marks the next moves as not yet calculated, since
     * the pieces changed under the board, then waits for it to settle.
     */
    private static void set(Host h, String... rows) {
        TabHelper t = Probe.board();
        Boards.set(t.tabPerso, 0, 0, rows);
        t.nextMovesCalculated = false;
        Probe.settle(h);
    }

    @Test
    public void objectivesTimeChronoAndBothWaysToLose() {
        Host h = Probe.openLevel4(false);
        // Seven objective slots, one per piece type; 1-4 asks for 12 each of types 0, 1 and 2.
        assertArrayEquals(new int[] { 12, 12, 12, 0, 0, 0, 0 }, Probe.objectives());
        long left = timeBar().getTimeLeft();
        h.advance(2000);
        // Over 2000 ms at least 1500 ms must be gone, leaving slack for frame timing.
        assertTrue("the timer runs", timeBar().getTimeLeft() < left - 1500);

        for (int k = 1; k <= 4; k++) { // four lines of three 0s
            set(h, ZEROS);
            left = timeBar().getTimeLeft();
            long t0 = System.currentTimeMillis();
            Probe.drag(h, 2, 6, 2, 7);
            Probe.settle(h);
            // Time used by the drag and the settle is measured so the bonus check can subtract it.
            long spent = System.currentTimeMillis() - t0;
            // After round k the count is 12 - 3k: 9, 6, 3, then 0 after the fourth line.
            assertEquals(12 - 3 * k, Probe.objectives()[0]);
            // Expected: the time before, minus the time spent, plus 3 x 400 ms, less 50 ms
            // tolerance.
            if (k == 1) assertTrue("3 pieces add 1.2 s", timeBar().getTimeLeft() >= left - spent + 1200 - 50);
        }
        TabHelper t = Probe.board(); // the finished objective brought a chrono
        int chrono = -1;
        for (int c = 0; c < 8; c++)
            for (int r = 0; r < 8; r++)
                if (t.tabPerso[c][r].getBonus() == 3) chrono = 8 * c + r;
        assertTrue("a chrono on the board", chrono >= 0);
        // A fixed 60 s makes the chrono's gain measurable; up to 1 s may pass during the tap.
        timeBar().setTimeLeft(60000);
        Probe.tapCell(h, chrono / 8, chrono % 8);
        assertTrue("the chrono adds 5 s", timeBar().getTimeLeft() > 60000 + 5000 - 1000);

        // With 500 ms left, 5 s of frames is enough for time to run out and the lose stage to take
        // over.
        timeBar().setTimeLeft(500); // time runs out
        h.advance(5000);
        assertTrue(Probe.stage() instanceof LoseCHStage);
        assertEquals(4, LoseCHStage.level);
        // The lose screen's level label reads 4.
        assertEquals("4", Probe.text(((LoseCHStage) Probe.stage()).layoutLoseCHEx.LabelLevelScore));
        h.advance(2000);
        h.tap(160, 285); // Retry
        h.advance(2500);
        assertTrue(Probe.stage() instanceof ChallengeStage);
        assertEquals(4, ChallengeStage.level);
        // Retry restarts the level with full objectives.
        assertArrayEquals(new int[] { 12, 12, 12, 0, 0, 0, 0 }, Probe.objectives());

        Probe.settle(h);
        set(h, ZEROS);
        Perso bomb = Probe.board().tabPerso[7][7];
        ((MalusHelper) Probe.get(ChallengeStage.class, "malusHelper")).fatalPerso(bomb, 1);
        h.advance(1500);
        assertEquals("a fatal bomb, one move left", 1, bomb.malusType);
        // Uses the last move, a valid swap on ZEROS; 6 s later the level must be lost.
        Probe.drag(h, 2, 0, 2, 1);
        h.advance(6000);
        assertTrue(Probe.stage() instanceof LoseCHStage);
        // Back from this lose screen leads to the level selector, not Home.
        h.back();
        h.advance(1500);
        assertTrue(Probe.stage() instanceof LevelSelectorStage);
    }
}
