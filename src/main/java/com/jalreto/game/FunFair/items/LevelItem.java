/*
 * Plain record of one level: unlock flag, score starting at 0, index.
 */
package com.jalreto.game.FunFair.items;

public final class LevelItem {

	public boolean Unlocked;
	public int Score = 0;
	public int LevelIdx;

	public LevelItem() {

	}
}
