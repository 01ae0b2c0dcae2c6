/*
 * Builds and draws a tutorial panel that shows bonus names and help text over several bitmaps,
 * with one button at the bottom. onEnter loads four bitmaps, creates the button and six labels,
 * and sets ready last. setX and setY move those children, so they depend on onEnter having run.
 * While ready, onAction forwards to the button and labels, and onRender paints the frame, the
 * images and the children in a fixed order. onLeave clears ready and frees all four bitmaps.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutTuto extends GameObject
{
	public ManagedBitmap cadre;
	public ManagedBitmap contentBas;
	public com.jalreto.game.engine.Button BtnNext;
	public ManagedBitmap contentHautLeft;
	public ManagedBitmap contentHautRight;
	public com.jalreto.game.engine.Label LabelBonus;
	public com.jalreto.game.engine.Label LabelHelp;
	public com.jalreto.game.engine.Label bomb;
	public com.jalreto.game.engine.Label colorbomb;
	public com.jalreto.game.engine.Label crossbomb;
	public com.jalreto.game.engine.Label coloredcrossbomb;
	private boolean ready;
	public boolean isReady() {return this.ready;}

	@Override
	public void setX (float v)
	{
		super.setX(v);

		// Places each button at the same relative position
		BtnNext.setX(x + LayoutUtils.s(115));
		LabelBonus.setX(x + LayoutUtils.s(116));
		LabelHelp.setX(x + LayoutUtils.s(24));
		// bomb and colorbomb share y 71 and form one row: bomb starts at 44 and ends at 128 with
		// its 84 width, and colorbomb starts at 176 and ends at 284 with its 108 width.
		bomb.setX(x + LayoutUtils.s(44));
		colorbomb.setX(x + LayoutUtils.s(176));
		crossbomb.setX(x + LayoutUtils.s(132));
		coloredcrossbomb.setX(x + LayoutUtils.s(20));
	}

	@Override
	public void setY (float v)
	{
		super.setY(v);

		// Places each button at the same relative position
		BtnNext.setY(y + LayoutUtils.s(374));
		LabelBonus.setY(y + LayoutUtils.s(35));
		LabelHelp.setY(y + LayoutUtils.s(324));
		bomb.setY(y + LayoutUtils.s(71));
		colorbomb.setY(y + LayoutUtils.s(71));
		crossbomb.setY(y + LayoutUtils.s(216));
		coloredcrossbomb.setY(y + LayoutUtils.s(167));
	}

	public void onEnter()
	{
		cadre = new ManagedBitmap(R.raw.z_bluecadre);
		contentBas = new ManagedBitmap(R.raw.z_twobonus);
			// The button is the only child with backgrounds and an optional click sound; it is
			// sized 92 by 28 and placed near the bottom at y 374.
			BtnNext = new com.jalreto.game.engine.Button();
			BtnNext.setX(LayoutUtils.s(115));
			BtnNext.setY(LayoutUtils.s(374));
			BtnNext.setW(LayoutUtils.s(92));
			BtnNext.setH(LayoutUtils.s(28));
			BtnNext.setTextColor(Color.WHITE);
			BtnNext.setTextSize(LayoutUtils.s(16));
			BtnNext.setBackgrounds(
				getBitmap(R.raw.z_greenbno),
				null,
				getBitmap(R.raw.z_greenbyes),
				null
			);
			BtnNext.setNinePatch(false);
			BtnNext.setText(R.string.res_ok);
			if (Game.getParameters().DEFAULT_BUTTON_SOUND!=0 ) BtnNext.setSound(Game.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// These two images are drawn side by side at y 102, at x 38 and 172 from the panel origin.
		contentHautLeft = new ManagedBitmap(R.raw.z_score);
		contentHautRight = new ManagedBitmap(R.raw.z_times);
			LabelBonus = new com.jalreto.game.engine.Label();
			LabelBonus.setX(LayoutUtils.s(116));
			LabelBonus.setY(LayoutUtils.s(35));
			LabelBonus.setW(LayoutUtils.s(72));
			LabelBonus.setH(LayoutUtils.s(24));
			// 0xFFA02BD8 and the other label colours are fully opaque ARGB values.
			LabelBonus.setColor(0xFFA02BD8);
			LabelBonus.setSize(LayoutUtils.s(24));
			LabelBonus.setText(R.string.bonus);
			LabelBonus.setGravity(android.view.Gravity.NO_GRAVITY);
			LabelHelp = new com.jalreto.game.engine.Label();
			LabelHelp.setX(LayoutUtils.s(24));
			LabelHelp.setY(LayoutUtils.s(324));
			LabelHelp.setW(LayoutUtils.s(264));
			LabelHelp.setH(LayoutUtils.s(84));
			LabelHelp.setColor(0xFF2E4FFF);
			LabelHelp.setSize(LayoutUtils.s(18));
			LabelHelp.setText(R.string.tutoDoubleTap);
			LabelHelp.setGravity(android.view.Gravity.NO_GRAVITY);
			// Word wrap is turned on only for LabelHelp and crossbomb, the two labels tall enough
			// for several lines (84 and 108 high, against 24 for the others).
			LabelHelp.setWordWrap(true);
			bomb = new com.jalreto.game.engine.Label();
			bomb.setX(LayoutUtils.s(44));
			bomb.setY(LayoutUtils.s(71));
			bomb.setW(LayoutUtils.s(84));
			bomb.setH(LayoutUtils.s(24));
			bomb.setColor(0xFF000D9C);
			bomb.setSize(LayoutUtils.s(20));
			bomb.setText(R.string.bonusBomb);
			bomb.setGravity(android.view.Gravity.NO_GRAVITY);
			colorbomb = new com.jalreto.game.engine.Label();
			colorbomb.setX(LayoutUtils.s(176));
			colorbomb.setY(LayoutUtils.s(71));
			colorbomb.setW(LayoutUtils.s(108));
			colorbomb.setH(LayoutUtils.s(24));
			colorbomb.setColor(0xFF000D9C);
			colorbomb.setSize(LayoutUtils.s(20));
			colorbomb.setText(R.string.bonusColor);
			colorbomb.setGravity(android.view.Gravity.NO_GRAVITY);
			crossbomb = new com.jalreto.game.engine.Label();
			crossbomb.setX(LayoutUtils.s(132));
			crossbomb.setY(LayoutUtils.s(216));
			crossbomb.setW(LayoutUtils.s(144));
			crossbomb.setH(LayoutUtils.s(108));
			crossbomb.setColor(0xFF2E4FFF);
			crossbomb.setSize(LayoutUtils.s(16));
			crossbomb.setText(R.string.bonusCross2);
			crossbomb.setGravity(android.view.Gravity.NO_GRAVITY);
			crossbomb.setWordWrap(true);
			coloredcrossbomb = new com.jalreto.game.engine.Label();
			coloredcrossbomb.setX(LayoutUtils.s(20));
			coloredcrossbomb.setY(LayoutUtils.s(167));
			coloredcrossbomb.setW(LayoutUtils.s(276));
			coloredcrossbomb.setH(LayoutUtils.s(24));
			coloredcrossbomb.setColor(0xFF000D9C);
			coloredcrossbomb.setSize(LayoutUtils.s(20));
			coloredcrossbomb.setText(R.string.bonusCross);
			coloredcrossbomb.setGravity(android.view.Gravity.NO_GRAVITY);
			// Set after every child exists, so onAction and onRender never run over a partly built
			// panel.
			ready = true;
	}

	@Override
	public void onAction()
	{
		if (!ready) return;
		BtnNext.onAction();
		LabelBonus.onAction();
		LabelHelp.onAction();
		bomb.onAction();
		colorbomb.onAction();
		crossbomb.onAction();
		coloredcrossbomb.onAction();
	}

	@Override
	public void onRender()
	{
		if (!ready) return;
		 // Paint order decides what overlaps. The frame goes first, then the lower image at (48,
		 // 200), then the button, then the two upper images at y 102. The labels come last so
		 // their text lies over the images.
		 Game.drawBitmap(cadre.getBitmap(), LayoutUtils.s(10) + (int)x, LayoutUtils.s(24) + (int)y);
		 Game.drawBitmap(contentBas.getBitmap(), LayoutUtils.s(48) + (int)x, LayoutUtils.s(200) + (int)y);
		BtnNext.onRender();
		Game.drawBitmap(contentHautLeft.getBitmap(), LayoutUtils.s(38) + (int)x, LayoutUtils.s(102) + (int)y);
		 Game.drawBitmap(contentHautRight.getBitmap(), LayoutUtils.s(172) + (int)x, LayoutUtils.s(102) + (int)y);
		LabelBonus.onRender();
		LabelHelp.onRender();
		bomb.onRender();
		colorbomb.onRender();
		crossbomb.onRender();
		coloredcrossbomb.onRender();
	}

	public void onLeave()
	{
		// Clearing ready first makes onRender return before it touches the four freed bitmaps; the
		// button and labels stay referenced.
		ready = false;
		cadre.free();
		contentBas.free();
		contentHautLeft.free();
		contentHautRight.free();
		System.gc();
	}
}
