package com.jalreto.game.FunFair.items.persos;

import com.jalreto.game.FunFair.utils.Maths;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

/**
 * Death effect for a character: it spins, fades and follows a curve from where it died to below
 * the bottom of the screen, then disables itself.
 */
public final class PersoDeadExplode extends Sprite{

	
	int rotationSpeed; //La vitesse de rotation
	
	private float xStart; //Coordonnee
	private float yStart;
	private float xPointe;
	private float yPointe;
	private float xFin;
	private float yFin;
	private float factor; //Facteur/multiplicateur entre xStart et xFin pour la courbe
	private float xy[];
	
	public float angleSpeed;	
	public float speed;
	
	public int higher = 5;
	public int lower = 4;
	
	public PersoDeadExplode()
	{
		super();
		xy = new float[2];
		
		setBitmap(110);
		
		onReset();
	}
	
	
	public void onReset()
	{
		factor = 0;
		setSize((int)(32*Game.getMultiplier()),(int)(32*Game.getMultiplier()));
		show();
		// Spin step is a whole number from 1 to 10 added to the angle every frame.
		rotationSpeed = (int) (Math.random()*10)+1;
		
		setAlpha(250);
	}
	
	
	public void onAction()
	{
		if(enabled)
		{
			super.setAntiAlias(true);
			
			setAngle(getAngle()+rotationSpeed); //On fait tourner le perso
			
			// Factor grows by 0.015 per frame, so it reaches 1 after about 67 frames. Alpha drops
			// by 5 from 250 and hits 0 after 50 frames, so fading usually ends the effect first.
			if(factor < 1)
			{
				factor+=0.015;
			}
			else
			{
				factor=1;
			}
			
			// The result is written into the reused xy array, so no array is allocated per frame.
			Maths.interpol(xStart, yStart, xPointe, yPointe, xFin, yFin, factor, xy);
			x = xy[0];
			y = xy[1];
			
			//On fait disparaitre progressivement le perso
			setAlpha(getAlpha()-5);
			
			//Si le perso sort de l'ecran, ou a disparu, on le desactive
			if(y > Game.mBufferHeight || getAlpha() <= 0)
			{
				enabled = false;
			}
		}
	}


	
	public void setEffect() //On choisit au hasard la direction (gauche ou droite) de la courbe
	{
		// Picks 0 or 1: case 1 curves to the right, the default to the left.
		int randTargetType = (int) (Math.random()*2);
		switch(randTargetType)
		{
			case 1:
				xFin = xStart + (float) Math.random()*300*Game.getMultiplier();
				// End point sits 200 scaled pixels below the buffer, so the curve carries the
				// sprite past the y > mBufferHeight check.
				yFin = Game.mBufferHeight + (200*Game.getMultiplier());
				xPointe = (xStart+xFin)/2;
				yPointe = yStart/((float) Math.random()*3);
				
				break;
			default:
				xFin = xStart - (float) Math.random()*300*Game.getMultiplier();
				yFin = Game.mBufferHeight + (200*Game.getMultiplier());
				xPointe = (xStart+xFin)/2;
				yPointe = yStart/((float) Math.random()*3);
				break;
		}
		
	}
	
	
	/**
	 * Call this before each use: it copies p's look and position and re-enables the sprite. It
	 * sets xStart and yStart before setEffect, which reads them.
	 */
	public void setPerso(Perso p)
	{
		setBitmap(p.getBitmap());
		getPaint().setColorFilter(p.getPaint().getColorFilter());
		
		x =  p.x;
		y =  p.y;
		
		xStart = x;
		yStart = y;
		
		
		factor = 0;
		
		enabled = true;
		
		setEffect();

	}
	

}
