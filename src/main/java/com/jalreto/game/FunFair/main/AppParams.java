/*
 * Configures engine defaults for this game in its constructor and a few overrides. Some choices
 * depend on the Android SDK level, such as the engine mode, the screen orientation and the color
 * mode. The buffer size and asset pack follow App.getHDGraphics() each time they are read, giving
 * 480 by 720 with the "HD" pack or 320 by 480 with no pack suffix.
 */
package com.jalreto.game.FunFair.main;

import android.content.pm.ActivityInfo;
import android.os.Build;

import com.jalreto.game.engine.AppParameters;
import com.jalreto.game.engine.Game;

public final class AppParams extends AppParameters {
    public AppParams() {
        DEFAULT_ALIASING_ENABLED = true;
        DEFAULT_LABEL_TYPEFACE = "foo.ttf";
        ADWHIRL_ENABLED = false;
        ADWHIRL_VERBOSE_LOG = false;
        ANALYTICS_ENABLED = true;
        ANALYTICS_CHANNEL = "UA-00000000-0";
        MMUSIA_REF_COMPLEMENT = "FunFair";
        LINK_MARKET_CUSTOM = "-FunFair";
        // Mode 1 applies only above GINGERBREAD_MR1, that is from API 11 upward; older versions
        // get mode 0.
        if (Game.getAndroidSDKVersion()> Build.VERSION_CODES.GINGERBREAD_MR1) {
        	DEFAULT_ENGINE_MODE = 1;
        } else {
        	DEFAULT_ENGINE_MODE = 0;
        }
        
        // Below ICE_CREAM_SANDWICH (API 14) the orientation is left unspecified; from API 14 on it
        // is portrait driven by the sensor.
        if(Game.getAndroidSDKVersion()<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	APP_ORIENTATION =ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        else
        	APP_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        
        
        // LEXIQUE COULEUR DU CADRE DES ACTIVITES
        
        AOTD_BGCOLOR=0xFF8B2C9B;

    }

    @Override
    public int getColorMode() {
        // Color mode 2 applies above DONUT (API 4), otherwise mode 1.
        return (Game.getAndroidSDKVersion() > Build.VERSION_CODES.DONUT) ? 2 : 1;
    }
    
    @Override
    public int getBufferWidth() {
        // The width and height ratio between the HD and normal buffers is 1.5, the same value App
        // uses as its multiplier.
        return (App.getHDGraphics()) ? 480 : 320;
    }

    @Override
    public int getBufferHeight() {
        return (App.getHDGraphics()) ? 720 : 480;
    }

    @Override
    public String getPack() {
        return (App.getHDGraphics()) ? "HD" : ""; 
    }

    
    
}
