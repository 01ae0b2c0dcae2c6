// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import android.app.Application;

/**
 * The game's Application: sets up the engine, asks the game for its parameters and stages
 * (onEngineInitialize), then initializes every stage in addStage order.
 */
public abstract class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Game.init(this);
		initialize();
	}

	/** Engine set-up; run again by the game activity after Game.restart(). */
	final void initialize() {
		StageManager.clear();
		Game.setMultiplier(1f);
		Game.setParameters(onCreateParameters());
		onEngineInitialize();
		StageManager.initializeAll();
	}

	/** Where the game adds its stages and makes its sounds. */
	public void onEngineInitialize() {
	}

	public abstract AppParameters onCreateParameters();

	public AdLayout onCreateAdBanner() {
		return null;
	}

	public AdLayout onCreateAdSquare() {
		return null;
	}

	/** Adds a stage; its id is its 1-based position. */
	protected void addStage(GameStage stage) {
		StageManager.add(stage);
	}

	/** The stage entered when the game activity starts. */
	protected void setFirstStage(int id) {
		StageManager.setFirstStage(id);
	}
}
