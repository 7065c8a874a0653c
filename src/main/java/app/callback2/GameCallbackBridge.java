/*
 * Passes events from the platform and SDK layer to the game activity as named calls that carry a
 * map or list payload. Most event methods read the game's GLSurfaceView from the current page
 * context and queue a Runnable on it. Only inside that Runnable do they build a HashMap from the
 * captured arguments and pass it, with a fixed event name, to sendMapCallback. A few query methods
 * (isInstallVersion, getGameId, getTotalUserGold, changeUserGold, launcherMiniGameCallback,
 * sendSocketMessage) call the activity directly on the caller's thread and turn its string reply
 * into a boolean, an int or a plain string. The only state the class holds is the lazily created
 * singleton; the activity is looked up through PageRouter on each use.
 */
package app.callback2;

import android.opengl.GLSurfaceView;

import app.lifecycle.PageRouter;

import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the GameCallback event methods, so callers that hold the base type reach the game
 * through this bridge; the single instance comes from getInstance.
 */
public class GameCallbackBridge extends GameCallback {

    /**
     * Declared volatile so that a thread which sees a non-null reference in the unlocked first
     * check of getInstance also sees a fully constructed object.
     */
    private static volatile GameCallbackBridge instance;

    /**
     * Private, so getInstance is the only way to obtain an instance and at most one exists.
     */
    private GameCallbackBridge(){

    }

    /**
     * Uses double-checked lazy creation. The unlocked check skips the lock once the instance
     * exists. The second check, under the class lock, stops two threads that both saw null from
     * each creating an instance. The return type is the base GameCallback.
     */
    public static GameCallback getInstance() {
        if (instance == null) {
            synchronized (GameCallbackBridge.class) {
                if (instance == null) {
                    instance = new GameCallbackBridge();
                }
            }
        }
        return instance;
    }

    // Hands the named call and its list payload to the game activity and returns its answer.
    public static String sendListCallback(String params, List<Map<String, String>> list) {
        // Looks up the page context at the moment of the call and casts it to MainGameAct. A
        // context of another type throws ClassCastException, and a null context throws
        // NullPointerException when the method is called on it. The activity's reply string is
        // returned unchanged.
        return ((MainGameAct) PageRouter.getInstance().getPageContext()).commonCallbackByList(params, list);
    }

    // Hands the named call and its map payload to the game activity and returns its answer.
    public static String sendMapCallback(String params, HashMap<String, Object> hashMap) {
        // Uses the same lookup and cast as sendListCallback. When it is called from a queued
        // Runnable, it runs on the GL thread and reads the page context at that moment, not at the
        // moment the event was queued.
        return ((MainGameAct) PageRouter.getInstance().getPageContext()).commonCallbackByMap(params, hashMap);
    }

    /**
     * Only the exact string "1" maps to true, so "true", " 1", "01" and null all give false.
     * Calling equals on the literal keeps a null reply from throwing.
     */
    private boolean parseBooleanResult(String result) {
        logInfo("getBooleanResult---before:" + result);
        boolean code = "1".equals(result);
        logInfo("getBooleanResult---result:" + code);
        return code;
    }

