/*
 * Stand-in for the maker's pay server (pay.service.example, /PayServer/...), which can't be had here.
 * It decodes each request's ENCODE_DATA (Base64 of "k=v&..." form text or of JSON), keeps the orders it
 * is sent, and answers {code, msg, ...} encrypted as PayNetRequest reads it (AES/CBC, the SDK's
 * placeholder key "YOUR_AES_KEY_16B", zero IV, Base64); the subscription paths, read by NetClient,
 * use its key "REPLACE_WITH_KEY". An order is created by v2 newOrder.do or v3 preOrder (or, in v3's
 * local-order mode, by purchaseOrder); a verify passes, and marks the order paid, only when its
 * credentials name a purchase the Play store (the Billing stand-in) made for the order's product.
 * failNextVerify() makes the next verify fail at the HTTP level once (a network error to the SDK).
 * The reports keep what they are sent (delivery as shipStatus 10, a handled refund as 12); only a verify
 * changes payStatus. The queries read the kept orders and change none: the named orders, the user's or
 * device's paid orders not yet delivered, and the device's orders a run refunded (refund) whose refund
 * the game has not reported handled; each answers {code, msg, data: [order, ...]}. A subscription's
 * expiry is what a run sets with setSubscriptionExpiry; it is expired once that time is past.
 */
