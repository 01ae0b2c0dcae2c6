// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import java.util.ArrayList;

/**
 * The stages and the current one. Game.setStage only records the wish; the game loop applies it
 * between frames.
 */
public final class StageManager {
	private static final ArrayList<GameStage> stages = new ArrayList<GameStage>();
	private static int firstStage = 1;
	private static int current;
	private static int pending;

	private StageManager() {
	}

	/** Id (1-based) of the current stage, 0 before any. */
	public static int getStage() {
		return current;
	}

	/** The current stage, or null. */
	public static GameStage getCurrentStage() {
		return current > 0 ? stages.get(current - 1) : null;
	}

	static void add(GameStage stage) {
		stages.add(stage);
	}

	static void setFirstStage(int id) {
		firstStage = id;
	}

	/** Forgets every stage; the current one is left first. */
	static void clear() {
		GameStage s = getCurrentStage();
		if (s != null)
			s.onLeave();
		stages.clear();
		firstStage = 1;
		current = 0;
		pending = 0;
	}

	static void initializeAll() {
		for (int i = 0; i < stages.size(); i++)
			stages.get(i).onInitialize();
	}

	static void setStage(int id) {
		if (id < 1 || id > stages.size())
			throw new IllegalArgumentException("no stage " + id);
		pending = id;
	}

	/** Switches to the pending stage, if any and not already current. */
	static void applyPending() {
		int id = pending;
		pending = 0;
		if (id != 0 && id != current)
			enter(id);
	}

	/** Enters the first stage, leaving the current one. */
	static void start() {
		pending = 0;
		if (firstStage >= 1 && firstStage <= stages.size())
			enter(firstStage);
	}

	private static void enter(int id) {
		GameStage old = getCurrentStage();
		if (old != null)
			old.onLeave();
		current = id;
		stages.get(id - 1).onEnter();
	}
}
