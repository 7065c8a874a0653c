// Stand-in for Facebook Bidding Kit's bid media bean (com.facebook.biddingkit.bidbean): the
// creative of a bid as the bid server sends it (read from the bid reply's "bidMediaBean" object).
package com.facebook.biddingkit.bidbean;

import java.util.ArrayList;
import java.util.List;

public class BidMediaBean {
    /** 1: HTML markup in mediaContent; 2: an image at imgUrl. */
    private int mediaType;
    private String mediaContent;
    private String imgUrl;
    private String ctaUrl;
    private List<String> impressiontrackers = new ArrayList<>();
    private List<String> clicktrackers = new ArrayList<>();

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }
}
