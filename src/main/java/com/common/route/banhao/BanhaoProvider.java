/*
 * Supplies Banhao text in several forms: a dialog, plain strings, a code, in-game text and a list
 * for the privacy page. The last two need an Activity.
 */
package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * 版号提供者
 */
public interface BanhaoProvider {
    void showBanhao(Context context);

    String getBanhaoString();

    String getAppFilingsString();

    String getBanhaoCode();

    String getBanhaoInGame(Activity activity);

    List<String> getBanhaoByPrivacy(Activity activity);
}
