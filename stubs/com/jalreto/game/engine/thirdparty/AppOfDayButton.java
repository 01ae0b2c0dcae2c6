// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine.thirdparty;

/**
 * The "app of the day" promotion button. The stand-in promotes nothing: it keeps its box and
 * draws nothing.
 */
public class AppOfDayButton {
	public float x;
	public int y;
	public int w;
	public int h;

	public AppOfDayButton(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void moveTo(float x, int y) {
		this.x = x;
		this.y = y;
	}

	public void onAction() {
	}

	public void onRender() {
	}
}
