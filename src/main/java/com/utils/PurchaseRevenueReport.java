/*
 * Turns each reported ad revenue amount into threshold-crossing analytics events and batched
 * revenue events. init reads online config strings into tier sets: a main set (ltvBean), ad-only
 * sets and ad-plus-pay sets. reportAdsRevenue runs each amount through the main tier tracker,
 * whose window, running total and reported labels live in fields mirrored in
 * SharedPreferencesUtil. It then runs reportRevenue for the other two lists, whose state lives
 * only in preferences keyed by window length. Last, it forwards the amount to a registered
 * AroProvider and adds it to two local totals that are logged once they pass a minimum. Without
 * init, ltvBean is null and the lists are empty, so only the forwarding and the local totals run.
 */
package com.utils;

import app.diagnostics.PriceFormatter;

import app.helper.UserAppHelper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.ErrorReporter;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.ads.aro.AroProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import torrotra.FirebaseHelper;

import torrotra.StatisticsHelper;

import locator.ServiceLocator;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ads.revenue.LogUtil;

/**
 * Holds one instance's tier configuration plus in-memory copies of the main tracker's stored
 * state, which are loaded lazily from preferences on first use.
 */
public class PurchaseRevenueReport implements ReportAppPurchaseProvider {
    private static final String TAG = "AdsRevenueReport";
    /**
     * Online config key for the cap on a batched total; both batches in reportAdsRevenue read it.
     */
    private static final String AD_CUMULATIVE_REVENUE_MAX_LIMIT = "ad_cumulative_revenue_max_limit";
    /**
     * Preference key prefixes for the ad-plus-pay and ad-only tier state kept by reportRevenue.
     */
    private static final String SP_ADS_PAY_REVENUE_PREFIX = "AdsPayRevenue";
    private static final String SP_ADS_REVENUE_PREFIX = "AdsRevenue";
    /**
     * Ad-only tier sets from config keys 2 to 7; only strings that parsed are kept.
     */
    private List<AdsRevenueLtvBean> adsBeans = new ArrayList<>();
    /**
     * Ad-plus-pay tier sets from config keys 1 to 7; only strings that parsed are kept.
     */
    private List<AdsRevenueLtvBean> adsAndPayBeans = new ArrayList<>();
    /**
     * Main tier set; its window state lives in the fields further down and in preferences.
     */
    private AdsRevenueLtvBean ltvBean;
    /**
     * Event name prefixes; ads_revenue is used by both the main tiers and the ad-only sets.
     */
    private static final String EVENT_ADS_REVENUE_PREFIX = "ads_revenue";
    private static final String EVENT_ADS_PAY_REVENUE_PREFIX = "adspay_revenue";

    @Override
    public void init() {
        // A missing or unparsable main string leaves ltvBean null, which turns off the main tier
        // events in reportAdsRevenue.
        String config = ErrorReporter.getOnlineConfigParams("ad_top_revenue");
        String multiLimit = PriceFormatter.valueOrDefault(config, null);
        ltvBean = parseAdsRevenueReportConfig(multiLimit);
        LogUtil.LogDByDebug("reportAdsRevenue init ltvBean == " + new Gson().toJson(ltvBean));

        // Keys run from ad_2top_revenue to ad_7top_revenue; absent or bad entries are skipped, so
        // list positions do not match key numbers.
        for (int adsDay = 2; adsDay <= 7; adsDay++) {
            String key = "ad_" + adsDay + "top_revenue";
            String adsConfig = ErrorReporter.getOnlineConfigParams(key);
            String adsMultiLimit = PriceFormatter.valueOrDefault(adsConfig, null);
            LogUtil.LogDByDebug("reportAdsRevenue init key: " + key + ",adsConfig: " + adsMultiLimit);
            AdsRevenueLtvBean adsS = parseAdsRevenueReportConfig(adsMultiLimit);
            if (adsS != null) {
                adsBeans.add(adsS);
            }
        }
        LogUtil.LogDByDebug("reportAdsRevenue init adsrevenue == " + new Gson().toJson(adsBeans));
        // Loads the reported-label list so addAccumulationForUploadLevels can add to it; a list
        // already in memory is kept as is.
        cacheUploadedListString();

        // Same as the loop above, but for adspay_1top_revenue through adspay_7top_revenue, so key
        // 1 is included here.
        for (int adsAndPay = 1; adsAndPay <= 7; adsAndPay++) {
            String key = "adspay_" + adsAndPay + "top_revenue";
            String adsConfig = ErrorReporter.getOnlineConfigParams(key);
            String adsMultiLimit = PriceFormatter.valueOrDefault(adsConfig, null);
            AdsRevenueLtvBean adsS = parseAdsRevenueReportConfig(adsMultiLimit);
            if (adsS != null) {
                adsAndPayBeans.add(adsS);
            }
        }
        LogUtil.LogDByDebug("reportAdsRevenue init adsAndPayBeans == " + new Gson().toJson(adsAndPayBeans));

    }

