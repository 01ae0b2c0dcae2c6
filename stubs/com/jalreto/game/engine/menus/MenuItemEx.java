// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine.menus;

import android.view.MenuItem;

/** Wraps an options MenuItem. */
public class MenuItemEx {
	private final MenuItem item;

	public MenuItemEx(MenuItem item) {
		this.item = item;
	}

	public MenuItemEx setIcon(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	public int getItemId() {
		return item.getItemId();
	}
}
