// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

/** Frame rate of the game loop: fast is about 30 frames a second, fastest about 60. */
public enum GameRate {
	fast,
	fastest
}
