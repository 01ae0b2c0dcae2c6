/*
 * Exercises TabHelper's board rules on small text boards from Boards.board: finding lines, trial
 * swaps, removing a line so the pieces above fall and points are added, and the search for usable
 * moves. The tests reuse list fields that these TabHelper methods fill, and each test starts with
 * seven piece types.
 */
package com.jalreto.game.FunFair.helpers;

import static com.jalreto.game.FunFair.helpers.Boards.board;
import static com.jalreto.game.FunFair.helpers.Boards.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.items.persos.Perso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The board rules every game mode rests on (lines, swaps, falling, move search). */
@RunWith(RobolectricTestRunner.class)
public class TabHelperTest {
    /**
     * Output lists that matchPerso, removeMatches and nextMoves fill with rows, columns and swap
     * directions; the last test expects nextMoves to leave all three empty when it finds no usable
     * move.
     */
    private final ArrayList<Integer> rows = new ArrayList<>(), cols = new ArrayList<>(), moves = new ArrayList<>();

    @Before
    public void sevenPieceTypes() {
        // The new-board check below requires every generated type to lie in 0 to 6.
        Perso.higher = 7;
    }

    @Test
    public void newBoardHoldsNoReadyMadeLine() {
        TabHelper.seed1 = 2000;
        TabHelper.seed2 = 10042;
        TabHelper t = new TabHelper(8, 8);
        assertEquals(0, t.matchPerso(t.tabPerso, rows, cols));
        for (Perso[] col : t.tabPerso)
            for (Perso p : col)
                assertTrue("type " + p.getType(), p.getType() >= 0 && p.getType() < 7);
    }

    @Test
    public void rainbowCompletesALineButColourBombsAndChronosNeverStartOne() {
        TabHelper t = board("080", "777", "999");
        // Only row 0 matches: the 8 between two 0s completes that row, while the full rows of 7s
        // and 9s give no line, so there are three entries, each with row 0.
        assertEquals(3, t.matchPerso(t.tabPerso, rows, cols));
        assertEquals(List.of(0, 0, 0), rows);

        // A tint with no extra time must still be on after the single frame that board("0") runs.
        Perso.setRainbowPaint(0); // no time beyond the tint's own 5 s
        board("0");
        assertTrue("the tint stays on the next frame", Perso.painted);
    }

    @Test
    public void swapIsAcceptedOnlyWhenItMakesALine() {
        TabHelper t = board("0010", "2304", "5623");
        // Direction 1 swaps with the right-hand piece and 2 with the piece below; piece (2,0), a
        // 1, swapped right leaves row 0 as 0001, and swapped down leaves it as 0000.
        assertTrue("row", t.willMatch(t.tabPerso, 2, 0, 1));
        assertTrue("column", t.willMatch(t.tabPerso, 2, 0, 2));
        // Piece (0,1), a 2, swapped right with the 3 gives row 3204 and no column of three.
        assertFalse(t.willMatch(t.tabPerso, 0, 1, 1));
        assertEquals("the trial swap leaves the board as it was", "0010/2304/5623", show(t));
        // Marking the right-hand partner (3,0) refuses the same swap that passed above.
        t.tabPerso[3][0].malusType = 0;
        assertFalse("a locked piece does not move", t.willMatch(t.tabPerso, 2, 0, 1));
    }

    @Test
    public void matchedPiecesGoAndThoseAboveFallIntoTheirPlace() {
        TabHelper t = board("456", "123", "000", "312");
        float rowOneY = t.tabPerso[0][1].y;
        // Row 2 (000) is the only line, so three pieces are found.
        assertEquals(3, t.matchPerso(t.tabPerso, rows, cols));
        t.removeMatches(t.tabPerso, rows, cols);
        // Rows 0 and 1 each drop one place, and the emptied top row is being refilled.
        assertEquals("+++/456/123/312", show(t));
        assertTrue(t.tabPerso[0][2].isFalling());
        // The 1 now in row 2 keeps the y it had in row 1, so it falls from where it stood.
        assertEquals("falls from where it was", rowOneY, t.tabPerso[0][2].y, 0f);
        // Three pieces give 50, the amount ScoreHelperTest checks.
        assertEquals(50, t.points);
    }

    @Test
    public void moveSearchFindsTheMovesAndCountsASingleMoveAsNone() {
        TabHelper t = board("0010", "2304", "5623");
        // Both moves use piece (2,0), the first to the right and the second downwards.
        assertEquals(2, t.nextMoves(t.tabPerso, rows, cols, moves));
        assertEquals(List.of(2, 2), cols);
        assertEquals(List.of(0, 0), rows);
        assertEquals(List.of(1, 2), moves);

        t = board("012", "345", "601");
        assertEquals(0, t.nextMoves(t.tabPerso, rows, cols, moves));

        t = board("010", "203", "456"); // only the middle top piece going down makes a line
        assertTrue(t.willMatch(t.tabPerso, 1, 0, 2));
        // willMatch accepts the swap, yet a board with only one move counts as having none, and
        // the lists are left empty.
        assertEquals(0, t.nextMoves(t.tabPerso, rows, cols, moves));
        assertTrue(cols.isEmpty() && rows.isEmpty() && moves.isEmpty());
    }
}
