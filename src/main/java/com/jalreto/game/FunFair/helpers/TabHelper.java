/*
 * Runs a match-3 board held in tabPerso, indexed [column][row], where row numbers grow downward on
 * screen. The constructor builds the effect pools, lays out the grid from the static seeds and
 * strips any starting runs with noMatches. In play, flingDetect and removeBadTouch mark a touched
 * pair, movePerso swaps it, and matchPerso fills index lists for removeMatches. removeMatches
 * fires bombs and crosses, then calls fall, fill and resetMovedItems in that order and updates the
 * score. nextMoves uses willMatch on board copies to collect hint moves for hint and noMoreMoves.
 * Static flags on Perso and App (freeze, noTouch, painted, soundPlaying) are read and written here
 * as shared state.
 */
package com.jalreto.game.FunFair.helpers;

import android.graphics.Bitmap;
import android.os.Build;

import com.jalreto.game.FunFair.items.HintArrows;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.items.persos.PersoDead;
import com.jalreto.game.FunFair.items.persos.PersoDeadChallenge;
import com.jalreto.game.FunFair.items.persos.PersoDeadExplode;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.particules.ExplosionColorBomb;
import com.jalreto.game.FunFair.particules.ExplosionCross;
import com.jalreto.game.FunFair.particules.ExplosionFatalBomb;
import com.jalreto.game.FunFair.stages.ChallengeStage;
import com.jalreto.game.FunFair.utils.Rand;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameArray;
import com.jalreto.game.engine.TouchScreen;

import java.util.ArrayList;

/**
 * Owns one board and the pooled death and explosion objects it emits; callers pass tabPerso, or a
 * copy of it, as the tab argument of most methods.
 */
public final class TabHelper {
	/**
	 * Board size; every loop here bounds column indexes by nbColonnes and row indexes by nbLignes.
	 */
	private int nbColonnes, nbLignes;
	/**
	 * Points for the item count of the last removeMatches call, as computed by ScoreHelper.
	 */
	public int newPoints;
	/**
	 * Scratch index lists shared by noMatches and willMatch, so each call overwrites what the
	 * other left.
	 */
	private ArrayList<Integer> indexLignesTemp = new ArrayList<Integer>();
	private ArrayList<Integer> indexColonnesTemp = new ArrayList<Integer>();
	public Perso tabPerso[][];
	public GameArray<PersoDead> persos;
	public GameArray<PersoDeadChallenge> persosChallenge;
	public GameArray<PersoDeadExplode> persosExp;
	public GameArray<ExplosionCross> explosions;
	public GameArray<ExplosionColorBomb> explosionsColor;
	public GameArray<ExplosionFatalBomb> explosionsFatal;
	public GameArray<ExplosionCross> explosionsCross;
	/**
	 * nbCombos grows by matched entries / 3 on each removeMatches and picks the combo sound;
	 * nbMoves holds the last nextMoves count that noMoreMoves reads.
	 */
	public int nbCombos, itemsDisabled, nbItemsTouched, nbMoves, movementType;
	public HintArrows arrowDown, arrowRight, arrowLeft, arrowUp;
	/**
	 * Passed to Rand.reset when the constructor builds the first board.
	 */
	public static int seed1 = 2000, seed2 = 10042;
	public int points;
	/**
	 * Grid origin in unscaled units; positions are multiplied by Game.getMultiplier() only when
	 * cells are placed.
	 */
	final int x = 20, y = 108;
	/**
	 * Unscaled distance between cell centres. Example: column 2, row 1 sits at (20 + 2*40, 108 +
	 * 1*42) = (100, 150) before scaling.
	 */
	private final int xSpaceBetween = 40, ySpaceBetween = 42; //ySpace : 42
	public final int nbSecHint = 7;
	public BonusHelper bonusHelper;
	public boolean nextMovesCalculated;
	/**
	 * Set by detectItemsTouchedMoving; while true, removeMatches does nothing, so that scan must
	 * run before matches are removed.
	 */
	public boolean itemMoving;

	/**
	 * Cree le tableau jeu
	 * @param nbColonnes Nombre de colonnes
	 * @param nbLignes Nombre de lignes
	 */
	public TabHelper(int nbColonnes, int nbLignes) {
		this.nbColonnes = nbColonnes; this.nbLignes = nbLignes;
		// Fixed-capacity pools; every allocate site in this class clears a pool that reports full,
		// so old entries are dropped rather than the pool growing.
		persos = new GameArray<PersoDead>(128) {
			public PersoDead createObject() { return new PersoDead(); }
			public PersoDead[] createArray(int capacity) { return new PersoDead[capacity]; }
		};
		persosChallenge = new GameArray<PersoDeadChallenge>(128) {
			public PersoDeadChallenge createObject() { return new PersoDeadChallenge(); }
			public PersoDeadChallenge[] createArray(int capacity) { return new PersoDeadChallenge[capacity]; }
		};
		persosExp = new GameArray<PersoDeadExplode>(128) {
			public PersoDeadExplode createObject() { return new PersoDeadExplode(); }
			public PersoDeadExplode[] createArray(int capacity) { return new PersoDeadExplode[capacity]; }
		};
		explosions = new GameArray<ExplosionCross>(128) {
			public ExplosionCross createObject() { return new ExplosionCross(); }
			public ExplosionCross[] createArray(int capacity) { return new ExplosionCross[capacity]; }
		};
		explosionsColor = new GameArray<ExplosionColorBomb>(128) {
			public ExplosionColorBomb createObject() { return new ExplosionColorBomb(); }
			public ExplosionColorBomb[] createArray(int capacity) { return new ExplosionColorBomb[capacity]; }
		};
		explosionsFatal = new GameArray<ExplosionFatalBomb>(10) {
			public ExplosionFatalBomb createObject() { return new ExplosionFatalBomb(); }
			public ExplosionFatalBomb[] createArray(int capacity) { return new ExplosionFatalBomb[capacity]; }
		};
		explosionsCross = new GameArray<ExplosionCross>(64) {
			public ExplosionCross createObject() { return new ExplosionCross(); }
			public ExplosionCross[] createArray(int capacity) { return new ExplosionCross[capacity]; }
		};
		points = 0;
		// tabPerso must exist before createPersos fills it.
		tabPerso = new Perso[nbColonnes][nbLignes];
		createPersos(seed1, seed2);
		nextMovesCalculated = false;
		nbCombos = 0;
		bonusHelper = new BonusHelper();
		arrowDown = new HintArrows();
		arrowRight = new HintArrows();
		arrowLeft = new HintArrows();
		arrowUp = new HintArrows();
	}
	
