/*
 * Turns each platform callback it receives into a named event for the game page. Most handlers log
 * the call, pack their arguments into a fresh HashMap under fixed string keys, and hand the event
 * name plus map to callbackByMap; the list-based handlers pass their rows through callbackByList
 * instead. Both static forwarders look up the current page context from PageRouter and cast it to
 * MainGameAct, so a MainGameAct page must be registered there before any forwarding handler runs.
 * The only shared state is the lazily created singleton held in instance; the handlers keep
 * nothing between calls. Several handlers send an event name or key that differs from their own
 * method or parameter name, so the string literals, not the Java names, define what the page
 * receives.
 */
package app.callback2;

import app.lifecycle.PageRouter;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No handler reads instance, so the static forwarders and every event they send work the same
 * whether or not getInstance2 has been called.
 */
public class GameCallbackBridge2 extends GameCallback {

    /**
     * Marked volatile so that a thread passing the unlocked null check in getInstance2 sees a
     * fully constructed object, not a reference published before its constructor finished.
     */
    private static volatile GameCallbackBridge2 instance;
    /**
     * Private, so getInstance2 is the only way to obtain an object of this class from outside it.
     */
    private GameCallbackBridge2(){

    }

    /**
     * Double-checked locking: the first null test skips the lock once the object exists, and the
     * second test inside the synchronized block stops two threads that both saw null from each
     * creating an instance. Every call after the first returns the same object.
     */
    public static GameCallbackBridge2 getInstance2(){
        if (instance == null){
            synchronized (GameCallbackBridge2.class) {
                if (instance == null) {
                    instance = new GameCallbackBridge2();
                }
            }
        }
        return instance;
    }

    /**
     * The current page context is cast to MainGameAct with no check, so this throws
     * ClassCastException if the page context is some other type. Callers other than setAdConfig
     * make no null check first.
     */
    public static void callbackByList(String methodName, List<Map<String, String>> data) {
        ((MainGameAct) PageRouter.getInstance().getPageContext())
                .commonCallbackByList(methodName, data);
    }

    /**
     * Hands over the caller's map reference itself, not a copy, with the same unchecked cast as
     * callbackByList. If the page context is null, the cast of null passes and the method call
     * then throws NullPointerException. Values arrive boxed by autoboxing: int as Integer, long as
     * Long, double as Double, boolean as Boolean.
     */
    public static void callbackByMap(String methodName, HashMap<String, Object> h) {
        ((MainGameAct) PageRouter.getInstance().getPageContext())
                .commonCallbackByMap(methodName, h);
    }

