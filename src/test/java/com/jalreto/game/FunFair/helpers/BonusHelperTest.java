package com.jalreto.game.FunFair.helpers;

import static com.jalreto.game.FunFair.helpers.Boards.board;
import static com.jalreto.game.FunFair.helpers.Boards.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.items.persos.Perso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bonus pieces that long lines and crossings make, and the colour bomb's sweep. */
@RunWith(RobolectricTestRunner.class)
public class BonusHelperTest {
    private final ArrayList<Integer> rows = new ArrayList<>(), cols = new ArrayList<>();

    @Before
    public void sevenPieceTypes() {
        Perso.higher = 7;
    }

    private TabHelper clear(TabHelper t) {
        t.matchPerso(t.tabPerso, rows, cols);
        t.removeMatches(t.tabPerso, rows, cols);
        return t;
    }

    @Test
    public void lineOfFourMakesABombWhereThePlayerMoved() {
        TabHelper t = board("1234", "0000");
        t.tabPerso[1][1].justMoved = true;
        assertEquals("+2++/1B34", show(clear(t)));

        t = board("1234", "0000"); // a line of four left by a fall makes none
        assertEquals("++++/1234", show(clear(t)));
    }

    @Test
    public void lineOfFiveMakesAColourBombInItsMiddle() {
        TabHelper t = board("12345", "00000");
        t.tabPerso[1][1].justMoved = true; // not a bomb, though it holds a moved line of four
        assertEquals("++3++/12C45", show(clear(t)));
        assertEquals(7, t.tabPerso[2][1].getType());
    }

    @Test
    public void lOrTShapeMakesACrossWhereTheLinesMeet() {
        assertEquals("+++/+12/X34", show(clear(board("012", "034", "000"))));

        // Two pieces of column 0 come first in the lists, then row 0's three 1s; column 1, then
        // column 2, crosses them. The cross takes in the other two of the row, and nothing else.
        String[][] boards = {{"0111", "2134", "3156"}, {"0111", "2314", "3516"}};
        String[] crossed = {"0X../2.34/3.56", "0.X./23.4/35.6"};
        for (int b = 0; b < 2; b++) {
            TabHelper t = board(boards[b]);
            rows.clear();
            cols.clear();
            rows.addAll(List.of(1, 2, 0, 0, 0));
            cols.addAll(List.of(0, 0, 1, 2, 3));
            t.bonusHelper.CreateBonusLine(t.tabPerso, rows, cols);
            assertEquals(crossed[b], show(t));
        }
    }

    @Test
    public void colourBombClearsEveryPieceOfItsNeighboursType() {
        TabHelper t = board("121", "713", "214");
        t.tabPerso[0][1].setBonus(1);
        assertEquals(4, t.removeType(0, 1, t.tabPerso[1][1].getType(), t.tabPerso));
        assertEquals("+++/++3/224", show(t));
        int delayed = 0;
        for (int k = 0; k < t.explosionsColor.total; k++)
            delayed += t.explosionsColor.array[k].tick < 0 ? 1 : 0;
        assertTrue("the pieces burst one after another", delayed > 0);
    }
}
