// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/** The About box: the app's name and version, in an AlertDialog on the running activity. */
public final class AboutDialog {
	private AboutDialog() {
	}

	public static void show(boolean unused) {
		Game.mHandler.post(new Runnable() {
			@Override
			public void run() {
				Context c = Game.getContext();
				if (!(c instanceof Activity) || ((Activity) c).isFinishing())
					return;
				String name = c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
				new AlertDialog.Builder(c)
						.setTitle(name)
						.setMessage(name + " " + Game.getAppVersionName())
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}
}
