/*
 * Slides a menu image in from past the right edge of the buffer and back out on a repeating tick
 * schedule. Each onAction call advances tick, moves factor toward 1 or 0 inside fixed tick
 * windows, and derives x from factor with MathUtils.lerpOvershoot; onRender draws the image at
 * that x while enabled.
 */
package com.jalreto.game.FunFair.menus.sprites;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.MathUtils;

public final class SpriteChatMenu extends GameObject {

	private Bitmap img;
	private float factor = 0f;
	private int tick = 0;

	public SpriteChatMenu()
	{
		img = Game.getBitmap(117);
		x = Game.getBufferWidth()+200f*Game.getMultiplier();
		y = LayoutUtils.s(180);
		w = (int) (203f*Game.getMultiplier());
		h = (int) (190f*Game.getMultiplier());
		enabled = true;
		angle = 0;
		// Starting at 50, the first slide-in begins on the 51st onAction call, when tick reaches
		// 101.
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
				if (tick>250 && tick<300) {
					if (factor>0) {
						factor-=0.05;
					} else {
						factor=0;
					}
				} else {
					if (tick>310) {
						tick = 0;
					}
				}
			}

			x =  MathUtils.lerpOvershoot(Game.getBufferWidth()+190f*Game.getMultiplier(),Game.getBufferWidth(),factor);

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
