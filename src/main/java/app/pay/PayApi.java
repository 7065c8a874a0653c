/*
 * Implements the pay service calls: verifying, creating and querying orders, reporting payment,
 * send and shipment results, and listing and finishing refunds. Each call fills a request object
 * from app, device and channel helpers, then hands it to PayNetRequest or to a sender posted on
 * the UI thread. Every request carries an application id chosen the same way. When the app type
 * name equals AppType.SDK's name it is the SDK app id, otherwise the push token, which matches the
 * x-appId header PayNetRequest adds. Nothing is returned; each method only queues work, and
 * outcomes reach the caller through the ResultCallback it passed.
 */
package app.pay;

import support.GroupInfoProvider;

import app.bridge.DeviceInfoHelper;
import app.bridge.GaidHelper;
import app.net.ResultCallback;
import app.diagnostics.AppIdHelper;
import app.diagnostics.ChannelInfo;
import app.diagnostics.Logger2;
import app.helper.ConstantReader;
import app.helper.UserAppHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderIn;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayQryStatusIn;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PayQueryFixOrderIn;
import com.common.pay.PaySendResultIn;
import com.common.pay.PayUpResultIn;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.UpPayResultIn;
import com.common.pay.VerifyOrderIn;
import com.common.pay.VerifyRetryNetUtil;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import torrotra.GameInfoProvider;

/**
 * @Description: 支付服务接口实现类
 *
 */
