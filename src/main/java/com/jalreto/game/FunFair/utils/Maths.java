/*
 * Static numeric and time-formatting helpers: one finds a point on the parabola through three
 * points, and the other turns milliseconds into a minutes:seconds string.
 */
package com.jalreto.game.FunFair.utils;

public final class Maths {

    public static void interpol(float x1, float y1, float x2, float y2, float x3, float y3, float coef, float[] tab) {
        float x = x1 + (x3 - x1) * coef;
        // Lagrange form of the parabola through the three points, evaluated at x; coef 0 yields
        // (x1, y1) and coef 1 yields (x3, y3).
        float y = (x - x3) * y1 * (x - x2) / ((x1 - x3) * (x1 - x2))
                + (x - x1) * y2 * (x - x3) / ((x2 - x1) * (x2 - x3))
                + (x - x1) * y3 * (x - x2) / ((x3 - x1) * (x3 - x2));
        tab[0] = x;
        tab[1] = y;
    }

    public static String convertToMinSec(long ms) {
        int heures = (int) (ms / 3600000);
        int reste = (int) (ms - heures * 3600000);
        int minutes = reste / 60000;
        reste -= minutes * 60000;
        String secondes = String.valueOf(reste / 1000);
        // Seconds are padded to two digits and hours are left out, e.g. 125000 ms gives 2:05.
        return String.valueOf(minutes) + ":" + "00".substring(0, "00".length() - secondes.length()).concat(secondes);
    }

}
