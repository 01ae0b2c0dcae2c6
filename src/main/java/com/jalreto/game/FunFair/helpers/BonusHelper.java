/*
 * Turns matched groups of board pieces into bonus pieces and queues records for the pieces that
 * each bonus absorbs. Callers pass the board as Perso[][], whose first index comes from
 * indexColonnes and second from indexLignes, and those two parallel lists, where list position k
 * names one matched cell; the scanners test runs of consecutive list entries. On a hit a method
 * stamps a bonus code on one kept piece and disables the other pieces of the group. It then
 * records each disabled piece in both pools: persos points it toward the kept piece and
 * persosChallenge holds it alone. Finally it removes the kept entry from both lists and sets
 * Perso.freeze, bonusCreated and App.soundPlaying; a separate method instead stamps bonus 3 on the
 * first piece that reports isFilling().
 */
package com.jalreto.game.FunFair.helpers;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.items.persos.PersoDeadChallenge;
import com.jalreto.game.FunFair.items.persos.PersoDeadMoving;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.GameArray;

import java.util.ArrayList;

/**
 * Each instance keeps its two pools and bonusCreated across calls, so records from several bonuses
 * pile up until a pool reports full.
 */
public final class BonusHelper {

    /**
     * Set to true by the three group scanners whenever they place a bonus; nothing in this class
     * sets it back to false, so the caller must reset it to detect the next bonus.
     */
    public boolean bonusCreated = false;

    /**
     * Pool of moving-piece records, built with 128 passed to GameArray. Each absorbed piece gets
     * one entry via allocate().setPersoMovingToPerso(from, to), where to is the bonus piece.
     * Before allocating, the methods call clear() on it whenever isFull() reports true.
     */
    public GameArray<PersoDeadMoving> persos = new GameArray<PersoDeadMoving>(128) {

        @Override
        public PersoDeadMoving createObject() {
            return new PersoDeadMoving();
        }

        // Java cannot create an array of a generic type, so the anonymous subclass supplies one of
        // the concrete element type.
        @Override
        public PersoDeadMoving[] createArray(int size) {
            return new PersoDeadMoving[size];
        }
    };

    /**
     * Second pool, filled alongside persos: each absorbed piece also gets one entry via
     * setPerso(piece), with no target. Its full check is made separately, so the two pools can be
     * cleared at different moments.
     */
    public GameArray<PersoDeadChallenge> persosChallenge = new GameArray<PersoDeadChallenge>(128) {

        @Override
        public PersoDeadChallenge createObject() {
            return new PersoDeadChallenge();
        }

        @Override
        public PersoDeadChallenge[] createArray(int size) {
            return new PersoDeadChallenge[size];
        }
    };

