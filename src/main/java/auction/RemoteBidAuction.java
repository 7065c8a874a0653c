package auction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.utils.AdsBidType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.revenue.LogUtil;
import app.helper.UserAppHelper;
import bidding.BidRequest;
import bidding.BidResult;

/**
 * 服务端竞价：把各平台的出价请求发给竞价服务器，按 bidTimeOut（秒）等结果。
 * S2S 与 BKS 两种竞价走同一接口，请求里带上竞价类型。
 */
public class RemoteBidAuction {

    static final String BID_URL = "https://bid.example/AdsBidServ/bid.do";

    private final Map<Integer, BidRequest> mBidders;
    private final AdsBidType mType;
    private final double mTimeOut;

    public RemoteBidAuction(Map<Integer, BidRequest> bidders, AdsBidType type, double timeOutSecond) {
        mBidders = bidders;
        mType = type;
        mTimeOut = timeOutSecond;
    }

    public void startRemoteAction(AuctionCallback callback) {
        request(mType, callback);
    }

    public void startBKSRemoteAction(AuctionCallback callback) {
        request(AdsBidType.BKS, callback);
    }

    private void request(AdsBidType type, final AuctionCallback callback) {
        final Gson gson = new Gson();
        JsonObject body = new JsonObject();
        body.addProperty("bidType", type.name());
        body.add("bids", gson.toJsonTree(new ArrayList<>(mBidders.values())));
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        StringRequest request = new StringRequest(Request.Method.POST, BID_URL, response -> {
            List<BidResult> results = null;
            try {
                results = gson.fromJson(response, new TypeToken<List<BidResult>>() { }.getType());
            } catch (Exception e) {
                LogUtil.LogE("bid reply " + e);
            }
            callback.onAuctionBack(results == null ? new ArrayList<>() : results);
        }, error -> callback.onAuctionBack(new ArrayList<>())) {
            @Override
            public byte[] getBody() {
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy((int) (mTimeOut * 1000), 0, 1f));
        request.setShouldCache(false);
        VolleySingleton.getInstance(UserAppHelper.getApplication()).addToRequestQueue(request);
    }
}
