/*
 * Runs Challenge with ChallengeStage.IA set, so the game plays level 1-5 by itself, and checks
 * what LevelWriterIA writes out. Level 5's time limit is set to 450000 to mark it untimed. The
 * test drives the menus from Home to level 4, then waits for level 5 and its Good job screen. The
 * recorded time must appear in level 5's row in Zones.txt, and the whole file, wrapped in a class,
 * must compile. The finally block puts back the limit, IA and the times, because they are static
 * and later tests share them.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.menus.GameTypeStage;
import com.jalreto.game.FunFair.menus.HomeStage;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import packs.LevelWriterIA;
import packs.Zones;

/**
 * With ChallengeStage.IA on, the game skips timed levels, plays an untimed one by itself and
 * writes three times its playing time into FunFair/Zones.txt on external storage, as a Java
 * initialiser that compiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelTimingTest {
    @Test
    public void aiSkipsTimedLevelsPlaysAnUntimedOneAndWritesItsTime() throws Exception {
        // level5 is the array inside Zones.zones itself, so writing to it changes what the game
        // reads. Index 1 holds the level's time.
        int[] level5 = Zones.zones[0][4];
        int limit = level5[1];
        try {
            level5[1] = 450000; // a new level, not timed yet
            ChallengeStage.IA = true;
            Host h = new Host(System.out);
            h.start();
            Runs.untilStage(h, "HomeStage");
            Probe.record("Unlocked1-4", "true");
            Game.setPrefBoolean("tutoEnabled", false);
            h.advance(1500);
            Runs.tap(h, HomeStage.layoutHomeEx.imgBtnPlay);
            Runs.untilStage(h, "GameTypeStage");
            h.advance(1500);
            Runs.tap(h, ((GameTypeStage) StageManager.getCurrentStage()).layoutGameTypeEx.imgBtnChallenge);
            Runs.untilStage(h, "LevelSelectorStage");
            h.advance(1500);
            // Level 4 can only be opened because Unlocked1-4 was recorded above. Within 8 s the AI
            // must have left it for level 5.
            h.tap(150, 142); // the top row: level 4, the highest open one
            Runs.untilStage(h, "ChallengeStage");
            assertEquals(4, ChallengeStage.level);
            Runs.until(h, 8000, "level 5", () -> ChallengeStage.level == 5);
            Runs.until(h, 60000, "level 5 won", () -> h.stageName().equals("GoodJobStage"));
            assertEquals(5, GoodJobStage.level);
            assertTrue(ChallengeStage.nbMovesIA > 0);

            // times is indexed from 0, so entry 4 holds level 5's time.
            long time = LevelWriterIA.times.get(4);
            assertTrue("recorded " + time, time > 0 && time < 450000);
            // The expected row is level 5's 16 values with the recorded time at index 1. The
            // marker the writer adds follows it.
            StringBuilder row = new StringBuilder(" new int[] {");
            for (int i = 0; i < 16; i++)
                row.append(i > 0 ? "," : "").append(i == 1 ? time : level5[i]);
            String text = new String(Files.readAllBytes(
                    new File(Environment.getExternalStorageDirectory(), "FunFair/Zones.txt").toPath()));
            assertTrue(text, text.contains(row + "}, //NOUVEAU"));
            File source = new File(Files.createTempDirectory("zones").toFile(), "Zones.java");
            Files.write(source.toPath(), ("class Zones {" + text + "\n}").getBytes());
            // The system compiler's run returns 0 when the file compiles without errors.
            assertEquals("Zones.txt pasted into a class compiles", 0,
                    ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        } finally {
            level5[1] = limit;
            ChallengeStage.IA = false;
            LevelWriterIA.times = null;
        }
    }
}
