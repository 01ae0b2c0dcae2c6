/*
 * Slides a menu image in from the left, easing x between LayoutUtils.s(-150) and LayoutUtils.s(0)
 * with MathUtils.lerpOvershoot. onAction raises factor by 0.05 per call during ticks 101 to 199
 * and lowers it during ticks 421 to 449; onRender draws the image while enabled.
 */
package com.jalreto.game.FunFair.menus.sprites;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.MathUtils;

public final class SpriteCoeurMenu extends GameObject {

	private Bitmap img;
	private float factor = 0f;
	private int tick = 0;

	public SpriteCoeurMenu()
	{
		img = Game.getBitmap(122);
		x = -LayoutUtils.s(150);
		y = LayoutUtils.s(290);
		w = (int) (105*Game.getMultiplier());
		h = (int) (105*Game.getMultiplier());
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
					factor+=0.05;
				} else {
					factor=1;
				}
			} else {
				if (tick>420 && tick<450) {
					if (factor>0) {
						factor-=0.05;
					} else {
						factor=0;
					}
				} else {
					// The first tick above 460 is reset to 0, so each loop after the first takes
					// 461 calls.
					if (tick>460) {
						tick = 0;
					}
				}
			}

			x =  MathUtils.lerpOvershoot(LayoutUtils.s(-150),LayoutUtils.s(0),factor);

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
