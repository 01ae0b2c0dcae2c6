/*
 * Checks Endless mode, entered through the mode menu's Free play sub-menu with the tutorial off
 * and stored bests of level 9 and score 10. For each step it sets a level, a fresh board and a
 * point total one short of that level's target, plays a known move, and waits for the level-up and
 * for the curtain to bring a new board. It then checks the number of piece types and the new
 * target. Next it writes a board with no move and expects a new board rather than an end. Last, it
 * quits from pause and checks what was stored.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.helpers.Boards;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.menus.GameTypeStage;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Endless levels up as Free play does, never ends (a board without moves is replaced), and pause → Quit keeps the bests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndlessTest {
    private static int level() {
        return Probe.get(EndlessStage.class, "level");
    }

    @Test
    public void endlessLevelsUpNeverEndsAndQuitKeepsTheBests() {
        Host h = new Host(System.out);
        GameTypeStage menu = Runs.modeMenu(h);
        // Turns the tutorial off so none opens over the board during the run.
        Game.setPrefBoolean("tutoEnabled", false);
        // Bests are planted so the quit can show that a lower level keeps 9 while a higher score
        // replaces 10.
        Probe.record("levelMaxEndless", "9");
        Probe.record("scoreMaxEndless", "10");
        Runs.tap(h, menu.layoutGameTypeEx.imgBtnFreeplay);
        h.advance(800);
        Runs.tap(h, menu.freeplay.btnEndless);
        Runs.untilStage(h, "EndlessStage");
        EndlessStage s = (EndlessStage) StageManager.getCurrentStage();
        assertEquals(1, level());
        // Endless starts at level 1 with five piece types.
        assertEquals(5, Perso.higher);

        // {level, piece types after the next level}, as in FreeplayTest.
        for (int[] up : new int[][] {{1, 5}, {2, 6}, {4, 7}}) {
            Runs.set(EndlessStage.class, "level", up[0]);
            TabHelper t = Runs.setBoard(h, EndlessStage.class);
            // One point short of the level's target, counted on top of the points of earlier
            // levels, so any scoring move crosses it.
            int points = (int) Probe.get(EndlessStage.class, "pointsPreviousLevel") + s.scoreMaxLevel - 1;
            t.points = points;
            // Both the board's points and the stage's total are set, so the two agree.
            Runs.set(EndlessStage.class, "pointsTotal", points);
            Runs.knownMove(h);
            // Waits up to 8 s for the level counter to move on by one.
            Runs.until(h, 8000, "level " + (up[0] + 1), () -> level() == up[0] + 1);
            Rideau curtain = Probe.get(EndlessStage.class, "rideau");
            Runs.until(h, 8000, "new board", () -> Probe.get(EndlessStage.class, "tabHelper") != t
                    && !curtain.isDown && !curtain.isMoving);
            // Leaving level 1 keeps 5 types, leaving level 2 brings 6 and leaving level 4 brings
            // 7.
            assertEquals(up[1], Perso.higher);
            // The target grows by 500 a level from 3000: 3500 after level 1, 4000 after level 2,
            // 5000 after level 4.
            assertEquals(3000 + 500 * up[0], s.scoreMaxLevel);
        }

        // No end: a board without a move slides out and a new one comes in.
        TabHelper t = Runs.settled(h, EndlessStage.class);
        String[] noMove = new String[8];
        for (int r = 0; r < 8; r++)
            noMove[r] = "01230123".substring(r % 4) + "01230123".substring(0, r % 4);
        Boards.set(t.tabPerso, 0, 0, noMove);
        t.nextMovesCalculated = false;
        Perso first = t.tabPerso[0][0];
        // A different piece object at (0,0) shows the board was replaced instead of the game
        // ending.
        Runs.until(h, 8000, "new board", () -> t.tabPerso[0][0] != first);
        Runs.settled(h, EndlessStage.class);
        assertEquals("EndlessStage", h.stageName());
        assertTrue(t.nbMoves > 0);
        // Every cell must have malusType -1, meaning no malus.
        for (Perso[] column : t.tabPerso)
            for (Perso p : column)
                assertEquals("no malus in Endless", -1, p.malusType);

        // Reads the run's total before pausing so the stored best can be matched against it.
        int score = Probe.get(EndlessStage.class, "pointsTotal");
        Runs.tap(h, (GameObject) Probe.get(s, "pause"));
        Rideau curtain = Probe.get(EndlessStage.class, "rideau");
        Runs.until(h, 5000, "pause menu", () -> curtain.layoutPauseEx.isReady());
        Runs.tap(h, curtain.layoutPauseEx.btnQuit);
        Runs.untilStage(h, "GameTypeStage");
        // The level best stays 9 because the run only reached level 5, while the score best
        // becomes this run's total, which is above the planted 10.
        Runs.assertStored("levelMaxEndless", "9");
        Runs.assertStored("scoreMaxEndless", String.valueOf(score));
    }
}
