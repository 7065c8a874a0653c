/*
 * Scans the network interfaces for the one named wlan0, ignoring case, and formats its hardware
 * address as colon-separated hex.
 */
package diagnostics;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.diagnostics.Logger2;

/**
 * @desc 读取本机 wlan0 网卡的 MAC 地址，读不到时返回空串
 **/
public class MacAddressHelper {

    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                // Interfaces with other names are skipped; if none is named wlan0 the loop ends
                // and an empty string is returned.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // A wlan0 with no readable hardware address returns empty at once.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // A colon goes before every byte but the first, so six bytes give a string
                    // like 0A:1B:2C:3D:4E:5F.
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Upper-case hex, unlike the lower case used by ApiIdMapper.md5.
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any exception, such as a SocketException from listing interfaces, is logged and ends
            // in an empty string.
            Logger2.log("COM-MacAddressHelper", "getMacAddress fail: " + e);
        }
        return "";
    }
}
