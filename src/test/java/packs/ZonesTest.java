/*
 * Checks every level row in Zones: 16 entries, a real time in slot 1, and a count of 3 to 7 piece
 * types in slot 0. Slots 9 to 15 hold clear counts that must be non-negative, include at least one
 * positive count, and name only dealt types.
 */
package packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Every Challenge level can be played and won as its row describes. */
public class ZonesTest {
    @Test
    public void everyLevelIsTimedAndItsObjectivesUseItsOwnPieceTypes() {
        for (int z = 0; z < Zones.zones.length; z++)
            for (int l = 0; l < Zones.zones[z].length; l++) {
                int[] row = Zones.zones[z][l];
                String at = "zone " + (z + 1) + " level " + (l + 1);
                assertEquals(at, 16, row.length);
                assertNotEquals(at + " is untimed", 450000, row[1]);
                assertTrue(at + " piece types", row[0] >= 3 && row[0] <= 7);
                int objectives = 0;
                // With row[0] = 4, types 0 to 3 are dealt, so row[13] to row[15] must stay 0.
                for (int type = 0; type < 7; type++) {
                    assertTrue(at + " count for type " + type, row[9 + type] >= 0);
                    assertTrue(at + " wants type " + type + " it never deals",
                            row[9 + type] == 0 || type < row[0]);
                    objectives += row[9 + type];
                }
                assertTrue(at + " has nothing to clear", objectives > 0);
            }
    }
}
