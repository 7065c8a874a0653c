/*
 * Captures the device log through a logcat child process into a timestamped text file in the app's
 * external files directory. It can keep only lines that match a tag and pass each kept line to a
 * callback. setFilterTag and setLogLevel belong before startRecord: the level goes into the logcat
 * command line, and the tag into a pattern fixed when reading starts. startRecord clears the log
 * buffer, launches logcat and hands its output to a background reader thread that runs until
 * stopRecord destroys the process. fileName is shared state: each recording gets a fresh name, and
 * shareLog sends the file under the current one.
 */
package com.weltaria.common.utils.logcat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class LogcatRecorder {
    /**
     * Holds the context from the first getInstance call; later calls with a different context
     * still get this one.
     */
    private Context context;

    private Process process;
    /**
     * Empty means no name yet, and getFileName then builds one from the current time.
     */
    private String fileName = "";
    private BufferedWriter writer = null;
    private String  filterTag  = "";
    /**
     * One-letter logcat priority, V by default so that every level is captured.
     */
    private String logLevel = "V";

    private static String logTag = "DBT-LogcatFile";

    private static LogcatRecorder instance;

    private LogcatRecorder(Context context) {
        this.context = context;
    }

    public static LogcatRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (LogcatRecorder.class) {
                if (instance == null) {
                    instance = new LogcatRecorder(context);
                }
            }
        }
        return instance;
    }

    public interface LineCallback {
        void onLine(String line);
    }

    public void setFilterTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            // Null and empty both mean no filtering, and the reader thread then keeps every line.
            this.filterTag = "";
        } else {
            this.filterTag = tag;
        }
    }

    public void setLogLevel(String level) {
        if (!TextUtils.isEmpty(level)) {
            // Only the first character is kept, e.g. Debug becomes D and the command gets *:D;
            // null or empty leaves the previous level.
            this.logLevel = level.substring(0, 1);
        }
    }
    //开始记录log日志
    public void startRecord(LineCallback lineCallback) {
        log("startRecord---logTag:" + this.filterTag + ",logLevel:" + this.logLevel);
        List<String> commandLine = new ArrayList<String>();
        try {
            commandLine.add("logcat");
            commandLine.add("-v");
            commandLine.add("time");
            // The time format prefixes each line with date and time, and *:<level> applies the
            // minimum priority to every tag.
            commandLine.add("*:" + this.logLevel);
            List<String> cmdClear = new ArrayList<String>();
            cmdClear.add("logcat");
            cmdClear.add("-c");
            // logcat -c clears the existing buffer before the capturing process starts; it is
            // launched without waiting for it to finish.
            Runtime.getRuntime().exec(cmdClear.toArray(new String[cmdClear.size()]));

            process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            // Reading runs on a new thread, so startRecord returns right after launching logcat.
            saveLogToCache(process.getInputStream(), lineCallback);
        } catch (IOException e) {
            log("startRecord---exception:" + e.toString());
            e.printStackTrace();
        }
    }

    //停止记录log日志
    public void stopRecord() {
        if (process != null) {
            // Destroying the process closes its output, which ends the reader thread's loop and
            // lets it close the file.
            process.destroy();
        }
    }

    private void saveLogToCache(final InputStream inputStream, final LineCallback lineCallback) {
        log("saveLogToCache");

        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
        // Clearing the name makes getFileName below build a new one, so each recording writes its
        // own file, named to the second.
        fileName = "";
        // The tag goes unescaped into a regex matched case-insensitively anywhere in a line, e.g.
        // tag Ads keeps lines containing ads, ADS or Ads; regex characters in the tag act as
        // pattern syntax.
        String regex = ".*" + filterTag + ".*";
        log("regex:" + regex);

        String fileName = getFileName();
        final File dir = context.getExternalFilesDir(null);
        final File file = new File(dir, fileName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedWriter writer = null;
                try {
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // filterTag is read again for each line, while regex was fixed when the
                        // thread was built. Clearing the tag later switches to keeping all lines,
                        // but setting a different tag does not change the pattern.
                        if (TextUtils.isEmpty(filterTag) || Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(line).find()) {
                            // The callback runs on this background thread, between the line and
                            // its CRLF ending; the flush after each line keeps the file current
                            // for shareLog while recording.
                            writer.write(line);
                            if (lineCallback != null) {
                                lineCallback.onLine(line);
                            }
                            writer.write("\r\n");
                            writer.flush();
                        }
                    }
                } catch (Exception e) {
                    // A failure ends the capture with only a log message; the finally block still
                    // closes the file.
                    log("read logcat process failed. message: " + e.getMessage());
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                            writer = null;
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                }
            }
        }).start();
    }

    //分享log日志
    public void shareLog() {
        log("shareLog");
        // Uses the name of the current or last recording; before any recording a new name is
        // generated, pointing at a file that need not exist.
        String fileName = getFileName();
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir, fileName);

        Uri uri=null;
        uri = UserAppHelper.getFileUri(context,file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, fileName);
        // Subject and text both carry the file name, while the file itself goes as the stream
        // extra.
        intent.putExtra(Intent.EXTRA_TEXT, fileName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent shareIntent = Intent.createChooser(intent, "");
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            // When no activity can take the intent, a toast is shown instead of letting the
            // exception escape.
            UserAppHelper.showToast("No Share App Found");
        }
    }

    public interface ResultCallback {
        void onResult(String result);
    }
    //ping通某个主机
    public static void pingHost(final String target, final ResultCallback pingCallback){
        DebugLog.log(logTag, "ping---target:" + target);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    // -c 1 sends a single packet and -w 1 sets a one-second deadline for ping.
                    Process ping = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", target});
                    // The output is read only after the process exits and is just logged; the
                    // result depends on the exit status alone.
                    int status = ping.waitFor();
                    InputStream in = ping.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuffer content = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                    DebugLog.log(logTag, "ping---content:" + content.toString());

                    if (status == 0) {
                        result = "success";
                    } else {
                        result = "failed";
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
                // The callback always runs, on this background thread: success for exit status 0,
                // failed for any other status, and an empty string when the command could not run
                // or was interrupted.
                pingCallback.onResult(result);
            }
        }).start();
    }

    private void generateFileName() {
        log("generateFileName");
        String path = "";
        long time = System.currentTimeMillis();
        // Month, day and time to the second, e.g. month 03, day 07 at 14:05:09 gives
        // 03-07_14:05:09_log.txt; a second recording within the same second gets the same name and
        // overwrites that file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd_HH:mm:ss");
        Date date = new Date(Long.parseLong(String.valueOf(time)));
        String name = dateFormat.format(date);
        path = name + "_log.txt";
        this.fileName = path;
    }

    private String getFileName() {
        log("getFileName");
        // The name is built lazily, so the first caller after a reset fixes it for both the
        // recording and shareLog.
        if (fileName.equals("")) {
            generateFileName();
        }
        log("getFileName---fileName:" + fileName);
        return fileName;
    }

    private void log(String msg) {
        DebugLog.log(logTag, msg);
    }

}