	/**
	 * Rand is reset before any Perso is built, so every board built through this path starts from
	 * the same Rand state for a given seed pair.
	 */
	private void createPersos(int seed1, int seed2) {
		Rand.reset(seed1, seed2);
		indexLignesTemp.clear();
		indexColonnesTemp.clear();
		for (int i = 0; i < this.nbColonnes; i++) {
			for (int j = 0; j < this.nbLignes; j++) {
				// Each cell gets its scaled screen position from the origin plus its index times
				// the spacing.
				tabPerso[i][j] = new Perso((int) ((x + i * xSpaceBetween) * Game.getMultiplier()), (int) ((y + j * ySpaceBetween) * Game.getMultiplier()));
			}
		}
		// Runs left by construction are broken up before the board is shown.
		noMatches(tabPerso);
	}
	
	/**
	 * Builds a new board 380 units to the left of the grid, with newX set to the real column
	 * position. Column 0, for example, starts at (20 - 380) = -360 and gets newX -360 + 380 = 20,
	 * both scaled. Rand is not reset here.
	 */
	public void createPersosWithTransition(){
		indexLignesTemp.clear();
		indexColonnesTemp.clear();
		for (int i = 0; i<nbColonnes; i++){
			for (int j = 0; j<nbLignes; j++){
				Perso perso = new Perso((int) ((x+i*xSpaceBetween-380) *Game.getMultiplier()),(int)((y+j*ySpaceBetween)*Game.getMultiplier()));
				perso.newX = (int) (perso.x+(380*Game.getMultiplier()));
				tabPerso[i][j]=perso;
			}
		}
		noMatches(tabPerso);
	}
	
	/**
	 * Fills three parallel lists with a hint cell and move code: 0 for a type 7 or 9 cell, 1 for a
	 * swap right, 2 for a swap down. It returns how many were found.
	 */
	public int nextMoves(Perso[][] tab, ArrayList<Integer> indexLignesHint, ArrayList<Integer> indexColonnesHint, ArrayList<Integer> indexMouvements){
		indexColonnesHint.clear();
		indexLignesHint.clear();
		indexMouvements.clear();
		nbMoves = 0;
		for (int i = 0; i<nbColonnes; i++){
			for (int j = 0; j<nbLignes; j++){
				// Outside IA mode the scan stops early: at 2 moves without HD graphics or below
				// Froyo, otherwise at 3. The check runs only at the start of each cell, and one
				// cell can add up to three entries. So a count of 1 can become 4 before the stop.
				if (((!App.getHDGraphics() || Game.getAndroidSDKVersion()<Build.VERSION_CODES.FROYO) && nbMoves>=2) && ChallengeStage.IA==false) return nbMoves;
				else if (nbMoves>=3 && ChallengeStage.IA==false) return nbMoves;
				// Types 7 and 9 count as a move on their own, without any swap being tested.
				if (tab[i][j].getType()==7 || tab[i][j].getType()==9){
					nbMoves++;indexColonnesHint.add(i);indexLignesHint.add(j);indexMouvements.add(0);
				}
				if (willMatch(tab, i,j,1)){
					nbMoves++;indexColonnesHint.add(i);indexLignesHint.add(j);indexMouvements.add(1);
				}
				if (willMatch(tab, i,j,2)){
					nbMoves++;indexColonnesHint.add(i);indexLignesHint.add(j);indexMouvements.add(2);
				}
			}
		}
		// A single recorded hint is reported as no moves: the count and all three lists are reset.
		// noMoreMoves then treats the board as stuck.
		if (indexColonnesHint.size()==1){
			nbMoves=0;
			indexColonnesHint.clear();
			indexLignesHint.clear();
			indexMouvements.clear();
		}
		return nbMoves;
	}
	
