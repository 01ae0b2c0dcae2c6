package com.jalreto.game.FunFair.stages;

import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.layouts.LayoutTuto2;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.StageManager;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/** What the Challenge tests share: the phone, stored records, and a look at the game's own state. */
public final class Probe {
    private Probe() {
    }

    /** Launches the game and waits for Home. */
    public static Host launch() {
        Host h = new Host(new PrintStream(OutputStream.nullOutputStream()));
        h.start();
        h.advance(3000);
        return h;
    }

    public static GameStage stage() {
        return StageManager.getCurrentStage();
    }

    /** Writes an encoded record ("Unlocked1-4", "true") as the game stores it. */
    public static void record(String name, String value) {
        Game.getPreferences().edit().putString(key(name), App.encode(value)).commit();
    }

    /** An encoded record, or null when none is stored. */
    public static String record(String name) {
        String v = Game.getPreferences().getString(key(name), null);
        return v == null ? null : App.decode(v);
    }

    private static String key(String name) {
        return App.encode(name + " AHN125---KUT558 " + App.AndroidId);
    }

    /** From Home: Play, Challenge, then the top row of the level selector (the highest open level). */
    public static void openTopLevel(Host h) {
        h.tap(160, 225);
        h.advance(1500);
        h.tap(160, 140);
        h.advance(1500);
        h.tap(150, 150);
        h.advance(2500);
    }

    /** Launches the game with 1-4 open and tips on or off, opens 1-4 and waits for a still board. */
    public static Host openLevel4(boolean tips) {
        Host h = launch();
        record("Unlocked1-4", "true");
        if (!tips) Game.setPrefBoolean("tutoEnabled", false);
        openTopLevel(h);
        settle(h);
        return h;
    }

    /** In level 1-1 just entered: Next through the tutorial, then the one swap that wins; ends on Good job. */
    public static void winLevel11(Host h) {
        LayoutTuto2 tutoL = get(stage(), "tutoL");
        for (int i = 0; tutoL.isReady() && i < 20; i++) h.tap(268, 388); // Next
        h.advance(300);
        drag(h, 1, 0, 1, 1);
        h.advance(4500);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Label l) {
        return get(l, "text");
    }

    /** The board of the running Challenge level. */
    public static TabHelper board() {
        return get(ChallengeStage.class, "tabHelper");
    }

    public static int[] objectives() {
        return get(ChallengeStage.class, "nbPersoType");
    }

    /** Runs the game until the board is still, counted and takes touches (at most 8 s). */
    public static void settle(Host h) {
        int still = 0;
        for (int i = 0; i < 80 && still < 3; i++) {
            h.advance(100);
            TabHelper t = board();
            Perso p = t.tabPerso[t.tabPerso.length - 1][0]; // at home, not sliding out or in
            // nextMoves must have run: it drops any selection made before it
            still = !t.itemMoving && !Perso.freeze && !Perso.noTouch && t.nextMovesCalculated && p.x == p.newX
                    && p.x == (20 + 40 * (t.tabPerso.length - 1)) * Game.getMultiplier() ? still + 1 : 0;
        }
        if (still < 3) throw new AssertionError("board never settled");
    }

    /** The swap the player makes by dragging cell (c1,r1) onto (c2,r2). */
    public static void drag(Host h, int c1, int r1, int c2, int r2) {
        h.drag(20 + 40 * c1, 108 + 42 * r1, 20 + 40 * c2, 108 + 42 * r2);
    }

    public static void tapCell(Host h, int c, int r) {
        h.tap(20 + 40 * c, 108 + 42 * r);
    }
}
