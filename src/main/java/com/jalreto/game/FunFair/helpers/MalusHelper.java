/*
 * Places malus markers, as Target objects drawn from a pool of 64, on a grid of Perso cells
 * indexed as tab[colonne][ligne]. Each placing method first clears the whole pool if it is full,
 * which drops every earlier marker. A cell qualifies only if getBonus() and malusType are both -1
 * and it is enabled. The direct methods skip a perso that fails this test, while the random
 * methods redraw cells until one passes. The rainbow variant also rejects cells whose neighbours
 * could complete a line of three, and it gives up after 100 redraws.
 */
package com.jalreto.game.FunFair.helpers;

import com.jalreto.game.FunFair.items.Target;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.utils.Rand;
import com.jalreto.game.engine.GameArray;

public final class MalusHelper {
	/**
	 * The pool holds 64 entries. createObject and createArray let GameArray build its Target
	 * instances.
	 */
	public GameArray<Target> targets = new GameArray<Target>(64) {
		@Override
		public Target createObject() {
			return new Target();
		}

		@Override
		public Target[] createArray(int size) {
			return new Target[size];
		}
	};

	public void lockedPerso(Perso perso) {
		if (targets.isFull())
			targets.clear();
		if (perso.getBonus() == -1 && perso.malusType == -1 && perso.enabled)
			targets.allocate().setPositionLockedPerso(perso);
	}

	public void lockedPersoRandom(Perso[][] tab, int nbLignes, int nbColonnes) {
		if (targets.isFull())
			targets.clear();
		int higherForLignes = nbLignes;
		int lowerForLignes = 0;
		int higherForColonnes = nbColonnes;
		int lowerForColonnes = 0;
		int lignes = Rand.nextInt(higherForLignes - lowerForLignes) + lowerForLignes;
		int colonnes = Rand.nextInt(higherForColonnes - lowerForColonnes) + lowerForColonnes;
		// This loop has no retry limit, so the grid must contain at least one qualifying cell for
		// the call to return.
		while (tab[colonnes][lignes].getBonus() != -1 || tab[colonnes][lignes].malusType != -1 || !tab[colonnes][lignes].enabled) {
			lignes = Rand.nextInt(higherForLignes - lowerForLignes) + lowerForLignes;
			colonnes = Rand.nextInt(higherForColonnes - lowerForColonnes) + lowerForColonnes;
		}
		targets.allocate().setPositionLockedPerso(tab[colonnes][lignes]);
	}

	public void fatalPerso(Perso perso, int nbMoves) {
		if (targets.isFull())
			targets.clear();
		if (perso.getBonus() == -1 && perso.malusType == -1 && perso.enabled)
			targets.allocate().setPositionFatalExpPerso(perso, nbMoves);
	}

	public void fatalPersoRandom(Perso[][] tab, int nbLignes, int nbColonnes, int nbMoves) {
		if (targets.isFull())
			targets.clear();
		// Fatal markers keep 2 cells away from every edge, with bounds 2 and n-2. For the span
		// passed to Rand.nextInt to be positive, the grid needs at least 5 rows and 5 columns.
		int higherForLignes = nbLignes - 2;
		int lowerForLignes = 2;
		int higherForColonnes = nbColonnes - 2;
		int lowerForColonnes = 2;
		int lignes = Rand.nextInt(higherForLignes - lowerForLignes) + lowerForLignes;
		int colonnes = Rand.nextInt(higherForColonnes - lowerForColonnes) + lowerForColonnes;
		while (tab[colonnes][lignes].getBonus() != -1 || tab[colonnes][lignes].malusType != -1 || !tab[colonnes][lignes].enabled) {
			lignes = Rand.nextInt(higherForLignes - lowerForLignes) + lowerForLignes;
			colonnes = Rand.nextInt(higherForColonnes - lowerForColonnes) + lowerForColonnes;
		}
		targets.allocate().setPositionFatalExpPerso(tab[colonnes][lignes], nbMoves);
	}