public class PayApi implements app.payapi.PayApi {
    /**
     * Builds a VerifyOrderIn from the arguments plus the package name and the group. It then hands
     * it to VerifyRetryNetUtil.verifyWithRetry with a PayVerifyOrderNoResponse type token, so the
     * result arrives only through cb.
     */
    @Override
    public void verifyOrder(String chnl, String orderNo, String platOrderNo, String productId, int orderType, String credential, int quantity, String userId, ResultCallback<PayVerifyOrderNoResponse> cb) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---verifyOrder");
        final VerifyOrderIn payVerifyOrderNoIn = new VerifyOrderIn();
        payVerifyOrderNoIn.setChnl(chnl);
        payVerifyOrderNoIn.setOrderNo(orderNo);
        payVerifyOrderNoIn.setPlatOrderNo(platOrderNo);
        payVerifyOrderNoIn.setQuantity(quantity);
        payVerifyOrderNoIn.setProductId(productId);
        payVerifyOrderNoIn.setOrderType(orderType);
        payVerifyOrderNoIn.setCredentials(credential);
        payVerifyOrderNoIn.setPkgName(UserAppHelper.getApplication().getPackageName());
        payVerifyOrderNoIn.setGroup(GroupInfoProvider.getInstance().getGroup());
        payVerifyOrderNoIn.setUserId(userId);
        // The HUAWEI_APP_ID client id is attached only when chnl is non-empty and contains the
        // lowercase text huawei. A chnl of Huawei gets none, and a null or empty chnl is skipped
        // before contains could throw.
        if (!TextUtils.isEmpty(chnl) && chnl.contains("huawei")) {
            payVerifyOrderNoIn.setClientId(ConstantReader.getPayString("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID"));
        }
        // The send below is posted through runOnUiThread after casting getAppContext() to
        // Activity. Any other kind of context throws ClassCastException here, and cb is never
        // called.
        Logger2.debug("PayModule-PayManagerCom", "verifyOrder params : " + payVerifyOrderNoIn);
        ((Activity) UserAppHelper.getInstance().getAppContext()).runOnUiThread(new Runnable() {
            public void run() {
                VerifyRetryNetUtil.getInstance().verifyWithRetry(payVerifyOrderNoIn, PayConfigHelper.getServerUrl(), "/PayServer/payAuth/OrderToVerify", new TypeToken<PayVerifyOrderNoResponse>() {
                }.getType(), 10, cb);
            }
        });
    }

    @Override
    public void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> callback) {

    }

    /**
     * Posts a PayQueryFixOrderIn through PayNetRequest.post, which flattens it to key=value pairs,
     * adds pver=2.1 and encodes it into ENCODE_DATA. The reply is parsed as PayQryFixOrderOut.
     * chnl comes from UserAppHelper.getAppId() while appId comes from PayConfigHelper.getAppId(),
     * so the two ids have different sources.
     */
    @Override
    public void queryFixOrder(Context context, final ResultCallback<PayQryFixOrderOut> callback) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---queryFixOrder");

        PayQueryFixOrderIn payQueryFixOrderIn = new PayQueryFixOrderIn();
        // SDK builds identify themselves with the SDK app id and all others with the push token.
        // The same choice is repeated in every method here and in the x-appId header, so body and
        // header agree.
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            payQueryFixOrderIn.setApplicationId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            payQueryFixOrderIn.setApplicationId(UserAppHelper.getPushToken());
        }
        payQueryFixOrderIn.setAppId(PayConfigHelper.getAppId());
        payQueryFixOrderIn.setChnl(UserAppHelper.getAppId());
        payQueryFixOrderIn.setPkg(UserAppHelper.getApplication().getPackageName());
        payQueryFixOrderIn.setAppVer(UserAppHelper.getDeviceCode(UserAppHelper.getApplication()));
        payQueryFixOrderIn.setDeviceId(UserAppHelper.getDeviceNumber(false));
        payQueryFixOrderIn.setUserId(PayConfigHelper.getUserId(context));
        PayNetRequest.post(payQueryFixOrderIn, PayConfigHelper.getServerUrl(), "/PayServer/pay/qryFixOrder.do", new TypeToken<PayQryFixOrderOut>() {
        }.getType(), callback);
    }

    /**
     * Creates a new order from app, device, locale, channel and advertising ids plus the product
     * fields. It posts to v2/newOrder.do through postWithParams, which adds apiVer=2.2 instead of
     * the pver=2.1 pair the other POST calls get. If any field's JSON text contains &,
     * PayNetRequest throws IllegalArgumentException out of this method before anything is queued.
     * Only bizInfo and ext3 are URL-encoded first.
     */
    @Override
    public void preOrder(Context context, String prodId, String prodName, String body, float amount, String payChannel, String extend2, String ext, ResultCallback netCallback) {
        PayNewOrderIn netRemoteInfo = new PayNewOrderIn();
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            netRemoteInfo.setAppId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            netRemoteInfo.setAppId(UserAppHelper.getPushToken());
        }
        netRemoteInfo.setGameId(PayConfigHelper.getAppId());
        netRemoteInfo.setAppVer(UserAppHelper.getDeviceCode(UserAppHelper.getApplication()));
        netRemoteInfo.setPkg(UserAppHelper.getApplication().getPackageName());
        netRemoteInfo.setChnl(UserAppHelper.getAppId());
        netRemoteInfo.setModel(DeviceInfoHelper.getNetworkOperatorName());
        netRemoteInfo.setOsVer(String.valueOf(android.os.Build.VERSION.SDK_INT));
        netRemoteInfo.setDeviceId(UserAppHelper.getDeviceNumber(false));
        netRemoteInfo.setUserId(PayConfigHelper.getUserId(context));
        netRemoteInfo.setLang(LocaleUtils.getInstance().getLocaleTag(UserAppHelper.getApplication()));
        netRemoteInfo.setProdId(prodId);
        netRemoteInfo.setProdName(prodName);
        netRemoteInfo.setBody(body);
        netRemoteInfo.setAmount(amount);
        netRemoteInfo.setPayChnl(payChannel);
        netRemoteInfo.setInstVer(ErrorReporter.getInstallVersion(UserAppHelper.getApplication()));
        netRemoteInfo.setAndroidId(DeviceInfoHelper.getAndroidId());
        netRemoteInfo.setExt1(PayManagerCom.getPlatKeyStatic());
        netRemoteInfo.setExt2(extend2);
        netRemoteInfo.setChnlFlag(ChannelInfo.getInstance().getChannelFlag());
        netRemoteInfo.setChnlCountry(ChannelInfo.getInstance().getChannelCountry());
        netRemoteInfo.setChnlAb(ChannelInfo.getInstance().getChannelAb());
        netRemoteInfo.setChnlAzb(ChannelInfo.getInstance().getChannelAzb());
        netRemoteInfo.setGaid(GaidHelper.getGaid());
        netRemoteInfo.setAfid(AppIdHelper.getAfid(context));
        netRemoteInfo.setOaid(DevicesUtils.getSerialNumber());
        netRemoteInfo.setAdid(ErrorReporter.getAdzConfigAppId());
        netRemoteInfo.setChnl2Flag(ChannelInfo.getInstance().getChannel2Flag());

        Logger2.debug("PayModule-PayManagerCom", "businessInfo : " + ext);
        // URLEncoder turns & into %26, which keeps business text from tripping the & check in
        // PayNetRequest. If ext is null, encode throws; the catch prints the trace, bizInfo stays
        // unset and the order is still sent.
        try {
            netRemoteInfo.setBizInfo(URLEncoder.encode(ext, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Empty or null game names become "" so all four keys are always present, while
            // modelLevel is stored as returned. Example: a null main game name and a game name g1
            // give mainGameName "" and gameName g1. The map's JSON is then URL-encoded into ext3,
            // and a failure here only leaves ext3 unset.
            Map<String, Object> extMap = new HashMap<>();

            // 提交字段：mainGameName、gameName、modelName、modelLevel
            extMap.put("mainGameName", TextUtils.isEmpty(GameInfoProvider.getInstance().getMainGameName()) ? "" : GameInfoProvider.getInstance().getMainGameName());
            extMap.put("gameName", TextUtils.isEmpty(GameInfoProvider.getInstance().getGameName()) ? "" : GameInfoProvider.getInstance().getGameName());
            extMap.put("modelName", TextUtils.isEmpty(GameInfoProvider.getInstance().getModeName()) ? "" : GameInfoProvider.getInstance().getModeName());
            extMap.put("modelLevel", GameInfoProvider.getInstance().getModeLevel());
            netRemoteInfo.setExt3(URLEncoder.encode((new Gson()).toJson(extMap), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.debug("PayModule-PayManagerCom", "newOrder params : " + netRemoteInfo);
        PayNetRequest.postWithParams(netRemoteInfo, PayConfigHelper.getServerUrl(), "/PayServer/pay/v2/newOrder.do", new TypeToken<PayNewOrderOut>() {
        }.getType(), "2.2", "apiVer", netCallback);
    }

    /**
     * Maps the arguments onto PayUpResultIn field by field. resCode becomes payStatus, resDesc
     * becomes platOrderNo, orderCode becomes resMsg and trackStr becomes receipt. concrete becomes
     * amount, payVersion becomes currency, model becomes orderType and humans becomes prodNum. It
     * is sent by NetworkRequester from the UI thread rather than through PayNetRequest, so the app
     * context must be an Activity.
     */
    @Override
    public void upResendResult(final String orderNo, String extra1, final String resCode, String resDesc, String orderCode, String trackStr, float concrete, String payVersion, String model, int humans, final ResultCallback<NetResultBean> netCallback) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---upPayStatus");

        final PayUpResultIn netRemoteInfo = new PayUpResultIn();
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            netRemoteInfo.setAppId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            netRemoteInfo.setAppId(UserAppHelper.getPushToken());
        }

        netRemoteInfo.setOrderNo(orderNo);
        netRemoteInfo.setPayStatus(resCode);
        // The pay date is the device clock at the moment of reporting, as epoch milliseconds in
        // text, so a report sent later carries the later time.
        netRemoteInfo.setPayDate(System.currentTimeMillis() + "");
        netRemoteInfo.setPlatOrderNo(resDesc);
        netRemoteInfo.setResMsg(orderCode);
        netRemoteInfo.setReceipt(trackStr);
        netRemoteInfo.setAmount(concrete);
        netRemoteInfo.setCurrency(payVersion);
        netRemoteInfo.setProdNum(humans);
        netRemoteInfo.setOrderType(model);


        ((Activity) UserAppHelper.getInstance().getAppContext()).runOnUiThread(new Runnable() {
            public void run() {
                NetworkRequester.getInstance().send(netRemoteInfo, PayConfigHelper.getServerUrl(), "/PayServer/pay/upPayResultNew.do", new TypeToken<NetResultBean>() {
                }.getType(), 10, netCallback);
            }
        });
    }

    /**
     * Fetches the refund order list with a GET. PayNetRequest.getMap JSON-encodes the dbtId and
     * deviceId map, encodes it and appends it to the URL as ENCODE_DATA, and the reply is parsed
     * as PayQryRefundProductOut.
     */
    @Override
    public void queryRefundProduct(Context context, final ResultCallback<PayQryRefundProductOut> callback) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---queryRefundProduct");
        Map<String, String> params = new HashMap<String, String>();
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            params.put("dbtId", AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            params.put("dbtId", UserAppHelper.getPushToken());
        }
        params.put("deviceId", UserAppHelper.getDeviceNumber(false));
        PayNetRequest.getMap(params, PayConfigHelper.getServerUrl(), "/PayServer/refund/orderList", new TypeToken<PayQryRefundProductOut>() {
        }.getType(), callback);
    }

    /**
     * Reports that the refund for orderNo is finished. postMap sends the whole map as one encoded
     * JSON string, without key=value flattening, without a version pair and without the & check.
     */
    @Override
    public void upyRefundProductResult(String orderNo, ResultCallback<NetResultBean> callback) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            params.put("dbtId", AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            params.put("dbtId", UserAppHelper.getPushToken());
        }
        params.put("deviceId", UserAppHelper.getDeviceNumber(false));

        PayNetRequest.postMap(params, PayConfigHelper.getServerUrl(), "/PayServer/refund/finish", new TypeToken<NetResultBean>() {
        }.getType(), callback);
    }

    /**
     * productInstanceNo is copied unchanged into orderNos, and the reply is parsed as
     * PayQryStatusOut before it reaches the raw-typed callback.
     */
    @Override
    public void queryPayStatus(String productInstanceNo, ResultCallback netCallback) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
        PayQryStatusIn netRemoteInfo = new PayQryStatusIn();
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            netRemoteInfo.setApplicationId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            netRemoteInfo.setApplicationId(UserAppHelper.getPushToken());
        }
        netRemoteInfo.setAppId(PayConfigHelper.getAppId());
        netRemoteInfo.setOrderNos(productInstanceNo);
        PayNetRequest.post(netRemoteInfo, PayConfigHelper.getServerUrl(), "/PayServer/pay/qryOrderStatus.do", new TypeToken<PayQryStatusOut>() {
        }.getType(), netCallback);
    }

    /**
     * Posts to upResendResult.do, storing urls as result and resBody as failMsg. It goes through
     * the same form path as queryFixOrder, so pver=2.1 and the & check apply.
     */
    @Override
    public void markShipped(String orderNo, String urls, String resBody, ResultCallback<NetResultBean> netCallback) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
        UpPayResultIn netRemoteInfo = new UpPayResultIn();
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            netRemoteInfo.setApplicationId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            netRemoteInfo.setApplicationId(UserAppHelper.getPushToken());
        }
        netRemoteInfo.setAppId(PayConfigHelper.getAppId());
        netRemoteInfo.setOrderNo(orderNo);
        netRemoteInfo.setResult(urls);
        netRemoteInfo.setFailMsg(resBody);
        PayNetRequest.post(netRemoteInfo, PayConfigHelper.getServerUrl(), "/PayServer/pay/upResendResult.do", new TypeToken<NetResultBean>() {
        }.getType(), netCallback);
    }

    /**
     * sceneCode becomes status, buyUsing becomes platOrderNo, appType becomes resMsg and buyDesc
     * becomes receipt, and finishDate is the current epoch milliseconds as text. Like
     * upResendResult, it is sent by NetworkRequester on the UI thread, so it needs the app context
     * to be an Activity.
     */
    @Override
    public void upSendStatus(final String orderNo, String sceneCode, String buyUsing, String appType, String buyDesc, final ResultCallback<NetResultBean> netCallback) {
        Logger2.debug("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
        final PaySendResultIn netRemoteInfo = new PaySendResultIn();
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            netRemoteInfo.setApplicationId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            netRemoteInfo.setApplicationId(UserAppHelper.getPushToken());
        }
        netRemoteInfo.setAppId(PayConfigHelper.getAppId());
        netRemoteInfo.setOrderNo(orderNo);
        netRemoteInfo.setStatus(sceneCode);
        netRemoteInfo.setPlatOrderNo(buyUsing);
        netRemoteInfo.setFinishDate(System.currentTimeMillis() + "");
        netRemoteInfo.setResMsg(appType);
        netRemoteInfo.setReceipt(buyDesc);

        ((Activity) UserAppHelper.getInstance().getAppContext()).runOnUiThread(new Runnable() {
            public void run() {
                NetworkRequester.getInstance().send(netRemoteInfo, PayConfigHelper.getServerUrl(), "/PayServer/pay/upSendResultNew.do", new TypeToken<NetResultBean>() {
                }.getType(), 10, netCallback);
            }
        });

    }
}
