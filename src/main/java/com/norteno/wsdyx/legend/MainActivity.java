/*
 * Hosts a game page in a WebView and drives it through the SDK's account flow. onCreate sets up
 * the WebView and a cover image, then showProtocol starts a chain of SDK callbacks: protocol
 * success triggers init, init success triggers login, and login success hands the user token to
 * login(), which asks the server for the game URL and loads it. A finished page load hides the
 * cover. The page calls back through the androidObject bridge to pay and to report roles, and exit
 * and logout results come back through the same listener, which either restarts login or finishes
 * the activity.
 */
package com.norteno.wsdyx.legend;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brsdk.android.bean.BRSdkPay;
import com.brsdk.android.bean.BRSdkRole;
import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.bean.BRSdkUser;
import com.brsdk.android.core.BRSdkApi;
import com.brsdk.android.event.BREventListener;
import com.brsdk.android.event.BROAIDListener;
import com.norteno.wsdyx.legend.utils.BaseSDKUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;


public class MainActivity extends Activity   {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The only WebView that shows the game; it is set in initWebView, then released and nulled in
     * onDestroy.
     */
    private WebView mWebView;
    private static final String TAG = BaseSDKUtils.TAG;
     /**
      * Game URL returned by the login request; it stays empty until a login succeeds, and while it
      * is empty isHomeHost rejects every link.
      */
     private String mHomeUrl = "";

    /**
     * Login endpoint; login() sends the SDK token here and expects JSON with code and url fields.
     */
    private   String loginUrl = "https://game.studio.example/Haiquyou/loginAd/localid/100113";
    private   String wifiUrl = "https://ocpc.tracker.example/api/v1/cp";

    private ImageView bgImage;
    /**
     * Cover layout over the WebView; onPageFinished hides it and a logout shows it again, so the
     * next login has a cover until its page loads.
     */
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BaseSDKUtils.isLog(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        // initViews must run first because the SDK callbacks use relativeLayout and login() loads
        // into mWebView, and both are assigned there.
        initHaiquyou();
    }

