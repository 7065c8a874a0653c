/*
 * Connects over RFCOMM to one Bluetooth device and passes the live socket to a ConnectedThread for
 * I/O. The constructor creates the socket; run() stops discovery, connects and reports message 126
 * or 127 to the handler. write, read and cancel act only once a ConnectedThread exists, so until
 * 126 arrives write returns false and read returns null.
 */
package com.weltaria.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnectThread extends Thread {
    /**
     * Standard Serial Port Profile UUID for a serial-style RFCOMM link.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter bluetoothAdapter;
    private final BluetoothDevice device;
    private final BluetoothSocket socket;
    private final Handler handler;
    private ConnectedThread connectedThread;

    public BluetoothConnectThread(BluetoothDevice device, BluetoothAdapter bluetoothAdapter, Handler handler) {
        BluetoothSocket tmp = null;
        this.device = device;
        this.bluetoothAdapter = bluetoothAdapter;
        this.handler = handler;
        // If socket creation fails, socket stays null and run() reports a failed connection (127).
        try {
            tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
        }
        socket = tmp;
    }

    @Override
    public void run() {
        // An ongoing scan slows connection attempts, so discovery is stopped before the blocking
        // connect().
        bluetoothAdapter.cancelDiscovery();
        try {
            socket.connect();
        } catch (Exception connectException) {
            // 127: connection failed
            handler.sendMessage(
                    handler.obtainMessage(127, connectException));
            try {
                if (socket != null) {
                    socket.close();
                }

            } catch (IOException closeException) {
            }
            return;
        }
        onSocketConnected(socket);
    }

    /**
     * The 126 message carries the socket to the handler's owner, and from here the ConnectedThread
     * handles reading and writing.
     */
    private void onSocketConnected(BluetoothSocket socket) {
        // 126: connected
        handler.sendMessage(handler.obtainMessage(126, socket));
        connectedThread = new ConnectedThread(socket, handler);
        connectedThread.start();
    }

    /**
     * Does nothing and sends no 125 if the connection never completed, because connectedThread is
     * set only in onSocketConnected.
     */
    public void cancel() {
        if (connectedThread != null) {
            connectedThread.stopRunning();
            connectedThread.close();
            // 125: disconnected
            handler.sendEmptyMessage(125);
        }
    }


    public boolean write(byte[] data) {
        if (connectedThread != null) {
            // data must not be null, because its length is read for this log line before the
            // write.
            System.out.println(String.format("发送消息,%s-sendData 消息长度为:%d", BluetoothAdapter.class.getName(), data.length));
            return connectedThread.write(data);
        }
        return false;
    }

    public byte[] read(int timeOut) {
        if (connectedThread != null) {
            return connectedThread.read(timeOut);
        }
        return null;
    }
}
