/*
 * Stand-in for the Dravivan ad SDK's ad error (com.dravivan.sdk.ad.utils.error.Error).
 */
package com.dravivan.sdk.ad.utils.error;

public class Error {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error{" + code + ", " + message + "}";
    }
}
