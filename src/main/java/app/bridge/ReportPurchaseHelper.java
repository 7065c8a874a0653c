/*
 * Lazily creates one ReportPurchaseHelper. Its constructor stores the ReportAppPurchaseProvider in
 * a static field and calls initReport, so the provider's init runs on the first getInstance,
 * before any revenue is reported. Later calls use the stored provider and do nothing if it was
 * null.
 */
package app.bridge;

import com.common.route.report.ReportAppPurchaseProvider;

import locator.ServiceLocator;

public class ReportPurchaseHelper {
    private static volatile ReportPurchaseHelper instance;
    private static ReportAppPurchaseProvider reportProvider;


    private ReportPurchaseHelper(){
        reportProvider = ServiceLocator.getInstance().getProvider(ReportAppPurchaseProvider.class);
        // Runs inside the constructor, so the provider is initialized before getInstance returns
        // the first time.
        initReport();
    }

    public static ReportPurchaseHelper getInstance(){
        if (instance == null) {
            synchronized (ReportPurchaseHelper.class) {
                if (instance == null) {
                    instance = new ReportPurchaseHelper();
                }
            }
        }
        return instance;
    }



    /**
     * 初始化上报
     */
    public void initReport() {
        // initReport is public, so calling it again after getInstance runs the provider's init a
        // second time.
        if(reportProvider != null){
            reportProvider.init();
        }

    }

    /**
     * 上传广告收益
     */
    public void reportAdsRevenue(float ecpm, int currencyCode, String networkPlacementId, String networkName, int adFormat) {
        if(reportProvider != null){
            reportProvider.reportAdsRevenue(ecpm,currencyCode,networkPlacementId, networkName,adFormat);
        }
    }

    public void reportAdsAndPayRevenue(float ecpm) {
        if(reportProvider != null){
            reportProvider.reportAdsAndPayRevenue(ecpm);
        }
    }

}