	/**
	 * Detecte les mouvements doigts sur le tableau
	 * @param tab TabPerso
	 */
	public void flingDetect(Perso[][] tab) {
		for (int i = 0; i<nbColonnes; i++){
			for (int j = 0; j<nbLignes; j++){
				if (tab[i][j].isTouched()){
					// These locals shadow the grid-origin fields x and y.
					float x = tab[i][j].x;
					float y = tab[i][j].y;
					if (TouchScreen.eventMoving){
						if (TouchScreen.x > x+(Game.getMultiplier()*32)) {
							// At the board edge nothing is marked, but the method still returns.
							if (i + 1< nbColonnes) { tab[i+1][j].setTouched(true);}
							return;
						}else if (TouchScreen.y > y+(Game.getMultiplier()*32)){
							if (j + 1< nbLignes) {tab[i][j+1].setTouched(true);}
							return;
						}else if (TouchScreen.x < x-(Game.getMultiplier()*32)){
							if (i - 1> -1) {tab[i-1][j].setTouched(true);}
							return;
						}else if (TouchScreen.y < y-(Game.getMultiplier()*32)){
							if (j - 1> -1) {tab[i][j-1].setTouched(true);}
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Supprime les mauvais doigt touche
	 * @param tab TabPerso
	 * @param dim1 Dimension1 dernier item touché
	 * @param dim2 Dimension2 dernier item touché
	 */
	public void removeBadTouch(Perso[][] tab, int dim1, int dim2){
		for (int i = 0; i< nbColonnes; i++){
			for (int j = 0; j< nbLignes; j++){
				if ((i!=dim1+1 && i!=dim1) && tab[i][j].isTouched()) {
					tab[dim1][dim2].setTouched(false);
					tab[i][j].setTouched(false);
					VibrateHelper.vibrate();
				}
				// A cell cleared by the column check is no longer touched, so this row check
				// cannot vibrate for it a second time.
				if ((j!=dim2+1 && j!=dim2) && tab[i][j].isTouched()) {
					tab[dim1][dim2].setTouched(false);
					tab[i][j].setTouched(false);
					VibrateHelper.vibrate();
				}
			}
		}
	}
	
	/**
	 * Fait trembler deux items si ils bougent
	 * @param tab TabPerso
	 * @param dim1 Dimension1
	 * @param dim2 Dimension2
	 * @param movement 1 ou 2. Droite ou Bas
	 */
	public void shakePerso(Perso[][] tab, int dim1, int dim2, int movement){
		tab[dim1][dim2].setShaking(true);
		if (movement==1 && dim1+1<nbColonnes) tab[dim1+1][dim2].setShaking(true);
		if (movement==2 && dim2+1<nbLignes) tab[dim1][dim2+1].setShaking(true);
	}
	
	/**
	 * Enleve les items cliqués et fais descendre les items
	 * @param tab TabPerso
	 */
	public void fall(Perso[][] tab){
		for (int i=0;i<nbColonnes; i++){
			for (int k=nbLignes-1;k>=0; k--){
				int nbItemsDisabled = 0;
				if (tab[i][k].enabled){
					for (int l=k+1; l<nbLignes; l++){
						if (!tab[i][l].enabled) nbItemsDisabled++;
					}
					// The whole item state is saved before its cell is disabled, because with no
					// gap below the destination is that same cell.
					float tempX = tab[i][k].x; float tempY = tab[i][k].y; int tempType = tab[i][k].getType(); int tempBonus = tab[i][k].getBonus(); int tempMalus = tab[i][k].malusType; int tempNbMoves=tab[i][k].nbMovesLeftMalus; long tempNbMiliAdd = tab[i][k].nbMilisecAddedBonus; long tempNbMiliLeft = tab[i][k].getNbMilisecLeftMalus();Bitmap tempPaint = tab[i][k].typePaint;
					tab[i][k].setEnabled(false);
					tab[i][k+nbItemsDisabled].setFalling(true);
					// Position travels with the data, so the falling item keeps its old on-screen
					// coordinates in its new cell.
					tab[i][k+nbItemsDisabled].x = tempX;tab[i][k+nbItemsDisabled].y = tempY;tab[i][k+nbItemsDisabled].setType(tempType);tab[i][k+nbItemsDisabled].setBonus(tempBonus);tab[i][k+nbItemsDisabled].malusType = tempMalus;tab[i][k+nbItemsDisabled].nbMovesLeftMalus = tempNbMoves;tab[i][k+nbItemsDisabled].nbMilisecAddedBonus = tempNbMiliAdd;tab[i][k+nbItemsDisabled].setNbMilisecLeftMalus(tempNbMiliLeft);tab[i][k+nbItemsDisabled].typePaint=tempPaint;
				}
			}
		}
	}
	
	/**
	 * Remplit les items disabled d'un tableau
	 * @param tab TabPerso
	 */
	public void fill(Perso[][] tab){
		for (int i = 0; i<nbColonnes; i++){
			float newY = 0;
			for (int j = nbLignes-1; j>=0; j--){	
				if (!tab[i][j].enabled){
					tab[i][j].y = newY; newY-=(50*Game.getMultiplier());
					tab[i][j].setType(-1);tab[i][j].setBonus(-1);tab[i][j].malusType = -1; tab[i][j].nbMovesLeftMalus = -1; tab[i][j].setNbMilisecLeftMalus(-1); tab[i][j].nbMilisecAddedBonus=-1;
					tab[i][j].setShaking(true);tab[i][j].setFilling(true);
				}
			}
		}
	}
	
	/**
	 * Picks one hint at random using Math.random, not Rand. It places the four arrows on that cell
	 * with angles 0, 90, 270 and 180 and shakes only that cell. Empty lists do nothing. indexL
	 * must be at least as long as indexC, as nextMoves leaves them.
	 */
	public void hint(Perso[][] tab, ArrayList<Integer> indexC, ArrayList<Integer> indexL){
		int higher = indexC.size();
		if (indexC.size()>0){
			int random = (int)(Math.random()*higher);
			arrowLeft.setPosition(tab[indexC.get(random)][indexL.get(random)],0);
			arrowDown.setPosition(tab[indexC.get(random)][indexL.get(random)],90);
			arrowUp.setPosition(tab[indexC.get(random)][indexL.get(random)],270);
			arrowRight.setPosition(tab[indexC.get(random)][indexL.get(random)],180);
			shakePerso(tab, indexC.get(random), indexL.get(random), 0);
		} 
	}
	
	/**
	 * Echange deux items voisins
	 * @param movement 1 ou 2. Droite ou bas
	 * @param dim1 Dimension1 item bougé
	 * @param dim2 Dimension2 item bougé
	 * @param tab TabPerso
	 */
	public void movePerso(int movement, int dim1, int dim2, Perso[][] tab){
		// The moved cell's state is saved first, because the neighbour's values overwrite it
		// before the saved values are written back.
		float tempX = tab[dim1][dim2].x; float tempY = tab[dim1][dim2].y; int tempType = tab[dim1][dim2].getType(); int tempBonus = tab[dim1][dim2].getBonus(); int tempMalus = tab[dim1][dim2].malusType; int tempNbMoves=tab[dim1][dim2].nbMovesLeftMalus; long tempNbMiliAdd = tab[dim1][dim2].nbMilisecAddedBonus; long tempNbMiliLeft = tab[dim1][dim2].getNbMilisecLeftMalus();Bitmap tempPaint = tab[dim1][dim2].typePaint;
		//Malus//
		if (movement==1 && dim1+1<nbColonnes){
			if (tab[dim1][dim2].malusType!=0 && tab[dim1+1][dim2].malusType!=0){
				// Coordinates are swapped with the data, so each item starts from where it was
				// drawn and is flagged moving toward its new cell.
				tab[dim1][dim2].nbMilisecAddedBonus = tab[dim1+1][dim2].nbMilisecAddedBonus;	 tab[dim1][dim2].setNbMilisecLeftMalus(tab[dim1+1][dim2].getNbMilisecLeftMalus());	tab[dim1][dim2].nbMovesLeftMalus = tab[dim1+1][dim2].nbMovesLeftMalus;	 tab[dim1][dim2].malusType = tab[dim1+1][dim2].malusType;
				tab[dim1][dim2].setBonus(tab[dim1+1][dim2].getBonus());	 tab[dim1][dim2].setType(tab[dim1+1][dim2].getType());	 tab[dim1][dim2].x = tab[dim1+1][dim2].x;	 tab[dim1][dim2].y = tab[dim1+1][dim2].y;	 tab[dim1][dim2].typePaint = tab[dim1+1][dim2].typePaint;
				tab[dim1][dim2].setMoving(true);
				tab[dim1+1][dim2].nbMilisecAddedBonus = tempNbMiliAdd; tab[dim1+1][dim2].setNbMilisecLeftMalus(tempNbMiliLeft); tab[dim1+1][dim2].nbMovesLeftMalus = tempNbMoves; tab[dim1+1][dim2].malusType = tempMalus;
				tab[dim1+1][dim2].setType(tempType); tab[dim1+1][dim2].setBonus(tempBonus); tab[dim1+1][dim2].x = tempX; tab[dim1+1][dim2].y = tempY; tab[dim1+1][dim2].typePaint = tempPaint;
				tab[dim1+1][dim2].setMoving(true);
			}
		}
		else if (movement==2 && dim2+1<nbLignes){
			if (tab[dim1][dim2].malusType!=0 && tab[dim1][dim2+1].malusType!=0){
				tab[dim1][dim2].nbMilisecAddedBonus = tab[dim1][dim2+1].nbMilisecAddedBonus;	 tab[dim1][dim2].setNbMilisecLeftMalus(tab[dim1][dim2+1].getNbMilisecLeftMalus());	tab[dim1][dim2].nbMovesLeftMalus = tab[dim1][dim2+1].nbMovesLeftMalus;	 tab[dim1][dim2].malusType = tab[dim1][dim2+1].malusType;
				tab[dim1][dim2].setBonus(tab[dim1][dim2+1].getBonus());	 tab[dim1][dim2].setType(tab[dim1][dim2+1].getType());	 tab[dim1][dim2].x = tab[dim1][dim2+1].x;	 tab[dim1][dim2].y = tab[dim1][dim2+1].y;	 tab[dim1][dim2].typePaint = tab[dim1][dim2+1].typePaint;
				tab[dim1][dim2].setMoving(true);
				tab[dim1][dim2+1].nbMilisecAddedBonus = tempNbMiliAdd; tab[dim1][dim2+1].setNbMilisecLeftMalus(tempNbMiliLeft); tab[dim1][dim2+1].nbMovesLeftMalus = tempNbMoves; tab[dim1][dim2+1].malusType = tempMalus;
				tab[dim1][dim2+1].setBonus(tempBonus); tab[dim1][dim2+1].setType(tempType); tab[dim1][dim2+1].x = tempX; tab[dim1][dim2+1].y = tempY; tab[dim1][dim2+1].typePaint = tempPaint;
				tab[dim1][dim2+1].setMoving(true);
			}
		}
		tab[dim1][dim2].setTouched(false);
		if (movement==2 && dim2+1<nbLignes) tab[dim1][dim2+1].setTouched(false);
		if (movement==1 && dim1+1<nbColonnes) tab[dim1+1][dim2].setTouched(false);
	}

	/**
	 * Enleve les items match-3 et leurs ajoute un bonus si besoin
	 * @param tab TabPerso
	 * @param indexLignes
	 * @param indexColonnes
	 */
	public void removeMatches(Perso[][] tab, ArrayList<Integer> indexLignes, ArrayList<Integer> indexColonnes){
			if (indexColonnes.size() == indexLignes.size() && indexColonnes.size()>0 && Perso.freeze==false && itemMoving==false && Perso.noTouch==false){
				int dim1; int dim2;
				bonusHelper.bonusCreated = false; int itemsDisabledByBonus = 0;
				bonusHelper.CreateBonusLine(tab, indexLignes, indexColonnes);
				if (bonusHelper.bonusCreated==false) bonusHelper.CreateBonusColor(tab, indexLignes, indexColonnes);
				if (bonusHelper.bonusCreated==false) bonusHelper.CreateBonusBomb(tab, indexLignes, indexColonnes);
				if (bonusHelper.bonusCreated==false){ 
					for (int i = 0; i<indexLignes.size(); i++){
						// A bomb (bonus 0) in the match disables its ring, and explodeAdjacents
						// then chains any bombs or crosses around it. A cross (bonus 2) clears its
						// whole row and column.
						dim1 = indexColonnes.get(i); dim2 = indexLignes.get(i);
						// bonus 0 : bombe, bonus 2 : croix
						if (tab[dim1][dim2].getBonus()==0) {
							itemsDisabledByBonus+=explode(tab, dim1 , dim2);
							itemsDisabledByBonus+=explodeAdjacents(tab, dim1, dim2);
						}
						if (tab[indexColonnes.get(i)][indexLignes.get(i)].getBonus()==2){ 
							itemsDisabledByBonus+=explodeLineColonne(tab, indexColonnes.get(i),indexLignes.get(i));
						}
					}
					// Integer division over list entries. A cell in both a row and a column run is
					// listed twice, so an L of five items gives 6 entries and adds 2.
					nbCombos+=indexLignes.size()/3;
					for (int i = 0; i<indexLignes.size(); i++){
						// Items already disabled by a bomb or cross are skipped here, so they are
						// not recorded a second time in the death pools.
						if (tab[indexColonnes.get(i)][indexLignes.get(i)].getBonus()==-1 && tab[indexColonnes.get(i)][indexLignes.get(i)].enabled) {
							tab[indexColonnes.get(i)][indexLignes.get(i)].setEnabled(false);
							if (persos.isFull()) persos.clear();
							persos.allocate().setPerso(tab[indexColonnes.get(i)][indexLignes.get(i)]);
							if (persosChallenge.isFull()) persosChallenge.clear();
							persosChallenge.allocate().setPerso(tab[indexColonnes.get(i)][indexLignes.get(i)]);
						}
						if (App.soundPlaying==false && nbCombos<2){
							App.soundMatch.play(); App.soundPlaying=true;
						}
					}
				}
				// One combo sound is chosen by nbCombos from 2 to 7, with 8 or more sharing the
				// last. It plays only if no other sound has set App.soundPlaying.
				if (nbCombos==2 && !App.soundPlaying) { App.soundCombo1.play(); App.soundPlaying=true; }		
				if (nbCombos==3 && !App.soundPlaying) { App.soundCombo2.play(); App.soundPlaying=true; }	
				if (nbCombos==4 && !App.soundPlaying) { App.soundCombo3.play(); App.soundPlaying=true; }		
				if (nbCombos==5 && !App.soundPlaying) { App.soundCombo4.play(); App.soundPlaying=true; }		
				if (nbCombos==6 && !App.soundPlaying) { App.soundCombo5.play(); App.soundPlaying=true; }		
				if (nbCombos==7 && !App.soundPlaying) { App.soundCombo6.play(); App.soundPlaying=true; }		
				if (nbCombos>=8 && !App.soundPlaying) { App.soundCombo7.play(); App.soundPlaying=true; }
				// fall must run before fill: fill only reloads the cells fall left disabled at the
				// top of each column.
				fall(tab);
				// The score uses list entries plus the bonus count. Example: 3 matched plus a bomb
				// that disables 5 more scores 8 items.
				newPoints = ScoreHelper.getPointsNbItems(indexLignes.size()+itemsDisabledByBonus);
				itemsDisabled = indexLignes.size()+itemsDisabledByBonus;
				points = ScoreHelper.UpdateScore(itemsDisabled, points);
				fill(tab);
				resetMovedItems(tab);
			}
	}

	/**
	 * Explosion de la bombe. Enleve les items autours d'elle.
	 * @param tab Tabperso
	 * @param dim1
	 * @param dim2
	 * @return Nombre d'items enleves
	 */
	private int explodeAdjacents(Perso[][] tab, int dim1, int dim2){
		int nb = 0;
		if (dim1-1>=0) {if (tab[dim1-1][dim2].getBonus()==0) nb+=explode(tab, dim1-1, dim2);
		if (tab[dim1-1][dim2].getBonus()==2) nb+=explodeLineColonne(tab, dim1-1, dim2);}
		if (dim1+1<nbColonnes) {if (tab[dim1+1][dim2].getBonus()==0) nb+=explode(tab, dim1+1, dim2);
		if (tab[dim1+1][dim2].getBonus()==2) nb+=explodeLineColonne(tab, dim1+1, dim2);}
		if (dim2+1<nbLignes) {if (tab[dim1][dim2+1].getBonus()==0) nb+=explode(tab, dim1, dim2+1);
		if (tab[dim1][dim2+1].getBonus()==2) nb+=explodeLineColonne(tab, dim1, dim2+1);}
		if (dim2-1>=0) {if (tab[dim1][dim2-1].getBonus()==0) nb+=explode(tab, dim1, dim2-1);
		if (tab[dim1][dim2-1].getBonus()==2) nb+=explodeLineColonne(tab, dim1, dim2-1);}
		if (dim1-1>=0 && dim2+1<nbLignes) {if (tab[dim1-1][dim2+1].getBonus()==0) nb+=explode(tab, dim1-1, dim2+1);
		if (tab[dim1-1][dim2+1].getBonus()==2) nb+=explodeLineColonne(tab, dim1-1, dim2+1);}
		if (dim1+1<nbColonnes && dim2-1>=0) {if (tab[dim1+1][dim2-1].getBonus()==0) nb+=explode(tab, dim1+1, dim2-1);
		if (tab[dim1+1][dim2-1].getBonus()==2) nb+=explodeLineColonne(tab, dim1+1, dim2-1);}
		if (dim1-1>=0 && dim2-1>=0) {if (tab[dim1-1][dim2-1].getBonus()==0) nb+=explode(tab, dim1-1, dim2-1);
		if (tab[dim1-1][dim2-1].getBonus()==2) nb+=explodeLineColonne(tab, dim1-1, dim2-1);}
		if (dim1+1<nbColonnes && dim2+1<nbLignes) {if (tab[dim1+1][dim2+1].getBonus()==0) nb+=explode(tab, dim1+1, dim2+1);
		if (tab[dim1+1][dim2+1].getBonus()==2) nb+=explodeLineColonne(tab, dim1+1, dim2+1); }
		return nb;
	}
	
	/**
	 * Fait exploser les lignes et les colonnes
	 * @param tab TabPerso
	 * @param c Colonne explose
	 * @param l Ligne explose
	 * @return Nombre d'items disabled
	 */
	private int explodeLineColonne(Perso[][] tab, int c, int l){
		if (App.soundPlaying == false) { App.soundCross.play(); App.soundPlaying = true;}
		int itemsDisabled=0;
		// The origin's bonus is cleared first, so a chain that scans back over this cell treats it
		// as plain instead of firing it again.
		tab[c][l].setBonus(-1);
		for (int i = 0; i<nbLignes; i++){
			if (tab[c][i].getBonus()!=0 && tab[c][i].getBonus()!=2){
				tab[c][i].setBonus(-1);
				tab[c][i].setEnabled(false);
				itemsDisabled++;
				if (explosionsCross.isFull()) explosionsCross.clear();
				explosionsCross.allocate().setExplosionCrossPerso(tab[c][i], -i, tab[c][l].getColorMatrix());

			}
			else itemsDisabled+=explodeAdjacentsLineColonne(tab, c,i);
		}
		for (int j = 0; j<nbColonnes; j++){
			if (tab[j][l].getBonus()!=0 && tab[j][l].getBonus()!=2){
				tab[j][l].setBonus(-1);
				tab[j][l].setEnabled(false);
				itemsDisabled++;
				if (explosionsCross.isFull()) explosionsCross.clear();
				explosionsCross.allocate().setExplosionCrossPerso(tab[j][l], -j, tab[c][l].getColorMatrix());

			}
			else itemsDisabled+=explodeAdjacentsLineColonne(tab, j,l);
		}
		return itemsDisabled;
	}
	
	/**
	 * Fires every bomb and cross in column c and in row l of a special met during a cross sweep.
	 * Each fired special clears its own bonus before sweeping, which ends the recursion. The cross
	 * test comes first, so a cell it resets is not exploded again by the bomb test.
	 */
	private int explodeAdjacentsLineColonne(Perso[][] tab, int c, int l){
		int nb = 0;
		for (int i = 0; i<nbLignes; i++){
			if (tab[c][i].getBonus()==2) nb+=explodeLineColonne(tab, c,i);
			if (tab[c][i].getBonus()==0) nb+=explode(tab, c,i);
		}
		for (int j = 0; j<nbColonnes; j++){
			if (tab[j][l].getBonus()==2) nb+=explodeLineColonne(tab, j,l);
			if (tab[j][l].getBonus()==0) nb+=explode(tab, j,l);
		}
		return nb;
	}
	
	/**
	 * Fait exploser toute une colonne et met le boolean "painted" a faux
	 * @param tab TabPerso
	 * @param c Colonne explose
	 */
	public void explodeColonneEnd(Perso[][] tab, int c){
	    Perso.painted = false;
		int rand = (int)(Math.random()*nbLignes);
		if (explosions.isFull()) explosions.clear();
		explosions.allocate().setExplosionPerso(tab[c][rand]);
		for (int i = 0; i<nbLignes; i++){
			tab[c][i].setEnabled(false);
			if (persosExp.isFull()) persosExp.clear();
			persosExp.allocate().setPerso(tab[c][i]);
		}
	}
	
	/**
	 * Explosion de la bombe. Enleve les items autours d'elle et l'item central.
	 * @param tab Tabperso
	 * @param dim1
	 * @param dim2
	 * @return Nombre d'items enleves
	 */
	private int explode(Perso[][] tab, Integer dim1, Integer dim2){
		int itemsDisabled = 0;
		tab[dim1][dim2].setEnabled(false);
		//explo perso c
		if (explosions.isFull()) explosions.clear();
		explosions.allocate().setExplosionPerso(tab[dim1][dim2]);
		if (App.soundPlaying == false) { App.soundExplode.play(); App.soundPlaying = true;}
		tab[dim1][dim2].setBonus(-1);
		// Lifts the bomb's column from its row to the top by 10 scaled units. The left column is
		// lifted only when its neighbour is removed, while the right column is lifted whenever it
		// exists.
		for (int i = dim2; i>=0; i--){
			tab[dim1][i].y = tab[dim1][i].y-(10*Game.getMultiplier());
		}
		if (dim1-1>=0 && tab[dim1-1][dim2].getBonus()!=0 && tab[dim1-1][dim2].getBonus()!=2){
			tab[dim1-1][dim2].setEnabled(false);
			//explo cote gauche du centre
			if (persosExp.isFull()) persosExp.clear();
			persosExp.allocate().setPerso(tab[dim1-1][dim2]);
			explosions.allocate().setExplosionPerso(tab[dim1-1][dim2]);
			itemsDisabled++;
			for (int i = dim2; i>=0; i--){
				tab[dim1-1][i].y = tab[dim1-1][i].y-(10*Game.getMultiplier());
			}
		}
		if (dim1+1<nbColonnes){
			if (tab[dim1+1][dim2].getBonus()!=0 && tab[dim1+1][dim2].getBonus()!=2){
				tab[dim1+1][dim2].setEnabled(false);
				//explo cote droit du centre
				if (persosExp.isFull()) persosExp.clear();
				itemsDisabled++;
				persosExp.allocate().setPerso(tab[dim1+1][dim2]);
				explosions.allocate().setExplosionPerso(tab[dim1+1][dim2]);
			}
			for (int i = dim2; i>=0; i--){
				tab[dim1+1][i].y = tab[dim1+1][i].y-(10*Game.getMultiplier());
			}
		}
		if (dim2+1<nbLignes  && tab[dim1][dim2+1].getBonus()!=0 && tab[dim1][dim2+1].getBonus()!=2){
			tab[dim1][dim2+1].setEnabled(false);
			//explo dessous du centre
			if (persosExp.isFull()) persosExp.clear();
			itemsDisabled++;
			persosExp.allocate().setPerso(tab[dim1][dim2+1]);
			explosions.allocate().setExplosionPerso(tab[dim1][dim2+1]);
		}
		if (dim2-1>=0 && tab[dim1][dim2-1].getBonus()!=0 && tab[dim1][dim2-1].getBonus()!=2){
			tab[dim1][dim2-1].setEnabled(false);
			//explo dessus du centre
			if (persosExp.isFull()) persosExp.clear();
			itemsDisabled++;
			persosExp.allocate().setPerso(tab[dim1][dim2-1]);
			explosions.allocate().setExplosionPerso(tab[dim1][dim2-1]);
		}
		if (dim1-1>=0 && dim2+1<nbLignes && tab[dim1-1][dim2+1].getBonus()!=0 && tab[dim1-1][dim2+1].getBonus()!=2){
			tab[dim1-1][dim2+1].setEnabled(false);
			//explo dessous-gauche du centre
			if (persosExp.isFull()) persosExp.clear();
			itemsDisabled++;
			persosExp.allocate().setPerso(tab[dim1-1][dim2+1]);
			explosions.allocate().setExplosionPerso(tab[dim1-1][dim2+1]);
		}
		if (dim1-1>=0 && dim2-1>=0 && tab[dim1-1][dim2-1].getBonus()!=0 && tab[dim1-1][dim2-1].getBonus()!=2){
			tab[dim1-1][dim2-1].setEnabled(false);
			//explo dessus-gauche du centre
			if (persosExp.isFull()) persosExp.clear();
			itemsDisabled++;
			persosExp.allocate().setPerso(tab[dim1-1][dim2-1]);
			explosions.allocate().setExplosionPerso(tab[dim1-1][dim2-1]);
		}
		if (dim1+1<nbColonnes && dim2-1>=0 && tab[dim1+1][dim2-1].getBonus()!=0 && tab[dim1+1][dim2-1].getBonus()!=2){
			tab[dim1+1][dim2-1].setEnabled(false);
			//explo dessus-droit du centre
			if (persosExp.isFull()) persosExp.clear();
			itemsDisabled++;
			persosExp.allocate().setPerso(tab[dim1+1][dim2-1]);
			explosions.allocate().setExplosionPerso(tab[dim1+1][dim2-1]);
		}
		if (dim1+1<nbColonnes && dim2+1<nbLignes && tab[dim1+1][dim2+1].getBonus()!=0 && tab[dim1+1][dim2+1].getBonus()!=2){
			tab[dim1+1][dim2+1].setEnabled(false);
			//explo dessous-droit du centre
			if (persosExp.isFull()) persosExp.clear();
			itemsDisabled++;
			persosExp.allocate().setPerso(tab[dim1+1][dim2+1]);
			explosions.allocate().setExplosionPerso(tab[dim1+1][dim2+1]);
		}
		return itemsDisabled;
	}
	
	/**
	 * Reset l'etat "justMoved" de tous les items
	 * @param tab TabPerso
	 */
	public void resetMovedItems(Perso[][] tab){
		for (int i = 0; i<nbColonnes; i++){
			for (int j = 0; j<nbLignes; j++){
				tab[i][j].justMoved = false;
			}
		}
	}
	
	/**
	 * Detecte si deux items bouges vont matcher
	 * @param tab TabPerso
	 * @param dim1 Dimension1 de l'item bouge
	 * @param dim2 Dimension2 de l'item bouge
	 * @param movement 1 ou 2. Droite ou bas
	 * @return Vrai si le mouvement cree un match
	 */
	public boolean willMatch(Perso[][] tab, int dim1, int dim2, int movement){
		boolean matched = true;
		Perso[][] tempTab = new Perso[nbColonnes][nbLignes];
		for (int i = 0; i<nbColonnes; i++){
			for (int j = 0; j<nbLignes; j++){
				tempTab[i][j] = new Perso(tab[i][j].getType(), 0,0,true);
				tempTab[i][j].setBonus(tab[i][j].bonus);
				tempTab[i][j].malusType = tab[i][j].malusType;
				tempTab[i][j].enabled = tab[i][j].enabled;
				Perso.painted = false;
			}
		}
		movePerso(movement, dim1, dim2, tempTab);
		// movePerso clears touched flags only on the copy, so the real cells are cleared here.
		tab[dim1][dim2].setTouched(false);
		if (movement==2 && dim2+1<nbLignes) tab[dim1][dim2+1].setTouched(false);
		if (movement==1 && dim1+1<nbColonnes) tab[dim1+1][dim2].setTouched(false);
		//detect match
		if (matchPerso(tempTab, indexLignesTemp, indexColonnesTemp)<3) matched=false;
		return matched;
	}
	
	/**
	 * Etabli une liste des items qui vont être enlevés.
	 * @param tab TabPerso
	 * @param indexLignes Liste des Dimensions 2 des items concernés
	 * @param indexColonnes Liste des Dimensions 1 des items concernés
	 * @return Nombre d'items concernés
	 */
	public int matchPerso(Perso[][] tab, ArrayList<Integer> indexLignes, ArrayList<Integer> indexColonnes){
		//effacer les indexs
		indexColonnes.clear();
		indexLignes.clear();
		//horizontal
		for (int k=0; k<nbLignes; k++){
			for (int i=0; i<nbColonnes-2; i++){
				// Type 8 acts as a wildcard in the three-cell window. 3,8,3 matches through the
				// first and third cells, and 8,3,3 through the last two. The first cell must be
				// enabled and not type 7 or 9.
				if ((tab[i][k].getType() ==tab[i+1][k].getType() || tab[i+1][k].getType() ==8 || tab[i][k].getType() ==8) &&
						(tab[i+1][k].getType() ==tab[i+2][k].getType() || tab[i][k].getType() ==tab[i+2][k].getType() || tab[i+2][k].getType() ==8) 
						&& tab[i][k].getType()!=7 && tab[i][k].getType()!=9 && tab[i][k].enabled
						){
					indexLignes.add(k);indexColonnes.add(i);indexLignes.add(k);indexColonnes.add(i+1);indexLignes.add(k);indexColonnes.add(i+2);
					// Extends the run past three cells by exact type only, with no wildcard.
					// Setting i to the last added column makes the outer loop resume after the
					// run.
					for (int j=i+3; j<nbColonnes; j++){
						if (tab[i][k].getType() ==tab[j][k].getType()){ 
							indexLignes.add(k);indexColonnes.add(j);
							i=j;
						} else break;
					}
				}
			}
		}

		//vertical
		for (int i=0; i<nbColonnes; i++){
			for (int k=0; k<nbLignes-2; k++){
				if ((tab[i][k].getType() ==tab[i][k+1].getType() || tab[i][k+1].getType() ==8 || tab[i][k].getType() ==8) &&
						(tab[i][k+1].getType() ==tab[i][k+2].getType() || tab[i][k].getType() ==tab[i][k+2].getType() || tab[i][k+2].getType() ==8) 
						&& tab[i][k].enabled && tab[i][k].getType()!=7 && tab[i][k].getType()!=9){
					indexLignes.add(k);indexColonnes.add(i);indexLignes.add(k+1);indexColonnes.add(i);indexLignes.add(k+2);indexColonnes.add(i);
					// Same extension as the horizontal scan; k jumps past the run.
					for (int j=k+3; j<nbLignes; j++){
						if (tab[i][k].getType() ==tab[i][j].getType()){
							indexLignes.add(j);indexColonnes.add(i);
							k=j;
						} else break;
					}
				}
			}
		}
		return indexLignes.size();
	}
	
	/**
	 * Enleve les matchs eventuels dans un tableau
	 * @param tab TabPerso
	 */
	public void noMatches(Perso[][] tab){
		indexLignesTemp.clear();
		indexColonnesTemp.clear();
		int matchingFirst = matchPerso(tab, indexLignesTemp, indexColonnesTemp);
		int i = 0;
		while (matchingFirst>=3){
			tab[indexColonnesTemp.get(i)][indexLignesTemp.get(i)].setType(-1);
			matchingFirst = matchPerso(tab, indexLignesTemp, indexColonnesTemp);
			if (i+1<indexColonnesTemp.size()) i++;
			else i = 0;
		}
	}
	
	/**
	 * Acts only when the last nextMoves count was 0 or less. It sets Perso.noTouch, which also
	 * blocks removeMatches, shakes every cell and sends column i to newX = 380 + 50*i scaled.
	 * Column 2, for example, goes to 480.
	 */
	public void noMoreMoves(Perso[][] tab, ArrayList<Integer> indexLignesHint, ArrayList<Integer> indexColonnesHint, ArrayList<Integer> indexMouvementsHint){
		if (nbMoves<=0){
			Perso.noTouch = true;
			for (int i = 0; i<nbColonnes; i++){
				for (int j = 0; j<nbLignes; j++){
					tab[i][j].setShaking(true);
					tab[i][j].newX = 380*Game.getMultiplier() + ((50*Game.getMultiplier())*i);
				}
			}

		}
	}
	
	/** Fais disparaître les items d'un type lors d'une explosion de bombe spéciale */
	public int removeType(int bonusC, int bonusL, int type, Perso[][] tab) {
		if (App.soundPlaying==false) { App.soundColor.play(); App.soundPlaying = true; }
		int itemsDisabled=0;
		tab[bonusC][bonusL].setEnabled(false);
		tab[bonusC][bonusL].setTouched(false);
		if (explosionsColor.isFull()) {explosionsColor.clear();}
		explosionsColor.allocate().setExplosionPerso(tab[bonusC][bonusL], 0, tab[bonusC][bonusL].getColorMatrix());
		for (int i = 0; i<nbColonnes; i++){
			for (int j = 0; j<nbLignes; j++){
				if (type==7){
					if (tab[i][j].getBonus()==0) explode(tab, i , j);
					else if (tab[i][j].getBonus()==2) explodeLineColonne(tab, i, j);
					else {
						tab[i][j].setEnabled(false); itemsDisabled++;
						if (explosionsColor.isFull()) {explosionsColor.clear();}
						explosionsColor.allocate().setExplosionPerso(tab[i][j],-(int)(Math.random()*60), Perso.FindColorMatrix(tab[i][j].getType()));
					}
				}else{
					if (tab[i][j].getType()==type){
						if (tab[i][j].getBonus()==0) explode(tab, i , j);
						else if (tab[i][j].getBonus()==2) explodeLineColonne(tab, i, j);
						else {
							tab[i][j].setEnabled(false); itemsDisabled++;
							if (explosionsColor.isFull()) {explosionsColor.clear();}
							explosionsColor.allocate().setExplosionPerso(tab[i][j],-(int)(Math.random()*60), Perso.FindColorMatrix(tab[i][j].getType()));
						}
					}
				}
			}
		}
		fall(tab);
		fill(tab);
		return itemsDisabled;
	}
	
	/**
	 * True when none of the first total entries of the pool is enabled, so an empty pool counts as
	 * finished. The six methods below apply the same test to the other pool types.
	 */
	public boolean isExplodedPersoDeadExplode(GameArray<PersoDeadExplode> persos){
		boolean exploded = true;
		for (int i=0; i<persos.total; i++){
			if (persos.array[i].enabled==true) exploded=false;
		}
		return exploded;
	}
	
	public boolean isExplodedPersoDead(GameArray<PersoDead> persos){
		boolean exploded = true;
		for (int i=0; i<persos.total; i++){
			if (persos.array[i].enabled==true) exploded=false;
		}
		return exploded;
	}
	
	public boolean isExplodedPersoDeadChallenge(GameArray<PersoDeadChallenge> persos){
		boolean exploded = true;
		for (int i=0; i<persos.total; i++){
			if (persos.array[i].enabled==true) exploded=false;
		}
		return exploded;
	}
	
	public boolean isExplodedExplosion(GameArray<ExplosionCross> persos){
		boolean exploded = true;
		for (int i=0; i<persos.total; i++){
			if (persos.array[i].enabled==true) exploded=false;
		}
		return exploded;
	}
	
	public boolean isExplodedExplosionFatal(GameArray<ExplosionFatalBomb> persos){
		boolean exploded = true;
		for (int i=0; i<persos.total; i++){
			if (persos.array[i].enabled==true) exploded=false;
		}
		return exploded;
	}
	
	public boolean isExplodedExplosionCross(GameArray<ExplosionCross> persos){
		boolean exploded = true;
		for (int i=0; i<persos.total; i++){
			if (persos.array[i].enabled==true) exploded=false;
		}
		return exploded;
	}
	
	public boolean isExplodedExplosionColor(GameArray<ExplosionColorBomb> persos){
		boolean exploded = true;
		for (int i=0; i<persos.total; i++){
			if (persos.array[i].enabled==true) exploded=false;
		}
		return exploded;
	}
	
	/**
	 * Recomputes both flags from scratch on each call and publishes the touch count to
	 * Perso.nbItemsTouched. Call it before removeMatches so itemMoving is current.
	 */
	public void detectItemsTouchedMoving(Perso[][] tab) {
		itemMoving = false; nbItemsTouched = 0;
		for (int i = 0; i<nbColonnes; i++){
			for (int j = 0; j<nbLignes; j++){
				if (tab[i][j].isMoving()) itemMoving = true;
				if (tab[i][j].isTouched()) nbItemsTouched++;
			}
		}
		Perso.nbItemsTouched = nbItemsTouched;
	}

	
}
