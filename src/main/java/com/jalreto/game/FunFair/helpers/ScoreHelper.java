/*
 * Turns the length of an alignment into points and adds them to a running total. A line of 3 gives
 * 50, 4 gives 100 and 5 gives 200, and each item beyond 5 adds 15. Any length below 3 gives 0.
 */
package com.jalreto.game.FunFair.helpers;

import com.jalreto.game.FunFair.bars.ScoreBar;

public final class ScoreHelper {
	public int newPoints;
	
	public static int UpdateScore(int nbAlignements, int points) {
		return points + getPointsNbItems(nbAlignements);
	}

	/**
	 * The bar shows the total it is given, so pass the running score.
	 */
	public static void setScoreBarPoints(ScoreBar score, int points) {
		score.setPoints(points);
	}

	public static int getPointsNbItems(int nbPersoAlignement) {
		int points = 0;
		if (nbPersoAlignement == 3)
			points = 50;
		if (nbPersoAlignement == 4)
			points = 100;
		if (nbPersoAlignement == 5)
			points = 200;
		// For example, 7 items give 200 + 2*15 = 230.
		if (nbPersoAlignement > 5)
			points = 200 + (nbPersoAlignement - 5) * 15;
		return points;
	}
}
