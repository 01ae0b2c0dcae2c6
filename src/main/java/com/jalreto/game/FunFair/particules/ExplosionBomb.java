/*
 * Plays a one-shot explosion by swapping in bitmaps 49 to 59 as tick advances, then clears enabled
 * once tick passes 12. setExplosion and setExplosionPerso place it, re-enable it and call onReset
 * to zero tick and restore size and full alpha; setExplosionPerso also tints it with the Perso's
 * ColorMatrix.
 */
package com.jalreto.game.FunFair.particules;

import android.graphics.ColorMatrixColorFilter;
import android.os.Build;

import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class ExplosionBomb extends Sprite {

	public int tick;
	
	public ExplosionBomb()
	{	
		super();
		super.setBitmap(49);
		onReset();
	}

	@Override
	public void onReset()
	{
		this.tick = 0;		
		super.setSize((int)(45f*Game.getMultiplier()),(int)(45f*Game.getMultiplier())); 
		super.setAlpha(255);		
		super.show();
	}

	@Override
	public void onAction()
	{
		if (enabled)
		{
			super.setAntiAlias(true);
			if (tick == 0){ super.setBitmap(49); }
			if (tick == 1){ super.setBitmap(50); }
			if (tick == 2){ super.setBitmap(51); }
			if (tick == 3){ super.setBitmap(52); }
			if (tick == 4){ super.setBitmap(53); }
			if (tick == 5){ super.setBitmap(54); }
			if (tick == 6){ super.setBitmap(55); }
			if (tick == 7){ super.setBitmap(56); }
			if (tick == 8){ super.setBitmap(57); }
			if (tick == 9){ super.setBitmap(58); }
			if (tick == 10){ super.setBitmap(59); }
			
			if (tick > 12){
				enabled = false;
			}
			
			// HD graphics on an SDK above ECLAIR_MR1 step tick by 1, so the run takes 14 calls;
			// otherwise tick steps by 2, only frames 49, 51 ... 59 show, and the run ends on the
			// 8th call at tick 14.
			if(App.getHDGraphics()&& Game.getAndroidSDKVersion()>Build.VERSION_CODES.ECLAIR_MR1){
				tick ++;
			} else {
				tick+= 2;
			}
		}
	}

	public void setExplosionPerso(Perso p) {
		super.x = p.x;
		super.y = p.y;
		super.getPaint().setColorFilter(new ColorMatrixColorFilter(p.getColorMatrix())); //teinte en couleur
		this.enabled = true;
		onReset();
	}
	public void setExplosion(int x, int y) {
		super.x = x;
		super.y = y;
		this.enabled = true;
		onReset();
	}
}
