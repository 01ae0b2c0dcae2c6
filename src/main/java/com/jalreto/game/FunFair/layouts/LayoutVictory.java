/*
 * Draws a victory screen from background, curtain, bottom and top images plus three buttons for
 * rating, a title and moving on. onEnter creates the images and buttons and sets ready. Only then
 * do onAction and onRender forward to the buttons. setX and setY keep the buttons at their offsets
 * from the layout, and onLeave clears the flag and frees the four images.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutVictory extends GameObject{

	public ManagedBitmap imgBg;
	public ManagedBitmap imgCurtain;
	public ManagedBitmap imgBottom;
	public Button imgBtnRate;
	public Button imgBtnNext;
	public ManagedBitmap imgTop;
	public Button imgTitle;
	private boolean ready = false;

	public boolean isReady(){
		return ready;
	}
	
	@Override
	public void setX(float x){
		super.setX(x);
		// Requires onEnter first, as the buttons are created there; the offsets match those in
		// onEnter.
		imgBtnRate.setX(LayoutUtils.s(24) + this.x);
				imgTitle.setX(LayoutUtils.s(84) + this.x);
				imgBtnNext.setX(LayoutUtils.s(24) + this.x);
	}
	
	@Override
	public void setY(float y){
		super.setY(y);
				imgBtnRate.setY(LayoutUtils.s(178) + this.y);
				imgTitle.setY(LayoutUtils.s(24) + this.y);
				imgBtnNext.setY(LayoutUtils.s(94) + this.y);
	}
	
	public void onEnter(){
		this.imgBg = new ManagedBitmap(15);
		this.imgCurtain = new ManagedBitmap(0);
		this.imgBottom = new ManagedBitmap(24);
		this.imgBtnRate = new Button();
		this.imgBtnRate.setX(LayoutUtils.s(24));
		this.imgBtnRate.setY(LayoutUtils.s(178));
		this.imgBtnRate.setW(LayoutUtils.s(275));
		this.imgBtnRate.setH(LayoutUtils.s(95));
		// An opaque ARGB literal, shared with the next-zone button.
		this.imgBtnRate.setTextColor(0xff000d9c);
		this.imgBtnRate.setTextSize(LayoutUtils.s(26));
		this.imgBtnRate.setBackgrounds(getBitmap(16),null,getBitmap(17),null);
		this.imgBtnRate.setNinePatch(false);
		this.imgBtnRate.setText(R.string.btnRate);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0){
			this.imgBtnRate.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		}
		this.imgTop = new ManagedBitmap(25);
		this.imgTitle = new Button();
		this.imgTitle.setX(LayoutUtils.s(84));
		this.imgTitle.setY(LayoutUtils.s(24));
		this.imgTitle.setW(LayoutUtils.s(146));
		this.imgTitle.setH(LayoutUtils.s(39));
		this.imgTitle.setTextColor(Color.WHITE);
		this.imgTitle.setTextSize(LayoutUtils.s(20));
		// Only the first of the four background slots is filled, while the other two buttons also
		// fill the third.
		this.imgTitle.setBackgrounds(getBitmap(2),null,null,null);
		this.imgTitle.setNinePatch(false);
		this.imgTitle.setText(R.string.btnVictory);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0){
			this.imgTitle.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		}
		this.imgBtnNext = new Button();
		// Same x and width as the rate button but at y 94, so it spans 94 to 189 scaled units and
		// reaches 11 units into the rate button, which starts at 178.
		this.imgBtnNext.setX(LayoutUtils.s(24));
		this.imgBtnNext.setY(LayoutUtils.s(94));
		this.imgBtnNext.setW(LayoutUtils.s(275));
		this.imgBtnNext.setH(LayoutUtils.s(95));
		this.imgBtnNext.setTextColor(0xff000d9c);
		this.imgBtnNext.setTextSize(LayoutUtils.s(26));
		this.imgBtnNext.setBackgrounds(getBitmap(16),null,getBitmap(17),null);
		this.imgBtnNext.setNinePatch(false);
		this.imgBtnNext.setText(R.string.btnNextZone);
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0){
			this.imgBtnNext.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		}
		ready = true;
	}
	
	@Override
	public void onAction(){
		if (ready){
			this.imgBtnRate.onAction();
			this.imgTitle.onAction();
			this.imgBtnNext.onAction();
		}
	}
	
	@Override
	public void onRender(){
		if (ready){
			Game.drawBitmap(imgBg.getBitmap(), (int)x, (int)y);
			// A -57 offset starts the curtain above the layout's top edge; with a multiplier of 2
			// it is drawn at y minus 114.
			Game.drawBitmap(imgCurtain.getBitmap(), (int)x + LayoutUtils.s(0), (int)y + LayoutUtils.s(-57));
			Game.drawBitmap(this.imgBottom.getBitmap(), (int)x + LayoutUtils.s(0), (int)y + LayoutUtils.s(424));
			this.imgBtnRate.onRender();
			// The top image is drawn at the layout origin, after the rate button but before the
			// title and the next-zone button.
			Game.drawBitmap(this.imgTop.getBitmap(), (int)x, (int)y);
			this.imgTitle.onRender();
			this.imgBtnNext.onRender();
		}
	}
	
	public void onLeave(){
		// Cleared before the frees, so onRender skips the released images.
		ready = false;
		this.imgBg.free();
		this.imgCurtain.free();
		this.imgBottom.free();
		this.imgTop.free();
		// Requests a collection of the freed images; the runtime may ignore it.
		System.gc();
	}
}
