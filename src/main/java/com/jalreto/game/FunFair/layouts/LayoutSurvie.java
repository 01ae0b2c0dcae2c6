/*
 * Builds and draws a difficulty choice panel: three buttons stacked in a column, each with a score
 * label beneath it, over a frame bitmap. onEnter creates every child and then sets ready. setX and
 * setY reach into those children, so they need onEnter to have run first. While ready, onAction
 * forwards to each child and onRender draws the frame and then the children; onLeave clears ready
 * and frees the frame bitmap.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutSurvie extends GameObject
{
	public ManagedBitmap cadre;
	public com.jalreto.game.engine.Button btnEasy;
	public com.jalreto.game.engine.Button btnMedium;
	public com.jalreto.game.engine.Button btnHard;
	public com.jalreto.game.engine.Label easyScore;
	public com.jalreto.game.engine.Label mediumScore;
	public com.jalreto.game.engine.Label hardScore;
	private boolean ready;
	public boolean isReady() {return this.ready;}

	@Override
	public void setX (float v)
	{
		super.setX(v);

		// Places each button at the same relative position
		btnEasy.setX(x + LayoutUtils.s(72));
		btnMedium.setX(x + LayoutUtils.s(72));
		btnHard.setX(x + LayoutUtils.s(72));
		easyScore.setX(x + LayoutUtils.s(84));
		mediumScore.setX(x + LayoutUtils.s(84));
		hardScore.setX(x + LayoutUtils.s(84));
	}

	@Override
	public void setY (float v)
	{
		super.setY(v);

		// Places each button at the same relative position
		btnEasy.setY(y + LayoutUtils.s(81));
		btnMedium.setY(y + LayoutUtils.s(189));
		btnHard.setY(y + LayoutUtils.s(297));
		easyScore.setY(y + LayoutUtils.s(141));
		mediumScore.setY(y + LayoutUtils.s(249));
		hardScore.setY(y + LayoutUtils.s(357));
	}

	public void onEnter()
	{
		// The frame is the only ManagedBitmap here and the only resource that onLeave frees.
		cadre = new ManagedBitmap(R.raw.z_bluecadre);
			btnEasy = new com.jalreto.game.engine.Button();
			// These positions do not include the panel's x and y until setX or setY runs.
			btnEasy.setX(LayoutUtils.s(72));
			btnEasy.setY(LayoutUtils.s(81));
			btnEasy.setW(LayoutUtils.s(177));
			btnEasy.setH(LayoutUtils.s(64));
			btnEasy.setTextColor(Color.WHITE);
			btnEasy.setTextSize(LayoutUtils.s(20));
			btnEasy.setBackgrounds(
				getBitmap(R.raw.boutonwhite),
				null,
				getBitmap(R.raw.boutonyellow),
				null
			);
			btnEasy.setNinePatch(false);
			btnEasy.setText(R.string.easy);
			// No click sound is attached when DEFAULT_BUTTON_SOUND is 0.
			if (Game.getParameters().DEFAULT_BUTTON_SOUND!=0 ) btnEasy.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
			btnMedium = new com.jalreto.game.engine.Button();
			btnMedium.setX(LayoutUtils.s(72));
			btnMedium.setY(LayoutUtils.s(189));
			btnMedium.setW(LayoutUtils.s(177));
			btnMedium.setH(LayoutUtils.s(64));
			btnMedium.setTextColor(Color.WHITE);
			btnMedium.setTextSize(LayoutUtils.s(20));
			btnMedium.setBackgrounds(
				getBitmap(R.raw.boutonwhite),
				null,
				getBitmap(R.raw.boutonyellow),
				null
			);
			btnMedium.setNinePatch(false);
			btnMedium.setText(R.string.medium);
			if (Game.getParameters().DEFAULT_BUTTON_SOUND!=0 ) btnMedium.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
			btnHard = new com.jalreto.game.engine.Button();
			btnHard.setX(LayoutUtils.s(72));
			btnHard.setY(LayoutUtils.s(297));
			btnHard.setW(LayoutUtils.s(177));
			btnHard.setH(LayoutUtils.s(64));
			btnHard.setTextColor(Color.WHITE);
			btnHard.setTextSize(LayoutUtils.s(20));
			btnHard.setBackgrounds(
				getBitmap(R.raw.boutonwhite),
				null,
				getBitmap(R.raw.boutonyellow),
				null
			);
			btnHard.setNinePatch(false);
			btnHard.setText(R.string.hard);
			if (Game.getParameters().DEFAULT_BUTTON_SOUND!=0 ) btnHard.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
			easyScore = new com.jalreto.game.engine.Label();
			easyScore.setX(LayoutUtils.s(84));
			easyScore.setY(LayoutUtils.s(141));
			easyScore.setW(LayoutUtils.s(96));
			easyScore.setH(LayoutUtils.s(20));
			easyScore.setColor(0xFF000D9C);
			easyScore.setSize(LayoutUtils.s(16));
			// All three labels start with the same R.string.score text.
			easyScore.setText(R.string.score);
			easyScore.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			mediumScore = new com.jalreto.game.engine.Label();
			mediumScore.setX(LayoutUtils.s(84));
			mediumScore.setY(LayoutUtils.s(249));
			mediumScore.setW(LayoutUtils.s(96));
			mediumScore.setH(LayoutUtils.s(20));
			mediumScore.setColor(0xFF000D9C);
			mediumScore.setSize(LayoutUtils.s(16));
			mediumScore.setText(R.string.score);
			mediumScore.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			hardScore = new com.jalreto.game.engine.Label();
			hardScore.setX(LayoutUtils.s(84));
			hardScore.setY(LayoutUtils.s(357));
			hardScore.setW(LayoutUtils.s(96));
			hardScore.setH(LayoutUtils.s(20));
			hardScore.setColor(0xFF000D9C);
			hardScore.setSize(LayoutUtils.s(16));
			hardScore.setText(R.string.score);
			hardScore.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			ready = true;
	}

	@Override
	public void onAction()
	{
		// Returns early before onEnter has run or after onLeave, when the child fields may be null
		// or stale.
		if (!ready) return;
		btnEasy.onAction();
		btnMedium.onAction();
		btnHard.onAction();
		easyScore.onAction();
		mediumScore.onAction();
		hardScore.onAction();
	}

	@Override
	public void onRender()
	{
		if (!ready) return;
		// The frame is drawn first, at (10, 24) from the panel origin, so the buttons and labels
		// render above it.
		Game.drawBitmap(cadre.getBitmap(), LayoutUtils.s(10) + (int)x, LayoutUtils.s(24) + (int)y);
		btnEasy.onRender();
		btnMedium.onRender();
		btnHard.onRender();
		easyScore.onRender();
		mediumScore.onRender();
		hardScore.onRender();
	}

	public void onLeave()
	{
		// ready is cleared first, so later onAction and onRender calls return without touching the
		// freed frame; the buttons and labels stay referenced.
		ready = false;
		cadre.free();
		System.gc();
	}
}
