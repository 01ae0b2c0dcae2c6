/*
 * Counts down a time limit and draws it as a shrinking bar, a seconds readout and a gong icon.
 * onAction measures the wall-clock milliseconds between calls with Calendar and subtracts them
 * from timeLeft, keeping the value between 0 and timeMax. The countdown only starts once the bar
 * has first grown to its full 265 scaled units, which sets isReady. While freeze is set after that
 * point, the reference time is only refreshed, so paused time is never charged. After time runs
 * out, the gong lights once every 10 onAction calls; nbFlash counts those flashes, and the first
 * one plays the score sound.
 */
package com.jalreto.game.FunFair.bars;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

import java.util.Calendar;

public final class TimeBar extends Sprite {

	public float newX, newY;

	private boolean isReady;
	private long time;
	private long timeLeft; // en miliseconde
	private long timeMax;
	private int gongStep;
	
	private Bitmap progress, cadre, gongOff, gongOn;
	private Paint pTimeleft;
	private int widthBar;
	private int newWidthBar;
	public int nbFlash;
	public boolean hasFlashed,soundPlayed;
	public boolean freeze;

	public TimeBar() {
		gongOff = Game.getBitmap(4);
		gongOn = Game.getBitmap(4);
		cadre = Game.getBitmap(2);
		pTimeleft = new Paint();
		pTimeleft.setTextSize(14f*Game.getMultiplier());
		pTimeleft.setStrokeWidth(5);
		pTimeleft.setTextAlign(Align.CENTER);
		pTimeleft.setTypeface(App.scoreFont);
		this.soundPlayed = false;
		onReset();
	}

	@Override
	public void onReset() {
		setBitmap(3);
		setSize((int) (273f*Game.getMultiplier()), (int) (17f*Game.getMultiplier()));
		x = 175*Game.getMultiplier();
		y = 68*Game.getMultiplier();
		show();
		this.newX = x;
		this.newY = y;
		this.gongStep = 1;
		this.nbFlash = 0;
		this.time = Calendar.getInstance().getTimeInMillis();
		this.isReady = false;
		this.freeze = false;
	}

	@Override
	public void onAction() {
		// Refreshing time here throws away the interval spent frozen. The flash, sound and bar
		// updates are also held until freeze is cleared.
		if (this.freeze && isReady){
				this.time = Calendar.getInstance().getTimeInMillis();
		}else{
			if (this.nbFlash >= 2)
				this.hasFlashed = true;
			else
				this.hasFlashed = false;
			
			if (this.nbFlash == 1 && !this.hasFlashed && !this.soundPlayed){
				App.soundScore.play();
				this.soundPlayed = true;
			}
			// Time is subtracted only once the bar is ready, yet time is refreshed on every call.
			// This keeps the filling phase from being charged when the countdown starts. For
			// example, 60000 ms minus 16 ms elapsed leaves 59984.
			if (isReady)
				setTimeLeft(getTimeLeft() - (Calendar.getInstance().getTimeInMillis() - time));
			time = Calendar.getInstance().getTimeInMillis();
			if (getTimeLeft() > this.timeMax)
				setTimeLeft(this.timeMax);
			if (getTimeLeft() <= 0)
				setTimeLeft(0);
			// Example with multiplier 1, timeMax 60000 and timeLeft 30000: 265/60000*30000 =
			// 132.5, which the cast truncates to 132.
			this.newWidthBar = (int) (265f*Game.getMultiplier() / timeMax * getTimeLeft());
			// Growth is chosen by the size of the gap. A gap of 35 adds 30, and the remaining 5 is
			// then closed 1 per frame. Shrinking is always 1 per frame.
			if (widthBar < newWidthBar) {
				if (newWidthBar - widthBar > 40)
					widthBar = widthBar + 40;
				else if (newWidthBar - widthBar > 30)
					widthBar = widthBar + 30;
				else if (newWidthBar - widthBar > 20)
					widthBar = widthBar + 20;
				else if (newWidthBar - widthBar > 10)
					widthBar = widthBar + 10;
				else
					widthBar++;
			}
			if (widthBar > newWidthBar) {
				widthBar--;
			}
			// isReady is never cleared in onAction, and onReset sets it back to false.
			if (this.widthBar >= (int) (265f*Game.getMultiplier()))
				this.isReady = true;
			// When time is zero, gongStep cycles 1 to 10, wrapping from 10 through 0 to 1.
			// onRender lights the gong only at step 2.
			if (getTimeLeft() <= 0) {
				if (this.gongStep >= 10)
					this.gongStep = 0;
				this.gongStep++;
			}
		}
	}

	@Override
	public void onRender() {
		super.onRender();
		this.progress = Game.getBitmap(47);
		if (widthBar <= 265f*Game.getMultiplier())
			Game.drawBitmap(progress, (int) (40f*Game.getMultiplier()), (int) (64f*Game.getMultiplier()), widthBar, (int) (3f*Game.getMultiplier()));
		else
			Game.drawBitmap(progress, (int) (40f*Game.getMultiplier()), (int) (64f*Game.getMultiplier()), (int) (265f*Game.getMultiplier()), (int) (3f*Game.getMultiplier()));

		// Whole seconds are used, so 19999 ms gives 19 and the readout turns yellow.
		if (getTimeLeft() / 1000 < 20)
			this.pTimeleft.setColor(Color.YELLOW);
		else
			this.pTimeleft.setColor(Color.WHITE);

		Game.drawBitmap(cadre, (int) (12f*Game.getMultiplier()), (int) (29f*Game.getMultiplier()), (int) (26f*Game.getMultiplier()), (int) (22f*Game.getMultiplier()));
		Game.drawText(String.valueOf(getTimeLeft() / 1000), (int) (25f*Game.getMultiplier()), (int) (43f*Game.getMultiplier()), pTimeleft);
		
			if (getTimeLeft() > 0) {
				Game.drawBitmap(gongOff, (int) (7f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()),(int) (34f*Game.getMultiplier()),(int) (30f*Game.getMultiplier()));
			} else if (this.gongStep == 2) {
				Game.drawBitmap(gongOn,(int) (7f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()),(int) (34f*Game.getMultiplier()),(int) (30f*Game.getMultiplier()));
				this.nbFlash++;
			} else
				Game.drawBitmap(gongOff, (int) (7f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()),(int) (34f*Game.getMultiplier()),(int) (30f*Game.getMultiplier()));			
	}

	/**
	 * An example is 3 items times 2000 ms, which adds 6000. The timeMax cap is only applied on the
	 * next onAction that is not frozen.
	 */
	public void addTime(int nbitems, long time) {
		setTimeLeft(getTimeLeft() + (nbitems * time));
	}

	public void addTime(long time) {
		setTimeLeft(getTimeLeft() + time);
	}

	/**
	 * This sets the cap and refills timeLeft to it. The bar then has to grow again before the
	 * value matters, but only isReady from onReset forces that wait.
	 */
	public void setTimeMax(long miliSec) {
		this.timeMax = miliSec;
		setTimeLeft(this.timeMax);
		this.nbFlash = 0;
	}

	public long getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}

}
