// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine.ui;

import android.graphics.Canvas;

import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;
import com.jalreto.game.engine.TouchScreen;

import java.util.ArrayList;

/**
 * Vertical list in the box x,y,w,h (top-left), rows from a UIAdapter. Dragging scrolls, a release
 * flings (the speed is multiplied by the friction every frame), a tap calls the click listener.
 * Rows of getItemWidth are centred horizontally on the box; the pressed row is "selected".
 */
public class UIList extends GameObject {
	public interface OnItemClickListener {
		void onItemClick(int index, UIList parent);
	}

	public interface OnScrollListener {
		void onScrollStateChanged(UIList v, int scrollState);
	}

	public interface UIAdapter {
		int getCount();

		Object getItem(int position);

		long getItemId(int position);

		int getItemWidth(int position);

		int getItemHeight(int position);

		int getMaxHeight();

		GameObject getItemUI(int p, GameObject convertView, UIList parent);
	}

	// Scroll states, as Android's AbsListView.OnScrollListener.
	private static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_TOUCH_SCROLL = 1, SCROLL_STATE_FLING = 2;

	private UIAdapter adapter;
	private OnItemClickListener clickListener;
	private OnScrollListener scrollListener;
	private final ArrayList<GameObject> rows = new ArrayList<GameObject>();
	private float friction = 0.95f, scroll, speed, downY, lastY;
	private int units = 10, state, pressedRow = -1;
	private boolean tracking, moved;

	public UIList() {
		show();
	}

	/** No scroll bar is drawn. */
	public void setSlideBar(Object slideBar) {
	}

	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		clickListener = l;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	/** Finger travel, in px, beyond which a touch is a drag and no longer a tap. */
	public void setUnits(int units) {
		this.units = units;
	}

	public void setWidth(int w) {
		setW(w);
	}

	public void setHeight(int h) {
		setH(h);
	}

	public int getHeight() {
		return h;
	}

	public void setList(UIAdapter adapter) {
		this.adapter = adapter;
		rows.clear();
		setScroll(scroll);
	}

	public UIAdapter getList() {
		return adapter;
	}

	/** Scrolls so that row index is at the top, as far as the list allows. */
	public void setPosition(int index, boolean animate) {
		float top = 0;
		for (int p = 0; adapter != null && p < index && p < adapter.getCount(); p++)
			top += adapter.getItemHeight(p);
		setScroll(top);
	}

	public void setScroll(float px) {
		speed = 0;
		scroll = clamp(px);
	}

	@Override
	public void onAction() {
		if (!enabled || adapter == null)
			return;
		float tx = TouchScreen.x, ty = TouchScreen.y;
		if (TouchScreen.eventDown && tx >= x && tx < x + w && ty >= y && ty < y + h) {
			tracking = true;
			moved = false;
			downY = lastY = ty;
			speed = 0;
			pressedRow = rowAt(ty);
		}
		if (tracking) {
			float dy = ty - lastY;
			lastY = ty;
			if (!moved && Math.abs(ty - downY) > units) {
				moved = true;
				pressedRow = -1;
				setState(SCROLL_STATE_TOUCH_SCROLL);
			}
			if (moved) {
				scroll = clamp(scroll - dy);
				speed = -dy;
			}
			if (TouchScreen.eventUp || !TouchScreen.down) {
				tracking = false;
				pressedRow = -1;
				if (!moved) {
					int row = rowAt(ty);
					if (TouchScreen.eventUp && row >= 0 && row == rowAt(downY) && clickListener != null)
						clickListener.onItemClick(row, this);
				} else if (Math.abs(speed) >= 1f)
					setState(SCROLL_STATE_FLING);
				else
					setState(SCROLL_STATE_IDLE);
			}
		} else if (state == SCROLL_STATE_FLING) {
			float s = clamp(scroll + speed);
			speed = s == scroll + speed ? speed * friction : 0;
			scroll = s;
			if (Math.abs(speed) < 0.5f) {
				speed = 0;
				setState(SCROLL_STATE_IDLE);
			}
		}
	}

	@Override
	public void onRender() {
		if (!enabled || !isVisible() || adapter == null)
			return;
		Canvas c = Game.getCanvas();
		c.save();
		c.clipRect(x, y, x + w, y + h);
		float top = y - scroll;
		for (int p = 0, k = 0, n = adapter.getCount(); p < n && top < y + h; p++) {
			int rh = adapter.getItemHeight(p);
			if (top + rh > y) {
				GameObject row = adapter.getItemUI(p, k < rows.size() ? rows.get(k) : null, this);
				if (k < rows.size())
					rows.set(k, row);
				else
					rows.add(row);
				k++;
				int rw = adapter.getItemWidth(p);
				row.setX(x + (w - rw) / 2);
				row.setY(top);
				row.setW(rw);
				row.setH(rh);
				row.selected = p == pressedRow;
				row.onRender();
			}
			top += rh;
		}
		c.restore();
	}

	// Row index under buffer y py, or -1.
	private int rowAt(float py) {
		if (py < y || py >= y + h)
			return -1;
		float top = y - scroll;
		for (int p = 0, n = adapter.getCount(); p < n; p++) {
			top += adapter.getItemHeight(p);
			if (py < top)
				return p;
		}
		return -1;
	}

	private float clamp(float s) {
		float max = adapter == null ? 0 : Math.max(0, adapter.getMaxHeight() - h);
		return s < 0 ? 0 : s > max ? max : s;
	}

	private void setState(int s) {
		if (s != state) {
			state = s;
			if (scrollListener != null)
				scrollListener.onScrollStateChanged(this, s);
		}
	}
}
