// Stand-in for the InMobi SDK's banner: a plain coloured view. A load answers on the main thread,
// loaded unless the SDK is not initialised, a run set no fill for the placement, or (bid load) the
// payload is empty; the impression is reported once the loaded view is on screen; a tap reports a
// click.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class InMobiBanner extends RelativeLayout {

    public enum AnimationType { ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA }

    private static final Set<Long> noFill = new CopyOnWriteArraySet<>();
    private final long placementId;
    private BannerAdEventListener listener;
    private Map<String, String> extras = new HashMap<>();
    private boolean autoRefresh = true;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        setOnClickListener(v -> {
            if (listener != null && loaded) {
                listener.onAdClicked(this, new HashMap<>());
            }
        });
    }

    /** A run's switch: loads of this placement answer no fill while it is set. */
    public static void setNoFill(long placementId, boolean on) {
        if (on) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    /**
     * Stored but never acted on: this stub loads only when asked, while the SDK reloads the banner
     * on its refresh interval when this is on.
     */
    public void setEnableAutoRefresh(boolean enable) {
        autoRefresh = enable;
    }

    /**
     * Ignored here; the SDK animates banner refreshes with the chosen type.
     */
    public void setAnimationType(AnimationType type) {
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        answer(true);
    }

    public void load(byte[] payload) {
        answer(payload != null && payload.length > 0);
    }

    private void answer(boolean hasPayload) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            InMobiAdRequestStatus status = null;
            if (!InMobiSdk.isSDKInitialized()) {
                status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR, "SDK not initialised");
            } else if (!hasPayload) {
                status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "empty bid payload");
            } else if (noFill.contains(placementId)) {
                status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "no fill");
            }
            if (status != null) {
                listener.onAdFetchFailed(this, status);
                listener.onAdLoadFailed(this, status);
                return;
            }
            loaded = true;
            AdMetaInfo info = new AdMetaInfo("inmobi-" + placementId);
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
            impress();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (!impressed && loaded && !destroyed && isAttachedToWindow() && listener != null) {
            impressed = true;
            listener.onAdImpression(this);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
