/*
 * Queries given gifts and reports gift-sending results through a GivenGiftProvider looked up per
 * call.
 */
package app.bridge;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.ArrayList;
import java.util.Objects;

import locator.ServiceLocator;

public class GivenGiftHelper {
    public static void queryGivenGift(GetGivenGiftCallback getGivenGiftCallback) {
        GivenGiftProvider givenGiftProvider = ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        // With no provider the query still completes: a non-null callback gets an empty list, so
        // "no gifts" and "no module" reach the caller the same way.
        if (givenGiftProvider == null) {
            if (getGivenGiftCallback != null) {
                //没有赠礼数据，回调空列表
                getGivenGiftCallback.onGivenGiftCallback(new ArrayList<>());
            }
            return;
        }
        givenGiftProvider.getQryGivenGift(getGivenGiftCallback);
    }

    /**
     * callbackMsg goes to the provider unchanged; without a provider the report is dropped.
     */
    public static void reportGivenGiftResult(String callbackMsg){
        GivenGiftProvider givenGiftProvider = ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        if (Objects.nonNull(givenGiftProvider)) {
            givenGiftProvider.upSendGivenGiftResult(callbackMsg);
        }
    }
}
