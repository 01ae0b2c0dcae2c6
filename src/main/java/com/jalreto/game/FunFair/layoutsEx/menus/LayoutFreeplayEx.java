/*
 * Draws a half-transparent black shadow with Game.drawPaint before the base free-play render, only
 * once the layout is ready. onLeave releases back before the base onLeave runs.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import android.graphics.Paint;

import com.jalreto.game.FunFair.layouts.LayoutFreeplay;
import com.jalreto.game.engine.Game;

public final class LayoutFreeplayEx extends LayoutFreeplay {

	Paint shadow = new Paint();

	public LayoutFreeplayEx() {
		shadow.setColor(0x80000000);

	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void onAction() {

		super.onAction();

	}

	@Override
	public void onRender() {
		if (isReady()) {
			Game.drawPaint(shadow);
			super.onRender();
		}
	}

	@Override
	public void onLeave() {

		back.release();
		super.onLeave();
	}

}
