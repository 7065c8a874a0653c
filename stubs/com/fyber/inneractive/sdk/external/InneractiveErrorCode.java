// Stand-in for the Fyber SDK's request error codes.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL, CONNECTION_ERROR, CONNECTION_TIMEOUT, SDK_NOT_INITIALIZED
}
