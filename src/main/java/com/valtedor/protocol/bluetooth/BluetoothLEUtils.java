package com.valtedor.protocol.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.valtedor.util.BaseGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bluetooth LE scan, GATT connection and command queue. A subclass picks the characteristics in
 * searchGattServices, turns notifications into text in onChanged and sends the queue from the
 * thread it starts in onWriteThreadStart. Events go to the OnIMBluetoothLEListener on the main
 * thread. Without an adapter, or with Bluetooth off, scan and connect do nothing but report.
 */
public abstract class BluetoothLEUtils extends BluetoothLEClass {
    private static final String TAG = "BluetoothLEUtils";
    /**
     * A connection that has not found its services within this time is dropped with status 20.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    public interface OnWriteStateListener {
        void onWriteMessage(boolean isSuccess, String message);
    }

    public OnWriteStateListener mOnWriteStateListener;

    /**
     * Number of connection slots, one per address passed to connect.
     */
    public volatile int connGattCount = 0;
    /**
     * Notify characteristics found by searchGattServices. Each one is followed by a descriptor
     * write, and the connection is reported only once those writes have completed.
     */
    public volatile int charNotifyCount = 0;
    /**
     * Write characteristics found by searchGattServices; write() sends to every one of them.
     */
    public final List<BluetoothGattCharacteristic> charWriteList = new CopyOnWriteArrayList<>();
    private final Map<BluetoothGattCharacteristic, BluetoothGatt> charWriteGatts = new ConcurrentHashMap<>();

    private final List<String> commArray = Collections.synchronizedList(new ArrayList<String>());

    private final Context mContext;
    private final boolean mIsBleConnAuto;
    private final BluetoothAdapter mBluetoothAdapter;
    private final BluetoothLEHandler mHandler;

    private volatile BluetoothGatt[] mGatts = new BluetoothGatt[0];
    private volatile boolean[] mReady = new boolean[0];
    private volatile int mConnectionId = 0;
    /**
     * Per slot, the notification descriptor writes still to be confirmed.
     */
    private int[] mDescriptorWait = new int[0];

    private volatile boolean mScanning = false;
    private boolean mScanRepeat = false;
    private final Set<String> mScannedAddresses = Collections.synchronizedSet(new HashSet<String>());

