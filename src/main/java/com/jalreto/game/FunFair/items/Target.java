/*
 * Targeting sprite that zooms down onto a character and then applies a malus to it. One of three
 * setPosition methods picks the malus type and the character and resets the sprite. onAction
 * chases the character each frame and shrinks the zoom to 1; 20 frames later it writes the malus
 * into the character, then disables itself.
 */
package com.jalreto.game.FunFair.items;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class Target extends Sprite {

	public float newX, newY;
	private Perso perso;
	/**
	 * Exactly one of these is set by each setPosition method, and it selects the malus applied.
	 */
	boolean lockPerso, fatal, rainbow;
	private long timeleft;
	int nbMoves;
	int frameCount;

	public Target() {
		super();
		setBitmap(136);
		onReset();

		enabled = false;

		lockPerso = false;
		fatal = false;
		rainbow = false;
	}

	@Override
	public void onReset() {
		x = Game.getBufferWidth() / 2;
		y = Game.getBufferHeight() / 2;
		newX = x;
		newY = y;

		frameCount = 0;

		setSize((int) (45 * Game.getMultiplier()),
				(int) (45 * Game.getMultiplier()));
		show();
		setZoom(20);
		setAlpha(10);

		enabled = true;
	}

	@Override
	public void onAction() {
		if (enabled) {

			newX = perso.getX();
			newY = perso.getY();

			super.setAntiAlias(true);

			// While the sprite sits on the character, alpha drains by 3 per frame, so the malus is
			// applied only if the sprite is still enabled when the frame count reaches 20.
			if (newX == x && newY == y) {

				if (getAlpha() > 0)
					setAlpha(getAlpha() - 3);

			} else {

				if (newX < x) {

					if (x - newX > 20)
						x -= 20;
					else
						x = newX;

				} else if (newX > x) {

					if (newX - x > 20)
						x += 20;
					else
						x = newX;

				}

				if (newY < y) {

					if (y - newY > 20)
						y -= 20;
					else
						y = newY;

				} else if (newY > y) {

					if (newY - y > 20)
						y += 20;
					else
						y = newY;

				}

				if (getAlpha() < 255)
					setAlpha(getAlpha() + 20);

				if (getAlpha() > 255)
					setAlpha(255);

			}

			if (getAlpha() <= 0)
				enabled = false;

			// Zoom falls 2 per frame from 20 and is clamped to 1 on the tenth frame.
			if (getZoom() > 1)
				setZoom(getZoom() - 2f);

			if (getZoom() < 1)
				setZoom(1);

			if (getZoom() == 1) {

				// frameCount counts frames at zoom 1; the malus is written once at 20, and the
				// sprite stops after 41 frames.
				if (frameCount == 20) {

					if (lockPerso)
						perso.malusType = 0;

					if (fatal) {
						perso.malusType = 1;
						perso.nbMovesLeftMalus = nbMoves;
					}

					if (rainbow) {

						perso.malusType = 2;
						perso.setType(8);

						perso.setNbMilisecLeftMalus(timeleft);

					}

				}

				frameCount++;
				if (frameCount > 40)
					enabled = false;

			}

		}
	}

	public void setPositionLockedPerso(Perso persoToShow) {
		fatal = false;
		lockPerso = true;
		rainbow = false;

		onReset();

		newX = persoToShow.x;
		newY = persoToShow.y;
		perso = persoToShow;
	}

	public void setPositionFatalExpPerso(Perso persoToShow, int nbMoves) {
		this.nbMoves = nbMoves;
		lockPerso = false;
		fatal = true;
		rainbow = false;

		onReset();

		newX = persoToShow.x;
		newY = persoToShow.y;
		perso = persoToShow;
	}

	public void setPositionRainbowPerso(Perso persoToShow, long timeleft) {
		this.timeleft = timeleft;
		lockPerso = false;
		fatal = false;
		rainbow = true;

		onReset();

		newX = persoToShow.x;
		newY = persoToShow.y;
		perso = persoToShow;
	}

}
