/*
 * Static pass-throughs from game code to a GoogleGameServiceProvider covering account sign-in and
 * sign-out, achievements, leaderboards, user info and Activity lifecycle events. Each method
 * fetches the provider again on every call. When none is registered, queries return 0, false or an
 * empty string and actions do nothing, so callers never need to check for the provider themselves.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.common.route.other.GoogleGameServiceProvider;

import locator.ServiceLocator;

/**
 * Google 游戏服务模块桥接类
 */
public class GoogleGameServiceBridge {

    /**
     * 获取 Google 账户登录状态
     */
    public static int getAccountStatus() {

        GoogleGameServiceProvider provider = ServiceLocator.getInstance()
                .get(GoogleGameServiceProvider.class);

        if (provider != null) {
            return provider.getAccountStatus();
        }
        // 0 comes back both without a provider and for any status the provider reports as 0, so
        // this value alone does not show the provider is absent.
        return 0;
    }

    /**
     * 解锁成就
     */
    public static void unlockAchievement(int achievementResId, String achievementId, int type) {

        // All three arguments reach the provider's unlockAchievements unchanged; this bridge does
        // not validate the resource id, the string id or the type.
        GoogleGameServiceProvider provider = ServiceLocator.getInstance()
                .get(GoogleGameServiceProvider.class);

        if (provider != null) {
            provider.unlockAchievements(achievementResId, achievementId, type);
        }
    }

    /**
     * 通知 Activity onResume
     */
    public static void onResume(){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            provider.onResume();
        }
    }

    /**
     * 更新排行榜分数
     */
    public static void updateScore(String id, int score){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            // score is an int, so callers must keep values within the int range before calling.
            provider.updateScore(id, score);
        }
    }

    /**
     * 查询是否显示成就入口
     */
    public static boolean isAchievementsEntranceShown(){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            return provider.getShowAchievementsEntrance();
        }
        // Returns false without a provider, so a caller that gates the achievements entrance on
        // this keeps it off.
        return false;
    }

    /**
     * 触发 Google 账户登录
     */
    public static void signIn(){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            provider.signIn();
        }
    }

    /**
     * 展示成就列表
     */
    public static void showAchievements(){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            provider.showAchievements();
        }
    }

    /**
     * 展示排行榜
     */
    public static void showLeaderboards(String id, int type){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            provider.showLeaderboards(id, type);
        }
    }

    /**
     * 初始化 Google 游戏服务
     */
    public static void init(Activity activity){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            provider.init(activity);
        }
    }

    /**
     * 注销 Google 账户
     */
    public static void signOut() {
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.signOut();
        }
    }

    /**
     * 获取 Google 账户信息
     */
    public static String getUserInfo(){
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null){
            return provider.getUserInfo();
        }
        // An empty string rather than null when no provider is registered, matching getUserInfo in
        // AccountLoginBridge.
        return "";
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleGameServiceProvider provider = ServiceLocator.getInstance().get(GoogleGameServiceProvider.class);
        if (provider != null) {
            // Without a provider the activity result is dropped without notice.
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
