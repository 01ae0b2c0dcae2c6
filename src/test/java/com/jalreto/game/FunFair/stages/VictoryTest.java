package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Good job after a zone's last level, Next: Victory; Rate asks for a rating; Next zone plays 2-1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VictoryTest {
    /** Good job as ChallengeStage hands over a won level, then Next. */
    private static void winAndNext(Host h, int zone) {
        GoodJobStage.zone = zone;
        GoodJobStage.level = 16;
        GoodJobStage.score = 1000;
        Game.setStage(App.GAME_MODE_GOODJOB);
        h.advance(3000);
        h.tap(160, 258); // Next
        h.advance(2500);
        assertTrue(Probe.stage() instanceof VictoryStage);
    }

    @Test
    public void victoryRatesAndGoesOnToTheNextZone() {
        Host h = Probe.launch();
        winAndNext(h, 1);
        VictoryStage v = (VictoryStage) Probe.stage();
        assertEquals("Next zone", Probe.<String>get(v.layoutVictoryEx.imgBtnNext, "text"));
        h.tap(160, 226); // Rate
        h.advance(200);
        assertNotNull("ask-for-rate dialog", h.openDialog());
        assertTrue(h.run("press Rate").contains("data=market://details?id=com.jalreto.game.FunFair"));
        assertNull(h.openDialog());
        h.tap(160, 142); // Next zone
        h.advance(2500);
        assertTrue(Probe.stage() instanceof ChallengeStage);
        assertEquals(2, ChallengeStage.zone);
        assertEquals(1, ChallengeStage.level);

        winAndNext(h, 2); // the last zone: Next is Menu, back to the level selector
        v = (VictoryStage) Probe.stage();
        assertEquals("Menu", Probe.<String>get(v.layoutVictoryEx.imgBtnNext, "text"));
        h.tap(160, 142);
        h.advance(1500);
        assertTrue(Probe.stage() instanceof LevelSelectorStage);
    }
}
