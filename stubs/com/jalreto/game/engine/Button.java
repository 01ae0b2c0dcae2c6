// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Box x,y,w,h (top-left) with a stretched background and centred text. onAction() sets onClick
 * for the one frame a finger goes down inside (the frame TouchScreen.eventDown is set, so a
 * tutorial that steps on "eventDown || onClick" steps once), and pressed while it is held inside.
 */
public class Button extends GameObject {
	public boolean onClick;
	public boolean pressed;
	private int state;
	private Bitmap normal, pressedBg, disabled;
	private String text;
	private Sound sound;
	private final Paint textPaint = Label.createLabelPaint(new Paint().getTextSize(), Color.BLACK, false, false, false);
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
		pressed = state != 0 && TouchScreen.down && inside(this);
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
	 * Tap tracking shared with ImageButton: 0 idle, 2 the finger went down inside this frame (a
	 * click), 1 it is still held.
	 */
	static int tap(GameObject o, int state) {
		if (!o.enabled || !o.isVisible())
			return 0;
		if (TouchScreen.eventDown)
			return inside(o) ? 2 : 0;
		return state != 0 && TouchScreen.down ? 1 : 0;
	}
}
