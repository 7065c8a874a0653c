/*
 * Talks to the gift server over Volley. getQryGivenGift fetches the gifts waiting for the current
 * user and hands them to a callback, and upSendGivenGiftResult posts the game's delivery result
 * back. Both requests identify the app by the Umeng app key from UserApp and the user by
 * UserAppHelper.getUserId. Both are queued on the shared VolleySingleton queue, so the methods
 * return at once and results arrive later.
 */
package app.bridge2;

import com.android.volley.BizStringRequest;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.common.common.UserApp;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.diagnostics.Logger2;
import app.helper.UserAppHelper;

/**
 * 赠礼服务：向赠礼服务端查询发给本用户（设备 id）的赠礼，把游戏发放赠礼的结果报回服务端。
 * 查询应答 {code 0, gifts [{...}]}；失败或其他 code 时回调空列表。
 */
public class GivenGiftProviderImpl implements GivenGiftProvider {

    private static final String TAG = "COM-GivenGiftProvider";
    private static final String HOST = "https://gift.example:8456";

    @Override
    public void getQryGivenGift(GetGivenGiftCallback callback) {
        // The app key and user id are appended to the query string as they are.
        String url = HOST + "/GiftServ/getGivenGift.do?dbtId=" + UserApp.curApp().getUmengAppKey()
                + "&userId=" + UserAppHelper.getUserId();
        Logger2.log(TAG, "getQryGivenGift:" + url);
        BizStringRequest request = new BizStringRequest(Request.Method.GET, url, response -> {
            Logger2.log(TAG, "getQryGivenGift response:" + response);
            // Starts empty so that every path that does not parse a valid reply, including a parse
            // exception, still delivers an empty list.
            List<Map<String, String>> gifts = new ArrayList<>();
            try {
                JsonObject json = new Gson().fromJson(response, JsonObject.class);
                // A reply without "gifts", or with a code other than "0", is ignored. A numeric
                // code 0 also matches, because getAsString turns it into "0". A missing "code"
                // field throws inside the try and yields the empty list.
                if (json != null && json.has("gifts") && "0".equals(json.get("code").getAsString())) {
                    gifts = new Gson().fromJson(json.get("gifts"), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Logger2.warn(TAG, "getQryGivenGift parse error:" + e);
            }
            // Each request makes exactly one callback, either here or in the error listener below.
            // A null callback simply drops the result.
            if (callback != null) {
                callback.onGivenGiftCallback(gifts);
            }
        }, error -> {
            Logger2.warn(TAG, "getQryGivenGift error:" + error);
            if (callback != null) {
                callback.onGivenGiftCallback(new ArrayList<>());
            }
        });
        VolleySingleton.getInstance(UserAppHelper.getApplication()).addToRequestQueue(request);
    }

    /**
     * 游戏发放赠礼后的结果（callbackMsg 原样）报回服务端
     */
    @Override
    public void upSendGivenGiftResult(String callbackMsg) {
        Logger2.log(TAG, "upSendGivenGiftResult:" + callbackMsg);
        BizStringRequest request = new BizStringRequest(Request.Method.POST, HOST + "/GiftServ/upSendGivenGiftResult.do",
                response -> Logger2.log(TAG, "upSendGivenGiftResult response:" + response),
                error -> Logger2.warn(TAG, "upSendGivenGiftResult error:" + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("dbtId", UserApp.curApp().getUmengAppKey());
                params.put("userId", UserAppHelper.getUserId());
                params.put("result", callbackMsg);
                return params;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.getApplication()).addToRequestQueue(request);
    }
}
