// Stand-in for the MMUSIA cross-promotion library, written for this project from the game's own calls.
package com.jalreto.mmusia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;

/** Cross-promotion wrapper: keeps its settings and opens the more-games screen. */
public class MMUSIA {
	public Activity activity;
	public String lang;
	public String refSuffix;

	public MMUSIA() {
	}

	public void Init(Activity activity, String lang, String refSuffix) {
		this.activity = activity;
		this.lang = lang;
		this.refSuffix = refSuffix;
	}

	public static void launch(Activity activity, int id) {
		activity.startActivity(new Intent(activity, MMUSIAMoreGamesActivity.class));
	}

	/** Opens the more-games screen (posted to the main thread). */
	public static void launchBeforeExit(final Context context, int id) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(context, MMUSIAMoreGamesActivity.class);
				if (!(context instanceof Activity))
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});
	}
}
