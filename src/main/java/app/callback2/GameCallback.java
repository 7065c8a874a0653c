/*
 * Declares a large set of abstract hooks and picks a concrete implementation at runtime.
 * getInstance compares UserApp.getAppType() with the name of AppType.C_GAME_APP. On a match it
 * returns GameCallbackBridge.getInstance(), otherwise GameCallbackBridge2.getInstance2(), and then
 * stores the app type in a static field. logDebug and logInfo prefix each message with that stored
 * type, so log lines carry whatever type the latest getInstance call saw, or "Undefined" before
 * any call. Every other member is an abstract hook that a concrete subclass supplies; the shown
 * code declares these hooks but calls none of them.
 */
package app.callback2;

import app.diagnostics.Logger2;

import com.common.common.AppType;
import com.common.common.UserApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so instances come only from subclasses; getInstance hands back whatever the two bridge
 * classes' static getters supply.
 */
public abstract class GameCallback {
    /**
     * Fixed tag under which both log helpers write; static, so it is shared by every subclass.
     */
    private static String logTag = "COM-GameCallbackHelper";
    /**
     * Static and shared across all implementations: it stays "Undefined" until getInstance runs,
     * and each later call overwrites it, which changes the log prefix for every existing instance
     * too.
     */
    private static String currentAppType = "Undefined";

    /**
     * Chooses between the two bridges on every call rather than caching a choice, so a change in
     * the app type reported by UserApp takes effect at the next call.
     */
    public static GameCallback getInstance() {
        GameCallback callback;
        // The check is an exact, case-sensitive string match against the game app type's name; any
        // other value selects the second bridge.
        if (AppType.C_GAME_APP.name.equals(UserApp.getAppType())) {
            callback = GameCallbackBridge.getInstance();
        } else {
            callback = GameCallbackBridge2.getInstance2();
        }
        // The type is read from UserApp again after the bridge is chosen, so the stored value is
        // the one current at this point, not necessarily the one tested above.
        currentAppType = UserApp.getAppType();
        return callback;
    }

    /**
     * Example: with a stored type of X, logDebug("ready") writes "X ready" under logTag.
     */
    public void logDebug(String message) {
        Logger2.debug(logTag, currentAppType + " " + message);
    }

    /**
     * Same prefixing as logDebug, sent at info level through Logger2.
     */
    public void logInfo(String message) {
        Logger2.info(logTag, currentAppType + " " + message);
    }

    /**
     * Code and message both arrive as strings here, while many other result hooks take an int
     * code.
     */
    public abstract void exchangeCodeVerifyCallback(String code, String msg);

    public abstract void unZipPathToPathCallback(int code, String info);

    public abstract void showInterstitialResultCallback(int result);

    public abstract void afterVideoFailed(int videoFlag);

    public abstract void afterComment();

    public abstract void onlineParamLoadStateCallback(int code);

    public abstract void setVideoButtonStatus(int status);

    public abstract void serverLoginUserOverCallback();

    public abstract void loginUploadUserDataCallback(int code, String key);

    public abstract void gameLogUploadSusCallback();

    public abstract void serverLoginStateInvalidCallback();

    public abstract void showInterstitialCloseCallback();

    public abstract void hongbaoGetUserRuleCallback(int successOrFail, String result);

    public abstract void serverLoginUploadDataCallback(int code, String key);

    public abstract void closedOfferWallAdsPageCallback(String adsCode);

    public abstract void hongbaoExchangeScoreCallback(int successOrFail, String result);

    public abstract void serverLoginStateExitCallback();

    public abstract void onAppEnterBackground();

    public abstract void isRequestLocationInEeaOrUnknownCallback(boolean result);

    public abstract void feedbackOverCallback(String tag);

    public abstract void uploadGameDataFailCallback(int code, String msg);

    public abstract void redeemGetAllInfoCallback(String code, String msg);

    public abstract void serverNoUiLoginAccountExitCallback();

    public abstract void loginCallback(int code, String userInfo);

    public abstract void gameServiceGetUserInfoCallback(int code, String userInfo);

    public abstract void serverLoginUserCenterCloseCallback();

    public abstract void uploadCloudArchiveCallback(int code, String msg, String key);

    public abstract void recordNamedCode(String name, int code, String text);

    /**
     * Coordinates arrive as doubles, alongside an int code and four text parts of the location.
     */
    public abstract void locationCallback(int code, String country, String state, String city, String subLocality, double latitude, double longitude);

    public abstract void certificationCallback(int result);

    public abstract void pullCloudArchiveCallback(int code, String msg, String key, String value);

    public abstract void ranklistQueryUserRankListCallback(int code, String result);

    public abstract void onErrorText(String text);

    /**
     * Unlike most hooks this one returns a value: an int computed by the subclass from the given
     * number.
     */
    public abstract int changeUserGold(int number);

    public abstract void showGDPRInAppCallback(int requestType, int code, String msg);

    public abstract void receiveDataFromWatchOnFileCallback(String filePath);

    public abstract void initWatchConnectCallback(int state);

