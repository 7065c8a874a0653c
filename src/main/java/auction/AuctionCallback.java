package auction;

import java.util.List;

import bidding.BidResult;

/**
 * 竞价结果回调（主线程）；失败或超时时列表为空。
 */
public interface AuctionCallback {

    void onAuctionBack(List<BidResult> results);
}
