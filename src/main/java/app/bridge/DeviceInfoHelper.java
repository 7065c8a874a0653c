/*
 * Reads device and SIM identifiers, operator names, country code and IP address through a
 * DeviceInfoProvider. Each getter goes through getProvider, which stores the located provider in a
 * static field once found. Every getter returns an empty string instead of null when no provider
 * is registered.
 */
package app.bridge;

import com.common.route.deviceinfo.DeviceInfoProvider;

import locator.ServiceLocator;

public class DeviceInfoHelper {

    /**
     * Filled lazily by getProvider; it stays null, and lookups repeat, until ServiceLocator
     * returns a provider.
     */
    private static DeviceInfoProvider deviceInfoProvider;

    public static String getAndroidId(){
        // The local has the same name as the static field and holds the result of getProvider, so
        // it is not a separate lookup.
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getAndroidId() : "";
    }

    public static String getSimSerialNumber(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getSimSerialNumber() : "";
    }

    public static String getMac(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getMac() : "";
    }

    public static String getSubscriberId(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getSubscriberId() : "";
    }

    public static String getDeviceId(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getDeviceId() : "";
    }

    public static String getSimOperator(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getSimOperator() : "";
    }

    public static String getNetworkOperatorName(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getNetworkOperatorName() : "";
    }

    public static String getOsCountryCode(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getOsCountryCode() : "";
    }

    public static String getHardwareSerialNumber(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getHardwareSerialNumber() : "";
    }

    public static String getSimOperatorName(){
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getSimOperatorName() : "";
    }

    /**
     * Assigns whatever ServiceLocator returns; a null result leaves the field null, so the next
     * getter call tries the lookup again.
     */
    private static DeviceInfoProvider getProvider() {
        if(deviceInfoProvider == null){
            deviceInfoProvider = ServiceLocator.getInstance().getProvider(DeviceInfoProvider.class);
        }

        return deviceInfoProvider;
    }

    /**
     * 获取IP地址
     */
    public static String getIpAddress(){
        // Same fallback as the other getters: an empty string when no provider exists.
        DeviceInfoProvider deviceInfoProvider = getProvider();
        return deviceInfoProvider != null ? deviceInfoProvider.getIpAddress() : "";
    }

}
