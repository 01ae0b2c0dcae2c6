// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine.tmp;

import android.graphics.Bitmap;

import com.jalreto.game.engine.Game;

/** A private copy of one of Game's bitmaps that can be dropped early. getBitmap() is null once released. */
public class ManagedBitmap {
	private Bitmap bitmap;

	public ManagedBitmap(int id) {
		Bitmap b = Game.getBitmap(id);
		bitmap = b.copy(b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888, false);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void release() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void free() {
		release();
	}
}
