/*
 * Supplies the ad strategy JSON, choosing between a copy in the app's files directory and a
 * strategy bundled in assets. readAssest picks an asset by device memory, then by country code,
 * then two generic fallbacks. It copies that asset to the files directory when needed, and caches
 * the decrypted text in mAssetsData for the life of the singleton. getConfigContant returns the
 * asset data on first launch; otherwise it returns the local file only if its appId equals the
 * package id and it mentions "country". modifyNetConfig installs fetched content through a temp
 * file and keeps the previous file as a backup; text without an "appId" key is decrypted before
 * use.
 */
package ad.config;

import app.diagnostics.DisplayUtils;

import app.diagnostics.CryptoUtil;

import app.helper.UserAppHelper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.common.ErrorReporter;
import com.google.gson.Gson;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import ads.AdsFacade;
import ads.revenue.AdSwitchConfig;
import ads.revenue.DeviceInfo;

/**
 * 策略更新
 */
public class AdConfigManager {
    /**
     * 远程拉取策略
     */
    public final static String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";
    /**
     * 本地安装策略
     */
    public final static String ADZ_CONFIG_FILE = "AdzConfig.json";
    /**
     * 远程更新策略备份
     */
    public final static String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";

    /**
     * Asset fallbacks: OTHER is tried after the country asset, CN is the last resort, and
     * LOW_MEMORY is tried first on small-memory devices.
     */
    public final static String ADZ_CONFIG_FILE_CN = "AdzConfig_CN.json";
    public final static String ADZ_CONFIG_FILE_OTHER = "AdzConfig_OTHER.json";
    public final static String ADZ_CONFIG_FILE_LOW_MEMORY = "AdzConfig_OTHER_MEMORY.json";
    private final static String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";

    /**
     * 首次启动时是否已经从assets读取过策略
     */
    private boolean firstLuncherAssest = false;

    /**
     * Created lazily by getInstance under a class lock, so every static helper here shares one
     * cache and one first-launch flag.
     */
    private static AdConfigManager instance = null;
    /**
     * Key handed to CryptoUtil.decrypt by getDecryptConfig.
     */
    private static String API_KEY = "<API_KEY>";
    public final static String JSON_NAME = ".json";
    /**
     * Country asset names are built as ADZ_CONFIG + upper-case code + JSON_NAME, so "de" gives
     * AdzConfig_DE.json.
     */
    public final static String ADZ_CONFIG = "AdzConfig_";

