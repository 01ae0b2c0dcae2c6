/*
 * Shows one centred line of text that fades in while growing, holds at full alpha for a set time,
 * then fades out while growing slowly and resets itself. A launch method sets the text and hold
 * time and enables it. onAction then steps alpha, size and the red-to-yellow gradient each frame,
 * and onRender draws the text, with a blurred shadow and an embossed fill on SDK versions above
 * Donut.
 */
package com.jalreto.game.FunFair.items;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;

import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.GameObject;

import java.util.Calendar;

public final class FadeText extends GameObject {

	/**
	 * Starts empty so getTextBounds in onAction has a string to measure before setText is called.
	 */
	private String text = "";

	private int alpha;
	private int textSize;
	private Paint pText;
	private EmbossMaskFilter mask;
	private BlurMaskFilter blur;
	private LinearGradient shader;

	public boolean displayed, launch, freeze;
	private boolean alreadyLaunched;
	private long timeLaunched;
	private int milisecToDisplay;

	public FadeText() {
		onReset();
	}

	@Override
	public void onReset() {

		alreadyLaunched = false;

		alpha = 0;
		textSize = 0;
		pText = new Paint();
		pText.setTextSize(textSize);
		pText.setColor(Color.YELLOW);
		pText.setStrokeWidth(3 * Game.getMultiplier());
		pText.setTextAlign(Align.CENTER);
		pText.setAlpha(alpha);
		pText.setTypeface(App.mainFont);

		displayed = false;
		launch = false;
		freeze = false;

		enabled = false;

		if (Game.getAndroidSDKVersion() > Build.VERSION_CODES.DONUT) {

			mask = new EmbossMaskFilter(new float[] { -1.37f, 2.57f, 1.83f },
					0.81f, 6.96f, 8.11f);

			blur = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);

		}
	}

	@Override
	public void onAction() {

		if (enabled) {
			if (launch) {

				if (!displayed) {
					// Fade-in adds 20 per frame and clamps, so alpha goes 0, 20, ... 240, 255 and
					// reaches full in 13 frames.
					if (alpha < 255)
						alpha += 20;

					if (alpha > 255)
						alpha = 255;

					Rect bounds = new Rect();
					pText.getTextBounds(text, 0, text.length(), bounds);

					// Growth stops once the measured width plus a scaled 15-unit margin no longer
					// fits the buffer width.
					if (bounds.width() + 15 * Game.getMultiplier() < Game
							.getBufferWidth()) {
						textSize += 5;
					}

				}

				if (displayed) {

					if (!freeze) {

						if (alpha > 0)
							alpha -= 10;

						if (alpha < 0)
							alpha = 0;

						Rect bounds = new Rect();
						pText.getTextBounds(text, 0, text.length(), bounds);

						if (bounds.width() + 15 * Game.getMultiplier() < Game
								.getBufferWidth()) {
							textSize += 1;
						}

					} else {

						long milisec = Calendar.getInstance()
								.getTimeInMillis();

						// The hold time counts from launch, not from full alpha, so it includes
						// the fade-in frames.
						if (milisec - timeLaunched >= milisecToDisplay)
							freeze = false;

					}

					// Fade-out subtracts 10 per frame (255, 245 ... 5, then -5 clamped to 0), so
					// it takes 26 frames, and reaching 0 resets and disables the object.
					if (alpha == 0) {
						onReset();
					}

				}

				if (alpha == 255)
					displayed = true;

				pText.setAlpha(alpha);
				pText.setTextSize(textSize);

				Rect bounds = new Rect();
				pText.getTextBounds(text, 0, text.length(), bounds);
				shader = new LinearGradient(
						0,
						Game.getBufferHeight() / 2 + bounds.top,
						0,
						Game.getBufferHeight() / 2 + bounds.bottom, Color.RED,
						Color.YELLOW, Shader.TileMode.REPEAT);

			}
		}

	}

	@Override
	public void onRender() {
		if (enabled) {
			pText.setShader(null);

			if (Game.getAndroidSDKVersion() > Build.VERSION_CODES.DONUT) {
				// alpha << 24 gives black at the current alpha for the shadow, drawn 4 pixels
				// right and down with the blur filter before the style and previous mask filter
				// are restored.
				pText.setColor(alpha << 24);

				pText.setStyle(Style.FILL_AND_STROKE);
				pText.setStrokeWidth(7);

				MaskFilter filter = pText.getMaskFilter();
				pText.setMaskFilter(blur);
				Game.drawText(text, Game.getBufferWidth() / 2 + 4,
						Game.getBufferHeight() / 2 + 4, pText);
				pText.setStyle(Style.FILL);
				pText.setMaskFilter(filter);

				pText.setShader(shader);
				pText.setMaskFilter(mask);
			}
			Game.drawText(text, Game.getBufferWidth() / 2,
					Game.getBufferHeight() / 2, pText);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void launchAndFreezeMulti(String text, int milisec) {
		onReset();

		alreadyLaunched = true;
		milisecToDisplay = milisec;

		timeLaunched = Calendar.getInstance().getTimeInMillis();

		setText(text);
		launch = true;
		freeze = true;

		enabled = true;
	}

	public void launchAndFreeze(String text, int milisec) {

		// alreadyLaunched is cleared only by onReset, so repeated calls are ignored until the
		// running text has faded out.
		if (!alreadyLaunched) {

			onReset();

			alreadyLaunched = true;
			milisecToDisplay = milisec;

			timeLaunched = Calendar.getInstance().getTimeInMillis();

			setText(text);
			launch = true;
			freeze = true;

			enabled = true;

		}
	}

}
