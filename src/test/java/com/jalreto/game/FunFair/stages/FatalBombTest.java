/*
 * Drives a bare SurvivalStage frame by frame, without a Host, to check that a fatal bomb's move
 * count drops by one only when a swap is really made, and that its explosion can be played again.
 * The stage is set up in mode 0. A board with no line and one known move is laid. The bomb is put
 * on one piece through MalusHelper. Swaps are made by marking two pieces touched, then running
 * frames until settle finds the board still. The stage's state is static, so it is read through
 * the SurvivalStage class.
 */
package com.jalreto.game.FunFair.stages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreto.game.FunFair.helpers.Boards;
import com.jalreto.game.FunFair.helpers.MalusHelper;
import com.jalreto.game.FunFair.helpers.TabHelper;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.particules.ExplosionFatalBomb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A fatal bomb counts down the moves the player makes (run in Survival's game loop). */
@RunWith(RobolectricTestRunner.class)
public class FatalBombTest {
    private final SurvivalStage stage = new SurvivalStage();

    /** Runs frames until the board is still and takes touches. */
    private void settle() {
        // Waits at most 300 frames. The f > 5 guard makes at least six frames run, so flags that
        // are still clear right after a touch cannot end the wait at once.
        for (int f = 0; f < 300; f++) {
            stage.onAction();
            if (!SurvivalStage.rideau.isMoving && !SurvivalStage.rideau.isDown && !SurvivalStage.tabHelper.itemMoving
                    && !Perso.freeze && !Perso.noTouch && f > 5)
                return;
        }
        throw new AssertionError("board never settled");
    }

    private void swap(Perso[][] tab, int c1, int r1, int c2, int r2) {
        // Two touched pieces make the swap the way two taps would, and settle runs the frames that
        // carry it out.
        tab[c1][r1].setTouched(true);
        tab[c2][r2].setTouched(true);
        settle();
    }

    @Test
    public void fatalBombLosesOneCountPerMoveMadeAndNoneForARefusedSwap() {
        stage.onInitialize();
        SurvivalStage.mode = 0;
        stage.onEnter();
        settle();
        TabHelper t = SurvivalStage.tabHelper;
        String[] rows = new String[8];
        for (int r = 0; r < 8; r++) {
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < 8; c++)
                sb.append((c + 3 * r) % 7); // no line anywhere
            rows[r] = sb.toString();
        }
        rows[0] = "00234560"; // (2,1) going up makes 0 0 0 on the top row
        rows[1] = "34060123";
        rows[3] = "00456012"; // more moves, so that the board is not "out of moves"
        Boards.set(t.tabPerso, 0, 0, rows);
        // A count of 0 from matchPerso shows the laid rows hold no line yet, so any points later
        // can only come from a swap.
        assertEquals(0, t.matchPerso(t.tabPerso, new ArrayList<>(), new ArrayList<>()));
        // Clearing the flag makes the stage work out its moves again on the rows just laid, as
        // Runs.setBoard also does.
        t.nextMovesCalculated = false;

        MalusHelper malus = new MalusHelper();
        // tabPerso is indexed [column][row], so [7][7] is the last cell, away from columns 2, 4
        // and 5 used by the swaps.
        Perso bomb = t.tabPerso[7][7];
        malus.fatalPerso(bomb, 10);
        // The targets' animation runs for sixty frames so the malus has landed before its type and
        // count are read.
        for (int f = 0; f < 60; f++)
            malus.targets.onAction();
        assertEquals(1, bomb.malusType);
        assertEquals(10, bomb.nbMovesLeftMalus);

        settle();
        // Because willMatch is false here, the swap of (4,5) with (5,5) is refused, and the count
        // must stay at 10.
        assertFalse(t.willMatch(t.tabPerso, 4, 5, 1));
        swap(t.tabPerso, 4, 5, 5, 5);
        assertEquals(10, bomb.nbMovesLeftMalus);

        // Row 0 has 2 in column 2 and row 1 has 0 there, so the swap makes 0 0 0 at the start of
        // row 0. The count drops to 9, and the bomb keeps malus type 1 because it is not spent.
        swap(t.tabPerso, 2, 0, 2, 1);
        assertTrue("the move was made", t.points > 0);
        assertEquals(9, bomb.nbMovesLeftMalus);
        assertEquals(1, bomb.malusType);

        // The explosion pool hands its sprites out again: each bomb spins 33 frames before it bursts.
        ExplosionFatalBomb blast = new ExplosionFatalBomb();
        // Two runs on one ExplosionFatalBomb check that it can be set up again after bursting. The
        // 100-frame cap stops the loop if the blast never disables itself.
        for (int run = 0; run < 2; run++) {
            blast.setExplosionPerso(bomb);
            int frames = 0;
            for (; blast.enabled && frames < 100; frames++)
                blast.onAction();
            assertTrue("burst after " + frames + " frames", frames > 33);
        }
    }
}
