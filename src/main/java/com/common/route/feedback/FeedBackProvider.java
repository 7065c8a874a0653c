/*
 * Tells whether feedback is offered and opens it. It also keeps a game info string through a
 * setter and getter pair.
 */
package com.common.route.feedback;

import android.content.Context;

/**
 * 意见反馈提供者
 */
public interface FeedBackProvider {
    boolean isShowFeedback();

    void showFeedback(Context context);

    void setGameInfo(String gameinfo);

    String getGameInfo();
}
