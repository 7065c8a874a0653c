package app.callback2;

import app.diagnostics.Logger2;

import com.common.common.AppType;
import com.common.common.UserApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common entry for the game event callbacks. The concrete bridge is chosen from
 * UserApp.getAppType().
 */
public abstract class GameCallback {
    /**
     * These values are static and shared by every instance. currentAppType stays "Undefined" until
     * getInstance() is first called.
     */
    private static String logTag = "COM-GameCallbackHelper";
    private static String currentAppType = "Undefined";

    /**
     * Any app type other than AppType.C_GAME_APP uses GameCallbackBridge2. The app type is read
     * again on each call and stored for the log prefix.
     */
    public static GameCallback getInstance() {
        GameCallback callback;
        if (AppType.C_GAME_APP.name.equals(UserApp.getAppType())) {
            callback = GameCallbackBridge.getInstance();
        } else {
            callback = GameCallbackBridge2.getInstance2();
        }
        currentAppType = UserApp.getAppType();
        return callback;
    }

    /**
     * Every log line is prefixed with the app type stored by the last getInstance() call.
     */
    public void logDebug(String message) {
        Logger2.debug(logTag, currentAppType + " " + message);
    }

    public void logInfo(String message) {
        Logger2.info(logTag, currentAppType + " " + message);
    }

    public abstract void exchangeCodeVerifyCallback(String key, String value);

    public abstract void unZipPathToPathCallback(int code, String text);

    public abstract void showInterstitialResultCallback(int code);

    public abstract void afterVideoFailed(int value);

    public abstract void afterComment();

    public abstract void onlineParamLoadStateCallback(int value);

    public abstract void setVideoButtonStatus(int value);

    public abstract void serverLoginUserOverCallback();

    public abstract void loginUploadUserDataCallback(int code, String text);

    public abstract void gameLogUploadSusCallback();

    public abstract void serverLoginStateInvalidCallback();

    public abstract void showInterstitialCloseCallback();

    public abstract void hongbaoGetUserRuleCallback(int code, String text);

    public abstract void serverLoginUploadDataCallback(int code, String message);

    public abstract void closedOfferWallAdsPageCallback(String text);

    public abstract void hongbaoExchangeScoreCallback(int code, String text);

    public abstract void serverLoginStateExitCallback();

    public abstract void onAppEnterBackground();

    public abstract void isRequestLocationInEeaOrUnknownCallback(boolean enabled);

    public abstract void feedbackOverCallback(String name);

    public abstract void uploadGameDataFailCallback(int code, String text);

    public abstract void redeemGetAllInfoCallback(String key, String value);

    public abstract void serverNoUiLoginAccountExitCallback();

    public abstract void loginCallback(int code, String key);

    public abstract void gameServiceGetUserInfoCallback(int code, String text);

    public abstract void serverLoginUserCenterCloseCallback();

    public abstract void uploadCloudArchiveCallback(int code, String first, String second);

    public abstract void recordNamedCode(String name, int code, String text);

    public abstract void locationCallback(int code, String first, String second, String third, String fourth, double firstValue, double secondValue);

    public abstract void certificationCallback(int value);

    public abstract void pullCloudArchiveCallback(int code, String first, String second, String third);

    public abstract void ranklistQueryUserRankListCallback(int code, String text);

    public abstract void onErrorText(String text);

    public abstract int changeUserGold(int code);

    public abstract void showGDPRInAppCallback(int first, int second, String text);

    public abstract void receiveDataFromWatchOnFileCallback(String name);

    public abstract void initWatchConnectCallback(int code);

    public abstract void ranklistQueryRankCallback(int code, String name);

    public abstract void adsShowValue(String name, double value, HashMap<String, Object> params);

    public abstract void cancelAccountCallback(int first, int second, String text);

    public abstract void backKeyboard();

    public abstract String sendSocketMessage(String first, String second, short value);

    public abstract void reportListBatchD(List<Map<String, String>> list);

    public abstract void sendFileToWatchOnSendResultCallback(int code);

