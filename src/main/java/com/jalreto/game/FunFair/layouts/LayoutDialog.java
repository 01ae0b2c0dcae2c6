/*
 * Shows a dialog made of a word-wrapped white label and an OK button, placed relative to the
 * layout's x and y. onEnter must run first, because it builds both widgets and sets ready.
 * onAction and onRender only forward to the widgets while ready is set, and onLeave clears it.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;

public abstract class LayoutDialog extends GameObject {

	public Label lblDialog;
	public Button btnOk;
	private boolean ready;

	public boolean isReady(){
		return ready;
	}
	
	/**
	 * setX and setY dereference lblDialog and btnOk, so calling them before onEnter hits null
	 * fields. Their offsets match those in onEnter, so moving the dialog keeps the widgets in
	 * place relative to it.
	 */
	@Override
	public void setX(float value)
	{
		super.setX(value);
		lblDialog.setX(LayoutUtils.s(6) + x);
		btnOk.setX(LayoutUtils.s(98) + x);
	}
	
	@Override
	public void setY(float value)
	{
		super.setY(value);
		lblDialog.setY(LayoutUtils.s(150) + y);
		btnOk.setY(LayoutUtils.s(288) + y);
	}  


	
	public void onEnter(){
		lblDialog = new Label();
		lblDialog.setX(LayoutUtils.s(6));
		lblDialog.setY(LayoutUtils.s(150));
		lblDialog.setW(LayoutUtils.s(300));
		lblDialog.setH(LayoutUtils.s(200));
		lblDialog.setColor(Color.WHITE);
		lblDialog.setSize(LayoutUtils.s(22));
		lblDialog.setText(null);
		lblDialog.setGravity(0);
		lblDialog.setWordWrap(true);
		
		btnOk = new Button();
		btnOk.setX(LayoutUtils.s(98));
		btnOk.setY(LayoutUtils.s(288));
		btnOk.setW(LayoutUtils.s(125));
		btnOk.setH(LayoutUtils.s(33));
		btnOk.setTextColor(Color.WHITE);
		btnOk.setTextSize(LayoutUtils.s(20));
		btnOk.setBackgrounds(getBitmap(12), null, null, null);
		btnOk.setNinePatch(false);
		btnOk.setText(R.string.res_ok);
	    // A sound id of 0 means the button gets no sound, so setSound is skipped.
	    if (Game.getParameters().DEFAULT_BUTTON_SOUND!=0) btnOk.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		
		ready = true;
	}



	public void onAction()
	{
		if (ready){
			lblDialog.onAction();
			btnOk.onAction();
		}
	}



	public void onRender(){
		if (ready){
			lblDialog.onRender();
			btnOk.onRender();
		}
	}



	public void onLeave(){
		ready = false;
		System.gc();
	}
}
