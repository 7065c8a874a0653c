/*
 * When debug logging is on, starts one background thread that runs logcat filtered to this process
 * id. The thread appends every line to log_record.txt in the app's external files directory. The
 * recording flag is set on the first successful start and never cleared, so later calls do nothing
 * for the rest of the process.
 */
package app.bridge2;

import android.content.Context;

import com.common.route.log.LogRecordProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import app.diagnostics.Logger2;

/**
 * 日志记录服务：调试日志打开时，把本进程的 logcat 输出写入应用外部文件目录下的 log_record.txt；
 * 调试日志关闭时不记录。
 */
public class LogRecordProviderImpl implements LogRecordProvider {

    private static final String TAG = "COM-LogRecordProvider";
    private boolean recording;

    @Override
    public synchronized void startRecord(Context context) {
        // When debug logging is off at call time, nothing is set, so a later call made after it is
        // switched on can still start recording.
        if (recording || !Logger2.isDebugEnabled()) {
            return;
        }
        recording = true;
        final File file = new File(context.getExternalFilesDir(null), "log_record.txt");
        new Thread(() -> {
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + android.os.Process.myPid()});
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                     FileWriter writer = new FileWriter(file, true)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        writer.write(line);
                        writer.write("\r\n");
                        // Flushing after each line keeps the file current even if the process is
                        // killed mid-run.
                        writer.flush();
                    }
                }
            } catch (Exception e) {
                // The flag stays set after a failure, so recording is not retried.
                Logger2.log(TAG, "日志记录失败：" + e);
            }
        }, "log_record").start();
    }
}
