/*
 * Has regenerateZonesLevelWithTime write one level's time, then rereads Zones.txt from external
 * storage. It expects a "//zone N" header for each zone and one row per level, with only the
 * chosen row's time replaced and tagged.
 */
package packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The developer AI's timing lands in its row of Zones.txt; other rows are copied as they are. */
@RunWith(RobolectricTestRunner.class)
public class LevelWriterIATest {
    /**
     * Builds the expected row text: all 16 values in order, with slot 1 replaced by time.
     */
    private static String row(int[] v, long time) {
        StringBuilder sb = new StringBuilder(" new int[] {");
        for (int i = 0; i < 16; i++)
            sb.append(i > 0 ? "," : "").append(i == 1 ? time : v[i]);
        return sb.append("}, ").toString();
    }

    @Test
    public void recordedTimeLandsInItsRowAndOtherRowsAreCopied() throws Exception {
        int[] untimed = Zones.zones[1][2];
        int old = untimed[1];
        // 450000 marks the level as untimed; the finally restores the shared static table even if
        // the write throws.
        untimed[1] = 450000;
        LevelWriterIA.times = null;
        try {
            LevelWriterIA.regenerateZonesLevelWithTime(123456, 1, 2);
        } finally {
            untimed[1] = old;
        }
        List<String> lines = Files.readAllLines(
                new File(Environment.getExternalStorageDirectory(), "FunFair/Zones.txt").toPath());
        int n = 0;
        for (int z = 0; z < Zones.zones.length; z++) {
            assertTrue(lines.get(++n).contains("//zone " + (z + 1)));
            for (int l = 0; l < Zones.zones[z].length; l++) {
                int[] v = Zones.zones[z][l];
                boolean timed = z == 1 && l == 2;
                assertEquals("zone " + (z + 1) + " level " + (l + 1),
                        timed ? row(v, 123456) + "//NOUVEAU" : row(v, v[1]), lines.get(++n));
            }
        }
        // One line sits between the last row and the closing " };".
        assertEquals(" };", lines.get(n + 2));
    }
}
