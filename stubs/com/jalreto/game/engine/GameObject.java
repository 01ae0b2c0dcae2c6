// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.graphics.Bitmap;

/** Base of everything the game moves and draws. Hidden until show() unless a subclass says otherwise. */
public abstract class GameObject {
	public float x, y;
	public int w, h;
	public float angle;
	public boolean enabled = true;
	public boolean selected;
	private boolean visible;

	public GameObject() {
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void onAction() {
	}

	public void onRender() {
	}

	public void onReset() {
	}

	/** Shows the object and enables it again (a board piece refilled by its onReset comes back this way). */
	public void show() {
		visible = true;
		enabled = true;
	}

	public void hide() {
		visible = false;
	}

	public boolean isVisible() {
		return visible;
	}

	protected Bitmap getBitmap(int id) {
		return Game.getBitmap(id);
	}
}
