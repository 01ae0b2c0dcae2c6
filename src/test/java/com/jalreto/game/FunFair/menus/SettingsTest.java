/*
 * Checks that Settings toggles sound, music and vibration, both in the Game flags and in the
 * on-screen checkbox icons, and that the choices survive a quit and a fresh launch. Each row
 * answers to a tap on its label or on its checkbox. Icons are judged by Screen.shows, which
 * compares each checkbox box with bitmaps 163 and 162.
 */
package com.jalreto.game.FunFair.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Settings flips sound, music and vibration with their icons, keeps them over a relaunch; About; back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * The checkbox taps at x 266 and y 122, 182 or 243 fall near the centres of these 53-pixel
     * boxes.
     */
    private static final int[] ROW_Y = {96, 156, 216}; // sound, music, vibration checkboxes at x 240, 53x53

    @Test
    public void togglesKeepAndAbout() {
        Host host = openSettings();
        assertIcons(host, true);
        assertTrue("menu music plays", App.musicMain.isPlaying());
        // Label taps and a checkbox tap are mixed to show that both toggle a row.
        host.run("tap 100 123"); // Sounds
        host.run("tap 266 182"); // Music's checkbox
        host.run("tap 100 243"); // Vibration
        assertFalse(Game.getSoundEnable());
        assertFalse(Game.getMusicEnable());
        assertFalse("music stops", App.musicMain.isPlaying());
        assertFalse("vibration off", Game.opVibrate);
        assertIcons(host, false);
        String r = host.run("tap 160 377"); // About
        String name = Game.getResString(R.string.app_name);
        // The About dialog must carry the app name as its title and also contain the version name.
        assertTrue(r, r.contains("dialog: title=\"" + name + "\"") && r.contains(Game.getAppVersionName()));
        host.run("press OK");
        host.run("back");
        host.run("wait 1500");
        assertEquals("HomeStage", host.stageName());
        // Quit on Home ends the app, so the next openSettings is a new launch that has to read the
        // stored settings.
        host.run("menu 0");
        assertTrue(host.hasEnded());

        host = openSettings(); // launched again: the settings stayed
        assertFalse(Game.getSoundEnable() || Game.getMusicEnable() || Game.opVibrate);
        assertFalse(App.musicMain.isPlaying());
        assertIcons(host, false);
        host.run("tap 266 122"); // Sounds' checkbox turns it back on
        assertTrue(Game.getSoundEnable());
    }

    private static Host openSettings() {
        Host host = new Host(System.out);
        host.start();
        // Waits out the launch and then the move to Settings before the current stage is checked.
        host.run("wait 4000");
        host.run("tap 277 454");
        host.run("wait 1500");
        assertEquals("SettingsStage", host.stageName());
        return host;
    }

    private static void assertIcons(Host host, boolean on) {
        // One screenshot serves all three rows; on expects 163 with 162 as the rival, and off
        // swaps the two.
        Bitmap screen = host.screen(), yes = Game.getBitmap(163), no = Game.getBitmap(162);
        for (int y : ROW_Y)
            assertTrue("icon at y " + y + " shows " + (on ? 163 : 162),
                    Screen.shows(screen, 240, y, 53, 53, on ? yes : no, on ? no : yes));
    }
}
