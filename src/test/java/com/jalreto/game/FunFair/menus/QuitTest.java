package com.jalreto.game.FunFair.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.main.GameActivity;
import com.jalreto.game.engine.Game;
import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The quit dialog (back on Home: No, back, Other games, Yes) and the options menu's Quit elsewhere. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitTest {
    @Test
    public void quitDialogAndMenuQuit() {
        Host host = new Host(System.out);
        host.start();
        host.run("wait 4000");
        host.run("back"); // opens the dialog, with the square ad
        host.run("wait 1200");
        assertTrue("quit dialog open", Game.squareVisible);
        host.run("tap 238 348"); // No
        assertFalse("No closes it", Game.squareVisible);
        host.run("back");
        host.run("wait 1200");
        host.run("back"); // back again closes it
        assertFalse("back closes it", Game.squareVisible);
        host.run("back");
        host.run("wait 1200");
        String r = host.run("tap 156 384"); // Other games
        assertTrue(r, r.contains("activity: component=com.jalreto.game.FunFair/com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity"));
        assertTrue(host.activity() instanceof MMUSIAMoreGamesActivity);
        assertFalse("dialog closed before leaving", Game.squareVisible);
        host.run("back"); // leaves the more-games screen
        assertTrue(host.activity() instanceof GameActivity);
        host.run("wait 1500");
        host.run("tap 277 454"); // settings
        host.run("wait 1500");
        assertEquals("SettingsStage", host.stageName());
        host.run("menu 0"); // Quit away from Home goes Home
        assertEquals("HomeStage", host.stageName());
        assertFalse(host.hasEnded());
        host.run("wait 1500");
        host.run("back");
        host.run("wait 1200");
        r = host.run("tap 82 348"); // Yes
        assertTrue(r, host.hasEnded());
    }
}
