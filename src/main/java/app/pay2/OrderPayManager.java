/*
 * Implements PayApi against a PayServer v3 HTTP API: it creates and verifies orders, reports
 * shipping, refund and resend results, and queries pending orders and order status. preOrder
 * either makes an order number and sign on the device or asks the server's preOrder endpoint, and
 * verifyOrder then posts to purchaseOrder or verifyOrder. Both choices depend on the static
 * removeNewOrderEnabled flag, and each branch records its path through
 * PayConfigHelper.setOrderMode. Private helpers serialize bizInfo, userInfo, extInfo and thirdInfo
 * to JSON strings, which sit as single string values inside flat request maps. The extInfo sent at
 * verification is reread from SharedPreferences by order number, and every outcome returns through
 * the caller's ResultCallback.
 */
package app.pay2;

import support.GroupInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.RequestStatusRecord;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.PayVerifyRetry;
import com.common.pay.bean.PayNewOrderOutV3;
import com.common.pay.bean.PayOrderInfoListOutV3;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.helper.ConstantReader;
import app.helper.UserAppHelper;
import app.onlineconfig.OnlineConfigManager2;
import app.pay.NetworkRequester;
import app.net.ResultCallback;
import app.pay.PayConfigHelper;
import app.pay.PayNetRequest;
import app.diagnostics.Logger2;
import app.bridge.DeviceInfoHelper;
import app.bridge.GaidHelper;
import app.diagnostics.AppIdHelper;
import app.diagnostics.ChannelInfo;
import app.diagnostics.PriceFormatter;
import app.payapi.PayApi;
import torrotra.GameInfoProvider;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrderPayManager implements PayApi {

	/**
	 * Creates the order the purchase will use. With the flag on and a successful last request, the
	 * callback gets a PayNewOrderOut built on the device before this method returns. Otherwise the
	 * server creates the order and the callback fires when the request completes.
	 */
	@Override
	public void preOrder(final Context context, String productId, String productName, String fee, final float productPrice,
						 final String paychannel, final String ext, String promoDesc,
						 final ResultCallback callback) {

		// The most recent network result decides whether skipping the server round trip is
		// acceptable; a null record falls through to the server path.
		RequestStatusRecord.RecentStatus recentRequestInfo = RequestStatusRecord.getRecentRequestInfo();
		if(recentRequestInfo != null && recentRequestInfo.getRequestSuccess()&&removeNewOrderEnabled){
			Logger2.log("PayModule-IPayExperience","最近一次请求的网络质量状态良好_在线参数配置:"+removeNewOrderEnabled+"命中验单轻量化");
			// Mode 2 marks the device-generated order path and mode 1 the server pre-order path;
			// verifyOrder sets the same two values for its own branches.
			PayConfigHelper.setOrderMode(2);
			PayNewOrderOut payNewOrderOut=new PayNewOrderOut();
			String orderNo = generateOrderNo();
			// The sign is just the Base64 of the order number, so it always has to be derived from
			// the same orderNo that is set on the response.
			String orderSign = makeOrderSign(orderNo);
		payNewOrderOut.setOrderNo(orderNo);
		payNewOrderOut.setOrderSign(orderSign);
		if (callback != null) {
			callback.onSuccess(payNewOrderOut);
		}
		}else {
			Logger2.log("PayModule-IPayExperience","最近一次请求的网络质量状态不佳_在线参数配置:"+removeNewOrderEnabled+"命中预下单");
			PayConfigHelper.setOrderMode(1);
			// The raw map holds mixed value types: the float price, strings, and the JSON strings
			// from the build helpers.
			Map map = new HashMap();
			map.put("amount", productPrice);
			map.put("apiVer", "3.0");
			map.put("bizInfo", buildBizInfo());
			map.put("currency", "CNY");
			// dbtId comes from AppIdHelper when the app type is SDK and from the push token
			// otherwise; every request map in this class applies this rule.
			if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
				map.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
			} else {
				map.put("dbtId", UserAppHelper.getPushToken());
			}
			map.put("deviceId", UserAppHelper.getDeviceNumber(false));
			// Unlike buildExtInfo, this variant URL-encodes promoDesc before storing it under
			// bizInfo.
			map.put("extInfo", buildEncodedExtInfo(ext, promoDesc));

			map.put("payChnl", paychannel);
			map.put("pkg", UserAppHelper.getApplication().getPackageName());
			map.put("prodId", productId);
			map.put("prodName", productName);
			map.put("prodNum", "1");
			map.put("regionCode", DevicesUtils.getSdkChannel(UserAppHelper.getApplication()));
			map.put("userId", PayConfigHelper.getUserId(context));
			map.put("userInfo", buildUserInfo());
			Logger2.log("PayModule-PayManagerCom", "newOrder params : " + map);
			// The response is parsed as PayNewOrderOutV3 and handed straight to the caller's
			// callback.
			PayNetRequest.postWithParams(map, PayConfigHelper.getServerUrl(), "/PayServer/api/v3/order/preOrder", new TypeToken<PayNewOrderOutV3>() {
			}.getType(), "3", "apiVer", callback);
		}
	}

	/**
	 * Sends a finished purchase for server-side verification. Unlike preOrder, the branch depends
	 * only on removeNewOrderEnabled. An order number the server created in preOrder is therefore
	 * still sent to purchaseOrder while the flag is on.
	 */
	@Override
	public void verifyOrder(final String payChannel, String tranNo, String thirdOrderNo, String productId, int productType, String paySignature, int prodNum, String signInfo, final ResultCallback<PayVerifyOrderNoResponse> callback) {

		if(removeNewOrderEnabled) {
			PayConfigHelper.setOrderMode(2);
			// The purchaseOrder request carries the full order description (payStatus, business,
			// user and ext info) because in this mode the server may never have seen a preOrder
			// for this number.
			Map verifyMap = new HashMap();
			verifyMap.put("apiVer", "3.0");
			verifyMap.put("prodId", productId);
			verifyMap.put("currency", "CNY");
			verifyMap.put("prodNum", prodNum);
			verifyMap.put("prodType", mapProductType(productType));
			verifyMap.put("payStatus", 20);//收款成功状态
			verifyMap.put("orderNo", tranNo);
			// The same tranNo fills both orderNo and linkedOrderNo.
			verifyMap.put("linkedOrderNo", tranNo);
			verifyMap.put("thirdOrderNo", thirdOrderNo);
			verifyMap.put("pkg", UserAppHelper.getApplication().getPackageName());
			verifyMap.put("deviceId", UserAppHelper.getDeviceNumber(false));
			verifyMap.put("userId", PayConfigHelper.getUserId(UserAppHelper.getApplication()));
			// Amount, channel and name are looked up in PayManagerCom by productId rather than
			// taken from this method's arguments.
			verifyMap.put("amount", PayManagerCom.getInstance().getProductPrice(productId));
			verifyMap.put("payChnl", PayManagerCom.getInstance().getPayChannel(productId));
			verifyMap.put("prodName", PayManagerCom.getInstance().getProductName(productId));
			if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
				verifyMap.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
			} else {
				verifyMap.put("dbtId", UserAppHelper.getPushToken());
			}
			verifyMap.put("bizInfo", buildBizInfo());
			verifyMap.put("userInfo", buildUserInfo());
			// extInfo is rebuilt from whatever was stored for this tranNo, so it only carries ext2
			// and businessInfo if they were saved under that order number earlier.
			verifyMap.put("extInfo", buildExtInfo(tranNo));
			verifyMap.put("thirdInfo", buildThirdInfo(productId, paySignature));
			Logger2.log("PayModule-IPayExperience", "verifyOrder params = " + verifyMap);
			// Retrying is delegated to PayVerifyRetry. The wrapping callback only logs and
			// forwards, so the caller sees exactly one onSuccess or onFailed per outcome that
			// PayVerifyRetry reports.
			PayVerifyRetry payVerifyRetry = new PayVerifyRetry();
			payVerifyRetry.verifyOrder(PayConfigHelper.getServerUrl(), "/PayServer/api/v3/order/purchaseOrder", verifyMap, new ResultCallback<PayVerifyOrderNoResponse>() {
				@Override
				public void onFailed(String code, String errorMsg) {
					Logger2.log("PayModule-IPayExperience", "verifyOrder onFailed---" + " code = " + code + ", errorMsg = " + errorMsg);
					if (callback != null) {
						callback.onFailed(code, errorMsg);
					}
				}

				@Override
				public void onSuccess(PayVerifyOrderNoResponse payVerifyOrderNoResponse) {
					Logger2.log("PayModule-IPayExperience", "verifyOrder onSuccess---" + " code = " + payVerifyOrderNoResponse.getCode() + ", msg = " + payVerifyOrderNoResponse.getMsg());
					if (callback != null) {
						callback.onSuccess(payVerifyOrderNoResponse);
					}
				}
			});
		}else {
			PayConfigHelper.setOrderMode(1);
			// The legacy verifyOrder request omits bizInfo, userInfo, extInfo, deviceId and
			// userId, which the purchaseOrder branch sends.
			Map map = new HashMap();
			map.put("amount", PayManagerCom.getInstance().getProductPrice(productId));
			//设置公共参数
			map.put("apiVer", "3.0");
			map.put("currency", "CNY");
			if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
				map.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
			} else {
				map.put("dbtId", UserAppHelper.getPushToken());
			}
			map.put("linkedOrderNo", tranNo);
			map.put("orderNo", tranNo);
			map.put("payChnl", PayManagerCom.getInstance().getPayChannel(productId));
			map.put("pkg", UserAppHelper.getApplication().getPackageName());
			map.put("prodNum", prodNum);
			map.put("prodType", mapProductType(productType));
			map.put("prodId", productId);
			map.put("thirdInfo", buildThirdInfo(productId, paySignature));
			map.put("thirdOrderNo", thirdOrderNo);
			Logger2.log("PayModule-PayManagerCom", "verifyOrder params = " + map);

			PayVerifyRetry payVerifyRetry = new PayVerifyRetry();
			payVerifyRetry.verifyOrder(PayConfigHelper.getServerUrl(), "/PayServer/api/v3/order/verifyOrder", map, new ResultCallback<PayVerifyOrderNoResponse>() {
				@Override
				public void onFailed(String code, String errorMsg) {
					Logger2.log("PayModule-PayManagerCom", "verifyOrder onFailed---" + " code = " + code + ", errorMsg = " + errorMsg);
					if (callback != null) {
						callback.onFailed(code, errorMsg);
					}
				}

				@Override
				public void onSuccess(PayVerifyOrderNoResponse payVerifyOrderNoResponse) {
					Logger2.log("PayModule-PayManagerCom", "verifyOrder onSuccess---" + " code = " + payVerifyOrderNoResponse.getCode() + ", msg = " + payVerifyOrderNoResponse.getMsg());
					if (callback != null) {
						callback.onSuccess(payVerifyOrderNoResponse);
					}
				}
			});
		}
	}

	/**
	 * Maps the client product type to the server code: 1 becomes 20, 2 becomes 10 and 3 becomes
	 * 30. Any other value, such as 0 or 7, also becomes 20.
	 */
	private static int mapProductType(int type) {
		switch (type) {
			case 1:
				return 20;
			case 2:
				return 10;
			case 3:
				return 30;
			default:
				return 20;
		}
	}

	/**
	 * 构建第三方认证加密串
	 *
	 * @param prodId 商品ID
	 * @param ext    加密串
	 */
	private static String buildThirdInfo(String prodId, String ext) {
		// For any channel other than "google" the map stays empty, and Gson serializes it to "{}".
		Map map = new HashMap<>();
		if (TextUtils.equals("google", PayManagerCom.getInstance().getPayChannel(prodId))) {
			map.put("credentials", ext);
			map.put("group", GroupInfoProvider.getInstance().getGroup());
		}
		return new Gson().toJson(map);
	}

	@Override
	public void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> payQryPendingOrderOutV3PayCallback) {
		Logger2.log("PayModule-PayManagerCom", "COMPayUtil---queryPendingOrder");
		Map map = new HashMap();
		if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
			map.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
		} else {
			map.put("dbtId", UserAppHelper.getPushToken());
		}
		// Here deviceId comes from DevicesUtils.getDeviceId, whereas preOrder and verifyOrder use
		// UserAppHelper.getDeviceNumber.
		map.put("deviceId", DevicesUtils.getDeviceId(false));
		map.put("userId", PayConfigHelper.getUserId(context));
		Logger2.log("PayModule-PayManagerCom", "queryPendingOrder params = " + map);

		PayNetRequest.postWithParams(map, PayConfigHelper.getServerUrl(), "/PayServer/api/v3/order/list/pending",
				new TypeToken<PayQryPendingOrderOutV3>() {
				}.getType(), "3.0", "apiVer", payQryPendingOrderOutV3PayCallback);
	}

	@Override
	public void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> payQryFixOrderOutPayCallback) {

	}

	/**
	 * markShipped and upSendStatus both report ship status 10 and ignore their other arguments;
	 * upyRefundProductResult reports 12.
	 */
	@Override
	public void markShipped(String tranNo, String prodId, String prodName,
							ResultCallback<NetResultBean> payCallback) {
		updateShipStatus(tranNo, 10, payCallback);
	}

	@Override
	public void upSendStatus(final String tranNo, String goodId, String buyStatus, String goodNo, String tranTime, final ResultCallback<NetResultBean> callback) {
		Logger2.log("PayModule-PayManagerCom", "COMPayUtil---upSendStatus");
		updateShipStatus(tranNo, 10, callback);
	}

	@Override
	public void upResendResult(String tranNo, String productId, String payStatus, String thirdOrderNo, String payTime,
							   String payChannel, float amount, String currency, String ext, int resendCount,
							   final ResultCallback<NetResultBean> callback) {
		Logger2.log("PayModule-PayManagerCom", "COMPayUtil---upResendResult");
		// The map is final because the Runnable below captures it.
		final Map map = new HashMap<>();
		map.put("amount", amount);
		map.put("apiVer", "3.0");
		map.put("currency", currency);
		if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
			map.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
		} else {
			map.put("dbtId", UserAppHelper.getPushToken());
		}
		map.put("orderNo", tranNo);
		map.put("payStatus", mapPayStatus(payStatus));
		map.put("prodNum", 1);
		map.put("prodType", mapProductType(PayManagerCom.getInstance().getProductType(productId)));
		map.put("bizInfo", buildBizInfo());
		map.put("userInfo", buildUserInfo());
		Logger2.log("PayModule-PayManagerCom", "upSendStatus params = " + map);
		// the request is started from the UI thread of the current activity
		((Activity) UserAppHelper.getTopActivity()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// NetworkRequester is called here instead of PayNetRequest, and 10 is passed as
				// its extra argument.
				NetworkRequester.getInstance().request(map, PayConfigHelper.getServerUrl(), "/PayServer/api/v3/order/payResult",
						new TypeToken<NetResultBean>() {
						}.getType(), 10, callback);
			}
		});
	}

	@Override
	public void upyRefundProductResult(String tranNo, final ResultCallback<NetResultBean> payCallback) {
		Logger2.log("PayModule-PayManagerCom", "COMPayUtil---upyRefundProductResult");
		updateShipStatus(tranNo, 12, payCallback);
	}

	/**
	 * 更新订单签收状态
	 */
	private void updateShipStatus(String tranNo, int shipStatus, final ResultCallback<NetResultBean> callback) {
		Logger2.log("PayModule-PayManagerCom", "COMPayUtil---updateShipStatus");
		Map map = new HashMap();
		if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
			map.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
		} else {
			map.put("dbtId", UserAppHelper.getPushToken());
		}
		map.put("deviceId", DevicesUtils.getDeviceId(false));
		map.put("orderNo", tranNo);
		map.put("shipStatus", shipStatus);
		Logger2.log("PayModule-PayManagerCom", "updateShipStatus params = " + map);
		PayNetRequest.postWithParams(map, PayConfigHelper.getServerUrl(), "/PayServer/api/v3/order/updateShipStatus", new TypeToken<NetResultBean>() {
		}.getType(), "3.0", "apiVer", callback);
	}

	/**
	 * Maps the string status to the server code: "0" gives 0, "1" gives 20 and "2" gives 10. Null
	 * or any other string, for example "3", gives 0. TextUtils.equals tolerates null.
	 */
	private static int mapPayStatus(String status) {
		if (TextUtils.equals("0", status)) {
			return 0;
		}
		if (TextUtils.equals("1", status)) {
			return 20;
		}
		if (TextUtils.equals("2", status)) {
			return 10;
		}
		return 0;
	}

	@Override
	public void queryPayStatus(String tranNo, final ResultCallback payCallback) {
		Logger2.log("PayModule-PayManagerCom", "COMPayUtil---qryPayStatus");
		boolean isValid = !TextUtils.isEmpty(tranNo);
		if (!isValid) {
			payCallback.onFailed(ErrorCode.PARAM_ERR.code, ErrorCode.PARAM_ERR.msg);
			return;
		}
		//tranNos param maybe contains more than one gameOrderNo, and divided by ","
		Map<String, Object> params = new HashMap<>();
		if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
			params.put("dbtId", AppIdHelper.getDbtId(UserAppHelper.getApplication()));
		} else {
			params.put("dbtId", UserAppHelper.getPushToken());
		}
		// The channel is requested with an empty product id, so the value depends on how
		// PayManagerCom answers for "".
		params.put("payChnl", PayManagerCom.getInstance().getPayChannel(""));
		params.put("pkg", UserAppHelper.getApplication().getPackageName());
		// A comma list such as "A,B" becomes the array ["A","B"]; a single number becomes a
		// one-element array.
		params.put("orderNos", !TextUtils.isEmpty(tranNo)?tranNo.split(","):new String[]{});
		// postMap sends the params without the extra apiVer arguments that postWithParams receives
		// elsewhere in this class.
		PayNetRequest.postMap(params, PayConfigHelper.getServerUrl(), "/PayServer/api/v3/order/list/queryOrderInfoListByOrderNos",
				new TypeToken<PayOrderInfoListOutV3>() {
				}.getType(), payCallback);
	}

	@Override
	public void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> payQryRefundProductOutPayCallback) {

	}

	/**
	 * Base64-encodes the order number's bytes using the platform default charset. Passing null
	 * throws.
	 */
	public static String makeOrderSign(String orderNo) {
		return Base64Encoder.encode(orderNo.getBytes());
	}

	public static String generateOrderNo() {
		// Server time from OnlineConfigManager2 is preferred so numbers follow the server clock. A
		// value of 0 means none is known, and the device clock is kept.
		Calendar calendar = Calendar.getInstance();
		long lastTime = OnlineConfigManager2.getInstance().getCurrentServerTime();
		if (lastTime != 0) {
			calendar.setTimeInMillis(lastTime);
		}

		int year = calendar.get(Calendar.YEAR);

		// Calendar months start at 0, so 1 is added to get 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;

		int day = calendar.get(Calendar.DATE);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		int minute = calendar.get(Calendar.MINUTE);

		int second = calendar.get(Calendar.SECOND);

		int millisecond = calendar.get(Calendar.MILLISECOND);

		// Two independent values from 0 to 9999 each pad to four digits, forming the 8 random
		// digits after the timestamp.
		SecureRandom random = new SecureRandom();
		int rand = random.nextInt(10000);
		int rand2 = random.nextInt(10000);
		//yyyyMMddHHmmssSSS 后面拼8位随机数
		String orderNo = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d%03d%04d%04d",
				year, month, day, hour, minute, second, millisecond, rand, rand2);

		return orderNo;
	}

	/**
	 * Serialized to one JSON string of game, version, channel and ad identifiers. preOrder,
	 * purchaseOrder and upResendResult all embed it as bizInfo.
	 */
	private static String buildBizInfo() {
		Map map = new HashMap();
		map.put("gameId", PayConfigHelper.getGameId());
		map.put("appVer", UserAppHelper.getDeviceCode(UserAppHelper.getApplication()));
		map.put("instVer", ErrorReporter.getInstallVersion(UserAppHelper.getApplication()));
		map.put("chnlFlag", ChannelInfo.getInstance().getChannelFlag());
		map.put("chnlCountry", ChannelInfo.getInstance().getChannelCountry());
		map.put("chnlAb", ChannelInfo.getInstance().getChannelAb());
		map.put("chnlAzb", ChannelInfo.getInstance().getChannelAzb());
		map.put("afid", AppIdHelper.getAfid(UserAppHelper.getApplication()));
		map.put("adid", ErrorReporter.getAdzConfigAppId());
		map.put("chnl", UserAppHelper.getAppId());
		return new Gson().toJson(map);
	}

	/**
	 * Rebuilds the ext JSON for verification from data saved under the order number. Missing ext2
	 * or businessInfo become empty strings, and businessInfo goes into bizInfo without
	 * URL-encoding.
	 */
	private String buildExtInfo(String outTradeNo) {
		Map<String, String> extInfoSaved = loadExtInfo(outTradeNo);

		String renderingExt2 = extInfoSaved.get("ext2");
		String promoDesc = extInfoSaved.get("businessInfo");
		if (TextUtils.isEmpty(renderingExt2)) {
			renderingExt2 = "";
		}
		if (TextUtils.isEmpty(promoDesc)) {
			promoDesc = "";
		}

		Map extInfo = new HashMap();
		extInfo.put("ext1", PayManagerCom.getPlatKeyStatic());
		extInfo.put("ext2", renderingExt2);

		// 游戏相关信息,游戏设置多少，这就重返多少
		Map gameData = new HashMap<>();
		// Each game field falls back to "" when empty; modelLevel is passed through unchanged.
		gameData.put("mainGameName", TextUtils.isEmpty(GameInfoProvider.getInstance().getMainGameName()) ? "" : GameInfoProvider.getInstance().getMainGameName());
		gameData.put("gameName", TextUtils.isEmpty(GameInfoProvider.getInstance().getGameName()) ? "" : GameInfoProvider.getInstance().getGameName());
		gameData.put("modelName", !TextUtils.isEmpty(GameInfoProvider.getInstance().getModeName()) ? GameInfoProvider.getInstance().getModeName() : "");
		gameData.put("modelLevel", GameInfoProvider.getInstance().getModeLevel());

		// ext3 is itself a JSON string, so the final extInfo holds nested, doubly serialized JSON.
		extInfo.put("ext3", new Gson().toJson(gameData));

		extInfo.put("bizInfo", promoDesc);

		return new Gson().toJson(extInfo);
	}

	/**
	 * Reads the JSON stored under tag "pay_module_ext_info" with the order number as key. It
	 * returns an empty map when the number is empty, nothing is stored, or parsing throws.
	 */
	private Map<String, String> loadExtInfo(String outTradeNo) {
		if (!TextUtils.isEmpty(outTradeNo)) {
			String infoStr = SharedPreferencesUtil.getInstance().getStringWithTag("pay_module_ext_info", outTradeNo, "");
			if (!TextUtils.isEmpty(infoStr)) {
				try {
					return new Gson().fromJson(infoStr, Map.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new HashMap<>();
	}

	/**
	 * Device and locale details serialized to one JSON string; os is fixed to "1" and idfa to ""
	 * on every call.
	 */
	private static String buildUserInfo() {
		Map map = new HashMap();
		map.put("model", DeviceInfoHelper.getNetworkOperatorName());
		map.put("os", "1");
		map.put("androidId", DeviceInfoHelper.getAndroidId());
		map.put("idfa", "");
		// The OS version is the numeric API level as a string, for example "30".
		map.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
		String lang = LocaleUtils.getInstance().getLocaleTag(UserAppHelper.getApplication());
		map.put("lang", lang);
		map.put("gaid", GaidHelper.getGaid());
		map.put("oaid", DevicesUtils.getSerialNumber());
		return new Gson().toJson(map);
	}

	/**
	 * Used only by preOrder. Unlike buildExtInfo, it stores the raw ext argument as ext2 and
	 * URL-encodes promoDesc. A null promoDesc makes encode throw, which is caught, and bizInfo is
	 * then left out.
	 */
	private static String buildEncodedExtInfo(String ext, String promoDesc) {
		Map extInfo = new HashMap();
		extInfo.put("ext1", PayManagerCom.getPlatKeyStatic());
		extInfo.put("ext2", ext);

		// 游戏相关信息,游戏设置多少，这就重返多少
		Map gameData = new HashMap<>();
		gameData.put("mainGameName", TextUtils.isEmpty(GameInfoProvider.getInstance().getMainGameName()) ? "" : GameInfoProvider.getInstance().getMainGameName());
		gameData.put("gameName", TextUtils.isEmpty(GameInfoProvider.getInstance().getGameName()) ? "" : GameInfoProvider.getInstance().getGameName());
		gameData.put("modelName", !TextUtils.isEmpty(GameInfoProvider.getInstance().getModeName()) ? GameInfoProvider.getInstance().getModeName() : "");
		gameData.put("modelLevel", GameInfoProvider.getInstance().getModeLevel());

		extInfo.put("ext3", new Gson().toJson(gameData));

		try {
			// URL-encoding turns spaces into "+" and non-ASCII text into UTF-8 percent escapes,
			// for example "a b" becomes "a+b".
			String tempPromoDesc = URLEncoder.encode(promoDesc, "UTF-8");
			extInfo.put("bizInfo", tempPromoDesc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Gson().toJson(extInfo);
	}

	/**
	 * Key into ConstantReader whose int value, defaulting to 0, is passed as the second argument
	 * to PriceFormatter.toInt.
	 */
	private static String removeNewOrderKey = "enableRemoveNewOrder";

	/**
	 * Evaluated once when the class loads. It is true only if the combined result equals 1, and a
	 * later change to "enable_remove_new_order" is not seen unless this field is reassigned.
	 */
	public static boolean removeNewOrderEnabled = (PriceFormatter.toInt(ErrorReporter.getOnlineConfigParams("enable_remove_new_order"),ConstantReader.getAdsInt(removeNewOrderKey, 0)) == 1);
}
