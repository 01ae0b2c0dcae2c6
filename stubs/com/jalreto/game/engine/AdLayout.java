// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

/** An ad slot. The stand-in shows no ads: Game only records whether it would show. */
public abstract class AdLayout {
}
