// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

/** Only ever a field type in the game. */
public class LabelShader extends Label {
}
