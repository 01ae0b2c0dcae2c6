package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalreto.game.FunFair.helpers.Boards;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.menus.GameTypeStage;
import com.jalreto.game.FunFair.menus.HomeStage;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.StageManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the Free play, Endless and Survival tests share: records, the game's state, a player's moves. */
final class Runs {
    private Runs() {
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the game until the condition holds, failing after ms of phone time. */
    static void until(Host h, long ms, String what, BooleanSupplier c) {
        for (long t = 0; !c.getAsBoolean(); t += 50) {
            if (t > ms) fail("no " + what + " within " + ms + " ms; stage " + h.stageName());
            h.advance(50);
        }
    }

    static void untilStage(Host h, String stage) {
        until(h, 8000, stage, () -> h.stageName().equals(stage));
    }

    /** A tap on the middle of one of the game's buttons, once it has stopped sliding in. */
    static void tap(Host h, GameObject button) {
        float[] last = {Float.NaN, Float.NaN};
        int[] still = {0};
        until(h, 5000, "button in place", () -> {
            still[0] = button.x == last[0] && button.y == last[1] ? still[0] + 1 : 0;
            last[0] = button.x;
            last[1] = button.y;
            return still[0] >= 4;
        });
        h.tap(button.x + button.w / 2f, button.y + button.h / 2f);
    }

    /** Launches the game with all modes open and goes Home → Play to the mode menu. */
    static GameTypeStage modeMenu(Host h) {
        h.start();
        untilStage(h, "HomeStage");
        Probe.record("ZoneMaxCH", "2");
        h.advance(1500);
        tap(h, HomeStage.layoutHomeEx.imgBtnPlay);
        untilStage(h, "GameTypeStage");
        h.advance(1500);
        return (GameTypeStage) StageManager.getCurrentStage();
    }

    /** Waits until the stage's curtain is up and its board is still and takes touches; returns the board. */
    static TabHelper settled(Host h, Class<?> stage) {
        until(h, 8000, "still board", () -> {
            Rideau r = Probe.get(stage, "rideau");
            TabHelper t = Probe.get(stage, "tabHelper");
            return !r.isDown && !r.isMoving && !Perso.freeze && !Perso.noTouch && !t.itemMoving && t.nextMovesCalculated;
        });
        return Probe.get(stage, "tabHelper");
    }

    /**
     * A known board. Its one move, (2,0) down, clears 0 0 0 in row 0 and nothing else; rows 1 and 2
     * differ in every column, so what drops into row 0 stays in row 0, and rows 1 to 7 keep four
     * moves of their own.
     */
    static final String[] BOARD = {"00123123", "23012312", "12301231", "30120312", "01231023", "23102301",
        "10230130", "32013201"};

    /** Waits for a still board, lays BOARD on it and waits again; returns the board. */
    static TabHelper setBoard(Host h, Class<?> stage) {
        TabHelper t = settled(h, stage);
        Boards.set(t.tabPerso, 0, 0, BOARD);
        t.nextMovesCalculated = false;
        return settled(h, stage);
    }

    /** The player's move on BOARD: a drag of piece (2,0) onto (2,1). */
    static void knownMove(Host h) {
        Probe.drag(h, 2, 0, 2, 1);
    }

    static void assertStored(String name, String value) {
        assertEquals(name, value, Probe.record(name));
    }
}
