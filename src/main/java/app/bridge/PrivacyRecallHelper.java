/*
 * Asks a PrivacyRecallProvider, fetched per call, whether the privacy-recall entry should show,
 * and opens its screen. Without a provider the query returns false and nothing opens.
 */
package app.bridge;

import com.common.route.privacy.PrivacyRecallProvider;

import java.util.Objects;

import locator.ServiceLocator;

public class PrivacyRecallHelper {

    public static boolean showPrivacyRecall() {
        PrivacyRecallProvider privacyRecallProviderImpl = ServiceLocator.getInstance().getProvider(PrivacyRecallProvider.class);
        if (Objects.nonNull(privacyRecallProviderImpl)) {
            return privacyRecallProviderImpl.showPrivacyRecall();
        }
        // false keeps the entry hidden when no provider is registered.
        return false;
    }

    public static void openPrivacyRecall() {
        PrivacyRecallProvider privacyRecallProviderImpl = ServiceLocator.getInstance().getProvider(PrivacyRecallProvider.class);
        if (Objects.nonNull(privacyRecallProviderImpl)) {
            privacyRecallProviderImpl.openPrivacyRecallAct();
        }
    }


}
