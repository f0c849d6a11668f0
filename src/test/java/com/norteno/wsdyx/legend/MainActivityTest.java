/*
 * Robolectric tests of MainActivity that drive it through its WebView clients, its JavaScript
 * bridge, key events and the channel SDK singleton. A local HTTPS GameServer is created before
 * each test and stopped after it. Most tests call start to build the activity, then use await to
 * poll the main looper until the login or SDK answers posted to it have run. Assertions read the
 * WebView's last loaded URL, the cover view's visibility, the requests the server logged, and the
 * logs, toasts, dialogs and intents the activity produced.
 */
package com.norteno.wsdyx.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brsdk.android.bean.BRSdkPay;
import com.brsdk.android.bean.BRSdkRole;
import com.brsdk.android.core.BRSdkApi;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Path and query prefix of the recorded login request; GameServer records the token after it,
     * then a space and the User-Agent.
     */
    private static final String LOGIN = "/Haiquyou/loginAd/localid/100113?token=";
    private GameServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private View cover;

    @Before
    public void setUp() throws Exception {
        server = new GameServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        // setup runs create, start, postCreate, resume and visible, so the activity's startup work
        // is already under way when the views are looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mWebview);
        cover = activity.findViewById(R.id.rl_bg_image);
    }

    private String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Tries up to 300 times, 20 ms apart (about 6 seconds), idling the main looper each time so
     * posted callbacks can run; the final assertTrue fails the test if the condition never became
     * true.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private String awaitGame() throws InterruptedException {
        await(() -> loadedUrl() != null);
        return loadedUrl();
    }

    @Test
    public void loginChainLoadsTheGameUrlAndTheCoverHidesWhenThePageFinishes() throws Exception {
        start();
        String url = awaitGame();
        // The server answers with a scheme-relative URL starting with //, so the activity is
        // expected to load it with an https: prefix.
        assertTrue(url, url.startsWith("https://game.studio.example/game?token="));
        String token = Uri.parse(url).getQueryParameter("token");
        // The token in the game URL must be the one the login request sent; comparing the decoded
        // token with the raw query works only for tokens that URL encoding leaves unchanged.
        assertTrue(server.requests.get(0).startsWith(LOGIN + token + " "));
        // The cache stand-in preloads the page with the WebView's User-Agent.
        await(() -> server.requests.size() == 2);
        assertEquals("/game?token=" + token + " " + webView.getSettings().getUserAgentString(),
                server.requests.get(1));
        // Robolectric's WebView never finishes a page on its own, so the cover stays up until
        // onPageFinished is called by hand.
        assertEquals(View.VISIBLE, cover.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.INVISIBLE, cover.getVisibility());
    }

    @Test
    public void nonZeroCodeLoadsNothing() throws Exception {
        start();
        String url = awaitGame();
        // login is private, so the test calls it by reflection with an empty token, which the
        // server answers with code 1.
        Method login = MainActivity.class.getDeclaredMethod("login", String.class);
        login.setAccessible(true);
        login.invoke(activity, "");
        // Waits until the server has logged a login with an empty token (LOGIN, then the space),
        // then idles once more before checking that the URL and cover have not changed.
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith(LOGIN + " ")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, loadedUrl());
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void unreachableServerLoadsNothingAndLinksAreIgnored() throws Exception {
        // With the server stopped before start, the login request fails; the test waits until a
        // log under tag kkkk mentions an Exception.
        server.stop();
        start();
        await(() -> ShadowLog.getLogsForTag("kkkk").stream().anyMatch(l -> l.msg.contains("Exception")));
        // With no game loaded yet, a VIEW intent for the game host must still leave the WebView
        // with no loaded URL.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.studio.example/game")));
        assertNull(loadedUrl());
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void oaidIsLoggedAtStart() throws Exception {
        start();
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("OAID: ")));
    }

    @Test
    public void deepLinksOnTheGameHostOnlyAreLoaded() throws Exception {
        start();
        String game = awaitGame();
        // Another host, a custom scheme and an ftp link on the game host must each leave the game
        // URL in place.
        for (String link : new String[] {"https://other.example/game", "myjzsy://studio.jzsy",
                "ftp://game.studio.example/game"}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            assertEquals(game, loadedUrl());
        }
        // An uppercase host over plain http is loaded exactly as given, so the host match ignores
        // case and accepts http.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://GAME.studio.example/event")));
        assertEquals("http://GAME.studio.example/event", loadedUrl());
    }

    private MainActivity.JavaScriptInterface page() {
        // The page's bridge object, as registered under the JavaScript name androidObject.
        return (MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("androidObject");
    }

    @Test
    public void channelPayHandsTheSdkTheOrder() {
        start();
        // The order JSON is written leniently, with single quotes and unquoted keys; the page's
        // productDec is expected to reach the SDK order as productDesc.
        page().channelPay("{extInfo:'e',productId:'p1',productName:'Gems',productDec:'60 gems',"
                + "productCount:'1',productPrice:'6',currencyName:'CNY',exchangeRate:'10',"
                + "roleId:'r1',roleName:'Hero',serverId:'s1',serverName:'One'}");
        BRSdkPay pay = BRSdkApi.getInstance().getLastPay();
        assertEquals("60 gems", pay.get("productDesc"));
        assertEquals("6", pay.get("productPrice"));
        assertEquals("One", pay.get("serverName"));

        // An empty string brings up a toast asking the user to log in first, and a JSON object
        // missing most fields produces no order, so getLastPay still returns the earlier one.
        page().channelPay("");
        assertEquals("支付失败，请先登录", ShadowToast.getTextOfLatestToast());
        page().channelPay("{productId:'p2'}");
        assertSame(pay, BRSdkApi.getInstance().getLastPay());
    }

    /**
     * Reports a role with every field filled in, varying only roleEvent and gender, and returns
     * the role the SDK received last.
     */
    private BRSdkRole report(int event, int gender) {
        page().reportRoleInfo("{roleId:'r1',roleName:'Hero',roleLevel:'9',serverId:'s1',serverName:'One',"
                + "balance:'0',createTime:'1',partyId:'p',partyName:'P',vipLevel:'1',rolePower:'99',"
                + "reincarnation:'0',profession:'mage',roleEvent:" + event + ",gender:" + gender + "}");
        return BRSdkApi.getInstance().getLastRole();
    }

    @Test
    public void reportRoleInfoMapsEventAndGender() {
        start();
        // Mapping checked by the three calls: roleEvent 2, 3 and 7 give online, create and
        // levelUp, and gender 0, 1 and 2 give unknown, male and female.
        BRSdkRole role = report(2, 0);
        assertEquals(BRSdkRole.Event.online, role.get("roleEvent"));
        assertEquals(BRSdkRole.Gender.unknown, role.get("gender"));
        assertEquals("mage", role.get("profession"));
        role = report(3, 1);
        assertEquals(BRSdkRole.Event.create, role.get("roleEvent"));
        assertEquals(BRSdkRole.Gender.male, role.get("gender"));
        role = report(7, 2);
        assertEquals(BRSdkRole.Event.levelUp, role.get("roleEvent"));
        assertEquals(BRSdkRole.Gender.female, role.get("gender"));
        // A report missing most fields reaches no SDK call, so the last role is still the one from
        // report(7, 2).
        page().reportRoleInfo("{roleEvent:2,gender:1}");
        assertSame(role, BRSdkApi.getInstance().getLastRole());
    }

    @Test
    public void sdkLogoutLogsInAgainBehindTheCoverAndExitFinishes() throws Exception {
        start();
        String first = awaitGame();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, first);
        // The SDK's logout answer is expected to start a new login and load a fresh game URL, with
        // the cover shown again.
        BRSdkApi.getInstance().onLogout();
        await(() -> !first.equals(loadedUrl()));
        assertTrue(loadedUrl().startsWith("https://game.studio.example/game?token="));
        assertEquals(View.VISIBLE, cover.getVisibility());

        client.onPageFinished(webView, loadedUrl());
        activity.onBackPressed();
        for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(activity.isFinishing());
        // assertNotEquals accepts either INVISIBLE or GONE for the cover after exit.
        assertNotEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void paymentAndQqLinksGoToOtherApps() {
        start();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A weixin link, an alipays scheme inside a URL, the Alipay gateway host and a QQ login
        // link must each go out as a VIEW intent with the same URL; only the QQ one carries
        // FLAG_ACTIVITY_NEW_TASK.
        for (String url : new String[] {"weixin://wap/pay?prepay=1", "https://x.example/?alipays://platformapi/startApp?a=1",
                "https://wappaygw.alipay.com/pay", "wtloginmqq://ptlogin/qlogin"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(url, sent.getDataString());
            assertEquals(url.startsWith("wtloginmqq"), (sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // An ordinary https page returns false, so the WebView loads it itself, and no intent is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://game.studio.example/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // checkActivities(true) makes startActivity throw when no app handles the intent, which
        // imitates a missing Alipay app; the activity must still consume the URL and show a dialog
        // asking the user to install it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://wappaygw.alipay.com/pay"));
        assertEquals("未检测到支付宝客户端，请安装后重试。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void jsAlertShowsTipsUntilOk() {
        start();
        boolean[] confirmed = {false};
        // The receiver records the confirm call, so the test can see that pressing OK releases the
        // page's alert.
        JsResult result = new JsResult(r -> confirmed[0] = true);
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://game.studio.example", "hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips", shadowOf(dialog).getTitle());
        assertEquals("hello", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void backKeyAsksBeforeFinishing() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key is consumed and opens a confirmation dialog: the negative button keeps the
        // activity open and the positive button finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统提示", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyTakesOutAndDestroysTheWebView() {
        start();
        // After destroy, the WebView must be detached from its parent and have had destroy called
        // on it.
        controller.destroy();
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
