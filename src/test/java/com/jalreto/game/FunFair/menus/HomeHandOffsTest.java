/*
 * Checks that each Home button meant to leave the game produces the right Android hand-off, by
 * reading the text the Host prints for each tap. Share gives a chooser wrapping a SEND intent
 * whose text holds the app name, and Facebook gives a VIEW intent to an http address. More games
 * and the app-of-the-day button both launch the more-games activity. Back from that screen must
 * return to GameActivity.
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

/** Home's Share, Facebook, More games and app-of-the-day buttons hand off to Android. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeHandOffsTest {
    /**
     * The expected output line for a launch of the more-games activity in this package, checked
     * for two different buttons.
     */
    private static final String MORE_GAMES = "activity: component=com.jalreto.game.FunFair/com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity";

    @Test
    public void shareFacebookMoreGamesAppOfDay() {
        Host host = new Host(System.out);
        host.start();
        host.run("wait 4000");
        String r = host.run("tap 197 454"); // Share
        String name = Game.getResString(R.string.app_name);
        // The (?s) flag lets .* cross line breaks, so the app name may sit anywhere inside the
        // quoted EXTRA_TEXT as long as no quote comes before it.
        assertTrue(r, r.contains("intent: action=android.intent.action.CHOOSER EXTRA_INTENT=(action=android.intent.action.SEND")
                && r.matches("(?s).*EXTRA_TEXT=\"[^\"]*" + name + ".*"));
        r = host.run("tap 117 454"); // Facebook
        assertTrue(r, r.contains("intent: action=android.intent.action.VIEW data=http"));
        r = host.run("tap 160 310"); // More games
        assertTrue(r, r.contains(MORE_GAMES));
        host.run("back");
        assertTrue(host.activity() instanceof GameActivity);
        host.run("wait 1500"); // Home slides its buttons in again
        r = host.run("tap 44 452"); // app of the day
        assertTrue(r, r.contains(MORE_GAMES));
    }
}
