// Stand-in for the Bigo Ads SDK's bid on a loaded ad: its price and the win/loss notices it is sent.
package sg.bigo.ads.api;

public class AdBid {
    private final double price;
    private Boolean won;

    AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Win and loss notices only set a field here, while the Bigo SDK reports them to its ad
     * server.
     */
    public void notifyWin(Double secondPrice, String secondBidder) {
        won = true;
    }

    public void notifyLoss(Double firstPrice, String firstBidder, int lossReason) {
        won = false;
    }
}
