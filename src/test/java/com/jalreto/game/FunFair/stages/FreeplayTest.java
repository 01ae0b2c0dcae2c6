/*
 * Plays Free play through the real menus on a hosted phone and reads FreeplayStage's static fields
 * by reflection. Each level-up is forced the same way: set the level, set the score one point
 * short of the target, and make Runs.knownMove on BOARD. The test then checks the new level, the
 * piece kinds in Perso.higher and scoreMaxLevel. A colour bomb swap is then scored. Next, a fatal
 * bomb with one move left ends the run twice: once after the level-ups, and once after Retry with
 * a lower stored best score. Both times the lose screen's levels and the stored records are
 * checked.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.helpers.ScoreHelper;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.host.Host;
import com.jalreto.game.FunFair.items.Rideau;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.menus.GameTypeStage;
import com.jalreto.game.FunFair.stages.lose.LoseFPStage;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Free play Classic levels up to new boards and more piece types, and a fatal bomb ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DEVICE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeplayTest {
    private static TabHelper tab() {
        // Read again on each call, because a new board brings a new TabHelper; the level loop
        // waits on that change.
        return Probe.get(FreeplayStage.class, "tabHelper");
    }

    private static int level() {
        return Probe.get(FreeplayStage.class, "level");
    }

    /** Puts a fatal bomb with one move left in the bottom corner of Runs.BOARD and makes its move. */
    private static void loseOnAFatalBomb(Host h) {
        // BOARD is laid first so that knownMove is a move that is really made, and that move
        // spends the bomb's last count.
        TabHelper t = Runs.setBoard(h, FreeplayStage.class);
        t.tabPerso[7][7].malusType = 1;
        t.tabPerso[7][7].nbMovesLeftMalus = 1;
        Runs.knownMove(h);
        Runs.untilStage(h, "LoseFPStage");
    }

    @Test
    public void classicLevelsUpThenAFatalBombEndsItKeepingTheBests() {
        Host h = new Host(System.out);
        GameTypeStage menu = Runs.modeMenu(h);
        Game.setPrefBoolean("tutoEnabled", false);
        // With a stored best level of 1, the first loss must raise it. A high stored score must be
        // left as it is.
        Probe.record("levelMaxFP", "1");
        Probe.record("scoreMaxFP", "999999");
        Runs.tap(h, menu.layoutGameTypeEx.imgBtnFreeplay);
        h.advance(800);
        Runs.tap(h, menu.freeplay.btnFreeplay);
        Runs.untilStage(h, "FreeplayStage");
        FreeplayStage s = (FreeplayStage) StageManager.getCurrentStage();
        assertEquals(1, level());
        assertEquals(4, Perso.higher);
        assertEquals(3000, s.scoreMaxLevel);

        // {level, piece types after the next level}: the score is brought to one point short of
        // the target, then a move of the player's passes it.
        for (int[] up : new int[][] {{1, 4}, {2, 5}, {4, 6}, {6, 7}}) {
            // Levels are set straight to 1, 2, 4 and 6, so each pair gives the kinds after the
            // next level. The target grows by 500 per level: going from level 4 to 5 makes it 3000
            // + 500 * 4 = 5000.
            Runs.set(FreeplayStage.class, "level", up[0]);
            TabHelper t = Runs.setBoard(h, FreeplayStage.class);
            // pointsPreviousLevel plus scoreMaxLevel is the score that ends the level, so one less
            // leaves the known move to pass it.
            int points = (int) Probe.get(FreeplayStage.class, "pointsPreviousLevel") + s.scoreMaxLevel - 1;
            t.points = points;
            Runs.set(FreeplayStage.class, "pointsTotal", points);
            Runs.knownMove(h);
            Runs.until(h, 8000, "level " + (up[0] + 1), () -> level() == up[0] + 1);
            Rideau curtain = Probe.get(FreeplayStage.class, "rideau");
            // A different TabHelper object and a curtain that is up and still show the next
            // level's board is ready.
            Runs.until(h, 8000, "new board", () -> tab() != t && !curtain.isDown && !curtain.isMoving);
            assertEquals(up[1], Perso.higher);
            assertEquals(3000 + 500 * up[0], s.scoreMaxLevel);
        }

        // A colour bomb swapped with its left neighbour clears that piece's kind (16 2s) and scores it.
        TabHelper bombs = Runs.setBoard(h, FreeplayStage.class);
        // The bomb at (3,4) is dragged onto (2,4), which holds a 2. BOARD has sixteen 2s. The
        // check is a lower bound, so points from what falls afterwards still pass.
        bombs.tabPerso[3][4].setBonus(1);
        int before = bombs.points;
        Probe.drag(h, 3, 4, 2, 4);
        h.advance(1000);
        Runs.settled(h, FreeplayStage.class);
        assertTrue(bombs.points >= before + ScoreHelper.getPointsNbItems(16));

        // The total so far is kept so the second run can store a best of one point less.
        int score = Probe.get(FreeplayStage.class, "pointsTotal");
        loseOnAFatalBomb(h);
        assertEquals(7, LoseFPStage.level);
        assertEquals(7, LoseFPStage.levelMax);
        Runs.assertStored("levelMaxFP", "7");
        Runs.assertStored("scoreMaxFP", "999999");

        LoseFPStage lose = (LoseFPStage) StageManager.getCurrentStage();
        TabHelper old = tab();
        // Retry is checked by a new TabHelper object, level 1 and 4 piece kinds.
        Runs.tap(h, lose.layoutLoseFPEx.imgBtnRetry);
        Runs.untilStage(h, "FreeplayStage");
        assertNotSame(old, tab());
        assertEquals(1, level());
        assertEquals(4, Perso.higher);
        Probe.record("scoreMaxFP", String.valueOf(score - 1));
        loseOnAFatalBomb(h);
        // The second loss is at level 1, yet the best level stays 7. The stored score of one less
        // than the first total must also stay.
        assertEquals(1, LoseFPStage.level);
        assertEquals(7, LoseFPStage.levelMax);
        Runs.assertStored("levelMaxFP", "7");
        Runs.assertStored("scoreMaxFP", String.valueOf(score - 1));
        h.back();
        Runs.untilStage(h, "GameTypeStage");
    }
}
