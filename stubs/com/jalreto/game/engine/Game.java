// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalreto.game.engine.thirdparty.GoogleAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The engine's static entry point: context, preferences, settings, bitmaps, sounds, drawing into
 * the back buffer, stage switching and a few platform shortcuts.
 */
public final class Game {
	/** Main-looper handler; message 3 runs ((GameStage) obj).onCall(arg1). */
	public static Handler mHandler = newHandler();
	/** True while the game activity is paused. */
	public static boolean paused;
	/** Back-buffer size, as read from the parameters at start. */
	public static int mBufferWidth = 320;
	public static int mBufferHeight = 480;
	/** The vibration setting (kept in step with setVibrateEnable). */
	public static boolean opVibrate = true;
	/** Whether the banner / square ad would show (no ads are loaded). */
	public static boolean bannerVisible;
	public static boolean squareVisible;

	/** Bitmaps with an id below this are assets "gfx/<id>.png"; other ids are resources. */
	private static final int FIRST_RESOURCE_ID = 0x01000000;
	private static final String KEY_MUSIC = "engine.music";
	private static final String KEY_SOUND = "engine.sound";
	private static final String KEY_VIBRATE = "engine.vibrate";
	private static final String KEY_USED = "engine.used";

	static GameApplication app;
	/** The running game activity, or null. */
	static Activity activity;
	static Class<? extends Activity> activityClass;
	/** Set by restart(): the next game activity re-runs the engine initialization. */
	static boolean restarting;
	static AdLayout adBanner;
	static AdLayout adSquare;

	private static AppParameters params;
	private static SharedPreferences prefs;
	private static float multiplier = 1f;
	private static GameRate rate = GameRate.fast;
	private static boolean firstUse;
	private static Bitmap buffer;
	private static Canvas canvas;
	private static Paint paint;
	private static final Rect src = new Rect();
	private static final Rect dst = new Rect();
	private static final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private static final HashMap<Integer, Sound> sounds = new HashMap<Integer, Sound>();

	private Game() {
	}

