/*
 * Stand-in for the WebView cache library, which no registry here serves: loadUrl fetches a page
 * with the given User-Agent on a background thread into an in-memory cache.
 */
package ren.yale.android.cachewebviewlib;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void loadUrl(String url, String userAgent) {
        new Thread(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                try (InputStream in = connection.getInputStream()) {
                    cache.put(url, in.readAllBytes());
                }
            } catch (IOException e) {
                Log.w("WebViewCache", "preload failed: " + url, e);
            }
        }).start();
    }
}
