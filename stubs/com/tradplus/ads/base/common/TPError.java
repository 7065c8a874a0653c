/*
 * Stand-in for the TradPlus SDK's network-adapter error (com.tradplus.ads.base.common.TPError).
 */
package com.tradplus.ads.base.common;

public class TPError {
    private String errorType;
    private String errorCode = "";
    private String errorMessage = "";

    public TPError(String errorType) {
        this.errorType = errorType;
        this.errorMessage = errorType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
