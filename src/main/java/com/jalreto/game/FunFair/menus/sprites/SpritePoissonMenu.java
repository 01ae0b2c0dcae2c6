/*
 * Slides a menu image in from past the right edge, easing x between getBufferWidth() plus 200 and
 * getBufferWidth() minus 30, both scaled by Game.getMultiplier(), with MathUtils.lerpOvershoot.
 * onAction raises factor by 0.05 per call during ticks 101 to 199 and lowers it during ticks 301
 * to 329; onRender draws the image while enabled.
 */
package com.jalreto.game.FunFair.menus.sprites;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.MathUtils;

public final class SpritePoissonMenu extends GameObject {

	private Bitmap img;
	private float factor = 0f;
	private int tick = 0;

	public SpritePoissonMenu()
	{
		img = Game.getBitmap(120);
		x = Game.getBufferWidth()+200f*Game.getMultiplier();
		y = LayoutUtils.s(360);
		w = (int) (148f*Game.getMultiplier());
		h = (int) (167f*Game.getMultiplier());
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
				if (tick>300 && tick<330) {
					if (factor>0) {
						factor-=0.05;
					} else {
						factor=0;
					}
				} else {
					if (tick>340) {
						// Restarting at -50 rather than 0 adds a longer idle gap: each later loop
						// runs ticks -49 to 341, which is 391 calls.
						tick = -50;
					}
				}
			}

			x =  MathUtils.lerpOvershoot(Game.getBufferWidth()+(200*Game.getMultiplier()),Game.getBufferWidth()-(30f*Game.getMultiplier()),factor);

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
