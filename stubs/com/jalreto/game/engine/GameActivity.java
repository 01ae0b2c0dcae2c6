// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.jalreto.game.engine.menus.MenuEx;
import com.jalreto.game.engine.menus.MenuItemEx;

/**
 * The game's activity. Its content view shows the back buffer stretched to the view; the game
 * loop runs on the main looper. Each frame: pending stage switch, touches, onAction, one-frame
 * touch flags cleared, onRender into the back buffer, view redrawn.
 */
public class GameActivity extends Activity {
	private GameView view;
	private boolean running;
	private boolean resumedOnce;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			onFrame();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameApplication app = (GameApplication) getApplication();
		Game.activity = this;
		Game.activityClass = getClass();
		if (Game.restarting) {
			Game.restarting = false;
			app.initialize();
		}
		setRequestedOrientation(Game.getParameters().APP_ORIENTATION);
		view = new GameView(this);
		setContentView(view);
		Game.adBanner = app.onCreateAdBanner();
		Game.adSquare = app.onCreateAdSquare();
		TouchScreen.reset();
		StageManager.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Game.activity = this;
		Game.paused = false;
		if (resumedOnce) {
			GameStage s = StageManager.getCurrentStage();
			if (s != null && s.enterOnResume())
				s.onEnter();
		}
		resumedOnce = true;
		running = true;
		Game.mHandler.removeCallbacks(frame);
		Game.mHandler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Game.activity == this)
			Game.paused = true;
		running = false;
		Game.mHandler.removeCallbacks(frame);
		TouchScreen.reset();
	}

	@Override
	protected void onDestroy() {
		running = false;
		Game.mHandler.removeCallbacks(frame);
		if (Game.activity == this)
			Game.activity = null;
		super.onDestroy();
	}

	private void onFrame() {
		if (!running || isFinishing())
			return;
		Game.mHandler.postDelayed(frame, Game.getFrameDelay());
		StageManager.applyPending();
		GameStage s = StageManager.getCurrentStage();
		TouchScreen.next();
		if (s != null)
			s.onAction();
		TouchScreen.clearEvents();
		Game.clearBuffer();
		if (s != null)
			s.onRender();
		view.invalidate();
	}

	/** Back key: goes to the current stage; the activity stays. */
	@Override
	public void onBackPressed() {
		GameStage s = StageManager.getCurrentStage();
		if (s != null)
			s.onBackButton();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return onCreateOptionsMenu(new MenuEx(menu));
	}

	public boolean onCreateOptionsMenu(MenuEx menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onOptionsItemSelected(new MenuItemEx(item));
	}

	public boolean onOptionsItemSelected(MenuItemEx item) {
		return false;
	}

	/** Shows the back buffer stretched to its size and queues touches in buffer pixels. */
	private static final class GameView extends View {
		private final Rect dst = new Rect();
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		GameView(Context context) {
			super(context);
			setFocusable(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Bitmap b = Game.getBuffer();
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(b, null, dst, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			int w = getWidth(), h = getHeight();
			float x = w > 0 ? e.getX() * Game.getBufferWidth() / w : e.getX();
			float y = h > 0 ? e.getY() * Game.getBufferHeight() / h : e.getY();
			switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					TouchScreen.push(TouchScreen.DOWN, x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					TouchScreen.push(TouchScreen.MOVE, x, y);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					TouchScreen.push(TouchScreen.UP, x, y);
					break;
				default:
					break;
			}
			return true;
		}
	}
}
