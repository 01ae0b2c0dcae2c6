/*
 * Drops a menu image from above, easing y between LayoutUtils.s(-48) and LayoutUtils.s(115) with
 * MathUtils.lerpOvershoot while x stays fixed. onAction raises factor by 0.05 per call during
 * ticks 101 to 199 and lowers it during ticks 351 to 399; onRender draws the image while enabled.
 */
package com.jalreto.game.FunFair.menus.sprites;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.MathUtils;

public final class SpriteElephantMenu extends GameObject {

	private Bitmap img;
	private float factor = 0f;
	private int tick = 0;

	public SpriteElephantMenu()
	{
		img = Game.getBitmap(123);
		x = LayoutUtils.s(162);
		y = -LayoutUtils.s(48);
		w = (int) (122*Game.getMultiplier());
		h = (int) (134*Game.getMultiplier());
		enabled = true;
		angle = 0;
		tick = 50;
	}

	@Override
	public void onAction()
	{
		if (enabled) {
			tick ++;
			if (tick>100 && tick<200) {
				if (factor<1) {
					// After about twenty 0.05 steps factor reaches 1, and this branch pins it
					// there for the rest of the window.
					factor+=0.05;
				} else {
					factor=1;
				}
			} else {
				if (tick>350 && tick<400) {
					if (factor>0) {
						factor-=0.05;
					} else {
						factor=0;
					}
				} else {
					if (tick>410) {
						tick = 0;
					}
				}
			}

			y =  MathUtils.lerpOvershoot(LayoutUtils.s(-48),LayoutUtils.s(115),factor);

		}

	}

	@Override
	public void onRender()
	{
		if (enabled) {
			Game.drawBitmap(img, (int) x, (int) y, (int) angle, 1, Label.getDefaultPaint());
		}
	}

}
