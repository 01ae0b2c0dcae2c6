/*
 * Static in-memory copies of app preferences, loaded from the default SharedPreferences and
 * written back to them. Callers change the fields directly and then call savePreferences.
 */
package com.jalreto.game.FunFair.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class modPreferences {
    public static String prefLastVersion = "";
    public static boolean prefAboutAtStart = false;
    public static int prefStartCount = 0;
    public static int prefGameCount = 0;
    public static int prefAskedMarketCount = 0;
    public static boolean prefAsk4RateNeverAskAgain = false;
    /**
     * Re-entry guard: a save that starts while another save is in progress returns without
     * writing.
     */
    private static boolean savingPrefs = false;

    /**
     * Defaults apply when a key is absent; on a first run counters read 0 and prefLastVersion
     * reads "0".
     */
    public static void LoadPreferences(final Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        prefLastVersion = settings.getString("LastVersion", "0");
        prefAboutAtStart = settings.getBoolean("AboutAtStart", true); //1st time we show
        prefStartCount = settings.getInt("prefStartCount", 0);
        prefGameCount = settings.getInt("prefGameCount", 0);
        prefAskedMarketCount = settings.getInt("prefAskedMarketCount", 0);
        prefAsk4RateNeverAskAgain = settings.getBoolean("prefAsk4RateNeverAskAgain", false);
    }

    public static void savePreferences(Context context) {
        if (savingPrefs) {
            return;
        }
        savingPrefs = true;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("AboutAtStart", prefAboutAtStart);
        editor.putInt("prefStartCount", prefStartCount);
        editor.putInt("prefGameCount", prefGameCount);
        editor.putInt("prefAskedMarketCount", prefAskedMarketCount);
        editor.putBoolean("prefAsk4RateNeverAskAgain", prefAsk4RateNeverAskAgain);
        // commit writes synchronously, so the guard is cleared only after the write has finished.
        editor.commit();
        savingPrefs = false;
    }
}
