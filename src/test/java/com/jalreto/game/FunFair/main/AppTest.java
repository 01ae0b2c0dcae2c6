/*
 * Checks App.encode and App.decode against the static App.AndroidId: a record reads back under the
 * id that wrote it, while a record from another id or text that is not Base64 decodes to "0".
 */
package com.jalreto.game.FunFair.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Records are stored encoded and read back only on the device that wrote them. */
public class AppTest {
    @Test
    public void recordReadsBackOnItsOwnDeviceOnly() {
        String id = App.AndroidId;
        try {
            App.AndroidId = "9774d56d682e549c";
            String record = App.encode("123450");
            assertEquals("123450", App.decode(record));
            App.AndroidId = "0123456789abcdef";
            assertEquals("another device's record", "0", App.decode(record));
            assertEquals("not Base64 (the stages' default)", "0",
                    App.decode("0 AHN125---KUT558 " + App.AndroidId));
        } finally {
            // Restores the id so later tests see the phone's own.
            App.AndroidId = id;
        }
    }
}
