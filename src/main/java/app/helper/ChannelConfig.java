package app.helper;

import com.common.common.AppType;

/**
 * @desc 渠道配置信息
 **/
public class ChannelConfig {

    /**
     * app 类型，默认为 C_GAME_APP
     */
    public static AppType appType = AppType.C_GAME_APP;

    /**
     * 调试信息开关
     */
    public static boolean debugEnabled = false;


    /**
     * 应用商店包名
     */
    public static final String[] appStorePackages = {
            "app.aligame.cn",
            "cn.goapk.market",
            "com.baidu.appsearch",
            "com.aspire.mm",
            "com.egame",
            "com.infinit.wostore.ui",
            "com.gionee.aora.market",
            "com.android.vending",
            "com.hiapk.marketpho",
            "com.huawei.appmarket",
            "com.qiyi.video",
            "com.lenovo.leos.appstore",
            "com.letv.app.appstore",
            "com.market2345",
            "com.qihoo.appstore",
            "com.m4399.gamecenter",
            "com.meizu.store",
            "com.mumayi.market.ui",
            "cn.ninegame.gamemanager.yz",
            "com.oppo.market",
            "com.sec.android.app.samsungapps",
            "com.sogou.androidtool",
            "com.tencent.android.qqdownloader",
            "com.bbk.appstore",
            "com.wandoujia.phoenix2",
            "com.xiaomi.market",
            "com.yingyonghui.market",
            "com.joinme.maindaemon",
            "com.amazon.venezia",
            "com.xmcy.hykb",
            "com.taptap",
            "com.hihonor.appmarket",
    };

    /**
     * 应用商店名称
     */
    public static final String[] appStoreNames = {
            "ali",
            "anzhi",
            "baidu",
            "yidong",
            "tianyi",
            "liantong",
            "jinli",
            "google",
            "anzhuo",
            "huawei",
            "iqiyi",
            "lianxiang",
            "letv",
            "2345",
            "360",
            "4399",
            "meizu",
            "mumayi",
            "jiuyou",
            "oppo",
            "samsung",
            "sougou",
            "tencent",
            "vivo",
            "wandoujia",
            "xiaomi",
            "yingyonghui",
            "zte",
            "amazon",
            "hykb",
            "tap",
            "honor",
    };

    /**
     * 广告渠道
     */
    public static final String[] adChannels = {
            "oppo", "vivo", "xiaomi", "360", "ali", "9you", "uc", "wandoujia",
            "youku", "meizu", "4399", "amazon", "bilibili", "honor", "tencent", "gdt", "tencent_pay"
    };

    /**
     * 华为渠道
     */
    public static final String[] huaweiChannels = {
            "huawei", "huaweicar", "huaweicarbm", "huaweicy", "hwt", "hwdt", "hwpps", "huawei_foreign"
    };

}
