// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine.menus;

import android.view.Menu;

/** Wraps the activity's options Menu. */
public class MenuEx {
	private final Menu menu;

	public MenuEx(Menu menu) {
		this.menu = menu;
	}

	public MenuItemEx add(int groupId, int itemId, int order, String title) {
		return new MenuItemEx(menu.add(groupId, itemId, order, title));
	}

	public MenuItemEx add(int groupId, int itemId, int order, int titleRes) {
		return new MenuItemEx(menu.add(groupId, itemId, order, titleRes));
	}
}
