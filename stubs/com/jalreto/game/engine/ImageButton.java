// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

/** An icon stretched in the box x,y,w,h (top-left); onClick() is true for one frame per tap, as for Button. */
public class ImageButton extends GameObject {
	private int state;
	private Bitmap icon;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();

	public ImageButton() {
		show();
	}

	public boolean onClick() {
		return state == 2;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/** The game never gives an ImageButton text, so these change nothing. */
	public void setTextColor(int color) {
	}

	public void setTextSize(int size) {
	}

	@Override
	public void onAction() {
		state = Button.tap(this, state);
	}

	@Override
	public void onRender() {
		if (isVisible() && icon != null && !icon.isRecycled()) {
			dst.set(x, y, x + w, y + h);
			Game.getCanvas().drawBitmap(icon, null, dst, paint);
		}
	}
}
