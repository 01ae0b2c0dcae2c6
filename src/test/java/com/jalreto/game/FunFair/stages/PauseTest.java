/*
 * Opens Challenge level 1-4 with tips on, then drives the pause menu with taps at fixed screen
 * points and with the back key. ChallengeStage's curtain and time bar are read by reflection. It
 * checks that the timer waits while paused and runs after Resume. Each switch must flip on one tap
 * and flip back on a second. Quit must return to the level selector.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.bars.TimeBar;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.menus.LevelSelectorStage;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Pausing level 1-4 with the pause button and with back; the menu's switches, Resume and Quit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {
    private static Rideau curtain() {
        return Probe.get(ChallengeStage.class, "rideau");
    }

    private static boolean paused() {
        return curtain().isDown && curtain().layoutPauseEx.isReady();
    }

    private static boolean tips() {
        // A default of true fits openLevel4(true), which leaves this preference unset.
        return Game.getPreferences().getBoolean("tutoEnabled", true);
    }

    @Test
    public void pauseMenuTogglesResumesAndQuits() {
        Host h = Probe.openLevel4(true);

        h.tap(295, 42); // pause button
        h.advance(2500);
        assertTrue("curtain down, pause menu in", paused());
        TimeBar timer = Probe.get(ChallengeStage.class, "timeBar");
        long left = timer.getTimeLeft();
        h.advance(1000);
        assertEquals("the timer waits", left, timer.getTimeLeft());

        // The values are saved so the second round of taps can be checked to bring each switch
        // back.
        boolean music = Game.getMusicEnable(), sound = Game.getSoundEnable();
        h.tap(156, 400); // Music
        h.tap(106, 400); // Sound
        h.tap(202, 402); // Tips
        h.advance(200); // buttons act a frame or two after the finger lifts
        assertEquals(!music, Game.getMusicEnable());
        assertEquals(!sound, Game.getSoundEnable());
        assertFalse(tips());
        h.tap(156, 400);
        h.tap(106, 400);
        h.tap(202, 402);
        h.advance(200);
        assertEquals(music, Game.getMusicEnable());
        assertEquals(sound, Game.getSoundEnable());
        assertTrue(tips());

        h.tap(160, 147); // Resume
        h.advance(2000);
        // After Resume, the curtain must be up and the pause layout gone, and the timer below its
        // paused value.
        assertFalse(curtain().isDown || curtain().layoutPauseEx.isReady());
        assertTrue(timer.getTimeLeft() < left);

        h.back(); // back pauses too
        h.advance(2500);
        assertTrue(paused());
        h.back(); // and resumes
        h.advance(2000);
        assertFalse(curtain().isDown);
        // A third back pauses again so Quit can be tapped.
        h.back();
        h.advance(2500);
        h.tap(160, 233); // Quit
        h.advance(1500);
        assertTrue(Probe.stage() instanceof LevelSelectorStage);
    }
}
