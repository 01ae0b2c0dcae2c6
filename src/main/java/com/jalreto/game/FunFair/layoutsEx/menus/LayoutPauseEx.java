/*
 * On every ready tick, colours the resume, quit and other-games buttons from their pressed flags,
 * and super.onAction also waits for isReady. Entry, render and leave pass straight to LayoutPause.
 */
package com.jalreto.game.FunFair.layoutsEx.menus;

import android.graphics.Color;

import com.jalreto.game.FunFair.layouts.LayoutPause;

public final class LayoutPauseEx extends LayoutPause {

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void onAction() {
		// Before the layout is ready, neither the base tick nor the colour updates run.
		if(isReady())
		{
		super.onAction();

		if (btnResume.pressed)
			btnResume.setTextColor(Color.parseColor("#922e9b"));
		else
			btnResume.setTextColor(0xFF000D9C);
		
		if (btnQuit.pressed)
			btnQuit.setTextColor(Color.parseColor("#922e9b"));
		else
			btnQuit.setTextColor(0xFF000D9C);
		
		if (btnOtherGames.pressed)
			btnOtherGames.setTextColor(Color.parseColor("#922e9b"));
		else
			btnOtherGames.setTextColor(0xFF000D9C);

		}
	}

	@Override
	public void onRender() {
		super.onRender();
	}

	@Override
	public void onLeave() {

		super.onLeave();
	}

}
