// Stand-in for the MMUSIA cross-promotion library, written for this project from the game's own calls.
package com.jalreto.mmusia.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Stands for the studio's more-games page: a plain text. */
public class MMUSIAMoreGamesActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setText("This screen stands for the studio's more-games page.");
		setContentView(t);
	}
}
