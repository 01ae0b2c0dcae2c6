// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

public enum AdProvider {
	ADMOBMEDIATION
}
