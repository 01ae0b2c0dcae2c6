/*
 * Arrow sprite that flies in from off screen toward a character and then fades out. setPosition
 * picks the side from the angle and enables it, and onAction moves it each frame with steps that
 * shrink near the target; once it arrives, alpha falls until it disables itself.
 */
package com.jalreto.game.FunFair.items;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class HintArrows extends Sprite {

	public float newX;
	public float newY;

	public Sprite arrowLeft, arrowRight, arrowDown, arrowUp;

	public HintArrows() {
		super();
		setBitmap(40);
		onReset();
	}

	@Override
	public void onReset() {
		setSize((int) (15 * Game.getMultiplier()),
				(int) (15 * Game.getMultiplier()));
		newX = x;
		newY = y;
		setAlpha(255);
		show();
	}

	@Override
	public void onAction() {
		if (enabled) {
			super.setAntiAlias(true);
			if (newX == x && newY == y) {

				if (getAlpha() <= 0)
					enabled = false;

				setAlpha(getAlpha() - 5);

			} else {

				// Steps are 50, 20, 10 and then 1 per axis; a distance of 107 goes to 57, then 7,
				// then takes seven single steps, 9 frames in all.
				if (newX < x) {

					if (x - newX > 50)
						x -= 50;
					else if (x - newX > 20)
						x -= 20;
					else if (x - newX > 10)
						x -= 10;
					else
						x -= 1;

				} else if (newX > x) {

					if (newX - x > 50)
						x += 50;
					else if (newX - x > 20)
						x += 20;
					else if (newX - x > 10)
						x += 10;
					else
						x += 1;

				}

				if (newY < y) {

					if (y - newY > 50)
						y -= 50;
					else if (y - newY > 20)
						y -= 20;
					else if (y - newY > 10)
						y -= 10;
					else
						y -= 1;

				} else if (newY > y) {

					if (newY - y > 50)
						y += 50;
					else if (newY - y > 20)
						y += 20;
					else if (newY - y > 10)
						y += 10;
					else
						y += 1;

				}

				if (getAlpha() > 255)
					setAlpha(255);

			}
		}

	}

	public void setPosition(Perso persoToShow, int angle) {

		// Starting the larger buffer side away from the character puts the arrow at or past the
		// screen edge in either orientation.
		int largerSide;

		if (Game.getBufferHeight() > Game.getBufferWidth())
			largerSide = Game.getBufferHeight();
		else
			largerSide = Game.getBufferWidth();

		setAngle(angle);

		setAlpha(255);

		// Angle 0 comes from the left, 90 from above, 180 from the right and 270 from below,
		// stopping two thirds of the character's width or height from its position; any other
		// angle leaves the position unchanged.
		if (getAngle() == 0) {
			x = persoToShow.x - largerSide;
			y = persoToShow.y;
			newX = persoToShow.x - (int) (persoToShow.getWidth() / 1.5);
			newY = persoToShow.y;
		}

		if (getAngle() == 90) {
			x = persoToShow.x;
			y = persoToShow.y - largerSide;
			newX = persoToShow.x;
			newY = persoToShow.y - (int) (persoToShow.getHeight() / 1.5);
		}

		if (getAngle() == 180) {
			x = persoToShow.x + largerSide;
			y = persoToShow.y;
			newX = persoToShow.x + (int) (persoToShow.getWidth() / 1.5);
			newY = persoToShow.y;
		}

		if (getAngle() == 270) {
			x = persoToShow.x;
			y = persoToShow.y + largerSide;
			newX = persoToShow.x;
			newY = persoToShow.y + (int) (persoToShow.getHeight() / 1.5);
		}

		enabled = true;
	}

}
