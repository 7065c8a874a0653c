/*
 * Keeps ad configuration files in an "apiads" folder under the app's private files directory.
 * initZipAdsApiConfig seeds AdsCfg.json there from the bundled assets, and readApiConfigFile
 * returns a named file from that folder as text. The seeding call must run before the first read,
 * or the read finds no file and returns null.
 */
package app.ads.store;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 自有 API 广告配置的本地存放：应用内置的配置（assets）首次复制到应用文件目录，之后从那里读。
 */
public class ApiConfigStore {

    private static final String DIR = "apiads";
    private static final String CFG_FILE = "AdsCfg.json";

    /**
     * Every path resolves inside filesDir/apiads, so the read method looks up the name it is given
     * only in that folder.
     */
    private static File file(Context ctx, String name) {
        return new File(new File(ctx.getFilesDir(), DIR), name);
    }

    /** 文件目录里还没有配置时从 assets 复制一份 */
    public static void initZipAdsApiConfig(Context ctx) {
        File target = file(ctx, CFG_FILE);
        // An existing copy is never overwritten, so a newer bundled asset does not replace a file
        // that was copied earlier.
        if (target.exists()) {
            return;
        }
        // FileOutputStream cannot create missing directories, so the folder is made first.
        target.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open(CFG_FILE); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Deleting the partly written file lets a later call try the copy again. Without this,
            // the exists check above would keep a truncated config for good.
            target.delete();
        }
    }

    /** 读文件目录里的配置，没有时返回 null */
    public static String readApiConfigFile(Context ctx, String name) throws IOException {
        File source = file(ctx, name);
        if (!source.exists()) {
            return null;
        }
        // The whole file is buffered in memory and decoded as UTF-8. Read errors after the
        // existence check reach the caller as IOException, not as null.
        try (InputStream in = new FileInputStream(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