    /**
     * Reports whether no record in the used part of the moving pool is enabled.
     */
    public boolean isDisabledPersoDeadMoving() {
        // Starts true, so a pool with total 0 counts as fully disabled.
        boolean result = true;
        // Scans only slots below persos.total and does not stop early; a single enabled entry is
        // enough to make the result false.
        for (int i = 0; i < persos.total; i++) {
            if (persos.array[i].enabled) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Finds three consecutive list entries with the same row value, no bonus (-1) and one type. It
     * then looks in each of their columns for two more same-type, bonus-free cells that form a
     * perpendicular arm. When an arm is found, the piece at list position index becomes bonus 2,
     * and the other two triple pieces plus the two arm cells are disabled and sent toward it. Each
     * hit removes one list entry while the loop is still running.
     */
    public void CreateBonusLine(Perso[][] tab, final ArrayList<Integer> indexLignes, final ArrayList<Integer> indexColonnes) {

        // Starts at 2 because entries i, i-1 and i-2 are read; with fewer than three entries the
        // body never runs. The size is re-read on each pass, so the bound follows the list after a
        // removal.
        for (int i = 2; i < indexLignes.size(); i++) {

            // List position (i, i-1 or i-2) whose piece becomes the bonus; -1 means no arm was
            // found for this i. Reset on every iteration.
            int index = -1;
            // Arm shape, where r is the row of entry index: 0 means rows r-1 and r-2, 1 means rows
            // r+1 and r+2, 2 means rows r-1 and r+1, all in the same column.
            int movement = -1;

            // The three entries must carry the same row number.
            if ((indexLignes.get(i) == indexLignes.get(i - 1)) && (indexLignes.get(i) == indexLignes.get(i - 2))) {

                // An existing bonus on any of the three pieces skips this triple.
                if ((tab[indexColonnes.get(i)][indexLignes.get(i)].getBonus() == -1) && (tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].getBonus() == -1) && (tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].getBonus() == -1))
                {
                    // The entry i piece is the reference type here and again for the arm cells
                    // below.
                    if ((tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].getType()) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].getType())) {

                        // Keeps the newest triple position; the j loop walks down from it, and the
                        // branches below compare index against it to find the two other triple
                        // entries.
                        int debut = i;

                        // look for a perpendicular line of the same type crossing one of the three pieces
                        for (int j = i; j >= (i - 2); j--) {
                            // Needs r-2 >= 0 to stay in bounds. Within one j the shapes are tried
                            // in the order 0, 1, 2, and break leaves the j loop on the first
                            // match, so j = i wins over i-1 and i-2. Example: r = 3 at j = i, with
                            // cells [col][2] and [col][1] matching and free of bonus, gives index
                            // = i and movement 0.
                            if ((indexLignes.get(j) - 2) >= 0) {

                                if ((tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j)].getType()) && (tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j) - 1].getType()) && (tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j) - 2].getType())) {
                                    if ((tab[indexColonnes.get(j)][indexLignes.get(j) - 1].getBonus() == -1) && (tab[indexColonnes.get(j)][indexLignes.get(j) - 2].getBonus() == -1)) {
                                        index = j;
                                        movement = 0;
                                        break;
                                    }
                                }

                            }
                            // The upper bound is tab[0].length, the length of the second (row)
                            // dimension.
                            if ((indexLignes.get(j) + 2) < tab[0].length) {
                                if ((tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j)].getType()) && (tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j) + 1].getType()) && (tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j) + 2].getType())) {
                                    if ((tab[indexColonnes.get(j)][indexLignes.get(j) + 1].getBonus() == -1) && (tab[indexColonnes.get(j)][indexLignes.get(j) + 2].getBonus() == -1)) {
                                        index = j;
                                        movement = 1;
                                        break;
                                    }
                                }

                            }
                            // One cell on each side of r, so both r-1 and r+1 must be in range.
                            if (((indexLignes.get(j) + 1) < tab[0].length) && ((indexLignes.get(j) - 1) >= 0)) {
                                if ((tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j)].getType()) && (tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j) + 1].getType()) && (tab[indexColonnes.get(debut)][indexLignes.get(debut)].getType() == tab[indexColonnes.get(j)][indexLignes.get(j) - 1].getType())) {
                                    if ((tab[indexColonnes.get(j)][indexLignes.get(j) + 1].getBonus() == -1) && (tab[indexColonnes.get(j)][indexLignes.get(j) - 1].getBonus() == -1)) {
                                        index = j;
                                        movement = 2;
                                        break;
                                    }
                                }

                            }

                        }

                        // debut equals i, which is at least 2, so this test passes every time; the
                        // real gate is the index test.
                        if (debut != -1) {
                            if (index != -1) {

                                // The bonus is the newest triple entry, so the other two are
                                // positions index-1 and index-2.
                                if (debut == index) {

                                    // Each absorbed piece is disabled first. A moving record from
                                    // it to the bonus piece then follows, and then its challenge
                                    // record; each pool gets its own full check just before its
                                    // allocation.
                                    tab[indexColonnes.get(index - 1)][indexLignes.get(index - 1)].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index - 1)][indexLignes.get(index - 1)], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index - 1)][indexLignes.get(index - 1)]);

                                    tab[indexColonnes.get(index - 2)][indexLignes.get(index - 2)].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index - 2)][indexLignes.get(index - 2)], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index - 2)][indexLignes.get(index - 2)]);

                                }

                                // Here the bonus is entry i-1 or i-2, and the two tests below pick
                                // the other two triple entries.
                                if ((debut != index) && (index != -1)) {

                                    // index-1 >= debut-2 holds only for index = i-1, which takes
                                    // entry i-2; otherwise index = i-2 and entry index+2, which is
                                    // i, is taken. Example: with i = 5, index 4 takes entry 3 and
                                    // index 3 takes entry 5.
                                    if ((index - 1) >= (debut - 2)) {
                                        tab[indexColonnes.get(index - 1)][indexLignes.get(index - 1)].setEnabled(false);
                                        if (persos.isFull()) {
                                            persos.clear();
                                        }
                                        persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index - 1)][indexLignes.get(index - 1)], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                        if (persosChallenge.isFull()) {
                                            persosChallenge.clear();
                                        }
                                        persosChallenge.allocate().setPerso(tab[indexColonnes.get(index - 1)][indexLignes.get(index - 1)]);
                                    }
                                    else {
                                        tab[indexColonnes.get(index + 2)][indexLignes.get(index + 2)].setEnabled(false);
                                        if (persos.isFull()) {
                                            persos.clear();
                                        }
                                        persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index + 2)][indexLignes.get(index + 2)], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                        if (persosChallenge.isFull()) {
                                            persosChallenge.clear();
                                        }
                                        persosChallenge.allocate().setPerso(tab[indexColonnes.get(index + 2)][indexLignes.get(index + 2)]);
                                    }

                                    // Holds for both index = i-1 (takes entry i) and index = i-2
                                    // (takes entry i-1), so together with the branch above both
                                    // non-bonus triple entries are covered.
                                    if ((index + 1) <= debut) {
                                        tab[indexColonnes.get(index + 1)][indexLignes.get(index + 1)].setEnabled(false);
                                        if (persos.isFull()) {
                                            persos.clear();
                                        }
                                        persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index + 1)][indexLignes.get(index + 1)], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                        if (persosChallenge.isFull()) {
                                            persosChallenge.clear();
                                        }
                                        persosChallenge.allocate().setPerso(tab[indexColonnes.get(index + 1)][indexLignes.get(index + 1)]);
                                    }
                                }

                                // Arm cells are addressed by row offsets from the bonus piece's
                                // cell, not by list positions; shape 0 uses rows r-1 and r-2.
                                if (movement == 0) {
                                    tab[indexColonnes.get(index)][indexLignes.get(index) - 1].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index)][indexLignes.get(index) - 1], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index)][indexLignes.get(index) - 1]);

                                    tab[indexColonnes.get(index)][indexLignes.get(index) - 2].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index)][indexLignes.get(index) - 2], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index)][indexLignes.get(index) - 2]);

                                }

                                // Shape 1: rows r+1 and r+2 of the bonus column.
                                if (movement == 1) {
                                    tab[indexColonnes.get(index)][indexLignes.get(index) + 1].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index)][indexLignes.get(index) + 1], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index)][indexLignes.get(index) + 1]);

                                    tab[indexColonnes.get(index)][indexLignes.get(index) + 2].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index)][indexLignes.get(index) + 2], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index)][indexLignes.get(index) + 2]);

                                }

                                // Shape 2: rows r+1 and r-1, one on each side of the bonus.
                                if (movement == 2) {
                                    tab[indexColonnes.get(index)][indexLignes.get(index) + 1].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index)][indexLignes.get(index) + 1], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index)][indexLignes.get(index) + 1]);

                                    tab[indexColonnes.get(index)][indexLignes.get(index) - 1].setEnabled(false);
                                    if (persos.isFull()) {
                                        persos.clear();
                                    }
                                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(index)][indexLignes.get(index) - 1], tab[indexColonnes.get(index)][indexLignes.get(index)]);

                                    if (persosChallenge.isFull()) {
                                        persosChallenge.clear();
                                    }
                                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(index)][indexLignes.get(index) - 1]);

                                }
                            }
                        }
                    }

                }
            }

            // Runs for each i that found an arm; the bonus is stamped after its neighbours have
            // been disabled.
            if (index != -1) {

                // The sound is started only while App.soundPlaying is false; this class sets the
                // flag to true but never clears it.
                if (!App.soundPlaying) {
                    App.soundBonus.play();
                    App.soundPlaying = true;
                }

                // Bonus code 2 marks this L or T shaped result. enabled is written directly as
                // true, so this piece stays active while the four others were disabled.
                tab[indexColonnes.get(index)][indexLignes.get(index)].setBonus(2);
                tab[indexColonnes.get(index)][indexLignes.get(index)].enabled = true;

                // remove(int) removes by position because index is an int, and both lists drop the
                // same position so they stay aligned. Entries after it move down one place before
                // i is incremented.
                indexLignes.remove(index);
                indexColonnes.remove(index);

                // Perso.freeze is a static flag shared by all pieces; it is set here and not
                // cleared in this class.
                Perso.freeze = true;
                bonusCreated = true;
            }
        }
    }

    /**
     * Looks for four consecutive list entries lying along one row or column, with no bonus and one
     * type. The first of them in list order whose piece has justMoved becomes bonus 0; the other
     * three are disabled, sent toward it and recorded in persosChallenge. If none of the four has
     * justMoved, nothing changes for that i.
     */
    public void CreateBonusBomb(Perso[][] tab, ArrayList<Integer> indexLignes, ArrayList<Integer> indexColonnes) {
        // on parcourt tous les indices aka contenu de indexs (lignes et colonnes)
        for (int i = 3; i < indexLignes.size(); i++) {
            // The loop starts at 3 because entries i-3 to i are read. indexBonus holds the list
            // position of the new bonus piece, stays -1 until one is placed, and is reset for each
            // i.
            int indexBonus = -1;
            // verifier qu il y a un groupe de 4 sur une meme ligne ou colonne
            if (((indexLignes.get(i - 1) == (indexLignes.get(i) - 1)) && (indexLignes.get(i - 2) == (indexLignes.get(i) - 2)) && (indexLignes.get(i - 3) == (indexLignes.get(i) - 3))) || ((indexColonnes.get(i - 1) == (indexColonnes.get(i) - 1)) && (indexColonnes.get(i - 2) == (indexColonnes.get(i) - 2)) && (indexColonnes.get(i - 3) == (indexColonnes.get(i) - 3)))) {
                // Together with the test above, a group counts only when one coordinate is equal
                // on all four entries and the other rises by one per entry. Example: rows 5,5,5,5
                // with columns 1,2,3,4 passes, and so does column 2 with rows 6,7,8,9.
                if (((indexLignes.get(i) == indexLignes.get(i - 1)) && (indexLignes.get(i) == indexLignes.get(i - 2)) && (indexLignes.get(i) == indexLignes.get(i - 3))) || ((indexColonnes.get(i) == indexColonnes.get(i - 1)) && (indexColonnes.get(i) == indexColonnes.get(i - 2)) && (indexColonnes.get(i) == indexColonnes.get(i - 3)))) {
                    // verifier Ensuite que ce groupe n a pas encore de bonus sur une des 4 cases
                    if ((tab[indexColonnes.get(i - 3)][indexLignes.get(i - 3)].getBonus() == -1) && (tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].getBonus() == -1) && (tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].getBonus() == -1) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getBonus() == -1)) {
                        // verifier aussi que le groupe a des bon elements de type identiques

                        if ((tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].getType()) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].getType()) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 3)][indexLignes.get(i - 3)].getType())) {
                            // si la base du groupe est en mouvement on creer le bonus en base Si la base n est pas en mouvement on descend si possible jusqu a avoir la base
                            if (tab[indexColonnes.get(i - 3)][indexLignes.get(i - 3)].justMoved) {
                                // The earliest entry is tried first, then i-2, i-1 and i in this
                                // else-if chain, so exactly one of the four can become the bonus.
                                tab[indexColonnes.get(i - 3)][indexLignes.get(i - 3)].setBonus(0);
                                tab[indexColonnes.get(i - 3)][indexLignes.get(i - 3)].enabled = true;

                                // The three others are then positions indexBonus+1 to
                                // indexBonus+3.
                                indexBonus = i - 3;

                                tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus + 3)][indexLignes.get(indexBonus + 3)].setEnabled(false);

                                // One full check comes before the three moving records that
                                // follow, and one before the three challenge records below.
                                if (persos.isFull()) {
                                    persos.clear();
                                }
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 3)][indexLignes.get(indexBonus + 3)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                                if (persosChallenge.isFull()) {
                                    persosChallenge.clear();
                                }

                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 3)][indexLignes.get(indexBonus + 3)]);

                            }
                            else if (tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].justMoved) {
                                // Second entry of the group: the others are one before it and two
                                // after it.
                                tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].setBonus(0);
                                tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].enabled = true;

                                indexBonus = i - 2;

                                tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)].setEnabled(false);

                                if (persos.isFull()) {
                                    persos.clear();
                                }
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                                if (persosChallenge.isFull()) {
                                    persosChallenge.clear();
                                }

                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)]);

                            }
                            else if (tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].justMoved) {
                                // Third entry: the others are two before it and one after it.
                                tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].setBonus(0);
                                tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].enabled = true;

                                indexBonus = i - 1;

                                tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)].setEnabled(false);

                                if (persos.isFull()) {
                                    persos.clear();
                                }
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                                if (persosChallenge.isFull()) {
                                    persosChallenge.clear();
                                }

                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)]);

                            }
                            else if (tab[indexColonnes.get(i)][indexLignes.get(i)].justMoved) {
                                // Last entry: the others are the three before it.
                                tab[indexColonnes.get(i)][indexLignes.get(i)].setBonus(0);
                                tab[indexColonnes.get(i)][indexLignes.get(i)].enabled = true;

                                indexBonus = i;

                                tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)].setEnabled(false);

                                tab[indexColonnes.get(indexBonus - 3)][indexLignes.get(indexBonus - 3)].setEnabled(false);

                                if (persos.isFull()) {
                                    persos.clear();
                                }
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);
                                persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 3)][indexLignes.get(indexBonus - 3)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                                if (persosChallenge.isFull()) {
                                    persosChallenge.clear();
                                }

                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)]);
                                persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 3)][indexLignes.get(indexBonus - 3)]);

                            }
                        }
                    }
                }
                // Sits inside the row-or-column test, so it runs only for an i that formed a line.
                if (indexBonus > -1) {
                    // Goes on only if both lists have the same size, are non-empty and indexBonus
                    // is a valid position. Otherwise the bonus stays stamped on the piece, but the
                    // entry is not removed and bonusCreated is not set.
                    if (!((indexColonnes.size() != indexLignes.size()) || (indexColonnes.size() <= 0) || (indexColonnes.size() <= indexBonus))) {

                        if (!App.soundPlaying) {
                            App.soundBonus.play();
                            App.soundPlaying = true;
                        }

                        // The freeze and sound happen before the entry leaves the lists.
                        Perso.freeze = true;

                        // Both lists lose the same position, so they stay aligned whichever one is
                        // trimmed first.
                        indexColonnes.remove(indexBonus);
                        indexLignes.remove(indexBonus);
                        bonusCreated = true;
                    }
                }
            }
        }
    }

    /**
     * Runs the same scan for five entries along one row or column with no bonus and one type. The
     * middle entry, i-2, becomes bonus 1 with type 7, with no justMoved test. The two entries on
     * each side are disabled, sent toward it and recorded in persosChallenge, and then the middle
     * entry leaves both lists.
     */
    public void CreateBonusColor(Perso[][] tab, ArrayList<Integer> indexLignes, ArrayList<Integer> indexColonnes) {
        // on parcourt tous les indices aka contenu de indexs (lignes et colonnes)
        for (int i = 4; i < indexLignes.size(); i++) {
            // The loop starts at 4 since entries i-4 to i are read. Example: column 3 with rows 0
            // to 4 at positions 0 to 4 gives i = 4 and indexBonus 2, the piece at row 2.
            int indexBonus = -1;
            // verifier qu il y a un groupe de 5 sur une meme ligne ou colonne
            if (((indexLignes.get(i - 1) == (indexLignes.get(i) - 1)) && (indexLignes.get(i - 2) == (indexLignes.get(i) - 2)) && (indexLignes.get(i - 3) == (indexLignes.get(i) - 3)) && (indexLignes.get(i - 4) == (indexLignes.get(i) - 4))) || ((indexColonnes.get(i - 1) == (indexColonnes.get(i) - 1)) && (indexColonnes.get(i - 2) == (indexColonnes.get(i) - 2)) && (indexColonnes.get(i - 3) == (indexColonnes.get(i) - 3)) && (indexColonnes.get(i - 4) == (indexColonnes.get(i) - 4)))) {
                // verifier Ensuite que ce groupe de 5 n a pas de bonus
                if ((((indexLignes.get(i) == indexLignes.get(i - 1)) && (indexLignes.get(i) == indexLignes.get(i - 2)) && (indexLignes.get(i) == indexLignes.get(i - 3)) && (indexLignes.get(i) == indexLignes.get(i - 4))) || ((indexColonnes.get(i) == indexColonnes.get(i - 1)) && (indexColonnes.get(i) == indexColonnes.get(i - 2)) && (indexColonnes.get(i) == indexColonnes.get(i - 3)) && (indexColonnes.get(i) == indexColonnes.get(i - 4)))) && (tab[indexColonnes.get(i - 4)][indexLignes.get(i - 4)].getBonus() == -1) && (tab[indexColonnes.get(i - 3)][indexLignes.get(i - 3)].getBonus() == -1) && (tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].getBonus() == -1) && (tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].getBonus() == -1) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getBonus() == -1)) {
                    // The entry i piece is the reference type for the other four entries.
                    if ((tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 1)][indexLignes.get(i - 1)].getType()) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].getType()) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 3)][indexLignes.get(i - 3)].getType()) && (tab[indexColonnes.get(i)][indexLignes.get(i)].getType() == tab[indexColonnes.get(i - 4)][indexLignes.get(i - 4)].getType())) {
                        tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].setBonus(1);
                        // The matched type is replaced by 7 along with the bonus code.
                        tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].setType(7);
                        tab[indexColonnes.get(i - 2)][indexLignes.get(i - 2)].enabled = true;

                        indexBonus = i - 2;

                    }
                }
                // The sound, freeze, absorption and removal run only once a middle piece has been
                // stamped.
                if (indexBonus > -1) {

                    if (!App.soundPlaying) {
                        App.soundBonus.play();
                        App.soundPlaying = true;
                    }

                    Perso.freeze = true;

                    // One full check comes before the four moving records, and one before the four
                    // challenge records below.
                    if (persos.isFull()) {
                        persos.clear();
                    }

                    // The neighbours are positions indexBonus-2 to indexBonus+2, minus the bonus
                    // itself; each is disabled, then given a record that points at the bonus
                    // piece.
                    tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)].setEnabled(false);
                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                    tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)].setEnabled(false);
                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                    tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)].setEnabled(false);
                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                    tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)].setEnabled(false);
                    persos.allocate().setPersoMovingToPerso(tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)], tab[indexColonnes.get(indexBonus)][indexLignes.get(indexBonus)]);

                    if (persosChallenge.isFull()) {
                        persosChallenge.clear();
                    }

                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 1)][indexLignes.get(indexBonus - 1)]);
                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus - 2)][indexLignes.get(indexBonus - 2)]);
                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 1)][indexLignes.get(indexBonus + 1)]);
                    persosChallenge.allocate().setPerso(tab[indexColonnes.get(indexBonus + 2)][indexLignes.get(indexBonus + 2)]);

                    // Removal by position drops only the middle entry; the four absorbed entries
                    // stay in both lists.
                    indexColonnes.remove(indexBonus);
                    indexLignes.remove(indexBonus);
                    bonusCreated = true;
                }
            }
        }
    }

    /**
     * Scans the board for the first piece whose isFilling() is true and gives it bonus 3, type 9
     * and the given milisec value in nbMilisecAddedBonus. At most one piece changes per call, and
     * if no piece is filling the board is left untouched.
     */
    public void CreateBonusChrono(Perso[][] tab, long milisec) {
        // The outer index addresses the first dimension but runs to tab[0].length, and the inner
        // one addresses the second but runs to tab.length; on a square board the two bounds agree.
        for (int i = 0; i < tab[0].length; i++) {
            for (int j = 0; j < tab.length; j++) {
                if (tab[i][j].isFilling()) {
                    tab[i][j].setBonus(3);
                    tab[i][j].setType(9);
                    tab[i][j].nbMilisecAddedBonus = milisec;
                    // The return ends both loops at the first match, which is what limits the call
                    // to one piece.
                    return;
                }
            }
        }
    }
}
