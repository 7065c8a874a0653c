/*
 * Registers the feedback page provider for FeedBackProvider through addProvider, alongside
 * ComplianceRegistrar's no-op default.
 */
package app.registry;

import locator.ServiceLocator;

import com.common.route.feedback.FeedBackProvider;

// 意见反馈
public final class FeedBackRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(FeedBackProvider.class, new com.game.feedbackpage.FeedBackPageProvider());
    }
}