    /**
     * pIsBleConnAuto is the autoConnect argument of connectGatt: true waits for the device to come
     * in range instead of failing at once.
     */
    public BluetoothLEUtils(Context context, boolean pIsBleConnAuto) {
        mContext = context.getApplicationContext();
        mIsBleConnAuto = pIsBleConnAuto;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new BluetoothLEHandler(this);
        mContext.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void setOnWriteStateListener(OnWriteStateListener listener) {
        mOnWriteStateListener = listener;
    }

    /************** hooks **************/

    /**
     * Called once a connection is ready, to start the thread that sends the queue.
     */
    public abstract void onWriteThreadStart(BluetoothLEHandler handler);

    /**
     * Queues a hex command; isOrder drops the commands still waiting first.
     */
    public abstract boolean writeToBLE(String message, boolean isOrder);

    /**
     * Picks the write and notify characteristics of slot connectCount and enables notifications.
     */
    public abstract void searchGattServices(int connectCount, List<BluetoothGattService> gattServices);

    public abstract String onChanged(BluetoothGattCharacteristic characteristic);

    public abstract String onRead(BluetoothGattCharacteristic characteristic);

    /************** adapter **************/

    /**
     * False without an adapter or Bluetooth LE. With Bluetooth off it asks the user to turn it
     * on and returns false; onBtStateChanged(true) follows when it comes on.
     */
    public boolean isSupportBluetooth(Activity activity) {
        if (mBluetoothAdapter == null
                || !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return false;
        }
        return true;
    }

    public boolean isBTEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                mHandler.sendBtState(true);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // The scan died with the adapter.
                mScanning = false;
                mHandler.removeCallbacks(mScanTimeout);
                mHandler.sendBtState(false);
            }
        }
    };

    /************** scan **************/

    public boolean isScanning() {
        return mScanning;
    }

    /**
     * Scans for pSecond seconds, then reports status 4. With pIsRepeat false each address is
     * reported once per scan; with true every advertisement is reported.
     */
    public void startLEScan(int pSecond, boolean pIsRepeat) {
        if (!isBTEnabled()) {
            return;
        }
        if (mScanning) {
            mHandler.removeCallbacks(mScanTimeout);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mScanRepeat = pIsRepeat;
        mScannedAddresses.clear();
        mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
        BaseGlobal.printLog("d", TAG, "startLEScan " + pSecond + " s, started = " + mScanning);
        if (mScanning) {
            mHandler.postDelayed(mScanTimeout, pSecond * 1000L);
        }
    }

    public void stopLEScan() {
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mHandler.removeCallbacks(mScanTimeout);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mHandler.sendConnectionStatus(STATUS_SCAN_FINISH);
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopLEScan();
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!mScanning) {
                return;
            }
            String address = device.getAddress();
            if (!mScanRepeat && !mScannedAddresses.add(address)) {
                return;
            }
            mHandler.sendScanResult(address, device.getName(), rssi, scanRecord);
        }
    };

    /************** connection **************/

    int getConnectionId() {
        return mConnectionId;
    }

    /**
     * True while at least one slot has its services and notifications set up.
     */
    public boolean isConnected() {
        for (boolean ready : mReady) {
            if (ready) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens one GATT connection per address, closing any earlier ones. Status 17 follows when the
     * first is ready, 20 when none is within CONNECT_TIMEOUT or Bluetooth is off.
     */
    public synchronized void connect(List<String> addresses) {
        if (!isBTEnabled()) {
            mHandler.sendConnectionStatus(STATUS_CONNECT_TIMEOUT);
            return;
        }
        stopLEScan();
        closeAll();
        BluetoothGatt[] gatts = new BluetoothGatt[addresses.size()];
        mReady = new boolean[gatts.length];
        mDescriptorWait = new int[gatts.length];
        mGatts = gatts;
        connGattCount = gatts.length;
        for (int i = 0; i < gatts.length; i++) {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addresses.get(i));
            gatts[i] = device.connectGatt(mContext, mIsBleConnAuto, mGattCallback);
        }
        mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
    }

    /**
     * Closes every connection, empties the queue and reports status.
     */
    public void disconnect(int status) {
        BaseGlobal.printLog("d", TAG, "disconnect status = " + status);
        closeAll();
        mHandler.sendConnectionStatus(status);
    }

    private synchronized void closeAll() {
        mHandler.removeCallbacks(mConnectTimeout);
        mConnectionId++;
        BluetoothGatt[] gatts = mGatts;
        mGatts = new BluetoothGatt[0];
        mReady = new boolean[0];
        mDescriptorWait = new int[0];
        connGattCount = 0;
        for (BluetoothGatt gatt : gatts) {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }
        charWriteList.clear();
        charWriteGatts.clear();
        charNotifyCount = 0;
        commArray.clear();
    }

    private final Runnable mConnectTimeout = new Runnable() {
        @Override
        public void run() {
            if (!isConnected()) {
                disconnect(STATUS_CONNECT_TIMEOUT);
            }
        }
    };

    public BluetoothGatt getBluetoothGatt(int index) {
        BluetoothGatt[] gatts = mGatts;
        return index < gatts.length ? gatts[index] : null;
    }

    /**
     * The GATT of slot index once it is ready to write, otherwise null.
     */
    public BluetoothGatt getBluetoothSocket(int index) {
        BluetoothGatt[] gatts = mGatts;
        boolean[] ready = mReady;
        return index < gatts.length && index < ready.length && ready[index] ? gatts[index] : null;
    }

    private int indexOfGatt(BluetoothGatt gatt) {
        BluetoothGatt[] gatts = mGatts;
        for (int i = 0; i < gatts.length; i++) {
            if (gatts[i] == gatt) {
                return i;
            }
        }
        return -1;
    }

    private synchronized void onSlotReady(BluetoothGatt gatt) {
        int index = indexOfGatt(gatt);
        if (index < 0 || index >= mReady.length || mReady[index]) {
            return;
        }
        boolean wasConnected = isConnected();
        mReady[index] = true;
        if (!wasConnected) {
            mHandler.removeCallbacks(mConnectTimeout);
            mHandler.sendConnectionStatus(STATUS_CONNECTED);
            onWriteThreadStart(mHandler);
        }
    }

    public void readRSSI() {
        for (BluetoothGatt gatt : mGatts) {
            if (gatt != null) {
                gatt.readRemoteRssi();
            }
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BaseGlobal.printLog("d", TAG, "onConnectionStateChange status = " + status + ", newState = " + newState);
            if (indexOfGatt(gatt) < 0) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link that never got ready counts as a failed connect.
                disconnect(isConnected() ? STATUS_DISCONNECTED : STATUS_CONNECT_TIMEOUT);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            int index = indexOfGatt(gatt);
            if (index < 0) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnect(STATUS_CONNECT_TIMEOUT);
                return;
            }
            int wait;
            synchronized (BluetoothLEUtils.this) {
                int notifyBefore = charNotifyCount;
                int writeBefore = charWriteList.size();
                searchGattServices(index, gatt.getServices());
                for (int i = writeBefore; i < charWriteList.size(); i++) {
                    charWriteGatts.put(charWriteList.get(i), gatt);
                }
                wait = charNotifyCount - notifyBefore;
                if (index < mDescriptorWait.length) {
                    mDescriptorWait[index] = wait;
                }
            }
            // Commands wait until the device has been told to notify, so no reply is missed.
            if (wait == 0) {
                onSlotReady(gatt);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            boolean done;
            synchronized (BluetoothLEUtils.this) {
                int index = indexOfGatt(gatt);
                if (index < 0 || index >= mDescriptorWait.length) {
                    return;
                }
                done = --mDescriptorWait[index] <= 0;
            }
            if (done) {
                onSlotReady(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mHandler.sendDataResult(gatt.getDevice().getAddress() + "==" + onChanged(characteristic));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mHandler.sendDataResult(gatt.getDevice().getAddress() + "==" + onRead(characteristic));
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            BaseGlobal.printLog("d", TAG, "onReadRemoteRssi rssi = " + rssi);
        }
    };

    /************** writing **************/

    public boolean writeMessage(String message, boolean isOrder) {
        return writeToBLE(message, isOrder);
    }

    /**
     * Writes data to every write characteristic. True only if there is one and every write was
     * accepted.
     */
    public boolean write(byte[] data) {
        boolean isSuccess = !charWriteList.isEmpty();
        for (BluetoothGattCharacteristic characteristic : charWriteList) {
            BluetoothGatt gatt = charWriteGatts.get(characteristic);
            characteristic.setValue(data);
            if (gatt == null || !gatt.writeCharacteristic(characteristic)) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /************** command queue **************/

    public void addCommArray(String message) {
        commArray.add(message);
    }

    public int getCommArraySize() {
        return commArray.size();
    }

    /**
     * Null when there is no command at index.
     */
    public String getComm(int index) {
        synchronized (commArray) {
            return index < commArray.size() ? commArray.get(index) : null;
        }
    }

    public void removeComm(int index) {
        synchronized (commArray) {
            if (index < commArray.size()) {
                commArray.remove(index);
            }
        }
    }

    /**
     * Drops every queued command but the head, which may be on its way to the device.
     */
    public void removeOtherComm() {
        synchronized (commArray) {
            while (commArray.size() > 1) {
                commArray.remove(commArray.size() - 1);
            }
        }
    }
}
