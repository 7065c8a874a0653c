/*
 * Persists a cumulative revenue total for each ad-slot code in private shared preferences.
 */
package revenue;

import android.content.Context;
import android.content.SharedPreferences;

import app.helper.UserAppHelper;

/**
 * 广告收益累计：按广告位位置码保存累计收益。
 */
public class AdRevenueStats {

    private static final String PREF_NAME = "ads_revenue_stats";
    private static volatile AdRevenueStats instance;

    public static AdRevenueStats getInstance() {
        if (instance == null) {
            synchronized (AdRevenueStats.class) {
                if (instance == null) {
                    instance = new AdRevenueStats();
                }
            }
        }
        return instance;
    }

    public synchronized void recordRevenue(double revenue, String adzCode) {
        SharedPreferences prefs = UserAppHelper.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Doubles are stored as raw long bits because SharedPreferences has no double type; a
        // missing key reads as the bits of 0.0, so the first record stores just that revenue.
        double total = Double.longBitsToDouble(prefs.getLong(adzCode, Double.doubleToLongBits(0)));
        // apply writes asynchronously; synchronized keeps the read-add-write in this process from
        // racing.
        prefs.edit().putLong(adzCode, Double.doubleToLongBits(total + revenue)).apply();
    }
}
