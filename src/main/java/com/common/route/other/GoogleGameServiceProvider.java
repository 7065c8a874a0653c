/*
 * Declares game services: init with an Activity, sign in and out, account status and user info,
 * achievements by resource ID or string ID, and leaderboard scores and display. The host must call
 * onResume and forward onActivityResult.
 */
package com.common.route.other;

import android.app.Activity;
import android.content.Intent;

/**
 * Google 游戏服务，GoogleGameServiceBridge 通过 ServiceLocator 获取
 */
public interface GoogleGameServiceProvider {

    int getAccountStatus();

    void unlockAchievements(int achievementResId, String achievementId, int type);

    void onResume();

    void updateScore(String id, int score);

    boolean getShowAchievementsEntrance();

    void signIn();

    void signOut();

    void showAchievements();

    void showLeaderboards(String id, int type);

    void init(Activity activity);

    String getUserInfo();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
