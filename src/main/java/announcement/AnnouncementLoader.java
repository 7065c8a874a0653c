/*
 * Fetches the current announcement and downloads its image. The request goes through Volley, and
 * Gson parses the reply into AnnouncementGetInfoResponse. The image is copied with
 * HttpURLConnection on a new thread into the activity's cache directory. Both paths report through
 * ResultCallback on the main thread. Error codes: "-1" for a failed request, "-2" for a failed
 * image download, "-3" for an unparsable or empty reply.
 */
package announcement;

import android.app.Activity;
import android.content.Context;

import com.android.volley.BizStringRequest;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.common.common.UserApp;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import app.diagnostics.Logger2;

/**
 * 公告加载：向公告服务请求当前公告（应答 data.announcementInfoDTO），下载公告图片。
 */
public class AnnouncementLoader {

    private static final String TAG = "COM-AnnouncementProvider";

    /**
     * 公告服务地址（dbtId、渠道、语言为参数）；应答在主线程回调
     */
    public static void requestAnnouncement(Context context, ResultCallback<AnnouncementGetInfoResponse> callback) {
        // The app key, channel and device language identify which announcement is wanted.
        String url = "https://announcement.example:8455/AnnouncementServ/getAnnouncement.do"
                + "?dbtId=" + UserApp.curApp().getUmengAppKey() + "&chnl=" + UserApp.curApp().getAppChannel()
                + "&lang=" + Locale.getDefault().getLanguage();
        Logger2.log(TAG, "requestAnnouncement:" + url);
        BizStringRequest request = new BizStringRequest(Request.Method.GET, url, response -> {
            AnnouncementGetInfoResponse info;
            try {
                info = new Gson().fromJson(response, AnnouncementGetInfoResponse.class);
            } catch (Exception e) {
                // Malformed JSON is reported as "-3" with the exception text, not as a network
                // error.
                callback.onFailed("-3", String.valueOf(e));
                return;
            }
            // Gson returns null for an empty body, so that case is reported separately as "-3".
            if (info == null) {
                callback.onFailed("-3", "empty response");
                return;
            }
            callback.onSuccess(info);
        }, error -> callback.onFailed("-1", String.valueOf(error)));
        // The application context is used for the queue, so the request holds no reference to an
        // activity.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * 把图片下载到缓存目录（文件名为公告 id），成功时在主线程回调本地路径
     */
    public static void loadImage(final Activity activity, final String url, final String id, final ResultCallback<String> callback) {
        new Thread(() -> {
            // The file name depends only on the id, so a second download of the same announcement
            // overwrites the first file.
            File file = new File(activity.getCacheDir(), "announcement_" + id);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(VolleySingleton.redirect(url)).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the 8 KB copy loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The connection is disconnected whether the copy succeeds or throws, and the
                    // streams are closed first by try-with-resources.
                    connection.disconnect();
                }
                // The path is delivered only after the file is completely written and closed.
                activity.runOnUiThread(() -> callback.onSuccess(file.getAbsolutePath()));
            } catch (Exception e) {
                // Any failure, including a bad URL or an HTTP error status, is reported as "-2".
                activity.runOnUiThread(() -> callback.onFailed("-2", String.valueOf(e)));
            }
        }, "announcement_image").start();
    }
}
