package com.valtedor.protocol.bluetooth;

/**
 * Holds the listener that receives the Bluetooth LE events of BluetoothLEUtils. The events reach it
 * on the main thread through BluetoothLEHandler.
 */
public abstract class BluetoothLEClass {

    /**
     * connectionStatus values: 4 scan finished, 17 connected (services found and notifications
     * enabled), 18 disconnected, 20 the connection could not be made in time.
     */
    public static final int STATUS_SCAN_FINISH = 4;
    public static final int STATUS_CONNECTED = 17;
    public static final int STATUS_DISCONNECTED = 18;
    public static final int STATUS_CONNECT_TIMEOUT = 20;

    public interface OnIMBluetoothLEListener {
        void onBtStateChanged(boolean on);

        void scanResult(String address, String name, int rssi, byte[] scanRecord);

        void connectionStatus(int status);

        /**
         * pMessages is "<device address>==<hex of the value>".
         */
        void dataResult(String pMessages);
    }

    protected OnIMBluetoothLEListener mOnIMBluetoothLEListener;

    public void setOnIMBluetoothLEListener(OnIMBluetoothLEListener listener) {
        mOnIMBluetoothLEListener = listener;
    }

    public OnIMBluetoothLEListener getOnIMBluetoothLEListener() {
        return mOnIMBluetoothLEListener;
    }
}
