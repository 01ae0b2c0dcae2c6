/*
 * Wins Challenge level 1-1 twice through the real screens, then opens Good job directly as for a
 * zone's last level. It checks labels and the encoded records that Probe reads. The first win
 * stores 50 and unlocks 1-2. A best of 500 is then stored, so the second win must leave it. Next
 * leads to level 2.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Winning 1-1 shows time and score, keeps the best only when higher, unlocks 1-2; Retry and Next. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodJobTest {
    @Test
    public void winRecordsBestAndUnlocksNextLevel() {
        Host h = Probe.launch();
        Probe.openTopLevel(h);
        assertEquals(1, ChallengeStage.level);
        Probe.winLevel11(h);
        assertTrue(Probe.stage() instanceof GoodJobStage);
        GoodJobStage g = (GoodJobStage) Probe.stage();
        assertEquals("50", Probe.text(g.layoutGoodJobEx.LabelSScore));
        assertTrue(Probe.text(g.layoutGoodJobEx.LabelTimeScore).matches("0:(0[5-9]|[1-5]\\d)")); // m:ss since the start
        assertEquals("50", Probe.record("ScoreMaxCH1-1"));
        assertEquals("true", Probe.record("Unlocked1-2"));

        // The stored best is set above the 50 that the win scores, so the next win must not
        // replace it.
        Probe.record("ScoreMaxCH1-1", "500");
        h.advance(2000);
        // Taps are in screen points of Host.DEVICE. The 2 s wait before lets the screen's buttons
        // come into place.
        h.tap(160, 345); // Retry
        h.advance(2500);
        assertTrue(Probe.stage() instanceof ChallengeStage);
        assertEquals(1, ChallengeStage.level);
        Probe.winLevel11(h);
        assertTrue(Probe.stage() instanceof GoodJobStage);
        assertEquals("a lower score leaves the best", "500", Probe.record("ScoreMaxCH1-1"));
        h.advance(2000);
        h.tap(160, 258); // Next
        h.advance(2500);
        assertTrue(Probe.stage() instanceof ChallengeStage);
        assertEquals(2, ChallengeStage.level);

        // the zone's last level won: as ChallengeStage hands it over
        GoodJobStage.zone = 1;
        GoodJobStage.level = 16;
        GoodJobStage.score = 1000;
        Game.setStage(App.GAME_MODE_GOODJOB);
        h.advance(500);
        assertEquals("true", Probe.record("Unlocked2-1"));
        assertEquals("2", Probe.record("ZoneMaxCH"));
        assertEquals("1000", Probe.record("ScoreMaxCH1-16"));
    }
}
