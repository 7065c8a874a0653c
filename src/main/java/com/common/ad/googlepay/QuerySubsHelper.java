/*
 * Asks the pay server for the status of a list of subscriptions, each given by a purchase token
 * and a subscription id. querySubs chooses the legacy or the V3 builder by
 * PayApiFactory.enablePayApiV3. Both builders pick the app identity the same way, post to
 * PayConfigHelper.getPayServerHost(), and pass the caller's ResultCallback to
 * NetClient.sendRequest with the type to parse the reply into. Legacy sends a QuerySubsRequest and
 * expects QuerySubsResponse; V3 sends a plain map and expects QuerySubsResponseV3.
 */
package com.common.ad.googlepay;

import app.diagnostics.AppIdHelper;

import app.helper.UserAppHelper;

import android.os.Build;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.pay.PayManagerCom;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.GroupInfoProvider;
import app.net.NetClient;
import app.net.ResultCallback;
import app.diagnostics.Logger2;
import app.bridge.DeviceInfoHelper;
import app.pay.PayConfigHelper;
import app.payapi.PayApiFactory;

public class QuerySubsHelper {
    /**
     * The flag is read on every call, so it decides both the endpoint and the response type the
     * callback receives.
     */
    public static void querySubs(List<QuerySubsRequest.QueryItem> spList, ResultCallback resultCallback) {
        if (PayApiFactory.enablePayApiV3) {
            querySubsV3(spList, resultCallback);
        } else {
            querySubsLegacy(spList, resultCallback);
        }
    }

    /**
     * spList is stored by reference, and any field not set here keeps the default from
     * QuerySubsRequest.
     */
    public static void querySubsLegacy(List<QuerySubsRequest.QueryItem> spList, ResultCallback resultCallback) {
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(UserAppHelper.getApplication().getPackageName());
        request.setSpList(spList);
        // SDK apps identify with the SDK app id and all others with the push token; querySubsV3
        // makes the same choice for its dbtId key.
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            request.setAppId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            request.setAppId(UserAppHelper.getPushToken());
        }
        request.setGameId(PayConfigHelper.getGameId());
        request.setAppVer(UserAppHelper.getDeviceCode(UserAppHelper.getApplication()));
        request.setChnl(UserAppHelper.getAppId());
        request.setModel(DeviceInfoHelper.getNetworkOperatorName());
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(UserAppHelper.getDeviceNumber(false));
        request.setInstVer(ErrorReporter.getInstallVersion(UserAppHelper.getApplication()));
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the reply can be
        // parsed into QuerySubsResponse.
        NetClient.sendRequest(request, PayConfigHelper.getPayServerHost(), "/PayServer/publish/querySubStatus.do",
                new TypeToken<QuerySubsResponse>() {
                }.getType(), resultCallback);

    }

    /**
     * spList must be non-null because it is iterated; an empty list sends an empty subscribeList.
     */
    public static void querySubsV3(List<QuerySubsRequest.QueryItem> spList, ResultCallback resultCallback) {
        Map<String, Object> params = new HashMap<>();
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            params.put("dbtId", AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
        } else {
            params.put("dbtId", UserAppHelper.getPushToken());
        }
        params.put("pkg", UserAppHelper.getApplication().getPackageName());
        params.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
        params.put("group", GroupInfoProvider.getInstance().getGroup());
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (QuerySubsRequest.QueryItem item : spList) {
            // one entry per subscription
            Map<String, Object> map = new HashMap<>();
            // The V3 payload names the subscription id prodId.
            map.put("purchaseToken", item.getPurchaseToken());
            map.put("prodId", item.getSubscriptionId());
            mapList.add(map);
        }
        params.put("subscribeList", mapList);

        Logger2.debug("PayModule-PayManagerCom", "querySubsStatus params : " + params);
        NetClient.sendRequest(params, PayConfigHelper.getPayServerHost(), "/PayServer/api/v3/order/querySubscriptions",
                new TypeToken<QuerySubsResponseV3>() {
                }.getType(), resultCallback);
    }

}
