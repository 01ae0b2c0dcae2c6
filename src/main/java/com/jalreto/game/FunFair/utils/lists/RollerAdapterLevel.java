/*
 * Adapter that feeds LevelItem rows to a UIList. It keeps its own list of the items it is given,
 * reports full-width rows of scalei(65) height, and fills RollerItemLevel views with each item and
 * its index.
 */
package com.jalreto.game.FunFair.utils.lists;

import com.jalreto.game.FunFair.items.LevelItem;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.ui.UIList;

import java.util.ArrayList;

public final class RollerAdapterLevel implements UIList.UIAdapter {

	private ArrayList<LevelItem> data = new ArrayList<LevelItem>();

	/**
	 * Copies the elements one by one, so later adds or removes on the caller's list do not reach
	 * this adapter; the LevelItem objects themselves are shared.
	 */
	public RollerAdapterLevel(ArrayList<LevelItem> oData) {
		for (int i = 0; i < oData.size(); i++) {
			data.add(oData.get(i));
		}		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LevelItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getItemWidth(int position) {
		return Game.mBufferWidth;
	}

	@Override
	public int getItemHeight(int position) {
		return App.scalei(65);
	}

	@Override
	public int getMaxHeight() {
		// Sum of all row heights; with 10 levels it is 10 * scalei(65).
		int n = getCount();
		int m = 0;
		for (int i = 0; i < n; i++) {
			m += getItemHeight(i);
		}
		return m;
	}

	@Override
	public GameObject getItemUI(int p, GameObject convertView, UIList parent) {
		// convertView must be a RollerItemLevel or null; when it is null, a new view is built.
		RollerItemLevel item = (RollerItemLevel)convertView;
		if (item == null) {
			item = new RollerItemLevel();
		}
		item.data = this.getItem(p);
		item.pos = p;
		return item;
	}
}
