/*
 * Decides whether the privacy and user-agreement pages may be shown, opens them in one of two
 * feedback activities, and tracks whether the user has agreed. The page openers choose between two
 * pages: an always-online feedback page, or a web page given an online-config URL plus a bundled
 * asset fallback. getTermsUrl and getPrivacyUrl pick that fallback from the device language.
 * Agreement lives in two separate static states. agreedCache is filled from shared preferences, or
 * forced true for AppLocation 1, and is read by isPrivacyAgreed and checkPrivacyAllowed. notAgreed
 * is set only through setAgreed and is read by isCollectAllowed.
 */
package com.weltaria.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.common.common.ErrorReporter;
import app.helper.ConstantReader;
import com.weltaria.common.R;
import app.helper.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import com.weltaria.common.utils.AppStateUtil;
import com.weltaria.common.utils.AssetUtils;
import com.weltaria.common.utils.ChannelUtils;
import app.diagnostics.Logger2;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import app.diagnostics.PriceFormatter;
import com.wedobest.feedback.FeedBackAct;
import com.wedobest.feedback.v2.FeedBackActNew;

import java.util.Locale;

public class PrivacyHelper {
    private final static  String TAG = "DBT-PrivacyHelper";

	/**
	 * Starts true, so isCollectAllowed reports false until setAgreed(true) is called; nothing in
	 * this class links it to agreedCache.
	 */
	private static boolean notAgreed = true;
	/**
	 * Once true it is never set back to false here, because loadAgreedFlag only runs while it is
	 * still false, so isPrivacyAgreed stays true for the rest of the process.
	 */
	private static boolean agreedCache = false;
	/**
	 * Opened lazily by loadAgreedFlag and reused on later reads.
	 */
	private static SharedPreferences prefs = null;

	public static boolean shouldShowPolicy(Context context) {
		String osLanguageISO = DevicesUtils.getLanguageCode(context);
		final boolean isForeignApp = (ConstantReader.getAdsInt("AppLocation", 0) == 1);
		Logger2.log(TAG,"osLanguageISO:"+osLanguageISO+",isForeign:"+isForeignApp);

		int mainlandHck = LocaleUtils.getInstance().checkMainland(context);
		// Only a checkMainland result of exactly 1 counts as mainland; any other value keeps a
		// domestic build from showing the policy.
		boolean isChinaIp = ( mainlandHck == 1 );

		boolean policyExistAll = false;
		if (isForeignApp) {   //海外包需要本地有xieyi.html 和 privacy.html
            policyExistAll = AssetUtils.exists(context, "xieyi.html") && AssetUtils.exists(context, "privacy.html");
            //如果本地没有xieyi.html 和 privacy.html 尝试是否有 xieyi_ISO.html 和 privacy_ISO.html
            if (!policyExistAll) {
                // The fallback names use the lower-cased language code, e.g. DE gives
                // privacy_de.html and xieyi_de.html, and both must exist, one alone is not enough.
                osLanguageISO = osLanguageISO.toLowerCase(Locale.ENGLISH);
                String privacy_name = "privacy_" + osLanguageISO + ".html";
                String xieyi_name = "xieyi_" + osLanguageISO + ".html";
                policyExistAll = AssetUtils.exists(context, privacy_name) && AssetUtils.exists(context, xieyi_name);
            }
        } else {
		    // Domestic builds need a mainland result and a language code containing cn, and then
		    // only the generic files count, never language-suffixed ones.
		    if (isChinaIp && osLanguageISO.contains("cn")) {
                policyExistAll = AssetUtils.exists(context, "xieyi.html") && AssetUtils.exists(context, "privacy.html");
            }
        }

		// The online ShowPolicy value goes through PriceFormatter.toInt with 1 as second argument;
		// only a result of exactly 1 allows the policy, and the asset check above must also pass.
		boolean shouldShowPolicy = (PriceFormatter.toInt(ErrorReporter.getOnlineConfigParams("ShowPolicy"),1) == 1);

		return shouldShowPolicy && policyExistAll;
	}