    /**
     * Registers one listener for every SDK result and then opens the protocol screen. Each later
     * step is requested only when the step before it reports success, so a failed or cancelled
     * step stops the chain at that point.
     */
    private void initHaiquyou() {
        // The OAID is only logged here.
        BRSdkApi.getInstance().getOAID(new BROAIDListener() {
            @Override
            public void onFinished(String oaid) {
                Log.e(getClass().getName(),"OAID: " + oaid);
            }
        });
        BRSdkApi.getInstance().setEventListener(new BREventListener() {
            @Override
            public void onProtocolEnd(BRSdkState state) {
                if(state.getCode() == BRSdkState.Code.success)
                {
                    BRSdkApi.getInstance().onInit();
                }
            }

            @Override
            public void onInitFinished(BRSdkState state) {
                if(state.getCode() == BRSdkState.Code.success)
                {
                    BRSdkApi.getInstance().onLogin();
                }
            }

            @Override
            public void onLoginFinished(BRSdkState state, BRSdkUser user) {
                if(state.getCode() == BRSdkState.Code.success)
                {
                    // The token goes to the game server, which answers with the URL to load.
                    login(user.getToken());
                }
            }

            @Override
            public void onPayFinished(BRSdkState state, BRSdkPay pay) {
                if(state.getCode() == BRSdkState.Code.success)
                {

                }else if(state.getCode() == BRSdkState.Code.cancel)
                {
                }
            }

            @Override
            public void onUpRoleFinished(BRSdkState state, BRSdkRole role) {
                if(state.getCode() == BRSdkState.Code.success)
                {

                }
            }

            @Override
            public void onLogoutFinished(BRSdkState state) {
                // If this callback arrives after finish() has been called, isFinishing is true and
                // no new login starts.
                if(state.getCode() == BRSdkState.Code.success && !isFinishing())
                {
                    // After a logout, unless it came with an exit, login starts again and the
                    // cover is shown until the next page load hides it.
                    BRSdkApi.getInstance().onLogin();
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onExitFinished(BRSdkState state) {
                if(state.getCode() == BRSdkState.Code.success)
                {
                    // Logout is issued before the activity finishes.
                    BRSdkApi.getInstance().onLogout();
                    finish();
                }else if(state.getCode() == BRSdkState.Code.cancel)
                {
                }
            }
        });

        // This call starts the chain, and every later step arrives through the listener set above,
        // so the listener has to be registered first.
        BRSdkApi.getInstance().showProtocol();
    }

    /**
     * Binds the cover views, configures the WebView and reads the device and MAC identifiers into
     * deviceId and macId.
     */
    private void initViews() {
        bgImage = findViewById(R.id.bg_image);
        relativeLayout = findViewById(R.id.rl_bg_image);
        initWebView();
        deviceId = BaseSDKUtils.getDeviceId(this);
        macId = BaseSDKUtils.getLocalMac(MainActivity.this);
    }

    String macId;
    String deviceId;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && !"myjzsy://studio.jzsy".equals(intent.getData().toString())
                    && isHomeHost(intent.getData()))
            {
                mWebView.loadUrl(intent.getData().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isHomeHost(Uri uri) {
        String scheme = uri.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        String homeHost = TextUtils.isEmpty(mHomeUrl) ? null : Uri.parse(mHomeUrl).getHost();
        return homeHost != null && homeHost.equalsIgnoreCase(uri.getHost());
    }

    private void login(String token) {
        RequestParams params = new RequestParams(loginUrl);
        params.addBodyParameter("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("kkkk", "sdfsadf");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    Log.i("kkkk", "sdfsadf"+(code==0));
                    if (code == 0) {
                        String data = jsonObject.getString("url");
                        mHomeUrl = "https:" + data;
                        Log.i("kkkk", "sdfsadf" + mHomeUrl);
                        mWebView.loadUrl( mHomeUrl);
                        // The same URL and the WebView's user agent are also passed to the cache
                        // interceptor.
                        WebViewCacheInterceptorInst.getInstance().loadUrl(mHomeUrl, mWebView.getSettings().getUserAgentString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are only logged; no retry is made and the cover stays visible.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("kkkk", ex.toString());
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Configures the WebView before any page loads. It turns on JavaScript and DOM storage, uses a
     * wide viewport with overview mode, allows pinch zoom without on-screen buttons, shows text at
     * 200 percent and adds the androidObject bridge.
     */
    private void initWebView() {
        mWebView = findViewById(R.id.mWebview);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setBackgroundColor(Color.TRANSPARENT);//设置WebView背景透明

        mWebView.setInitialScale(100);//设置当前加载的页面的初始缩放值的整数。
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Page scripts call channelPay and reportRoleInfo through the name androidObject; these
        // calls run on a WebView thread, not on the UI thread.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "androidObject");


        // The WebView's HTTP cache is cleared each time the activity creates it.
        mWebView.clearCache(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);//设置可以支持缩放
        mWebView.getSettings().setTextZoom(200);//设置文本缩放200%  为 默认的 2倍
        mWebView.getSettings().setDisplayZoomControls(false);//设置不使用webview默认自带的缩放控制按钮
        mWebView.getSettings().setJavaScriptEnabled(true);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                BaseSDKUtils.logD(TAG, "onPageStarted URL==" + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished load, later navigations included, so the cover
                // stays hidden once the first page is done until a logout shows it again.
                relativeLayout.setVisibility(View.INVISIBLE);

                if (MainActivity.this != null && !MainActivity.this.isFinishing())
                {
                }
            }

            // Payment and login scheme URLs are handed to other apps, and returning true keeps the
            // WebView from loading them itself; any other URL returns the default result, so the
            // WebView loads it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                    return true;
                } else if (url.contains("alipays://platformapi/startApp?") || url.startsWith("https://wappaygw.alipay.com")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                        return true;
                    } catch (Exception e) {


                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                        return true;
                    }
                } else if(url.contains("wtloginmqq://"))
                {
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // default handling cancels the load on certificate errors
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
                b.setTitle("Tips");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });
    }

    /**
     * Both buttons of the back-key dialog share this listener; only the positive button finishes
     * the activity.
     */
    DialogInterface.OnClickListener exitListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE: // "确认"按钮退出程序
                    MainActivity.this.finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE: // "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and opens a confirmation dialog instead of closing the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.setTitle("系统提示");
            exitDialog.setMessage("确定要退出吗");
            exitDialog.setButton("确定", exitListener);
            exitDialog.setButton2("取消", exitListener);
            exitDialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);// 交给系统处理返回事件
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its parent and its clients are removed before destroy() is
        // called. The field is then nulled, so later null checks treat it as gone.
        if (mWebView != null) {
          //  界面切换的时候销毁  防止内存泄漏的问题
            mWebView.clearHistory();
            mWebView.clearCache(true);

// 移除WebView所在的布局视图
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);

            if (mWebView != null) {
                mWebView.destroy();
            }
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses that reach this method go to the SDK exit flow, and on success
        // onExitFinished logs out and finishes.
        BRSdkApi.getInstance().onExit();
    }

    /**
     * Bridge object for page scripts; each annotated method takes a single JSON string from the
     * page.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void channelPay(String payInfo) {
            Log.i("kkkk","pay lkjljlkjl");
            pay(payInfo);
        }

        @JavascriptInterface
        public void reportRoleInfo(String userInfo) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                // 获取额外参数
                int event = jsonObject.getInt("roleEvent");
                int gender = jsonObject.getInt("gender");

                // 准备角色信息
                BRSdkRole role = new BRSdkRole()
                        .setRoleId(jsonObject.getString("roleId"))
                        .setRoleName(jsonObject.getString("roleName"))
                        .setRoleLevel(jsonObject.getString("roleLevel"))
                        .setServerId(jsonObject.getString("serverId"))
                        .setServerName(jsonObject.getString("serverName"))
                        .setBalance(jsonObject.getString("balance"))
                        .setCreateTime(jsonObject.getString("createTime"))
                        .setPartyId(jsonObject.getString("partyId"))
                        .setPartyName(jsonObject.getString("partyName"))
                        .setVipLevel(jsonObject.getString("vipLevel"))
                        .setRolePower(jsonObject.getString("rolePower"))
                        .setRoleEvent(event == 2 ? BRSdkRole.Event.online : (event == 3 ? BRSdkRole.Event.create : BRSdkRole.Event.levelUp))
                        .setReincarnation(jsonObject.getString("reincarnation"))
                        .setProfession(jsonObject.getString("profession"))
                        .setGender(gender == 0 ? BRSdkRole.Gender.unknown : (gender == 1 ? BRSdkRole.Gender.male : BRSdkRole.Gender.female));

                // 上报角色信息
                BRSdkApi.getInstance().onUpRole(role);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Builds an SDK payment from the page's JSON and starts it. A null or empty string shows a
     * toast instead, posted with runOnUiThread because bridge calls arrive off the UI thread. The
     * description is read from the key productDec. Any missing key throws, the exception is caught
     * and no payment starts.
     */
    public void pay(String param) {
        try {
            if (TextUtils.isEmpty(param)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "支付失败，请先登录", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                JSONObject jsonObject = new JSONObject(param);
                Log.i("kkkk","pay dsfadsfa 1");

                // 准备付费信息
                BRSdkPay pay = new BRSdkPay()
                        .setExtInfo(jsonObject.getString("extInfo"))
                        .setProductId(jsonObject.getString("productId"))
                        .setProductName(jsonObject.getString("productName"))
                        .setProductDesc(jsonObject.getString("productDec"))
                        .setProductCount(jsonObject.getString("productCount"))
                        .setProductPrice(jsonObject.getString("productPrice"))
                        .setCurrencyName(jsonObject.getString("currencyName"))
                        .setExchangeRate(jsonObject.getString("exchangeRate"))
                        .setRoleId(jsonObject.getString("roleId"))
                        .setRoleName(jsonObject.getString("roleName"))
                        .setServerId(jsonObject.getString("serverId"))
                        .setServerName(jsonObject.getString("serverName"));

                // 调起支付
                BRSdkApi.getInstance().onPay(pay);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed to the SDK after the default handling.
        super.onActivityResult(requestCode, resultCode, data);
        BRSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to the SDK after the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BRSdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
