/*
 * Single callback that reports a collapsible banner's show result, with no arguments.
 */
package ads.listener;

/**
 * 折叠 banner 的展示结果。
 */
public interface CollaspBannerShowListener {

    void onCollaspBannerResult();
}
