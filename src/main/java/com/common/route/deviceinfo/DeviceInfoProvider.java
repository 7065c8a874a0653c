/*
 * Declares getters for device and network identifiers, all returned as Strings: Android ID, SIM,
 * subscriber, device, hardware serial, MAC, operator names, OS country code and IP address.
 */
package com.common.route.deviceinfo;

/**
 * 设备信息服务，DeviceInfoHelper 通过 ServiceLocator 获取
 */
public interface DeviceInfoProvider {

    String getAndroidId();

    String getSimSerialNumber();

    String getMac();

    String getSubscriberId();

    String getDeviceId();

    String getSimOperator();

    String getNetworkOperatorName();

    String getOsCountryCode();

    String getHardwareSerialNumber();

    String getSimOperatorName();

    String getIpAddress();
}
