package announcement;

import android.app.Activity;
import android.content.Context;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.diagnostics.Logger2;

/**
 * 公告加载：请求公告与下载公告图片。
 * 公告服务端的接口不在本构建中（代码里没有它的地址），请求直接回调失败，留给公告部分补上。
 */
public class AnnouncementLoader {

    private static final String TAG = "COM-AnnouncementProvider";

    public static void requestAnnouncement(Context context, ResultCallback<AnnouncementGetInfoResponse> callback) {
        Logger2.log(TAG, "requestAnnouncement: 公告服务未接入");
        callback.onFailed("-1", "announcement server not available");
    }

    /**
     * 把图片下载到缓存目录（文件名为公告 id），成功时在主线程回调本地路径
     */
    public static void loadImage(final Activity activity, final String url, final String id, final ResultCallback<String> callback) {
        new Thread(() -> {
            File file = new File(activity.getCacheDir(), "announcement_" + id);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                activity.runOnUiThread(() -> callback.onSuccess(file.getAbsolutePath()));
            } catch (Exception e) {
                activity.runOnUiThread(() -> callback.onFailed("-2", String.valueOf(e)));
            }
        }, "announcement_image").start();
    }
}
