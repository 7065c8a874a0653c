/*
 * Stand-in for the maker's event servers: the ND event and user-info paths and the older
 * event/sequence-event paths. It decodes what the SDK sends (Base64 ENCODE_DATA), keeps each event
 * it is given, and answers in the format each caller reads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class EventService {

    public static final String EVENT_PATH = "/EventStatServ/reportByBody.do";
    public static final String USER_INFO_PATH = "/UserStatServ/reportV2";
    public static final String OLD_EVENT_PATH = "/EventStatServ/report.do";
    public static final String SEQUENCE_EVENT_PATH = "/EventStatSeqRTServ/report.do";

    /** Events received, each with the path it came on. */
    private static final List<Object[]> events = new ArrayList<>();

    private EventService() {
    }

    static void register() {
        // JSON body {apiVer, ENCODE_DATA, sign}; apiVer 3.5 reads a bare code, 3.8/4.0 read {code, msg}
        MakerServer.register(EVENT_PATH, request -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            keep(EVENT_PATH, decode(body.get("ENCODE_DATA").getAsString()));
            boolean plain = "3.5".equals(body.get("apiVer").getAsString());
            return new MakerServer.Reply(200, plain ? "0" : "{\"code\":\"0\",\"msg\":\"\"}");
        });
        // form ENCODE_DATA, sign; read as {code, msg}
        MakerServer.register(USER_INFO_PATH, request -> {
            keep(USER_INFO_PATH, decode(request.form().get("ENCODE_DATA")));
            return new MakerServer.Reply(200, "{\"code\":\"0000\",\"msg\":\"\"}");
        });
        // form statVer, ENCODE_DATA, sign; the reply is read as a status "0"
        for (String path : new String[]{OLD_EVENT_PATH, SEQUENCE_EVENT_PATH}) {
            MakerServer.register(path, request -> {
                keep(path, decode(request.form().get("ENCODE_DATA")));
                return new MakerServer.Reply(200, "0");
            });
        }
    }

    /** The events received on a path (the entries of each request's "data", or the request itself). */
    public static List<JsonObject> events(String path) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (events) {
            for (Object[] entry : events) {
                if (entry[0].equals(path)) {
                    result.add((JsonObject) entry[1]);
                }
            }
        }
        return result;
    }

    private static JsonObject decode(String encoded) {
        String json = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static void keep(String path, JsonObject request) {
        JsonElement data = request.get("data");
        synchronized (events) {
            if (data != null && data.isJsonArray()) {
                for (JsonElement event : (JsonArray) data) {
                    events.add(new Object[]{path, event.getAsJsonObject()});
                }
            } else {
                events.add(new Object[]{path, request});
            }
        }
    }
}
