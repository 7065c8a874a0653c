/*
 * Implements GDPRProvider by forwarding every call, with the same arguments, to the shared
 * UmpHelper instance; no state is kept here.
 */
package app.gdpr;

import android.content.Context;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

import consent.UmpHelper;

/**
 * GDPR 地区的同意提供者：经 UmpHelper 向 UMP 请求同意、展示隐私选项，并读取保存的结果
 */
public class GdprProviderImpl implements GDPRProvider {

    @Override
    public void requestConsent(Context context, NewGDPRDelegate delegate) {
        UmpHelper.getInstance().requestConsent(context, delegate);
    }

    @Override
    public void showPrivacyOptions(Context context) {
        UmpHelper.getInstance().showPrivacyOptions(context);
    }

    @Override
    public boolean isLocationInEea(Context context) {
        // The EEA check maps onto UmpHelper.isLocationInEur.
        return UmpHelper.getInstance().isLocationInEur(context);
    }

    @Override
    public boolean hasUserConsent(Context context) {
        return UmpHelper.getInstance().hasUserConsent(context);
    }

    @Override
    public void setResultListener(UmpResultListener listener) {
        UmpHelper.getInstance().setResultListener(listener);
    }
}
