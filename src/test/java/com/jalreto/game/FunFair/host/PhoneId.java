package com.jalreto.game.FunFair.host;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Gives the Robolectric phone an ANDROID_ID before the app starts, as every real phone has one
 * (Robolectric's is null). The game reads it once at start and signs every stored record with it;
 * with null, no record would ever read back. Loaded through META-INF/services.
 */
public final class PhoneId implements TestEnvironmentLifecyclePlugin {
    public static final String ANDROID_ID = "3f1c2a9b7d4e6051";

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
    }
}
