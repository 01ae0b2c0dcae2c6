// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Box x,y,w,h (top-left) with a stretched background and centred text. onAction() sets pressed
 * while a finger that went down inside is still inside, and onClick for one frame when it lifts
 * inside.
 */
public class Button extends GameObject {
	public boolean onClick;
	public boolean pressed;
	private int state;
	private Bitmap normal, pressedBg, disabled;
	private String text;
	private Sound sound;
	private final Paint textPaint = Label.createLabelPaint(new Paint().getTextSize(), 0xFF000000, false, false, false);
	private final Paint bgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();

	public Button() {
		textPaint.setTypeface(Label.defaultTypeface());
		show();
	}

	/** Focused is not used (no focus on a touch screen). */
	public void setBackgrounds(Bitmap normal, Bitmap focused, Bitmap pressed, Bitmap disabled) {
		this.normal = normal;
		this.pressedBg = pressed;
		this.disabled = disabled;
	}

	/** Backgrounds are always plainly stretched. */
	public void setNinePatch(boolean ninePatch) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setText(int resId) {
		text = Game.getResString(resId);
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
	}

	public void setTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
	}

	public void setSound(Sound sound) {
		this.sound = sound;
	}

	@Override
	public void onAction() {
		state = tap(this, state);
		onClick = state == 2;
		pressed = state == 1 && TouchScreen.down && inside(this);
		if (onClick && sound != null)
			sound.play();
	}

	@Override
	public void onRender() {
		if (!isVisible())
			return;
		Bitmap b = !enabled && disabled != null ? disabled : pressed && pressedBg != null ? pressedBg : normal;
		if (b != null && !b.isRecycled()) {
			dst.set(x, y, x + w, y + h);
			Game.getCanvas().drawBitmap(b, null, dst, bgPaint);
		}
		Label.drawText(text, x, y, w, h, textPaint, 1, false);
	}

	static boolean inside(GameObject o) {
		return TouchScreen.x >= o.x && TouchScreen.x < o.x + o.w && TouchScreen.y >= o.y && TouchScreen.y < o.y + o.h;
	}

	/**
	 * Tap tracking shared with ImageButton: 0 idle, 1 finger went down inside and is held,
	 * 2 it lifted inside this frame (a click).
	 */
	static int tap(GameObject o, int state) {
		if (!o.enabled || !o.isVisible())
			return 0;
		if (TouchScreen.eventDown)
			state = inside(o) ? 1 : 0;
		else if (state == 2 || !TouchScreen.down && !TouchScreen.eventUp)
			state = 0;
		if (state == 1 && TouchScreen.eventUp)
			state = inside(o) ? 2 : 0;
		return state;
	}
}
