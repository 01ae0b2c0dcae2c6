/*
 * Hand sprite that slides from a start point to a target and then fades out; moveTo starts the
 * move at full alpha, and onAction steps it each frame until it is invisible and disabled.
 */
package com.jalreto.game.FunFair.items;

import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class HandTuto extends Sprite {

	public float newX;
	public float newY;

	public HandTuto() {
		super();
		setBitmap(192);
		setAlpha(0);
		onReset();
	}

	@Override
	public void onReset() {
		setSize((int) (40 * Game.getMultiplier()),
				(int) (40 * Game.getMultiplier()));
		newX = x;
		newY = y;
		show();
	}

	@Override
	public void onAction() {
		if (enabled) {
			super.setAntiAlias(true);
			// Each axis steps 5 per frame while more than 5 away, then 1, so going from 0 to 12
			// gives 5, 10, 11, 12; once both axes match, alpha drops 5 per frame.
			if (newX == x && newY == y) {

				if (getAlpha() <= 0)
					enabled = false;

				setAlpha(getAlpha() - 5);

			} else {

				if (newX < x) {

					if (x - newX > 5)
						x -= 5;
					else
						x -= 1;

				} else if (newX > x) {

					if (newX - x > 5)
						x += 5;
					else
						x += 1;

				}

				if (newY < y) {

					if (y - newY > 5)
						y -= 5;
					else
						y -= 1;

				} else if (newY > y) {

					if (newY - y > 5)
						y += 5;
					else
						y += 1;

				}

				if (getAlpha() > 255)
					setAlpha(255);

			}
		}
	}

	public void moveTo(int currentX, int currentY, int newCurrentX,
			int newCurrentY) {
		setAlpha(255);
		enabled = true;
		x = currentX;
		y = currentY;
		newX = newCurrentX;
		newY = newCurrentY;
	}

}
