package com.jalreto.game.FunFair.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.LevelItem;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutDialogEx;
import com.jalreto.game.FunFair.stages.ChallengeStage;
import com.jalreto.game.FunFair.stages.Probe;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The level selector lists zone 1 (1-1 won, 1-2 open, the rest locked), browses zones and starts 1-2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelSelectorTest {
    private LevelSelectorStage s;

    private String title() {
        return Probe.get(Probe.get(s, "imgTitle"), "text");
    }

    private LevelItem row(int i) {
        return Probe.<List<LevelItem>>get(s, "lvls").get(i);
    }

    @Test
    public void zonesRowsLocksAndStart() {
        Host h = Probe.launch();
        Probe.record("ScoreMaxCH1-1", "1234");
        Probe.record("Unlocked1-2", "true");
        h.tap(160, 225); // Play
        h.advance(1500);
        h.tap(160, 140); // Challenge
        h.advance(1500);
        s = (LevelSelectorStage) Probe.stage();
        assertEquals("Zone 1/2", title());
        assertEquals(16, Probe.<List<LevelItem>>get(s, "lvls").size());
        assertTrue(row(0).Unlocked); // done: star and score
        assertEquals(1234, row(0).Score);
        assertTrue(row(1).Unlocked); // open, no score yet
        assertEquals(0, row(1).Score);
        assertFalse(row(2).Unlocked);

        h.tap(150, 215); // the list opens on 1-2, so the second row is 1-3: locked
        h.advance(200); // buttons and rows act a frame or two after the finger lifts
        LayoutDialogEx d = Probe.get(s, "layoutDialogEx");
        assertTrue(d.isReady());
        assertEquals(Game.getResString(R.string.puzzle_level_unlock_rule), Probe.text(d.lblDialog));
        h.tap(160, 303); // OK
        h.advance(200);
        assertFalse(d.isReady());

        h.tap(258, 45); // next zone
        h.advance(200);
        assertEquals("Zone 2/2", title());
        assertFalse(row(0).Unlocked);
        h.tap(55, 45); // previous zone
        h.advance(200);
        assertEquals("Zone 1/2", title());

        h.tap(150, 150); // 1-2
        h.advance(2500);
        assertTrue(Probe.stage() instanceof ChallengeStage);
        assertEquals(1, ChallengeStage.zone);
        assertEquals(2, ChallengeStage.level);
        h.back(); // (the tutorial is open: back waits)
        assertTrue(Probe.stage() instanceof ChallengeStage);
    }
}
