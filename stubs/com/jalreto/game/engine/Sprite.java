// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** A bitmap centred on x,y, stretched to w x h, then zoomed and rotated about its centre. */
public class Sprite extends GameObject {
	public float cw, ch;
	private Bitmap bitmap;
	private boolean sized;
	private int alpha = 255;
	private float zoom = 1f;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();

	public Sprite() {
	}

	public void setBitmap(int id) {
		setBitmap(getBitmap(id));
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (!sized && bitmap != null) {
			w = bitmap.getWidth();
			h = bitmap.getHeight();
			cw = w / 2f;
			ch = h / 2f;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setSize(int w, int h) {
		sized = true;
		this.w = w;
		this.h = h;
		cw = w / 2f;
		ch = h / 2f;
	}

	public int getWidth() {
		return w;
	}

	public int getHeight() {
		return h;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getAngle() {
		return (int) angle;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getZoom() {
		return zoom;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setAntiAlias(boolean on) {
		paint.setAntiAlias(on);
		paint.setFilterBitmap(on);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean hit(float px, float py) {
		return Math.abs(px - x) <= w * zoom / 2f && Math.abs(py - y) <= h * zoom / 2f;
	}

	@Override
	public void onRender() {
		int a = alpha < 0 ? 0 : alpha > 255 ? 255 : alpha;
		if (!enabled || !isVisible() || bitmap == null || bitmap.isRecycled() || a == 0)
			return;
		Canvas c = Game.getCanvas();
		paint.setAlpha(a);
		c.save();
		c.translate(x, y);
		c.rotate(angle);
		c.scale(zoom, zoom);
		dst.set(-w / 2f, -h / 2f, w / 2f, h / 2f);
		c.drawBitmap(bitmap, null, dst, paint);
		c.restore();
	}
}
