/*
 * Checks the points one clear earns: nothing for two pieces, fixed amounts for three to five, then
 * a step per extra piece.
 */
package com.jalreto.game.FunFair.helpers;

import static com.jalreto.game.FunFair.helpers.ScoreHelper.getPointsNbItems;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Points for the pieces one match (or bonus) clears. */
public class ScoreHelperTest {
    @Test
    public void pointsForTheNumberOfPiecesCleared() {
        assertEquals(0, getPointsNbItems(2));
        assertEquals(50, getPointsNbItems(3));
        assertEquals(100, getPointsNbItems(4));
        assertEquals(200, getPointsNbItems(5));
        // 200 for five pieces plus 2 × 15 for the sixth and seventh gives 230.
        assertEquals("15 for each piece past 5", 230, getPointsNbItems(7));
    }
}
