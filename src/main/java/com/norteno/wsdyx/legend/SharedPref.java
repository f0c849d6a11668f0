/*
 * Singleton that writes string settings into a private SharedPreferences file named after the
 * package, through the Application that GameApplication registers with x.Ext.init.
 */
package com.norteno.wsdyx.legend;

import android.content.Context;

import org.xutils.x;

/**
 * The app's SharedPreferences, named after its package.
 */
public class SharedPref {
    private static final SharedPref INSTANCE = new SharedPref();

    public static SharedPref getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        Context app = x.app();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