    /**
     * 配置文件数据缓存（已解密）
     */
    private String mAssetsData;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从assets拷贝策略文件到本地
     *
     * @param context
     * @return
     */
    private boolean copyAssets(Context context, String filename, File file) {
        // Copies the asset's raw bytes (still encrypted, if they were) in 1 KB chunks; on
        // IOException it returns false and the target may be left partly written.
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assetManager.open(filename);
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            is.close();
            os.flush();//清空输出数据流
            os.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取 appId 这个appId 和app里的diff appId 不一样
     *
     * @param context
     * @return
     */
    public static String getAdzConfigAppId(Context context) {
        // An appId already held by AdsFacade wins; otherwise the asset strategy is parsed, which
        // can also trigger the asset copy in readAssest. The result is "" for empty asset data,
        // and whatever getAppid returns otherwise, including null.
        if (!TextUtils.isEmpty(AdsFacade.getInstance().appId)) {
            return AdsFacade.getInstance().appId;
        }
        String content = getInstance().readAssest(context);
        if (!TextUtils.isEmpty(content)) {
            return getInstance().getAppid(content);
        }
        return "";
    }

    /**
     * json to adzConfig 可能会出错，所以加异常抓取，返回null.
     *
     * @param content
     * @return
     */
    private String getAppid(String content) {
        // Null comes back for empty input, a Gson parse failure or a blank appId, so callers
        // cannot tell these cases apart.
        if (content == null || content.length() == 0) {
            return null;
        }
        AdzConfig adzConfig = null;
        try {
            Gson gson = new Gson();
            adzConfig = gson.fromJson(content, AdzConfig.class);
        } catch (Exception e) {
            return null;
        }
        if (adzConfig != null && !TextUtils.isEmpty(adzConfig.getAppId())) {
            return adzConfig.getAppId();
        }
        return null;
    }

    /**
     * Lines are joined without separators, and a missing asset yields "" because the IOException
     * is swallowed; readAssest relies on "" to mean "try the next asset".
     */
    private String getCountryAsset(Context context, String file) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(file));
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            isr.close();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignore...
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    // Ignore...
                }
            }
        }
        return sb.toString();
    }

    /**
     * 这里没有考虑 点击内存清理 清除了assest文件夹下的 adzConfig 如果安装第二次打开应用
     * firstLuncherAssest 强制拷贝
     *
     * @param context
     * @return
     */
    private String readAssest(Context context) {
        String content = "";
        String assetName = "";
        // Once cached, the same data is returned even if memory or country would now pick another
        // asset.
        if(!TextUtils.isEmpty(mAssetsData)) {
            return mAssetsData;
        }
        // Devices reporting 2048 or less try the low-memory asset first; if that asset is empty
        // the country lookup still runs.
        if (DeviceInfo.getDevMemory() <= 2048) {
            content = getCountryAsset(context, ADZ_CONFIG_FILE_LOW_MEMORY);
            assetName = ADZ_CONFIG_FILE_LOW_MEMORY;
        }
        String countryStr = UserAppHelper.getScreenInfo(context);
        // With the no-CN switch on, a CN device gets AdzConfig_US.json instead of
        // AdzConfig_CN.json.
        if (AdSwitchConfig.getInstance().getAdNoCN(context) && !TextUtils.isEmpty(countryStr) && countryStr.equalsIgnoreCase("CN")) {
            //如果开关是打开，并且是CN地区，我们用US 策略
            countryStr = "US";
        }
        // Example: with no content yet and country "fr", AdzConfig_FR.json is read; if it is
        // empty, AdzConfig_OTHER.json is tried, then AdzConfig_CN.json.
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(countryStr)) {
            assetName = ADZ_CONFIG + countryStr.toUpperCase() + JSON_NAME;
            content = getCountryAsset(context, assetName);
        }
        if (TextUtils.isEmpty(content)) {
            assetName = ADZ_CONFIG_FILE_OTHER;
            content = getCountryAsset(context, assetName);
        }
        if (TextUtils.isEmpty(content)) {
            assetName = ADZ_CONFIG_FILE_CN;
            content = getCountryAsset(context, assetName);
        }
        // assetName is whichever asset was tried last, so if all are empty, the CN asset name is
        // copied.
        File file = new File(context.getFilesDir(), AdConfigManager.ADZ_CONFIG_FILE);
        int launcherCount = ErrorReporter.getUserLauncherCount();
        // 如果不存在 从asset 文件夹拷贝一份，或者第一次打开应用
        if (!file.exists() || (launcherCount <= 0 && !firstLuncherAssest)) {
            copyAssets(context, assetName, file);
        }
        // Only the chosen asset text is decrypted and cached; the copied file keeps its original
        // bytes.
        mAssetsData = getDecryptConfig(content);
        return mAssetsData;
    }

    private boolean hasCountry(String result) {
        if (result == null) {
            return false;
        }
        // A plain substring test, so "country" anywhere in the text passes.
        return result.contains("country");
    }

    /**
     * 获得策略信息
     *
     * @param context
     * @return
     */
    public String getConfigContant(Context context) {
        String content = null;
        int launcherCount = ErrorReporter.getUserLauncherCount();
        // The flag is set before reading, so the asset path is taken once per process while the
        // launch count is 0 or less.
        if (launcherCount <= 0 && !firstLuncherAssest) {
            firstLuncherAssest = true;
            return readAssest(context);
        }
        File file = new File(context.getFilesDir(), AdConfigManager.ADZ_CONFIG_FILE);
        // A missing or unreadable file gives null, which passes through decryption and getAppid
        // unchanged, fails hasCountry and so falls back to the asset.
        String result = readConfigContant((file));
        result = getDecryptConfig(result);
        // 使用本地如果包名不匹配代表换包，使用assest文件夹中的数据
        final String packageName = DisplayUtils.getAppId();
        //过滤策略中是否指定了appId;
        String appId = getAppid(result);

        // Both checks must pass; content left over from another package id, or lacking "country",
        // is replaced by the asset data.
        if (TextUtils.equals(packageName, appId) && hasCountry(result)) {
            content = result;
        } else {
            content = readAssest(context);
        }
        return content;
    }

    /**
     * 写入数据到本地
     *
     * @param context
     * @param content  : 新的数据
     * @return
     */
    public boolean modifyNetConfig(Context context, String content) {

        // Order matters: the temp write must succeed before the current file is renamed to the
        // backup name and the temp file takes its place. A failed write leaves the current file
        // untouched and returns false; the cached asset data is not refreshed.
        File file = new File(context.getFilesDir(), AdConfigManager.ADZ_CONFIG_FILE);
        File tempFile = new File(context.getFilesDir(), AdConfigManager.ADZ_CONFIG_FILE_TEMP);

        if (writeConfigContant(context, tempFile, content)) {
            file.renameTo(new File(context.getFilesDir(), ADZ_CONFIG_FILE_BK));
            tempFile.renameTo(file);
            return true;
        }
        return false;
    }

    /**
     * Each line is trimmed and stripped of CR/LF before joining, so the trailing newline added by
     * writeConfigContant disappears; any exception gives null.
     */
    private String readConfigContant(File file) {
        String result = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line = null;
            StringBuffer sb = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                result = line.replaceAll("\r|\n", "");
                sb.append(result);
            }
            reader.close();
            result = sb.toString();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 存储本地策略信息
     *
     * @param context
     * @param file
     * @param content
     */
    public boolean writeConfigContant(Context context, File file, String content) {
        // Null content counts as success without touching the file, so modifyNetConfig goes on to
        // its renames.
        if (content == null) {
            return true;
        }

        try {
            // FileWriter replaces the whole file using the platform default charset, while
            // readConfigContant reads it back as UTF-8.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.newLine();
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    public String getDecryptConfig(final String encryResult) {
        String result = encryResult;
        // Text containing the quoted key "appId" is taken as plain JSON; anything else is
        // decrypted with API_KEY, and if decryption throws, the input is returned unchanged.
        if (!TextUtils.isEmpty(result) && !result.contains("\"appId\"")) {
            try {
                result = CryptoUtil.decrypt(result, API_KEY, null);
            } catch (Exception e) {
            }
        }
        return result;
    }

}