    /**
     * Integer.parseInt accepts only an optional sign and decimal digits, so "42" gives 42 and "-3"
     * gives -3. The inputs "4.2", " 7", an empty string, null and out-of-range text such as
     * "2147483648" all throw NumberFormatException and produce 0. A genuine reply of 0 therefore
     * looks the same as a parse failure.
     */
    private int parseIntResult(String result) {
        int state;
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so the single catch
            // covers a null reply from the activity.
            state = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            state = 0;
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Shows the pattern most event methods follow. The log line and the view lookup run at once on
     * the calling thread, while the map is built and sent later on the GL thread. The int code is
     * autoboxed to Integer under the key "state".
     */
    @Override
    public void receiveDataFromWatchOnConnectCallback(final int code) {
        logInfo("receiveMessageConnectStateCallBack");
        // The page context must be a MainGameAct that is not null. Otherwise the cast or the
        // getGameGLSurfaceView call throws here, in the caller, before anything is queued.
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        // When the view is null, nothing is queued and the event is lost; there is no retry and no
        // later delivery.
        if (glSurfaceView != null) {
            // GLSurfaceView.queueEvent runs the Runnable on the GL rendering thread, so the
            // activity's commonCallbackByMap is invoked from that thread rather than from the
            // thread that reported the event.
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("state", code);
                    // The reply string from sendMapCallback is ignored for queued events; only the
                    // synchronous query methods use it.
                    sendMapCallback("receiveDataFromWatchOnConnectCallback", hashMap);
                }
            });
        }
    }

    /**
     * Passes the path string as given under the key "path". A null path becomes a null value,
     * because HashMap accepts null values.
     */
    @Override
    public void createQRcodeCallback(final String path) {
        logInfo("获取二维码的回调, path:" + path);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("path", path);
                    sendMapCallback("createQRcodeCallback", hashMap);
                }
            });
        }
    }

    /**
     * Each parameter is final so the anonymous Runnable can capture it. Since they are primitives
     * and immutable Strings, the values sent later are the ones passed in now.
     */
    @Override
    public void loginGetUserDataWithUserIdCallback(final int code, final String userId, final String key, final String value) {
        logInfo("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + value);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    // Integer.valueOf(code) produces the same boxed value that plain autoboxing
                    // gives in the other methods.
                    hashMap.put("code", Integer.valueOf(code));
                    hashMap.put("userId", userId);
                    hashMap.put("key", key);
                    hashMap.put("value", value);
                    sendMapCallback("loginGetUserDataWithUserIdCallback", hashMap);
                }
            });
        }
    }

    /**
     * The event name ends in "CallBack" with a capital B, while the method name ends in
     * "Callback". The activity receives the string exactly as written, so keep each event name's
     * spelling when editing.
     */
    @Override
    public void downloadGoogleAssetSuccessCallback(final String moduleName, final String assetPath) {
        logInfo("downloadGoogleAssetSuccessCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("moduleName", moduleName);
                    hashMap.put("assetPath", assetPath);
                    // The receiver gets the module name and the asset path as two separate String
                    // entries.
                    sendMapCallback("downloadGoogleAssetSuccessCallBack", hashMap);
                }
            });
        }
    }

    /**
     * The event name "redeemOffCode" drops the Callback suffix. Here code and msg are both
     * Strings, unlike the int codes that most other events send.
     */
    @Override
    public void redeemOffCodeCallback(final String code, final String msg) {
        logInfo("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    sendMapCallback("redeemOffCode", hashMap);
                }
            });
        }
    }

    /**
     * Sends a null payload rather than an empty map, so the receiving side must accept null for
     * this event; onAppEnterForeground does the same.
     */
    @Override
    public void onAppEnterBackground() {
        logInfo("onAppEnterBackground");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("onAppEnterBackground", null);
                }
            });
        }
    }

    /**
     * Sends an empty map instead of null. Events with no data use either form in this class, and
     * the choice is part of what the activity receives.
     */
    @Override
    public void serverLoginStateExitCallback() {
        logDebug("serverLoginStateExitCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("serverLoginStateExitCallBack", new HashMap());
                }
            });
        }
    }

    /**
     * Forwards the result string unchanged under the key "result".
     */
    @Override
    public void checkThirdSensitiveInfoCallback(final String result) {
        logInfo("checkThirdSensitiveInfoCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("result", result);
                    sendMapCallback("checkThirdSensitiveInfoCallback", hashMap);
                }
            });
        }
    }

    /**
     * Boxes the int result to Integer under the key "result".
     */
    @Override
    public void requestGameOverBigAdsCallback(final int result) {
        logInfo("requestGameOverBigAdsCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("result", result);
                    sendMapCallback("requestGameOverBigAdsCallback", hashMap);
                }
            });
        }
    }

    /**
     * Sends flag under the key "successOrFail", the key the other hongbao events also use, so the
     * activity receives the same field name for all of them.
     */
    @Override
    public void hongbaoExchangeScoreCallback(final int flag, final String result) {
        logInfo("hongbaoExchangeScoreCallback---successOrFail:" + flag + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("successOrFail", flag);
                    hashMap.put("result", result);
                    sendMapCallback("hongbaoExchangeScoreCallback", hashMap);
                }
            });
        }
    }

    /**
     * Sends an empty map under a name ending in "CallBack". The view check means the event is
     * dropped when the game view is absent.
     */
    @Override
    public void serverNoUiLoginTokenInvalidCallback() {
        logDebug("serverNoUiLoginTokenInvalidCallBack ");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("serverNoUiLoginTokenInvalidCallBack", new HashMap());
                }
            });
        }
    }

    /**
     * The activity receives this under "serverLoginResultCallBack", not under the method's own
     * name. The int type and the String serverCode travel as two entries.
     */
    @Override
    public void onServerLoginResult(final int type, final String serverCode) {
        logDebug("serverLoginResultCallBack---type:" + type + " serverCode:" + serverCode);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("type", type);
                    hashMap.put("serverCode", serverCode);
                    sendMapCallback("serverLoginResultCallBack", hashMap);
                }
            });
        }
    }

    /**
     * HashMap(2) only sets an initial capacity; the map holds one entry and behaves like any other
     * HashMap.
     */
    @Override
    public void feedbackOverCallback(final String tag) {
        logInfo("feedbackOverCallback tag:" + tag);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap(2);
                    hashMap.put("tag", tag);
                    sendMapCallback("feedbackOverCallback", hashMap);
                }
            });

        }
    }

    /**
     * Sends the int code and the String result under "code" and "result", the layout shared by all
     * ranklist events.
     */
    @Override
    public void ranklistQueryUserRankListCallback(final int code, final String result) {
        logInfo("ranklistQueryUserRankListCallback---code:" + code + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {

            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("result", result);
                    sendMapCallback("ranklistQueryUserRankListCallback", hashMap);
                }
            });

        }
    }

    /**
     * Boxes the single int code to Integer under "code".
     */
    @Override
    public void cancelFileToWatchCancelResultCallback(final int code) {
        logInfo("cancelFileToWatchCancelResultCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    sendMapCallback("cancelFileToWatchCancelResultCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Calls queueEvent directly on the looked-up view. A null page context or a null view throws
     * NullPointerException here, in the caller, before anything is queued.
     */
    @Override
    public void afterVideo(final int videoFlag, final long rewardTime) {
        logInfo("afterVideo---videoFlag:" + videoFlag + ",rewardTime:" + rewardTime);
        ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                HashMap<String, Object> hashMap = new HashMap();
                // Boxes videoFlag to Integer; it is the only entry in this payload.
                hashMap.put("videoFlag", videoFlag);
                sendMapCallback("afterVideo", hashMap);
            }
        });
    }

    /**
     * Sends the int result under "result" with the event name "certificationCallback".
     */
    @Override
    public void certificationCallback(final int result) {
        logInfo("certificationCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("result", result);
                    sendMapCallback("certificationCallback", hashMap);
                }
            });
        }
    }

    /**
     * The int code and the String key go under "code" and "key", and the event name ends in
     * "CallBack".
     */
    @Override
    public void serverLoginUploadDataCallback(final int code, final String key) {
        logDebug("serverLoginUploadDataCallBack code:" + code + " key:" + key);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("key", key);
                    sendMapCallback("serverLoginUploadDataCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Sent under the event name "changeGlViewSize", with bannerWidth under "width" and
     * bannerHeight under "height". For example, a call with 1080 and 150 reaches the activity as
     * {width=1080, height=150}.
     */
    @Override
    public void notifyScreenSizeChanged(final int bannerWidth, final int bannerHeight) {
        logInfo("notifyScreenSizeChanged---width:" + bannerWidth + ",height:" + bannerHeight);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("width", bannerWidth);
                    hashMap.put("height", bannerHeight);
                    sendMapCallback("changeGlViewSize", hashMap);
                }
            });
        }
    }

    /**
     * Writes nothing to the log before queuing. The ret argument goes under the plural key "keys",
     * while the pull and upload archive events use the singular "key".
     */
    @Override
    public void deleteCloudArchiveCallback(final int code, final String msg, final String ret) {
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    hashMap.put("keys", ret);
                    sendMapCallback("deleteCloudArchiveCallback", hashMap);
                }
            });
        }
    }

    /**
     * Passes the int code and the String userInfo under "code" and "userInfo", the same layout
     * that loginCallback and gameServiceGetUserInfoCallback use.
     */
    @Override
    public void loginAppServerCallback(final int code, final String userInfo) {
        logInfo("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("userInfo", userInfo);
                    sendMapCallback("loginAppServerCallback", hashMap);
                }
            });
        }
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int min, int max) {
        logInfo("showPhotoCameraAuthorizationCallback, 暂无需求，暂不实现");
    }

    /**
     * The int code and the String key go under "code" and "key" for the event
     * "loginUploadUserDataCallback".
     */
    @Override
    public void loginUploadUserDataCallback(final int code, final String key) {
        logInfo("loginUploadUserDataCallback---code:" + code + ",key:" + key);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("key", key);
                    sendMapCallback("loginUploadUserDataCallback", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "redeemGetAllInfo", without the Callback suffix.
     */
    @Override
    public void redeemGetAllInfoCallback(final String code, final String msg) {
        logInfo("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    sendMapCallback("redeemGetAllInfo", hashMap);
                }
            });
        }
    }

    /**
     * The errorCode is boxed to Integer. The "moduleName" key matches the one in the success and
     * schedule download events, so all three report the module the same way.
     */
    @Override
    public void downloadGoogleAssetFailCallback(final String moduleName, final int errorCode) {
        logInfo("downloadGoogleAssetFailCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("moduleName", moduleName);
                    hashMap.put("errorCode", errorCode);
                    sendMapCallback("downloadGoogleAssetFailCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Sends code and result for the event "ranklistQueryRankListCallback", with the same keys as
     * the other ranklist events.
     */
    @Override
    public void ranklistQueryRankListCallback(final int code, final String result) {
        logInfo("ranklistQueryRankListCallback---code:" + code + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("result", result);
                    sendMapCallback("ranklistQueryRankListCallback", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "exchangeCodeVerify"; code and msg are both Strings.
     */
    @Override
    public void exchangeCodeVerifyCallback(final String code, final String msg) {
        logInfo("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    sendMapCallback("exchangeCodeVerify", hashMap);
                }
            });
        }
    }

    /**
     * The long result is autoboxed to Long under "progress", so the receiver gets a Long, not an
     * Integer.
     */
    @Override
    public void querySendFileToWatchProgress(final long result) {
        logInfo("querySendFileToWatchProgress");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("progress", result);
                    sendMapCallback("querySendFileToWatchProgress", hashMap);
                }
            });
        }
    }

    /**
     * Unlike most event methods, it checks both the activity and its view for null and logs before
     * returning. getGameGLSurfaceView is called a second time to queue, so the view returned by
     * that second call is the one used.
     */
    @Override
    public void setVideoButtonStatus(final int status) {
        logInfo("nativeSetVideoButtonStatus---status:" + status);
        final MainGameAct act = ((MainGameAct) PageRouter.getInstance().getPageContext());
        if (act == null || act.getGameGLSurfaceView() == null) {
            logInfo("nativeSetVideoButtonStatus---gameAct or GLSurfaceView is null, return.");
            return;
        }
        act.getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> hashMap = new HashMap();
                hashMap.put("status", status);
                sendMapCallback("setVideoButtonStatus", hashMap);
            }
        });
    }

    /**
     * Marked deprecated. It still forwards, under the event name "needCertificationCallback", with
     * the int result boxed.
     */
    @Override
    @Deprecated
    public void onNeedCertification(final int result) {
        logInfo("needCertificationCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("result", result);
                    sendMapCallback("needCertificationCallback", hashMap);
                }
            });
        }
    }

    /**
     * Returns before the cast when the page context is null, so a missing page drops the
     * configuration without throwing.
     */
    @Override
    public void setAdConfig(final HashMap<String, Object> gameAdsConfig) {
        if (PageRouter.getInstance().getPageContext() == null) {
            return;
        }
        // Reads the page context a second time after the null check, so this relies on the context
        // not changing between the two reads.
        final MainGameAct act = ((MainGameAct) PageRouter.getInstance().getPageContext());
        GLSurfaceView glSurfaceView = act.getGameGLSurfaceView();
        logInfo(" setGameAdsConfig gameAct " + act + " gameAdsConfig " + gameAdsConfig + " glSurfaceView " + glSurfaceView);
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    // Hands the caller's own map object over as the payload, without building a
                    // new map, so any changes the caller makes to it before the Runnable runs are
                    // what the activity sees.
                    sendMapCallback("setAdConfig", gameAdsConfig);
                }
            });
        }
    }

    /**
     * Reports to the shared "buyProductCallBack" event with type 2, the order id and an empty
     * errorMsg. recordPairThird uses type 3 and recordNamedCode uses type 4, so the activity can
     * tell these apart only by the "type" value.
     */
    @Override
    public void onErrorText(final String orderId) {
        logDebug("startNewOrderCallback, orderId:" + orderId);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("type", 2);
                    hashMap.put("orderID", orderId);
                    hashMap.put("errorMsg", "");
                    sendMapCallback("buyProductCallBack", hashMap);
                }
            });
        }
    }

    /**
     * The ecpm double is boxed to Double. The event name "AdECPMCallBack" starts with a capital A,
     * unlike the other ad events.
     */
    @Override
    public void adEcpmCallback(final int adzType, final double ecpm) {
        logInfo("adECPMCallBack adzType:" + adzType + " ecpm:" + ecpm);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("adzType", adzType);
                    hashMap.put("ecpm", ecpm);
                    sendMapCallback("AdECPMCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Boxes the single adzType int under "adzType" for the event "adsClickCallback".
     */
    @Override
    public void adsClickCallback(final int adzType) {
        logInfo("onAdsClick---adzType: " + adzType);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("adzType", adzType);
                    sendMapCallback("adsClickCallback", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "serverLoginGetDataCallBack", with the int code and the
     * String key and value.
     */
    @Override
    public void serverLoginGetDataCallback(final int code, final String key, final String value) {
        logDebug("serverLoginUploadDataCallBack code:" + code + " key:" + key + " value:" + value);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("key", key);
                    hashMap.put("value", value);
                    sendMapCallback("serverLoginGetDataCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Sends a null payload, the same as onAppEnterBackground, so both app-state events arrive
     * without a map.
     */
    @Override
    public void onAppEnterForeground() {
        logInfo("onAppEnterForeground");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("onAppEnterForeground", null);
                }
            });
        }
    }

    /**
     * Uses the same successOrFail and result keys as the other hongbao events.
     */
    @Override
    public void hongbaoThirdUserLoginCallback(final int flag, final String result) {
        logInfo("hongbaoThirdUserLoginCallback---successOrFail:" + flag + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("successOrFail", flag);
                    hashMap.put("result", result);
                    sendMapCallback("hongbaoThirdUserLoginCallback", hashMap);
                }
            });
        }
    }

    /**
     * Passes the list through sendListCallback under "refundProductCallback". The list object
     * itself is handed to commonCallbackByList rather than being wrapped in a map.
     */
    @Override
    public void reportListBatchA(final List<Map<String, String>> result) {
        logInfo("getRefundProductCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendListCallback("refundProductCallback", result);
                }
            });
        }
    }

    /**
     * Forwards the list object itself under the event name "fixOrdersByPlatCallback" through the
     * list path.
     */
    @Override
    public void reportListBatchB(final List<Map<String, String>> result) {
        logDebug("getFixOrdersByPlatCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendListCallback("fixOrdersByPlatCallback", result);
                }
            });
        }
    }

    /**
     * Boxes the int code under "code"; the event name ends in "CallBack".
     */
    @Override
    public void sendMessageToWatchOnSendResultCallback(final int code) {
        logInfo("sendMessageToWatchSendResultCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("code", code);
                    sendMapCallback("sendMessageToWatchOnSendResultCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Forwards the list object itself under the event name "failedOrdersByPlatCallback" through
     * the list path.
     */
    @Override
    public void reportListBatchC(final List<Map<String, String>> result) {
        logDebug("getFailedOrdersByPlatCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendListCallback("failedOrdersByPlatCallback", result);
                }
            });
        }
    }

    @Override
    public void reportListBatchD(List<Map<String, String>> result) {

    }

    /**
     * Forwards the list through the list path under the same name as the method.
     */
    @Override
    public void getQryGivenGiftCallback(final List<Map<String, String>> result) {
        logDebug("getQryGivenGiftByPlatCallback---result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendListCallback("getQryGivenGiftCallback", result);
                }
            });
        }
    }

    /**
     * Sends an empty map with initial capacity 1 for the event "gameLogUploadSusCallback".
     */
    @Override
    public void gameLogUploadSusCallback() {
        logInfo("gameLogUploadSusCallback");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap(1);
                    sendMapCallback("gameLogUploadSusCallback", hashMap);
                }
            });
        }
    }

    /**
     * Boxes the boolean result to Boolean, so the receiver gets a Boolean value under "result".
     */
    @Override
    public void isRequestLocationInEeaOrUnknownCallback(final boolean result) {
        logInfo("isRequestLocationInEeaOrUnknownCallback, result: " + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("result", result);
                    sendMapCallback("isRequestLocationInEeaOrUnknownCallback", hashMap);
                }
            });
        }
    }

    /**
     * Boxes the boolean permission to Boolean under "permission".
     */
    @Override
    public void cameraAlbumPermissionCallback(final boolean permission) {
        logInfo("图片相册和拍照获取成功的回调, permission:" + permission);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("permission", permission);
                    sendMapCallback("cameraAlbumPermissionCallback", hashMap);
                }
            });
        }
    }

    /**
     * Runs synchronously on the calling thread, without queueEvent, because the reply is needed as
     * the return value. It sends a null payload, and the reply goes through parseBooleanResult, so
     * only "1" gives true.
     */
    @Override
    public boolean isInstallVersion() {
        logInfo("isInstallVersion");
        boolean isInstall = parseBooleanResult(sendMapCallback("isInstallVersion", null));
        logInfo("isInstallVersion---result:" + isInstall);
        return isInstall;
    }

    /**
     * The activity receives this under "interstitialCloseCallback", without the "show" prefix of
     * the method name.
     */
    @Override
    public void showInterstitialCloseCallback() {
        logInfo("nativeInterstitialCloseCallback");
        ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                // The view is used without a null check, as in afterVideo. This call also sends
                // a null payload.
                sendMapCallback("interstitialCloseCallback", null);
            }
        });
    }

    /**
     * Uses the same successOrFail and result keys as the other hongbao events, under
     * "hongbaoGetUserScoreCallback".
     */
    @Override
    public void hongbaoGetUserScoreCallback(final int successOrFail, final String result) {
        logInfo("hongbaoGetUserScoreCallback---successOrFail:" + successOrFail + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("successOrFail", successOrFail);
                    hashMap.put("result", result);
                    sendMapCallback("hongbaoGetUserScoreCallback", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "exchangeCodeConfirm"; code and msg are both Strings.
     */
    @Override
    public void exchangeCodeConfirmCallback(final String code, final String msg) {
        logInfo("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    sendMapCallback("exchangeCodeConfirm", hashMap);
                }
            });
        }
    }

    /**
     * Writes nothing to the log. The result argument goes under "key" and time goes under "value",
     * so the keys do not follow the parameter names.
     */
    @Override
    public void pullCloudArchiveCallback(final int code, final String msg, final String result, final String time) {
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    hashMap.put("key", result);
                    hashMap.put("value", time);
                    sendMapCallback("pullCloudArchiveCallback", hashMap);
                }
            });
        }
    }

    /**
     * Runs synchronously with a null payload under the event name "getGameID". A reply of "1024"
     * gives 1024, while an empty or non-numeric reply gives 0 through parseIntResult.
     */
    @Override
    public int getGameId() {
        logInfo("getGameID");
        int GameID = parseIntResult(sendMapCallback("getGameID", null));
        logInfo("getGameID---result:" + GameID);
        return GameID;
    }

    /**
     * Sends code and result for the event "ranklistAddRankDataCallback", with the usual ranklist
     * keys.
     */
    @Override
    public void ranklistAddRankDataCallback(final int code, final String result) {
        logInfo("ranklistAddRankDataCallback---code:" + code + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("result", result);
                    sendMapCallback("ranklistAddRankDataCallback", hashMap);
                }
            });
        }
    }

    /**
     * Reports through the shared "buyProductCallBack" event with type 4, the order id and the
     * errorMsg.
     */
    @Override
    public void recordNamedCode(final String orderId, final int errorCode, final String errorMsg) {
        logDebug("payFailedCallback---orderId:" + orderId + ",errorMsg:" + errorMsg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("type", 4);
                    hashMap.put("orderID", orderId);
                    // -1 means no error code is passed on
                    if (errorCode != -1) {
                        // With errorCode 7 the map gains errorCode=7; with -1 the key is absent
                        // entirely rather than present with the value -1.
                        hashMap.put("errorCode", errorCode);
                    }
                    hashMap.put("errorMsg", errorMsg);
                    sendMapCallback("buyProductCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Calls queueEvent directly, the same as afterVideo, so a null page context or view throws
     * here in the caller.
     */
    @Override
    public void afterVideoFailed(final int videoFlag) {
        logInfo("afterVideoFailed---videoFlag:" + videoFlag);
        ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                HashMap<String, Object> hashMap = new HashMap();
                hashMap.put("videoFlag", videoFlag);
                sendMapCallback("afterVideoFailed", hashMap);
            }
        });
    }

    /**
     * Passes adsCode as a String and reward as a boxed Integer.
     */
    @Override
    public void offerWallAdsRewardCallback(final String adsCode, final int reward) {
        logInfo("offerWallAdsRewardCallback---adsCode:" + adsCode + ",reward:" + reward);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("adsCode", adsCode);
                    hashMap.put("reward", reward);
                    sendMapCallback("offerWallAdsRewardCallback", hashMap);
                }
            });
        }
    }

    /**
     * Boxes the int status under "status" for the event "copy2SystemDCIMCallback".
     */
    @Override
    public void copy2SystemDCIMCallback(final int status) {
        logInfo("copy2SystemDCIMCallback---status:" + status);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("status", status);
                    sendMapCallback("copy2SystemDCIMCallback", hashMap);
                }
            });
        }
    }

    /**
     * Sends a null payload under "backKeyBoard", with a capital B, and calls queueEvent without a
     * null check on the view.
     */
    @Override
    public void backKeyboard() {
        logInfo("backKeyBoard");
        ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                sendMapCallback("backKeyBoard", null);
            }
        });
    }

    /**
     * Sends an empty map under a name ending in "CallBack".
     */
    @Override
    public void serverLoginStateInvalidCallback() {
        logDebug("serverLoginStateInvalidCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("serverLoginStateInvalidCallBack", new HashMap());
                }
            });
        }
    }

    /**
     * The activity receives this under "trackPayResultToServer". The keys are spelled "ordrID" and
     * "ordrStatus", and finishDate is boxed to Long.
     */
    @Override
    public void recordTimedEvent(final String ordrID, final String ordrStatus, final String resMsg, final long finishDate) {
        logDebug("trackPayResultToServer, ordrID:" + ordrID + ",ordrStatus:" + ordrStatus + ", msg:" + resMsg + ", finishDate:" + finishDate);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("ordrID", ordrID);
                    hashMap.put("ordrStatus", ordrStatus);
                    hashMap.put("resMsg", resMsg);
                    hashMap.put("finishDate", finishDate);
                    sendMapCallback("trackPayResultToServer", hashMap);
                }
            });
        }
    }

    /**
     * The name argument goes under "moduleName", to match the other download events. Both sizes
     * are boxed Longs sent as raw values, so any progress fraction, such as 1250000 of 5000000
     * being 0.25, is left to the receiver.
     */
    @Override
    public void downloadGoogleAssetScheduleCallback(final String name, final long totalSize, final long downloadSize) {
        logInfo("downloadGoogleAssetScheduleCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("moduleName", name);
                    hashMap.put("totalSize", totalSize);
                    hashMap.put("downloadSize", downloadSize);
                    sendMapCallback("downloadGoogleAssetScheduleCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Sends a null payload and calls queueEvent without a null check, the same as backKeyboard.
     */
    @Override
    public void afterComment() {
        logInfo("afterComment");
        ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                sendMapCallback("afterComment", null);
            }
        });
    }

    /**
     * The msg argument goes under "result", not "msg"; getCancelAccountStatusCallback uses the
     * same three keys.
     */
    @Override
    public void cancelAccountCallback(final int code, final int status, final String msg) {
        logInfo("cancelAccountCallback---code:" + code + ",status:" + status + ",result:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("status", status);
                    hashMap.put("result", msg);
                    sendMapCallback("cancelAccountCallback", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "trackPlatPayResultToServer". The receipts argument goes
     * under the singular key "receipt", and finishDate is boxed to Long.
     */
    @Override
    public void recordFullEvent(final String ordrID, final String ordrStatus, final String resMsg, final String platOrderID, final long finishDate, final String receipts) {
        logDebug("trackPlatPayResultToServer---ordrID:" + ordrID + ",orderStatus:" + ordrStatus + ",resMsg:" + resMsg + ",platOrderID:" + platOrderID + ",finishDate:" + finishDate + ",receipt:" + receipts);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("ordrID", ordrID);
                    hashMap.put("ordrStatus", ordrStatus);
                    hashMap.put("resMsg", resMsg);
                    hashMap.put("platOrderID", platOrderID);
                    hashMap.put("finishDate", finishDate);
                    hashMap.put("receipt", receipts);
                    sendMapCallback("trackPlatPayResultToServer", hashMap);
                }
            });
        }
    }

    /**
     * Runs synchronously and returns the activity's reply unchanged, including null. The short
     * port is autoboxed to Short, so the receiver sees a Short rather than an Integer; the cast to
     * int affects only the log text.
     */
    @Override
    public String sendSocketMessage(String socketMsg, String ip, short port) {
        logInfo("gameSocket---socketMsg:" + socketMsg + ",ip:" + ip + ",port:" + (int) port);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("socketMsg", socketMsg);
        hashMap.put("ip", ip);
        hashMap.put("port", port);
        String result = sendMapCallback("gameSocket", hashMap);
        logInfo("gameSocket---result:" + result);
        return result;
    }

    /**
     * Sends an empty map under "serverLoginUserOverCallBack".
     */
    @Override
    public void serverLoginUserOverCallback() {
        logDebug("serverLoginUserOverCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("serverLoginUserOverCallBack", new HashMap());
                }
            });
        }
    }

    /**
     * Builds a raw HashMap. It puts adzCode and revenue first and then putAll(gameParam), so a
     * gameParam entry with the key "revenue" or "adzCode" replaces the argument. gameParam must be
     * non-null, because HashMap.putAll(null) throws NullPointerException, here on the GL thread.
     */
    @Override
    public void adsShowValue(final String adzCode, final double revenue, final HashMap<String, Object> gameParam) {
        logInfo("adValueCallBack adzCode:" + adzCode + " revenue:" + revenue + " gameParam: " + gameParam);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap hashMap = new HashMap();
                    hashMap.put("adzCode", adzCode);
                    hashMap.put("revenue", revenue);
                    hashMap.putAll(gameParam);
                    sendMapCallback("adsShowValue", hashMap);
                }
            });
        }
    }

    /**
     * Passes the path string as given under "path", for the event "serverFileSelectorCallBack".
     */
    @Override
    public void serverFileSelectorCallback(final String path) {
        logInfo("serverFileSelectorCallBack path:" + path);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("path", path);
                    sendMapCallback("serverFileSelectorCallBack", hashMap);
                }
            });
        }
    }

    /**
     * The second argument goes under the key "info", and the int code is boxed under "code".
     */
    @Override
    public void unZipPathToPathCallback(final int code, final String webpAnimToWindowCallback) {
        logInfo("unZipPathToPathCallback");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("info", webpAnimToWindowCallback);
                    sendMapCallback("unZipPathToPathCallback", hashMap);
                }
            });
        }
    }

    /**
     * Passes the picked path under "path" for the event "imagePickCallback".
     */
    @Override
    public void imagePickCallback(final String path) {
        logInfo("图片相册和拍照获取成功的回调, path:" + path);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("path", path);
                    sendMapCallback("imagePickCallback", hashMap);
                }
            });
        }
    }

    /**
     * Copies asset, which is not declared final, into the final local result so the anonymous
     * Runnable can capture it. The copy is made only when the view is non-null.
     */
    @Override
    public void setWallpaperForResult(boolean asset) {
        logInfo("setWallpaperForResult---result:" + asset);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            final boolean result = asset;
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("result", result);
                    sendMapCallback("setWallpaperForResult", hashMap);
                }
            });
        }
    }

    /**
     * Writes nothing to the log. The result argument goes under "key", the same as in
     * pullCloudArchiveCallback.
     */
    @Override
    public void uploadCloudArchiveCallback(final int code, final String msg, final String result) {
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    hashMap.put("key", result);
                    sendMapCallback("uploadCloudArchiveCallback", hashMap);
                }
            });
        }
    }

    /**
     * Sends an empty map under "serverLoginUserCenterCloseCallBack".
     */
    @Override
    public void serverLoginUserCenterCloseCallback() {
        logDebug("serverLoginStateExitCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("serverLoginUserCenterCloseCallBack", new HashMap());
                }
            });
        }
    }

    /**
     * The msg argument goes under "result", with the same three keys as cancelAccountCallback.
     */
    @Override
    public void getCancelAccountStatusCallback(final int code, final int status, final String msg) {
        logInfo("getCancelAccountStatusCallback---code:" + code + ",status:" + status + ",result:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("status", status);
                    hashMap.put("result", msg);
                    sendMapCallback("getCancelAccountStatusCallback", hashMap);
                }
            });
        }
    }

    /**
     * Checks the activity for null first, so a missing page context drops the event instead of
     * throwing on the view lookup.
     */
    @Override
    public void uploadGameDataFailCallback(final int code, final String msg) {
        logInfo("uploadGameDataFailCallback");
        final MainGameAct act = ((MainGameAct) PageRouter.getInstance().getPageContext());
        if (act != null) {
            GLSurfaceView glSurfaceView = act.getGameGLSurfaceView();
            if (glSurfaceView != null) {
                glSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        HashMap<String, Object> hashMap = new HashMap();
                        hashMap.put("code", code);
                        hashMap.put("msg", msg);
                        sendMapCallback("uploadGameDataFailCallback", hashMap);
                    }
                });
            }
        }
    }

    /**
     * Runs synchronously with a null payload; the reply is parsed to an int, and a non-numeric
     * reply gives 0.
     */
    @Override
    public int getTotalUserGold() {
        logInfo("getTotalUserGold");
        int gold = parseIntResult(sendMapCallback("getTotalUserGold", null));
        logInfo("getTotalUserGold---result:" + gold);
        return gold;
    }

    /**
     * Sends code and result for the event "ranklistQueryRankCallback", with the usual ranklist
     * keys.
     */
    @Override
    public void ranklistQueryRankCallback(final int code, final String result) {
        logInfo("ranklistQueryRankCallback---code:" + code + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("result", result);
                    sendMapCallback("ranklistQueryRankCallback", hashMap);
                }
            });
        }
    }

    /**
     * Passes the adsCode string alone under "adsCode".
     */
    @Override
    public void closedOfferWallAdsPageCallback(final String adsCode) {
        logInfo("closedOfferWallAdsPageCallback---adsCode:" + adsCode);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("adsCode", adsCode);
                    sendMapCallback("closedOfferWallAdsPageCallback", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "receiveDataFromWatchOnMessageCallBack", with the message
     * string under "msg".
     */
    @Override
    public void receiveDataFromWatchOnMessageCallback(final String msg) {
        logInfo("receiveMessageFromWatchCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("msg", msg);
                    sendMapCallback("receiveDataFromWatchOnMessageCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Sends the int code and the String userInfo under "code" and "userInfo".
     */
    @Override
    public void gameServiceGetUserInfoCallback(final int code, final String userInfo) {
        logInfo("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + userInfo);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("userInfo", userInfo);
                    sendMapCallback("gameServiceGetUserInfoCallback", hashMap);
                }
            });
        }
    }

    /**
     * Has the same two-step null guard on the activity and its view as uploadGameDataFailCallback;
     * the payload is an empty map.
     */
    @Override
    public void uploadGameDataSuccessCallback() {
        logInfo("uploadGameDataSuccessCallback");
        final MainGameAct act = ((MainGameAct) PageRouter.getInstance().getPageContext());
        if (act != null) {
            GLSurfaceView glSurfaceView = act.getGameGLSurfaceView();
            if (glSurfaceView != null) {
                glSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        sendMapCallback("uploadGameDataSuccessCallback", new HashMap());
                    }
                });
            }
        }
    }

    /**
     * The activity receives this under "interstitialResultCallback". It calls queueEvent without a
     * null check on the view.
     */
    @Override
    public void showInterstitialResultCallback(final int result) {
        logInfo("showInterstitialResultCallback---result:" + result);
        ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                HashMap<String, Object> hashMap = new HashMap();
                hashMap.put("result", result);
                sendMapCallback("interstitialResultCallback", hashMap);
            }
        });
    }

    /**
     * The userId argument goes under "key" and info goes under "value".
     * loginGetUserDataWithUserIdCallback instead sends "userId" alongside a separate "key" and
     * "value".
     */
    @Override
    public void loginGetUserDataCallback(final int code, final String userId, final String info) {
        logInfo("loginGetUserDataCallback---code:" + code + ",key:" + userId + ",info:" + info);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("key", userId);
                    hashMap.put("value", info);
                    sendMapCallback("loginGetUserDataCallback", hashMap);
                }
            });
        }
    }

    /**
     * Passes the received file path under "filePath".
     */
    @Override
    public void receiveDataFromWatchOnFileCallback(final String filePath) {
        logInfo("receiveFileFromWatchCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("filePath", filePath);
                    sendMapCallback("receiveDataFromWatchOnFileCallback", hashMap);
                }
            });
        }
    }

    /**
     * Sends an empty map under "serverNoUiLoginAccountExitCallBack".
     */
    @Override
    public void serverNoUiLoginAccountExitCallback() {
        logDebug("serverNoUiLoginAccountExitCallBack ");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    sendMapCallback("serverNoUiLoginAccountExitCallBack", new HashMap());
                }
            });
        }
    }

    /**
     * Sends the login result code and the user info string under "code" and "userInfo".
     */
    @Override
    public void loginCallback(final int code, final String userInfo) {
        logInfo("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("userInfo", userInfo);
                    sendMapCallback("loginCallback", hashMap);
                }
            });
        }
    }

    /**
     * Uses the same successOrFail and result keys as the other hongbao events, under
     * "hongbaoLoginCallback".
     */
    @Override
    public void hongbaoLoginCallback(final int flag, final String result) {
        logInfo("hongbaoLoginCallback---successOrFail:" + flag + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("successOrFail", flag);
                    hashMap.put("result", result);
                    sendMapCallback("hongbaoLoginCallback", hashMap);
                }
            });
        }
    }

    /**
     * Boxes requestType and code as Integers next to the msg string.
     */
    @Override
    public void showGDPRInAppCallback(final int requestType, final int code, final String msg) {
        logInfo("showGDPRInAppCallback---requestType:" + requestType + ",code:" + code + ",msg:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("requestType", requestType);
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    sendMapCallback("showGDPRInAppCallback", hashMap);
                }
            });
        }
    }

    /**
     * Uses the same successOrFail and result keys as the other hongbao events.
     */
    @Override
    public void hongbaoGetUserRuleCallback(final int flag, final String result) {
        logInfo("hongbaoGetUserRuleCallback---successOrFail:" + flag + ",result:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("successOrFail", flag);
                    hashMap.put("result", result);
                    sendMapCallback("hongbaoGetUserRuleCallback", hashMap);
                }
            });
        }
    }

    /**
     * The state is a String here, while receiveDataFromWatchOnConnectCallback and
     * initWatchConnectCallback send an int under the same key "state".
     */
    @Override
    public void serverNoUiLoginCallback(final String state, final String serverCode) {
        logDebug("serverNoUiLoginCallBack state:" + state + " serverCode:" + serverCode);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("state", state);
                    hashMap.put("serverCode", serverCode);
                    sendMapCallback("serverNoUiLoginCallBack", hashMap);
                }
            });
        }
    }

    /**
     * The param argument goes under "code" and result goes under "msg", so the keys do not follow
     * the parameter names.
     */
    @Override
    public void locationByIpCallback(final String param, final String result) {
        logInfo("locationByIpCallback---code:" + param + ",msg:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", param);
                    hashMap.put("msg", result);
                    sendMapCallback("locationByIpCallback", hashMap);
                }
            });

        }
    }

    /**
     * Sends all seven values; the int type is boxed to Integer, and lat and lng are boxed to
     * Double.
     */
    @Override
    public void locationCallback(final int type, final String country, final String state, final String city, final String subLocality, final double lat, final double lng) {
        logInfo("locationCallback---type:" + type + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("type", type);
                    hashMap.put("country", country);
                    hashMap.put("state", state);
                    hashMap.put("city", city);
                    hashMap.put("subLocality", subLocality);
                    hashMap.put("lat", lat);
                    hashMap.put("lng", lng);
                    sendMapCallback("locationCallback", hashMap);
                }
            });
        }
    }

    /**
     * The map has initial capacity 1 and holds the single boxed code under "code".
     */
    @Override
    public void onlineParamLoadStateCallback(final int code) {
        logInfo("onlineParamLoadStateCallBack code:" + code);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap(1);
                    hashMap.put("code", code);
                    sendMapCallback("onlineParamLoadStateCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Calls queueEvent without a null check on the view and boxes platType under "platType".
     */
    @Override
    public void afterShareApp(final int platType) {
        logInfo("afterShareApp， platType：" + platType);
        ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("platType", platType);
                sendMapCallback("afterShareApp", hashMap);
            }
        });
    }

    /**
     * The activity receives this under "redeemVerifyCode"; code and msg are both Strings.
     */
    @Override
    public void redeemVerifyCodeCallback(final String code, final String msg) {
        logInfo("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    sendMapCallback("redeemVerifyCode", hashMap);
                }
            });
        }
    }

    /**
     * The result argument goes under "msg", and the event name "redeemGetCode" has no Callback
     * suffix.
     */
    @Override
    public void redeemGetCodeCallback(final String code, final String result) {
        logInfo("redeemGetCodeCallback---code:" + code + ",msg:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("code", code);
                    hashMap.put("msg", result);
                    sendMapCallback("redeemGetCode", hashMap);
                }
            });
        }
    }

    /**
     * Runs synchronously and sends value under the key "number". A reply of "150" returns 150,
     * while an empty or non-numeric reply returns 0.
     */
    @Override
    public int changeUserGold(int value) {
        logInfo("changeUserGold---number:" + value);
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("number", value);
        int gold = parseIntResult(sendMapCallback("changeUserGold", hashMap));
        logInfo("changeUserGold---result:" + gold);
        return gold;
    }

    /**
     * Passes the user info string alone under "userInfo".
     */
    @Override
    public void loginGetUserInfoCallback(final String userInfo) {
        logInfo("loginGetUserInfoCallback, userInfo:" + userInfo);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("userInfo", userInfo);
                    sendMapCallback("loginGetUserInfoCallback", hashMap);
                }
            });
        }
    }

    /**
     * Runs synchronously. It sends type under "code" and key under "msg", and parses the
     * activity's reply to an int, which gives 0 when the reply is not numeric.
     */
    @Override
    public int launcherMiniGameCallback(int type, String key) {
        logInfo("launcherMiniGameCallback---code:" + type + ",msg:" + key);
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("code", type);
        hashMap.put("msg", key);
        int gold = parseIntResult(sendMapCallback("launcherMiniGameCallback", hashMap));
        logInfo("launcherMiniGameCallback---result:" + gold);
        return gold;
    }

    /**
     * The parameter value is not declared final but is effectively final, which is enough for the
     * anonymous Runnable to capture it.
     */
    @Override
    public void checkCertificationedCallback(int value) {
        logInfo("checkCertificationedCallback---result:" + value);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("result", value);
                    sendMapCallback("checkCertificationedCallback", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "initWatchConnectCallBack", with the int state boxed.
     */
    @Override
    public void initWatchConnectCallback(final int state) {
        logInfo("initWatchConnect");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("state", state);
                    sendMapCallback("initWatchConnectCallBack", hashMap);
                }
            });
        }
    }

    /**
     * The activity receives this under "getSubscriptionResultCallBack". The keys are "pProductID",
     * "iStatue" and "expiresDate", and status is boxed to Integer.
     */
    @Override
    public void recordTextCodeText(final String productId, final int status, final String expiresDate) {
        logDebug("getSubscriptionResultCallBack---pProductID:" + productId + ",iStatue:" + status + ",expiresDate:" + expiresDate);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("pProductID", productId);
                    hashMap.put("iStatue", status);
                    hashMap.put("expiresDate", expiresDate);
                    sendMapCallback("getSubscriptionResultCallBack", hashMap);

                }
            });

        }
    }

    /**
     * Reports through the shared "buyProductCallBack" event with type 3. The result string is
     * carried in the "errorMsg" entry.
     */
    @Override
    public void recordPairThird(final String orderId, final String result) {
        logDebug("platSucceedCallback---orderId:" + orderId + ",json:" + result);
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap();
                    hashMap.put("type", 3);
                    hashMap.put("orderID", orderId);
                    hashMap.put("errorMsg", result);
                    sendMapCallback("buyProductCallBack", hashMap);
                }
            });
        }
    }

    /**
     * Boxes the int code under "code" for "sendFileToWatchOnSendResultCallBack".
     */
    @Override
    public void sendFileToWatchOnSendResultCallback(final int code) {
        logInfo("sendFileToWatchSendResultCallBack");
        GLSurfaceView glSurfaceView = ((MainGameAct) PageRouter.getInstance().getPageContext()).getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("code", code);
                    sendMapCallback("sendFileToWatchOnSendResultCallBack", hashMap);
                }
            });
        }
    }

    @Override
    public void onlineIsoCountryCodeCallback(String text) {
    }

}
