/*
 * Runs the animated victory screen on top of LayoutVictory. onEnter parks the Rate and Next
 * buttons above the screen and the title to the left. onAction slides them in and fires tinted
 * firework bursts, and onRender draws the layers with two rows of chasing LEDs. onEnter must run
 * first because it builds the explosion pool and loads the LED bitmaps; factor, factor2, tick and
 * j carry animation state between frames.
 */
package com.jalreto.game.FunFair.layoutsEx;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Build;

import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.layouts.LayoutVictory;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.particules.ExplosionVictory;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameArray;
import com.jalreto.game.engine.MathUtils;

public class LayoutVictoryEx extends LayoutVictory {

	public GameArray<ExplosionVictory> explosions;
	/**
	 * factor drives the button slide and factor2 the title slide, which begins only once factor is
	 * exactly 1.
	 */
	public float factor, factor2;
	int j;
	Bitmap ledOff, ledOn;
	/**
	 * Counts ready action frames; bursts stop starting when it reaches 250.
	 */
	int tick;
	int nb;

	@Override
	public void onEnter() {
		super.onEnter();
		j = 0;
		tick = 0;
		ledOff = Game.getBitmap(42);
		ledOn = Game.getBitmap(43);
		// Pool of 40 fireworks, built anew on each entry so nothing carries over from a previous
		// visit.
		explosions = new GameArray<ExplosionVictory>(40) {
			@Override
			public ExplosionVictory createObject() {
				return new ExplosionVictory();
			}

			@Override
			public ExplosionVictory[] createArray(int size) {
				return new ExplosionVictory[size];
			}
		};
		imgBtnNext.setY(-400f * Game.getMultiplier());
		imgBtnRate.setY(-400f * Game.getMultiplier());
		imgTitle.setX(-180 * Game.getMultiplier());
		factor = 0;
		factor2 = 0;
		imgTitle.setTypeface(App.scoreFont);
	}

	@Override
	public void onAction() {
		super.onAction();
		if (isReady()) {
			// A burst starts only when all fireworks are done, which also holds for the empty pool
			// on the first ready frame.
			if (isExplodedExplosion(explosions) && (tick < 250)) {
				// A burst has 40 fireworks with HD graphics on a platform above ECLAIR_MR1, and 10
				// otherwise.
				if (App.getHDGraphics() && Game.getAndroidSDKVersion() > Build.VERSION_CODES.ECLAIR_MR1) {
					nb = 40;
				} else {
					nb = 10;
				}
				for (int i = 0; i < nb; i++) {
					ColorMatrix m = new ColorMatrix();
					// A per-channel random scale in [0,3), with alpha kept at 1, tints each
					// firework.
					m.setScale((float) (Math.random() * 3),
							(float) (Math.random() * 3),
							(float) (Math.random() * 3), 1);

					// Capacity is 40, so a whole burst fits; a full pool is cleared before the next
					// burst allocates.
					if (explosions.isFull()) {
						explosions.clear();
					}
					// Passes a random value in -99..0, the tint, and a random point within the
					// game buffer.
					explosions.allocate().setExplosion(
							-(int) (Math.random() * 100), m,
							(int) (Math.random() * Game.getBufferWidth()),
							(int) (Math.random() * Game.getBufferHeight()));

				}

			}

			explosions.onAction();

			if (imgBtnRate.pressed) {
				imgBtnRate.setTextColor(Color.parseColor("#922e9b"));
			} else {
				imgBtnRate.setTextColor(0xff000d9c);
			}

			if (imgBtnNext.pressed) {
				imgBtnNext.setTextColor(Color.parseColor("#922e9b"));
			} else {
				imgBtnNext.setTextColor(0xff000d9c);
			}
			// Both buttons ease with overshoot from -400 scaled units to their targets as factor
			// runs from 0 to 1.
			imgBtnRate.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(178), factor));
			imgBtnNext.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(94), factor));
			// This holds only after the clamp below sets factor to exactly 1, about 50 frames in.
			if (factor == 1) {
				imgTitle.setX((int) MathUtils.lerpOvershoot(-180
						* Game.getMultiplier(), LayoutUtils.s(84), factor2));
				if (factor2 < 1) {
					factor2 += 0.036f;
				} else {
					factor2 = 1;
				}
			}
			if (factor < 1) {
				factor += 0.02f;
			} else {
				factor = 1;
			}
			tick++;
		}
	}

	@Override
	public void onRender() {
		if (isReady()) {
			Game.drawBitmap(imgBg.getBitmap(), (int) x, (int) y);
			Game.drawBitmap(imgCurtain.getBitmap(),
					(int) x + LayoutUtils.s(0),
					(int) y + LayoutUtils.s(-57));

			// Fireworks go between the curtain and the bottom frame; the title and Next button are
			// drawn above the top frame.
			explosions.onRender();
			Game.drawBitmap(imgBottom.getBitmap(),
					(int) x + LayoutUtils.s(0),
					(int) y + LayoutUtils.s(424));
			imgBtnRate.onRender();
			Game.drawBitmap(imgTop.getBitmap(), (int) x, (int) y);
			imgTitle.onRender();
			imgBtnNext.onRender();
			// Draws 18 unlit LEDs per row, with rows at y 8 and y 63 and columns 17.6 apart
			// starting at x 5, all scaled by the multiplier.
			for (int i = 0; i < 18; i++) {
				Game.drawBitmap(ledOff, (int) ((17.6 * i + 5f) * Game
						.getMultiplier()), (int) (8f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()));
				Game.drawBitmap(ledOff, (int) ((17.6 * i + 5f) * Game
						.getMultiplier()), (int) (63f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()));
			}
			// j wraps at 18, so the lit LED steps through columns 0..17, one per frame.
			if (j >= 18) {
				j = 0;
			}
			if (j <= 18) {
				Game.drawBitmap(ledOn, (int) ((17.6 * j + 5f) * Game
						.getMultiplier()), (int) (8f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()));
				Game.drawBitmap(ledOn, (int) ((17.6 * j + 5f) * Game
						.getMultiplier()), (int) (63f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()),
						(int) (12f * Game.getMultiplier()));
			}
			j++;
		}
	}

	@Override
	public void onLeave() {
		// Empties the pool and releases the layer bitmaps before the parent leave runs.
		explosions.clear();
		imgBg.release();
		imgCurtain.release();
		imgBottom.release();
		imgTop.release();
		System.gc();
		super.onLeave();
	}

	/**
	 * Returns true when no entry below total is enabled, so it is also true for an empty pool.
	 */
	public boolean isExplodedExplosion(GameArray<ExplosionVictory> explosions) {
		boolean exploded = true;
		for (int i = 0; i < explosions.total; i++) {
			if (explosions.array[i].enabled) {
				exploded = false;
			}
		}
		return exploded;
	}

}
