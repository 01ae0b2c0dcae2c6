/*
 * Static pseudo-random source with two shared state words, both updated on each next call; reset
 * seeds them, and nextInt drops the sign before reducing modulo max.
 */
package com.jalreto.game.FunFair.utils;

public final class Rand {

	private static int m_z;
	private static int m_w;

	public static void reset(int z, int w) {
		m_z = z;
		m_w = w;
	}

	public static int next() {
		m_z = 36969 * (m_z & 65535) + (m_z >> 16);
		m_w = 18000 * (m_w & 65535) + (m_w >> 16);

		return (m_z << 16) + m_w;
	}

	public static int nextInt(int max) {

		int r = next();

		if (r < 0)
			r = -r;

		return r % max;
	}

}
