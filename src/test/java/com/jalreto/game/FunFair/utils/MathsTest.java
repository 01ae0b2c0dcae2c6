/*
 * Checks that convertToMinSec turns milliseconds into minutes and two-digit seconds.
 */
package com.jalreto.game.FunFair.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A run's time is shown as minutes:seconds. */
public class MathsTest {
    @Test
    public void timeIsShownAsMinutesAndTwoDigitSeconds() {
        // 999 ms is under a second and drops to 0:00; 754000 ms is 754 s, so 12:34.
        assertEquals("0:00", Maths.convertToMinSec(999));
        assertEquals("1:05", Maths.convertToMinSec(65_000));
        assertEquals("12:34", Maths.convertToMinSec(754_000));
    }
}
