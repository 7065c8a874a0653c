/*
 * Opens the bundled feedback page in a web activity, choosing FeedBackActNew or FeedBackAct
 * through AppStateUtil and passing the stored game info in the page's query string.
 */
package com.game.feedbackpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.route.feedback.FeedBackProvider;
import com.weltaria.common.utils.AppStateUtil;
import com.wedobest.feedback.FeedBackAct;
import com.wedobest.feedback.v2.FeedBackActNew;

import app.diagnostics.Logger2;

/**
 * 意见反馈：在反馈页面（FeedBackAct，按打包配置用新版 FeedBackActNew）打开 assets 中的反馈页，
 * 游戏设置的游戏信息作为 gameInfo 参数带给该页
 */
public class FeedBackPageProvider implements FeedBackProvider {

    private static final String FEEDBACK_PAGE = "file:///android_asset/feedback.html";

    /**
     * Never null, because setGameInfo turns null into "".
     */
    private String gameInfo = "";

    @Override
    public boolean isShowFeedback() {
        return true;
    }

    @Override
    public void showFeedback(Context context) {
        Intent intent = new Intent(context, AppStateUtil.useNewFeedback() ? FeedBackActNew.class : FeedBackAct.class);
        intent.putExtra("title", "意见反馈");
        // An empty online URL makes the activity fall back to offlineUrl.
        intent.putExtra("onlineUrl", "");
        // Uri.encode escapes the info for the query, so "a b&c" becomes "a%20b%26c" and cannot
        // split into extra parameters.
        intent.putExtra("offlineUrl", FEEDBACK_PAGE + "?gameInfo=" + Uri.encode(getGameInfo()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Logger2.log("COM-FeedBackPageProvider", "showFeedback gameInfo:" + gameInfo);
        context.startActivity(intent);
    }

    @Override
    public void setGameInfo(String gameinfo) {
        this.gameInfo = gameinfo == null ? "" : gameinfo;
    }

    @Override
    public String getGameInfo() {
        return gameInfo;
    }
}
