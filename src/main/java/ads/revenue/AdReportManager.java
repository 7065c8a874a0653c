/*
 * Keeps a short history of ad show errors for event reports. reportErrorMsg appends,
 * reportAdSuccess clears, and getErrorMsgJson serializes what is left. All three are synchronized
 * on the single instance, so additions, clears and reads never interleave.
 */
package ads.revenue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * 最近的广告展示错误：上报事件时带上（error_msg），展示成功后清空。
 */
public class AdReportManager {

    /**
     * Capacity of the history; the oldest entry is dropped once it is exceeded.
     */
    private static final int MAX_ERRORS = 5;
    private static volatile AdReportManager instance;
    private final LinkedList<AdErrorInfo> mErrors = new LinkedList<>();

    /** 一次展示错误 */
    public static class AdErrorInfo {
        public final int code;
        public final String msg;

        public AdErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public static AdReportManager getInstance() {
        if (instance == null) {
            synchronized (AdReportManager.class) {
                if (instance == null) {
                    instance = new AdReportManager();
                }
            }
        }
        return instance;
    }

    /** 记下一次错误，只保留最近 5 条 */
    public synchronized void reportErrorMsg(AdErrorInfo info) {
        mErrors.addLast(info);
        // Bounded queue: after a sixth error, the first one is removed so the five newest remain.
        if (mErrors.size() > MAX_ERRORS) {
            mErrors.removeFirst();
        }
    }

    public synchronized void reportAdSuccess() {
        mErrors.clear();
    }

    /** 记下的错误，JSON 数组文本 */
    public synchronized String getErrorMsgJson() {
        // With no errors recorded, this returns "[]".
        JSONArray array = new JSONArray();
        for (AdErrorInfo info : mErrors) {
            JSONObject item = new JSONObject();
            try {
                item.put("code", info.code);
                // With org.json, putting a null msg removes the key, so that item holds only code.
                item.put("msg", info.msg);
            } catch (Exception e) {
                // An item that fails to build is skipped; the other items still go into the array.
                continue;
            }
            array.put(item);
        }
        return array.toString();
    }
}
