package ads.revenue;

import app.diagnostics.PriceFormatter;
import config.AdPriceInfo;
import ads.AdsFacade;
import ads.EventReporter;
import app.diagnostics.PriceFormatter;
import app.bridge.ReportPurchaseHelper;
import torrotra.GameInfoProvider;
import torrotra.StatisticsHelper;
import revenue.AdRevenueLogger;
import revenue.AdRevenueStats;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Builds the "ads_revenue" statistics event for each ad source and forwards valid revenue to the
 * purchase helper and the game side. Each report method logs the raw revenue before anything else.
 */
public class AdRevenueReporter {

    private static String EVENT_ID = "ads_revenue";

    private static String KEY_REVENUT = "revenue";
    private static String KEY_PLATID = "platId";
    private static String KEY_ADZCODE = "adzCode";
    private static String KEY_CLASSNAME = "ad_class_name";

    private static String KEY_PRECISION = "precision_type";
    private static String KEY_CREATIVEID = "creative_id";
    private static String KEY_CREATIVEID_THIRD = "creative_id_third";
    private static String KEY_SETID = "setId";
    private static String KEY_FLOWGROUPID = "flowGroupId";
    private static String KEY_ROTAID = "rotaId";

    private static final String KEY_INT_TO_VIDEO = "int_video";
    private static final String KEY_INT_TO_VIDEO_BEST_PRICE = "special_video_price";
    private static final String KEY_SHOW_TYPE = "show_type";

    private static String KEY_OUTLIER = "outlier";
    private static String KEY_IS_INVALID_REVENUE = "is_invalid_revenue";

    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_EXACT = "exact";
    private static final String TYPE_UNDEFINED = "undefined";
    private static final String TYPE_ESTIMATED = "estimated";

    public static AdRevenueReporter instance;