    /**
     * Result-only form of the video event. For onVideoResult(2, 0) the page receives event
     * "afterVideo" with {videoFlag=2, result=0} and no actionTime key, which is the only
     * difference from what onVideoResultWithTime sends.
     */
    public void onVideoResult(int videoFlag, int result) {
        logInfo("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("result", result);
        callbackByMap("afterVideo", map);
    }

    /**
     * Same event name and keys as onVideoResult plus actionTime as a Long; afterVideo(3, 1500L)
     * arrives here and goes out as {videoFlag=3, result=0, actionTime=1500}. The log line leaves
     * actionTime out.
     */
    public void onVideoResultWithTime(int videoFlag, int result, long actionTime) {
        logInfo("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("result", result);
        map.put("actionTime", actionTime);
        callbackByMap("afterVideo", map);
    }

    @Override
    public boolean isInstallVersion() {
        // Always reports an install version.
        return true;
    }

    /**
     * The mode argument is sent under the key "result", not "mode".
     */
    @Override
    public void certificationCallback(int mode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", mode);
        callbackByMap("certificationCallback", map);
    }

    @Override
    public void initWatchConnectCallback(int state) {
        logInfo("initWatchConnect");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        // Event names are passed verbatim, including case: this one ends in "CallBack" while the
        // method name ends in "Callback", and changing either spelling changes the name the page
        // is given.
        callbackByMap("initWatchConnectCallBack", map);
    }

    @Override
    public void receiveDataFromWatchOnConnectCallback(int state) {
        logInfo("receiveMessageConnectStateCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        callbackByMap("receiveDataFromWatchOnConnectCallback", map);
    }

    @Override
    public void sendMessageToWatchOnSendResultCallback(int code) {
        logInfo("sendMessageToWatchSendResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        callbackByMap("sendMessageToWatchOnSendResultCallBack", map);
    }

    @Override
    public void onlineIsoCountryCodeCallback(String result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        // The event name starts with a capital O, unlike the method name.
        callbackByMap("OnlineIsoCountryCodeCallback", map);
    }

    @Override
    public void createQRcodeCallback(String path) {
        logInfo("获取二维码的回调, path:" + path);
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        callbackByMap("createQRcodeCallback", map);
    }

    @Override
    public void afterVideo(int videoFlag, long actionTime) {
        // Fills in result 0 and forwards the action time, so this path and afterVideoFailed, which
        // sends result 1, share the event name "afterVideo" and differ by result and by the
        // presence of actionTime.
        onVideoResultWithTime(videoFlag, 0, actionTime);
    }

    @Override
    public void loginGetUserDataWithUserIdCallback(int code, String userId, String key, String info) {
        // Same keys as loginGetUserDataCallback plus userId, but under its own event name, so the
        // two reach the page as different events.
        logInfo("loginGetUserDataCallback, code:" + code + ",userId:" + userId
                + ",key:" + key + ",info:" + info);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userId", userId);
        map.put("key", key);
        map.put("info", info);
        callbackByMap("loginGetUserDataWithUserIdCallback", map);
    }

    @Override
    public void onAppEnterBackground() {
        // A new empty map is built on each call, so the page gets an event with no keys and no map
        // object is shared between events.
        callbackByMap("onAppEnterBackground", new HashMap<>());
    }

    @Override
    public void checkThirdSensitiveInfoCallback(String result) {
        logInfo("checkThirdSensitiveInfoCallback---result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        callbackByMap("checkThirdSensitiveInfoCallback", map);
    }

    @Override
    public void requestGameOverBigAdsCallback(int result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        callbackByMap("requestGameOverBigAdsCallback", map);
    }

    @Override
    public void serverLoginStateExitCallback() {
        logDebug("serverLoginStateExitCallBack");
        callbackByMap("serverLoginStateExitCallBack", new HashMap<>());
    }

    @Override
    @Deprecated
    public void onNeedCertification(int result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        // Sent under the event name "needCertificationCallback", which differs from the method
        // name.
        callbackByMap("needCertificationCallback", map);
    }

    @Override
    public void downloadGoogleAssetSuccessCallback(String moduleName, String assetPath) {
        logInfo("downloadGoogleAssetSuccessCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        map.put("assetPath", assetPath);
        callbackByMap("downloadGoogleAssetSuccessCallBack", map);
    }

    @Override
    public void redeemOffCodeCallback(String code, String msg) {
        logInfo("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("redeemOffCodeCallback", map);
    }

    @Override
    public void showInterstitialCloseCallback() {
        logInfo("插屏广告关闭回调 showInterstitialCloseCallback");
        // The event name drops the Callback suffix: the page receives "showInterstitialClose".
        callbackByMap("showInterstitialClose", new HashMap<>());
    }

    @Override
    public void serverNoUiLoginTokenInvalidCallback() {
        logDebug("serverNoUiLoginTokenInvalidCallBack");
        callbackByMap("serverNoUiLoginTokenInvalidCallBack", new HashMap<>());
    }

    @Override
    public void onServerLoginResult(int type, String content) {
        logDebug("serverLoginResultCallBack---type:" + type + " serverCode:" + content);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        // The content argument goes out under "serverCode", the same label the log line gives it.
        map.put("serverCode", content);
        callbackByMap("serverLoginResultCallBack", map);
    }

    @Override
    public void feedbackOverCallback(String json) {
        logInfo("feedbackOverCallback tag:" + json);
        // Initial capacity 2 is enough for the single key this map holds.
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("tag", json);
        callbackByMap("feedbackOverCallback", map);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int code, String result) {
        logInfo("ranklistQueryUserRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        callbackByMap("ranklistQueryUserRankListCallback", map);
    }

    @Override
    public void cancelFileToWatchCancelResultCallback(int state) {
        logInfo("cancelFileToWatchCancelResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // The state argument is sent under "code", as in sendFileToWatchOnSendResultCallback.
        map.put("code", state);
        callbackByMap("cancelFileToWatchCancelResultCallBack", map);
    }

    @Override
    public void serverLoginStateInvalidCallback() {
        // Only the event name string decides what the page receives; the log tag text has no
        // effect on forwarding.
        logDebug("serverLoginResultCallBack");
        callbackByMap("serverLoginStateInvalidCallBack", new HashMap<>());
    }

    /**
     * The first number goes out as "totalSize" and the second as "downloadSize", as in
     * GameCallbackBridge. For (m, 30, 100) the receiver sees totalSize=30 and downloadSize=100.
     */
    @Override
    public void downloadGoogleAssetScheduleCallback(String moduleName, long totalSize, long downloadSize) {
        logInfo("downloadGoogleAssetScheduleCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        map.put("totalSize", totalSize);
        map.put("downloadSize", downloadSize);
        callbackByMap("downloadGoogleAssetScheduleCallBack", map);
    }

    @Override
    public void afterComment() {
        logInfo("好评回调了");
        callbackByMap("afterComment", new HashMap<>());
    }

    @Override
    public void serverLoginUserOverCallback() {
        logDebug("serverLoginUserOverCallBack");
        callbackByMap("serverLoginUserOverCallBack", new HashMap<>());
    }

    @Override
    public void checkCertificationedCallback(int result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        callbackByMap("checkCertificationedCallback", map);
    }

    @Override
    public void recordTextCodeText(String productId, int iState, String expiresDate) {
        // Forwards as "getSubscriptionResultCallBack" with the keys "pProductID", "iStatue" and
        // "expiresDate"; those spellings are what the page receives, whatever the parameter names
        // are.
        logDebug("getSubscriptionResultCallBack, pProductID:" + productId
                + ",iStatue:" + iState + ",expiresDate:" + expiresDate);
        HashMap<String, Object> map = new HashMap<>();
        map.put("pProductID", productId);
        map.put("iStatue", iState);
        map.put("expiresDate", expiresDate);
        callbackByMap("getSubscriptionResultCallBack", map);
    }

    @Override
    public void recordPairThird(String orderId, String statusJson) {
        // Sent as the event "platSucceedCallback"; statusJson is forwarded as an unparsed string
        // under "json".
        logDebug("platSucceedCallback, orderId:" + orderId + ",json:" + statusJson);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("json", statusJson);
        callbackByMap("platSucceedCallback", map);
    }

    @Override
    public void sendFileToWatchOnSendResultCallback(int state) {
        logInfo("sendFileToWatchSendResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", state);
        callbackByMap("sendFileToWatchOnSendResultCallBack", map);
    }

    @Override
    public void recordFullEvent(String orderId, String basePrice, String priceCode, String currencyCode, long finishDate, String productId) {
        logDebug("Pay finishDate:" + finishDate);
    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String key) {
    }

    @Override
    public void afterVideoFailed(int state) {
        // Passes state as the video flag with result 1 and no actionTime: afterVideoFailed(4)
        // sends "afterVideo" with {videoFlag=4, result=1}.
        onVideoResult(state, 1);
    }

    @Override
    public void adsShowValue(String key, double value, HashMap<String, Object> data) {
        logInfo("adValueCallBack, adzCode:" + key + " revenue:" + value + " gameParam:" + data);
        // Only key and value are packed, under "adzCode" and "revenue"; the data map appears in
        // the log line but is not part of the event.
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzCode", key);
        map.put("revenue", value);
        callbackByMap("adsShowValue", map);
    }

    @Override
    public void closedOfferWallAdsPageCallback(String value) {
    }

    @Override
    public void serverFileSelectorCallback(String path) {
        logInfo("serverFileSelectorCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        callbackByMap("serverFileSelectorCallBack", map);
    }

    @Override
    public void hongbaoGetUserRuleCallback(int state, String errorMsg) {
    }

    @Override
    public void cancelAccountCallback(int sessionCount, int levelCount, String producID) {
    }

    @Override
    public void imagePickCallback(String path) {
        logInfo("图片相册和拍照获取成功的回调, path:" + path);
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        callbackByMap("imagePickCallback", map);
    }

    @Override
    public void setWallpaperForResult(boolean permission) {
        logInfo("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void loginGetUserInfoCallback(String date) {
        logInfo("loginGetUserInfoCallback---userInfo:" + date);
        HashMap<String, Object> map = new HashMap<>();
        // The date parameter is sent under "userInfo".
        map.put("userInfo", date);
        callbackByMap("loginGetUserInfoCallback", map);
    }

    @Override
    public void uploadGameDataFailCallback(int code, String msg) {
        logInfo("uploadGameDataFailCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("uploadGameDataFailCallback", map);
    }

    @Override
    public void ranklistQueryRankCallback(int code, String result) {
        logInfo("ranklistQueryRankCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        callbackByMap("ranklistQueryRankCallback", map);
    }

    @Override
    public void receiveDataFromWatchOnMessageCallback(String msg) {
        logInfo("receiveMessageFromWatchCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        callbackByMap("receiveDataFromWatchOnMessageCallBack", map);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int code, String date) {
        logInfo("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + date);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The date parameter is sent under "userInfo", beside the numeric code.
        map.put("userInfo", date);
        callbackByMap("gameServiceGetUserInfoCallback", map);
    }

    @Override
    public void uploadGameDataSuccessCallback() {
        logInfo("uploadGameDataSuccessCallback");
        callbackByMap("uploadGameDataSuccessCallback", new HashMap<>());
    }

    @Override
    public void showInterstitialResultCallback(int result) {
        logInfo("插屏广告展示回调 showInterstitialResultCallback---result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        // actionTime is stamped here from System.currentTimeMillis at the moment of forwarding,
        // not passed in by the caller.
        map.put("actionTime", System.currentTimeMillis());
        callbackByMap("showInterstitialResult", map);
    }

    @Override
    public void backKeyboard() {
    }

    @Override
    public void loginGetUserDataCallback(int code, String value, String data) {
        logInfo("loginGetUserDataCallback, code:" + code + ",key:" + value + ",info:" + data);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // value is sent under "key" and data under "info", matching the labels in the log line.
        map.put("key", value);
        map.put("info", data);
        callbackByMap("loginGetUserDataCallback", map);
    }

    @Override
    public void receiveDataFromWatchOnFileCallback(String filePath) {
        logInfo("receiveFileFromWatchCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("filePath", filePath);
        callbackByMap("receiveDataFromWatchOnFileCallback", map);
    }

    @Override
    public void serverNoUiLoginAccountExitCallback() {
        logDebug("serverNoUiLoginAccountExitCallBack");
        callbackByMap("serverNoUiLoginAccountExitCallBack", new HashMap<>());
    }

    @Override
    public void getCancelAccountStatusCallback(int state, int code, String key) {
    }

    @Override
    public void loginCallback(int code, String key) {
        logInfo("游戏登入回调, code:" + code + ",userInfo:" + key);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The key argument is sent under "userInfo", not "key".
        map.put("userInfo", key);
        callbackByMap("loginCallback", map);
    }

    @Override
    public void showGDPRInAppCallback(int type, int result, String msg) {
        logInfo("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void locationCallback(int code, String country, String state, String city,
                               String subLocality, double latitude, double longitude) {
        logInfo("locationCallback, code:" + code + ",country:" + country + ",state:"
                + state + ",city:" + city + ",subLocality:" + subLocality
                + ",lat:" + latitude + ",lng:" + longitude);
        // Coordinates go out as Double values under the short keys "lat" and "lng"; a null string
        // argument is stored as a null value, which HashMap accepts.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("country", country);
        map.put("state", state);
        map.put("city", city);
        map.put("subLocality", subLocality);
        map.put("lat", latitude);
        map.put("lng", longitude);
        callbackByMap("locationCallback", map);
    }

    @Override
    public void onlineParamLoadStateCallback(int code) {
        logInfo("onlineParamLoadStateCallBack，code：" + code);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        callbackByMap("onlineParamLoadStateCallBack", map);
    }

    @Override
    public void exchangeCodeVerifyCallback(String code, String msg) {
        logInfo("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("exchangeCodeVerifyCallback", map);
    }

    @Override
    public void exchangeCodeConfirmCallback(String code, String msg) {
        logInfo("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("exchangeCodeConfirmCallback", map);
    }

    @Override
    public void hongbaoExchangeScoreCallback(int code, String key) {
    }

    @Override
    public void afterShareApp(int platformType) {
        HashMap<String, Object> map = new HashMap<>();
        // The platform type is sent under "platType".
        map.put("platType", platformType);
        callbackByMap("afterShareApp", map);
    }

    @Override
    public void redeemVerifyCodeCallback(String code, String msg) {
        logInfo("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("redeemVerifyCodeCallback", map);
    }

    @Override
    public void redeemGetCodeCallback(String code, String msg) {
        logInfo("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("redeemGetCodeCallback", map);
    }

    @Override
    public void locationByIpCallback(String code, String msg) {
        logInfo("locationByIpCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        // Both code and msg are strings here, unlike the int codes most other handlers send.
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("locationByIpCallback", map);
    }

    @Override
    public void setVideoButtonStatus(int code) {
        logInfo("设置激励视频按钮状态, status:" + code);
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", code);
        callbackByMap("setVideoButtonStatus", map);
    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String message) {

    }

    @Override
    public void setAdConfig(HashMap<String, Object> data) {
        // The only forwarder in this class that checks for a missing page first: with no page
        // context the config is dropped without logging instead of reaching the cast and throwing.
        // The caller's map is forwarded as is, so every key it holds reaches the page.
        if (PageRouter.getInstance().getPageContext() == null) {
            return;
        }
        logInfo(" setGameAdsConfig gameAdsConfig " + data);
        callbackByMap("setAdConfig", data);
    }

    @Override
    public void onErrorText(String orderId) {
        logDebug("startNewOrderCallback, orderId:" + orderId);
        // Forwarded as "startNewOrderCallback", carrying just the order id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        callbackByMap("startNewOrderCallback", map);
    }

    @Override
    public void serverLoginUploadDataCallback(int state, String key) {
        logDebug("serverLoginUploadDataCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // state goes under "code", next to "key".
        map.put("code", state);
        map.put("key", key);
        callbackByMap("serverLoginUploadDataCallBack", map);
    }

    @Override
    public void adEcpmCallback(int adzType, double ecpm) {
        logInfo("adECPMCallBack, adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzType);
        map.put("ecpm", ecpm);
        // The event name is "AdECPMCallBack" with its capitals as written; ecpm is boxed as a
        // Double.
        callbackByMap("AdECPMCallBack", map);
    }

    @Override
    public void adsClickCallback(int adzType) {
        logInfo("onAdsClick---adzType: " + adzType);
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzType);
        callbackByMap("adsClickCallback", map);
    }

    @Override
    public void hongbaoLoginCallback(int code, String result) {
    }

    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        callbackByMap("notifyScreenSizeChanged", map);
    }

    @Override
    public void deleteCloudArchiveCallback(int code, String msg, String keys) {
        logInfo("deleteCloudArchiveCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        // The key is plural "keys" here, while uploadCloudArchiveCallback uses "key".
        map.put("keys", keys);
        callbackByMap("deleteCloudArchiveCallback", map);
    }

    @Override
    public void uploadCloudArchiveCallback(int code, String msg, String key) {
        logInfo("uploadCloudArchiveCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("key", key);
        callbackByMap("uploadCloudArchiveCallback", map);
    }

    @Override
    public void loginAppServerCallback(int code, String userInfo) {
        logInfo("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userInfo", userInfo);
        callbackByMap("loginAppServerCallback", map);
    }

    @Override
    public void serverLoginUserCenterCloseCallback() {
        logDebug("serverLoginUserCenterCloseCallBack");
        callbackByMap("serverLoginUserCenterCloseCallBack", new HashMap<>());
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int type, int state) {
        logInfo("图片相册和拍照获取成功的回调, type:" + type + "result:" + state);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        // The state argument is sent under "result".
        map.put("result", state);
        callbackByMap("showPhotoCameraAuthorizationCallback", map);
    }

    @Override
    public void loginUploadUserDataCallback(int code, String key) {
        logInfo("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", key);
        callbackByMap("loginUploadUserDataCallback", map);
    }

    @Override
    public String sendSocketMessage(String scene, String source, short priority) {
        return "";
    }

    @Override
    public void redeemGetAllInfoCallback(String code, String msg) {
        logInfo("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackByMap("redeemGetAllInfoCallback", map);
    }

    @Override
    public void downloadGoogleAssetFailCallback(String moduleName, int errorCode) {
        logInfo("downloadGoogleAssetFailCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        map.put("errorCode", errorCode);
        callbackByMap("downloadGoogleAssetFailCallBack", map);
    }

    @Override
    public int getTotalUserGold() {
        return 0;
    }

    @Override
    public void ranklistQueryRankListCallback(int code, String result) {
        logInfo("ranklistQueryRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        callbackByMap("ranklistQueryRankListCallback", map);
    }

    @Override
    public void offerWallAdsRewardCallback(String iso, int code) {
    }

    @Override
    public void querySendFileToWatchProgress(long progress) {
        logInfo("querySendFileToWatchProgress");
        HashMap<String, Object> map = new HashMap<>();
        // progress travels as a Long.
        map.put("progress", progress);
        callbackByMap("querySendFileToWatchProgress", map);
    }

    @Override
    public void unZipPathToPathCallback(int code, String result) {
        logInfo("unZipPathToPathCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The result string is sent under "info", not "result".
        map.put("info", result);
        callbackByMap("unZipPathToPathCallback", map);
    }

    @Override
    public void ranklistAddRankDataCallback(int code, String result) {
        logInfo("ranklistAddRankDataCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        callbackByMap("ranklistAddRankDataCallback", map);
    }

    @Override
    public void serverLoginGetDataCallback(int code, String key, String user) {
        logDebug("serverLoginGetDataCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", key);
        // The user argument is sent under "value", not "user".
        map.put("value", user);
        callbackByMap("serverLoginGetDataCallBack", map);
    }

    @Override
    public void recordNamedCode(String orderId, int responseCode, String message) {
        logDebug("payFailedCallback, orderId:" + orderId + ",erroMsg:" + message);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // A response code of -1 leaves the errorCode key out entirely: recordNamedCode("o1", -1,
        // "m") sends {orderId=o1, msg=m}, while a code of 7 adds errorCode=7. Any other negative
        // number is still sent.
        if (responseCode != -1) {
            map.put("errorCode", responseCode);
        }
        map.put("msg", message);
        callbackByMap("payFailedCallback", map);
    }

    @Override
    public void serverNoUiLoginCallback(String state, String serverCode) {
        logDebug("serverNoUiLoginCallBack -- state:" + state + " serverCode:" + serverCode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("serverCode", serverCode);
        callbackByMap("serverNoUiLoginCallBack", map);
    }

    /**
     * The list-based handlers pass the caller's list straight to callbackByList with no copy and
     * no null check; this one is sent as "getFixOrdersByPlatCallback".
     */
    @Override
    public void reportListBatchB(List<Map<String, String>> data) {
        callbackByList("getFixOrdersByPlatCallback", data);
    }

    @Override
    public void reportListBatchA(List<Map<String, String>> data) {
        // Sent as "getRefundProductCallback"; the letter in the method name does not appear in the
        // event.
        callbackByList("getRefundProductCallback", data);
    }

    @Override
    public void reportListBatchC(List<Map<String, String>> data) {
        // Sent as "getFailedOrdersByPlatCallback".
        callbackByList("getFailedOrdersByPlatCallback", data);
    }

    @Override
    public void getQryGivenGiftCallback(List<Map<String, String>> data) {
        // Unlike the reportListBatch handlers, the event name here matches the method name.
        callbackByList("getQryGivenGiftCallback", data);
    }

    @Override
    public void reportListBatchD(List<Map<String, String>> data) {
        // Sent as "startRestoreStaticCallback".
        callbackByList("startRestoreStaticCallback", data);
    }

    @Override
    public void gameLogUploadSusCallback() {
        logInfo("gameLogUploadSusCallback");
        // An empty map with initial capacity 2; the page receives the event with no keys.
        callbackByMap("gameLogUploadSusCallback", new HashMap<>(2));
    }

    @Override
    public void onAppEnterForeground() {
        callbackByMap("onAppEnterForeground", new HashMap<>());
    }

    @Override
    public void isRequestLocationInEeaOrUnknownCallback(boolean result) {
        logInfo("isRequestLocationInEeaOrUnknownCallback，result：" + result);
        HashMap<String, Object> map = new HashMap<>();
        // The boolean is boxed as a Boolean under "result".
        map.put("result", result);
        callbackByMap("isRequestLocationInEeaOrUnknownCallback", map);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean type) {
        logInfo("图片相册和拍照获取成功的回调, permission:" + type);
        HashMap<String, Object> map = new HashMap<>();
        // The boolean type argument is sent under "permission".
        map.put("permission", type);
        callbackByMap("cameraAlbumPermissionCallback", map);
    }

    @Override
    public int launcherMiniGameCallback(int code, String key) {
        return 0;
    }

    @Override
    public int changeUserGold(int offsetX) {
        return 0;
    }

    @Override
    public int getGameId() {
        return 0;
    }

    @Override
    public void recordTimedEvent(String name, String status, String value, long time) {

    }

    @Override
    public void pullCloudArchiveCallback(int code, String value, String key, String data) {
        logInfo("pullCloudArchiveCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // Keys are remapped: value goes under "msg" and data under "value", so the page's "value"
        // entry is the last argument, not the second.
        map.put("msg", value);
        map.put("key", key);
        map.put("value", data);
        callbackByMap("pullCloudArchiveCallback", map);
    }

    @Override
    public void copy2SystemDCIMCallback(int isOpen) {
        HashMap<String, Object> map = new HashMap<>();
        // isOpen is an int and is sent as an Integer under "status".
        map.put("status", isOpen);
        callbackByMap("copy2SystemDCIMCallback", map);
    }
}
