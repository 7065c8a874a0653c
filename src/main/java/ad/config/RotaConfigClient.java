/*
 * Asks the rotation server for this app's ad config with a GET carrying appId, cfgVer and the
 * value of UserAppHelper.getScreenInfo, and replaces the local config when the reply differs from
 * it. ReqRotaConfig always sends a request, while startReqCfg applies the spacing rule. onDestroy
 * stops the queue, and any request after that is ignored. A successful replacement reaches the
 * listener on the main thread.
 */
package ad.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import ads.AdsFacade;
import ads.revenue.LogUtil;
import ads.revenue.UpdateTimeCounter;
import app.diagnostics.DisplayUtils;
import app.helper.UserAppHelper;

/**
 * 轮换配置：向轮换服务器要本应用的广告配置，版本与本地不同时存为新的本地配置并通知变化。
 * 两次请求至少间隔 10 分钟，除非 UpdateTimeCounter 要求立即请求。
 */
public class RotaConfigClient {

    static final String ROTA_URL = "https://rota.example/AdsRotaServ/getConfig.do";
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long SPACE_TIME = 10 * 60 * 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RequestQueue mQueue;
    private ConfigChangeListener mListener;
    /**
     * Time the last request was sent, or of the last resetSpaceTime. It stays 0 until then, so the
     * first spacing check always passes.
     */
    private long mLastReqTime;

    public interface ConfigChangeListener {
        void onConfigChange();
    }

    public RotaConfigClient(Context context, RequestQueue queue) {
        mContext = context;
        mQueue = queue;
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        mListener = listener;
    }

    /** 启动时的第一次请求 */
    public void ReqRotaConfig() {
        request();
    }

    /** 再次请求（间隔未到时不请求） */
    public void startReqCfg() {
        boolean spaced = System.currentTimeMillis() - mLastReqTime >= SPACE_TIME;
        // Skips only when the counter flag is set and the interval has not passed. Example: after
        // a request at minute 0 with the flag set, a call at minute 5 is dropped and one at minute
        // 10 goes out; with the flag clear, a call goes out at any time.
        if (UpdateTimeCounter.getInstance().isUpdateTimeCount() && !spaced) {
            return;
        }
        UpdateTimeCounter.getInstance().setUpdateTimeCount(true);
        request();
    }

    /** 重新从现在开始算请求间隔 */
    public void resetSpaceTime() {
        mLastReqTime = System.currentTimeMillis();
    }

    public void onDestroy() {
        mListener = null;
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
    }

    private void request() {
        if (mQueue == null) {
            return;
        }
        // The time is stamped before sending, so a failed request still counts toward the spacing.
        mLastReqTime = System.currentTimeMillis();
        String url = Uri.parse(ROTA_URL).buildUpon()
                .appendQueryParameter("appId", DisplayUtils.getAppId())
                .appendQueryParameter("cfgVer", AdsFacade.getInstance().cfgVer)
                .appendQueryParameter("country", UserAppHelper.getScreenInfo(mContext))
                .build().toString();
        StringRequest request = new StringRequest(Request.Method.GET, url, this::onReply,
                error -> LogUtil.LogE("rota config fail " + error));
        // Volley's cache is bypassed so every request reaches the server.
        request.setShouldCache(false);
        mQueue.add(request);
    }

    private void onReply(String content) {
        // A reply without an "appId" key is not treated as a config and is ignored.
        if (TextUtils.isEmpty(content) || !content.contains("\"appId\"")) {
            return;
        }
        String current = AdConfigManager.getInstance().getConfigContant(mContext);
        // The comparison uses the trimmed reply, so a reply that differs only by surrounding
        // whitespace does not rewrite the config.
        if (TextUtils.equals(current, content.trim())) {
            return;
        }
        if (AdConfigManager.getInstance().modifyNetConfig(mContext, content.trim())) {
            // mListener is read when the posted task runs, so an onDestroy before then suppresses
            // the callback.
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onConfigChange();
                }
            });
        }
    }
}
