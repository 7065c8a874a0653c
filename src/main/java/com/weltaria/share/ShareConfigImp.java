/*
 * Keeps four share settings (share URL, game description, friend-room URL and friend-room
 * description) in a private preferences file and refreshes them from a remote service. initConfig
 * builds a GET request from the app key, both channel values and the language, then runs it on the
 * app thread pool. On a response whose code is "0", it overwrites all four keys in one batch. The
 * getters read the same file, so they return the caller's default until a refresh has stored a
 * value.
 */
package com.weltaria.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.common.common.UserApp;
import support.NetworkUtils;
import app.diagnostics.Logger2;
import com.common.common.utils.LocaleUtils;
import com.weltaria.share.config.ShareConfig;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ShareConfigImp implements ShareConfig {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ShareConfigImp instance;

    private ShareConfigImp() {

    }

    public static ShareConfigImp getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ShareConfigImp.class) {
                if (instance == null) {
                    instance = new ShareConfigImp();
                }
            }
        }
        return instance;
    }


    @Override
    public String getShareUrl(String defVal) {
        // Reads the file and key that initConfig writes; defVal comes back until a successful
        // refresh has stored the key.
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE).getString("shareUrl", defVal);
    }

    @Override
    public String getGameDesc(String defVal) {
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE).getString("gameDesc", defVal);
    }

    @Override
    public String getFriendRoomUrl(String defVal) {
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE).getString("friendRoomUrl", defVal);
    }

    @Override
    public String getFriendRoomDesc(String defVal) {
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE).getString("friendRoomDesc", defVal);
    }

    @Override
    public void initConfig() {
        Logger2.d("DBT-DBTShareConfigImp", "dai-responseMessage initConfig");
        // The URL is built on the calling thread; only the request and parsing run on the pool.
        final String path = "https://share.example:8452" + "/ShareServ/getShare.do" +
                "?dbtId=" + UserApp.curApp().getUmengAppKey() + "&chnl=" + UserApp.curApp().getAppChannel()
                + "&oriChnl=" + UserApp.curApp().getUmengChannel() + "&lang=" + getLanguage()
                + "&shareVer=1.0";
        Logger2.d("DBT-DBTShareConfigImp", "path:" + path);

        UserApp.curApp().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("DBTShareConfigImp-Thread");
                Logger2.d("DBT-DBTShareConfigImp", "dai-ThreadName:" + Thread.currentThread().getName());
                String responseContent = null;
                try {
                    // Any exception from the request or from parsing is caught below and printed,
                    // and the stored values stay unchanged.
                    responseContent = NetworkUtils.doGet(path);
                    Logger2.d("DBT-DBTShareConfigImp", "dai-responseContent" + responseContent);
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    // Parses the body as a flat string map; a null or empty body gives null, which
                    // the next check treats as failure.
                    HashMap<String, String> response = gson.fromJson(responseContent, type);
                    // Only code "0" counts as success. A field missing from the response is stored
                    // as null, which putString treats as removal, so its getter falls back to the
                    // default.
                    if (response != null && "0".equals(response.get("code"))) {
                        String shareUrl = response.get("shareUrl");
                        String gameDesc = response.get("gameDesc");
                        String friendRoomUrl = response.get("friendRoomUrl");
                        String friendRoomDesc = response.get("friendRoomDesc");
                        SharedPreferences preferences = UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("shareUrl", shareUrl);
                        editor.putString("gameDesc", gameDesc);
                        editor.putString("friendRoomUrl", friendRoomUrl);
                        editor.putString("friendRoomDesc", friendRoomDesc);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static String getLanguage() {
        Logger2.d("DBT-DBTShareConfigImp", "getLanguage");
        String language = LocaleUtils.getInstance().getLanguage(UserApp.curApp());
        int languageCode = LocaleUtils.getInstance().getLanguageIndex(UserApp.curApp());
        Logger2.d("DBT-DBTShareConfigImp", "language:" + language + ",languageCode:" + languageCode);
        // Language index 2 replaces the locale string with "zh-TW" and index 22 with "id"; any
        // other index keeps the string from LocaleUtils.
        if (2 == languageCode) {
            language = "zh-TW";
        } else if (22 == languageCode) {
            language = "id";
        }

        Logger2.d("DBT-DBTShareConfigImp", "getLanguage---result:" + language);
        return language;
    }
}
