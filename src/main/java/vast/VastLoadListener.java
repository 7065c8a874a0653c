/*
 * Exactly one of these two callbacks ends each loadAd call.
 */
package vast;

/**
 * VAST 视频加载结果：素材解析完成且视频文件已下载到本地为成功
 */
public interface VastLoadListener {
    void onAdLoad();

    void onAdFail();
}
