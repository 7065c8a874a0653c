/*
 * Shows one web page in a full-window WebView and picks the URL from the launching Intent. With
 * alwaysOnlineMode it reads a page address from the online config params; otherwise a non-empty
 * onlineUrl wins over offlineUrl.
 */
package com.wedobest.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.common.common.ErrorReporter;

import app.diagnostics.Logger2;

/**
 * 协议页面：标题用 title；在线地址 onlineUrl 有值时打开它，否则打开离线地址 offlineUrl（assets 中的协议页）；
 * alwaysOnlineMode 时按 isPrivacyPage 打开在线参数 PrivacyPolicyUrl 或 TermsServiceUrl 给的页面
 */
public class FeedBackAct extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        webView = new WebView(this);
        setContentView(webView);
        String url = pageUrl(intent);
        Logger2.log("DBT-FeedBackAct", "title:" + intent.getStringExtra("title") + ",url:" + url);
        // With no URL the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private static String pageUrl(Intent intent) {
        if (intent.getBooleanExtra("alwaysOnlineMode", false)) {
            // isPrivacyPage selects the PrivacyPolicyUrl key; false or absent selects
            // TermsServiceUrl.
            return ErrorReporter.getOnlineConfigParams(intent.getBooleanExtra("isPrivacyPage", false) ? "PrivacyPolicyUrl" : "TermsServiceUrl");
        }
        String onlineUrl = intent.getStringExtra("onlineUrl");
        // An empty or missing onlineUrl, as FeedBackPageProvider passes, falls back to offlineUrl.
        return TextUtils.isEmpty(onlineUrl) ? intent.getStringExtra("offlineUrl") : onlineUrl;
    }
}
