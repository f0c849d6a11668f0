/*
 * Robolectric tests of SplashActivity's hand-off to MainActivity, its consent popup and
 * SingleWebActivity. Each test first takes the MainActivity intent that launching queues, so that
 * later getNextStartedActivity calls see only what the popup starts. The popup is opened directly
 * through showPrivateView. Consent is read back from the SharedPreferences file that SharedPref
 * writes, under the key PrivateVersion.
 */
package com.norteno.wsdyx.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchOpensMainActivityAndFinishes() {
        // Launching starts MainActivity at once and finishes the splash screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private PopupWindow showPopup(SplashActivity splash) {
        // Anchors the popup on the decor view, then fetches it as the latest PopupWindow the
        // application has recorded.
        splash.showPrivateView(splash.getWindow().getDecorView());
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Returns null until consent has been saved; the confirm button stores the string
     * PrivateVersion under the key of the same name.
     */
    private String consent() {
        // SharedPref keeps to xUtils' Application, the first one of this JVM.
        return x.app().getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("PrivateVersion", null);
    }

    @Test
    public void consentPopupLinksAndButtons() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash).getNextStartedActivity();

        PopupWindow popup = showPopup(splash);
        // Cancel closes the popup without saving consent or starting anything.
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
        assertNull(consent());
        assertNull(shadowOf(splash).getNextStartedActivity());

        popup = showPopup(splash);
        TextView content = popup.getContentView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Each pair holds the bracketed link text and the page that its span must open.
        String[][] links = {{"《用户协议》", "https://game.studio.example/Game/userPolicy"},
                {"《隐私政策》", "https://game.studio.example/Game/privacyPolicy"}};
        for (String[] link : links) {
            int start = text.toString().indexOf(link[0]);
            // Exactly one ClickableSpan must cover the bracketed text, from its first character to
            // its last.
            ClickableSpan[] spans = text.getSpans(start, start + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start, text.getSpanStart(spans[0]));
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            spans[0].onClick(content);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(SingleWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link[1], page.getStringExtra("url"));
            // The title is the label without its 《 》 brackets: substring(1, 5) of the
            // six-character label keeps the four characters between them.
            assertEquals(link[0].substring(1, 5), page.getStringExtra("title"));
        }

        // Confirming stores consent, then starts MainActivity.
        popup.getContentView().findViewById(R.id.btn_sure).performClick();
        assertEquals("PrivateVersion", consent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void singleWebActivityShowsTitleAndLoadsUrl() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash).getNextStartedActivity();
        SingleWebActivity.startActivity(splash, "https://game.studio.example/Game/userPolicy", "用户协议");
        Intent intent = shadowOf(splash).getNextStartedActivity();
        SingleWebActivity page = Robolectric.buildActivity(SingleWebActivity.class, intent).setup().get();
        assertEquals("用户协议", page.getTitle());
        // The WebView has no id, so the test takes the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://game.studio.example/Game/userPolicy", shadowOf(webView).getLastLoadedUrl());
    }
}