	@JavascriptInterface
	public static void gotoTermsServiceStatic(Activity activity) {
		// Online-page channels get the always-online feedback page, with OnlineConfigManager
		// initialised first when it is not already enabled.
		if(ChannelUtils.useOnlinePolicyPage()){
			if(!OnlineConfigManager.getInstance().isEnabled()) {
				OnlineConfigManager.init(activity);
			}
			String userAgreementTitle = activity.getResources().getString(R.string.xieyi_title);
			openPolicyFeedback(activity, userAgreementTitle, false);
		}else {
			// The online TermsServiceUrl is passed as it comes, even when empty; the asset URL
			// from getTermsUrl goes along as the offline choice and may be empty too.
			String termsServiceUrl = ErrorReporter.getOnlineConfigParams("TermsServiceUrl");
			String termsDefaultUrl = getTermsUrl(activity,DevicesUtils.getLanguageCode(activity));
			String userAgreementTitle = activity.getResources().getString(R.string.xieyi_title);
			openPolicyWeb(activity, userAgreementTitle, termsServiceUrl, termsDefaultUrl);
		}
	}

	@JavascriptInterface
	public static void gotoPrivacyPolicyStatic(Activity activity) {
		if(ChannelUtils.useOnlinePolicyPage()){
			if(!OnlineConfigManager.getInstance().isEnabled()) {
				OnlineConfigManager.init(activity);
			}
			String privacyTitle = activity.getResources().getString(R.string.privacy_title);
			openPolicyFeedback(activity, privacyTitle, true);
		}else {
			// Same split as gotoTermsServiceStatic, using PrivacyPolicyUrl and the privacy asset
			// instead.
			String privacyUrl = ErrorReporter.getOnlineConfigParams("PrivacyPolicyUrl");
			String privacyDefaultUrl = getPrivacyUrl(activity,DevicesUtils.getLanguageCode(activity));
			String privacyTitle = activity.getResources().getString(R.string.privacy_title);
			openPolicyWeb(activity, privacyTitle, privacyUrl, privacyDefaultUrl);
		}
	}

	/**
	 * 打开web页
	 * @param title Activity页头标题
	 * @param onlineUrl 在线地址
	 * @param defaultUrl 离线地址
	 */
	public static void openPolicyWeb(Activity activity, String title, String onlineUrl, String defaultUrl){
		// A null or finishing activity makes this a silent no-op, so callers get no sign that
		// nothing opened.
		if(activity == null || activity.isFinishing()){
			return;
		}
		Intent intent;
		// Both openers choose the activity class by the same useNewFeedback check, so they always
		// land on the same feedback version.
		if(AppStateUtil.useNewFeedback()){
			intent = new Intent(activity, FeedBackActNew.class);
		} else {
			intent = new Intent(activity, FeedBackAct.class);
		}
		// These extra keys are the contract with the feedback activities; renaming one here alone
		// changes what they receive.
		intent.putExtra("onlineUrl",onlineUrl);
		intent.putExtra("offlineUrl",defaultUrl);
		intent.putExtra("title",title);
		activity.startActivity(intent);
	}

	/**
	 *  打开反馈页面
	 * @param title Activity页头标题
	 * @param isPrivacy 是否是隐私协议
	 */
	public static void openPolicyFeedback(Activity activity, String title, boolean isPrivacy) {
		if(activity == null || activity.isFinishing()){
			return;
		}
		Intent intent;
		if(AppStateUtil.useNewFeedback()){
			intent = new Intent(activity, FeedBackActNew.class);
		} else {
			intent = new Intent(activity, FeedBackAct.class);
		}
		// URLs stay empty because alwaysOnlineMode is set; isPrivacyPage carries which of the two
		// documents was requested.
		intent.putExtra("onlineUrl","");
		intent.putExtra("offlineUrl","");
		intent.putExtra("title",title);
		intent.putExtra("alwaysOnlineMode",true);
		intent.putExtra("isPrivacyPage",isPrivacy);
		activity.startActivity(intent);
	}

	/**
	 * 获取服务协议静态服务地址
	 */
	private static String getTermsUrl(Context context, String osLanguageISO) {
		// Domestic builds return the bundled xieyi.html only for a language code equal to cn in
		// any case. Foreign builds try xieyi_<lang>.html, then xieyi.html; e.g. foreign with FR
		// and only xieyi.html bundled yields the xieyi.html asset URL.
		final boolean isForeignApp = (ConstantReader.getAdsInt("AppLocation",0) == 1);
		if (!isForeignApp) {
			if ("cn".equalsIgnoreCase(osLanguageISO) && AssetUtils.exists(context,"xieyi.html")) {
				return "file:///android_asset/xieyi.html";
			}
		} else {
			osLanguageISO = osLanguageISO.toLowerCase(Locale.ENGLISH);
			String xieyi_name = "xieyi_" + osLanguageISO + ".html";
			if (AssetUtils.exists(context, xieyi_name)) {
				return "file:///android_asset/" + xieyi_name;
			} else if (AssetUtils.exists(context, "xieyi.html")) {
				return "file:///android_asset/xieyi.html";
			}
		}
		// An empty string, not null, signals that no bundled page fits.
		return "";
	}

