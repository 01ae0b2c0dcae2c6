/*
 * A copy of a removed piece that flies along a curve from its spot to a target near the top of the
 * screen. setPerso copies bitmap, tint and position and chooses the target with setEffect;
 * onAction then advances the interpolation factor by 0.05 per frame and fades and shrinks the
 * sprite until it is transparent or below the buffer.
 */
package com.jalreto.game.FunFair.items.persos;

import com.jalreto.game.FunFair.utils.Maths;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class PersoDeadChallenge extends Sprite 
{
	public float angleSpeed;
	public int higher = 5;
	public int lower = 4;
	public float speed;
	private float xStart;
	private float yStart;
	private float xPointe;
	private float yPointe;
	private float xFin;
	private float yFin;
	private float factor;
	private float[] xy = new float[2];
	int rotationSpeed;

	public PersoDeadChallenge()
	{
		this.setBitmap(110);
		onReset();
	}
	public void onReset() 
	{
		factor = 0;
		this.setSize((int) (32*Game.getMultiplier()), (int) (32*Game.getMultiplier()));
		this.show();	
		// A whole-degree spin from 1 to 10 per frame.
		this.rotationSpeed = (int) (Math.random() * 10) +1;
		this.setAlpha(250);
	}

	public void onAction() 
	{
		if (this.enabled)
		{
			super.setAntiAlias(true);
			this.setAngle(this.getAngle()+this.rotationSpeed);

			// factor goes from 0 up to 1 in 0.05 steps, about 20 frames, and is then held at 1.
			if(factor<1){
				factor+=0.05;
			}
			else{
				factor = 1;
			}

			//Interpolation entre le depart, la pointe et l'arrivee
			Maths.interpol(xStart, yStart, xPointe, yPointe, xFin, yFin, factor, xy);

			this.x=xy[0];
			this.y=xy[1];

			// Losing 8 alpha from 250 disables the sprite after 32 frames, before the zoom of 1
			// minus 0.02 per frame can fall below 0.
			this.setAlpha(this.getAlpha()-8);
		
			this.setZoom(this.getZoom()-0.02f);
		
			if(this.y > Game.mBufferHeight || this.getAlpha()<=0)
				this.enabled = false;
	
		}
	
	}
	
	public void setEffect(int type)
	{
		// Only the default branch exists, so every random value leads to the same target.
		int randTargetType = (int)(Math.random()*2);
	
			switch (randTargetType) 
			{
				default:
				{
					// The target x is spaced by type: with multiplier 1 and type 2, xFin = 55+68 =
					// 123 and yFin = 40.
					this.xFin = (int)(55*Game.getMultiplier()) + (int)(type*34*Game.getMultiplier());
					this.yFin = (int)(40*Game.getMultiplier());
					this.xPointe = (this.xStart + this.xFin)/2;
					// The curve's peak sits midway in x, at yStart divided by a random factor, so
					// how high it rises varies from piece to piece.
					this.yPointe = this.yStart/((float) Math.random()*5);
				}
				break;
			}
		
	}

	public void setPerso(Perso perso) 
	{
		this.setBitmap(perso.getBitmap());
		
		this.getPaint().setColorFilter(perso.getPaint().getColorFilter());
		this.x = perso.x;
		this.y = perso.y;
		// The start point must be set before setEffect, which reads xStart and yStart.
		this.xStart = this.x;
		this.yStart = this.y;
		this.factor = 0;
		this.enabled = true;
		setEffect(perso.getType());
		this.setZoom(1);
	}

}
