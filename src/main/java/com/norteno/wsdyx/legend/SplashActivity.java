/*
 * Acts as the launch screen and hands off to MainActivity at once, finishing itself so that back
 * from MainActivity does not return here. showPrivateView builds a full-screen consent popup. Its
 * agree button records a preference, opens MainActivity with a fade and finishes this activity,
 * and its cancel button just closes this activity. The two links in the popup text open the user
 * agreement and privacy policy pages inside the app.
 */
package com.norteno.wsdyx.legend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norteno.wsdyx.legend.utils.BaseSDKUtils;

public class SplashActivity extends Activity  {
    private static final String TAG = BaseSDKUtils.TAG;

     private String mHomeUrl = "";

    private   String loginUrl = "https://game.studio.example/huawei/login/localid/100113";
    private String payFeed = "https://game.studio.example/Huawei/paySuccess/localid/100113";
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    private static final int SIGN_IN_INTENT = 3000;
    private ImageView bgImage;
    String deviceId,macId ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        BaseSDKUtils.isLog(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();

    }

    private String photoUri = null;

    private           String openId;
    private           boolean hasInit = false;

    /**
     * The view passed in serves only as the anchor for showAtLocation. The popup fills the screen
     * and takes focus, and touches outside it do not close it.
     */
    public void showPrivateView(View view) {
        View pubPop = LayoutInflater.from(SplashActivity.this).inflate(R.layout.pop_private, null);
        PopupWindow mPubPopupWindow = new PopupWindow(pubPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPubPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPubPopupWindow.setOutsideTouchable(false);
        mPubPopupWindow.setFocusable(true);


        mPubPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        Button btn_cancel = pubPop.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(v -> {

            mPubPopupWindow.dismiss();
            finish();
        });

        Button btn_sure = pubPop.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(v -> {

            // The agreement is stored under the PrivateVersion key before the popup closes and
            // MainActivity opens.
            SharedPref.getInstance().putString("PrivateVersion", "PrivateVersion");
            mPubPopupWindow.dismiss();
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();

        });
        TextView tv_content = pubPop.findViewById(R.id.tv_content);
        SpannableString spannableString = new SpannableString("我们非常重视您的个人和隐私信息保护、在进入游戏前，请您阅读并同意《用户协议》、《隐私政策》，同意后方可进入游戏。");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1160BA"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#1160BA"));
        // Opens the agreement page in SingleWebActivity; updateDrawState removes the underline, so
        // only the color marks the link.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SingleWebActivity.startActivity(SplashActivity.this, "https://game.studio.example/Game/userPolicy", "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SingleWebActivity.startActivity(SplashActivity.this, "https://game.studio.example/Game/privacyPolicy", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Span offsets have exclusive ends: 32 to 38 covers the six characters of 《用户协议》 including
        // its brackets, and 39 to 45 covers 《隐私政策》. Any change to the text means these offsets
        // have to be counted again.
        spannableString.setSpan(foregroundColorSpan, 32, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 39, 45, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 39, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpans would never reach their onClick.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(spannableString);

        mPubPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


}
