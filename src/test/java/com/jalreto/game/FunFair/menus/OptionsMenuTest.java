/*
 * Exercises the options menu by item index through the Host's menu command. Item 2 opens the
 * more-games activity, 3 a dialog titled with the app name, and 4 a VIEW intent to an http
 * address. Item 0 on Home ends the app.
 */
package com.jalreto.game.FunFair.menus;

import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.main.GameActivity;
import com.jalreto.game.engine.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The options menu's Studio News, About, Privacy Policy, and Quit on Home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsMenuTest {
    @Test
    public void studioNewsAboutPrivacyQuit() {
        Host host = new Host(System.out);
        host.start();
        host.run("wait 3000");
        String r = host.run("menu 2");
        assertTrue(r, r.contains("activity: component=com.jalreto.game.FunFair/com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity"));
        // Back must land in GameActivity again so that the remaining menu items reach the game.
        host.run("back");
        assertTrue(host.activity() instanceof GameActivity);
        r = host.run("menu 3");
        assertTrue(r, r.contains("dialog: title=\"" + Game.getResString(R.string.app_name) + "\""));
        // The About dialog is dismissed before the next menu item is tried.
        host.run("press OK");
        r = host.run("menu 4");
        assertTrue(r, r.contains("intent: action=android.intent.action.VIEW data=http"));
        r = host.run("menu 0");
        // The returned text only serves as the failure message; the check is that the host saw the
        // app end.
        assertTrue(r, host.hasEnded());
    }
}
