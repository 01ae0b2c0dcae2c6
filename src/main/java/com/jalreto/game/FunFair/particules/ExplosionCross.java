/*
 * Plays a tinted 20-frame burst, showing bitmaps 70 to 89 for ticks 0 to 19, then clears enabled
 * once tick passes 20. Each setter sets position, tint and tick, re-enables the sprite and calls
 * onReset. Unlike the bomb explosions, onReset leaves tick alone, so the setters assign it
 * themselves and may do so before or after onReset.
 */
package com.jalreto.game.FunFair.particules;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class ExplosionCross extends Sprite {

	public int tick=0;

	public ExplosionCross()
	{	
		super();
		super.setBitmap(70);	
		onReset();
	}

	@Override
	public void onReset()
	{
		super.setSize((int)(45f*Game.getMultiplier()),(int)(45f*Game.getMultiplier()));
		super.setAlpha(255);
		super.show();
	}

	@Override
	public void onAction()
	{

		if (enabled )
		{
			// Negative ticks keep alpha at 0 and match no frame, so a negative start tick delays
			// the burst.
			if (tick < 0){
				super.setAlpha(0);
			} else {
				super.setAlpha(255);
			}
			super.setAntiAlias(true);

			if (tick == 0) { super.setBitmap(70); }
			if (tick == 1) { super.setBitmap(71); }
			if (tick == 2) { super.setBitmap(72); }
			if (tick == 3) { super.setBitmap(73); }
			if (tick == 4) { super.setBitmap(74); }
			if (tick == 5) { super.setBitmap(75); }
			if (tick == 6)	{ super.setBitmap(76); }
			if (tick == 7)	{ super.setBitmap(77); }
			if (tick == 8)	{ super.setBitmap(78); }
			if (tick == 9)	{ super.setBitmap(79); }
			if (tick == 10){ super.setBitmap(80); }
			if (tick == 11){ super.setBitmap(81); }
			if (tick == 12){ super.setBitmap(82); }
			if (tick == 13){ super.setBitmap(83); }
			if (tick == 14){ super.setBitmap(84); }
			if (tick == 15){ super.setBitmap(85); }
			if (tick == 16){ super.setBitmap(86); }
			if (tick == 17){ super.setBitmap(87); }
			if (tick == 18){ super.setBitmap(88); }
			if (tick == 19){ super.setBitmap(89); }

			// With a step of 1, tick 20 still shows frame 89 and the sprite ends on the 22nd call;
			// with a step of 2 from 0, it ends on the 12th call, at tick 22.
			if (tick > 20){
				enabled = false;				
			}

			if(App.getHDGraphics()&& Game.getAndroidSDKVersion()>Build.VERSION_CODES.ECLAIR_MR1){
				tick ++;
			} else {
				tick+= 2;
			}

		}
	}

	public void setExplosionCrossPerso(Perso p, int tick, ColorMatrix cm) {
		this.tick = tick;
		super.x = p.x;
		super.y = p.y;
		// Replaced by frame 70 once onAction reaches tick 0.
		super.setBitmap(p.getBitmap());
		super.getPaint().setColorFilter(new ColorMatrixColorFilter(cm)); //teinte en couleur
		this.enabled = true;
		onReset();
	}
	public void setExplosionCross(int tick, ColorMatrix cm, int x, int y) {
		super.getPaint().setColorFilter(new ColorMatrixColorFilter(cm)); //teinte en couleur
		this.tick = tick;
		super.x = x;
		super.y = y;
		this.enabled = true;
		onReset();
	}

	public void setExplosionPerso(Perso p) {
		super.getPaint().setColorFilter(new ColorMatrixColorFilter(p.getColorMatrix())); //teinte en couleur
		// Always restarts at tick 0, so this setter plays the full burst with no delay.
		tick=0;
		super.x = p.x;
		super.y = p.y;
		this.enabled = true;
		onReset();
	}




}
