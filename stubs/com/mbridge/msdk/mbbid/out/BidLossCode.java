// Stand-in for the Mintegral SDK's loss reasons sent with a loss notice.
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    private final int code;

    private BidLossCode(int code) {
        this.code = code;
    }

    /**
     * The only loss reason here, unlike the real class.
     */
    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(102);
    }

    public int getCurrentCode() {
        return code;
    }
}
