/*
 * Maps lowercase ad network names to string ids in a static table filled once when the class
 * loads. Several aliases share an id: fyber, inneractive and dt exchange all map to 19, and vungle
 * and liftoff both map to 7.
 */
package app.adnetwork;

import java.util.HashMap;

public class AdNetworkIds {
    /**
     * Public and mutable. Every key is lowercase, so a lookup with any other casing, or an
     * unlisted name, gets null from get.
     */
    public static HashMap<String, String> AD_NETWORK_IDS = new HashMap<>();

    static {
        AD_NETWORK_IDS.put("admob", "4");
        AD_NETWORK_IDS.put("ad manager", "4");
        AD_NETWORK_IDS.put("amazon", "59");
        AD_NETWORK_IDS.put("applovin", "8");
        AD_NETWORK_IDS.put("bidmachine", "69");
        AD_NETWORK_IDS.put("bigo", "524");
        AD_NETWORK_IDS.put("chartboost", "29");
        AD_NETWORK_IDS.put("fyber", "19");
        AD_NETWORK_IDS.put("inneractive", "19");
        AD_NETWORK_IDS.put("dt exchange", "19");
        AD_NETWORK_IDS.put("inmobi", "80");
        AD_NETWORK_IDS.put("ironsource", "18");
        AD_NETWORK_IDS.put("vungle", "7");
        AD_NETWORK_IDS.put("liftoff", "7");
        AD_NETWORK_IDS.put("line", "522");
        AD_NETWORK_IDS.put("facebook", "17");
        AD_NETWORK_IDS.put("meta", "17");
        AD_NETWORK_IDS.put("mbridge", "15");
        AD_NETWORK_IDS.put("mintegral", "15");
        AD_NETWORK_IDS.put("moloco", "549");
        AD_NETWORK_IDS.put("mytarget", "33");
        AD_NETWORK_IDS.put("pangle", "81");
        AD_NETWORK_IDS.put("pubmatic", "513");
        AD_NETWORK_IDS.put("reklamup", "70");
        AD_NETWORK_IDS.put("tradplus", "58");
        AD_NETWORK_IDS.put("unity", "6");
        AD_NETWORK_IDS.put("verve", "50");
        AD_NETWORK_IDS.put("hybid", "50");
        AD_NETWORK_IDS.put("yandex", "63");
        AD_NETWORK_IDS.put("zmaticoo", "542");
    }
}
