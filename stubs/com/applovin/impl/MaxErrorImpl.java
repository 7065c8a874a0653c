// Stand-in for AppLovin MAX: its error object (code and message).
package com.applovin.impl;

import com.applovin.mediation.MaxError;

public class MaxErrorImpl implements MaxError {

    /** MAX's "no fill" code. */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxErrorImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
