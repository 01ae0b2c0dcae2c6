/*
 * Scrolling list used as a roller. It draws three copies of bitmap 158 behind its rows, starting
 * just above its top edge, and after a tap it scrolls so the tapped row lands at the top.
 */
package com.jalreto.game.FunFair.utils.lists;

import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.ui.UIList;

public final class Roller2 extends UIList implements UIList.OnScrollListener, UIList.OnItemClickListener {
	public Roller2() {
		super();
		setSlideBar(null);
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}

	@Override
	public void onRender() {
		// Ten scaled units above the list's own y, so the backdrop reaches above the first row.
		int OfsY = (int) y - App.scalei(10);

		Game.drawBitmap(Game.getBitmap(158), 10 * Game.getMultiplier(), OfsY);
		Game.drawBitmap(Game.getBitmap(158), 110 * Game.getMultiplier(), OfsY);
		Game.drawBitmap(Game.getBitmap(158), 210 * Game.getMultiplier(), OfsY);

		// The backdrop is drawn first so the rows render on top of it.
		super.onRender();
	}

	@Override
	public void onScrollStateChanged(UIList v, int scrollState) {
	}

	@Override
	public void onItemClick(int index, UIList parent) {
		// This must match RollerAdapterLevel.getItemHeight; e.g. tapping index 3 scrolls to 3 *
		// scalei(65).
		float iHeight = App.scalei(65);
		setScroll(index * iHeight);
	}
}
