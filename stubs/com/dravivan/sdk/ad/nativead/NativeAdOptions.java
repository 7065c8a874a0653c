/*
 * Stand-in for the Dravivan ad SDK's native-ad options (com.dravivan.sdk.ad.nativead
 * .NativeAdOptions): only the element names the init manager lists.
 */
package com.dravivan.sdk.ad.nativead;

public class NativeAdOptions {

    public enum AdElement {
        TITLE, CALL_TO_ACTION, DESCRIBE
    }
}
