/*
 * Stand-in for the maker's share server (share.example:8452): answers GET /ShareServ/getShare.do
 * (query dbtId, chnl, oriChnl, lang, shareVer) with the share texts it has been given, as
 * com/weltaria/share/ShareConfigImp reads them: a flat JSON object {code "0", shareUrl, gameDesc,
 * friendRoomUrl, friendRoomDesc}; code "1" while it has none.
 */
package server;

import com.google.gson.JsonObject;

public final class ShareService {

    public static final String PATH = "/ShareServ/getShare.do";

    private static JsonObject texts;

    private ShareService() {
    }

    static void register() {
        MakerServer.register(PATH, request -> new MakerServer.Reply(200, reply().toString()));
    }

    /** Sets the share texts the server hands out. */
    public static synchronized void set(String shareUrl, String gameDesc, String friendRoomUrl, String friendRoomDesc) {
        texts = new JsonObject();
        texts.addProperty("code", "0");
        texts.addProperty("shareUrl", shareUrl);
        texts.addProperty("gameDesc", gameDesc);
        texts.addProperty("friendRoomUrl", friendRoomUrl);
        texts.addProperty("friendRoomDesc", friendRoomDesc);
    }

    private static synchronized JsonObject reply() {
        if (texts == null) {
            JsonObject none = new JsonObject();
            none.addProperty("code", "1");
            return none;
        }
        return texts;
    }
}
