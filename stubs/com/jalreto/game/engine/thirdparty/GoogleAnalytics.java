// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine.thirdparty;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Analytics stand-in: nothing is sent, the tracked pages are kept in a list. */
public final class GoogleAnalytics {
	/** Every page tracked since the application started, in order. */
	public static final List<String> tracked = new ArrayList<String>();
	public static Activity activity;

	private GoogleAnalytics() {
	}

	public static void start(Activity a) {
		activity = a;
	}

	public static void trackAndDispatch(String page) {
		tracked.add(page);
	}
}
