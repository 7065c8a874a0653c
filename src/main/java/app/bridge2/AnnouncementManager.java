/*
 * Decides whether a server-sent announcement may be shown, and shows it as a text or an image
 * dialog. Once the first game scene has loaded, an online switch gates a network request. The
 * response passes through canShowAnnouncement, which applies the frequency rule against a cache of
 * records keyed by id. It then goes to showAnnouncementDialog, which records the showing and
 * builds the dialog. The cache is one JSON map in shared preferences, re-read on every check and
 * rewritten on every save. The last dialog created is kept so that a configuration change can
 * refresh it while it is visible.
 */
package app.bridge2;

import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;

import announcement.AnnouncementLoader;
import announcement.ResultCallback;

import dialog.AnnouncementDialog;
import dialog.ImageAnnouncementDialog;
import dialog.TextAnnouncementDialog;

import tracker.AnnouncementTracker;

import app.helper.UserAppHelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.common.common.ErrorReporter;
import com.common.common.announcement.cache.AnnouncementCacheBean;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.announcement.AnnouncementProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AnnouncementManager implements AnnouncementProvider {
    /**
     * Last dialog built by showAnnouncementDialog; null until one is shown, and each new
     * announcement overwrites it without touching the previous dialog.
     */
    private AnnouncementDialog dialog;
    private static String enableKey = "enable_announcement";

    /**
     * True when the cache holds any record for this id, however old. The int becomes its decimal
     * string because cache keys are strings, so id 42 looks up "42".
     */
    private boolean isAlreadyShown(int i) {
        log("alreadyShow---id:" + i);
        boolean containsKey = getCacheMap().containsKey(i + "");
        log("alreadyShow---result:" + containsKey);
        return containsKey;
    }

    private boolean isShownToday(int i) {
        log("todayAlreadyShow---id:" + i);
        AnnouncementCacheBean announcementCacheBean = getCacheMap().get(i + "");
        // With no record the time falls back to 0, the epoch, which DateUtils.isToday reports as
        // not today, so an id never shown yields false; "today" is judged in the device's local
        // time.
        boolean isToday = DateUtils.isToday(announcementCacheBean != null ? announcementCacheBean.getShowTime() : 0);
        log("todayAlreadyShow---result:" + isToday);
        return isToday;
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context ctx) {
        String onlineConfigParams = ErrorReporter.getOnlineConfigParams(enableKey);
        // Only a parsed value of exactly 1 enables announcements; 0 is passed as the fallback, and
        // any other value, such as 2, leaves them off.
        boolean enablePerformance = PriceFormatter.parseInt(onlineConfigParams, 0) == 1;
        log("initInGameFirstSceneLoadEnd enablePerformance = " + enablePerformance);
        if (enablePerformance) {
            // The request result drives the whole display path: a response is shown only if
            // canShowAnnouncement passes, and a failure is only logged, with no retry.
            AnnouncementLoader.requestAnnouncement(ctx, new ResultCallback<AnnouncementGetInfoResponse>() {
                @Override
                public void onSuccess(AnnouncementGetInfoResponse announcementGetInfoResponse) {
                    log("onSuccess---response:" + announcementGetInfoResponse.toString());
                    if (canShowAnnouncement(announcementGetInfoResponse)) {
                        showAnnouncementDialog(announcementGetInfoResponse);
                    }
                }

                @Override
                public void onFailed(String str, String str2) {
                    log("onFailed---code:" + str + ",errorMsg:" + str2);
                }
            });
        }
    }

    @Override
    public void onConfigChanged() {
        // The field is read once into a local before it is checked. Only a dialog that is still
        // showing is refreshed, with its own context; a dismissed or never-created dialog is
        // ignored.
        AnnouncementDialog announcementDialog = this.dialog;
        if (announcementDialog != null && announcementDialog.isShowing()) {
            this.dialog.refresh(this.dialog.getContext());
        }
    }

    /**
     * Parses the stored JSON on every call and returns a fresh map, so callers may change it;
     * nothing is written back unless saveAnnouncementInfo does so. An empty stored string gives an
     * empty HashMap.
     */
    private Map<String, AnnouncementCacheBean> getCacheMap() {
        log("getCacheMap");
        Map<String, AnnouncementCacheBean> hashMap = new HashMap<>();
        String string = SharedPreferencesUtil.getInstance().getString("announcement_cache", "");
        log("getCache---cache" + string);
        if (!TextUtils.isEmpty(string)) {
            // The TypeToken keeps the generic value type for Gson; the empty HashMap above is
            // replaced by whatever Map Gson builds.
            hashMap = (Map) new Gson().fromJson(string, new TypeToken<Map<String, AnnouncementCacheBean>>() {
            }.getType());
        }
        log("getCacheMap---result:" + hashMap);
        return hashMap;
    }

    private void log(String str) {
        Logger2.log("COM-AnnouncementProvider", "Imp-" + str);
    }

    private String getImagePath(Activity activity, AnnouncementGetInfoResponse announcementGetInfoResponse) {
        log("getImagePath");
        String str;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // A width not exceeding the height counts as portrait, so a square screen also gets the
        // vertical picture; 1080x2400 picks vertical, 2400x1080 horizontal.
        if (displayMetrics.widthPixels <= displayMetrics.heightPixels) {
            str = announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getVerticalScreenPicture();
        } else {
            str = announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getHorizontalScreenPicture();
        }
        log("getImagePath---result:" + str);
        return str;
    }

    /**
     * Does nothing unless the response, its data and its info are all non-null. The showing is
     * saved before any dialog exists, so a failed image download, or a type other than 1 or 2,
     * still counts as shown for the frequency rules.
     */
    public void showAnnouncementDialog(final AnnouncementGetInfoResponse announcementGetInfoResponse) {
        log("showAnnouncementDialog---response:" + announcementGetInfoResponse);
        if (announcementGetInfoResponse != null && announcementGetInfoResponse.getData() != null && announcementGetInfoResponse.getData().getAnnouncementInfoDTO() != null) {
            saveAnnouncementInfo(announcementGetInfoResponse);
            int announcementType = announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getAnnouncementType();
            // The app context must be an Activity for this cast to succeed; the dialogs and the
            // display metrics both use it.
            final Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
            // Theme resource looked up by name in the app's own package at runtime;
            // Resources.getIdentifier returns 0 when no such style exists.
            final int identifier = activity.getResources().getIdentifier("policy_dialog_style", "style", activity.getPackageName());
            // Type 1 is a text dialog tracked and shown at once; type 2 first downloads an image.
            if (announcementType == 1) {
                AnnouncementTracker.trackShow();
                this.dialog = new TextAnnouncementDialog(activity, identifier);
                ((TextAnnouncementDialog) this.dialog).setData(announcementGetInfoResponse);
                this.dialog.show();
            } else if (announcementType == 2) {
                // The picture chosen by orientation is loaded together with the announcement id in
                // string form. The dialog is tracked and shown only once the load reports a path;
                // on failure nothing is shown.
                AnnouncementLoader.loadImage(activity, getImagePath(activity, announcementGetInfoResponse), "" + announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String str) {
                        log("onSuccess:" + str);
                        AnnouncementTracker.trackShow();
                        ImageAnnouncementDialog imageAnnouncementDialog = new ImageAnnouncementDialog(activity, identifier);
                        AnnouncementManager.this.dialog = imageAnnouncementDialog;
                        imageAnnouncementDialog.setData(announcementGetInfoResponse);
                        imageAnnouncementDialog.setImagePath(str);
                        imageAnnouncementDialog.show();
                    }

                    @Override
                    public void onFailed(String str, String str2) {
                        log("onFailed---code:" + str + ",errorMsg:" + str2);
                    }
                });
            }
        }
    }

    /**
     * Frequency type 1 always allows; 2 allows only an id never recorded; 3 allows an id not
     * recorded today. Any other type, or a response lacking data or info, gives false. XOR with
     * true is plain negation, so type 2 with id 7 already cached returns false.
     */
    public boolean canShowAnnouncement(AnnouncementGetInfoResponse announcementGetInfoResponse) {
        log("canShowAnnouncement---response:" + announcementGetInfoResponse);
        if (announcementGetInfoResponse != null && announcementGetInfoResponse.getData() != null && announcementGetInfoResponse.getData().getAnnouncementInfoDTO() != null) {
            boolean z = false;
            int announcementFrequencyType = announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType();
            int id = announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getId();
            if (announcementFrequencyType == 1) {
                z = true;
            } else if (announcementFrequencyType == 2) {
                z = true ^ isAlreadyShown(id);
            } else if (announcementFrequencyType == 3) {
                z = true ^ isShownToday(id);
            }
            log("canShowAnnouncement---result:" + z);
            return z;
        }
        log("canShowAnnouncement---result:false");
        return false;
    }

    /**
     * Read-modify-write of the whole cache: loads the map, replaces this id's entry with the
     * current time and frequency type, and stores it back as JSON. Entries are never removed, so
     * the map grows by one per distinct id. Expects non-null data and info, as checked by the
     * caller.
     */
    public void saveAnnouncementInfo(AnnouncementGetInfoResponse announcementGetInfoResponse) {
        log("saveAnnouncementInfo---response:" + announcementGetInfoResponse);
        AnnouncementCacheBean announcementCacheBean = new AnnouncementCacheBean();
        int id = announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getId();
        announcementCacheBean.setId(id);
        announcementCacheBean.setType(announcementGetInfoResponse.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType());
        announcementCacheBean.setShowTime(System.currentTimeMillis());
        Map<String, AnnouncementCacheBean> cacheMap = getCacheMap();
        cacheMap.put(id + "", announcementCacheBean);
        String json = new Gson().toJson(cacheMap);
        log("saveCache---cache:" + json);
        SharedPreferencesUtil.getInstance().setString("announcement_cache", json);
    }
}
