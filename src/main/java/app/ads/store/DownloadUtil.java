package app.ads.store;

/**
 * 自有 API 广告的下载工具（ApiAdsManager 持有；离线广告不下载）。
 */
public class DownloadUtil {
}
