/*
 * Builds a mode-selection panel with two buttons and six labels drawn over a background bitmap,
 * each placed at a scaled offset from the panel's x and y. onEnter loads the bitmap, creates the
 * widgets and sets ready. onAction and onRender forward to every widget only while ready is set,
 * and onRender draws the background first so the widgets appear on top. onLeave clears ready and
 * frees the bitmap, so onEnter must run again before the next render.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutFreeplay extends GameObject {

	public Label scoreEndless;
	public Label scoreFreeplay;
	public Label levelMaxEndless;
	public Label levelMaxFreePlay;
	public Label scoreMaxFreeplay;
	public Label scoreMaxEndless;
	public Button btnFreeplay;
	public Button btnEndless;
	private boolean ready;

	/**
	 * Loaded in onEnter and freed in onLeave; onRender reads it only while ready is set, so it is
	 * never read after being freed.
	 */
	public ManagedBitmap back;


	public boolean isReady(){
		return ready;
	}


	
	/**
	 * Each offset repeats the one used in onEnter, so moving the panel keeps the same relative
	 * layout. The widgets must already exist, so these overrides only work after onEnter.
	 */
	@Override
	public void setX(float value)
	{
		super.setX(value);
		btnFreeplay.setX(LayoutUtils.s(72) + x);
		btnEndless.setX(LayoutUtils.s(72) + x);
		scoreEndless.setX(LayoutUtils.s(84) + x);
		scoreFreeplay.setX(LayoutUtils.s(84) + x);
		levelMaxFreePlay.setX(LayoutUtils.s(84) + x);
		levelMaxEndless.setX(LayoutUtils.s(84) + x);
		scoreMaxFreeplay.setX(LayoutUtils.s(144) + x);
		scoreMaxEndless.setX(LayoutUtils.s(144) + x);
	}
	
	@Override
	public void setY(float value)
	{
		super.setY(value);
		btnFreeplay.setY(LayoutUtils.s(117) + y);
		btnEndless.setY(LayoutUtils.s(273) + y);
		scoreEndless.setY(LayoutUtils.s(333) + y);
		scoreFreeplay.setY(LayoutUtils.s(177) + y);
		// The level label at 98 sits just above the Classic button, which spans 117 to 181, and
		// both Classic score labels share row 177. The endless group repeats this pattern at 254,
		// 273 and 333.
		levelMaxFreePlay.setY(LayoutUtils.s(98) + y);
		levelMaxEndless.setY(LayoutUtils.s(254) + y);
		scoreMaxFreeplay.setY(LayoutUtils.s(177) + y);
		scoreMaxEndless.setY(LayoutUtils.s(333) + y);
	}


	public void onEnter(){
		back = new ManagedBitmap(191);
		
		btnFreeplay = new Button();
		btnFreeplay.setX(LayoutUtils.s(72));
		btnFreeplay.setY(LayoutUtils.s(117));
		btnFreeplay.setW(LayoutUtils.s(177));
		btnFreeplay.setH(LayoutUtils.s(64));
		btnFreeplay.setTextColor(Color.WHITE);
		btnFreeplay.setTextSize(LayoutUtils.s(20));
		// Backgrounds takes four bitmaps; only the first and third are given, and the others are
		// null.
		btnFreeplay.setBackgrounds(getBitmap(164), null, getBitmap(165), null);
		btnFreeplay.setNinePatch(false);
		btnFreeplay.setText(R.string.Classic);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND!=0) btnFreeplay.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		
		btnEndless = new Button();
		btnEndless.setX(LayoutUtils.s(72));
		btnEndless.setY(LayoutUtils.s(273));
		btnEndless.setW(LayoutUtils.s(177));
		btnEndless.setH(LayoutUtils.s(64));
		btnEndless.setTextColor(Color.WHITE);
		btnEndless.setTextSize(LayoutUtils.s(20));
		btnEndless.setBackgrounds(getBitmap(164), null, getBitmap(165), null);
		btnEndless.setNinePatch(false);
		btnEndless.setText(R.string.ENDLESS);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND!=0) btnEndless.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		
		scoreEndless = new Label();
		scoreEndless.setX(LayoutUtils.s(84));
		scoreEndless.setY(LayoutUtils.s(333));
		scoreEndless.setW(LayoutUtils.s(96));
		scoreEndless.setH(LayoutUtils.s(20));
		// Every label in this panel uses this same colour value.
		scoreEndless.setColor(0xFF000D9C);
		scoreEndless.setSize(LayoutUtils.s(16));
		scoreEndless.setText(R.string.scoreMax);
		// The left score labels use gravity 1, the level labels 0 and the right score labels 2. At
		// x 84 and x 144, each 96 wide, each score pair overlaps between 144 and 180.
		scoreEndless.setGravity(1);
		
		scoreFreeplay = new Label();
		scoreFreeplay.setX(LayoutUtils.s(84));
		scoreFreeplay.setY(LayoutUtils.s(177));
		scoreFreeplay.setW(LayoutUtils.s(96));
		scoreFreeplay.setH(LayoutUtils.s(20));
		scoreFreeplay.setColor(0xFF000D9C);
		scoreFreeplay.setSize(LayoutUtils.s(16));
		scoreFreeplay.setText(R.string.scoreMax);
		scoreFreeplay.setGravity(1);
		
		levelMaxFreePlay = new Label();
		levelMaxFreePlay.setX(LayoutUtils.s(84));
		levelMaxFreePlay.setY(LayoutUtils.s(98));
		levelMaxFreePlay.setW(LayoutUtils.s(156));
		levelMaxFreePlay.setH(LayoutUtils.s(20));
		levelMaxFreePlay.setColor(0xFF000D9C);
		levelMaxFreePlay.setSize(LayoutUtils.s(16));
		levelMaxFreePlay.setText(R.string.levelMax);
		levelMaxFreePlay.setGravity(0);
		
		levelMaxEndless = new Label();
		levelMaxEndless.setX(LayoutUtils.s(84));
		levelMaxEndless.setY(LayoutUtils.s(254));
		levelMaxEndless.setW(LayoutUtils.s(156));
		levelMaxEndless.setH(LayoutUtils.s(20));
		levelMaxEndless.setColor(0xFF000D9C);
		levelMaxEndless.setSize(LayoutUtils.s(16));
		levelMaxEndless.setText(R.string.levelMax);
		levelMaxEndless.setGravity(0);
		
		scoreMaxFreeplay = new Label();
		scoreMaxFreeplay.setX(LayoutUtils.s(144));
		scoreMaxFreeplay.setY(LayoutUtils.s(177));
		scoreMaxFreeplay.setW(LayoutUtils.s(96));
		scoreMaxFreeplay.setH(LayoutUtils.s(20));
		scoreMaxFreeplay.setColor(0xFF000D9C);
		scoreMaxFreeplay.setSize(LayoutUtils.s(16));
		scoreMaxFreeplay.setText(R.string.scoreMax);
		scoreMaxFreeplay.setGravity(2);
		
		scoreMaxEndless = new Label();
		scoreMaxEndless.setX(LayoutUtils.s(144));
		scoreMaxEndless.setY(LayoutUtils.s(333));
		scoreMaxEndless.setW(LayoutUtils.s(96));
		scoreMaxEndless.setH(LayoutUtils.s(20));
		scoreMaxEndless.setColor(0xFF000D9C);
		scoreMaxEndless.setSize(LayoutUtils.s(16));
		scoreMaxEndless.setText(R.string.scoreMax);
		scoreMaxEndless.setGravity(2);

   		// Set only after the bitmap and all eight widgets exist.
   		ready = true;
	}

	

	public void onAction()
	{
		if (ready){
			btnFreeplay.onAction();
			btnEndless.onAction();
			scoreEndless.onAction();
			scoreFreeplay.onAction();
			levelMaxFreePlay.onAction();
			levelMaxEndless.onAction();
			scoreMaxFreeplay.onAction();
			scoreMaxEndless.onAction();
		}
	}



	public void onRender(){
		if (ready){
			// The background is drawn at a scaled offset of 10, 24 from the panel origin, before
			// the widgets so they render over it.
			Game.drawBitmap(back.getBitmap(), LayoutUtils.s(10) + (int)x, LayoutUtils.s(24) + (int)y);

			btnFreeplay.onRender();
			btnEndless.onRender();
			scoreEndless.onRender();
			scoreFreeplay.onRender();
			levelMaxFreePlay.onRender();
			levelMaxEndless.onRender();
			scoreMaxFreeplay.onRender();
			scoreMaxEndless.onRender();

		}
	}



	public void onLeave(){
		ready = false;
		// ready is cleared before the bitmap is freed, so onRender stops reading back first.
		back.free();
		System.gc();
	}
}
