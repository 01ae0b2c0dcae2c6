/*
 * Sends a Perso's malus bitmap spinning and growing toward the buffer centre, then plays explosion
 * frames 49 to 59 and clears enabled. setExplosionPerso sets the bitmap, start position, centre
 * target and tint, then calls onReset to zero tick and angle and set zoom to 1. Each onAction call
 * steps x and y toward newX and newY and grows zoom, then either spins further or advances the
 * frames.
 */
package com.jalreto.game.FunFair.particules;

import android.graphics.ColorMatrixColorFilter;
import android.os.Build;

import com.jalreto.game.FunFair.helpers.BitmapPersoHelper;
import com.jalreto.game.FunFair.items.persos.Perso;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class ExplosionFatalBomb extends Sprite {

	public int tick;
	public float newX=x;
	public float newY=y;
	
	public ExplosionFatalBomb()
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
		super.setAngle(0);
		super.setZoom(1);
		super.show();
	}

	@Override
	public void onAction()
	{
		if (enabled)
		{
			super.setAntiAlias(true);
			
			
			// && binds tighter than ||, so this block runs when x differs from newX, or when y
			// differs from newY with zoom above 2.5; both axes then step.
			if (newX!=x || newY!=y && getZoom()>2.5){
				// Steps shrink as the gap closes: from 0 toward 240, x moves by 100, 100, 10, 10
				// and 10, then by 1 ten times, landing on 240 after 15 calls.
				if (newX<x){
					if (x-newX > 100f){
						x-=100;
					} else if (x-newX > 50){
						x-=50;
					} else if (x-newX > 10){
						x-=10;
					} else {
						x-=1;
					}
				} else if (newX>x){
					if (newX-x > 100){
						x+=100;
					} else if (newX-x > 50){
						x+=50;
					} else if (newX-x > 10){
						x+=10;
					} else {
						x+=1;
					}
				}
				
				if (newY<y){
					if (y-newY > 100){
						y-=100;
					} else if (y-newY > 50){
						y-=50;
					} else if (y-newY > 10){
						y-=10;
					} else {
						y-=1;
					}
				} else if (newY>y){
					if (newY-y > 100){
						y+=100;
					} else if (newY-y > 50){
						y+=50;
					} else if (newY-y > 10){
						y+=10;
					} else {
						y+=1;
					}
				}
			}
			
			if (getZoom() < 2.5){
				this.setZoom((float) (getZoom()+0.1));
			}
			
			// From angle 0, 33 calls of +100 reach 3300, past nine turns at 3240, so the frames
			// start on the 34th call.
			if (getAngle() < (360*9)){
				this.setAngle(getAngle()+100);
			} else {
				if (tick == 0){
					// This class only sets the shared flag, so no further sound plays from here
					// while the flag stays true.
					if (!App.soundPlaying){
						App.soundExplode.play();
						App.soundPlaying = true;
					}
					
					super.setBitmap(49); 
					}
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
				
				if(App.getHDGraphics()&& Game.getAndroidSDKVersion()>Build.VERSION_CODES.ECLAIR_MR1){
					tick ++;
				} else {
					tick+= 2;
				}
			}
		}
	}

	public void setExplosionPerso(Perso p) {
		super.setBitmap(BitmapPersoHelper.malusesON[p.malusType]);
		super.x = p.x;
		super.y = p.y;
		this.newX= Game.getBufferWidth()/2;
		this.newY= Game.getBufferHeight()/2;
		super.getPaint().setColorFilter(new ColorMatrixColorFilter(p.getColorMatrix())); //teinte en couleur
		this.enabled = true;
		onReset();
	}
}
