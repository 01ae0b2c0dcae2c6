/*
 * Confirmation dialog for the HD-graphics setting, built on the engine's current context.
 */
package com.jalreto.game.FunFair.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;

public final class Utils {

	/** Shows a dialog and asks to toggle HD graphics, restarting the game */
	public static void askChangeResolution() {
		final AlertDialog.Builder ad = new AlertDialog.Builder(Game.getContext());
		// Back or an outside tap dismisses the dialog with no change, the same as the cancel
		// button.
		ad.setCancelable(true);
		ad.setIcon(android.R.drawable.ic_dialog_alert);
		ad.setTitle(R.string.hdgraphics);
		ad.setMessage(R.string.mustrestart);
		ad.setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// The flag is flipped before Game.restart runs; the result is the opposite of
				// whatever value is stored when the button is pressed.
				App.setHDGraphics(!App.getHDGraphics());
				Game.restart();
			}
		});
		// An empty listener, so this button only closes the dialog.
		ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
			}
		});
		ad.show();
	}
}
