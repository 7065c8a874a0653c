/*
 * Gathers device, SIM, locale, memory, CPU and signing facts for an Android app through static
 * methods, many of which keep their first result in a static field. Most lookups delegate to
 * DeviceInfoHelper, MiitHelper or MacAddressHelper; some retry while the cached value is empty,
 * and others keep even an empty first result. getDeviceId builds a persistent ID from
 * UserAppHelper.appSource, then SharedPreferences, then the Android ID, IMEI or a random UUID, and
 * writes it back to both stores. Emulator and root checks use Build values, a debugger check, the
 * operator name, a getprop query and su files. The summary builders join Build fields with CPU
 * ABIs, a carrier label and screen size into one KEY:value string. The country code comes from
 * preferences or from a location request, reported through a callback.
 */
package com.common.common.utils;

import diagnostics.MacAddressHelper;
import app.diagnostics.Logger2;
import app.diagnostics.ChannelInfo;

import app.bridge.DeviceInfoHelper;
import app.bridge.MiitHelper;

import app.helper.UserAppHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.common.common.Channel;
import com.common.common.ErrorReporter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesUtils {
    /**
     * Returned by getCpuAbi and reset to "" by clearCpuAbi.
     */
    private static String cpuAbi = "";

    /**
     * Holds DeviceInfoHelper.getSubscriberId(), read again whenever it is null or empty; the
     * summary builders match its leading digits against carrier codes.
     */
    private static String mccMnc;
    /**
     * Total RAM in bytes. 0 means not yet known, so getTotalMemory queries again until it stores a
     * non-zero value.
     */
    private static long totalMemCache = 0;
    private static String platformId;
    private static String imei;
    private static String serialNumber;//OAID
    private static String macAddress;
    private static String carrierName;
    private static String sessionKey = "";
    /**
     * 0 means not yet computed; once getCpuCount has run its probes it stores at least 1.
     */
    private static int cpuCount = 0;
    private static String buildTag = "";
    private static String hostInfo = "";
    private static String extraInfo = "";
    /**
     * null means the ID has not been read yet. After the first call it holds the Android ID or ""
     * and is never read again, even when empty.
     */
    private static String deviceSerial;
    /**
     * Last number read by getLocalNumber, null until its first call; an empty string counts as a
     * cached result.
     */
    private static String localNumber;

    /**
     * 获取AndroidId，取不到时返回空字符串
     */
    public static String getDeviceSerial() {
        // The check is on null, not on emptiness, so a failed first read caches "" and later calls
        // do not retry. Exceptions from DeviceInfoHelper are swallowed, and a null result becomes
        // "".
        if (deviceSerial == null) {
            String androidId = "";
            try {
                androidId = DeviceInfoHelper.getAndroidId();
            } catch (Exception e) {
            }
            deviceSerial = androidId != null ? androidId : "";
        }
        return deviceSerial;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * Returns what setBuildInfo last stored, or "" before any call.
     */
    public static String getBuildTag() {
        return buildTag;
    }

    /**
     * Runs the checks in order and returns at the first hit, reporting a numbered reason through
     * ErrorReporter: 1 for an empty Android ID, 2 for known SDK build values, 3 for a debugger, 5
     * for the operator name. Any exception in the checks makes the method return true.
     */
    public static boolean isEmulator(Context context) {
        try {
            String deviceId = "";
            try {
                deviceId = DeviceInfoHelper.getAndroidId();
            }
            catch (Exception e) {

            }
            // This is read before the first check, so a throwing lookup lands in the outer catch
            // and counts as an emulator.
            String operatorName = DeviceInfoHelper.getNetworkOperatorName();
            // If the Android ID cannot be read, deviceId stays empty, so a device without one is
            // treated as an emulator.
            if (TextUtils.isEmpty(deviceId)) {
                ErrorReporter.reportError(context, "测试到模拟器了,原因:1");
                return true;
            }
            boolean emulator = false;
            String product = Build.PRODUCT;
            // One match is enough. For example, Build.HARDWARE "goldfish" alone gives true even
            // when PRODUCT and MODEL look like a phone. The report lists seven Build fields so the
            // matching one can be seen.
            emulator = "google_sdk".equals(product)
                    || "sdk".equals(product)
                    || "generic".equals(Build.BOARD)
                    || "goldfish".equals(Build.HARDWARE)
                    || "generic".equals(Build.VERSION.CODENAME)
                    || "sdk".equals(Build.MODEL)
                    || Build.MODEL.contains("Android SDK built for x86");

            if (emulator) {
                ErrorReporter.reportError(context, String.format(Locale.ENGLISH,
                        "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s", product, Build.BOARD, Build.BRAND,
                        Build.DEVICE, Build.MODEL, Build.HARDWARE, Build.VERSION.CODENAME));
                return emulator;
            }

            // A connected debugger counts only when UserAppHelper.isDebugEnabled() is false, so
            // debugging while that flag is set is not flagged.
            boolean isDebuggerEnabled = Debug.isDebuggerConnected()
                    && !UserAppHelper.isDebugEnabled();
            if (isDebuggerEnabled) {
                ErrorReporter.reportError(context, "测试到模拟器了,原因:3");
                return isDebuggerEnabled;
            }

            // The comparison ignores case, so "Android" and "ANDROID" also match. This is the last
            // check, and its result is the method's result.
            boolean isGenymotion = "android".equalsIgnoreCase(operatorName);
            if (isGenymotion) {
                ErrorReporter.reportError(context, "测试到模拟器了,原因:5");
            }
            return isGenymotion;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Asks MiitHelper.getOaid() again while the cached value is null or empty, and keeps the first
     * non-empty one.
     */
    public static String getSerialNumber() {
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = MiitHelper.getOaid();
        }
        return serialNumber;
    }

    /**
     * 获取语言代码
     * @param context
     * @return
     */
    @Deprecated
    public static String getLanguageCode(Context context) {
        // Chinese is split by the LocaleUtils index: index 2 gives "tw" and any other index gives
        // "cn". Spanish becomes "mx" only at index 7. Every other language is returned as
        // LocaleUtils reports it.
        String language = LocaleUtils.getInstance().getLanguage(context);
        int index = LocaleUtils.getInstance().getLanguageIndex(context);
        if (language.equals(Locale.CHINESE.getLanguage())) {
            if (index == 2) {
                language = "tw";
            } else {
                language = "cn";
            }
        } else if (language.equals("es") && index == 7) {
            language = "mx";
        }
        return language;
    }

    private static int countCpuDirs(String devicePath) {
        int dirCount = 0;
        // Counting cpu directories is the last fallback used by getCpuCount.
        File cpu_root = new File(devicePath);
        File[] cpuFiles = cpu_root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // A name matches only if it is "cpu" followed by exactly one digit, so entries
                // such as cpufreq and cpuidle are not counted.
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        });
        // listFiles returns null when the path is missing or is not a directory, and then the
        // count stays 0.
        if (cpuFiles != null) {
            dirCount = cpuFiles.length;
        }
        return dirCount;
    }

    /**
     * Delegates to getDeviceId(false), so it returns the persistent device ID and may create and
     * store one on first use.
     */
    public static String getCarrierName() {
        return getDeviceId(false) ;
    }

    /**
     * Returns the SIM serial number from DeviceInfoHelper on every call, with no caching.
     */
    public static String getOsBuildName() {
        return DeviceInfoHelper.getSimSerialNumber();
    }

    public static String getImei() {
        // The value is cached once non-empty; an empty result from DeviceInfoHelper.getDeviceId()
        // is fetched again on the next call.
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfoHelper.getDeviceId();
        }
        return imei;
    }

    /**
     * 读取本机号码。useCache 为 true 时返回上次读到的号码；没有权限或读取失败时返回空字符串
     */
    public static String getLocalNumber(boolean useCache) {
        // With useCache false the number is always read again, and the fresh value replaces the
        // cache, so a later cached call sees it.
        if (useCache && localNumber != null) {
            return localNumber;
        }
        String number = "";
        try {
            // Any failure, such as a missing telephony service or permission, is logged and leaves
            // number as "".
            TelephonyManager tm = (TelephonyManager) UserAppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            number = tm.getLine1Number();
        } catch (Exception e) {
            Logger2.log("COM-DevicesUtils", "读取本机号码失败：" + e);
        }
        localNumber = number != null ? number : "";
        return localNumber;
    }

    public static String getDeviceFingerprint() {
        // Joins four Build fields with commas and no escaping. For example, MANUFACTURER "m",
        // PRODUCT "p", BRAND "b" and MODEL "x" give "m,p,b,x".
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER)
                .append(",")
                .append(Build.PRODUCT)
                .append(",")
                .append(Build.BRAND)
                .append(",")
                .append(Build.MODEL);
        return sb.toString();
    }

    public static String getChineseLocale(Context context) {
        // Index 2 maps to "zh_TW", index 1 to "zh_CN", and any other index to "".
        int lanIndex = LocaleUtils.getInstance().getLanguageIndex(context);
        if (lanIndex == 2) {
            return "zh_TW";
        } else {
            return lanIndex == 1 ? "zh_CN" : "";
        }
    }

    public static byte[] getSignature(Context context) {
        try {
            // Returns only the first signing certificate's bytes. Any exception, including one
            // from an empty signatures array, gives null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 虚拟机有个参数会做为标识，检测这个参数 值为 "1" 表示是虚拟机。
     */
    public static boolean isQemu() {


        // Runs getprop as a child process. An IOException is swallowed, and an interruption
        // restores the thread's interrupt flag; both paths end in false.
        Process process = null;
        DataOutputStream os = null;
        try {
            String kernelQemu = "ro.kernel.qemu";
            process = Runtime.getRuntime().exec("getprop " + kernelQemu);
            os = new DataOutputStream(process.getOutputStream());
            // Only a first output line of exactly "1" counts as an emulator; a real device prints
            // an empty line, which gives false.
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
            // "exit\n" is written to the child's stdin before waitFor, so the output is read only
            // after the process has ended.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            return "1".equals(in.readLine());
        } catch (IOException e) {
        } catch (InterruptedException e) {
            Logger2.d("COM-DevicesUtils", "Interrupted!" + e);
            Thread.currentThread().interrupt();
        } finally {
            // Closing stdin and destroying the process happen on every path, and their own
            // failures are ignored.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
            }
            UserAppHelper.logDebug("com.droider.checkqemu", "run finally");
        }
        return false;
    }

    /**
     * 设备当前选择的时区名称
     */
    public static String getTimeZoneName(Context context) {
        String result = "";
        try {
            TimeZone timezone = TimeZone.getDefault();
            // Uses the short, non-daylight display name of the default time zone.
            result = timezone.getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError e) {
            e.printStackTrace();
            // This fixed value is used only when the runtime throws AssertionError while building
            // the display name.
            result = "GMT+08:00";
        }
        return result;
    }

    @TargetApi(21)
    public static String getDeviceSummary() {
        String netOpreator = getMccMnc();
        String netType = "";
        // Carrier label: prefixes 46000 and 46002 share one label, 46001 and 46003 each have their
        // own, and any other or empty value leaves netType "". For example, "460011234567890"
        // starts with 46001 and gets that prefix's label.
        if (!TextUtils.isEmpty(netOpreator)) {
            if (netOpreator.startsWith("46000") || netOpreator.startsWith("46002")) {
                netType = "China Mobile";
            } else if (netOpreator.startsWith("46001")) {
                netType = "China Unicom";
            } else if (netOpreator.startsWith("46003")) {
                netType = "China Telecom";
            }
        }
        String cpuAbis = getCpuAbis();
        // Formats 23 KEY:value pairs in a fixed order, separated by commas, with no escaping. TIME
        // is Build.TIME in milliseconds. LANG comes from LocaleUtils for the application context,
        // and TABLET from isLargeScreen for the same context.
        return String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s," +
                        "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT, Build.DISPLAY, Build.HARDWARE, cpuAbis, Build.DEVICE,
                Build.FINGERPRINT, Build.BOOTLOADER, Build.HOST, Build.getRadioVersion(), Build.TAGS, Build.TIME, Build.TYPE, Build.USER, Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, netType, LocaleUtils.getInstance().getLocaleTag(UserAppHelper.getApplication()), isLargeScreen(UserAppHelper.getApplication()));
    }

    public static void fetchCountryCode(CountryCodeCallback countryCallback) {
        Logger2.log("COM-DevicesUtils", "getOnlineOsCountryCode");
        // A non-empty cached code is passed to the callback directly; otherwise requestCountryCode
        // asks for one.
        String countryCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getTopActivity(), "online_iso_country_code", "");
        if (!countryCode.equals("")) {
            countryCallback.onCountryCode(countryCode);
        } else {
            requestCountryCode(countryCallback);
        }
    }

    /**
     * Receives the country code as requestCountryCode stores it, in lowercase, or "" when none
     * could be obtained.
     */
    public interface CountryCodeCallback {
        void onCountryCode(String countryCode);
    }

    public static String md5Hex(byte[] bytes) {
        try {
            // MD5 yields 16 bytes, so the result is 32 lowercase hex digits, or "" if hashing
            // throws.
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bytes);
            byte[] result = instance.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Maps the signed byte to 0..255 and pads it to two digits. For example, byte -1
                // becomes 255, giving "ff", and byte 10 gives "0a".
                int temp = b;
                if (temp < 0) {
                    temp += 256;
                }
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @TargetApi(21)
    public static String getDeviceInfoFull() {
        String netOpreator = getMccMnc();
        String netType = "";
        // Uses the same prefix-to-label mapping as getDeviceSummary.
        if (!TextUtils.isEmpty(netOpreator)) {
            if (netOpreator.startsWith("46000") || netOpreator.startsWith("46002")) {
                netType = "China Mobile";
            } else if (netOpreator.startsWith("46001")) {
                netType = "China Unicom";
            } else if (netOpreator.startsWith("46003")) {
                netType = "China Telecom";
            }
        }
        String androidId = getDeviceSerial();
        String cpuAbis = getCpuAbis();
        // Unlike getDeviceSummary, the string starts with the Android ID, always leaves PhoneNo
        // empty, puts the getMccMnc value in the IMSI slot, formats SDK with %s and has no LANG
        // entry.
        return String.format(Locale.ENGLISH, "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s," +
                        "BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                androidId, Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT, Build.DISPLAY, Build.HARDWARE, cpuAbis,
                Build.DEVICE, Build.FINGERPRINT, Build.BOOTLOADER, Build.HOST, Build.getRadioVersion(), Build.TAGS, Build.TIME, Build.TYPE, Build.USER, Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, "", netOpreator, netType, isLargeScreen(UserAppHelper.getApplication()));
    }

    public static String getPlatformId() {
        // Retried while empty; the first non-empty hardware serial is kept.
        if (TextUtils.isEmpty(platformId)) {
            platformId = DeviceInfoHelper.getHardwareSerialNumber();
        }
        return platformId;
    }

    public static boolean isLowRamDevice(Context context) {
        long memo = getTotalMemory(context);
        // A total of at most 1 GiB (1073741824 bytes) counts as low. A total of 0, which
        // getTotalMemory returns when it cannot read memory, does not count.
        return memo > 0 && memo <= 1024 * 1024 * 1024L;
    }

    public static String getMacAddress(Context context) {
        // Unlike most getters here, the cache is filled on the first call even with "", so a
        // missing address is never looked up again.
        if (macAddress == null) {
            macAddress = "";
            // A null context falls back to the application from UserAppHelper. If that is null
            // too, the address stays "".
            if (context == null) {
                context = UserAppHelper.getApplication();
            }
            if (context != null) {
                Logger2.logMessage("test, doInitAppInMainProcess getLocalMacAddress end");
                macAddress = MacAddressHelper.getMacAddress(context);
            }
            if (macAddress == null) {
                macAddress = "";
            }
        }
        return macAddress;
    }

    public static void clearCpuAbi(Context context) {
        // Resets the value returned by getCpuAbi to "".
        cpuAbi = "";
    }

    public static String getOsVersion() {
        // Example: SDK 30 with release "11" gives "30,11".
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    /**
     * Reads the first line of a sysfs CPU range file and returns the number of CPUs it describes,
     * or 0 on any mismatch or IOException.
     */
    private static int parseCpuRange(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = reader.readLine();
            reader.close();
            // The line must be exactly "0-" followed by digits. "0-7" gives 7 + 1 = 8, while "0"
            // alone or a list such as "0-3,6-7" gives 0, so the caller tries its next source.
            if (line != null && line.matches("0-[\\d]+$")) {
                return Integer.parseInt(line.substring(2)) + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }


    public static String getExtraInfo() {
        return extraInfo;
    }

    public static String getCpuAbis() {
        String abis = "";
        try {
            // Before Lollipop the two legacy fields are joined, e.g. "armeabi-v7a,armeabi".
            // CPU_ABI is used alone when CPU_ABI2 is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                String abi2Str = Build.CPU_ABI2;
                abis = TextUtils.isEmpty(abi2Str) ? Build.CPU_ABI : Build.CPU_ABI + "," + abi2Str;
            } else {
                // A non-null 64-bit array ends the method with its entries joined by commas, even
                // when it is empty. The 32-bit array is read only when the 64-bit one is null.
                if (null != Build.SUPPORTED_64_BIT_ABIS) {
                    for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            abis = Build.SUPPORTED_64_BIT_ABIS[i];
                        } else {
                            abis = abis + "," + Build.SUPPORTED_64_BIT_ABIS[i];
                        }
                    }
                    return abis;
                }

                if (null != Build.SUPPORTED_32_BIT_ABIS) {
                    for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            abis = Build.SUPPORTED_32_BIT_ABIS[i];
                        } else {
                            abis = abis + "," + Build.SUPPORTED_32_BIT_ABIS[i];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abis;
    }

    @Deprecated
    public static Locale getDefaultLocale(Context context){
        // From API 24 the first entry of the default locale list is used; earlier releases use
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = LocaleList.getDefault();
            return locales.get(0);
        }
        return Locale.getDefault();
    }

    public static String getMccMnc() {
        if (TextUtils.isEmpty(mccMnc)) {
            mccMnc = DeviceInfoHelper.getSubscriberId();
        }
        return mccMnc;
    }

    public static int getCpuCount() {
        // Once a count is stored it is returned without touching the filesystem.
        if (cpuCount != 0) {
            return cpuCount;
        }
        // On API 10 and lower the method returns 1 without caching it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cpuNum = 0;
        try {
            // Tries three sources in order: the "possible" range, then the "present" range, then
            // counting cpuN directories. Each is tried only when the one before gave 0.
            cpuNum = parseCpuRange("/sys/devices/system/cpu/possible");
            if (cpuNum == 0) {
                cpuNum = parseCpuRange("/sys/devices/system/cpu/present");
            }
            if (cpuNum == 0) {
                cpuNum = countCpuDirs("/sys/devices/system/cpu/");
            }
        } catch (Exception e) {
            cpuNum = 0;
        }
        // A total failure still caches 1, so callers never receive 0.
        cpuCount = (cpuNum == 0) ? 1 : cpuNum;
        String log = "设备 cpu num " + cpuCount;
        Logger2.log("COM-DevicesUtils", log);
        return cpuCount;
    }

    public static String readCpuAbi() {
        // Returns the first output line of getprop, or null if it prints nothing. "unKnow" is
        // returned only when starting the process throws IOException.
        String abi = "unKnow";
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            abi = in.readLine();
            Logger2.log("COM-DevicesUtils", "cpu abi 为 " + abi);
        } catch (IOException e) {
            Logger2.log("COM-DevicesUtils", "获取 cpu abi 失败，返回 unKnow");
        }
        return abi;
    }

    /**
     * 首次启动时的地区（系统国家码），记下后不再改变
     */
    public static String getRegion(Context context) {
        // The default locale's country is stored on the first call and returned afterwards, even
        // if the locale changes. An empty country is stored as "", so it is read again next time.
        // For example, a default locale of en_US stores "US".
        String region = SharedPreferencesUtil.getInstance().getString(context, "DBT_FIRST_REGION", "");
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
            SharedPreferencesUtil.getInstance().setString(context, "DBT_FIRST_REGION", region);
        }
        return region;
    }

    public static String getSdkChannel(Context context) {
        return DeviceInfoHelper.getOsCountryCode();
    }

    /**
     * 获取当前可用内存，返回数据以字节为单位。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static long getAvailMemory(Context context) {
        // Reads a fresh snapshot in bytes on every call, with no caching.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits of screenLayout. LARGE and XLARGE give true; SMALL, NORMAL and
        // undefined give false.
        int largeSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return largeSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Deprecated
    public static String getLanguageTag(Context context) {
        Locale locale = getDefaultLocale(context);
        String locate =  locale.toString();
        String localeStr = locale.getLanguage();
        // Only the language prefix of the locale string is rewritten, with replaceFirst. For
        // example, "he_IL" becomes "iw_IL" and "id_ID" becomes "in_ID"; any other locale is
        // returned as Locale.toString().
        String language = !TextUtils.isEmpty(localeStr) ? localeStr : "";
        // 转换为旧的语言代码
        switch (language) {
            case "he":
               return locate.replaceFirst("he", "iw");
            case "yi":
                return locate.replaceFirst("yi", "ji");
            case "id":
                return locate.replaceFirst("id", "in");
            default:
                return locate;
        }
    }

    public static String generateUuid() {
        // Returns a new random UUID on every call; it is not stored.
        return UUID.randomUUID().toString();
    }

    public static String getHostInfo() {
        return hostInfo;
    }

    /**
     * The only writer of sessionKey; getSessionKey returns "" until this is called.
     */
    public static void setSessionKey(String sessionKey) {
        DevicesUtils.sessionKey = sessionKey;
    }

    private static void requestCountryCode(final CountryCodeCallback callback) {
        Logger2.log("COM-DevicesUtils", "getOnlineOsCountryCodeResponse");
        // On failure the callback receives "". On success the lowercased code is also stored, so
        // fetchCountryCode can answer from preferences next time.
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onFail(final String errorStr) {
                Logger2.log("COM-DevicesUtils", "下载报错了,报错信息：" + errorStr);
                callback.onCountryCode("");
            }

            @Override
            public void onSuccess(final String content) {
                Logger2.log("COM-DevicesUtils", "获取位置信息成功：" + content);
                String countryCode = "";
                JSONObject obj = null;
                try {
                    // A missing isoCode key or malformed content throws JSONException and leaves
                    // countryCode "", so nothing is stored and the next fetch asks again. For
                    // example, {"isoCode":"US"} gives "us".
                    obj = new JSONObject(content);
                    countryCode = obj.getString("isoCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(countryCode)){
                    countryCode = countryCode.toLowerCase();
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.getTopActivity(), "online_iso_country_code", countryCode);
                }
                callback.onCountryCode(countryCode);
            }
        });
    }

    /**
     * 是否获取过 root 权限
     */
    public static boolean isRooted() {
        // For the Channel.OPPO channel the file check is skipped and false is returned.
        String fromChannel = ChannelInfo.getInstance().getChannel();
        if(Channel.OPPO.equals(fromChannel)){
            return false;
        }

        // Root is assumed when a file named su exists in any of these five directories; the first
        // hit returns true.
        String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isRamAtMost3Gb(Context context) {
        // 3 × 1024³ = 3221225472 bytes, which is beyond int range, so the long literal makes the
        // last multiplication long. An unknown total of 0 also returns true.
        return getTotalMemory(context) <= 3 * 1024 * 1024 * 1024L;
    }

    public static String getCarrierName2() {
        // A non-empty name from an earlier call is returned at once. Failures leave carrierName as
        // it was, which is null before any lookup succeeds.
        if (!TextUtils.isEmpty(carrierName)) {
            return carrierName;
        }

        // The table is rebuilt on every call that misses the cache. Its keys are five-digit SIM
        // operator codes.
        final Map<String, String> operatorName = new HashMap<String, String>() {{
            put("46000", "中国移动");
            put("46002", "中国移动");
            put("46007", "中国移动");
            put("46008", "中国移动");
            put("46001", "中国联通");
            put("46006", "中国联通");
            put("46009", "中国联通");
            put("46003", "中国电信");
            put("46005", "中国电信");
            put("46011", "中国电信");
            put("46004", "中国卫通");
            put("46020", "中国铁通");
        }};

        try {
            String mcc = DeviceInfoHelper.getSimOperator();
            // The whole operator string must match a key. "46001" gives its listed name, while an
            // unlisted code falls through to the SIM's own operator name.
            if (!TextUtils.isEmpty(mcc) && operatorName.containsKey(mcc)) {
                carrierName = operatorName.get(mcc);
                return carrierName;
            }
            final String providerName = DeviceInfoHelper.getSimOperatorName();
            if (!TextUtils.isEmpty(providerName)) {
                carrierName = providerName;
                return carrierName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierName;
    }

    /**
     * 获取设备唯一ID
     */
    public static String getDeviceId(boolean isForce) {
        // Looks in this order: the in-memory UserAppHelper.appSource, then the "DBT_DEVICEID"
        // preference, then a newly built ID. The first non-empty value wins.
        String deviceId = UserAppHelper.appSource;
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "DBT_DEVICEID", "");
        if (!TextUtils.isEmpty(deviceId)) {
            UserAppHelper.appSource = deviceId;
            return deviceId;
        }
        String androidId = getDeviceSerial();
        try {
            if (TextUtils.isEmpty(androidId)) {
                // With isForce set and no Android ID, an AppRuntimeException is thrown here.
                if (isForce) {
                    throw new AppRuntimeException("错误：不支持的设备");
                }
            }

            // A usable Android ID becomes a name-based UUID, so the same ID always yields the same
            // string. The one listed constant is treated like a missing ID.
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            } else {
                // Without READ_PHONE_STATE the ID is random; it stays stable across calls only
                // because it is saved below.
                if (ContextCompat.checkSelfPermission(UserAppHelper.getApplication(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    deviceId = UUID.randomUUID().toString();

                } else {
                    String imei = getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        // For example, IMEI "000000000000000" starts with "000" and is hashed into
                        // a UUID, while any other non-empty IMEI is used as it is.
                        if ("0".equals(imei) || imei.startsWith("000")) {
                            //肯定是非法的
                            deviceId = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                        } else {
                            deviceId = imei;
                        }
                    } else {
                        deviceId = UUID.randomUUID().toString();
                    }
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

        // Without isForce an empty result becomes a random UUID. With isForce it stays "" and the
        // failure is recorded.
        if (TextUtils.isEmpty(deviceId)) {
            if (isForce) {
                UserAppHelper.recordAction(UserAppHelper.getApplication(), "错误：不支持的设备");
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        }

        // The ID is written to memory and preferences so that later calls return it at the first
        // or second step. An empty value is also written, but both lookups skip empty strings, so
        // the next call derives an ID again.
        UserAppHelper.appSource = deviceId;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "DBT_DEVICEID", deviceId);
        return deviceId;
    }

    public static void setBuildInfo(final String buildTag, final String hostInfo, final String extraInfo) {
        // Stores the three values that getBuildTag, getHostInfo and getExtraInfo return, without
        // checking them.
        DevicesUtils.buildTag = buildTag;
        DevicesUtils.hostInfo = hostInfo;
        DevicesUtils.extraInfo = extraInfo;
    }

    public static String getCpuAbi() {
        return cpuAbi;
    }

    public static boolean isRamAtMostGb(Context context, int n) {
        // The long literal widens n before multiplying; for example, n = 2 gives 2147483648 bytes.
        // A total of 0 from getTotalMemory also yields true.
        return getTotalMemory(context) <= n * 1073741824L;
    }

    public static long getTotalMemory(Context context) {
        // A stored non-zero total is returned without asking ActivityManager again.
        if (0 != totalMemCache) {
            return totalMemCache;
        }
        // From API 16, MemoryInfo.totalMem gives the total in bytes, and it is cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(mi);

            totalMemCache = mi.totalMem;
            return totalMemCache;
        }
        // Older releases reach this point: the log shows 0, and 0 is returned without being
        // cached.
        String log = "设备 total memory " + totalMemCache;
        Logger2.log("COM-DevicesUtils", log);
        return 0;
    }


    /**
     * @return 始终返回空字符串
     */
    @Deprecated
    public static String getPlaceholder(){
        return "";
    }
}
