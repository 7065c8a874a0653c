/*
 * Forwards Bluetooth init, scanning, connecting, sending, receiving and disconnecting to a
 * BlueToothProvider fetched from ServiceLocator anew on every call and never cached. When no
 * provider is registered the boolean methods return false. receiveMessage then returns an empty
 * array, the name and device queries return an empty string, and the void methods do nothing. This
 * class enforces no order between init, scanning, connecting and sending; any such rule lives with
 * the provider.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;

import com.common.route.bluetooth.BlueToothProvider;

import locator.ServiceLocator;

public class BlueToothHelper {

    /**
     * Returns the provider's result for the device at blueToothIndex, or false when no provider
     * exists.
     */
    public static boolean connectDevice(int blueToothIndex) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.connectBluetooth(blueToothIndex);
        }
        return false;
    }

    /**
     * false here means either that there is no provider or that the provider reported a failed
     * send; callers cannot tell these apart.
     */
    public static boolean sendBytes(byte[] data) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.sendMessage(data);
        }
        return false;
    }

    /**
     * 获取消息
     */
    public static byte[] receiveMessage(int mDataStart) {
        // mDataStart is passed to the provider unchanged. The fallback is a zero-length array, not
        // null, so callers need no null check on this path.
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.getMessage(mDataStart);
        }
        return new byte[]{};
    }

    /**
     * 创建连接蓝牙
     */
    public static void createConnection() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.createBluetoothConnect();
        }
    }

    /**
     * 开始扫描
     */
    public static void scanDevices() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.scanDevices();
        }
    }

    public static void initBluetooth(Context context) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.init(context);
        }
    }

    /**
     * Gives the provider the result of an activity; the host activity must forward its own
     * onActivityResult here for the provider to receive it.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取蓝牙名称
     */
    public static String getBluetoothName() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.getBluetoothName();
        }
        // An empty string, not null, is what callers get when no provider is registered.
        return "";
    }

    public static void scanDevicesCancel() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.scanDevicesCancle();
        }
    }

    /**
     * 断开连接
     */
    public static void disconnect() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            blueToothProvider.disconnect();
        }
    }

    public static String getConnectionDevices() {
        BlueToothProvider blueToothProvider = ServiceLocator.getInstance().getProvider(BlueToothProvider.class);
        if (blueToothProvider != null) {
            return blueToothProvider.getConnectionDevices();
        }
        return "";
    }
}
