// Stand-in for the Mintegral SDK's native handler: a load answers on the main thread with
// "ad_num" campaigns (1 by default), unless the unit has no fill; a registered view reports the
// impression once it is on screen and the click when tapped.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private static int served;

    private final String unitId;
    private final int adNum;
    private NativeListener.NativeAdListener listener;
    private String requestId = "";
    private View registered;

    /**
     * The context argument is ignored in this stub, and the placement_id entry is never read.
     */
    public MBNativeHandler(Map<String, Object> properties, Context context) {
        unitId = String.valueOf(properties.get("unit_id"));
        Object num = properties.get("ad_num");
        adNum = num instanceof Integer ? (Integer) num : 1;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(null);
    }

    /**
     * This stub builds the campaigns itself and answers through a post to the main looper, so the
     * outcome depends only on the token and MBridgeSDK.hasFill. The Mintegral SDK fetches
     * campaigns over the network instead.
     */
    void load(String token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if ("".equals(token)) {
                listener.onAdLoadError("bid token is empty");
                return;
            }
            if (!MBridgeSDK.hasFill(unitId)) {
                listener.onAdLoadError("no fill for " + unitId);
                return;
            }
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 0; i < adNum; i++) {
                campaigns.add(new Campaign(unitId, ++served));
            }
            requestId = unitId + "-native-" + served;
            listener.onAdLoaded(campaigns, 2);
        });
    }

    public void registerView(View view, Campaign campaign) {
        registered = view;
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
        if (view.isAttachedToWindow()) {
            impression(view);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void impression(View view) {
        if (view == registered && listener != null) {
            listener.onLoggingImpression(1);
        }
    }

    public void release() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return TextUtils.isEmpty(requestId) ? "" : unitId + "_" + requestId;
    }
}
