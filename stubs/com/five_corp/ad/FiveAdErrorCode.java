// Stand-in for the Five SDK's error codes (each with its numeric value).
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_AD(5), BAD_APP_ID(6), INVALID_STATE(9), INTERNAL_ERROR(13);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
