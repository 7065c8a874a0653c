/*
 * Builds the shared parameters of in-house API ad requests: package, OS, SDK level, model and
 * language. initParams must run before getParams, otherwise the map is empty.
 */
package ads.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

/**
 * 自有 API 广告请求的公共参数：应用包名、系统版本、机型与语言。
 */
public class RequestUtil {

    private final HashMap<String, String> mParams = new HashMap<>();

    public void initParams(Context ctx) {
        mParams.put("pkg", ctx.getPackageName());
        mParams.put("os", "android");
        mParams.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        // A null model is sent as an empty string, so no parameter value is null.
        mParams.put("model", Build.MODEL == null ? "" : Build.MODEL);
        mParams.put("lang", Locale.getDefault().getLanguage());
    }

    public HashMap<String, String> getParams() {
        // The live map is returned, not a copy, so changes made by a caller affect later requests.
        return mParams;
    }
}
