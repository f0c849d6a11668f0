package com.norteno.wsdyx.legend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as its manifest does, with the game server stand-in, and prints
 * what MainActivity shows. Surefire's default pattern skips it; run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        GameServer server = new GameServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            WebView webView = main.findViewById(R.id.mWebview);
            View cover = main.findViewById(R.id.rl_bg_image);
            for (int i = 0; i < 250 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String url = shadowOf(webView).getLastLoadedUrl();
            System.out.println("MainActivity loaded: " + url);
            System.out.println("cover visible: " + (cover.getVisibility() == View.VISIBLE));
            if (url != null) {
                // What a real WebView does when the page has loaded.
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
                System.out.println("page finished; cover visible: " + (cover.getVisibility() == View.VISIBLE));
            }
        } finally {
            server.stop();
        }
    }
}
