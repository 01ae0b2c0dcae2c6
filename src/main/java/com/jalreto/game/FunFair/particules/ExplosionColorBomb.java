/*
 * Plays a tinted explosion through bitmaps 60 to 69 and clears enabled once tick passes 11.
 * setExplosionPerso positions it on a Perso and applies the given ColorMatrix and start tick;
 * setExplosion only positions it. Each onAction call picks alpha from the sign of tick.
 */
package com.jalreto.game.FunFair.particules;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class ExplosionColorBomb extends Sprite {

	public int tick;
	
	public ExplosionColorBomb()
	{	
		super();
		super.setBitmap(60);
		onReset();
	}

	@Override
	public void onReset()
	{
		this.tick = 0;
		super.setSize((int)(45f*Game.getMultiplier()),(int)(45f*Game.getMultiplier()));
		super.show();
	}

	@Override
	public void onAction()
	{
		if (enabled)
		{
			// A negative start tick works as a hidden delay: with -4 and a step of 1, the sprite
			// stays transparent for 4 calls before frame 60 appears.
			if (tick < 0){
				super.setAlpha(0);
			} else {
				super.setAlpha(255);
			}
			
			super.setAntiAlias(true);
			if (tick == 0){ super.setBitmap(60); }
			if (tick == 1){ super.setBitmap(61); }
			if (tick == 2){ super.setBitmap(62); }
			if (tick == 3){ super.setBitmap(63); }
			if (tick == 4){ super.setBitmap(64); }		
			if (tick == 5){ super.setBitmap(65); }
			if (tick == 6){ super.setBitmap(66); }
			if (tick == 7){ super.setBitmap(67); }
			if (tick == 8){ super.setBitmap(68); }		
			if (tick == 9){ super.setBitmap(69); }	
			
			
			if (tick > 11){
				enabled = false;				
			}
			
			if(App.getHDGraphics()&& Game.getAndroidSDKVersion()>Build.VERSION_CODES.ECLAIR_MR1){
				tick ++;
			} else {
				tick+= 2;
			}
		}
	}

	public void setExplosionPerso(Perso p, int i, ColorMatrix cm) {
		super.x = p.x;
		super.y = p.y;
		super.getPaint().setColorFilter(new ColorMatrixColorFilter(cm)); //teinte en couleur
		this.enabled = true;
		onReset();
		// Assigned after onReset, which zeroes tick, so the caller's value is kept.
		this.tick = i;
	}
	public void setExplosion(int x, int y) {
		super.x = x;
		super.y = y;
		this.enabled = true;
		onReset();
	}
}
