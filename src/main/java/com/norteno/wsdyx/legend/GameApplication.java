package com.norteno.wsdyx.legend;

import android.app.Application;

import org.xutils.x;

/**
 * Sets up xUtils, which MainActivity.login needs for its request to the game server.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
