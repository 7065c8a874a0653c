/*
 * Logs whether the user is in the EEA and then passes that result to the game's callback.
 */
package consentreport;

import app.callback2.GameCallback;
import app.diagnostics.Logger2;

/**
 * 同意流程结束后告诉游戏用户是否在 EEA 地区（isRequestLocationInEeaOrUnknownCallback）
 */
public class ConsentStatusReporter {

    public static void reportStatus(boolean isLocationInEea) {
        Logger2.log("COM-ConsentStatus", "isLocationInEea: " + isLocationInEea);
        // Runs on the thread that called reportStatus; no thread switch happens here.
        GameCallback.getInstance().isRequestLocationInEeaOrUnknownCallback(isLocationInEea);
    }
}