    /**
     * Lazy singleton with double-checked locking. The field is public and not volatile, so callers
     * should go through this method instead of reading the field directly.
     */
    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报 admob 广告收益 并检查广告收益是否异常
     */
    public boolean canReportAdmobPurchase(RevenueEvent revenueEvent,
                                          HashMap<String, AdPriceInfo> adPriceMap) {
        boolean canReport = true;
        // Logs the raw value even when the limiter later rejects it, so the log also holds
        // rejected revenue.
        AdRevenueLogger.getInstance().logRevenue(revenueEvent.revenut);

        double revenue = revenueEvent.revenut;
        // Keeps only the simple class name, so "a.b.AdmobInterstitial" becomes
        // "AdmobInterstitial". A name with no dot is kept whole. A null className throws here.
        String[] split = revenueEvent.className.split("\\.");
        String adClassName = split[split.length - 1];
        // With an empty price map the check is skipped and canReport stays true, so every revenue
        // is passed on.
        if (!adPriceMap.isEmpty()) {
            canReport = AdShowLimiter.canReportPurchase(revenueEvent.revenut, AdShowLimiter.getAdzPlatByName(adClassName), adPriceMap);
        }
        HashMap<String, Object> event = new HashMap<>();
        event.put(KEY_PLATID, revenueEvent.platId);
        event.put(KEY_ADZCODE, revenueEvent.adzCode);
        event.put(KEY_CLASSNAME, adClassName);
        event.put(KEY_PRECISION, revenueEvent.precisionType);
        event.put(KEY_CREATIVEID, revenueEvent.creativeId);
        event.put(KEY_CREATIVEID_THIRD, revenueEvent.creativeIdPrimary);
        event.put(KEY_SETID, revenueEvent.setId);
        event.put(KEY_FLOWGROUPID, revenueEvent.flowGroupId);
        event.put(KEY_ROTAID, revenueEvent.rotaId);

        // Game-side parameters are merged after the fixed keys, so a key of the same name from
        // getGameValueParam replaces the value put above.
        event.putAll(EventReporter.getInstance().getGameValueParam(revenueEvent.adzCode));
        if (canReport) {
            event.put(KEY_REVENUT, revenue);
            // 上报打点平台
            ReportPurchaseHelper.getInstance().reportAdsRevenue((float) revenue,
                    revenueEvent.platId, revenueEvent.adzCode, revenueEvent.className, revenueEvent.precisionType);
            // 上报给游戏侧
            AdTaskRunner.getInstance().reportAdsRevenueToGame(revenueEvent.adzCode, revenue);
            // 上报广告收益
            AdRevenueStats.getInstance().recordRevenue(revenue,
                    revenueEvent.adzCode);
        } else {
            // Rejected revenue is sent as 0 and the real amount moves to "outlier", so totals
            // summed over "revenue" leave it out. It is also not forwarded to the purchase helper,
            // the game or AdRevenueStats.
            event.put(KEY_REVENUT, 0);
            event.put(KEY_OUTLIER, revenue);
        }
        event.put(KEY_IS_INVALID_REVENUE, revenueEvent.isInvalidRevenue);

        String videoName = GameInfoProvider.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(revenueEvent.adzCode)) {
            event.put("video_name", videoName);
        }
        // -1 is the default set by the constructors and means "not set", so the key is left out.
        if (revenueEvent.intToVideo != -1) {
            event.put(KEY_INT_TO_VIDEO, revenueEvent.intToVideo);
        }
        // Only the value 1 adds the best video price. Other values are recorded under "int_video"
        // without it.
        if (revenueEvent.intToVideo == 1) {
            // 上报
            double videoBestPrice = AdsFacade.getInstance().getVideoBestPrice();
            event.put(KEY_INT_TO_VIDEO_BEST_PRICE, videoBestPrice);
        }
        // Sent exactly once per call, after every attribute is in the map. Adding keys after this
        // line has no effect on the event.
        StatisticsHelper.logWithAttribute(EVENT_ID, event, 1);
        return canReport;
    }

    /**
     * 上报计费可监测广告 有收益上报收益
     */
    public void reportAdvAppPurchaseIfCan(RevenueEvent revenueEvent,
                                          boolean isValidRevenue) {
        // Unlike the admob path, the validity decision is made by the caller, and no class name is
        // reported. An empty string is passed to the purchase helper.
        AdRevenueLogger.getInstance().logRevenue(revenueEvent.revenut);

        int precisionType = revenueEvent.precisionType;
        HashMap<String, Object> revenueEventHashMap = new HashMap<>();
        revenueEventHashMap.put(KEY_PLATID, revenueEvent.platId);
        revenueEventHashMap.put(KEY_ADZCODE, revenueEvent.adzCode);
        revenueEventHashMap.put(KEY_PRECISION, precisionType);
        revenueEventHashMap.put(KEY_CREATIVEID, revenueEvent.creativeId);
        revenueEventHashMap.put(KEY_CREATIVEID_THIRD, revenueEvent.creativeIdPrimary);
        revenueEventHashMap.put(KEY_SETID, revenueEvent.setId);
        revenueEventHashMap.put(KEY_FLOWGROUPID, revenueEvent.flowGroupId);
        revenueEventHashMap.put(KEY_ROTAID, revenueEvent.rotaId);
        revenueEventHashMap.put("rate", revenueEvent.rate);
        // Currency is fixed to "USD" here, next to "rate". The other report methods send neither
        // key.
        revenueEventHashMap.put("currency", "USD");
        revenueEventHashMap.putAll(EventReporter.getInstance().getGameValueParam(revenueEvent.adzCode));
        // Valid revenue is not recorded in AdRevenueStats on this path, unlike the admob and max
        // paths.
        if (isValidRevenue) {
            revenueEventHashMap.put(KEY_REVENUT, revenueEvent.revenut);
            // 上报打点后台
            ReportPurchaseHelper.getInstance().reportAdsRevenue((float) revenueEvent.revenut, revenueEvent.platId, revenueEvent.adzCode, "", precisionType);

            // 游戏侧打点
            AdTaskRunner.getInstance().reportAdsRevenueToGame(revenueEvent.adzCode, revenueEvent.revenut);
        } else {
            revenueEventHashMap.put(KEY_REVENUT, 0);
            revenueEventHashMap.put(KEY_OUTLIER, revenueEvent.revenut);
        }

        String videoName = GameInfoProvider.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(revenueEvent.adzCode)) {
            revenueEventHashMap.put("video_name", videoName);
        }

        if (revenueEvent.intToVideo != -1) {
            revenueEventHashMap.put(KEY_INT_TO_VIDEO, revenueEvent.intToVideo);
        }
        if (revenueEvent.intToVideo == 1) {
            // 上报
            double videoBestPrice = AdsFacade.getInstance().getVideoBestPrice();
            revenueEventHashMap.put(KEY_INT_TO_VIDEO_BEST_PRICE, videoBestPrice);
        }
        revenueEventHashMap.put(KEY_IS_INVALID_REVENUE, revenueEvent.isInvalidRevenue);
        StatisticsHelper.logWithAttribute(EVENT_ID, revenueEventHashMap, 1);
    }

    /**
     * 上报 irsApp
     */
    public void reportIrsAppPurchase(RevenueEvent revenueEvent) {
        AdRevenueLogger.getInstance().logRevenue(revenueEvent.revenut);

        double revenue = revenueEvent.revenut;
        String precisionTypeStr = revenueEvent.precisionTypeStr;
        // Maps "LTV" to 2 and "BID" to 3. Any other string keeps the default 2. A null
        // precisionTypeStr throws NullPointerException in the switch.
        int precisionType = 2;
        switch (precisionTypeStr) {
            case "LTV":
                precisionType = 2;
                break;
            case "BID":
                precisionType = 3;
                break;
        }

        HashMap<String, Object> event = new HashMap<>();
        // This path has no validity check, so the revenue is always reported in full and always
        // forwarded.
        event.put(KEY_REVENUT, revenue);
        event.put(KEY_PLATID, revenueEvent.platId);
        event.put(KEY_ADZCODE, revenueEvent.adzCode);
        event.put(KEY_CLASSNAME, revenueEvent.className);
        event.put(KEY_PRECISION, precisionType);
        event.put(KEY_SETID, revenueEvent.setId);
        event.put(KEY_FLOWGROUPID, revenueEvent.flowGroupId);
        event.put(KEY_ROTAID, revenueEvent.rotaId);
        event.putAll(EventReporter.getInstance().getGameValueParam(revenueEvent.adzCode));

        String videoName = GameInfoProvider.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(revenueEvent.adzCode)) {
            event.put("video_name", videoName);
        }
        if (revenueEvent.intToVideo != -1) {
            event.put(KEY_INT_TO_VIDEO, revenueEvent.intToVideo);
        }
        if (revenueEvent.intToVideo == 1) {
            // 上报
            double videoBestPrice = AdsFacade.getInstance().getVideoBestPrice();
            event.put(KEY_INT_TO_VIDEO_BEST_PRICE, videoBestPrice);
        }
        event.put(KEY_IS_INVALID_REVENUE, revenueEvent.isInvalidRevenue);
        // Unlike the other paths, the statistics event is sent before the forwarding calls below.
        StatisticsHelper.logWithAttribute(EVENT_ID, event, 1);

        // 上报渠道
        ReportPurchaseHelper.getInstance().reportAdsRevenue((float) revenue, revenueEvent.platId, revenueEvent.adzCode, revenueEvent.className, precisionType);
        // 上报游戏
        AdTaskRunner.getInstance().reportAdsRevenueToGame(revenueEvent.adzCode, revenue);
    }

    /**
     * 上报 max App
     */
    public void reportMaxAppPurchase(RevenueEvent revenueEvent, boolean isValidRevenue) {
        AdRevenueLogger.getInstance().logRevenue(revenueEvent.revenut);

        double revenue = revenueEvent.revenut;
        String precisionTypeStr = revenueEvent.precisionTypeStr;
        int precisionType;
        // Maps "estimated" to 1, "publisher_defined" to 2 and "exact" to 3. Any other string maps
        // to 0. A null string throws NullPointerException.
        switch (precisionTypeStr) {
            case TYPE_ESTIMATED:
                precisionType = 1;
                break;
            case TYPE_DEFINED:
                precisionType = 2;
                break;
            case TYPE_EXACT:
                precisionType = 3;
                break;
            default:
                precisionType = 0;
        }

        HashMap<String, Object> event = new HashMap<>();
        // This value is overwritten below with revenue or 0, depending on isValidRevenue.
        event.put(KEY_REVENUT, revenue);
        event.put(KEY_PLATID, revenueEvent.platId);
        event.put(KEY_ADZCODE, revenueEvent.adzCode);
        event.put(KEY_CLASSNAME, revenueEvent.className);
        event.put(KEY_CREATIVEID, revenueEvent.creativeId);
        event.put(KEY_CREATIVEID_THIRD, revenueEvent.creativeIdPrimary);
        event.put(KEY_PRECISION, precisionType);
        event.put(KEY_SETID, revenueEvent.setId);
        event.put(KEY_FLOWGROUPID, revenueEvent.flowGroupId);
        event.put(KEY_ROTAID, revenueEvent.rotaId);
        // show_type is sent only on this path, as -1 when setShowType was never called.
        event.put(KEY_SHOW_TYPE, revenueEvent.showType);

        event.putAll(EventReporter.getInstance().getGameValueParam(revenueEvent.adzCode));
        if (isValidRevenue) {
            event.put(KEY_REVENUT, revenue);

            // 上报渠道
            ReportPurchaseHelper.getInstance().reportAdsRevenue((float) revenue, revenueEvent.platId,
                    revenueEvent.adzCode, revenueEvent.className, precisionType);
            // 上报游戏
            AdTaskRunner.getInstance().reportAdsRevenueToGame(revenueEvent.adzCode, revenue);
            // 上报广告收益
            AdRevenueStats.getInstance().recordRevenue(revenue, revenueEvent.adzCode);
        } else {
            event.put(KEY_REVENUT, 0);
            event.put(KEY_OUTLIER, revenue);
        }

        String videoName = GameInfoProvider.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(revenueEvent.adzCode)) {
            event.put("video_name", videoName);
        }

        if (revenueEvent.intToVideo != -1) {
            event.put(KEY_INT_TO_VIDEO, revenueEvent.intToVideo);
        }
        if (revenueEvent.intToVideo == 1) {
            // 上报
            double videoBestPrice = AdsFacade.getInstance().getVideoBestPrice();
            event.put(KEY_INT_TO_VIDEO_BEST_PRICE, videoBestPrice);
        }
        event.put(KEY_IS_INVALID_REVENUE, revenueEvent.isInvalidRevenue);
        StatisticsHelper.logWithAttribute(EVENT_ID, event, 1);
    }

    /**
     * 上报 tradplusApp
     */
    public void reportTradplusAppPurchase(RevenueEvent revenueEvent) {
        AdRevenueLogger.getInstance().logRevenue(revenueEvent.revenut);

        double revenue = revenueEvent.revenut;
        String precisionTypeStr = revenueEvent.precisionTypeStr;
        int precisionType;
        // Uses the same string-to-int mapping as reportMaxAppPurchase.
        switch (precisionTypeStr) {
            case TYPE_ESTIMATED:
                precisionType = 1;
                break;
            case TYPE_DEFINED:
                precisionType = 2;
                break;
            case TYPE_EXACT:
                precisionType = 3;
                break;
            default:
                precisionType = 0;
        }

        HashMap<String, Object> event = new HashMap<>();
        // No validity check and no video or int_video keys on this path. Revenue is always
        // reported and forwarded.
        event.put(KEY_REVENUT, revenue);
        event.put(KEY_PLATID, revenueEvent.platId);
        event.put(KEY_ADZCODE, revenueEvent.adzCode);
        event.put(KEY_CLASSNAME, revenueEvent.className);
        event.put(KEY_PRECISION, precisionType);
        event.put(KEY_IS_INVALID_REVENUE, revenueEvent.isInvalidRevenue);
        event.put(KEY_SETID, revenueEvent.setId);
        event.put(KEY_FLOWGROUPID, revenueEvent.flowGroupId);
        event.put(KEY_ROTAID, revenueEvent.rotaId);
        event.putAll(EventReporter.getInstance().getGameValueParam(revenueEvent.adzCode));
        StatisticsHelper.logWithAttribute(EVENT_ID, event, 1);

        // 上报渠道
        ReportPurchaseHelper.getInstance().reportAdsRevenue((float) revenue, revenueEvent.platId,
                revenueEvent.adzCode, revenueEvent.className, precisionType);
        // 上报游戏
        AdTaskRunner.getInstance().reportAdsRevenueToGame(revenueEvent.adzCode, revenue);
    }

    private void log(String msg) {
    }

    /**
     * Mutable holder for one revenue callback. The optional fields default to: intToVideo -1, ids
     * 0, creative ids "", showType -1. These defaults are what the reporters see when no setter
     * was called.
     */
    public static class RevenueEvent {
        public double revenut;
        public String className;
        public String adzCode;
        public int platId;
        public double rate;
        public int precisionType;
        public String precisionTypeStr;
        /**
         * -1 means "not set", and the reporters leave out "int_video" for it.
         */
        public int intToVideo = -1;

        public boolean isInvalidRevenue = false;
        public int setId = 0;
        public int flowGroupId = 0;
        public int rotaId = 0;

        public String creativeId = "";
        public String creativeIdPrimary = "";
        public int showType = -1;

        public RevenueEvent(double revenut, int platId, String adzCode, String className) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
        }

        public RevenueEvent(double revenut, int platId, String adzCode, String className, int intToVideo) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
            this.intToVideo = intToVideo;
        }

        public boolean isInvalidRevenue() {
            return isInvalidRevenue;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            isInvalidRevenue = invalidRevenue;
        }

        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            setRotaMessage(PriceFormatter.toInt(setId, 0), PriceFormatter.toInt(flowGroupId, 0), PriceFormatter.toInt(rotaId, 0));
        }

        public void setRotaMessage(int setId, int flowGroupId, int rotaId) {
            this.setId = setId;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }

        public void setShowType(int show_type) {
            showType = show_type;
        }
    }

}
