// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

/** Text in the box x,y,w,h (top-left), centred vertically. Gravity 0 left, 1 centre, 2 right. */
public class Label extends GameObject {
	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();
	private static Paint defaultPaint;
	private final Paint paint = createLabelPaint(new Paint().getTextSize(), Color.BLACK, false, false, false);
	private String text;
	private int gravity;
	private boolean wordWrap;

	public Label() {
		paint.setTypeface(defaultTypeface());
		show();
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setText(int resId) {
		text = Game.getResString(resId);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setSize(float size) {
		paint.setTextSize(size);
	}

	public void setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
	}

	/** 0 (also Gravity.NO_GRAVITY) left, 1 (also Gravity.CENTER_HORIZONTAL) centre, 2 right. */
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setHorizontalAlign(byte align) {
		gravity = align;
	}

	/** Text is always centred vertically. */
	public void setVerticalAlign(byte align) {
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public void setWidth(int w) {
		setW(w);
	}

	public void setHeight(int h) {
		setH(h);
	}

	@Override
	public void onRender() {
		if (enabled && isVisible())
			drawText(text, x, y, w, h, paint, gravity, wordWrap);
	}

	/** Asset font by file name, cached; Typeface.DEFAULT when it cannot be loaded. */
	public static Typeface loadTypeface(String asset) {
		Typeface t = typefaces.get(asset);
		if (t == null) {
			try {
				t = Typeface.createFromAsset(Game.getContext().getAssets(), asset);
			} catch (Exception e) {
			}
			if (t == null)
				t = Typeface.DEFAULT;
			typefaces.put(asset, t);
		}
		return t;
	}

	public static Paint getDefaultPaint() {
		if (defaultPaint == null)
			defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		return defaultPaint;
	}

	/** The three flags are always false in the game and are not used. */
	public static Paint createLabelPaint(float size, int color, boolean flag1, boolean flag2, boolean flag3) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);
		p.setColor(color);
		return p;
	}

	static Typeface defaultTypeface() {
		AppParameters p = Game.getParameters();
		return p == null || p.DEFAULT_LABEL_TYPEFACE == null ? Typeface.DEFAULT : loadTypeface(p.DEFAULT_LABEL_TYPEFACE);
	}

	/** Draws text in the box; lines split on '\n' and, with wrap, at spaces to fit w. Also used by Button. */
	static void drawText(String text, float x, float y, int w, int h, Paint p, int gravity, boolean wrap) {
		if (text == null || text.length() == 0)
			return;
		ArrayList<String> lines = new ArrayList<String>();
		for (String part : text.split("\n")) {
			if (!wrap) {
				lines.add(part);
				continue;
			}
			String line = "";
			for (String word : part.split(" ")) {
				String t = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && p.measureText(t) > w) {
					lines.add(line);
					line = word;
				} else
					line = t;
			}
			lines.add(line);
		}
		p.setTextAlign(gravity == 1 ? Paint.Align.CENTER : gravity == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float tx = gravity == 1 ? x + w / 2f : gravity == 2 ? x + w : x;
		Paint.FontMetrics fm = p.getFontMetrics();
		float lh = fm.descent - fm.ascent;
		float ty = y + (h - lh * lines.size()) / 2f - fm.ascent;
		Canvas c = Game.getCanvas();
		for (String s : lines) {
			c.drawText(s, tx, ty, p);
			ty += lh;
		}
	}
}
