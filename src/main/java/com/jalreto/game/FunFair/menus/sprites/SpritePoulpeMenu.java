/*
 * Slides a menu image in from the left, easing x between LayoutUtils.s(-150) and
 * LayoutUtils.s(-20) with MathUtils.lerpOvershoot. onAction raises factor by 0.05 per call during
 * ticks 101 to 199 and lowers it during ticks 221 to 299; onRender draws the image while enabled.
 */
package com.jalreto.game.FunFair.menus.sprites;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.MathUtils;

public final class SpritePoulpeMenu extends GameObject {

	private Bitmap img;
	private float factor = 0f;
	private int tick = 0;

	public SpritePoulpeMenu()
	{
		img = Game.getBitmap(118);
		x = -LayoutUtils.s(150);
		y = LayoutUtils.s(120);
		w = (int) (246*Game.getMultiplier());
		h = (int) (220*Game.getMultiplier());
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
				// Ticks 200 to 220 match neither window nor the reset, so factor holds at 1 until
				// the down window opens.
				if (tick>220 && tick<300) {
					if (factor>0) {
						factor-=0.05;
					} else {
						factor=0;
					}
				} else {
					if (tick>330) {
						tick = 0;
					}
				}
			}

			x =  MathUtils.lerpOvershoot(LayoutUtils.s(-150),LayoutUtils.s(-20),factor);

		}

	}

	@Override
	public void onRender()
	{
		if (enabled) {			
			Game.drawBitmap(img, (int) x, (int) y, (int) angle, 1,
					Label.getDefaultPaint());			
		}
	}

}
