/*
 * Holds the ad type code 4 and an ordered list of ad lifecycle event names.
 */
package app.adnetwork;

public class AdEventConstants {
    public static int AD_TYPE_CODE = 4;
    public static String[] EVENT_NAMES={"dbt_ad_request","dbt_ad_success","dbt_ad_show","dbt_ad_click","dbt_ad_showTimeOut","dbt_ad_videoComplete","dbt_ad_requestError","dbt_ad_showError"};
}
