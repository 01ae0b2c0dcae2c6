// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * A looping music track (raw resource) played with MediaPlayer. The playing flag is kept here so
 * it stays right even when the platform player cannot be made.
 */
public class Music {
	private final int resId;
	private MediaPlayer player;
	private boolean playing;

	public Music(int resId) {
		this.resId = resId;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Starts the track from the beginning, looping. Does nothing while music is off. */
	public void play() {
		if (playing || !Game.getMusicEnable())
			return;
		playing = true;
		try {
			player = MediaPlayer.create(Game.getContext(), resId);
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		} catch (RuntimeException e) {
			Log.w("Music", "cannot play music " + resId, e);
			player = null;
		}
	}

	public void stop() {
		playing = false;
		if (player == null)
			return;
		try {
			player.stop();
			player.release();
		} catch (RuntimeException e) {
			Log.w("Music", "cannot stop music " + resId, e);
		}
		player = null;
	}
}
