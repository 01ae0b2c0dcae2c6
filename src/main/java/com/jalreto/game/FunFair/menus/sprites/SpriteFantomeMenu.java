/*
 * Raises a menu image from below the buffer, easing y between getBufferHeight() plus 100 and
 * getBufferHeight() minus 53, both scaled by Game.getMultiplier(), with MathUtils.lerpOvershoot.
 * onAction raises factor by 0.05 per call during ticks 101 to 199 and lowers it during ticks 451
 * to 499; onRender draws the image while enabled.
 */
package com.jalreto.game.FunFair.menus.sprites;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.MathUtils;

public final class SpriteFantomeMenu extends GameObject {

	private Bitmap img;
	private float factor = 0f;
	private int tick = 0;

	public SpriteFantomeMenu()
	{
		img = Game.getBitmap(121);
		x = LayoutUtils.s(155);
		// Uses the same expression as the first endpoint passed to lerpOvershoot in onAction.
		y = Game.getBufferHeight()+100f*Game.getMultiplier();
		w = (int) (147f*Game.getMultiplier());
		h = (int) (147f*Game.getMultiplier());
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
				if (tick>450 && tick<500) {
					if (factor>0) {
						factor-=0.05;
					} else {
						factor=0;
					}
				} else {
					if (tick>510) {
						tick = 0;
					}
				}
			}

			y =  MathUtils.lerpOvershoot(Game.getBufferHeight()+100f*Game.getMultiplier(),Game.getBufferHeight()-(53f*Game.getMultiplier()),factor);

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
