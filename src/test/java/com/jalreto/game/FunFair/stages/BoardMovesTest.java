package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.helpers.Boards;
import com.jalreto.game.FunFair.helpers.ScoreHelper;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.engine.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Moves on a Challenge board (level 1-4: 5 piece types, no maluses, tips off), made with the
 * player's drags. Boards are written as rows of piece types; the bonus lines use types 3 and 4,
 * which 1-4 does not ask for, so the level does not end on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardMovesTest {
    private Host h;
    private TabHelper t;
    private long lastTouch; // wall clock, which the game's idle clock reads

    private void startLevel4() {
        h = Probe.openLevel4(false);
        assertEquals(4, ChallengeStage.level);
        t = Probe.board();
    }

    /** Puts these piece types on the board (bonuses stay where they are) and lets it settle. */
    private void set(String... rows) {
        Boards.set(t.tabPerso, 0, 0, rows);
        t.nextMovesCalculated = false;
        Probe.settle(h);
    }

    /** Row r as piece types, B C X for the bonuses. */
    private String row(int r) {
        return Boards.show(t).split("/")[r];
    }

    /** Swaps by dragging, lets the board settle, returns the points it made. */
    private int swap(int c1, int r1, int c2, int r2) {
        int before = t.points;
        lastTouch = System.currentTimeMillis();
        Probe.drag(h, c1, r1, c2, r2);
        Probe.settle(h);
        return t.points - before;
    }

    @Test
    public void swapsClearLinesThatFallWhileRefusalsHintsAndDeadBoardsAreHandled() throws Exception {
        startLevel4();
        // moves: (2,0)-(2,1) and (2,6)-(2,7), each lines up three 4s
        set("44234012", "23401234", "40123401", "12340123", "34012340", "01234012", "23401234", "44123401");
        String start = Boards.show(t);
        SoundPool pool = Probe.get(Sound.class, "pool");
        Vibrator vib = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("no line: refused", 0, swap(5, 3, 6, 3));
        assertEquals(start, Boards.show(t));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.retro_click_2));
        assertEquals("[0, 100, 20, 100, 20]", Arrays.toString(shadowOf(vib).getPattern()));

        assertEquals(ScoreHelper.getPointsNbItems(3), swap(2, 7, 2, 6));
        assertEquals("444 left row 7; the pieces above fell one row", "23123401", row(7));
        assertEquals("01201234", row(6));
        assertEquals("44201234", row(1));
        assertEquals(50, t.points);

        while (!t.arrowLeft.enabled && System.currentTimeMillis() - lastTouch < 12000)
            h.advance(100);
        long idle = System.currentTimeMillis() - lastTouch;
        assertTrue("hint after " + idle + " ms", idle > 7000 && idle < 12000); // 7 whole seconds, then the move settling
        assertTrue(t.arrowRight.enabled && t.arrowUp.enabled && t.arrowDown.enabled);

        Perso old = t.tabPerso[0][0];
        set("01234012", "23401234", "40123401", "12340123", "34012340", "01234012", "23401234", "40123401"); // no move
        t = Probe.board();
        assertNotSame("a new board slid in", old, t.tabPerso[0][0]);
        assertTrue(t.nbMoves > 0);
    }

    @Test
    public void fourFiveAndCrossedLinesMakeBombsThatFire() throws Exception {
        startLevel4();
        set("03214032", "21403214", "43323403", "32130321", "14032140", "03214032", "21403214", "44321403");
        assertEquals("a line of four: three go", 50, swap(3, 3, 3, 2));
        assertEquals("the moved piece became a bomb", "414B3403", row(2));
        set("03214032", "21403214", "40331403", "32143321", "14032140", "03214032", "21403214", "44321403");
        assertTrue("the bomb, lined up, blasts the 3x3 around it", swap(4, 3, 3, 3) >= ScoreHelper.getPointsNbItems(3 + 8));
        assertFalse(Boards.show(t).contains("B"));

        set("01432014", "43201432", "20143201", "14320143", "44044320", "01432014", "43201432", "22143201");
        assertEquals("a line of five: four go", 100, swap(2, 5, 2, 4));
        assertEquals(1, t.tabPerso[2][4].getBonus());
        assertEquals(7, t.tabPerso[2][4].getType());
        int type = t.tabPerso[3][4].getType(), n = 0;
        for (Perso[] col : t.tabPerso)
            for (Perso p : col) n += p.getType() == type ? 1 : 0;
        assertTrue("swapped with a neighbour, the colour bomb takes all of its kind",
                swap(2, 4, 3, 4) >= ScoreHelper.getPointsNbItems(n));
        assertFalse(Boards.show(t).contains("C"));

        set("31204312", "20431204", "43320431", "12033120", "04332043", "31204312", "20431204", "44120431");
        swap(3, 1, 3, 2); // three in a row crossed by three in a column
        assertEquals(2, t.tabPerso[3][4].getBonus());
        set("31204312", "20431204", "43120431", "12043120", "04332043", "31203312", "20431204", "44120431");
        assertTrue("the cross, lined up, clears its row and column",
                swap(4, 5, 3, 5) >= ScoreHelper.getPointsNbItems(3 + 14));
        assertFalse(Boards.show(t).contains("X"));
    }
}
