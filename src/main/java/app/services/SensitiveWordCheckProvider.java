package app.services;

import android.text.TextUtils;

import com.common.route.sensitiveword.SensitiveWordProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.diagnostics.Logger2;
import app.diagnostics.ResultCallback;
import app.helper.UserAppHelper;

/**
 * 敏感词检测：词表为 assets/sensitive_words.txt（每行一个词，忽略大小写）；
 * 文本含任一词即不通过。结果回调 JSON：{"index": 调用方序号, "pass": 是否通过}
 */
public class SensitiveWordCheckProvider implements SensitiveWordProvider {

    private static final String TAG = "COM-SensitiveWordCheck";

    private List<String> words;

    @Override
    public synchronized void init() {
        if (words != null) {
            return;
        }
        words = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                UserAppHelper.getApplication().getAssets().open("sensitive_words.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    words.add(line.trim().toLowerCase(Locale.ROOT));
                }
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "词表读取失败：" + e);
        }
    }

    @Override
    public void checkThirdSensitiveInfo(int index, String value, String name, ResultCallback<String> callback) {
        init();
        boolean pass = true;
        String text = value == null ? "" : value.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (text.contains(word)) {
                Logger2.log(TAG, name + " 含敏感词：" + word);
                pass = false;
                break;
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("index", index);
            result.put("pass", pass);
        } catch (JSONException e) {
            Logger2.warn(TAG, String.valueOf(e));
        }
        if (callback != null) {
            callback.onResult(result.toString());
        }
    }
}
