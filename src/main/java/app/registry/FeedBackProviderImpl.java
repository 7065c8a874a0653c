/*
 * No-op FeedBackProvider: feedback is reported as hidden, show does nothing, and set game info is
 * discarded, so getGameInfo always returns an empty string.
 */
package app.registry;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

public final class FeedBackProviderImpl implements FeedBackProvider {
    @Override
    public boolean isShowFeedback() {
        return false;
    }

    @Override
    public void showFeedback(Context context) {
    }

    @Override
    public void setGameInfo(String gameinfo) {
    }

    @Override
    public String getGameInfo() {
        return "";
    }
}