	public void rainbowPersoRandom(Perso[][] tab, int nbLignes, int nbColonnes, int timeleft) {
		if (targets.isFull())
			targets.clear();
		int higherForLignes = nbLignes;
		int lowerForLignes = 0;
		int higherForColonnes = nbColonnes;
		int lowerForColonnes = 0;
		int lignes = Rand.nextInt(higherForLignes - lowerForLignes) + lowerForLignes;
		int colonnes = Rand.nextInt(higherForColonnes - lowerForColonnes) + lowerForColonnes;
		// The match test is recomputed for each new draw. If 100 redraws pass without a qualifying
		// cell, the method returns and places no marker.
		boolean rainbowWillMatch = rainbowWillMatch(tab, lignes, colonnes, nbLignes, nbColonnes);
		int nbEssais = 0;
		while (tab[colonnes][lignes].getBonus() != -1 || tab[colonnes][lignes].malusType != -1 || rainbowWillMatch || !tab[colonnes][lignes].enabled) {
			lignes = Rand.nextInt(higherForLignes - lowerForLignes) + lowerForLignes;
			colonnes = Rand.nextInt(higherForColonnes - lowerForColonnes) + lowerForColonnes;
			rainbowWillMatch = rainbowWillMatch(tab, lignes, colonnes, nbLignes, nbColonnes);
			nbEssais++;
			if(nbEssais >= 100)
				return;
		}
		targets.allocate().setPositionRainbowPerso(tab[colonnes][lignes], timeleft);
	}

	/**
	 * Checks six pairs that would form a line of three with the cell: the two neighbours on either
	 * side of it horizontally and vertically, and the two adjacent cells on each of its four
	 * sides. A pair counts when both types are equal or either is type 8. Each pair is checked
	 * only when its indices are inside nbColonnes and nbLignes. For example, at column 3, if
	 * columns 4 and 5 of the same row share a type, the result is true.
	 */
	private boolean rainbowWillMatch(Perso[][] tab, int lignes, int colonnes, int nbLignes, int nbColonnes) {
		boolean rainbowWillMatch = false;
		if (colonnes + 1 < nbColonnes && colonnes - 1 >= 0)
			if (tab[colonnes + 1][lignes].getType() == tab[colonnes - 1][lignes].getType() || tab[colonnes + 1][lignes].getType() == 8 || tab[colonnes - 1][lignes].getType() == 8)
				rainbowWillMatch = true;
		if (lignes + 1 < nbLignes && lignes - 1 >= 0) {
			if (tab[colonnes][lignes - 1].getType() == tab[colonnes][lignes + 1].getType() || tab[colonnes][lignes - 1].getType() == 8 || tab[colonnes][lignes + 1].getType() == 8)
				rainbowWillMatch = true;
		}
		if (lignes + 2 < nbLignes) {
			if (tab[colonnes][lignes + 1].getType() == tab[colonnes][lignes + 2].getType() || tab[colonnes][lignes + 1].getType() == 8 || tab[colonnes][lignes + 2].getType() == 8)
				rainbowWillMatch = true;
		}
		if (lignes - 2 >= 0) {
			if (tab[colonnes][lignes - 1].getType() == tab[colonnes][lignes - 2].getType() || tab[colonnes][lignes - 1].getType() == 8 || tab[colonnes][lignes - 2].getType() == 8)
				rainbowWillMatch = true;
		}
		if (colonnes - 2 >= 0)
			if (tab[colonnes - 1][lignes].getType() == tab[colonnes - 2][lignes].getType() || tab[colonnes - 1][lignes].getType() == 8 || tab[colonnes - 2][lignes].getType() == 8)
				rainbowWillMatch = true;
		if (colonnes + 2 < nbColonnes)
			if (tab[colonnes + 1][lignes].getType() == tab[colonnes + 2][lignes].getType() || tab[colonnes + 1][lignes].getType() == 8 || tab[colonnes + 2][lignes].getType() == 8)
				rainbowWillMatch = true;
		return rainbowWillMatch;
	}
}