	private static Handler newHandler() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3 && msg.obj instanceof GameStage)
					((GameStage) msg.obj).onCall(msg.arg1);
			}
		};
	}

	/** Called first thing by GameApplication.onCreate: a fresh engine state. */
	static void init(GameApplication application) {
		app = application;
		activity = null;
		activityClass = null;
		restarting = false;
		mHandler = newHandler();
		prefs = application.getSharedPreferences("game", Context.MODE_PRIVATE);
		paused = false;
		multiplier = 1f;
		rate = GameRate.fast;
		params = null;
		bitmaps.clear();
		sounds.clear();
		Sound.releaseAll();
		opVibrate = getVibrateEnable();
		firstUse = !prefs.getBoolean(KEY_USED, false);
		if (firstUse)
			prefs.edit().putBoolean(KEY_USED, true).commit();
		bannerVisible = false;
		squareVisible = false;
		adBanner = null;
		adSquare = null;
		GoogleAnalytics.tracked.clear();
		TouchScreen.reset();
	}

	/** Takes the parameters: buffer size, fresh back buffer, empty bitmap cache. */
	static void setParameters(AppParameters p) {
		params = p;
		mBufferWidth = p.getBufferWidth();
		mBufferHeight = p.getBufferHeight();
		buffer = Bitmap.createBitmap(mBufferWidth, mBufferHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		paint = null;
		bitmaps.clear();
	}

	public static AppParameters getParameters() {
		return params;
	}

	/** The running game activity while one exists, else the application. */
	public static Context getContext() {
		return activity != null ? activity : app;
	}

	public static String getResString(int id) {
		return getContext().getString(id);
	}

	// -- Scale and sizes

	public static float getMultiplier() {
		return multiplier;
	}

	public static void setMultiplier(float m) {
		multiplier = m;
	}

	public static int getBufferWidth() {
		return mBufferWidth;
	}

	public static int getBufferHeight() {
		return mBufferHeight;
	}

	public static int getDisplayWidth() {
		return metrics().widthPixels;
	}

	public static int getDisplayHeight() {
		return metrics().heightPixels;
	}

	/** Converts dp to display pixels. */
	public static float dpi(int dp) {
		return dp * metrics().density;
	}

	private static DisplayMetrics metrics() {
		return getContext().getResources().getDisplayMetrics();
	}

	/** True when the display's shorter side is at least 480 px. */
	public static boolean isHD() {
		return Math.min(getDisplayWidth(), getDisplayHeight()) >= 480;
	}

	public static boolean isTablet() {
		return screenSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isBigTablet() {
		return screenSize() >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private static int screenSize() {
		return getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	// -- Bitmaps

	/**
	 * The bitmap for an id, loaded once and shared (never recycle it). Ids below 0x01000000 are
	 * assets "gfx/<id>.png", others resources; both are scaled by the multiplier in the "HD" pack.
	 */
	public static Bitmap getBitmap(int id) {
		Bitmap b = bitmaps.get(id);
		if (b == null) {
			b = loadBitmap(id);
			bitmaps.put(id, b);
		}
		return b;
	}

	private static Bitmap loadBitmap(int id) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		Bitmap b = null;
		try {
			if (id >= 0 && id < FIRST_RESOURCE_ID) {
				InputStream in = getContext().getAssets().open("gfx/" + id + ".png");
				try {
					b = BitmapFactory.decodeStream(in, null, o);
				} finally {
					in.close();
				}
			} else {
				b = BitmapFactory.decodeResource(getContext().getResources(), id, o);
			}
		} catch (IOException e) {
			Log.w("Game", "bitmap " + id, e);
		} catch (RuntimeException e) {
			Log.w("Game", "bitmap " + id, e);
		}
		if (b == null) {
			Log.e("Game", "missing bitmap " + id + ", using a transparent one");
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		if (params != null && "HD".equals(params.getPack()) && multiplier != 1f) {
			int w = Math.max(1, Math.round(b.getWidth() * multiplier));
			int h = Math.max(1, Math.round(b.getHeight() * multiplier));
			b = Bitmap.createScaledBitmap(b, w, h, true);
		}
		return b;
	}

	// -- Drawing into the back buffer

	/** The back buffer's canvas (getBufferWidth x getBufferHeight). */
	public static Canvas getCanvas() {
		if (canvas == null) {
			buffer = Bitmap.createBitmap(mBufferWidth, mBufferHeight, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(buffer);
		}
		return canvas;
	}

	static Bitmap getBuffer() {
		getCanvas();
		return buffer;
	}

	private static Paint paint() {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(getAntiAliasEnabled());
			paint.setFilterBitmap(getAntiAliasEnabled());
		}
		return paint;
	}

	static void clearBuffer() {
		getCanvas().drawColor(Color.BLACK);
	}

	public static void drawBitmap(Bitmap b, int x, int y) {
		if (b != null)
			getCanvas().drawBitmap(b, x, y, paint());
	}

	public static void drawBitmap(Bitmap b, float x, float y) {
		if (b != null)
			getCanvas().drawBitmap(b, x, y, paint());
	}

	public static void drawBitmap(Bitmap b, int x, int y, Paint p) {
		if (b != null)
			getCanvas().drawBitmap(b, x, y, p != null ? p : paint());
	}

	/** Stretched to the w x h box at x,y. */
	public static void drawBitmap(Bitmap b, int x, int y, int w, int h) {
		if (b == null)
			return;
		dst.set(x, y, x + w, y + h);
		getCanvas().drawBitmap(b, null, dst, paint());
	}

	/** Centred on x,y, rotated by angle degrees and scaled by scale. */
	public static void drawBitmap(Bitmap b, int x, int y, int angle, int scale, Paint p) {
		if (b == null)
			return;
		Canvas c = getCanvas();
		c.save();
		c.translate(x, y);
		c.rotate(angle);
		c.scale(scale, scale);
		c.drawBitmap(b, -b.getWidth() / 2f, -b.getHeight() / 2f, p != null ? p : paint());
		c.restore();
	}

	/** Copies the w x h rect at srcX,srcY of the bitmap 1:1 to dstX,dstY, clipped to the bitmap. */
	public static void drawBitmapParcel(Bitmap b, int srcX, int srcY, int w, int h, int dstX, int dstY) {
		if (b == null)
			return;
		if (srcX < 0) {
			w += srcX;
			dstX -= srcX;
			srcX = 0;
		}
		if (srcY < 0) {
			h += srcY;
			dstY -= srcY;
			srcY = 0;
		}
		w = Math.min(w, b.getWidth() - srcX);
		h = Math.min(h, b.getHeight() - srcY);
		if (w <= 0 || h <= 0)
			return;
		src.set(srcX, srcY, srcX + w, srcY + h);
		dst.set(dstX, dstY, dstX + w, dstY + h);
		getCanvas().drawBitmap(b, src, dst, paint());
	}

	public static void drawRect(int x, int y, int w, int h, Paint p) {
		getCanvas().drawRect(x, y, x + w, y + h, p);
	}

	public static void drawText(String s, int x, int y, Paint p) {
		if (s != null)
			getCanvas().drawText(s, x, y, p);
	}

	/** Fills the whole buffer with the paint. */
	public static void drawPaint(Paint p) {
		getCanvas().drawPaint(p);
	}

	// -- Stages and loop

	/** Switches to the stage (1-based addStage position) between two frames. */
	public static void setStage(int id) {
		StageManager.setStage(id);
	}

	public static void setRate(GameRate r) {
		rate = r;
	}

	/** Delay between frames in ms: about 30 frames a second, or 60 when fastest. */
	static long getFrameDelay() {
		return rate == GameRate.fastest ? 16 : 33;
	}

	// -- Sounds

	/** The Sound for a raw id, made once per id. */
	public static Sound getSound(int id) {
		Sound s = sounds.get(id);
		if (s == null) {
			s = new Sound(id);
			sounds.put(id, s);
		}
		return s;
	}

	// -- Preferences and settings

	public static SharedPreferences getPreferences() {
		return prefs;
	}

	public static boolean getPrefBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static void setPrefBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static boolean getMusicEnable() {
		return prefs.getBoolean(KEY_MUSIC, true);
	}

	public static void setMusicEnable(boolean on) {
		setPrefBoolean(KEY_MUSIC, on);
	}

	public static boolean getSoundEnable() {
		return prefs.getBoolean(KEY_SOUND, true);
	}

	public static void setSoundEnable(boolean on) {
		setPrefBoolean(KEY_SOUND, on);
	}

	public static boolean getVibrateEnable() {
		return prefs.getBoolean(KEY_VIBRATE, true);
	}

	public static void setVibrateEnable(boolean on) {
		opVibrate = on;
		setPrefBoolean(KEY_VIBRATE, on);
	}

	public static boolean getAntiAliasEnabled() {
		return params == null || params.DEFAULT_ALIASING_ENABLED;
	}

	/** True during the first run ever (recorded when the application starts). */
	public static boolean isFirstUse() {
		return firstUse;
	}

	// -- Platform

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAppVersionName() {
		String v = null;
		try {
			Context c = getContext();
			v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("Game", "no package info", e);
		}
		return v != null ? v : "";
	}

	public static void vibrate(long[] pattern, int repeat) {
		if (!opVibrate)
			return;
		Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null)
			v.vibrate(pattern, repeat);
	}

	public static void showBanner() {
		bannerVisible = true;
	}

	public static void hideBanner() {
		bannerVisible = false;
	}

	public static void showSquare() {
		squareVisible = true;
	}

	public static void hideSquare() {
		squareVisible = false;
	}

	public static void showFacebookPage() {
		openPage("https://www.example.com/funfair/facebook");
	}

	public static void showPrivacyPolicy() {
		openPage("https://www.example.com/funfair/privacy");
	}

	public static void showMarketUpdate() {
		openPage("market://details?id=" + getContext().getPackageName());
	}

	private static void openPage(final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Context c = getContext();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (!(c instanceof Activity))
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					c.startActivity(i);
				} catch (ActivityNotFoundException e) {
					Log.w("Game", "cannot open " + url, e);
				}
			}
		});
	}

	/** Finishes the running game activity. */
	public static void Quit() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (activity != null)
					activity.finish();
			}
		});
	}

	/**
	 * Starts the game activity afresh and finishes the running one. The new activity runs the
	 * engine initialization again, so the parameters (buffer size, pack), the multiplier, the
	 * stages and the bitmaps are all read anew.
	 */
	public static void restart() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity a = activity;
				Class<? extends Activity> c = a != null ? a.getClass() : activityClass;
				if (c == null)
					return;
				bitmaps.clear();
				restarting = true;
				Intent i = new Intent(app, c);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getContext().startActivity(i);
				if (a != null)
					a.finish();
			}
		});
	}
}
