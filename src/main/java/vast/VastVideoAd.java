/*
 * Each object goes through parse, download and play, in that order. loadAd parses the XML once
 * into the URL fields and tracker lists, then fetches the chosen media into the cache directory.
 * show reads those lists to fire trackers from the player's callbacks. All state lives in instance
 * fields, so one object serves one ad. show works only once, and destroy tears down the view and
 * the downloaded video.
 */
package vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import ads.revenue.LogUtil;

/**
 * 竞价返回的 VAST 视频广告：解析 VAST（InLine）素材，把其中的视频文件下载到本地，
 * 展示时在当前 Activity 上全屏播放；播放开始算展示（发送 Impression 与 start 跟踪），
 * 播放完成发送 complete 跟踪并给奖励，之后出现关闭按钮；点击视频打开 ClickThrough 并发送点击跟踪。
 */
public class VastVideoAd {

    /**
     * Bounds the loads that canRetry allows: loadTimes is 1 and 2 after the first two loadAd
     * calls, both within this limit, and 3 after the third, so three loads in total.
     */
    private static final int MAX_RETRY = 2;

    private final Context context;
    private final String xml;
    private final int adzType;
    private final int platId;
    private VastAdListener adListener;

    /**
     * Set only by a parse that found a media URL; once true, loadAd skips parsing, so the tracker
     * lists are filled only once.
     */
    private boolean parsed;
    private String mediaUrl;
    private String clickThrough;
    private final List<String> impressions = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();
    private final List<String> startTrackers = new ArrayList<>();
    private final List<String> completeTrackers = new ArrayList<>();
    private final List<String> closeTrackers = new ArrayList<>();

    /**
     * Counts every loadAd call, including ones that failed at parsing.
     */
    private int loadTimes;
    private File mediaFile;
    /**
     * Set when show starts; isReady then stays false, so one object plays only once.
     */
    private boolean shown;
    /**
     * Guards the impression and start trackers against a second onPrepared.
     */
    private boolean displayed;
    private FrameLayout playerLayout;
    private VideoView videoView;

    public VastVideoAd(Context context, String xml, int adzType, int platId) {
        this.context = context;
        this.xml = xml;
        this.adzType = adzType;
        this.platId = platId;
    }

    public void setAdListener(VastAdListener listener) {
        this.adListener = listener;
    }

    /** 解析素材并下载视频文件；完成后在主线程回调 */
    public void loadAd(final VastLoadListener listener) {
        // Counted before any check, so a failed parse also uses up a try.
        loadTimes++;
        if (!parsed && !parse()) {
            listener.onAdFail();
            return;
        }
        // The cache name ties the video to platform, zone type and media URL hash, so reloading
        // the same ad writes over the same path.
        final File file = new File(context.getCacheDir(), "vast_" + platId + "_" + adzType + "_" + Math.abs(mediaUrl.hashCode()) + ".mp4");
        Request<File> request = new Request<File>(Request.Method.GET, mediaUrl, error -> {
            log("media download failed " + error);
            listener.onAdFail();
        }) {
            @Override
            protected Response<File> parseNetworkResponse(NetworkResponse response) {
                // Writes the whole response body at once; a write failure becomes a VolleyError,
                // which reaches the error listener above and reports onAdFail.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.data);
                } catch (IOException e) {
                    return Response.error(new com.android.volley.VolleyError(e));
                }
                // A null cache entry means nothing from this response is stored in Volley's cache.
                return Response.success(file, null);
            }

            @Override
            protected void deliverResponse(File response) {
                // Setting mediaFile here is what makes isReady true.
                mediaFile = response;
                log("media ready " + response.length() + " bytes");
                listener.onAdLoad();
            }
        };
        // Keeps the video out of Volley's cache; the copy in the cache directory is the one that
        // plays.
        request.setShouldCache(false);
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /** 素材可用且重试次数未用完时可以再加载一次 */
    public boolean canRetry() {
        // Needs a successful parse, so a load that failed at parsing is never retried; after the
        // third loadAd, loadTimes is 3 and this turns false.
        return parsed && loadTimes <= MAX_RETRY;
    }

    public boolean isReady() {
        // False before a download finishes, after destroy deletes the video, and once show has
        // run.
        return mediaFile != null && mediaFile.exists() && !shown;
    }

