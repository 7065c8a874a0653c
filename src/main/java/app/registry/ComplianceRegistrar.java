/*
 * Registers the no-op feedback, banhao and sensitive-word implementations through addDefault
 * rather than addProvider.
 */
package app.registry;

import locator.ServiceLocator;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;

// 合规&反馈&版号&敏感词检测
public final class ComplianceRegistrar {
    public void register() {
        // FeedBackRegistrar and SensitiveWordRegistrar register other implementations of two of
        // these interfaces with addProvider.
        ServiceLocator.getInstance().addDefault(FeedBackProvider.class, new FeedBackProviderImpl());
        ServiceLocator.getInstance().addDefault(BanhaoProvider.class, new BanhaoProviderImpl());
        ServiceLocator.getInstance().addDefault(SensitiveWordProvider.class, new SensitiveWordProviderImpl());
    }
}
