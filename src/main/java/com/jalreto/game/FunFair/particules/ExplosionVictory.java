/*
 * Shows the short firework burst of a victory: a sprite that, once started by setExplosionPerso or
 * setExplosion, steps through a run of consecutive bitmaps on each onAction call and then turns
 * itself off. Both start methods set tick, position and colour filter, set enabled and call
 * onReset, and tick alone picks the frame, the visibility and the end.
 */
package com.jalreto.game.FunFair.particules;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class ExplosionVictory extends Sprite {
	
	/**
	 * Frame counter: a negative value keeps the sprite hidden until it counts up to 0, 0 to 19
	 * each pick a frame, and any value above 20 disables the sprite.
	 */
	public int tick = 0;

	public ExplosionVictory () {
		this.setBitmap(90);
		this.onReset();
	}

	@Override
	public void onReset() {
		// Keeps the sprite at 112 pixels scaled by the screen multiplier, restores full opacity
		// and shows it, so a reused explosion starts out visible.
		this.setSize((int) (Game.getMultiplier() * 112.f), (int) (Game.getMultiplier() * 112.f));
		this.setAlpha(255);
		this.show();
	}

	@Override
	public void onAction() {
		if (this.enabled) {
			if (this.tick < 0) {
				this.setAlpha(0);
			}
			else {
				this.setAlpha(255);
			}
			
			this.setAntiAlias(true);
			

			// The firework sound plays only while App.soundPlaying is false, so several explosions
			// starting on the same frame play it once; the stages clear that flag again on every
			// onAction.
			if (this.tick == 0) { this.setBitmap(90); if (App.soundPlaying == false) { App.soundFirework.play(); App.soundPlaying = true; } }
			if (this.tick == 1) { this.setBitmap(91); }
			if (this.tick == 2) { this.setBitmap(92); }
			if (this.tick == 3) { this.setBitmap(93); }
			if (this.tick == 4) { this.setBitmap(94); }
			if (this.tick == 5) { this.setBitmap(95); }
			if (this.tick == 6) { this.setBitmap(96); }
			if (this.tick == 7) { this.setBitmap(97); }
			if (this.tick == 8) { this.setBitmap(98); }
			if (this.tick == 9) { this.setBitmap(99); }
			if (this.tick == 10) { this.setBitmap(100); }
			if (this.tick == 11) { this.setBitmap(101); }
			if (this.tick == 12) { this.setBitmap(102); }
			if (this.tick == 13) { this.setBitmap(103); }
			if (this.tick == 14) { this.setBitmap(104); }
			if (this.tick == 15) { this.setBitmap(105); }
			if (this.tick == 16) { this.setBitmap(106); }
			if (this.tick == 17) { this.setBitmap(107); }
			if (this.tick == 18) { this.setBitmap(108); }
			if (this.tick == 19) { this.setBitmap(109); }
			// Tick 20 selects no new frame, so the last frame stays on screen for that pass before
			// the sprite turns off.
			if (this.tick > 20) {
				enabled = false;
			}
			
			// On HD graphics with an SDK newer than ECLAIR_MR1 every frame is shown; on a newer
			// SDK without HD graphics tick goes 0, 2, 4 and so on, showing only the even frames
			// and stopping after 22; on an older SDK tick jumps to 21, so the first frame shows
			// once and the next call disables the sprite.
			if (App.getHDGraphics() && Game.getAndroidSDKVersion() > Build.VERSION_CODES.ECLAIR_MR1) {
				this.tick++;
			}
			else {
				if (Game.getAndroidSDKVersion() > Build.VERSION_CODES.ECLAIR_MR1) {
					this.tick+=2;
				}
				else {
					this.tick = 21;
				}
			}
			
		}
	}
	
	public void setExplosionPerso(Perso oPerso) {
		this.tick = 0;
		this.x = oPerso.x;
		this.y = oPerso.y;
		this.setBitmap(oPerso.getBitmap());
		this.getPaint().setColorFilter(new ColorMatrixColorFilter(oPerso.getColorMatrix()));
		enabled = true;
		this.onReset();
	}
	
	/**
	 * A negative tick delays the burst, since the sprite stays transparent until tick reaches 0;
	 * for example -4 on an HD device gives four hidden passes.
	 */
	public void setExplosion(int tick, ColorMatrix cm, int x, int y) {
		this.getPaint().setColorFilter(new ColorMatrixColorFilter(cm));
		this.tick = tick;
		this.x = x;
		this.y = y;
		enabled = true;
		this.onReset();
	}
}
