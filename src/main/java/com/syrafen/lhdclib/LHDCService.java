package com.syrafen.lhdclib;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * Bound service that finds the connected Bluetooth audio device (a bonded device whose A2DP
 * profile is connected), opens an RFCOMM socket to it and hands the connected socket to LHDCLib
 * as a DeviceConnected message; a lost link is handed over as DeviceDisconnected. All Bluetooth
 * work runs on the service's own thread. With Bluetooth absent or off, or no device connected,
 * nothing is handed over.
 */
public class LHDCService extends Service {
    private static final String TAG = LHDCService.class.getSimpleName();
    /** Serial Port Profile, the RFCOMM service the device listens on. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public enum BTMassage {
        GET_CONNECTED_DEVICE,
        FW_UPGRADING,
        FW_UPGRADE_FINISH
    }

    public class LocalBinder extends Binder {
        public LHDCService getService() {
            return LHDCService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private HandlerThread thread;
    private Handler handler;
    private BluetoothAdapter adapter;
    private volatile BluetoothA2dp a2dp;
    private BluetoothSocket socket;
    /** While a firmware upgrade runs, no new connection is tried. */
    private volatile boolean upgrading = false;

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile != BluetoothProfile.A2DP) return;
            a2dp = (BluetoothA2dp) proxy;
            handler.post(connectRunnable);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.A2DP) a2dp = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (socket != null && device != null
                                && device.getAddress().equals(socket.getRemoteDevice().getAddress()))
                            handOverDisconnect();
                    }
                });
            } else if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_CONNECTED) {
                handler.post(connectRunnable);
            }
        }
    };

    /**
     * Hands the current socket over again if it is still connected, otherwise looks for a
     * connected device and opens a new socket to it.
     */
    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            LHDCLib lib = LHDCLib.sharedLib();
            if (lib == null || upgrading) return;
            if (socket != null && socket.isConnected()) {
                lib.sendMessage(LHDCLib.LHDCLibMassage.DeviceConnected, socket);
                return;
            }
            BluetoothDevice device = findConnectedDevice();
            if (device == null) {
                Log.d(TAG, "No connected device");
                return;
            }
            lib.sendMessage(LHDCLib.LHDCLibMassage.StartTryConnectToLHDCDevice, null);
            BluetoothSocket s = null;
            try {
                s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                adapter.cancelDiscovery();
                s.connect();
                socket = s;
                lib.sendMessage(LHDCLib.LHDCLibMassage.DeviceConnected, s);
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Connect to " + device.getAddress() + " failed: " + e.getMessage());
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            lib.sendMessage(LHDCLib.LHDCLibMassage.EndOfTryConnectToLHDCDevice, null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("LHDCService");
        thread.start();
        handler = new Handler(thread.getLooper());
        adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
        try {
            if (adapter != null) adapter.getProfileProxy(this, profileListener, BluetoothProfile.A2DP);
        } catch (SecurityException e) {
            Log.e(TAG, "No A2DP proxy: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        handler.post(connectRunnable);
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        if (adapter != null && a2dp != null) adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
        a2dp = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                handOverDisconnect();
            }
        });
        thread.quitSafely();
        super.onDestroy();
    }

    public void sendMessage(BTMassage msg, Object obj) {
        switch (msg) {
            case GET_CONNECTED_DEVICE:
                handler.post(connectRunnable);
                break;
            case FW_UPGRADING:
                upgrading = true;
                break;
            case FW_UPGRADE_FINISH:
                upgrading = false;
                break;
        }
    }

    /**
     * Hands the current socket to LHDCLib as disconnected; LHDCLib stops its streams and closes
     * the socket.
     */
    public void disconnectDevice() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handOverDisconnect();
            }
        });
    }

    private void handOverDisconnect() {
        if (socket == null) return;
        LHDCLib lib = LHDCLib.sharedLib();
        if (lib != null) {
            lib.sendMessage(LHDCLib.LHDCLibMassage.DeviceDisconnected, socket);
        } else {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
    }

    /**
     * The first bonded device whose A2DP profile is connected, or null when Bluetooth is absent or
     * off, the A2DP proxy has not arrived yet, or none is connected.
     */
    private BluetoothDevice findConnectedDevice() {
        try {
            if (adapter == null || !adapter.isEnabled() || a2dp == null) return null;
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded == null) return null;
            for (BluetoothDevice device : bonded) {
                if (a2dp.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) return device;
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No Bluetooth permission: " + e.getMessage());
        }
        return null;
    }
}
