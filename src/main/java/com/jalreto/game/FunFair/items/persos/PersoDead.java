/*
 * A falling, spinning copy of a removed piece: setPerso copies its bitmap, tint and position,
 * onReset randomizes spin and speed, and onAction drops and fades it each frame until it is off
 * screen or fully transparent.
 */
package com.jalreto.game.FunFair.items.persos;

import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class PersoDead extends Sprite 
{
	public float angleSpeed;
	public int higher = 5;
	public int lower = 4;
	public float speed;

	public PersoDead()
	{
		this.setBitmap(110);
		onReset();
	}
	public void onReset() 
	{
		this.setSize((int) (32*Game.getMultiplier()), (int) (32*Game.getMultiplier()));
		this.show();	
		// Spin from (-2,2] times 3 gives (-6,6] degrees per frame; speed from [4,5) times 2 gives
		// [8,10) px per frame.
		this.angleSpeed = 2 - (float) (Math.random() * 4);
		this.speed = (float) (Math.random() * (higher - lower)) +lower;
		this.angleSpeed *= 3;
		this.speed *= 2;
		this.setAlpha(250);
	}

	public void onAction() 
	{
		if (this.enabled)
		{
			super.setAntiAlias(true);
			// The cast truncates, so a spin of 5.4 adds 5 degrees per frame.
			this.setAngle(this.getAngle()+(int)this.angleSpeed);
			this.y +=this.speed;
		
			// Starting from 250 and losing 7 per frame, alpha reaches 0 or less after 36 frames at
			// most.
			this.setAlpha(this.getAlpha()-7);
			
			if(this.y > (Game.mBufferHeight+this.h) || this.getAlpha()<=0)
				this.enabled = false;
			// Speed grows 6% per frame, so the fall accelerates.
			this.speed+=0.06*this.speed;
	
		}
	
	}
	
	public void setPerso(Perso perso) 
	{
		this.getPaint().setColorFilter(perso.getPaint().getColorFilter());
		this.setBitmap(perso.getBitmap());
		this.x = perso.x;
		this.y = perso.y;
	}

}
