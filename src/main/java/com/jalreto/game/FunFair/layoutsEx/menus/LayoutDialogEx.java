/*
 * Paints a half-transparent black shadow with Game.drawPaint, then renders the base dialog over
 * it, and does both only once ready. The dialog label turns yellow on each entry.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import android.graphics.Color;
import android.graphics.Paint;

import com.jalreto.game.FunFair.layouts.LayoutDialog;
import com.jalreto.game.engine.Game;

public final class LayoutDialogEx extends LayoutDialog {

	private Paint shadow = new Paint();

	public LayoutDialogEx() {
		shadow.setColor(0x80000000);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		lblDialog.setColor(Color.YELLOW);
	}

	@Override
	public void onRender() {
		if (isReady()) {
			Game.drawPaint(shadow);
			super.onRender();
		}
	}

}
