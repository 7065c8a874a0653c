/*
 * Passes a content check, with its index, channel and callback, to a SensitiveWordProvider looked
 * up per call. Without a provider the method returns and the callback is not invoked.
 */
package app.bridge;

import com.common.route.sensitiveword.SensitiveWordProvider;

import java.util.Objects;

import app.diagnostics.ResultCallback;
import locator.ServiceLocator;

public class SensitiveWordHelper {

    public static void checkSensitiveInfo(int indexWithName, String content, String channel, ResultCallback<String> callback) {
        SensitiveWordProvider provider = ServiceLocator.getInstance().getProvider(SensitiveWordProvider.class);
        if (Objects.nonNull(provider)) {
            provider.checkThirdSensitiveInfo(indexWithName, content, channel, callback);
        }
    }

}
