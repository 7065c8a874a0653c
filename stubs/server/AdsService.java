/*
 * Stand-in for the maker's ad servers (ad events, zone-config rota, bidding), which can't be had
 * here:
 * - POST /AdsStatServ/report.do and /AdsStatServ/reportRealTime.do (ads.EventReporter): one ad
 *   event as a JSON object (upType, adzType, adzId, platformId, ...); kept in arrival order.
 * - GET /AdsRotaServ/getConfig.do?appId&cfgVer&country (ad.config.RotaConfigClient): answers the
 *   zone config a run sets with setRotaConfig (the AdzConfig JSON), or an empty body while none is set.
 * - POST /AdsBidServ/bid.do (auction.RemoteBidAuction): {bidType, bids: [BidRequest]}; answers a
 *   JSON array of BidResult, one per bid whose platform (adzTag) has a price a run set with
 *   setPrice and that is not below the bid's floor. Its markup (adm) is of the kind the bid asks
 *   (materialType 1: an HTML banner, 3: a VAST video whose media file is GET /AdsBidServ/media.mp4),
 *   and its payload (payLoad) is the network's bid token the bid carried, or else that markup;
 *   its win, loss and billing URLs (nurl, lurl, burl) and the creative's trackers point at
 *   /AdsBidServ/win.do, loss.do, bill.do and track.do, which answer 200 and are kept with every
 *   request. A Smaato bid (platId 31) carries its creative as a bidMediaBean.
 * - GET /mbridge/creative/<unit>.png (Mintegral's creative host, cdn.mbridge.example): a plain PNG image.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdsService {

    public static final String EVENT_PATH = "/AdsStatServ/report.do";
    public static final String REAL_TIME_EVENT_PATH = "/AdsStatServ/reportRealTime.do";
    public static final String ROTA_PATH = "/AdsRotaServ/getConfig.do";
    public static final String BID_PATH = "/AdsBidServ/bid.do";
    /** Where a bid's win, loss and billing notices (nurl, lurl, burl) and its creative's trackers go. */
    public static final String WIN_PATH = "/AdsBidServ/win.do";
    public static final String LOSS_PATH = "/AdsBidServ/loss.do";
    public static final String BILL_PATH = "/AdsBidServ/bill.do";
    public static final String TRACK_PATH = "/AdsBidServ/track.do";
    public static final String MEDIA_PATH = "/AdsBidServ/media.mp4";
    private static final String NOTICE_HOST = "https://bid.example";
    /** Where Mintegral's native campaigns name their image. */
    public static final String MINTEGRAL_CREATIVE_PATH = "/mbridge/creative/";
    /** The VAST creative's media file: an MP4 file-type box and empty media data. */
    private static final byte[] MEDIA = new byte[2048];

    static {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, MEDIA, 0, ftyp.length);
    }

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
        for (String path : new String[] {WIN_PATH, LOSS_PATH, BILL_PATH, TRACK_PATH}) {
            MakerServer.register(path, request -> new MakerServer.Reply(200, ""));
        }
        MakerServer.register(MEDIA_PATH, request -> new MakerServer.Reply(200, MEDIA));
        MakerServer.register(MINTEGRAL_CREATIVE_PATH, request -> new MakerServer.Reply(200, image()));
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
            String bidId = result.get("bidId").getAsString();
            int material = bid.has("materialType") ? bid.get("materialType").getAsInt() : 0;
            result.addProperty("adm", material == 1 ? html(bidId) : material == 3 ? vast(bidId) : "<ad platform=\"" + platform + "\"/>");
            result.add("payLoad", bid.has("token") ? bid.get("token") : result.get("adm"));
            result.addProperty("nurl", NOTICE_HOST + WIN_PATH + "?bid=" + bidId + "&price=${AUCTION_PRICE}");
            result.addProperty("lurl", NOTICE_HOST + LOSS_PATH + "?bid=" + bidId + "&price=${AUCTION_PRICE}");
            result.addProperty("burl", NOTICE_HOST + BILL_PATH + "?bid=" + bidId + "&price=${AUCTION_PRICE}");
            if ("31".equals(bid.has("platId") ? bid.get("platId").getAsString() : "")) {
                result.add("bidMediaBean", mediaBean(bidId));
            }
            results.add(result);
        }
        return new MakerServer.Reply(200, results.toString());
    }

    /** A plain 8x4 PNG image. */
    private static byte[] image() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** An HTML banner creative (materialType 1) whose link is a click. */
    private static String html(String bidId) {
        return "<html><body style=\"margin:0\"><a href=\"https://ads.example/landing?bid=" + bidId
                + "\">Bid ad " + bidId + "</a></body></html>";
    }

    /** A VAST 3.0 in-line video creative (materialType 3) with its trackers and one MP4 media file. */
    private static String vast(String bidId) {
        String track = NOTICE_HOST + TRACK_PATH + "?bid=" + bidId + "&event=";
        return "<VAST version=\"3.0\"><Ad id=\"" + bidId + "\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>Bid video</AdTitle>"
                + "<Impression><![CDATA[" + track + "impression]]></Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration><TrackingEvents>"
                + "<Tracking event=\"start\"><![CDATA[" + track + "start]]></Tracking>"
                + "<Tracking event=\"complete\"><![CDATA[" + track + "complete]]></Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[https://ads.example/landing?bid=" + bidId + "]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + track + "click]]></ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\"><![CDATA["
                + NOTICE_HOST + MEDIA_PATH + "]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** Smaato's creative (platId 31): HTML markup with an impression and a click tracker. */
    private static JsonObject mediaBean(String bidId) {
        JsonObject bean = new JsonObject();
        bean.addProperty("mediaType", 1);
        bean.addProperty("mediaContent", html(bidId));
        bean.addProperty("ctaUrl", "https://ads.example/landing?bid=" + bidId);
        JsonArray impressions = new JsonArray();
        impressions.add(NOTICE_HOST + TRACK_PATH + "?bid=" + bidId + "&event=impression");
        bean.add("impressiontrackers", impressions);
        JsonArray clicks = new JsonArray();
        clicks.add(NOTICE_HOST + TRACK_PATH + "?bid=" + bidId + "&event=click");
        bean.add("clicktrackers", clicks);
        return bean;
    }
}
