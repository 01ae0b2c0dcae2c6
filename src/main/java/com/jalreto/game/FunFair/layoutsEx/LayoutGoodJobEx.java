/*
 * Runs the animated level-complete screen on top of LayoutGoodJob. onEnter parks the buttons and
 * labels above the screen and the title to the left. onAction slides them into place, then slides
 * the title, and fires bursts of randomly tinted fireworks. onRender draws the layers plus two
 * rows of chasing LEDs. onEnter must run before onAction or onRender, since it creates the
 * explosion pool and loads the LED bitmaps they use; factor, factor2, tick and j carry the
 * animation state between frames.
 */
package com.jalreto.game.FunFair.layoutsEx;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Build;

import com.jalreto.game.FunFair.layouts.LayoutGoodJob;
import com.jalreto.game.FunFair.layouts.LayoutUtils;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.FunFair.particules.ExplosionVictory;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameArray;
import com.jalreto.game.engine.MathUtils;

public class LayoutGoodJobEx extends LayoutGoodJob {

	/**
	 * Slide progress from 0 to 1: factor moves the buttons and labels, and factor2 moves the title
	 * once factor has finished.
	 */
	public float factor, factor2;
	public GameArray<ExplosionVictory> explosions;
	/**
	 * Index of the lit LED column, advanced once per rendered frame and wrapped in onRender.
	 */
	int j;
	Bitmap ledOff, ledOn;
	/**
	 * Counts ready action frames since entering; new firework bursts stop starting once it reaches
	 * 160.
	 */
	int tick;
	int nb;

	@Override
	public void onEnter() {
		super.onEnter();
		tick = 0;
		j = 0;
		ledOff = Game.getBitmap(42);
		ledOn = Game.getBitmap(43);
		// Pool of at most 30 fireworks, recreated on each entry so that a new visit starts with
		// none active.
		explosions = new GameArray<ExplosionVictory>(30) {
			@Override
			public ExplosionVictory createObject() {
				return new ExplosionVictory();
			}

			@Override
			public ExplosionVictory[] createArray(int size) {
				return new ExplosionVictory[size];
			}
		};

		// Every button and label starts 400 scaled units above the top and the title 180 to the
		// left, so the first lerps begin off screen.
		imgBtnNext.setY(-400f * Game.getMultiplier());
		imgBtnRetry.setY(-400f * Game.getMultiplier());
		imgButtonScore.setY(-400f * Game.getMultiplier());
		imgButtonLevel.setY(-400f * Game.getMultiplier());
		imgTitle.setX(-180 * Game.getMultiplier());
		LabelTime.setY(-400f * Game.getMultiplier());
		LabelTimeScore.setY(-400f * Game.getMultiplier());
		LabelScore.setY(-400f * Game.getMultiplier());
		LabelSScore.setY(-400f * Game.getMultiplier());
		factor = 0;
		factor2 = 0;
		imgTitle.setTypeface(App.scoreFont);
	}