	/**
	 * 获取隐私协议静态服务地址
	 */
	private static String getPrivacyUrl(Context context, String osLanguageISO) {
		// Mirrors getTermsUrl with privacy.html and privacy_<lang>.html.
		final boolean isForeignApp = (ConstantReader.getAdsInt("AppLocation",0) == 1);
		if (!isForeignApp) {
			if ("cn".equalsIgnoreCase(osLanguageISO) && AssetUtils.exists(context,"privacy.html")) {
				return "file:///android_asset/privacy.html";
			}
		} else {
			osLanguageISO = osLanguageISO.toLowerCase(Locale.ENGLISH);
			String privacy_name = "privacy_" + osLanguageISO + ".html";
			if (AssetUtils.exists(context,privacy_name)) {
				return "file:///android_asset/" + privacy_name;
			} else if (AssetUtils.exists(context, "privacy.html")) {
				return "file:///android_asset/privacy.html";
			}
		}
		return "";
	}

	/**
	 * 检查隐私是否已同意，未同意时打印错误日志和调用堆栈
	 */
	public static boolean checkPrivacyAllowed(){
		// Returns exactly what isPrivacyAgreed returns; the only extra effect is the error log
		// with caller frames when it is false.
		boolean canCollect = isPrivacyAgreed();
		if (!canCollect) {
			Logger2.error(TAG, "注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下"+buildCallerInfo());
		}
		return canCollect;
	}

	/**
	 * 判断隐私协议是否已同意
	 * 规则：
	 * 国内渠道：读取已同意标记
	 * 海外渠道：默认已同意
	 */
	public static boolean isPrivacyAgreed(){
		if(agreedCache){
			// 如果缓存已同意，直接返回
			return true;
		}

		boolean canCollect;
		// AppLocation 1 also sets the cache, so later calls leave through the early return without
		// checking the build type again.
		if (ConstantReader.getAdsInt("AppLocation", 0) == 1) {
			canCollect = true;  // 海外渠道，假设是同意的
			markAgreed();
			UserAppHelper.logDebug("allowCollectUserInfo", "App_location == 1");
		} else {
			// While not agreed, each call re-reads the stored flag, so a true written to
			// preferences elsewhere is picked up on the next call and then cached.
			canCollect = loadAgreedFlag();  // 国内渠道，取决于是否同意
		}
		return canCollect;
	}

	/**
	 * 标记为已同意
	 */
	public static void markAgreed(){
		// Only the in-memory cache changes and nothing is written to preferences, so after a
		// restart a domestic build goes back to the stored flag.
		agreedCache = true;
	}

	/**
	 * 从xml加载标记
	 */
	private static boolean loadAgreedFlag(){
		if (prefs == null) {
			// Mode 0 is private mode; this class only reads the DBTPrivacy file and its
			// alreadyAgreeFlag key, so the code that stores agreement must use the same names.
			prefs = UserAppHelper.getApplication().getSharedPreferences("DBTPrivacy", 0);
		}
		agreedCache = prefs.getBoolean("alreadyAgreeFlag",false);
		return agreedCache;
	}

	/**
	 * 调试日志：打印堆栈，找到调用者
	 */
	private static String buildCallerInfo(){
		StringBuffer stack = new StringBuffer();
		// Frames are picked by fixed depth 4 and 5 from the top of the stack, so an extra method
		// between checkPrivacyAllowed and this call, or a call from elsewhere, shifts which frames
		// get printed.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		StackTraceElement caller1 = Thread.currentThread().getStackTrace()[5];
		stack.append("\n").append(caller.getClassName()).append(".").append(caller.getMethodName()).append("()").append(" line ").append(caller.getLineNumber()).append(": ")
				.append("\n").append(caller1.getClassName()).append(".").append(caller1.getMethodName()).append("()").append(" line ").append(caller1.getLineNumber()).append(": ");
		return stack.toString();
	}

	/**
	 * 收集个人信息是否允许，根据SDK渠道
	 */
    public static boolean isCollectAllowed(){
		// A forbidden channel wins over any agreement; otherwise the result is the value last
		// passed to setAgreed, or false if it was never called.
		if(ChannelUtils.isCollectForbidden()){
			return false;
		}
		return !notAgreed;
	}

    public static void setAgreed(boolean agreed){
        notAgreed = !agreed;
	}
}
