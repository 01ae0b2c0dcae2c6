/*
 * Checks the mode menu reached from Home's Play: its five labels (world, level, best Free play
 * level and score, best Survival score) and the locks on Free play and Survival. Progress is
 * planted with Probe.record between visits, and the menu is reopened from Home before each set of
 * checks. A locked mode answers a tap with a dialog whose message is compared with the localized
 * rule. An unlocked one opens its sub-menu, seen through the stage's freeplayMenu and survieMenu
 * flags.
 */
package com.jalreto.game.FunFair.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutDialogEx;
import com.jalreto.game.FunFair.stages.Probe;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The mode menu shows Challenge progress and the bests; Free play and Survival open with progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModeMenuTest {
    private Host h;
    private GameTypeStage s;

    private void open() {
        h.tap(160, 225); // Home: Play
        h.advance(1500);
        // The cast assumes Play has finished its transition within 1500 ms; if another stage is
        // still current it throws ClassCastException.
        s = (GameTypeStage) Probe.stage();
    }

    private String labels() {
        // Joins the five labels with | so one assertEquals compares them all and shows every value
        // on failure.
        return Probe.text(s.layoutGameTypeEx.LabelWorldChallenge) + "|" + Probe.text(s.layoutGameTypeEx.LabelLevelChallenge)
                + "|" + Probe.text(s.layoutGameTypeEx.LabelLevelMaxFreePlay) + "|"
                + Probe.text(s.layoutGameTypeEx.LabelLevelMaxFreePlayScore) + "|" + Probe.text(s.layoutGameTypeEx.SurvieScore);
    }

    /** Taps a mode; if it is locked, reads its message and taps OK. */
    private String tapMode(int y) {
        h.tap(160, y);
        h.advance(200); // a button acts a frame or two after the finger lifts
        LayoutDialogEx d = Probe.get(s, "layoutDialogEx");
        // A closed dialog means the mode was open and showed its sub-menu instead, which the
        // caller sees as null.
        if (!d.isReady()) return null;
        String text = Probe.text(d.lblDialog);
        h.tap(160, 303); // OK
        h.advance(200);
        assertFalse(d.isReady());
        return text;
    }

    @Test
    public void menuShowsProgressAndBestsAndGatesModes() {
        h = Probe.launch();
        open();
        // Fresh install: nothing won and no bests, so both scores show as six zero-padded digits.
        assertEquals("World 1|Level 1|Best lvl 1|000000 pts|000000 pts", labels());
        assertEquals(Game.getResString(R.string.mustfinish2levels), tapMode(250));
        assertEquals(Game.getResString(R.string.unlockSurvival), tapMode(357));
        h.back();
        h.advance(1500);
        assertTrue(Probe.stage() instanceof HomeStage);

        // Unlocking 1-2 through 1-4 counts as three levels won, enough to lift Free play's lock
        // but not Survival's.
        for (int l = 2; l <= 4; l++) Probe.record("Unlocked1-" + l, "true"); // three levels won
        Probe.record("levelMaxFP", "3");
        Probe.record("scoreMaxFP", "4500");
        Probe.record("levelMaxEndless", "2");
        Probe.record("scoreMaxEndless", "1200");
        Probe.record("SurvieEasy", "300");
        Probe.record("SurvieMedium", "900");
        Probe.record("SurvieHard", "700");
        open();
        // Level 4 follows the highest unlocked level, and Best lvl 3 and 004500 come from the Free
        // play records. The last label is 000900, the largest of the three Survie records (300,
        // 900, 700), not the Endless score of 1200.
        assertEquals("World 1|Level 4|Best lvl 3|004500 pts|000900 pts", labels());
        assertEquals(null, tapMode(250)); // Free play opens its menu
        assertTrue(Probe.<Boolean>get(s, "freeplayMenu"));
        h.back();
        // Back closes the sub-menu in place rather than leaving the stage.
        assertFalse(Probe.<Boolean>get(s, "freeplayMenu"));
        assertEquals(Game.getResString(R.string.unlockSurvival), tapMode(357));

        // Zone 1 holds 16 levels, and with all of them unlocked Survival's lock lifts.
        for (int l = 5; l <= 16; l++) Probe.record("Unlocked1-" + l, "true");
        h.back();
        h.advance(1500);
        open();
        assertEquals(null, tapMode(357)); // Survival opens its menu
        assertTrue(Probe.<Boolean>get(s, "survieMenu"));
        // The first back closes the Survival sub-menu and the second leaves for Home.
        h.back();
        h.back();
        h.advance(1500);
        assertTrue(Probe.stage() instanceof HomeStage);
    }
}
