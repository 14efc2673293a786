package com.valtedor.protocol.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of BluetoothLEUtils. Scan and GATT callbacks arrive on binder threads; they
 * are posted here so the listener runs on the main thread. The scan and connect timeouts are
 * posted on it too.
 */
public class BluetoothLEHandler extends Handler {
    private static final int MSG_BT_STATE = 1;
    private static final int MSG_SCAN_RESULT = 2;
    private static final int MSG_CONNECTION_STATUS = 3;
    private static final int MSG_DATA_RESULT = 4;

    private final BluetoothLEClass mBluetoothLE;

    public BluetoothLEHandler(BluetoothLEClass bluetoothLE) {
        super(Looper.getMainLooper());
        mBluetoothLE = bluetoothLE;
    }

    public void sendBtState(boolean on) {
        obtainMessage(MSG_BT_STATE, on ? 1 : 0, 0).sendToTarget();
    }

    public void sendScanResult(String address, String name, int rssi, byte[] scanRecord) {
        obtainMessage(MSG_SCAN_RESULT, rssi, 0, new Object[]{address, name, scanRecord}).sendToTarget();
    }

    public void sendConnectionStatus(int status) {
        obtainMessage(MSG_CONNECTION_STATUS, status, 0).sendToTarget();
    }

    public void sendDataResult(String message) {
        obtainMessage(MSG_DATA_RESULT, message).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The listener is read at delivery, so events go to whichever listener is set by then.
        BluetoothLEClass.OnIMBluetoothLEListener listener = mBluetoothLE.getOnIMBluetoothLEListener();
        if (listener == null) {
            return;
        }
        switch (msg.what) {
            case MSG_BT_STATE:
                listener.onBtStateChanged(msg.arg1 == 1);
                break;
            case MSG_SCAN_RESULT:
                Object[] result = (Object[]) msg.obj;
                listener.scanResult((String) result[0], (String) result[1], msg.arg1, (byte[]) result[2]);
                break;
            case MSG_CONNECTION_STATUS:
                listener.connectionStatus(msg.arg1);
                break;
            case MSG_DATA_RESULT:
                listener.dataResult((String) msg.obj);
                break;
        }
    }
}
