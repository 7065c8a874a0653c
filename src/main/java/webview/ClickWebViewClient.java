/*
 * WebView client for ad creatives: each link the page follows is reported as a click and handed to
 * the system, and the first finished page load is reported as the display.
 */
package webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ads.revenue.LogUtil;

/**
 * 广告素材的 WebViewClient：素材内的链接不在 WebView 里打开，而是作为一次点击交给系统（浏览器或商店）；
 * 页面第一次加载完成时通知展示。
 */
public class ClickWebViewClient extends WebViewClient {

    private final WebViewCreator.WebViewActionListener listener;
    private boolean shown;

    public ClickWebViewClient() {
        this(null);
    }

    public ClickWebViewClient(WebViewCreator.WebViewActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            listener.onViewClick();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.LogE("open ad link " + url + " " + e);
        }
        // Returning true stops the WebView from navigating itself, even when no app could open the
        // link.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // onPageFinished can run for every load; shown limits the display report to one per
        // client.
        if (!shown && listener != null) {
            shown = true;
            listener.onViewShow();
        }
    }
}
