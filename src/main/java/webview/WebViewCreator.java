/*
 * Builds the WebView that shows HTML creatives and wires in ClickWebViewClient, so page loads and
 * link taps reach the listener.
 */
package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 展示竞价 HTML 素材的 WebView：页面加载完成算一次展示，页面内的跳转算一次点击（交给系统浏览器打开）。
 */
public class WebViewCreator {

    /** 素材的展示与点击 */
    public interface WebViewActionListener {
        void onViewClick();

        void onViewShow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createWebView(Context context, WebViewActionListener listener) {
        WebView webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Lets video or audio in the creative start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new ClickWebViewClient(listener));
        return webView;
    }

    public static void loadHtml(WebView webView, String html) {
        if (webView != null) {
            // A null webView is ignored; the HTML string is loaded as it is, decoded as UTF-8.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