package server;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PayService {

    public static final String V2_NEW_ORDER = "/PayServer/pay/v2/newOrder.do";
    public static final String V2_VERIFY = "/PayServer/payAuth/OrderToVerify";
    public static final String V3_PRE_ORDER = "/PayServer/api/v3/order/preOrder";
    public static final String V3_VERIFY = "/PayServer/api/v3/order/verifyOrder";
    public static final String V3_PURCHASE = "/PayServer/api/v3/order/purchaseOrder";
    public static final String SUBS_LEGACY = "/PayServer/publish/querySubStatus.do";
    public static final String SUBS_V3 = "/PayServer/api/v3/order/querySubscriptions";

    private static final String PAY_KEY = "YOUR_AES_KEY_16B";
    private static final String SUBS_KEY = "REPLACE_WITH_KEY";

    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<String, String> subscriptionExpiry = new LinkedHashMap<>();
    private static final Set<String> refunds = new LinkedHashSet<>();
    private static int verifyFailures;

    private PayService() {
    }

    static void register() {
        MakerServer.register(V2_NEW_ORDER, request -> pay(newOrder(decode(request), false)));
        MakerServer.register(V3_PRE_ORDER, request -> pay(newOrder(decode(request), true)));
        MakerServer.register(V2_VERIFY, request -> verify(decode(request), "productId", false));
        MakerServer.register(V3_VERIFY, request -> verify(decode(request), "prodId", false));
        MakerServer.register(V3_PURCHASE, request -> verify(decode(request), "prodId", true));
        for (String path : new String[]{"/PayServer/pay/upPayResultNew.do", "/PayServer/api/v3/order/payResult",
                "/PayServer/api/v3/order/updateShipStatus"}) {
            MakerServer.register(path, request -> pay(update(decode(request), null)));
        }
        // v2's delivery reports; v3 reports delivery as shipStatus 10 and a handled refund as 12
        for (String path : new String[]{"/PayServer/pay/upResendResult.do", "/PayServer/pay/upSendResultNew.do"}) {
            MakerServer.register(path, request -> pay(update(decode(request), "10")));
        }
        MakerServer.register("/PayServer/refund/finish", request -> pay(update(decode(request), "12")));
        MakerServer.register("/PayServer/refund/orderList", request -> pay(refunds(decode(request))));
        MakerServer.register("/PayServer/pay/qryFixOrder.do", request -> pay(pending(decode(request))));
        MakerServer.register("/PayServer/api/v3/order/list/pending", request -> pay(pending(decode(request))));
        MakerServer.register("/PayServer/pay/qryOrderStatus.do", request -> pay(orderList(decode(request))));
        MakerServer.register("/PayServer/api/v3/order/list/queryOrderInfoListByOrderNos", request -> pay(orderList(decode(request))));
        MakerServer.register(SUBS_LEGACY, request -> reply(subscriptions(decode(request), false), SUBS_KEY));
        MakerServer.register(SUBS_V3, request -> reply(subscriptions(decode(request), true), SUBS_KEY));
    }

    /** The order as the server keeps it (the fields it was sent, payStatus 20 once verified), or null. */
    public static synchronized JsonObject order(String orderNo) {
        JsonObject order = orders.get(orderNo);
        return order == null ? null : order.deepCopy();
    }

    /** The next verify request fails with HTTP 500, as an unreachable server would. */
    public static synchronized void failNextVerify() {
        verifyFailures++;
    }

    /** The store refunded the order: it is listed to its device until the game reports the refund handled. */
    public static synchronized void refund(String orderNo) {
        refunds.add(orderNo);
    }

    /** The subscription's current period ends at expiry ("yyyy-MM-dd HH:mm:ss"). */
    public static synchronized void setSubscriptionExpiry(String productId, String expiry) {
        subscriptionExpiry.put(productId, expiry);
    }

    private static synchronized JsonObject newOrder(JsonObject params, boolean v3) {
        StringBuilder orderNo = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()));
        SecureRandom random = new SecureRandom();
        while (orderNo.length() < 25) {
            orderNo.append(random.nextInt(10));
        }
        String sign = Base64.getEncoder().encodeToString(orderNo.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject order = params.deepCopy();
        order.addProperty("orderNo", orderNo.toString());
        order.addProperty("payStatus", 0);
        orders.put(orderNo.toString(), order);
        JsonObject result = new JsonObject();
        JsonObject data = v3 ? new JsonObject() : result;
        data.addProperty("orderNo", orderNo.toString());
        data.addProperty("orderSign", sign);
        if (v3) {
            result.add("data", data);
        }
        return ok(result);
    }

    private static MakerServer.Reply verify(JsonObject params, String productKey, boolean createIfNew) throws Exception {
        synchronized (PayService.class) {
            if (verifyFailures > 0) {
                verifyFailures--;
                return new MakerServer.Reply(500, "verify unavailable");
            }
        }
        return pay(paid(params, productKey, createIfNew));
    }

    private static synchronized JsonObject paid(JsonObject params, String productKey, boolean createIfNew) {
        String orderNo = text(params, "orderNo");
        if (!BillingClient.madePurchase(text(params, productKey), purchaseToken(params))) {
            return fail("1003", "no purchase of " + text(params, productKey) + " by these credentials");
        }
        JsonObject order = orders.get(orderNo);
        if (order == null && createIfNew) {
            order = params.deepCopy();
            orders.put(orderNo, order);
        }
        if (order == null) {
            return fail("1001", "order not found: " + orderNo);
        }
        String product = text(order, order.has("prodId") ? "prodId" : "productId");
        if (!product.equals(text(params, productKey))) {
            return fail("1002", "product does not match the order");
        }
        for (Map.Entry<String, JsonElement> field : params.entrySet()) {
            order.add(field.getKey(), field.getValue());
        }
        order.addProperty("payStatus", 20);
        return ok(new JsonObject());
    }

    /** The purchase token in the credentials (v2 credentials, v3 thirdInfo's): Play's purchase JSON, or the token. */
    private static String purchaseToken(JsonObject params) {
        String credentials = params.has("thirdInfo")
                ? text(JsonParser.parseString(text(params, "thirdInfo")).getAsJsonObject(), "credentials") : text(params, "credentials");
        return credentials.startsWith("{") ? text(JsonParser.parseString(credentials).getAsJsonObject(), "purchaseToken") : credentials;
    }

    private static synchronized JsonObject update(JsonObject params, String shipStatus) {
        JsonObject order = orders.get(text(params, "orderNo"));
        if (order != null) {
            for (Map.Entry<String, JsonElement> field : params.entrySet()) {
                if (!field.getKey().equals("payStatus")) {
                    order.add(field.getKey(), field.getValue());
                }
            }
            if (shipStatus != null) {
                order.addProperty("shipStatus", shipStatus);
            }
            if (text(order, "shipStatus").equals("12")) {
                refunds.remove(text(order, "orderNo"));
            }
        }
        return ok(new JsonObject());
    }

    private static synchronized JsonObject orderList(JsonObject params) {
        JsonElement named = params.get("orderNos");
        String[] orderNos = named == null ? new String[0]
                : named.isJsonArray() ? new Gson().fromJson(named, String[].class) : named.getAsString().split(",");
        JsonArray data = new JsonArray();
        for (String orderNo : orderNos) {
            JsonObject order = orders.get(orderNo);
            if (order != null) {
                data.add(order.deepCopy());
            }
        }
        return list(data);
    }

    private static synchronized JsonObject pending(JsonObject params) {
        JsonArray data = new JsonArray();
        for (JsonObject order : orders.values()) {
            if (mine(order, params) && text(order, "payStatus").equals("20") && text(order, "shipStatus").isEmpty()) {
                data.add(order.deepCopy());
            }
        }
        return list(data);
    }

    private static synchronized JsonObject refunds(JsonObject params) {
        JsonArray data = new JsonArray();
        for (String orderNo : refunds) {
            JsonObject order = orders.get(orderNo);
            if (order != null && mine(order, params)) {
                data.add(order.deepCopy());
            }
        }
        return list(data);
    }

    /** The order was made by the user or on the device the request names. */
    private static boolean mine(JsonObject order, JsonObject params) {
        for (String key : new String[]{"userId", "deviceId"}) {
            if (!text(params, key).isEmpty() && text(params, key).equals(text(order, key))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject list(JsonArray data) {
        JsonObject result = new JsonObject();
        result.add("data", data);
        return ok(result);
    }

    private static synchronized JsonObject subscriptions(JsonObject params, boolean v3) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonArray list = new JsonArray();
        for (JsonElement element : params.getAsJsonArray(v3 ? "subscribeList" : "spList")) {
            JsonObject item = element.getAsJsonObject();
            String productId = text(item, v3 ? "prodId" : "subscriptionId");
            String expiry = subscriptionExpiry.getOrDefault(productId, "");
            JsonObject status = new JsonObject();
            status.addProperty(v3 ? "prodId" : "subscriptionId", productId);
            status.addProperty("purchaseToken", text(item, "purchaseToken"));
            status.addProperty(v3 ? "endTimeOfPeriod" : "expiryTimeStr", expiry);
            status.addProperty("isExpired", expiry.compareTo(now) > 0 ? 0 : 1);
            status.addProperty("insertStatus", 0);
            list.add(status);
        }
        JsonObject result = new JsonObject();
        if (v3) {
            JsonObject data = new JsonObject();
            data.add("payOrderDtoList", list);
            result.add("data", data);
        } else {
            result.add("spList", list);
        }
        return ok(result);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonObject result) {
        result.addProperty("code", "0");
        result.addProperty("msg", "ok");
        return result;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    /** ENCODE_DATA from the form body or the query: Base64 of JSON, or of "k=v&..." text. */
    private static JsonObject decode(MakerServer.Request request) {
        String encoded = request.query.get("ENCODE_DATA");
        if (encoded == null) {
            encoded = URLDecoder.decode(request.form().get("ENCODE_DATA"), StandardCharsets.UTF_8);
        }
        String text = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject params = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static MakerServer.Reply pay(JsonObject result) throws Exception {
        return reply(result, PAY_KEY);
    }

    private static MakerServer.Reply reply(JsonObject result, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        byte[] sealed = cipher.doFinal(result.toString().getBytes(StandardCharsets.UTF_8));
        return new MakerServer.Reply(200, Base64.getEncoder().encodeToString(sealed));
    }
}