    public abstract void ranklistQueryRankCallback(int code, String result);

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type; revenue is a
     * double.
     */
    public abstract void adsShowValue(String adzCode, double revenue, HashMap<String, Object> gameParam);

    public abstract void cancelAccountCallback(int code, int status, String result);

    public abstract void backKeyboard();

    /**
     * Returns a String produced by the subclass; the port is passed as a Java short.
     */
    public abstract String sendSocketMessage(String socketMsg, String ip, short port);

    /**
     * reportListBatchA to reportListBatchD share this signature, each taking a list of
     * string-to-string maps.
     */
    public abstract void reportListBatchD(List<Map<String, String>> list);

    public abstract void sendFileToWatchOnSendResultCallback(int code);

    public abstract void ranklistQueryRankListCallback(int code, String result);

    public abstract void sendMessageToWatchOnSendResultCallback(int code);

    public abstract void afterShareApp(int platType);

    public abstract void receiveDataFromWatchOnMessageCallback(String msg);

    public abstract void serverFileSelectorCallback(String path);

    public abstract void reportListBatchC(List<Map<String, String>> list);

    public abstract void serverNoUiLoginTokenInvalidCallback();

    public abstract void offerWallAdsRewardCallback(String adsCode, int reward);

    public abstract void serverNoUiLoginCallback(String state, String serverCode);

    /**
     * Returns a boolean from the subclass instead of reporting through a void hook.
     */
    public abstract boolean isInstallVersion();

    public abstract void exchangeCodeConfirmCallback(String code, String msg);

    public abstract void loginGetUserDataWithUserIdCallback(int code, String userId, String key, String info);

    public abstract void imagePickCallback(String path);

    public abstract void cameraAlbumPermissionCallback(boolean permission);

    public abstract void redeemOffCodeCallback(String code, String msg);

    /**
     * getGameId and getTotalUserGold are queries: they take no arguments and return an int
     * supplied by the subclass.
     */
    public abstract int getGameId();

    public abstract void downloadGoogleAssetScheduleCallback(String moduleName, long totalSize, long downloadSize);

    public abstract void deleteCloudArchiveCallback(int code, String msg, String keys);

    public abstract void ranklistAddRankDataCallback(int code, String result);

    public abstract void reportListBatchA(List<Map<String, String>> list);

    public abstract void hongbaoThirdUserLoginCallback(int successOrFail, String result);

    public abstract void receiveDataFromWatchOnConnectCallback(int state);

    public abstract void requestGameOverBigAdsCallback(int result);

    public abstract void redeemGetCodeCallback(String code, String msg);

    public abstract void copy2SystemDCIMCallback(int status);

    public abstract void loginGetUserDataCallback(int code, String first, String second);

    public abstract void cancelFileToWatchCancelResultCallback(int code);

    public abstract void checkCertificationedCallback(int value);

    public abstract void uploadGameDataSuccessCallback();

    public abstract void onAppEnterForeground();

    public abstract void getCancelAccountStatusCallback(int code, int status, String result);

    public abstract void notifyScreenSizeChanged(int width, int height);

    public abstract void showPhotoCameraAuthorizationCallback(int type, int result);

    public abstract void recordFullEvent(String first, String second, String third, String fourth, long time, String fifth);

    public abstract void loginGetUserInfoCallback(String userInfo);

    public abstract void downloadGoogleAssetFailCallback(String moduleName, int errorCode);

    public abstract void hongbaoLoginCallback(int successOrFail, String result);

    public abstract void onServerLoginResult(int type, String serverCode);

    public abstract void recordPairThird(String key, String value);

    public abstract void serverLoginGetDataCallback(int code, String key, String value);

    public abstract void recordTimedEvent(String first, String second, String third, long time);

    public abstract int getTotalUserGold();

    public abstract void setWallpaperForResult(boolean result);

    /**
     * Still abstract despite the deprecation, so every concrete subclass must keep implementing
     * it.
     */
    @Deprecated
    public abstract void onNeedCertification(int result);

    public abstract void setAdConfig(HashMap<String, Object> gameAdsConfig);

    public abstract void adsClickCallback(int adzType);

    public abstract void querySendFileToWatchProgress(long progress);

    /**
     * Another hook that returns an int to its caller rather than only receiving a result.
     */
    public abstract int launcherMiniGameCallback(int code, String msg);

    public abstract void checkThirdSensitiveInfoCallback(String result);

    public abstract void onlineIsoCountryCodeCallback(String result);

    public abstract void hongbaoGetUserScoreCallback(int successOrFail, String result);

    public abstract void createQRcodeCallback(String path);

    public abstract void loginAppServerCallback(int code, String userInfo);

    public abstract void reportListBatchB(List<Map<String, String>> list);

    public abstract void adEcpmCallback(int adzType, double ecpm);

    public abstract void getQryGivenGiftCallback(List<Map<String, String>> list);

    public abstract void recordTextCodeText(String first, int code, String second);

    public abstract void afterVideo(int videoFlag, long actionTime);

    public abstract void downloadGoogleAssetSuccessCallback(String moduleName, String assetPath);

    public abstract void locationByIpCallback(String code, String msg);

    public abstract void redeemVerifyCodeCallback(String code, String msg);

}
