/*
 * Quit-game layout that draws a half-transparent black paint (ARGB 0x80000000, alpha 128 of 255)
 * before the base layout renders, and frees BackImgQuit when the layout is left.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import android.graphics.Paint;

import com.jalreto.game.FunFair.layouts.LayoutQuitGame;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.LabelShader;

public final class LayoutQuitGameEx extends LayoutQuitGame {
	public LabelShader lblQuitGameShader;
	
	private Paint shadow = new Paint();
	
	public LayoutQuitGameEx() {
		shadow.setColor(0x80000000);
	}

	@Override
	public void onEnter()
	{
        super.onEnter();
	}
	
	
	@Override
	public void onRender()
	{
		if (!isReady()) return;
		Game.drawPaint(shadow);
		super.onRender();
	}

	@Override
	public void onLeave()
	{
            // BackImgQuit is released before the base onLeave runs, and a collection is requested
            // only after the base class has finished.
            BackImgQuit.release();
            
            super.onLeave();
            System.gc();
	}

}
