/*
 * Stand-in for the maker's announcement server (announcement.example:8455): answers GET
 * /AnnouncementServ/getAnnouncement.do (query dbtId, chnl, lang) with the announcement a run sets,
 * as announcement/AnnouncementLoader reads it: {code 0, data {announcementInfoDTO {id,
 * announcementType, announcementFrequencyType, title, content, announcementImgDTO
 * {verticalScreenPicture, horizontalScreenPicture}}}}; code 1 and no data while it has none.
 * Image files a run adds are served at their own paths.
 */
package server;

import com.google.gson.JsonObject;

public final class AnnouncementService {

    public static final String PATH = "/AnnouncementServ/getAnnouncement.do";

    private static JsonObject announcement;

    private AnnouncementService() {
    }

    static void register() {
        MakerServer.register(PATH, request -> new MakerServer.Reply(200, reply().toString()));
    }

    /** Sets the announcement the server hands out (type 1 text, 2 image; frequency 1 always, 2 once, 3 daily). */
    public static synchronized void set(int id, int type, int frequency, String title, String content, String verticalPicture, String horizontalPicture) {
        JsonObject images = new JsonObject();
        images.addProperty("verticalScreenPicture", verticalPicture);
        images.addProperty("horizontalScreenPicture", horizontalPicture);
        announcement = new JsonObject();
        announcement.addProperty("id", id);
        announcement.addProperty("announcementType", type);
        announcement.addProperty("announcementFrequencyType", frequency);
        announcement.addProperty("title", title);
        announcement.addProperty("content", content);
        announcement.add("announcementImgDTO", images);
    }

    /** Serves an image file at a path, e.g. the one an image announcement names. */
    public static void putImage(String path, byte[] image) {
        MakerServer.register(path, request -> new MakerServer.Reply(200, image));
    }

    private static synchronized JsonObject reply() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", announcement == null ? 1 : 0);
        if (announcement != null) {
            JsonObject data = new JsonObject();
            data.add("announcementInfoDTO", announcement);
            reply.add("data", data);
        }
        return reply;
    }
}
