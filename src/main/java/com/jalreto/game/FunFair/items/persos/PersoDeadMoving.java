/*
 * Slides a sprite from one Perso's position to another's, taking the first Perso's bitmap and
 * colour filter, and fades it as it closes in. setPersoMovingToPerso sets the start and the target
 * and enables the sprite. Each onAction call then steps x and y toward newX and newY, and disables
 * the sprite once both match exactly.
 */
package com.jalreto.game.FunFair.items.persos;

import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class PersoDeadMoving extends Sprite {

	public float newX;
	public float newY;

	public PersoDeadMoving()
	{
		super();
		
		setBitmap(110);
		
		setAlpha(255);
		
		onReset();
	}
	
	public void onReset()
	{
		setSize((int)(32*Game.getMultiplier()),(int)(32*Game.getMultiplier()));
		newX = x;
		newY = y;
		show();
	}
	
	
	public void onAction()
	{
		if(enabled)
		{
			super.setAntiAlias(true);
			
			if(newX == x  && newY == y)
			{
				enabled = false;
			}
			else
			{
				// Steps shrink from 20 to 10 to 1 as the gap closes. Alpha is the remaining gap
				// times 20, so a 5 px gap gives 100. When both axes move in one call, the y value
				// replaces the x one.
				if(newX < x)
				{
					
					if(x - newX > 20)
						x-=20;
					else if (x - newX > 10)
						x-=10;
					else
						x--;
					setAlpha((int) ((x - newX)*20));
				}
				else if(newX > x)
				{
					if(newX - x > 20)
						x+=20;
					else if (newX - x > 10)
						x+=10;
					else
						x++;
					setAlpha((int) ((newX - x)*20));
				}
				if(newY < y)
				{
					if(y - newY > 20)
						y-=20;
					else if (y - newY > 10)
						y-=10;
					else
						y--;
					setAlpha((int) ((y - newY)*20));
				}
				else if(newY > y)
				{
					if(newY - y > 20)
						y+=20;
					else if (newY - y > 10)
						y+=10;
					else
						y++;
					setAlpha((int) ((newY - y)*20));
				}
				
				//On limite l'alpha a 255
				if(getAlpha() > 255)
				{
					setAlpha(255);
				}
			}
		}
	}
	
	public void setPersoMovingToPerso(Perso offsetPerso,Perso cPerso)
	{	
		getPaint().setColorFilter(offsetPerso.getPaint().getColorFilter());
		setBitmap(offsetPerso.getBitmap());
		
		enabled = true;
		
		x = offsetPerso.x;
		y = offsetPerso.y;
		
		newX = cPerso.x;
		newY = cPerso.y;
		
	}
}
