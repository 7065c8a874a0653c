/*
 * Handles store share links in both directions. checkLoadedByDynamicLinks reads the launching
 * intent and keeps the URL-decoded link in deepLink. It then reports a media source: the share
 * property for a new install whose link carries "share_property=", or "dynamic_open" otherwise.
 * shareDynamicLinks builds a long dynamic link from a configured prefix and the caller's
 * parameters, asks Firebase to shorten it, and opens the system share sheet with the short link.
 * If shortening fails, it shares the plain store URL instead. getCurDynamicLinks returns the
 * stored link and marks it as read.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.managers.FirebaseDynamicLinksManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DebugLog;
import com.weltaria.common.utils.InstallTimeHelper;
import com.wedobest.common.statistic.StatisticUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@Keep
public class FirebaseDynamicLinksManagerImp implements FirebaseDynamicLinksManager {
    private final static String TAG = "DBT-FirebaseDynamicLinksManager";
    /**
     * Incoming links must start with this prefix, and outgoing shares append the package name to
     * it.
     */
    public final static String ANIM_SHARE_URL = "https://play.google.com/store/apps/details?id=";
    public final static String SHARE_TAG = "share_property=";
    /**
     * Most recent link from the launching intent; it stays null until an intent with a non-empty
     * host arrives.
     */
    private String deepLink = null;
    /**
     * isDownloadFlag is set after the first install attribution, and haveOpen is set once the game
     * reads the link. Either flag makes later opens report "dynamic_open".
     */
    private boolean isDownloadFlag = false;
    private String prefixLinks;//动态链接域名前缀
    private boolean haveOpen = false;

    @Override
    public void checkLoadedByDynamicLinks(final Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {//有动态链接打开
            // getHost() is null for URIs without an authority, so such data is skipped here.
            if (!TextUtils.isEmpty(intent.getData().getHost())) {
                deepLink = intent.getData().toString();
                // deepLink is assigned before this check, so a non-matching URL still replaces the
                // stored link and is what getCurDynamicLinks returns.
                if (!deepLink.startsWith(ANIM_SHARE_URL)) {
                    DebugLog.logE(TAG, "不是通过动态链接打开..>" + deepLink);
                    return;
                }
                try {
                    // Decoding comes before the tag search, so an encoded "share_property%3D" is
                    // still found. If the encoding exception is thrown, the raw link is kept.
                    deepLink = URLDecoder.decode(deepLink, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DebugLog.logD(TAG, "打开地址：" + deepLink);
                HashMap<String, String> infoMap = new HashMap<>();
                if (InstallTimeHelper.getInstance().isNewInstall() && deepLink.contains(SHARE_TAG) && !isDownloadFlag && !haveOpen) {//是否安装通过 并且下载链接包含指定字段 并且没有启动过 没有打开过
                    // Example: "...?id=pkg|share_property=abc|x" splits into two parts. parts[1]
                    // is "abc|x", and the pipe split leaves "abc". If the tag appears twice or
                    // ends the link, the part count is not 2, so "dynamic_download" is reported.
                    String[] parts = deepLink.split(SHARE_TAG);
                    String shareProperty = "dynamic_download";
                    if (parts.length == 2) {
                        shareProperty = parts[1];
                        if(shareProperty.contains("|")) {
                            parts = shareProperty.split("\\|");
                            shareProperty = parts[0];
                        }
                    }
                    DebugLog.logD(TAG, "通过动态链接下载安装 shareProperty..>" + shareProperty);
                    infoMap.put("media_source", shareProperty);
                    isDownloadFlag = true;//只当第一次打开 都一样
                } else {
                    DebugLog.logD(TAG, "通过动态链接打开APP ");
                    infoMap.put("media_source", "dynamic_open");
                }
                StatisticUtils.reportMediaSource(new Gson().toJson(infoMap));
            }
        }
    }

    @Override
    public void shareDynamicLinks(final Activity activity, String json) {
        if (TextUtils.isEmpty(prefixLinks)) {
            // The prefix is read from configuration only while it is empty, then cached on this
            // instance.
            prefixLinks = CommonUtil.getAndroidValue("DYNAMIC_LINKS_PREFIX");
        }
        DebugLog.logD(TAG, "json..>" + json + "<...>" + prefixLinks);
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(prefixLinks)) {
            return;
        }
        JsonParser parser = new JsonParser();
        // Expects a JSON object with string fields title, content and urlparam; a missing field or
        // non-object input throws, and nothing here catches it.
        JsonObject object = parser.parse(json).getAsJsonObject();
        final String title = object.get("title").getAsString();
        final String content = object.get("content").getAsString();
        final String shareparams = object.get("urlparam").getAsString();

        String packageName = activity.getPackageName();
        final String shareurl = ANIM_SHARE_URL + packageName;
        // Example: prefix P, package com.a and params q give "P/?link=<store
        // URL>com.a|q&apn=com.a". The pipe puts the share parameters after the store URL, where
        // checkLoadedByDynamicLinks later looks for them.
        String urlcontent = prefixLinks + "/?link=" + shareurl + "|" + shareparams + "&apn=" + packageName;
        DebugLog.logD(TAG, "share final  url.>" + urlcontent);
        FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
        DynamicLink.Builder builder = firebaseDynamicLinks.createDynamicLink().setLongLink(Uri.parse(urlcontent));
        builder.buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // A successful task with a null short link shares nothing, because the
                        // failure listener runs only when the task fails.
                        if (task.isSuccessful() && task.getResult().getShortLink() != null) {
                            Uri shortLink = task.getResult().getShortLink();
                            BaseActivityHelper.shareAppBySys(activity, title, content + " " + shortLink.toString(), null);
                            DebugLog.logD(TAG, "创建动态链接成功...>" + shortLink);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
                DebugLog.logE(TAG, "创建动态链接失败..直接使用链接分享>" + e.getMessage());
                // The fallback URL carries no share parameters.
                BaseActivityHelper.shareAppBySys(activity, title, content + " " + shareurl, null);
            }
        });
    }

    @Nullable
    @Override
    public String getCurDynamicLinks() {
        // Once the link is read, any later open handled by this instance reports "dynamic_open".
        haveOpen = true;
        DebugLog.logD(TAG, "游戏获取动态链接..>" + deepLink);
        return deepLink;
    }
}