    /** 在当前 Activity 上全屏播放 */
    public void show() {
        // The player is added with addContentView, so the context must be an Activity that is not
        // finishing; any failed check reports onShowError and plays nothing.
        if (!isReady() || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (adListener != null) {
                adListener.onShowError();
            }
            return;
        }
        // Set before playback, so a second show call fails at isReady even if this one later
        // errors.
        shown = true;
        Activity activity = (Activity) context;
        playerLayout = new FrameLayout(activity);
        playerLayout.setBackgroundColor(Color.BLACK);
        // A clickable full-screen layer takes the touches that would otherwise reach the views
        // below it.
        playerLayout.setClickable(true);

        videoView = new VideoView(activity);
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        playerLayout.addView(videoView, videoParams);

        final TextView closeView = new TextView(activity);
        closeView.setText("Close");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.DKGRAY);
        closeView.setPadding(24, 12, 24, 12);
        // Stays hidden until playback completes or fails, so the user cannot close the ad before
        // then.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(v -> close());
        playerLayout.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        videoView.setOnPreparedListener(mp -> {
            log("onPrepared");
            // If onPrepared runs more than once, impressions, start and onDisplay go out only the
            // first time.
            if (displayed) {
                return;
            }
            displayed = true;
            track(impressions);
            track(startTrackers);
            if (adListener != null) {
                adListener.onDisplay();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            log("onCompletion");
            // Complete trackers, onComplete and onReward fire together each time playback reaches
            // its end.
            track(completeTrackers);
            closeView.setVisibility(View.VISIBLE);
            if (adListener != null) {
                adListener.onComplete();
                adListener.onReward();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            log("play error " + what + "/" + extra);
            // An error still reveals the close button so the user can leave; returning true tells
            // VideoView the error was handled, so it shows no error dialog of its own.
            closeView.setVisibility(View.VISIBLE);
            if (adListener != null) {
                adListener.onShowError();
            }
            return true;
        });
        videoView.setOnTouchListener((v, event) -> {
            // Every finger release counts as a click, so repeated taps send the click trackers
            // again; returning true consumes the touch.
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                click();
            }
            return true;
        });
        activity.addContentView(playerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Playback uses the local copy, not the network URL.
        videoView.setVideoPath(mediaFile.getAbsolutePath());
        videoView.start();
    }

    public void destroy() {
        // Removes any player still on screen, then deletes the cached video; isReady is false
        // afterwards.
        removePlayer();
        if (mediaFile != null) {
            mediaFile.delete();
            mediaFile = null;
        }
    }

    private void click() {
        track(clickTrackers);
        if (adListener != null) {
            adListener.onClick();
        }
        // Click trackers and onClick fire even when there is no ClickThrough to open; a failure to
        // start the browser is only logged.
        if (!TextUtils.isEmpty(clickThrough)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                log("open click through " + e);
            }
        }
    }

    private void close() {
        // Close trackers fire first, then the player is removed and the listener hears onClose.
        track(closeTrackers);
        removePlayer();
        if (adListener != null) {
            adListener.onClose();
        }
    }

    private void removePlayer() {
        if (videoView != null) {
            // Playback stops before the layout is detached; both fields are cleared, so a second
            // call does nothing.
            videoView.stopPlayback();
            videoView = null;
        }
        if (playerLayout != null && playerLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerLayout.getParent()).removeView(playerLayout);
        }
        playerLayout = null;
    }

    /** 读 InLine 广告的线性素材：视频文件（优先 mp4）、展示、点击与播放进度跟踪地址 */
    private boolean parse() {
        // Empty XML fails without touching any field.
        if (TextUtils.isEmpty(xml)) {
            return false;
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
            NodeList files = doc.getElementsByTagName("MediaFile");
            for (int i = 0; i < files.getLength(); i++) {
                Element file = (Element) files.item(i);
                String url = file.getTextContent().trim();
                // The first MediaFile is kept as a fallback and each video/mp4 one replaces it, so
                // the last mp4 wins: with webm A, mp4 B and mp4 C, mediaUrl ends as C.
                if (mediaUrl == null || "video/mp4".equalsIgnoreCase(file.getAttribute("type"))) {
                    mediaUrl = url;
                }
            }
            addTexts(doc, "Impression", impressions);
            addTexts(doc, "ClickTracking", clickTrackers);
            List<String> through = new ArrayList<>();
            addTexts(doc, "ClickThrough", through);
            // Only the first non-blank ClickThrough is used.
            clickThrough = through.isEmpty() ? null : through.get(0);
            NodeList trackings = doc.getElementsByTagName("Tracking");
            for (int i = 0; i < trackings.getLength(); i++) {
                Element tracking = (Element) trackings.item(i);
                String event = tracking.getAttribute("event");
                String url = tracking.getTextContent().trim();
                // Only start, complete, close and closeLinear are kept; any other event value is
                // ignored.
                if ("start".equals(event)) {
                    startTrackers.add(url);
                } else if ("complete".equals(event)) {
                    completeTrackers.add(url);
                } else if ("close".equals(event) || "closeLinear".equals(event)) {
                    closeTrackers.add(url);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a malformed document, fails the whole parse.
            log("vast parse " + e);
            return false;
        }
        // A document that parses but has no MediaFile text still counts as a failure.
        parsed = !TextUtils.isEmpty(mediaUrl);
        log("vast media " + mediaUrl);
        return parsed;
    }

    private static void addTexts(Document doc, String tag, List<String> into) {
        NodeList nodes = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            String text = nodes.item(i).getTextContent().trim();
            // Blank entries are skipped, so an empty Impression tag sends no request.
            if (!text.isEmpty()) {
                into.add(text);
            }
        }
    }

    private void track(List<String> urls) {
        for (String url : urls) {
            // Each tracker is a GET whose response is ignored; failures are only logged.
            StringRequest request = new StringRequest(url, response -> { }, error -> log("track " + url + " " + error));
            request.setShouldCache(false);
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(platId + " ------Vast video " + msg);
    }
}
