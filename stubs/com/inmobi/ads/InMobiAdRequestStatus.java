// Stand-in for the InMobi SDK's request status.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    /**
     * The SDK's StatusCode has more values, such as NETWORK_UNREACHABLE.
     */
    public enum StatusCode { NO_FILL, REQUEST_INVALID, INTERNAL_ERROR }

    private final StatusCode code;
    private final String message;

    public InMobiAdRequestStatus(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
