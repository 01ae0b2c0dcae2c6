/*
 * Builds and runs a quit confirmation: one background bitmap, a prompt label, yes and no buttons
 * side by side, and an other-games button beneath them. onEnter creates everything and sets ready;
 * onAction and onRender act only while ready is true; onLeave clears the flag and frees the
 * background. setX and setY place children relative to the origin, so they need onEnter to have
 * run.
 */
package com.jalreto.game.FunFair.layouts;

import android.graphics.Color;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.Label;
import com.jalreto.game.engine.tmp.ManagedBitmap;

public abstract class LayoutQuitGame extends GameObject {

	/**
	 * The only ManagedBitmap here; it is drawn directly in onRender and freed in onLeave.
	 */
	public ManagedBitmap BackImgQuit;
	public Label txtQuitTheGame;
	public Button btnYes;
	public Button btnNo;
	public Button btnOtherGames;

	private boolean ready = false;

	public boolean isReady() {
		return ready;
	}

	/**
	 * The background bitmap is not repositioned here because onRender draws it from x and y on
	 * every frame.
	 */
	@Override
	public void setX(float value) {
		super.setX(value);
		txtQuitTheGame.setX(LayoutUtils.s(36) + x);
		btnYes.setX(LayoutUtils.s(36) + x);
		btnNo.setX(LayoutUtils.s(192) + x);
		btnOtherGames.setX(LayoutUtils.s(110) + x);
	}

	@Override
	public void setY(float value) {
		super.setY(value);
		txtQuitTheGame.setY(LayoutUtils.s(36) + y);
		btnYes.setY(LayoutUtils.s(334) + y);
		btnNo.setY(LayoutUtils.s(334) + y);
		btnOtherGames.setY(LayoutUtils.s(370) + y);
	}

	/**
	 * Creates all children afresh, so entering again after onLeave rebuilds the background and
	 * buttons.
	 */
	public void onEnter() {
		BackImgQuit = new ManagedBitmap(190);
		txtQuitTheGame = new Label();
		txtQuitTheGame.setX(LayoutUtils.s(36));
		txtQuitTheGame.setY(LayoutUtils.s(36));
		txtQuitTheGame.setW(LayoutUtils.s(260));
		txtQuitTheGame.setH(LayoutUtils.s(48));
		txtQuitTheGame.setColor(Color.BLACK);
		txtQuitTheGame.setSize(LayoutUtils.s(26));
		txtQuitTheGame.setText(R.string.txtQuitTheGame);
		txtQuitTheGame.setGravity(0);
		// Yes and no share one size and one pair of backgrounds on the row at 334. Yes spans 36 to
		// 128 and no spans 192 to 284.
		btnYes = new Button();
		btnYes.setX(LayoutUtils.s(36));
		btnYes.setY(LayoutUtils.s(334));
		btnYes.setW(LayoutUtils.s(92));
		btnYes.setH(LayoutUtils.s(28));
		btnYes.setTextColor(Color.WHITE);
		btnYes.setTextSize(LayoutUtils.s(20));
		btnYes.setBackgrounds(getBitmap(188), null, getBitmap(189), null);
		btnYes.setNinePatch(false);
		btnYes.setText(R.string.yes);

		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			btnYes.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		btnNo = new Button();
		btnNo.setX(LayoutUtils.s(192));
		btnNo.setY(LayoutUtils.s(334));
		btnNo.setW(LayoutUtils.s(92));
		btnNo.setH(LayoutUtils.s(28));
		btnNo.setTextColor(Color.WHITE);
		btnNo.setTextSize(LayoutUtils.s(20));
		btnNo.setBackgrounds(getBitmap(188), null, getBitmap(189), null);
		btnNo.setNinePatch(false);
		btnNo.setText(R.string.no);

		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			btnNo.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// Other-games sits at x 110, so it spans 110 to 202 and straddles the gap between yes and
		// no. It sits at 370, 8 units below the bottom of the yes and no buttons at 334 plus 28.
		// Its text size of 12 is smaller than the 20 used by yes and no.
		btnOtherGames = new Button();
		btnOtherGames.setX(LayoutUtils.s(110));
		btnOtherGames.setY(LayoutUtils.s(370));
		btnOtherGames.setW(LayoutUtils.s(92));
		btnOtherGames.setH(LayoutUtils.s(28));
		btnOtherGames.setTextColor(Color.WHITE);
		btnOtherGames.setTextSize(LayoutUtils.s(12));
		btnOtherGames.setBackgrounds(getBitmap(188), null, getBitmap(189), null);
		btnOtherGames.setNinePatch(false);
		btnOtherGames.setText(R.string.btnOtherGames);

		if (Game.getParameters().DEFAULT_BUTTON_SOUND != 0)
			btnOtherGames.setSound(Game
					.getSound(Game.getParameters().DEFAULT_BUTTON_SOUND));
		// Set only once every child exists, which unlocks the guarded action and render passes.
		ready = true;
	}

	@Override
	public void onAction() {
		if (ready) {
			txtQuitTheGame.onAction();
			btnYes.onAction();
			btnNo.onAction();
			btnOtherGames.onAction();
		}
	}

	/**
	 * The background is drawn first, 16 units below the origin, and the label and buttons are
	 * drawn after it.
	 */
	@Override
	public void onRender() {
		if (ready) {
			Game.drawBitmap(BackImgQuit.getBitmap(), (int) x
					+ LayoutUtils.s(0), (int) y + LayoutUtils.s(16));
			txtQuitTheGame.onRender();
			btnYes.onRender();
			btnNo.onRender();
			btnOtherGames.onRender();
		}
	}

	/**
	 * Clears ready before freeing BackImgQuit, so onRender stops using the bitmap first. System.gc
	 * only requests a collection.
	 */
	public void onLeave() {
		ready = false;
		BackImgQuit.free();
		System.gc();
	}

}
