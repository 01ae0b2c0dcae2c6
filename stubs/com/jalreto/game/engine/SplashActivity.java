// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image from the assets, fading in, then starts the next activity and finishes.
 */
public abstract class SplashActivity extends Activity {
	private final Class<?> next;
	private final String image;
	private final long fadeMs;
	private final long showMs;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable launch = new Runnable() {
		@Override
		public void run() {
			if (isFinishing())
				return;
			startActivity(new Intent(SplashActivity.this, next));
			finish();
		}
	};

	protected SplashActivity(Class<?> next, String assetImage, long fadeMs, long showMs) {
		this.next = next;
		this.image = assetImage;
		this.fadeMs = fadeMs;
		this.showMs = showMs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(Color.BLACK);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		try {
			InputStream in = getAssets().open(image);
			try {
				iv.setImageBitmap(BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("SplashActivity", "cannot load " + image, e);
		}
		setContentView(iv);
		iv.setAlpha(0f);
		iv.animate().alpha(1f).setDuration(fadeMs);
		handler.postDelayed(launch, fadeMs + showMs);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(launch);
		super.onDestroy();
	}
}