	@Override
	public void onAction() {
		super.onAction();
		if (isReady()) {
			// A burst starts only when every firework in the pool has finished and fewer than 160
			// frames have passed. The empty pool also counts as finished, so the first burst fires
			// on the first ready frame.
			if (isExplodedExplosion(explosions) && (tick < 160)) {

				// HD graphics on a platform newer than ECLAIR_MR1 get 15 fireworks per burst;
				// anything else gets 5.
				if (App.getHDGraphics() && Game.getAndroidSDKVersion() > Build.VERSION_CODES.ECLAIR_MR1) {
					nb = 15;
				} else {
					nb = 5;
				}

				for (int i = 0; i < nb; i++) {
					ColorMatrix m = new ColorMatrix();
					// A random scale in [0,3) for red, green and blue, with alpha kept at 1, gives
					// each firework its own tint.
					m.setScale((float) (Math.random() * 3),
							(float) (Math.random() * 3),
							(float) (Math.random() * 3), 1);

					// With 30 slots, two 15-firework bursts fill the pool, so it is emptied before
					// allocating instead of running past capacity.
					if (explosions.isFull()) {
						explosions.clear();
					}
					// The arguments are a random value in -99..0, the tint, and a random point
					// inside the game buffer.
					explosions.allocate().setExplosion(
							-(int) (Math.random() * 100), m,
							(int) (Math.random() * Game.getBufferWidth()),
							(int) (Math.random() * Game.getBufferHeight()));

				}

			}

			explosions.onAction();

			if (imgBtnRetry.pressed) {
				imgBtnRetry.setTextColor(Color.parseColor("#922e9b"));
			} else {
				imgBtnRetry.setTextColor(0xff000d9c);

			}

			if (imgBtnNext.pressed) {
				imgBtnNext.setTextColor(Color.parseColor("#922e9b"));
			} else {
				imgBtnNext.setTextColor(0xff000d9c);
			}

			// Each widget eases from -400 scaled units to its own target as factor runs from 0 to
			// 1, overshooting before it settles.
			imgBtnRetry.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(298), factor));
			imgBtnNext.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(214), factor));

			imgButtonScore.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(143), factor));
			imgButtonLevel.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(100), factor));
			LabelTime.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(110), factor));
			LabelTimeScore
					.setY((int) MathUtils.lerpOvershoot(-400f
							* Game.getMultiplier(), LayoutUtils.s(110),
							factor));
			LabelScore.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(152), factor));
			LabelSScore.setY((int) MathUtils.lerpOvershoot(-400f
					* Game.getMultiplier(), LayoutUtils.s(152), factor));
			// factor becomes exactly 1 only through the clamp below, so the title starts one frame
			// after the buttons arrive; at 0.036 per frame factor2 needs about 28 frames.
			if (factor == 1) {
				imgTitle.setX((int) MathUtils.lerpOvershoot(-180
						* Game.getMultiplier(), LayoutUtils.s(84), factor2));
				if (factor2 < 1) {
					factor2 += 0.036f;
				} else {
					factor2 = 1;
				}
			}
			// At 0.02 per frame, factor takes about 50 frames to reach 1; the clamp keeps float
			// drift from leaving it above 1.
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
			// Draw order sets depth: fireworks sit above the curtain but below the bottom and top
			// frames, while the title and Next button are drawn over the top frame.
			Game.drawBitmap(imgBg.getBitmap(), (int) x, (int) y);
			Game.drawBitmap(imgCurtain.getBitmap(),
					(int) x + LayoutUtils.s(0),
					(int) y + LayoutUtils.s(-57));

			explosions.onRender();

			Game.drawBitmap(imgBottom.getBitmap(),
					(int) x + LayoutUtils.s(0),
					(int) y + LayoutUtils.s(424));
			imgBtnRetry.onRender();
			imgButtonLevel.onRender();
			imgButtonScore.onRender();
			LabelTime.onRender();
			LabelScore.onRender();
			LabelTimeScore.onRender();
			LabelSScore.onRender();
			Game.drawBitmap(imgTop.getBitmap(), (int) x, (int) y);
			imgTitle.onRender();
			imgBtnNext.onRender();

			// Draws two rows of 18 unlit 12-unit LEDs, at y 8 and y 63. Column i sits at 17.6*i+5,
			// so i=3 lands at 57.8, and every value is scaled by the multiplier.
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

			// Wrapping at 18 keeps the lit LED cycling through columns 0..17, one step per frame,
			// drawn over the unlit LED at the same spot.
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
		// Releases the layer bitmaps and empties the pool before the parent leave runs.
		imgBg.release();
		imgCurtain.release();
		imgBottom.release();
		imgTop.release();

		explosions.clear();

		System.gc();
		super.onLeave();
	}

	/**
	 * Returns true when no pool entry below total is enabled, which includes an empty pool.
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
