/*
 * Declares a Bluetooth link: init with a Context, scan or cancel scanning, create a connection,
 * connect by device index, send and read raw bytes, and disconnect.
 */
package com.common.route.bluetooth;

import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙连接服务，BlueToothHelper 通过 ServiceLocator 获取
 */
public interface BlueToothProvider {

    /**
     * Connecting and sending both return a boolean, so callers can check each step.
     */
    boolean connectBluetooth(int blueToothIndex);

    boolean sendMessage(byte[] data);

    /**
     * Reads received bytes starting from the given dataStart offset.
     */
    byte[] getMessage(int dataStart);

    void createBluetoothConnect();

    void scanDevices();

    void scanDevicesCancle();

    void init(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getBluetoothName();

    void disconnect();

    String getConnectionDevices();
}
