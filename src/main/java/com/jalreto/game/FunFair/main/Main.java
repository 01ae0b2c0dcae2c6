/*
 * Splash screen that hands GameActivity to the engine as the next activity, with an image name and
 * two long values.
 */
package com.jalreto.game.FunFair.main;

import com.jalreto.game.engine.SplashActivity;

/**
 * La classe SplashActivity.
 * 
 */
public final class Main extends SplashActivity {

	/**
	 * Constructeur.
	 */
	public Main() {
		super(GameActivity.class,
				"magmamobilegames.png", 400L, 2000L);
	}
}
