// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

import java.util.ArrayDeque;

/**
 * Touch state of the current frame, in back-buffer pixels. GameActivity's view queues the touches
 * and the loop hands them out one finger-down or finger-up per frame.
 */
public final class TouchScreen {
	public static float x, y;
	/** True for exactly one frame per finger-down. */
	public static boolean eventDown;
	/** True for exactly one frame per finger-up. */
	public static boolean eventUp;
	/** True on frames where the held finger moved. */
	public static boolean eventMoving;
	/** Finger currently held. */
	public static boolean down;

	static final int DOWN = 0, MOVE = 1, UP = 2;
	private static final ArrayDeque<float[]> queue = new ArrayDeque<float[]>();

	private TouchScreen() {
	}

	static void push(int action, float px, float py) {
		queue.add(new float[] { action, px, py });
	}

	/** Applies the queued moves and at most one down or up. */
	static void next() {
		float[] e;
		while ((e = queue.poll()) != null) {
			int action = (int) e[0];
			if (action == MOVE) {
				if (down && (e[1] != x || e[2] != y))
					eventMoving = true;
			} else if (action == DOWN) {
				down = true;
				eventDown = true;
			} else {
				down = false;
				eventUp = true;
			}
			x = e[1];
			y = e[2];
			if (action != MOVE)
				break;
		}
	}

	static void clearEvents() {
		eventDown = false;
		eventUp = false;
		eventMoving = false;
	}

	static void reset() {
		queue.clear();
		clearEvents();
		down = false;
	}
}
