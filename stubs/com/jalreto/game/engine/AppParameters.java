// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.content.pm.ActivityInfo;

/**
 * Application settings; the game subclasses it and sets the fields in its constructor.
 */
public class AppParameters {
	public boolean DEFAULT_ALIASING_ENABLED = true;
	public String DEFAULT_LABEL_TYPEFACE;
	/** Raw id of the buttons' click sound, 0 for none. */
	public int DEFAULT_BUTTON_SOUND;
	public boolean ADWHIRL_ENABLED;
	public boolean ADWHIRL_VERBOSE_LOG;
	public boolean ANALYTICS_ENABLED;
	public String ANALYTICS_CHANNEL;
	public String MMUSIA_REF_COMPLEMENT;
	public String LINK_MARKET_CUSTOM;
	public int DEFAULT_ENGINE_MODE;
	/** Applied to the game activity with setRequestedOrientation. */
	public int APP_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	public int AOTD_BGCOLOR;

	public AppParameters() {
	}

	public int getColorMode() {
		return 2;
	}

	public int getBufferWidth() {
		return 320;
	}

	public int getBufferHeight() {
		return 480;
	}

	/** "HD" when the bitmaps are to be scaled by the multiplier, "" otherwise. */
	public String getPack() {
		return "";
	}
}
