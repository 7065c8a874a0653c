/*
 * Stand-in for the maker's gift server (gift.example:8456): GET /GiftServ/getGivenGift.do (query
 * dbtId, userId) answers the gifts a run sets, as app/bridge2/GivenGiftProviderImpl reads them:
 * {code 0, gifts [{name: value, ...}]}; POST /GiftServ/upSendGivenGiftResult.do (form dbtId, userId,
 * result) keeps the game's sending result and answers {code 0}.
 */
package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GivenGiftService {

    public static final String QUERY_PATH = "/GiftServ/getGivenGift.do";
    public static final String RESULT_PATH = "/GiftServ/upSendGivenGiftResult.do";

    private static List<Map<String, String>> gifts = new ArrayList<>();
    private static final List<String> results = new ArrayList<>();

    private GivenGiftService() {
    }

    static void register() {
        MakerServer.register(QUERY_PATH, request -> {
            Map<String, Object> reply = new HashMap<>();
            reply.put("code", "0");
            synchronized (GivenGiftService.class) {
                reply.put("gifts", gifts);
                return new MakerServer.Reply(200, new Gson().toJson(reply));
            }
        });
        MakerServer.register(RESULT_PATH, request -> {
            synchronized (GivenGiftService.class) {
                results.add(request.form().get("result"));
            }
            return new MakerServer.Reply(200, "{\"code\":\"0\"}");
        });
    }

    /** Sets the gifts the server hands out. */
    public static synchronized void set(List<Map<String, String>> given) {
        gifts = new ArrayList<>(given);
    }

    /** The sending results reported so far, oldest first. */
    public static synchronized List<String> results() {
        return new ArrayList<>(results);
    }
}
