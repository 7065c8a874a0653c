/*
 * Answers device-identifier queries by reading Android system services and settings. Almost every
 * getter passes a lambda to read, which turns a null result or any thrown exception into an empty
 * string and logs the failure under the getter's name. A missing permission, for example, raises a
 * SecurityException that read handles this way. TelephonyManager is fetched again on each call
 * from the application that UserAppHelper holds.
 */
package app.bridge2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.common.common.utils.DevicesUtils;
import com.common.route.deviceinfo.DeviceInfoProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import app.diagnostics.Logger2;
import app.helper.UserAppHelper;

/**
 * 设备信息服务：从系统读取各项设备标识，DevicesUtils 经 DeviceInfoHelper 调用。
 * 读不到（无权限、无 SIM 卡或出错）时返回空字符串，不返回 null。
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceInfoProviderImpl implements DeviceInfoProvider {

    private static final String TAG = "COM-DeviceInfoProvider";

    // Lets each getter hand its lookup to read as a lambda that may throw checked exceptions,
    // which a Supplier could not do.
    private interface Reader {
        String read() throws Exception;
    }

    // name is used only to build the debug log message.
    private String read(String name, Reader reader) {
        try {
            String value = reader.read();
            return value != null ? value : "";
        } catch (Exception e) {
            Logger2.debug(TAG, "读取" + name + "失败：" + e);
            return "";
        }
    }

    // If the service is unavailable this returns null. The lambda's call on it then throws inside
    // read, so the caller still gets an empty string.
    private TelephonyManager telephony() {
        return (TelephonyManager) UserAppHelper.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getAndroidId() {
        return read("AndroidId", () -> Settings.Secure.getString(UserAppHelper.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    public String getSimSerialNumber() {
        return read("SimSerialNumber", () -> telephony().getSimSerialNumber());
    }

    @Override
    public String getMac() {
        // Unlike the other getters, this one does not go through read. Whatever DevicesUtils
        // returns or throws, including null, reaches the caller unchanged.
        return DevicesUtils.getMacAddress(UserAppHelper.getApplication());
    }

    @Override
    public String getSubscriberId() {
        return read("SubscriberId", () -> telephony().getSubscriberId());
    }

    @Override
    public String getDeviceId() {
        return read("DeviceId", () -> telephony().getDeviceId());
    }

    @Override
    public String getSimOperator() {
        return read("SimOperator", () -> telephony().getSimOperator());
    }

    @Override
    public String getNetworkOperatorName() {
        return read("NetworkOperatorName", () -> telephony().getNetworkOperatorName());
    }

    /**
     * 系统设置的国家码（大写），如 "CN"、"US"
     */
    @Override
    public String getOsCountryCode() {
        // Locale.ENGLISH keeps the upper-casing from following locale-specific rules such as the
        // Turkish dotted i.
        return read("OsCountryCode", () -> Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH));
    }

    @Override
    public String getHardwareSerialNumber() {
        // On API 26 and later, Build.getSerial needs a permission and throws SecurityException
        // without it, which read turns into an empty string. Older releases use the Build.SERIAL
        // field.
        return read("HardwareSerialNumber", () -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL);
    }

    @Override
    public String getSimOperatorName() {
        return read("SimOperatorName", () -> telephony().getSimOperatorName());
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    @Override
    public String getIpAddress() {
        return read("IpAddress", () -> {
            // Interfaces and addresses are scanned in enumeration order, and IPv6 addresses are
            // skipped. If getNetworkInterfaces yields null, Collections.list throws and read
            // returns an empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
            return "";
        });
    }
}
