/*
 * Full-size splash sprite centred on the buffer; launchSplash shows it at full alpha, and onAction
 * fades it by 5 per frame until it is disabled.
 */
package com.jalreto.game.FunFair.items;

import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class RainbowSplashBG extends Sprite {

	public RainbowSplashBG() {
		super();
		setBitmap(124);
		setAlpha(0);
	}

	@Override
	public void onReset() {
		setSize((int) (320 * Game.getMultiplier()),
				(int) (480 * Game.getMultiplier()));
		setAlpha(255);
		show();
		x = Game.getBufferWidth() / 2;
		y = Game.getBufferHeight() / 2;
	}

	@Override
	public void onAction() {
		if (enabled) {
			super.setAntiAlias(true);
			if (getAlpha() < 0)
				setAlpha(0);

			// 255 is a multiple of 5, so alpha hits exactly 0 after 51 frames.
			if (getAlpha() == 0) {
				enabled = false;
			}

			setAlpha(getAlpha() - 5);
		}
	}

	public void launchSplash() {
		enabled = true;
		onReset();
	}

}
