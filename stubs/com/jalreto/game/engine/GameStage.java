// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

/**
 * A screen of the game. Stages are added in GameApplication.onEngineInitialize; their id is the
 * 1-based position of the addStage call.
 */
public abstract class GameStage {
	private boolean enabled;

	public GameStage() {
	}

	/** Called once, after onEngineInitialize, for every stage in addStage order. */
	public void onInitialize() {
	}

	/** Called when the stage becomes current (and on resume when enterOnResume() is true). */
	public void onEnter() {
		enabled = true;
	}

	/** Called when another stage becomes current. */
	public void onLeave() {
		enabled = false;
	}

	/** True while the stage is current. */
	public boolean isEnabled() {
		return enabled;
	}

	/** Called every frame before the rendering. */
	public void onAction() {
	}

	/** Called every frame to draw into the back buffer with Game.draw*. */
	public void onRender() {
	}

	/** Called when the back key is pressed. */
	public void onBackButton() {
	}

	/** Asks the UI thread to run onCall(id). */
	public void call(int id) {
		Game.mHandler.sendMessage(Game.mHandler.obtainMessage(3, id, 0, this));
	}

	/** Runs on the UI thread for call(id). */
	public void onCall(int id) {
	}

	/** True when the stage is to be entered again after the activity resumes. */
	public boolean enterOnResume() {
		return true;
	}
}
