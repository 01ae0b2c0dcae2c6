/*
 * Plays the tutorials through a Host under Robolectric, tapping buffer coordinates, advancing the
 * clock in ms and reading stage members through the Probe helpers, so each check follows an
 * h.advance after its input. The first test steps through 1-1's swap tutorial, wins it with the
 * one forced swap, steps through 1-2's tutorial, then opens 1-3 from the level selector. The
 * second lays fixed boards on level 4 to raise the bomb tip once and the double-tap tip, then gets
 * no tip once Tips is off. ChallengeStage's static level and tutoBombMalus are read directly
 * between steps.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.bars.TimeBar;
import com.jalreto.game.FunFair.helpers.Boards;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.layouts.LayoutTuto;
import com.jalreto.game.FunFair.layouts.LayoutTuto2;
import com.jalreto.game.FunFair.layoutsEx.tuto.LayoutTutoBombMalusEx;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The guided tutorials of 1-1, 1-2 and 1-3; tips for a new bonus and on a double tap; the Tips switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {
    /**
     * Fetches the named member of whichever stage is running, cast to the caller's type.
     */
    private static <T> T of(String name) {
        return Probe.get(Probe.stage(), name);
    }

    private static Rideau curtain() {
        return Probe.get(ChallengeStage.class, "rideau");
    }

    /** The text of the tip showing, or null. */
    private static String tip() {
        // Only the first total slots of the array are in use, and the first ready tip wins.
        for (int i = 0; i < ChallengeStage.tutoBombMalus.total; i++) {
            LayoutTutoBombMalusEx t = ChallengeStage.tutoBombMalus.array[i];
            if (t.isReady()) return Probe.text(t.contentText);
        }
        return null;
    }

    @Test
    public void levelTutorialsGuideTheFirstThreeLevels() {
        Host h = Probe.launch();
        Probe.openTopLevel(h);
        LayoutTuto2 tutoL = of("tutoL");
        assertTrue(tutoL.isReady());
        TabHelper t = Probe.board(); // forced: one swap makes a row of 3s
        // The four digits are the types of cells [0][0], [1][0], [2][0] and [1][1], in that order.
        assertEquals("3133", "" + t.tabPerso[0][0].getType() + t.tabPerso[1][0].getType() + t.tabPerso[2][0].getType()
                + t.tabPerso[1][1].getType());
        TimeBar timer = Probe.get(ChallengeStage.class, "timeBar");
        h.tap(295, 42); // the pause button waits
        h.advance(1500);
        // With the tutorial up, the curtain stays raised and the 60000 ms clock does not run down.
        assertFalse(curtain().isDown);
        assertEquals("the timer is held full", 60000, timer.getTimeLeft());

        h.tap(53, 388); // Replay plays the swap demo again from its start
        h.advance(100);
        assertEquals(Game.getResString(R.string.tuto2), Probe.text(tutoL.content));
        // A tick under 150 after only 100 ms shows the demo restarted instead of carrying on.
        assertTrue((int) Probe.get(tutoL, "tick") < 150);
        java.util.Set<String> seen = new java.util.HashSet<>();
        int taps = 0;
        // The cap of 20 ends the loop if the tutorial never closes; && skips taps++ once it has
        // closed, so taps counts only the taps made.
        while (tutoL.isReady() && taps++ < 20) {
            h.tap(268, 388);
            h.advance(100);
            seen.add(Probe.text(tutoL.content));
        }
        assertEquals("Next steps once a tap through the 11 steps left, then closes", 12, taps);
        assertTrue(seen.contains(Game.getResString(R.string.tutobis)) && seen.contains(Game.getResString(R.string.tuto3)));
        // Swapping (1,0), a 1, with (1,1), a 3, turns the 3,1,3 in cells [0][0] to [2][0] into
        // 3,3,3.
        Probe.drag(h, 1, 0, 1, 1);
        h.advance(4500);
        assertTrue(Probe.stage() instanceof GoodJobStage);

        h.advance(1000);
        h.tap(160, 258); // Next: 1-2
        h.advance(2500);
        LayoutTuto2 tutoC = of("tutoC");
        assertTrue(tutoC.isReady());
        h.back(); // back waits too
        assertTrue(tutoC.isReady());
        taps = 0;
        while (tutoC.isReady() && taps++ < 20) {
            h.tap(268, 388);
            h.advance(100);
        }
        assertFalse(tutoC.isReady());

        // The unlock key is written so that the selector tap below can open 1-3.
        Probe.record("Unlocked1-3", "true");
        h.tap(295, 42); // pause, Quit, and 1-3 from the level selector
        h.advance(2500);
        h.tap(160, 233);
        h.advance(1500);
        h.tap(150, 150);
        h.advance(2500);
        assertEquals(3, ChallengeStage.level);
        assertTrue(((LayoutTuto) of("tutoB")).isReady());
    }

    @Test
    public void tipsForNewBonusesAndDoubleTapsUntilSwitchedOff() {
        Host h = Probe.openLevel4(true);
        TabHelper t = Probe.board();
        String[] bomb = { "03214032", "21403214", "43323403", "32130321", "14032140", "03214032", "21403214", "44321403" };
        Boards.set(t.tabPerso, 0, 0, bomb);
        t.nextMovesCalculated = false;
        Probe.settle(h);
        Probe.drag(h, 3, 3, 3, 2); // a line of four: the first bomb
        h.advance(1500);
        assertEquals(Game.getResString(R.string.tutoBomb), tip());
        // Showing the tip clears the firstTimeBomb preference, which is why the second bomb shows
        // none.
        assertFalse(Game.getPrefBoolean("firstTimeBomb", true));
        LayoutTutoBombMalusEx shown = ChallengeStage.tutoBombMalus.array[0];
        // Taps the centre of the Next button's box, at x + w/2 and y + h/2.
        h.tap(shown.btnNext.x + shown.btnNext.w / 2f, shown.btnNext.y + shown.btnNext.h / 2f); // Next
        h.advance(200);
        assertNull(tip());

        t.tabPerso[3][2].bonus = -1;
        Boards.set(t.tabPerso, 0, 0, bomb);
        t.nextMovesCalculated = false;
        Probe.settle(h);
        Probe.drag(h, 3, 3, 3, 2); // the second bomb: no tip
        h.advance(1500);
        assertEquals(0, t.tabPerso[3][2].getBonus());
        assertNull(tip());

        Probe.settle(h);
        Probe.tapCell(h, 0, 7);
        // No time passes between the two taps, so they count as a double tap.
        Probe.tapCell(h, 0, 7); // a double tap on a piece
        h.advance(300);
        assertEquals(Game.getResString(R.string.tuto1), tip());
        h.back(); // back clears tips
        assertNull(tip());

        h.tap(295, 42); // pause: Tips off, Resume
        h.advance(2500);
        h.tap(202, 402);
        h.tap(160, 147);
        h.advance(2000);
        Probe.settle(h);
        Probe.tapCell(h, 0, 7);
        Probe.tapCell(h, 0, 7);
        h.advance(300);
        assertNull(tip());
    }
}
