/*
 * Drives launch, play and relaunch through Host and Probe, and checks when GameActivity shows its
 * rating dialog on start. The game count and never-ask flag live in default shared preferences,
 * which the test sets before a relaunch and reads after dialog presses.
 */
package com.jalreto.game.FunFair.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.stages.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** GameActivity asks for a rating on start after every 10 finished games, until told not to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskForRateTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Host h;

    /** Quits from Home (menu Quit) and starts the game again. */
    private void relaunch(int games) {
        // Menu item 0 quits from Home, and 500 ms lets the last activity finish so that the
        // session has ended.
        h.menu(0);
        h.advance(500);
        assertTrue(h.hasEnded());
        // A count of 0 leaves the stored count as the game wrote it.
        if (games > 0) prefs.edit().putInt("prefGameCount", games).commit();
        h = Probe.launch();
    }

    @Test
    public void asksEveryTenGamesUntilRatedOrNeverAgain() {
        // Nine finished games before this one, so the win below makes ten.
        prefs.edit().putInt("prefGameCount", 9).commit();
        h = Probe.launch();
        assertNull(h.openDialog());
        Probe.openTopLevel(h);
        Probe.winLevel11(h); // the tenth finished game
        assertEquals(10, prefs.getInt("prefGameCount", 0));
        h.menu(0); // Quit from a game goes Home
        // 1500 ms lets the game return to Home before relaunch quits from there.
        h.advance(1500);

        relaunch(0);
        assertNotNull("asked after 10 games", h.openDialog());
        // Later with the box unticked keeps asking on, so 19 games give no prompt and 20 do.
        h.run("press Later"); // box not ticked
        assertNull(h.openDialog());
        relaunch(19);
        assertNull("not again before 20", h.openDialog());
        relaunch(20);
        assertNotNull(h.openDialog());
        // Ticks the box first, so the following Later stores the never-ask flag.
        h.run("press Never ask again");
        h.run("press Later");
        assertTrue(prefs.getBoolean("prefAsk4RateNeverAskAgain", false));
        relaunch(30);
        assertNull("never again", h.openDialog());

        // Clearing the flag shows that Rate also sets it.
        prefs.edit().putBoolean("prefAsk4RateNeverAskAgain", false).commit();
        relaunch(40);
        assertNotNull(h.openDialog());
        // Rate sends a view intent outside the app, which Host only logs, so its report line is
        // checked.
        assertTrue(h.run("press Rate").contains("intent: action=android.intent.action.VIEW data=market://details?id="));
        assertTrue(prefs.getBoolean("prefAsk4RateNeverAskAgain", false));
        relaunch(50);
        assertNull(h.openDialog());
        // The last relaunch leaves the game running, with no dialog in the way.
        assertFalse(h.hasEnded());
    }
}
