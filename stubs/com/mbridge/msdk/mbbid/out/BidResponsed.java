// Stand-in for the Mintegral SDK's header-bid answer: the bid token the ad loads from and the price
// (as text); the win or loss notice is kept with BidManager's notices.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Only recorded in BidManager's notices here; the real SDK sends the notice to its server.
     */
    public void sendWinNotice(Context context) {
        BidManager.notice("win " + bidToken);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        BidManager.notice("loss " + bidToken + " " + code.getCurrentCode());
    }

    @Override
    public String toString() {
        return "BidResponsed{token=" + bidToken + ", price=" + price + "}";
    }
}
