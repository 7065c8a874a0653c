package ads;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ads.revenue.LogUtil;
import app.helper.UserAppHelper;
import torrotra.GameInfoProvider;

/**
 * 广告事件上报：每个事件（upType 与广告位、平台参数）以 JSON 发到广告事件服务器。
 * 用单线程队列依次发送，服务器按发生的顺序收到。
 */
public class EventReporter {

    private static final String TAG = "EventReporter ";
    static final String EVENT_URL = "https://ads-event.report-host.example:8607/AdsStatServ/report.do";
    static final String REAL_TIME_URL = "https://ads-event.report-host.example:8607/AdsStatServ/reportRealTime.do";

    private static volatile EventReporter instance;
    private RequestQueue mQueue;

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    private synchronized RequestQueue queue() {
        if (mQueue == null) {
            Context context = UserAppHelper.getApplication();
            RequestQueueConfig config = new RequestQueueConfig();
            config.setThreadPoolSize(1);
            mQueue = VolleySingleton.newRequestQueue(context, config);
        }
        return mQueue;
    }

    public void reportEventSever(Map<String, Object> params) {
        send(EVENT_URL, params);
    }

    /** 展示等需要实时统计的事件 */
    public void reportEventSeverRealTime(Map<String, Object> params) {
        send(REAL_TIME_URL, params);
    }

    private void send(String url, Map<String, Object> params) {
        final byte[] body = new JSONObject(new HashMap<>(params)).toString().getBytes(StandardCharsets.UTF_8);
        LogUtil.LogDByDebug(TAG + new String(body, StandardCharsets.UTF_8));
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url,
                response -> { },
                error -> LogUtil.LogE(TAG + "report fail " + error)) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setShouldCache(false);
        queue().add(request);
    }

    /** 广告事件带上的游戏参数：当前游戏、模式与关卡 */
    public HashMap<String, Object> getGameValueParam(String adzCode) {
        return getGameParam();
    }

    /** 点击、完播等事件带上的游戏参数 */
    public HashMap<String, Object> getGameParam() {
        HashMap<String, Object> map = new HashMap<>();
        GameInfoProvider info = GameInfoProvider.getInstance();
        map.put("game_name", info.getGameName());
        map.put("mode_name", info.getModeName());
        map.put("mode_level", info.getModeLevel());
        return map;
    }
}
