package com.jalreto.game.FunFair.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs {@link PlaySession} (FunFair on a Robolectric phone, driven by commands on
 * stdin). Only the session's transcript goes to stdout; logs and other output go to stderr.
 * Exit status 0, or 1 if the game crashed.
 */
public final class Play {
    public static void main(String[] args) {
        System.setOut(System.err);
        Result r = new JUnitCore().run(PlaySession.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
