/*
 * Opens a screen holding one WebView, with its title and page taken from two intent extras.
 * startActivity packs the extras and onCreate reads them back under the same keys.
 */
package com.norteno.wsdyx.legend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one page, such as a policy, under its title.
 */
public class SingleWebActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, SingleWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // The WebView is built in code and becomes the whole content view, so no layout file is
        // involved.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