    /**
     * Parses "days,label_limit,label_limit,..." into a bean whose labels are in reversed order.
     */
    private AdsRevenueLtvBean parseAdsRevenueReportConfig(String config) {
        // An empty or null string means the tier is not configured; it yields null without a log
        // entry.
        if(TextUtils.isEmpty(config)){
            return null;
        }
        // String.split drops trailing empty pieces, so "3,a_1," parses like "3,a_1", while an
        // empty middle piece as in "3,,a_1" hits the empty-limit error below.
        String[] configArray = config.split(",");
        int day = 0;
        AdsRevenueLtvBean.LimitLabelBean limitLabelBean;
        List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBeans = new ArrayList<>();
        String errorMsg = "";
        boolean flag = true;
        for (int i = 0; i < configArray.length; i++) {
            // The first piece is the window length in days.
            if(i == 0){
                String dayStr = configArray[0];
                if(TextUtils.isEmpty(dayStr)){
                    errorMsg = "Day empty error! ads_ltv == " + config;
                    flag = false;
                    break;
                }else{
                    try {
                        day = Integer.parseInt(dayStr);
                    }catch (NumberFormatException exception){
                        errorMsg = "Day format error! ads_ltv == " + config;
                        flag = false;
                        break;
                    }
                }

            }else {
                String limitStr = configArray[i];
                if (TextUtils.isEmpty(limitStr)) {
                    errorMsg = "Limit empty error! ads_ltv == " + config;
                    flag = false;
                    break;
                } else {
                    // Each later piece must be exactly label_limit; a label holding an underscore,
                    // as in "top_a_1", splits into three parts and is rejected.
                    String[] limitArray = limitStr.split("_");
                    if (limitArray.length != 2) {
                        errorMsg = "Limit format error! ads_ltv == " + config;
                        flag = false;
                        break;
                    } else {
                        String label = limitArray[0];
                        String limitValue = limitArray[1];
                        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(limitValue)) {
                            errorMsg = "Limit format error! ads_ltv == " + config;
                            flag = false;
                            break;
                        } else {
                            float limit;
                            try {
                                limit = Float.parseFloat(limitValue);
                            }catch (NumberFormatException exception){
                                errorMsg = "Limit format error! ads_ltv == " + config;
                                flag = false;
                                break;
                            }
                            limitLabelBean = new AdsRevenueLtvBean.LimitLabelBean(label, limit);
                            limitLabelBeans.add(limitLabelBean);
                        }
                    }
                }
            }
        }
        // Any error discards the whole string, not just the bad piece.
        if(flag){
            // A string with only a day count, such as "3", still returns a bean, with an empty
            // label list.
            AdsRevenueLtvBean adsRevenueLtvBean = new AdsRevenueLtvBean(day, limitLabelBeans);
            List<AdsRevenueLtvBean.LimitLabelBean> sortData = adsRevenueLtvBean.getData();
            // Reverses in place the list the bean holds. Example: "3,a_2,b_1,c_0.5" gives days 3
            // and entries c 0.5, b 1, a 2. getSatisfiedLimitLabel tests each band against the next
            // entry's limit, so it finds lower bands only when limits ascend after this reversal.
            Collections.reverse(sortData);
            return adsRevenueLtvBean;
        }else{
            LogUtil.LogDByDebug(errorMsg);
        }
        return null;
    }

    /**
     * Main-tier levels already reported in this window, each stored as label followed by limit;
     * "a" with 0.5f gives "a0.5". The list is persisted joined by "=".
     */
    private List<String> uploadedList;

    /**
     * Returns the levels to report for this amount: every entry from the start of the list up to
     * the band just reached, minus those already in uploadedList. Example: with limits 0.5, 1 and
     * 2, none reported, and a total jumping to 1.2, both the 0.5 and 1 levels are returned. Null
     * means no new band.
     */
    private List<AdsRevenueLtvBean.LimitLabelBean> addAccumulationForUploadLevels(float revenue) {
        AdsRevenueLtvBean.LimitLabelBean curLabel = addAccumulationForUploadLevel(revenue);
        if (curLabel == null) {
            return null;
        }
        List<AdsRevenueLtvBean.LimitLabelBean> limitLabels = new ArrayList<>();
        // curLabel is taken from this same list, so indexOf finds it through LimitLabelBean value
        // equality.
        int index = ltvBean.getData().indexOf(curLabel);
        for (int i = 0; i <= index; i++) {
            AdsRevenueLtvBean.LimitLabelBean label = ltvBean.getData().get(i);
            String limitLabel = label.label + label.getLimit();
            if (!uploadedList.contains(limitLabel)) {
                limitLabels.add(label);
                uploadedList.add(limitLabel);
            }
        }
        // Persisted even when nothing new was added.
        storeUploadedListString();
        return limitLabels;
    }

    /**
     * Adds the amount to the main running total and returns the newly reached band, or null; whole
     * days since the epoch serve as window numbers.
     */
    private AdsRevenueLtvBean.LimitLabelBean addAccumulationForUploadLevel(float revenue) {
        // day index counted in UTC+8
        long currentTime = System.currentTimeMillis() + 28800000;
        // Example: 20:00 UTC becomes 04:00 after the 8-hour shift, so it counts toward the next
        // day number.
        long rectDays = currentTime / 86400000;
        if (rectDays < 0) {
            return null;
        }

        // With nothing stored the start day is 0, so the first call sees a huge diffDay and starts
        // a fresh window.
        long accumulationAccumulatedStartDay = getAccumulationAccumulatedStartDay();
        // Must run before the else branch, which unboxes accumulatedRevenue; it also restores
        // lastLabel from the stored total after a restart.
        cacheAccumulationRevenue();
        long diffDay = rectDays - accumulationAccumulatedStartDay;
        // With days 3 and start day 100, days 100 to 102 add to the total and day 103 restarts; a
        // day number below the start also restarts.
        if (diffDay >= ltvBean.getDays() || diffDay < 0) {
            // Clearing lastLabel and the reported list lets every level fire again in the new
            // window, starting from this amount alone.
            lastLabel = null;
            setAccumulationAccumulatedStartDay(rectDays);
            setAccumulationRevenue(revenue);
            emptyUploadReportFlag();
            return getSatisfiedLimitLabel(revenue);
        } else {
            // Both floats are added as the exact decimals Float.toString gives, such as 0.1 and
            // 0.2, and the sum is rounded to float once.
            BigDecimal bigDecimal1 = new BigDecimal(Float.toString(accumulatedRevenue));
            BigDecimal bigDecimal2 = new BigDecimal(Float.toString(revenue));
            float newAccumulation = bigDecimal1.add(bigDecimal2).floatValue();
            setAccumulationRevenue(newAccumulation);
            return getSatisfiedLimitLabel(newAccumulation);
        }
    }

    /**
     * Band returned last in the current window; getSatisfiedLimitLabel starts its search there and
     * returns null while the total stays in that band.
     */
    private AdsRevenueLtvBean.LimitLabelBean lastLabel;
    /**
     * In-memory main total; null until first loaded from preferences.
     */
    private Float accumulatedRevenue;
    /**
     * In-memory start day; it stays null until setAccumulationAccumulatedStartDay runs, so reads
     * before that go to preferences each time.
     */
    private Long accumulatedDay;

    /**
     * Splits the stored string on "="; an empty or missing value leaves an empty list.
     */
    private void cacheUploadedListString() {
        if (uploadedList == null) {
            uploadedList = new ArrayList<>();
            String saveString = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(),"FirebaseRevenueUploadedListKey", null);
            if (!TextUtils.isEmpty(saveString)) {
                String[] uploadedArray = saveString.split("=");
                if (uploadedArray.length > 0) {
                    uploadedList = new ArrayList<>(Arrays.asList(uploadedArray));
                }
            }
        }
    }

    private void storeUploadedListString() {
        // An empty list is written as null rather than as an empty string.
        if (uploadedList != null && uploadedList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < uploadedList.size(); i++) {
                stringBuilder.append(uploadedList.get(i));
                if (i != uploadedList.size() - 1) {
                    stringBuilder.append("=");
                }
            }
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(),"FirebaseRevenueUploadedListKey", stringBuilder.toString());
        } else {
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(),"FirebaseRevenueUploadedListKey", null);
        }
    }


    /**
     * Loads the stored total once per instance. A nonzero total is passed to
     * getSatisfiedLimitLabel only to set lastLabel to its band; the return value is ignored, so
     * that band is not returned again after a restart.
     */
    private void cacheAccumulationRevenue() {
        if (accumulatedRevenue == null) {
            accumulatedRevenue = SharedPreferencesUtil.getInstance().getFloat(UserAppHelper.getApplication(),"FirebaseRevenueAccumulatedNewKey", 0f);
            if (accumulatedRevenue != 0) {
                getSatisfiedLimitLabel(accumulatedRevenue);
            }
        }
    }


    /**
     * Updates memory and preferences together, so later calls in the same process skip the reload.
     */
    private void setAccumulationRevenue(float revenue) {
        accumulatedRevenue = revenue;
        SharedPreferencesUtil.getInstance().setFloat(UserAppHelper.getApplication(), "FirebaseRevenueAccumulatedNewKey", revenue);
    }

    private void setAccumulationAccumulatedStartDay(long day) {
        accumulatedDay = day;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), "FirebaseRevenueAccumulatedDayKey", day);
    }

    private long getAccumulationAccumulatedStartDay() {
        if (accumulatedDay == null) {
            return SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(),"FirebaseRevenueAccumulatedDayKey", 0);
        }
        return accumulatedDay;
    }

    /**
     * Does nothing when the list was never loaded.
     */
    private void emptyUploadReportFlag() {
        if (uploadedList != null) {
            uploadedList.clear();
            storeUploadedListString();
        }
    }

    /**
     * Finds the band from limit i up to limit i+1 that holds the total, or the last entry if the
     * total reaches its limit, searching from lastLabel onward. Example: with limits 0.5, 1 and 2,
     * a total of 1.2 returns the 1 entry, a later 1.5 returns null because lastLabel is already
     * that entry, and 0.3 returns null. An empty list returns null.
     */
    private AdsRevenueLtvBean.LimitLabelBean getSatisfiedLimitLabel(float currentAccumulation) {
        int startIndex = 0;
        if (lastLabel != null) {
            // Entries below lastLabel are skipped, so a total below lastLabel's band returns null.
            startIndex = ltvBean.getData().indexOf(lastLabel);
        }
        for (int i = startIndex; i < ltvBean.getData().size(); i++) {
            AdsRevenueLtvBean.LimitLabelBean label = ltvBean.getData().get(i);
            if (i < ltvBean.getData().size() - 1) {
                AdsRevenueLtvBean.LimitLabelBean nextLabel = ltvBean.getData().get(i + 1);
                if (currentAccumulation >= label.getLimit() && currentAccumulation < nextLabel.getLimit()) {
                    // Identity check; lastLabel is only ever set to an element of this same list.
                    if (lastLabel == label) {
                        return null;
                    }
                    lastLabel = label;
                    return label;
                }
            } else {
                if (currentAccumulation >= label.getLimit()) {
                    if (lastLabel == label) {
                        return null;
                    }
                    lastLabel = label;
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Applies each tier set in the list to the amount. State is kept only in preferences under
     * keys built from spName and the set's day count, so two sets with the same day count share
     * one window, total and label list.
     */
    private void reportRevenue(List<AdsRevenueLtvBean> revenueBeans, float valueMicros, String spName, String eventName) {
        if (revenueBeans != null) {
            for (int i = 0; i < revenueBeans.size(); i++) {
                AdsRevenueLtvBean adsBean = revenueBeans.get(i);
                LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel start " + new Gson().toJson(adsBean) + " accumulation " + valueMicros);
                long currentTime = System.currentTimeMillis() + 28800000;
                long rectDays = currentTime / 86400000;
                // Returns from the whole method, skipping the remaining sets too.
                if (rectDays < 0) {
                    return;
                }

                // Start day and total default to 0, so a set seen for the first time starts a new
                // window.
                long adsPurchaseRevenueDay = SharedPreferencesUtil.getInstance().getLong(spName + adsBean.getDays() + "Days", 0);
                float adsPurchaseRevenueAcc = SharedPreferencesUtil.getInstance().getFloat(spName + "Accumulation" + adsBean.getDays() + "Days", 0f);
                LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel adsPurchaseRevenueDay " + adsPurchaseRevenueDay + ",adsPurchaseRevenueAcc: " + adsPurchaseRevenueAcc);
                long diffDay = rectDays - adsPurchaseRevenueDay;
                LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel diffDay " + diffDay + ",rectDays: " + rectDays + " Days " + adsBean.getDays());
                // Same window rule as addAccumulationForUploadLevel. An expired or backward window
                // restarts from this revenue. The stored label list is cleared here, so labels
                // can be reported again in the next window.
                if (diffDay >= adsBean.getDays() || diffDay < 0) {
                    SharedPreferencesUtil.getInstance().setString(spName + "Label" + adsBean.getDays() + "Days", "");
                    SharedPreferencesUtil.getInstance().setLong(spName + adsBean.getDays() + "Days", rectDays);
                    SharedPreferencesUtil.getInstance().setFloat(spName + "Accumulation" + adsBean.getDays() + "Days", valueMicros);
                    reportLimitLabel(adsBean, valueMicros, spName, eventName);
                } else {
                    // Same decimal-string addition as the main tracker.
                    BigDecimal bigDecimal1 = new BigDecimal(Float.toString(adsPurchaseRevenueAcc));
                    BigDecimal bigDecimal2 = new BigDecimal(Float.toString(valueMicros));
                    float newAccumulation = bigDecimal1.add(bigDecimal2).floatValue();
                    LogUtil.LogDByDebug("addAdsPurchaseAccumulationForUploadLevel newAccumulation " + newAccumulation);
                    SharedPreferencesUtil.getInstance().setFloat(spName + "Accumulation" + adsBean.getDays() + "Days", newAccumulation);
                    reportLimitLabel(adsBean,newAccumulation,spName,eventName);
                }
            }
        }
    }

    /**
     * Writes to a private preferences file separate from the SharedPreferencesUtil store; apply()
     * saves in the background.
     */
    private void setFloat(String key, float value) {
        UserAppHelper.getApplication().getSharedPreferences(PURCHASE_REVENUE_SP_FILE_NAME, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }

    private float getFloat(String key, float defaultValue) {
        return UserAppHelper.getApplication().getSharedPreferences(PURCHASE_REVENUE_SP_FILE_NAME, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    /**
     * Private preferences file that holds the two batched totals.
     */
    private static final String PURCHASE_REVENUE_SP_FILE_NAME = "PURCHASE_REVENUE_ADS_SP";

    /**
     * Logs one event for each label in the set that the total has reached and that is not yet in
     * this window's stored JSON list, then records it there. Labels match by label and limit.
     */
    private void reportLimitLabel(AdsRevenueLtvBean adsBean, float newAccumulation, String spName, String eName) {
        List<AdsRevenueLtvBean.LimitLabelBean> currentLabel = new ArrayList<>();
        String cacheLabel = SharedPreferencesUtil.getInstance().getString(spName + "Label" + adsBean.getDays() + "Days", "");
        List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBeans = new ArrayList<>();
        // With a stored list, the remaining labels come from a HashSet difference, so their order
        // is lost; without one, all labels are checked in list order.
        if(!TextUtils.isEmpty(cacheLabel)){
            Type listType = new TypeToken<List<AdsRevenueLtvBean.LimitLabelBean>>(){}.getType();
            currentLabel = new Gson().fromJson(cacheLabel, listType);
            if (currentLabel != null && !currentLabel.isEmpty()) {
                Set<AdsRevenueLtvBean.LimitLabelBean> currentLabelSet = new HashSet<>(currentLabel);
                Set<AdsRevenueLtvBean.LimitLabelBean> allLabelSet = new HashSet<>(adsBean.getData());
                allLabelSet.removeAll(currentLabelSet);
                limitLabelBeans = new ArrayList<>(allLabelSet);
            }
        }
        else{
            // Uses the bean's own list for reading only; currentLabel is a separate new list, so
            // adding to it leaves the bean unchanged.
            limitLabelBeans = adsBean.getData();
        }
        LogUtil.LogDByDebug("getLimitLabel currentLabel: " + new Gson().toJson(currentLabel)+ ",limitLabelBeans: "  + new Gson().toJson(limitLabelBeans) + ",revenue: " + newAccumulation);
        for(int j = 0; j < limitLabelBeans.size(); j++){
            AdsRevenueLtvBean.LimitLabelBean limitLabelBean = limitLabelBeans.get(j);
            if(newAccumulation >= limitLabelBean.getLimit()){
                currentLabel.add(limitLabelBean);
                LogUtil.LogDByDebug("getLimitLabel curlabel1111: " + limitLabelBean);
                // Saved after each label, so the stored list grows by one entry per logged event.
                SharedPreferencesUtil.getInstance().setString(spName + "Label" + adsBean.getDays() + "Days", new Gson().toJson(currentLabel));
                // Example: eName "adspay_revenue", days 3 and label "a" give
                // "adspay_revenue3_3days_a".
                String eventName = eName + adsBean.getDays() + "_" + adsBean.getDays() + "days_" + limitLabelBean.getLabel();
                LogUtil.LogDByDebug("reportAdsAndPayReveue eventName == " + eventName);
                HashMap<String, Object> params = new HashMap<>();
                params.put("att", Boolean.TRUE);
                StatisticsHelper.logWithAttribute(eventName, params, 4, 3);
            }
        }
    }

    /**
     * Runs only the ad-plus-pay tier sets; reportAdsRevenue also calls this, so every ad amount
     * counts toward these totals too.
     */
    @Override
    public void reportAdsAndPayRevenue(float valueMicros) {
        LogUtil.LogDByDebug("reportAdsAndPayReveue valueMicros == " + valueMicros + ",adsAndPayBeans: " + new Gson().toJson(adsAndPayBeans));
        reportRevenue(adsAndPayBeans,valueMicros,SP_ADS_PAY_REVENUE_PREFIX,EVENT_ADS_PAY_REVENUE_PREFIX);
    }

    /**
     * Keys in the private file for the two batched totals: one goes to FirebaseHelper, the other
     * to the client_ad_revenue event.
     */
    private static final String SP_LOCAL_VALUE = "sp_local_total_new_value";
    private static final String SP_LOCAL_AF_VALUE = "sp_local_total_af_new_value";

    /**
     * Entry point for each ad revenue amount. It runs the main tiers, the ad-only and ad-plus-pay
     * tiers, the AroProvider forward and the two batched totals, in that order.
     */
    @Override
    public void reportAdsRevenue(float valueMicros, int adPlatform, String adFormat,String adSource,int precisionType) {
        LogUtil.LogDByDebug("reportAdsRevenue valueMicros == " + valueMicros);
        if (ltvBean != null) {
            List<AdsRevenueLtvBean.LimitLabelBean> limitLabelBeans = addAccumulationForUploadLevels(valueMicros);

            if (limitLabelBeans != null && limitLabelBeans.size() > 0) {
                for (AdsRevenueLtvBean.LimitLabelBean limitLabelBean : limitLabelBeans) {
                    // Example: days 3 and label "a" give "ads_revenue_3days_a"; unlike
                    // reportLimitLabel, this name has an underscore after the prefix and the days
                    // appear once.
                    String eventName = EVENT_ADS_REVENUE_PREFIX + "_" + ltvBean.getDays() + "days_" + limitLabelBean.getLabel();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("att", Boolean.TRUE);
                    StatisticsHelper.logWithAttribute(eventName, params, 4, 3);
                }
            }
        }

        reportRevenue(adsBeans,valueMicros,SP_ADS_REVENUE_PREFIX,EVENT_ADS_REVENUE_PREFIX);
        reportAdsAndPayRevenue(valueMicros);

        // Forwarding is skipped when no AroProvider is registered.
        AroProvider provider = ServiceLocator.getInstance().getService(AroProvider.class);
        if (provider != null) {
            provider.reportPurchaseToFirebase(valueMicros, adPlatform, adFormat, adSource, precisionType);
        }
        // Amounts collect until the total reaches 0.01. Example: 0.004 is stored, then 0.008 is
        // stored, and a third 0.004 makes 0.012, which is sent.
        float localTotalValue = getFloat(SP_LOCAL_VALUE, 0f) + valueMicros;
        if (localTotalValue < 0.01f) {
            setFloat(SP_LOCAL_VALUE, localTotalValue);
        } else {
            float revenueFbMaxLimit = PriceFormatter.parseFloat(ErrorReporter.getOnlineConfigParams(AD_CUMULATIVE_REVENUE_MAX_LIMIT), 0);
            LogUtil.LogDByDebug("limit report localTotalValue == " + localTotalValue + ",revenueFbMaxLimit " + revenueFbMaxLimit);
            // A cap of 0 means no cap; a total at or above the cap is not logged but is still
            // reset to 0 below, so that amount is dropped.
            if(revenueFbMaxLimit == 0 || localTotalValue < revenueFbMaxLimit){
                FirebaseHelper.logAdRevenue(localTotalValue, adPlatform, adFormat, adSource, precisionType);
            }
            setFloat(SP_LOCAL_VALUE, 0f);
        }

        float localTotalAfValue = getFloat(SP_LOCAL_AF_VALUE, 0f) + valueMicros;
        // The threshold comes from config with 0.01 passed as default, and a 0 setting is also
        // mapped to 0.01.
        float revenueThreshold = PriceFormatter.parseFloat(ErrorReporter.getOnlineConfigParams("ad_cumulative_revenue"), 0.01f);
        if(revenueThreshold == 0f){
            revenueThreshold = 0.01f;
        }
        if (localTotalAfValue < revenueThreshold) {
            setFloat(SP_LOCAL_AF_VALUE, localTotalAfValue);
        } else {
            float revenueAfMaxLimit = PriceFormatter.parseFloat(ErrorReporter.getOnlineConfigParams(AD_CUMULATIVE_REVENUE_MAX_LIMIT), 0);
            LogUtil.LogDByDebug(revenueThreshold + " limit report localAfTotalValue == " + localTotalAfValue + ",revenueAfMaxLimit " + revenueAfMaxLimit);
            // Same cap rule as the first total, read from the same config key.
            if(revenueAfMaxLimit == 0 || localTotalAfValue < revenueAfMaxLimit) {
                HashMap<String, Object> v = new HashMap<>();
                v.put("af_revenue", localTotalAfValue);
                v.put("ad_platform", String.valueOf(adPlatform));
                v.put("ad_source", adSource);
                v.put("ad_format", adFormat);
                v.put("precision_type", precisionType);
                v.put("af_currency", "USD");
                StatisticsHelper.logNewEvent("client_ad_revenue", v, true, 3);
            }
            setFloat(SP_LOCAL_AF_VALUE, 0f);
        }

    }

    @Keep
    static
    class AdsRevenueLtvBean {
        /**
         * Window length in days.
         */
        private int days;
        /**
         * Entries in the order parseAdsRevenueReportConfig leaves them; callers index, reverse and
         * search this list directly.
         */
        private List<LimitLabelBean> data;

        public AdsRevenueLtvBean(int days, List<LimitLabelBean> data) {
            this.days = days;
            this.data = data;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public List<LimitLabelBean> getData() {
            return data;
        }

        public void setData(List<LimitLabelBean> data) {
            this.data = data;
        }

        /**
         * Value equality over the day count and the whole label list.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AdsRevenueLtvBean that = (AdsRevenueLtvBean) o;
            return days == that.days && Objects.equals(data, that.data);
        }

        @Override
        public int hashCode() {
            return Objects.hash(days, data);
        }

        /**
         * One tier level; the JSON that reportLimitLabel stores uses the field names label and
         * limit.
         */
        static class LimitLabelBean {
            private String label;
            private float limit;

            public LimitLabelBean(String label, float limit) {
                this.label = label;
                this.limit = limit;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public float getLimit() {
                return limit;
            }

            public void setLimit(float limit) {
                this.limit = limit;
            }

            /**
             * indexOf and the HashSet difference in reportLimitLabel rely on this value equality;
             * Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                LimitLabelBean that = (LimitLabelBean) o;
                return Float.compare(limit, that.limit) == 0 && Objects.equals(label, that.label);
            }

            @Override
            public int hashCode() {
                return Objects.hash(label, limit);
            }
        }
    }
}
