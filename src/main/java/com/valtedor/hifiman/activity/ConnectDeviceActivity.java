/*
 * Lists Bluetooth speakers found by the HifimanProtocol scan and connects the tapped one over
 * A2DP, then opens DatabaseUpdateActivity and finishes. onCreate sets up the list and asks for the
 * A2DP profile proxy, and the listener fills mA2dp later. onStart requests permissions and
 * installs Global.protocol with this page as its listener. onResume closes any MusicPlay sessions
 * and starts a scan. Scan results go into MyAdapter, which drops repeated MACs, and ScanFinish
 * swaps the progress view for the list. Three call sites lead on to the next page: the protocol's
 * Connected state, an A2DP connected broadcast for mConnectDevice, and a tap while the named
 * bonded device is already connected.
 */
package com.valtedor.hifiman.activity;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.util.Global;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.protocol.HifimanProtocol;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Scan, Bluetooth on/off and connection callbacks from Global.protocol arrive here through
 * OnConnectStateListener. The EasyPermissions result callbacks have empty bodies.
 */
public class ConnectDeviceActivity extends BaseActivity
        implements HifimanProtocol.OnConnectStateListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = ConnectDeviceActivity.class.getSimpleName();
    private static final int CONTENT_SCANING = 0x00;
    /**
     * On each list tap this is compared with the name of every bonded device. A match that is
     * already A2DP-connected makes the tap skip the connect step.
     */
    private final String BT_NAME = "SA9910-BD0011-1416";

    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.deviceList)
    RecyclerView deviceList;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.footerLayout)
    RelativeLayout footerLayout;
    @BindView(R.id.progressTxt)
    TextView progressTxt;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.wrapper_content_device_scaned_list)
    RelativeLayout wrapperContentDeviceScanedList;
    @BindView(R.id.wrapper_device_scan_progress)
    RelativeLayout wrapperDeviceScanProgress;

    /**
     * Taken from getDefaultAdapter in onCreate. onDestroy sets it to null only in the branch where
     * the A2DP proxy was held.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Null until the service listener delivers the proxy, and null again after the A2DP service
     * disconnects. While it is null, setPriority returns without acting.
     */
    private BluetoothA2dp mA2dp;
    private BluetoothProfile.ServiceListener mListener;
    private MyAdapter mAdapter;
    /**
     * The device this page tries to connect. The receiver moves on only for a connected broadcast
     * whose device equals this one.
     */
    private BluetoothDevice mConnectDevice;

    /**
     * The listener is built here so that it already exists when onCreate passes it to
     * getProfileProxy.
     */
    public ConnectDeviceActivity() {
        mListener = new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceDisconnected(int profile) {
                // Only A2DP events change mA2dp. Any other profile is ignored.
                if (profile == BluetoothProfile.A2DP) {
                    mA2dp = null;
                }
            }

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    mA2dp = (BluetoothA2dp) proxy;
                }
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_device);

        ButterKnife.bind(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);

        //设置布局管理器
        deviceList.setLayoutManager(manager);
        // The adapter is created before the click listener is attached, because setClickListener
        // stores the listener on it.
        mAdapter = new MyAdapter(this);
        deviceList.setAdapter(mAdapter);
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Log.d(TAG, "position = " + position);
                // The bonded devices are checked first, so the tapped row can be bypassed. If
                // several bonded devices share the name, the last one in the set wins.
                Set<BluetoothDevice> devices = mBtAdapter.getBondedDevices();
                for (BluetoothDevice device : devices) {
                    if (BT_NAME.equals(device.getName())) {
                        mConnectDevice = device;
                    }
                }

                // If the named bonded device is already connected through the proxy, the page
                // moves on right away whichever row was tapped.
                if (mConnectDevice != null && mA2dp != null && mA2dp.getConnectionState(mConnectDevice) == BluetoothProfile.STATE_CONNECTED) {
                    goPageDatabaseUpdate();
                } else {
                    // Otherwise the tapped row's MAC picks the remote device. The outcome arrives
                    // later as an A2DP connection broadcast to mReceiver.
                    String mac = mAdapter.getDeviceMac(position);
                    mConnectDevice = mBtAdapter.getRemoteDevice(mac);
                    Log.d(TAG, "mConnectDevice = " + mConnectDevice.getName());
                    connectA2dp(mConnectDevice);
                }
            }
        });


        // The adapter is fetched after the click listener is set. The listener reads mBtAdapter
        // only when a row is tapped.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // The proxy arrives asynchronously in onServiceConnected, and onDestroy releases it.
        mBtAdapter.getProfileProxy(this, mListener, BluetoothProfile.A2DP);

        // Registered once per creation and unregistered in onDestroy, so both broadcasts reach
        // this page for its whole lifetime.
        initReceiver();
    }


    @Override
    protected void onStart() {
        super.onStart();
        pageTitles.setTitleText(getResources().getString(R.string.page_title_connect_device_search));
        pageTitles.setTitle2Text(getResources().getString(R.string.page_title2_connect_device));
        // Request code that identifies this request to EasyPermissions.
        int BT_PERMISSION_REQ_CODE = 100;
        String[] perms = {
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        // The request is made only when at least one permission is missing. The rest of onStart
        // runs whether or not the user grants them.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要權限", BT_PERMISSION_REQ_CODE, perms);
        }
        // Global.protocol is replaced on every onStart, and this page is set as its listener
        // again.
        Global.protocol = HifimanProtocol.getInstance(this, false, true);
        Global.protocol.setOnConnectStateListener(this);

    }

    /**
     * Closes both MusicPlay sessions and clears the static references, then calls
     * RegistAVRCPReceiver. Any exception while closing is printed and swallowed, so
     * RegistAVRCPReceiver still runs.
     */
    public void closeSession() {
        Log.d("Connect", "closeSession" + MusicPlay.getMusicPlay());
        Log.d("Connect", "closeSession" + MusicPlay.getMusicPlayTidal());

       try {
           MusicPlay musicPlay = MusicPlay.getMusicPlay();
           if (musicPlay != null) {
               musicPlay.closeSession();
           }
           MusicPlay musicPlayTidal = MusicPlay.getMusicPlayTidal();
           if (musicPlayTidal != null) {
               musicPlayTidal.closeSession();
           }
           // Both statics are cleared even when one of them was already null.
           MusicPlay.setmMusicPlayTidal(null);
           MusicPlay.setmMusicPlay(null);
       } catch (Exception e) {
           e.printStackTrace();
       }
        RegistAVRCPReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both wrappers are hidden first, and only the progress wrapper is shown again, so each
        // resume starts from the scanning view.
        hideAllContent();
        closeSession();
        wrapperDeviceScanProgress.setVisibility(View.VISIBLE);
        startScan();
    }

    private void startScan() {
        // Returns without scanning when Bluetooth is not supported. The progress wrapper then
        // stays visible.
        if (!Global.protocol.isSupportBluetooth(this)) {
            return;
        }
        Global.protocol.startScan(8);
    }

    @Override
    public void onBtStateChanged(boolean enabled) {
        // Turning Bluetooth back on starts a new scan. Turning it off only shows a toast.
        if (enabled) {
            Toast.makeText(this, "BLE is enable!!", Toast.LENGTH_SHORT).show();
            startScan();
        } else {
            Toast.makeText(this, "BLE is disable!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScanResult(final String mac, final String name, int rssi) {
        // Every result gets the same second line, and rssi is not used. MyAdapter ignores a MAC it
        // already lists.
        mAdapter.addDevice(name, "Bluetooth Speaker", mac);
    }

    @Override
    public void onConnectionState(HifimanProtocol.ConnectState state) {
        Log.d(TAG, "onConnectionState state = " + state);
        switch (state) {
            // Connected goes on through goPageDatabaseUpdate. States other than Connected and
            // ScanFinish are ignored.
            case Connected:
                goPageDatabaseUpdate();
                break;
            case ScanFinish:
                // When the scan finishes, the progress view gives way to the device list and its
                // title.
                switchContentScanedList(0);
                break;
        }
    }


    /**
     * Raises the priority to 1000 first, then calls BluetoothA2dp.connect by reflection. Any
     * failure is printed and the method returns. setPriority is given mConnectDevice, and the only
     * caller passes that same device.
     */
    private void connectA2dp(BluetoothDevice device) {
        setPriority(mConnectDevice, 1000);
        try {
            BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class).invoke(mA2dp, device);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls BluetoothA2dp.setPriority by reflection. It does nothing while mA2dp is null, and a
     * failed lookup or call is printed.
     */
    public void setPriority(BluetoothDevice device, int priority) {
        if (mA2dp == null) {
            return;
        }
        try {
            BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class).invoke(mA2dp, device, priority);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The reverse of connectA2dp: the priority is set to PRIORITY_OFF, then
     * BluetoothA2dp.disconnect is called by reflection.
     */
    private void disConnectA2dp(BluetoothDevice device) {
        setPriority(mConnectDevice, BluetoothProfile.PRIORITY_OFF);
        try {
            BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class).invoke(mA2dp, device);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive action=" + action);
            if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                // A broadcast that lacks the state extra counts as STATE_DISCONNECTED and shows
                // the disconnected toast. Only the device that this page connects goes on.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                // May be null if the extra is absent. The null check below keeps that case from
                // counting as connected.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (state == BluetoothProfile.STATE_CONNECTED && device != null && device.equals(mConnectDevice)) {

                    Toast.makeText(context, "Device Connected.", Toast.LENGTH_SHORT).show();
                    goPageDatabaseUpdate();
                } else if (state == BluetoothProfile.STATE_CONNECTING) {
                    Toast.makeText(context, "Connecting", Toast.LENGTH_SHORT).show();
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(TAG, "device  STATE_DISCONNECTED");
                    Toast.makeText(context, "Device Disconnected!!", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                // Playing state is only logged.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
                Log.i(TAG, "play state=" + state);
            }
        }
    };

    private void initReceiver() {
        // Both A2DP actions go to the same receiver, which branches on the action string.
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    /**
     * More than one path can call this, so the isFinishing check stops a second
     * DatabaseUpdateActivity from starting after finish().
     */
    void goPageDatabaseUpdate() {
        if (isFinishing()) return;
        Intent intent = new Intent(this, DatabaseUpdateActivity.class);
        startActivity(intent);
        finish();
    }

    private void switchContentScanedList(int idx) {
        hideAllContent();
        wrapperContentDeviceScanedList.setVisibility(View.VISIBLE);
        // Replaces the search title that onStart set with the list title.
        String page_title_connect_device_list = getResources().getString(R.string.page_title_connect_device_list);
        pageTitles.setTitleText(page_title_connect_device_list);
    }


    /**
     * Hides both content wrappers. Callers then make exactly one of them visible.
     */
    private void hideAllContent() {
        wrapperContentDeviceScanedList.setVisibility(View.GONE);
        wrapperDeviceScanProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(mReceiver);
        // The proxy is closed only when one is held.
        if (mA2dp != null) {
            mBtAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            mBtAdapter = null;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Holds one map per scanned device, with keys "mac", "name" and "name2". A row's position is
     * its index in mConnectionData.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private ArrayList<HashMap<String, String>> mConnectionData;
        private Context mContext;
        private OnItemClickListener clickListener;

        public MyAdapter(Context context) {
            mContext = context;
            mConnectionData = new ArrayList<>();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView deviceInfo;
            public final TextView deviceInfo2;
            private final Button btnConnect;

            public ViewHolder(View itemView) {
                super(itemView);
                deviceInfo = (TextView) itemView.findViewById(R.id.deviceInfo);
                deviceInfo2 = (TextView) itemView.findViewById(R.id.deviceInfo2);
                btnConnect = (Button) itemView.findViewById(R.id.btnConnect);
                itemView.setOnClickListener(this);
                btnConnect.setOnClickListener(this);
                deviceInfo.setOnClickListener(this);
                Logger.d("itemView = " + itemView);


            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition is read again inside the check, so the listener gets the
                // row's current position.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // getAdapterPosition can return NO_POSITION (-1) while a layout is pending.
                    // Such taps are ignored.
                    clickListener.onClick(view, getAdapterPosition());
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_connect_device, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.deviceInfo.setText(mConnectionData.get(position).get("name"));
            holder.deviceInfo2.setText(mConnectionData.get(position).get("name2"));
        }

        @Override
        public int getItemCount() {
            // The list is created in the constructor, so the null branch yields 0 only if it were
            // never set.
            return mConnectionData == null ? 0 : mConnectionData.size();
        }

        @Override
        public long getItemId(int i) {
            // The id is the position, so a row's id changes when rows shift.
            return i;
        }

        public void setClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        public interface OnItemClickListener {
            void onClick(View v, int postion);
        }

        /**
         * Looks for the MAC with a linear scan. For example, if the same MAC is reported with a
         * new name, the method returns before adding it, and the first name stays on screen.
         */
        public void addDevice(String name, String name2, String mac) {
            for (HashMap<String, String> connected : mConnectionData) {
                if (connected.get("mac").equals(mac)) {
                    return;
                }
            }
            // Capacity 4 holds the three keys without the map resizing.
            HashMap<String, String> deviceMap = new HashMap<>(4);
            deviceMap.put("mac", mac);
            deviceMap.put("name", name);
            deviceMap.put("name2", name2);

            mConnectionData.add(deviceMap);
            Logger.d("mConnectionData = " + mConnectionData);
            // Redraws the whole list rather than one inserted row.
            notifyDataSetChanged();
        }

        public Map<String, String> getDevice(int position) {
            return mConnectionData.get(position);
        }

        /**
         * Empties the list and redraws it.
         */
        public void clearAllData() {
            mConnectionData.clear();
            notifyDataSetChanged();
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
         */
        public String getDeviceMac(int position) {
            return mConnectionData.get(position).get("mac");
        }
    }
}
