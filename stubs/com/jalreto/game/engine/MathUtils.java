// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

public final class MathUtils {
	private MathUtils() {
	}

	/** Back-ease-out from "from" to "to": passes "to" a little, then settles; t=0 gives from, t=1 gives exactly to. */
	public static float lerpOvershoot(float from, float to, float t) {
		if (t == 0f)
			return from;
		if (t == 1f)
			return to;
		float s = 1.70158f, u = t - 1f;
		float f = u * u * ((s + 1f) * u + s) + 1f;
		return from + (to - from) * f;
	}
}
