// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.graphics.Bitmap;

/** An engine-wide fixed background; the stand-in has none. */
public final class FixedBackground {
	private FixedBackground() {
	}

	/** Null: no fixed background is set. */
	public static Bitmap getBitmap() {
		return null;
	}

	public static void onRender() {
	}
}
