/*
 * Builds and draws a tutorial screen of several bitmaps, a word-wrapped label and two buttons,
 * each at a fixed scaled offset from the object's position. onEnter must run first: it creates
 * every child and bitmap and then raises the ready flag. Until then, onAction and onRender do
 * nothing. setX and setY move the label and buttons with the layout, while the bitmaps are placed
 * from x and y at draw time. onLeave lowers the flag and frees the bitmaps.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutTuto2 extends GameObject{
	public ManagedBitmap back;
	public ManagedBitmap arrow;
	public ManagedBitmap arrow2;
	public Label         content;
	public ManagedBitmap example;
	public Button        BtnNext;
	public Button        BtnReplay;
	public ManagedBitmap bar;
	/**
	 * Guards onAction and onRender; it is true only from the end of onEnter until the start of
	 * onLeave.
	 */
	private boolean ready = false;

	public boolean isReady(){
		return ready;
	}
	
	@Override
	public void setX(float x){
		// Uses the child fields, so this must not run before onEnter; the offsets repeat those in
		// onEnter, keeping each child at the same place relative to the layout.
		super.setX(x);
		content.setX(LayoutUtils.s(108) + this.x);
		BtnNext.setX(LayoutUtils.s(223) + this.x);
		// With a multiplier of 1.5, s(7) gives 10 (10.5 truncated), so the replay button sits 10
		// pixels right of x.
		BtnReplay.setX(LayoutUtils.s(7) + this.x);
	}
	
	@Override
	public void setY(float y){
		super.setY(y);
				content.setY(LayoutUtils.s(264) + this.y);
				BtnNext.setY(LayoutUtils.s(374) + this.y);
				BtnReplay.setY(LayoutUtils.s(374) + this.y);
	}
	
	/**
	 * Children are placed from origin zero here; a later setX or setY call adds the layout's own
	 * offset.
	 */
	public void onEnter(){
		this.back = new ManagedBitmap(259);
		this.content = new Label();
		this.content.setX(LayoutUtils.s(108));
		this.content.setY(LayoutUtils.s(264));
		this.content.setW(LayoutUtils.s(192));
		this.content.setH(LayoutUtils.s(96));
		this.content.setColor(Color.WHITE);
		this.content.setSize(LayoutUtils.s(24));
		this.content.setText(null);
		this.content.setGravity(1);
		this.content.setWordWrap(true);
		this.BtnNext = new Button();
		this.BtnNext.setX(LayoutUtils.s(223));
		this.BtnNext.setY(LayoutUtils.s(374));
		this.BtnNext.setW(LayoutUtils.s(92));
		this.BtnNext.setH(LayoutUtils.s(28));
		this.BtnNext.setTextColor(Color.WHITE);
		this.BtnNext.setTextSize(LayoutUtils.s(16));
		this.BtnNext.setBackgrounds(getBitmap(188),null,getBitmap(189),null);
		this.BtnNext.setNinePatch(false);
		this.BtnNext.setText(R.string.res_ok);
		// A zero sound parameter leaves the button silent; any other value is looked up through
		// Game.getSound.
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0){
			this.BtnNext.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		}
		this.BtnReplay = new Button();
		this.BtnReplay.setX(LayoutUtils.s(7));
		this.BtnReplay.setY(LayoutUtils.s(374));
		this.BtnReplay.setW(LayoutUtils.s(92));
		this.BtnReplay.setH(LayoutUtils.s(28));
		this.BtnReplay.setTextColor(Color.WHITE);
		this.BtnReplay.setTextSize(LayoutUtils.s(16));
		this.BtnReplay.setBackgrounds(getBitmap(188),null,getBitmap(189),null);
		this.BtnReplay.setNinePatch(false);
		this.BtnReplay.setText(R.string.replay);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0){
			this.BtnReplay.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		}
		this.example = new ManagedBitmap(251);
		this.bar = new ManagedBitmap(261);
		this.arrow = new ManagedBitmap(187);
		// Two separate instances of the same image, so each is drawn at its own spot and freed on
		// its own.
		this.arrow2 = new ManagedBitmap(187);
		ready = true;
	}
	
	@Override
	public void onAction(){
		if (ready){
			this.content.onAction();
			this.BtnNext.onAction();
			this.BtnReplay.onAction();
		}
	}
	
	@Override
	public void onRender(){
		if (ready){
			// Bitmaps are positioned from x and y on every frame, so they follow moves without
			// setX or setY touching them.
			Game.drawBitmap(back.getBitmap(), (int)x + LayoutUtils.s(140), (int)y + LayoutUtils.s(22));
			this.content.onRender();
			this.BtnNext.onRender();
			this.BtnReplay.onRender();
			Game.drawBitmap(example.getBitmap(), (int)x + LayoutUtils.s(0), (int)y + LayoutUtils.s(84));
			Game.drawBitmap(bar.getBitmap(), (int)x + LayoutUtils.s(2), (int)y + LayoutUtils.s(40));
			Game.drawBitmap(arrow.getBitmap(), (int)x + LayoutUtils.s(180), (int)y + LayoutUtils.s(48));
			Game.drawBitmap(arrow2.getBitmap(), (int)x + LayoutUtils.s(132), (int)y + LayoutUtils.s(72));
		}
	}
	
	public void onLeave(){
		// Cleared before freeing, so a later onAction or onRender call skips the released bitmaps.
		ready = false;
		this.back.free();
		this.example.free();
		this.bar.free();
		this.arrow.free();
		this.arrow2.free();
		// Only a hint for the runtime to reclaim the freed memory now.
		System.gc();
	}
}
