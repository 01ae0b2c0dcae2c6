/*
 * Triggers a device vibration with a fixed timing pattern, but only when the game's option
 * Game.opVibrate is on.
 */
package com.jalreto.game.FunFair.helpers;

import com.jalreto.game.engine.Game;

public final class VibrateHelper {
	public static void vibrate(){
		if(Game.opVibrate){
			long[] pattern = new long[]{ 0, 100, 20, 100, 20};
			Game.vibrate(pattern, -1);
		}
	}
}
