/*
 * Shared helpers: log methods with empty bodies, the rate-the-app dialog, and zero-padding
 * formatters. The dialog stores its outcome in modPreferences, saves it at once, and sends the
 * chosen path to analytics.
 */
package com.jalreto.game.FunFair.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalreto.game.FunFair.R;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

public final class modCommon {

	public static final boolean USE_DEBUG = false;

	/**
	 * Every Log_ overload ignores its arguments and does nothing.
	 */
	public static void Log_d(String message) {
	}

	public static void Log_i(String message) {
	}

	public static void Log_w(String message) {
	}

	public static void Log_e(String message) {
	}

	public static void Log_v(String message) {
	}

	public static void Log_d(String classname, String message) {
	}

	public static void Log_i(String classname, String message) {
	}

	public static void Log_w(String classname, String message) {
	}

	public static void Log_e(String classname, String message) {
	}

	public static void Log_v(String classname, String message) {
	}

	public static void showAsk4Rate(final Context context) {
		final AlertDialog.Builder ad = new AlertDialog.Builder(context);
		
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.ask4rate, null);
		
		// Views are looked up on the inflated layout before show; the listeners are attached after
		// show because they dismiss the dialog that show returns.
		final Button btnYes = (Button) v.findViewById(R.id.btnAskYes);
		final Button btnNo = (Button) v.findViewById(R.id.btnAskNo);
		
		final CheckBox check = (CheckBox) v.findViewById(R.id.chkNeverAskAgain);
		// The checkbox starts unchecked each time the dialog is built.
		check.setChecked(false);
		
		ad.setView(v);
		ad.setIcon(R.drawable.icon);
		ad.setCancelable(true);
		ad.setTitle(context.getString(R.string.about_title));
		final AlertDialog ald = ad.show();
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				ald.dismiss();
				Game.showMarketUpdate();
				// Yes always sets never-ask-again, whatever the checkbox state.
				modPreferences.prefAsk4RateNeverAskAgain = true;
				modPreferences.savePreferences(context);
				GoogleAnalytics.trackAndDispatch("Ask4Rate/Yes");
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ald.dismiss();
				// No stores the checkbox state, so an unchecked box clears an earlier true value.
				modPreferences.prefAsk4RateNeverAskAgain = check.isChecked();
				modPreferences.savePreferences(context);
				if (modPreferences.prefAsk4RateNeverAskAgain) {
					GoogleAnalytics.trackAndDispatch("Ask4Rate/Later/NeverAgain");
				}	else {
					GoogleAnalytics.trackAndDispatch("Ask4Rate/Later");
				}
			}
		});
		
		
	}

	/**
	 * Input must be at most six characters long: 42 gives 000042, while 1234567 makes substring
	 * throw.
	 */
	public static String int2String000000(int int2Convert) {
		String a = String.valueOf(int2Convert);
		String pad = "000000";
		return pad.substring(0, pad.length() - a.length()).concat(a);
	}
	
	/**
	 * 7 gives 007; input longer than three characters makes substring throw.
	 */
	public static String int2String000(int int2Convert) {
		String a = String.valueOf(int2Convert);
		String pad = "000";
		return pad.substring(0, pad.length() - a.length()).concat(a);
	}	

}
