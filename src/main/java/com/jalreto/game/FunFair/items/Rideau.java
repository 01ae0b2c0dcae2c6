/*
 * Curtain sprite that slides down over the play area or back up, and hosts the pause menu. goDown
 * and goUP set the target height and toggle Perso.noTouch. onAction moves the curtain, slides the
 * pause menu in with overshoot once the curtain is low enough, and removes the menu when pause is
 * cleared.
 */
package com.jalreto.game.FunFair.items;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.layoutsEx.menus.LayoutPauseEx;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.MathUtils;
import com.jalreto.game.engine.Sprite;

public final class Rideau extends Sprite {

	public boolean isMoving;
	public boolean isDown;
	public float newX;
	public float newY;
	public boolean pause;
	public boolean pauseDisplayed;
	public LayoutPauseEx layoutPauseEx;

	public float factorMenuPause;

	public Rideau() {
		super();
		onReset();
	}

	@Override
	public void onReset() {

		setBitmap(0);
		setSize((int) (320 * Game.getMultiplier()),
				(int) (480 * Game.getMultiplier()));
		x = 160 * Game.getMultiplier();
		y = 184 * Game.getMultiplier();
		show();
		newX = x;
		newY = y;

		layoutPauseEx = new LayoutPauseEx();

		factorMenuPause = 0;

	}

	@Override
	public void onAction() {
		if (enabled) {

			if (newY != y)
				isMoving = true;

			if (newY < y) {

				if (y - newY > 20)
					y -= 20;
				else if (y - newY > 10)
					y -= 10;
				else
					y = Math.max(newY, y - 1);

				pause = false;

			} else if (newY > y) {

				// These two checks are not exclusive, so a curtain far from its target moves 25
				// per frame on the way down before the final single steps.
				if (newY - y > 20)
					y += 20;

				if (newY - y > 5)
					y += 5;
				else
					y = Math.min(newY, y + 1);

			}

			if (newY == y)
				isMoving = false;

			// The curtain disables itself only on reaching exactly the raised height set by goUP.
			if (y == -148 * Game.getMultiplier())
				enabled = false;

			if (layoutPauseEx.isReady()) {

				if (factorMenuPause < 1) {
					// factorMenuPause rises 0.02 per frame, about 50 frames to reach 1, and drives
					// the menu from -400 scaled units to 30 with overshoot.
					factorMenuPause += 0.02;
				} else
					factorMenuPause = 1;

				layoutPauseEx.setY((int) MathUtils.lerpOvershoot(
						-400 * Game.getMultiplier(), 30, factorMenuPause));

				layoutPauseEx.onAction();

			}

			// The menu enters once the curtain is lower than 34 scaled units; moving up clears
			// pause, which lets the else branch hide the menu.
			if (pause
					&& y > 184 * Game.getMultiplier() - 150
							* Game.getMultiplier()
					&& !layoutPauseEx.isReady()) {
				factorMenuPause = 0;

				layoutPauseEx.onEnter();
				layoutPauseEx.setY(-400 * Game.getMultiplier());
				layoutPauseEx.show();
			} else if (layoutPauseEx.isReady() && !pause) {
				layoutPauseEx.hide();
				layoutPauseEx.onLeave();
			}

			if (y >= 184 * Game.getMultiplier())
				isDown = true;
			else
				isDown = false;

		}
	}

	@Override
	public void onRender() {
		super.onRender();

		if (layoutPauseEx.isReady())
			layoutPauseEx.onRender();

	}

	public void goDown(boolean isPause) {
		enabled = true;
		Perso.noTouch = true;
		pause = isPause;
		newY = 184 * Game.getMultiplier();
	}

	public void goUP() {
		pause = false;
		Perso.noTouch = false;
		newY = -148 * Game.getMultiplier();
	}

}
