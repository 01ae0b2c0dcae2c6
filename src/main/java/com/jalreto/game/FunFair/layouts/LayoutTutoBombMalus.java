/*
 * Shows a one-page tutorial: a fixed word-wrapped message, an icon, an example image and one
 * confirm button, all at scaled offsets from the object's position. onEnter builds the children
 * and sets ready. onAction and onRender forward to the children only while ready holds. onLeave
 * frees the two images.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutTutoBombMalus extends GameObject{
	public Button btnNext;
	public Label contentText;
	public ManagedBitmap contentIcon;
	public ManagedBitmap ImgExample;
	private boolean ready = false;

	public boolean isReady(){
		return ready;
	}
	
	@Override
	public void setX(float x){
		super.setX(x);
		// Needs onEnter to have run; it uses the same offsets as onEnter, so the button and text
		// move with the layout.
		btnNext.setX(LayoutUtils.s(110) + this.x);
		contentText.setX(LayoutUtils.s(30) + this.x);
	}
	
	@Override
	public void setY(float y){
		super.setY(y);
				btnNext.setY(LayoutUtils.s(316) + this.y);
				contentText.setY(LayoutUtils.s(144) + this.y);
	}
	
	public void onEnter(){
		this.btnNext = new Button();
		// An x of 110 plus a width of 92 spans the button from 110 to 202 scaled units.
		this.btnNext.setX(LayoutUtils.s(110));
		this.btnNext.setY(LayoutUtils.s(316));
		this.btnNext.setW(LayoutUtils.s(92));
		this.btnNext.setH(LayoutUtils.s(28));
		this.btnNext.setTextColor(Color.WHITE);
		this.btnNext.setTextSize(LayoutUtils.s(16));
		this.btnNext.setBackgrounds(getBitmap(188),null,getBitmap(189),null);
		this.btnNext.setNinePatch(false);
		this.btnNext.setText(R.string.res_ok);
		// A zero parameter means no sound is attached to the button.
		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0){
			this.btnNext.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		}
		this.contentText = new Label();
		this.contentText.setX(LayoutUtils.s(30));
		this.contentText.setY(LayoutUtils.s(144));
		this.contentText.setW(LayoutUtils.s(257));
		this.contentText.setH(LayoutUtils.s(60));
		this.contentText.setColor(Color.WHITE);
		this.contentText.setSize(LayoutUtils.s(22));
		this.contentText.setText(R.string.tutoBomb);
		this.contentText.setGravity(1);
		this.contentText.setWordWrap(true);
		this.contentIcon = new ManagedBitmap(125);
		this.ImgExample = new ManagedBitmap(193);
		ready = true;
	}
	
	@Override
	public void onAction(){
		if (ready){
			this.btnNext.onAction();
			this.contentText.onAction();
		}
	}
	
	@Override
	public void onRender(){
		if (ready){
			this.btnNext.onRender();
			this.contentText.onRender();
			// The icon and example are placed from x and y at each draw, so setX and setY need not
			// update them.
			Game.drawBitmap(contentIcon.getBitmap(), (int)x + LayoutUtils.s(138), (int)y + LayoutUtils.s(84));
			Game.drawBitmap(ImgExample.getBitmap(), (int)x + LayoutUtils.s(112), (int)y + LayoutUtils.s(201));
		}
	}
	
	public void onLeave(){
		// Reset first so no later frame draws the images after they are freed; onEnter can then
		// rebuild everything.
		ready = false;
		this.contentIcon.free();
		this.ImgExample.free();
		System.gc();
	}
}
