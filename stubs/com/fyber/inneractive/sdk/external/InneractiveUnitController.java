// Stand-in for the Fyber SDK's unit controller base and its display error.
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {

    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    InneractiveAdSpot spot;
}
