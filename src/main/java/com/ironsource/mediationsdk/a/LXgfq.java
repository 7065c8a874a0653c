package com.ironsource.mediationsdk.a;

import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.a.a;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class LXgfq {

    // Constant Keys
    private final String SJ = "eventId";
    private final String yvdG = "timestamp";
    private final String xnJy = "InterstitialEvents";
    private final String bZaB = "events";
    private final String dvpfJ = "events";

    // Variables
    String Ske;
    int fB;
    JSONObject LXgfq;

    public abstract String c();

    public abstract String a(ArrayList<a> events, JSONObject commonParams);

    protected abstract String b();

    /**
     * Returns the set event name, or b() when none is set
     * @return Event name string
     */
    final String LXgfq() {
        return TextUtils.isEmpty(Ske) ? b() : Ske;
    }

    /**
     * Build common event JSON payload
     * @param events List of events converted to JSON array
     * @return Formatted JSON string with common parameters and events, or "" on failure
     */
    final String LXgfq(JSONArray events) {
        String payload = "";
        try {
            // With no common params the payload stays "".
            if (LXgfq != null) {
                // Common params are copied by reparsing their string, so adding timestamp and
                // events never changes LXgfq itself.
                JSONObject requestObject = new JSONObject(LXgfq.toString());
                requestObject.put(yvdG, IronSourceUtils.getTimeStamp());
                final String eventsJsonKey;
                // fB of 2 puts events under "InterstitialEvents"; any other value uses "events".
                switch (fB) {
                    case 2: {
                        eventsJsonKey = xnJy;
                        break;
                    }
                    default: {
                        eventsJsonKey = bZaB;
                        break;
                    }
                }
                requestObject.put(eventsJsonKey, events);
                payload = requestObject.toString();
            }
        } catch (Exception e) {
            // ignored, an empty payload is returned
        }
        return payload;
    }

    /**
     * Build event JSON from the event's data with eventId and timestamp
     * @param event Ad unit event to convert
     * @return JSONObject with event data, eventId, and timestamp, or null on a JSON error
     */
    static JSONObject LXgfq(a event) {
        JSONObject eventJson = null;
        try {
            // When non-empty, event.c() must be a JSON object string; its keys are kept, and
            // eventId and timestamp overwrite same-named keys. Invalid JSON gives null.
            if (!TextUtils.isEmpty(event.c())) {
                eventJson = new JSONObject(event.c());
            } else {
                eventJson = new JSONObject();
            }
            eventJson.put("eventId", event.a());
            eventJson.put("timestamp", event.b());
        } catch (JSONException e) {
            e.printStackTrace();
            eventJson = null;
        }
        return eventJson;
    }

}
