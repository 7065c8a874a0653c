/*
 * Rewrites and filters ad analytics events, using three static maps to carry parameters from one
 * event to a later one. filterEvent returns true for api_ad, the video-complete event and
 * video_play, and stores the parameters of the last two. convertEventId turns a show event with
 * adz_type 4 into video_play. It saves that event's parameters and merges in the ones cached from
 * the last video_play. A later video_success event gets the stored video-complete parameters, or,
 * when none are left, the saved show parameters. In an SDK project both methods only log and pass
 * the event through.
 */
package app.adevent;

import torrotra.StatisticsHelper;
import app.diagnostics.Logger2;

import app.helper.ConstantReader;

import android.text.TextUtils;

import java.util.HashMap;

public class AdShowEventFilter {
    private static String TAG = "AdShowEventFilter";
    private static String VIDEO_COMPLETE_EVENT = "dbt_ad_videoComplete";
    private static String SHOW_EVENT = "dbt_ad_show";
    private static int SHOW_ADZ_TYPE = 4;
    private static String VIDEO_PLAY_EVENT = "video_play";
    private static String VIDEO_SUCCESS_EVENT = "video_success";
    /**
     * Parameters of the last video_play event seen by filterEvent. They are merged into the next
     * converted show event and then cleared.
     */
    private static HashMap<String, Object> cachedParams = new HashMap<String, Object>();
    /**
     * Copy of the last converted show event's parameters, taken after jhsdk and adz_type are
     * stripped; video_success uses it as the fallback source.
     */
    private static HashMap<String, Object> savedParams = new HashMap<String, Object>();
    /**
     * Parameters of the last video-complete event; this is the first source video_success draws
     * from.
     */
    private static HashMap<String, Object> pendingParams = new HashMap<String, Object>();
    /**
     * Read once when the class loads.
     */
    private static boolean IS_SDK_PROJECT = ConstantReader.getAdsBoolean("SDK_PROJECT", false);

    private static void saveParams(HashMap<String, Object> params) {
        if (params != null) {
            savedParams.clear();
            savedParams.putAll(params);
        }
    }

    private static void savePendingParams(HashMap<String, Object> params) {
        if (params != null) {
            pendingParams.clear();
            pendingParams.putAll(params);
        }
    }

    /**
     * Returns the id to report and may edit params in place, so the caller must use the same map
     * afterwards. Example: dbt_ad_show with adz_type 4 and jhsdk set returns video_play, with both
     * keys removed and the cached video_play entries added.
     */
    public static String convertEventId(String eventId, HashMap<String, Object> params) {
        if (IS_SDK_PROJECT) {
            Logger2.log(TAG, "curr project is sdk ");
            return eventId;
        }
        if (TextUtils.equals(SHOW_EVENT, eventId)) {
            if (params != null) {
                Integer adz_type = (Integer) params.get("adz_type");
                if (adz_type != null && adz_type == SHOW_ADZ_TYPE) {
                    if (params.containsKey("jhsdk")) {
                        params.remove("jhsdk");
                    }
                    if (params.containsKey("adz_type")) {
                        params.remove("adz_type");
                    }
                    // Saved before the merge, so savedParams holds only the show event's own
                    // entries.
                    saveParams(params);
                    // Cached entries overwrite keys of the same name. Clearing the cache
                    // afterwards means it feeds exactly one show event.
                    params.putAll(cachedParams);
                    cachedParams.clear();
                    Logger2.log(TAG, "convert event_id form " + eventId + " to " + VIDEO_PLAY_EVENT);
                    return VIDEO_PLAY_EVENT;
                }
            }
        } else if (TextUtils.equals(VIDEO_SUCCESS_EVENT, eventId)) {
            if (params != null) {
                // jhsdk and mode_level are dropped from the video-complete copy before it is
                // merged.
                if (pendingParams.containsKey("jhsdk")) {
                    pendingParams.remove("jhsdk");
                }
                pendingParams.remove("mode_level");
                // The video-complete parameters take priority; the saved show copy is used only
                // when none of them remain. Whichever map is used is cleared so it serves one
                // success event.
                if (pendingParams.isEmpty()) {
                    params.putAll(savedParams);
                    savedParams.clear();
                } else {
                    params.putAll(pendingParams);
                    pendingParams.clear();
                }
            }
            // A non-empty cache here means a video_play was filtered and no show event with
            // adz_type 4 has used it since. A dbt_ad_show with adz_type 4 is then logged, and the
            // cache is left as it is.
            if (!cachedParams.isEmpty()) {
                HashMap<String, Object> params1 = new HashMap<String, Object>();
                params1.put("adz_type", SHOW_ADZ_TYPE);
                StatisticsHelper.logWithAttribute(SHOW_EVENT, params1, 1);
            }
        }
        return eventId;
    }

    private static void cacheParams(HashMap<String, Object> params) {
        if (params != null) {
            cachedParams.clear();
            cachedParams.putAll(params);
        }
    }

    private static String API_AD_EVENT = "api_ad";

    /**
     * A null params map leaves the previously stored parameters unchanged, because the save
     * helpers skip null.
     */
    public static boolean filterEvent(String eventId, HashMap<String, Object> params) {
        if (IS_SDK_PROJECT) {
            Logger2.log(TAG, "curr project is sdk ");
            return false;
        }
        if (TextUtils.equals(API_AD_EVENT, eventId)) {
            return true;
        } else if (TextUtils.equals(VIDEO_COMPLETE_EVENT, eventId)) {
            savePendingParams(params);
            return true;
        } else if (TextUtils.equals(VIDEO_PLAY_EVENT, eventId)) {
            cacheParams(params);
            return true;
        }
        return false;
    }
}
