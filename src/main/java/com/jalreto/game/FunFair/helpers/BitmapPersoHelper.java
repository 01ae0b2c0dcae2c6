/*
 * Loads and pre-scales game bitmaps once, in a static initializer, into public arrays. Each array
 * is parallel to its index table, with entry i scaled from Game.getBitmap(index[i]) without
 * filtering. Most images become 32 scaled units square, while the malus images and the fourth
 * bonus image become 45. Because this runs at class load, Game's bitmaps and multiplier must
 * already be usable when any field here is first touched.
 */
package com.jalreto.game.FunFair.helpers;

import android.graphics.Bitmap;

import com.jalreto.game.engine.Game;

public final class BitmapPersoHelper {
	public static final Bitmap[] frames;
	public static final Bitmap[] framesPaint;
	public static final Bitmap[] framesPaintBis;
	public static final Bitmap[] bonusesOFF;
	public static final Bitmap[] bonusesON;
	public static final Bitmap[] malusesOFF;
	public static final Bitmap[] malusesON;
	public static final int[] indexes;
	/**
	 * The two paint tables have seven entries each and pair up position by position, so
	 * framesPaint[i] and framesPaintBis[i] correspond.
	 */
	private static final int[] indexesPaint = { 139, 147, 151, 145, 141, 143,149 };
	private static final int[] indexesPaintBis = { 140, 148, 152, 146, 142, 144,150	};
	public static final int[] indexesBonusOFF = { 129, 125, 127, 131 };
	public static final int[] indexesMalusOFF = { 133, 134, 137};
	private static final int[] indexesBonusON = { 130, 126, 128, 131 };
	private static final int[] indexesMalusON = { 133, 135, 138};
	static {
		// The last three ids here also appear in the bonus and malus tables. They are loaded again
		// at the 32-unit size.
		indexes = new int[] { 110, 114, 116, 113, 111, 112, 115, 125, 137, 131 };
		frames = new Bitmap[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			Bitmap bmp = Game.getBitmap(indexes[i]);
			frames[i] = Bitmap.createScaledBitmap(bmp, (int) (32f*Game.getMultiplier()), (int) (32f*Game.getMultiplier()), false);
		}
		framesPaint = new Bitmap[indexesPaint.length];
		for (int i = 0; i < indexesPaint.length; i++) {
			Bitmap bmp = Game.getBitmap(indexesPaint[i]);
			framesPaint[i] = Bitmap.createScaledBitmap(bmp, (int) (32f*Game.getMultiplier()), (int) (32f*Game.getMultiplier()), false);
		}
		framesPaintBis = new Bitmap[indexesPaintBis.length];
		for (int i = 0; i < indexesPaintBis.length; i++) {
			Bitmap bmp = Game.getBitmap(indexesPaintBis[i]);
			framesPaintBis[i] = Bitmap.createScaledBitmap(bmp, (int) (32f*Game.getMultiplier()), (int) (32f*Game.getMultiplier()), false);
		}
		bonusesOFF = new Bitmap[indexesBonusOFF.length];
		for (int i = 0; i < indexesBonusOFF.length; i++) {
			Bitmap bmp = Game.getBitmap(indexesBonusOFF[i]);
			// Index 3 is the fourth bonus. It is scaled to 45 like the malus images, in both the
			// OFF and ON loops.
			if(i ==3)
				bonusesOFF[i] = Bitmap.createScaledBitmap(bmp, (int) (45f*Game.getMultiplier()), (int) (45f*Game.getMultiplier()), false);
			else
				bonusesOFF[i] = Bitmap.createScaledBitmap(bmp, (int) (32f*Game.getMultiplier()), (int) (32f*Game.getMultiplier()), false);
		}
		bonusesON = new Bitmap[indexesBonusON.length];
		for (int i = 0; i < indexesBonusON.length; i++) {
			Bitmap bmp = Game.getBitmap(indexesBonusON[i]);
			if(i ==3)
				bonusesON[i] = Bitmap.createScaledBitmap(bmp, (int) (45f*Game.getMultiplier()), (int) (45f*Game.getMultiplier()), false);
			else
				bonusesON[i] = Bitmap.createScaledBitmap(bmp, (int) (32f*Game.getMultiplier()), (int) (32f*Game.getMultiplier()), false);
		}
		malusesOFF = new Bitmap[indexesMalusOFF.length];
		for (int i = 0; i < indexesMalusOFF.length; i++) {
			Bitmap bmp = Game.getBitmap(indexesMalusOFF[i]);
			malusesOFF[i] = Bitmap.createScaledBitmap(bmp, (int) (45f*Game.getMultiplier()), (int) (45f*Game.getMultiplier()), false);
		}
		malusesON = new Bitmap[indexesMalusON.length];
		for (int i = 0; i < indexesMalusON.length; i++) {
			Bitmap bmp = Game.getBitmap(indexesMalusON[i]);
			malusesON[i] = Bitmap.createScaledBitmap(bmp, (int) (45f*Game.getMultiplier()), (int) (45f*Game.getMultiplier()), false);
		}
	}
}
