// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalreto.game.engine.AppParameters;
import com.jalreto.game.engine.Button;
import com.jalreto.game.engine.Game;
import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;

/**
 * The "app of the day" promotion button. The stand-in promotes nothing: a placeholder box in
 * AppParameters.AOTD_BGCOLOR with the word "APP" at x,y,w,h (top-left); a tap opens the
 * more-games screen.
 */
public class AppOfDayButton {
	public float x;
	public int y;
	public int w;
	public int h;
	private final Button button = new Button();
	private final Paint box = new Paint();

	public AppOfDayButton(int x, int y, int w, int h) {
		this.w = w;
		this.h = h;
		button.setW(w);
		button.setH(h);
		button.setText("APP");
		button.setTextColor(Color.WHITE);
		button.setTextSize(Math.max(1, h / 3));
		AppParameters p = Game.getParameters();
		box.setColor(p != null && p.AOTD_BGCOLOR != 0 ? p.AOTD_BGCOLOR : Color.DKGRAY);
		moveTo(x, y);
	}

	public void moveTo(float x, int y) {
		this.x = x;
		this.y = y;
		button.setX(x);
		button.setY(y);
	}

	public void onAction() {
		button.onAction();
		if (button.onClick) {
			Context c = Game.getContext();
			Intent i = new Intent(c, MMUSIAMoreGamesActivity.class);
			if (!(c instanceof android.app.Activity))
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		}
	}

	public void onRender() {
		box.setAlpha(button.pressed ? 160 : 255);
		Game.drawRect((int) x, y, w, h, box);
		button.onRender();
	}
}