    public abstract void ranklistQueryRankListCallback(int code, String text);

    public abstract void sendMessageToWatchOnSendResultCallback(int code);

    public abstract void afterShareApp(int code);

    public abstract void receiveDataFromWatchOnMessageCallback(String tag);

    public abstract void serverFileSelectorCallback(String text);

    public abstract void reportListBatchC(List<Map<String, String>> list);

    public abstract void serverNoUiLoginTokenInvalidCallback();

    public abstract void offerWallAdsRewardCallback(String text, int code);

    public abstract void serverNoUiLoginCallback(String key, String value);

    public abstract boolean isInstallVersion();

    public abstract void exchangeCodeConfirmCallback(String name, String value);

    public abstract void loginGetUserDataWithUserIdCallback(int code, String first, String second, String third);

    public abstract void imagePickCallback(String text);

    public abstract void cameraAlbumPermissionCallback(boolean active);

    public abstract void redeemOffCodeCallback(String key, String value);

    public abstract int getGameId();

    public abstract void downloadGoogleAssetScheduleCallback(String name, long first, long second);

    public abstract void deleteCloudArchiveCallback(int code, String first, String second);

    public abstract void ranklistAddRankDataCallback(int code, String text);

    public abstract void reportListBatchA(List<Map<String, String>> list);

    public abstract void hongbaoThirdUserLoginCallback(int code, String label);

    public abstract void receiveDataFromWatchOnConnectCallback(int code);

    public abstract void requestGameOverBigAdsCallback(int index);

    public abstract void redeemGetCodeCallback(String key, String value);

    public abstract void copy2SystemDCIMCallback(int value);

    public abstract void loginGetUserDataCallback(int code, String first, String second);

    public abstract void cancelFileToWatchCancelResultCallback(int code);

    public abstract void checkCertificationedCallback(int value);

    public abstract void uploadGameDataSuccessCallback();

    public abstract void onAppEnterForeground();

    public abstract void getCancelAccountStatusCallback(int first, int second, String text);

    public abstract void notifyScreenSizeChanged(int first, int second);

    public abstract void showPhotoCameraAuthorizationCallback(int first, int second);

    public abstract void recordFullEvent(String first, String second, String third, String fourth, long time, String fifth);

    public abstract void loginGetUserInfoCallback(String text);

    public abstract void downloadGoogleAssetFailCallback(String name, int count);

    public abstract void hongbaoLoginCallback(int code, String text);

    public abstract void onServerLoginResult(int code, String value);

    public abstract void recordPairThird(String key, String value);

    public abstract void serverLoginGetDataCallback(int code, String first, String second);

    public abstract void recordTimedEvent(String first, String second, String third, long time);

    public abstract int getTotalUserGold();

    public abstract void setWallpaperForResult(boolean debug);

    /**
     * Marked deprecated; subclasses still have to implement it.
     */
    @Deprecated
    public abstract void onNeedCertification(int code);

    public abstract void setAdConfig(HashMap<String, Object> map);

    public abstract void adsClickCallback(int code);

    public abstract void querySendFileToWatchProgress(long timestamp);

    public abstract int launcherMiniGameCallback(int code, String text);

    public abstract void checkThirdSensitiveInfoCallback(String key);

    public abstract void onlineIsoCountryCodeCallback(String name);

    public abstract void hongbaoGetUserScoreCallback(int code, String tag);

    public abstract void createQRcodeCallback(String text);

    public abstract void loginAppServerCallback(int code, String label);

    public abstract void reportListBatchB(List<Map<String, String>> list);

    public abstract void adEcpmCallback(int code, double value);

    public abstract void getQryGivenGiftCallback(List<Map<String, String>> list);

    public abstract void recordTextCodeText(String first, int code, String second);

    public abstract void afterVideo(int code, long time);

    public abstract void downloadGoogleAssetSuccessCallback(String key, String value);

    public abstract void locationByIpCallback(String key, String value);

    public abstract void redeemVerifyCodeCallback(String key, String value);

}
