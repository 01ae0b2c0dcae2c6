/*
 * Draws a score gauge made of a progress bar, two rows of 14 LEDs and a target icon. onAction
 * moves the bar width toward points/scoreMax of 251 scaled units and works out how many LEDs to
 * light. onRender draws all LEDs unlit, then lights one position per frame as step cycles from 1
 * to 14, so a single LED sweeps up to the lit count. Once points reach scoreMax, the target lights
 * on every fourteenth frame and each flash increments nbFlash. onAction plays the score sound on
 * the first flash, and setScoreMax clears both nbFlash and soundPlayed for a new goal.
 */
package com.jalreto.game.FunFair.bars;

import android.graphics.Bitmap;

import com.jalreto.game.FunFair.main.App;
import com.jalreto.game.engine.Game;
import com.jalreto.game.engine.Sprite;

public final class ScoreBar extends Sprite {

	public float newX;
	public float newY;
	private int points = 0;
	private Bitmap progress, ledOn, ledOff, targetOn, targetOff;
	private int scoreMax = 1000,step;
	private float widthBar, newWidthBar,ledLighting;
	public int nbFlash;
	public boolean hasFlashed,soundPlayed;

	public ScoreBar() {
		progress = Game.getBitmap(47);
		targetOff = Game.getBitmap(44);
		targetOn = Game.getBitmap(45);
		ledOff = Game.getBitmap(42);
		ledOn = Game.getBitmap(43);
		soundPlayed = false;
		onReset();
	}

	@Override
	public void onReset() {
		setBitmap(41);
		setSize((int) (321f*Game.getMultiplier()), (int) (47f*Game.getMultiplier()));
		x = 160*Game.getMultiplier();
		y = 56*Game.getMultiplier();
		show();
		this.newX = x;
		this.newY = y;
		this.step = 1;
		this.nbFlash = 0;
	}

	@Override
	public void onAction() {
		// hasFlashed only becomes true from the second flash on. This lets the sound check below
		// fire while exactly one flash has happened, and only if soundPlayed is still false.
		if (this.nbFlash >= 2)
			this.hasFlashed = true;
		else
			this.hasFlashed = false;
		
		if (this.nbFlash == 1 && !this.hasFlashed && !this.soundPlayed){
			App.soundScore.play();
			this.soundPlayed = true;
		}
		
		// Here is an example with multiplier 1, scoreMax 1000 and points 500: the target width is
		// 251/1000*500 = 125.5. The bar grows 5 per frame while it is more than 5 short, and 1
		// otherwise. It shrinks 20 per frame while it is more than 20 over, and 1 otherwise.
		newWidthBar = 251f*Game.getMultiplier() / scoreMax * points;
		if (widthBar < newWidthBar) {
			if (newWidthBar - widthBar > 5f)
				widthBar = widthBar + 5f;
			else
				widthBar = widthBar + 1f;
		}
		if (widthBar > newWidthBar) {
			if (widthBar - newWidthBar > 20f)
				widthBar = widthBar - 20f;
			else
				widthBar--;
		}
		// This uses integer division, so only whole LEDs light: 14*500/1000 = 7. With points above
		// scoreMax the count passes 14, which lights every position.
		this.ledLighting = 14*points/scoreMax;
	}

	@Override
	public void onRender() {
		super.onRender();
		for(int i = 1; i<15; i++){
			Game.drawBitmap(ledOff, (int) ((22+17.6*i)*Game.getMultiplier()), (int) (38f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()));
			Game.drawBitmap(ledOff, (int) ((22+17.6*i)*Game.getMultiplier()), (int) (63f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()));
		}
		// step counts to 15 because of the increment after the LED draw. It is reset here, before
		// use, so LED positions stay within 1 to 14.
		if(step>=15){
			step = 1;
		}
		if(step<=ledLighting){
			Game.drawBitmap(ledOn, (int) ((22+17.6*step)*Game.getMultiplier()), (int) (38f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()));
			Game.drawBitmap(ledOn, (int) ((22+17.6*step)*Game.getMultiplier()), (int) (63f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()));
		}
		this.step++;
		if (widthBar <= 251f*Game.getMultiplier())
			Game.drawBitmap(progress, (int) (23f*Game.getMultiplier()), (int) (51f*Game.getMultiplier()), (int) widthBar, (int) (12f*Game.getMultiplier()));
		else
			Game.drawBitmap(progress, (int) (23f*Game.getMultiplier()), (int) (51f*Game.getMultiplier()), (int) (251f*Game.getMultiplier()), (int) (12f*Game.getMultiplier()));
		
			// The target test runs after step++. So step == 15 is the frame right after LED 14,
			// which happens once per 14 frames. That frame shows targetOn and counts one flash.
			if (points < scoreMax)
				Game.drawBitmap(targetOff, (int) (271f*Game.getMultiplier()), (int) (31f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()));
			else if (step == 15){
				Game.drawBitmap(targetOn, (int) (271f*Game.getMultiplier()), (int) (31f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()));
				this.nbFlash++;
			}else
				Game.drawBitmap(targetOff, (int) (271f*Game.getMultiplier()), (int) (31f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()), (int) (50f*Game.getMultiplier()));
			
		
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setScoreMax(int scoreMax) {
		this.scoreMax = scoreMax;
		this.nbFlash = 0;
		this.soundPlayed = false;
	}
}
