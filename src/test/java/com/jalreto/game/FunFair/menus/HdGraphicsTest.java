/*
 * Drives the app through the Host command runner to check that turning HD graphics on from
 * Settings first shows a confirmation dialog. Cancel leaves the HD flag off and the 320-wide
 * buffer in place. Restart finishes GameActivity and brings the game back with a 480x720 buffer,
 * the HD pack, a 1.5 multiplier and HD bitmaps. Taps stay in layout coordinates, so the same
 * points still reach Settings after the switch.
 */
package com.jalreto.game.FunFair.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** HD graphics asks first; Cancel keeps SD, Restart brings the game back at 480x720 with the HD pack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HdGraphicsTest {
    @Test
    public void cancelThenRestart() {
        Host host = new Host(System.out);
        host.start();
        host.run("wait 4000");
        host.run("tap 277 454");
        host.run("wait 1500");
        // The dialog's title shows up in the command output as a quoted title="..." entry, so
        // matching the localized string confirms which dialog opened.
        String title = "title=\"" + Game.getResString(R.string.hdgraphics) + "\"";
        String r = host.run("tap 100 303"); // HD graphics
        assertTrue(r, r.contains(title));
        host.run("press Cancel");
        assertFalse(App.getHDGraphics());
        assertEquals("SettingsStage", host.stageName());
        assertEquals(320, Game.getBufferWidth());

        // Tapping the checkbox rather than the label must raise the same dialog.
        r = host.run("tap 266 302"); // its checkbox
        assertTrue(r, r.contains(title));
        r = host.run("press Restart");
        assertTrue(r, r.contains("activity finished: GameActivity"));
        host.run("wait 1500");
        assertTrue(App.getHDGraphics());
        assertEquals(480, Game.getBufferWidth());
        assertEquals(720, Game.getBufferHeight());
        assertEquals("HD", Game.getParameters().getPack());
        // 1.5 matches 480 over the 320 SD width checked after Cancel.
        assertEquals(1.5f, Game.getMultiplier(), 0f);
        assertEquals("top bar in the HD pack", 480, Game.getBitmap(25).getWidth());
        assertEquals("HomeStage", host.stageName());
        host.run("tap 277 454"); // the layout still answers at the same places
        host.run("wait 1500");
        assertEquals("SettingsStage", host.stageName());
        // The HD row's checkbox box at 240,276 must look more like bitmap 163 than 162, the same
        // pair SettingsTest reads as on and off.
        assertTrue("HD icon on", Screen.shows(host.screen(), 240, 276, 53, 53, Game.getBitmap(163), Game.getBitmap(162)));
    }
}
