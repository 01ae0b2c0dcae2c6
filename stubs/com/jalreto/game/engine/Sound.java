// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.media.SoundPool;
import android.util.Log;

/**
 * A short sound effect (raw resource) played through a shared SoundPool. Obtained from
 * Game.getSound. Silent while sound is off; platform failures are logged and ignored.
 */
public class Sound {
	static SoundPool pool;
	public final int resId;
	private int soundId;
	private int streamId;

	Sound(int resId) {
		this.resId = resId;
		try {
			if (pool == null)
				pool = new SoundPool.Builder().setMaxStreams(8).build();
			soundId = pool.load(Game.getContext(), resId, 1);
		} catch (RuntimeException e) {
			Log.w("Sound", "cannot load sound " + resId, e);
		}
	}

	/** Plays the sound, cutting its previous play short. */
	public void play() {
		if (!Game.getSoundEnable() || pool == null)
			return;
		try {
			if (streamId != 0)
				pool.stop(streamId);
			streamId = pool.play(soundId, 1f, 1f, 0, 0, 1f);
		} catch (RuntimeException e) {
			Log.w("Sound", "cannot play sound " + resId, e);
		}
	}

	/** Plays the sound on top of any play still running. */
	public void playMulti() {
		if (!Game.getSoundEnable() || pool == null)
			return;
		try {
			streamId = pool.play(soundId, 1f, 1f, 0, 0, 1f);
		} catch (RuntimeException e) {
			Log.w("Sound", "cannot play sound " + resId, e);
		}
	}

	static void releaseAll() {
		if (pool != null)
			pool.release();
		pool = null;
	}
}
