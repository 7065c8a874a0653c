/*
 * Stand-in for the maker's ad servers (ad events, zone-config rota, bidding), which can't be had
 * here:
 * - POST /AdsStatServ/report.do and /AdsStatServ/reportRealTime.do (ads.EventReporter): one ad
 *   event as a JSON object (upType, adzType, adzId, platformId, ...); kept in arrival order.
 * - GET /AdsRotaServ/getConfig.do?appId&cfgVer&country (ad.config.RotaConfigClient): answers the
 *   zone config a run sets with setRotaConfig (the AdzConfig JSON), or an empty body while none is set.
 * - POST /AdsBidServ/bid.do (auction.RemoteBidAuction): {bidType, bids: [BidRequest]}; answers a
 *   JSON array of BidResult, one per bid whose platform (adzTag) has a price a run set with
 *   setPrice and that is not below the bid's floor.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdsService {

    public static final String EVENT_PATH = "/AdsStatServ/report.do";
    public static final String REAL_TIME_EVENT_PATH = "/AdsStatServ/reportRealTime.do";
    public static final String ROTA_PATH = "/AdsRotaServ/getConfig.do";
    public static final String BID_PATH = "/AdsBidServ/bid.do";

    private static final List<JsonObject> events = new ArrayList<>();
    private static final Map<String, Double> prices = new HashMap<>();
    private static String rotaConfig;

    private AdsService() {
    }

    static void register() {
        MakerServer.register(EVENT_PATH, AdsService::event);
        MakerServer.register(REAL_TIME_EVENT_PATH, AdsService::event);
        MakerServer.register(ROTA_PATH, request -> new MakerServer.Reply(200, rota()));
        MakerServer.register(BID_PATH, AdsService::bid);
    }

    private static MakerServer.Reply event(MakerServer.Request request) {
        JsonObject event = JsonParser.parseString(request.body).getAsJsonObject();
        synchronized (events) {
            events.add(event);
        }
        return new MakerServer.Reply(200, "{\"code\":0}");
    }

    /** The ad events received so far, oldest first. */
    public static List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Sets the zone config (AdzConfig JSON) the rota server hands out. */
    public static synchronized void setRotaConfig(String config) {
        rotaConfig = config;
    }

    private static synchronized String rota() {
        return rotaConfig == null ? "" : rotaConfig;
    }

    /** Sets the price the bid server answers for a platform id. */
    public static synchronized void setPrice(int platId, double price) {
        prices.put(String.valueOf(platId), price);
    }

    private static synchronized MakerServer.Reply bid(MakerServer.Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonArray results = new JsonArray();
        for (JsonElement item : body.getAsJsonArray("bids")) {
            JsonObject bid = item.getAsJsonObject();
            String platform = bid.has("adzTag") ? bid.get("adzTag").getAsString() : bid.get("platId").getAsString();
            Double price = prices.get(platform);
            double floor = bid.has("bidFloor") ? bid.get("bidFloor").getAsDouble() : 0;
            if (price == null || price < floor) {
                continue;
            }
            JsonObject result = new JsonObject();
            result.addProperty("platformId", platform);
            result.addProperty("price", price);
            result.addProperty("bidId", body.get("bidType").getAsString() + "-" + platform + "-" + results.size());
            result.addProperty("adm", "<ad platform=\"" + platform + "\"/>");
            results.add(result);
        }
        return new MakerServer.Reply(200, results.toString());
    }
}
