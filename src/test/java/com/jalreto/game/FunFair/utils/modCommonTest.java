/*
 * Checks zero padding to six digits for scores and to three for level numbers.
 */
package com.jalreto.game.FunFair.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Scores and level numbers are shown padded with zeros. */
public class modCommonTest {
    @Test
    public void numbersArePaddedToSixAndToThreeDigits() {
        assertEquals("000042", modCommon.int2String000000(42));
        // 999999 already fills all six digits and passes through unchanged.
        assertEquals("999999", modCommon.int2String000000(999999));
        // 7 gains two leading zeros; 120 already has three digits.
        assertEquals("007", modCommon.int2String000(7));
        assertEquals("120", modCommon.int2String000(120));
    }
}
