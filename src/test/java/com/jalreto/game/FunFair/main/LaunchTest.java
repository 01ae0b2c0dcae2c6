/*
 * Starts the game as a launcher tap through Host, waits four seconds of phone time to get past the
 * splash, and checks that GameActivity is running with HomeStage current, both through
 * StageManager and through the name Host reports.
 */
package com.jalreto.game.FunFair.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.menus.HomeStage;
import com.jalreto.game.engine.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A launcher tap on Main reaches the Home stage through the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    @Test
    public void launcherTapReachesHome() {
        // Reports go to System.out, so they appear in the test's output.
        Host host = new Host(System.out);
        host.start();
        // Sent as a command through run, so pacing restarts and the report is printed.
        host.run("wait 4000");
        assertFalse("game ended", host.hasEnded());
        assertTrue("running activity is " + host.activity(), host.activity() instanceof GameActivity);
        assertTrue(StageManager.getCurrentStage() instanceof HomeStage);
        assertEquals("HomeStage", host.stageName());
    }
}
