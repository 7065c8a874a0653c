/*
 * Read-only holder of the bidding server's answer for one platform. Only getters are declared, so
 * nothing in this class assigns a field, and any value the answer leaves out reads as null, or 0
 * for price.
 */
package bidding;

import com.facebook.biddingkit.bidbean.BidMediaBean;

/**
 * 竞价服务器给一个平台的结果：出价与广告素材。
 */
public class BidResult {
    private String platformId;
    private double price;
    private String bidId;
    private String adm;
    private String payLoad;
    /**
     * The nurl, lurl and burl values match the URL parameters that BaseAdapter.notifyDisplayWinner
     * and notifyAdDisplay request.
     */
    private String nurl;
    private String lurl;
    private String burl;
    private BidMediaBean bidMediaBean;

    public String getPlatformId() {
        return platformId;
    }

    public double getPrice() {
        return price;
    }

    public String getBidId() {
        return bidId;
    }

    public String getAdm() {
        return adm;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }

    public BidMediaBean getBidMediaBean() {
        return bidMediaBean;
    }
}
