/*
 * A plain stand-in for the Bluetooth audio device, which is not rebuilt. It lives on Robolectric's
 * Bluetooth shadows, which stand in for the phone's Bluetooth:
 * - it advertises to every running LE scan (name, service fff0);
 * - its BLE peer has service 0000fff0-0000-1000-8000-00805f9b34fb with write characteristic fff2
 *   and notify characteristic fff1 (with its CCCD). Frames are cmd, length, data, checksum (the sum
 *   of all bytes before it plus 0xAA and 0x55, low 8 bits), possibly split over several writes. It
 *   answers each whole frame with the same command and data once notifications are enabled, in
 *   notifications of at most notifySize bytes;
 * - an A2DP connect from the phone bonds and links it (the A2dpLink shadow below), reported with
 *   ACTION_CONNECTION_STATE_CHANGED as the phone's stack does;
 * - once linked, an RFCOMM socket to it (the Rfcomm shadow below) reaches its RFCOMM peer, which
 *   speaks the framing of the lhdc stand-in (stubs/native/lhdc.c, described at its top). Like a
 *   device playing what it receives, it grants more frames only once the audio received so far has
 *   had time to play.
 * Both shadows act only for a stand-in device and leave every other device to Robolectric.
 */
package com.valtedor.stubdevice;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public class StubDevice {
    private static final String TAG = "StubDevice";
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** RFCOMM frame ids and parameters of lhdc.c. */
    static final int OPEN_SESSION = 0xc1, CLOSE_SESSION = 0xc2, START_STREAM = 0xc3, STOP_STREAM = 0xc4,
            DATA = 0xc5, GET_VOLUME = 0xc6, SET_VOLUME = 0xc7;
    public static final int DEVICE_INFO = 202, VOLUME = 203, STREAM = 204, AVRCP_KEY = 206,
            ALLOW_FRAME = 210, ALLOW_SIZE = 211, RESET_STREAM = 212;
    static final int P_PROTOCOL = 0x04, P_RATE = 0x05, P_BITS = 0x06, P_VOLUME = 0x07, P_STREAM = 0x08,
            P_NAME = 0x09, P_FW = 0x0a, P_ADDR = 0x0b, P_MODEL = 0x0c, P_MFG = 0x0d, P_KEY = 0x11, P_OPTION = 0x16;
    /**
     * Frames the phone may send ahead; granted again after each half of it has arrived, once the
     * audio received so far has had time to play.
     */
    static final int FRAME_BUDGET = 32;
    /** Sends the grants that wait for the audio to play. */
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-device-clock");
        t.setDaemon(true);
        return t;
    });

    private static final Map<String, StubDevice> inRange = new ConcurrentHashMap<>();

    public final String name;
    public final String address;
    public final BluetoothDevice device;
    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int a2dpState = BluetoothProfile.STATE_DISCONNECTED;

    /** BLE: frames received (hex) and whether the phone enabled notifications. */
    public final List<String> bleFrames = new CopyOnWriteArrayList<>();
    private volatile boolean notifying;
    /** Reply bytes per notification: a longer reply comes in several, as over a small MTU. */
    public int notifySize = 20;
    private final ByteArrayOutputStream bleIn = new ByteArrayOutputStream();

    /** RFCOMM: ids of the frames received, stream state, volume, counts of DATA frames and bytes. */
    public final List<Integer> rfcommIds = new CopyOnWriteArrayList<>();
    public volatile String protocol;
    public volatile int sampleRate, bitsPerSample, volume = 60;
    public volatile boolean streaming;
    public final AtomicInteger dataFrames = new AtomicInteger(), dataBytes = new AtomicInteger();
    private OutputStream toPhone;
    /** The stream playing now: its start (System.nanoTime) and bytes; whether a grant waits for them to play. */
    private volatile long streamStart, streamBytes;
    private final AtomicBoolean granting = new AtomicBoolean();

    /**
     * The phone's Bluetooth as this app is installed with it: BLE present, the adapter on and the
     * manifest's install-time Bluetooth permissions granted. No device is in range afterwards.
     */
    public static void phone(Application app) {
        inRange.clear();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    /** Brings a device into range of the phone (set up with phone() first). */
    public static StubDevice attach(Application app) {
        phone(app);
        StubDevice d = new StubDevice(app, "SA9910-BD0011-1416", "00:11:22:33:44:55");
        inRange.put(d.address, d);
        d.advertise.run();
        return d;
    }

    static StubDevice at(BluetoothDevice device) {
        return device == null ? null : inRange.get(device.getAddress());
    }

    private StubDevice(Application app, String name, String address) {
        this.app = app;
        this.name = name;
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::gattConnected);
    }

    /************** advertising **************/

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (inRange.get(address) != StubDevice.this) return;
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
            record.write(n.length + 1);
            record.write(0x09);
            record.write(n, 0, n.length);
            record.write(new byte[]{3, 0x03, (byte) 0xf0, (byte) 0xff}, 0, 4);
            for (BluetoothAdapter.LeScanCallback callback
                    : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                callback.onLeScan(device, -50, record.toByteArray());
            }
            main.postDelayed(this, 200);
        }
    };

    /************** A2DP **************/

    /** The phone's A2DP connect: the device bonds and the stack reports the link. */
    boolean linkA2dp() {
        main.post(this::link);
        return true;
    }

    /** Bonded and linked, as the phone's stack then announces. */
    public void link() {
        if (a2dpState == BluetoothProfile.STATE_CONNECTED) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) bonded.addAll(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        a2dpState = BluetoothProfile.STATE_CONNECTED;
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /************** BLE peer **************/

    private void gattConnected(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        final BluetoothGattCallback phone = shadow.getGattCallback();
        // What the phone's stack hands the device (writes) passes here on its way to the app.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (CCCD.equals(d.getUuid()) && d.getCharacteristic() == notify) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicWrite(g, c, status);
                if (WRITE.equals(c.getUuid())) bleReceived(g, c.getValue(), phone, notify);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                phone.onCharacteristicChanged(g, c);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                phone.onReadRemoteRssi(g, rssi, status);
            }
        });
        // The link comes up a moment after the phone asked for it.
        main.postDelayed(() -> shadow.notifyConnection(address), 100);
    }

    private synchronized void bleReceived(BluetoothGatt gatt, byte[] value, BluetoothGattCallback phone,
                                          BluetoothGattCharacteristic notify) {
        if (value == null) return;
        bleIn.write(value, 0, value.length);
        byte[] in = bleIn.toByteArray();
        if (in.length < 3 || in.length < (in[1] & 0xff) + 3) return;
        bleIn.reset();
        int n = (in[1] & 0xff) + 2;
        int sum = 0xAA + 0x55;
        for (int i = 0; i < n; i++) sum += in[i] & 0xff;
        if ((sum & 0xff) != (in[n] & 0xff)) {
            Log.w(TAG, "BLE frame with a wrong checksum dropped");
            return;
        }
        byte[] frame = Arrays.copyOf(in, n + 1);
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) hex.append(String.format("%02X", b & 0xff));
        bleFrames.add(hex.toString());
        for (int i = 0; notifying && i < frame.length; i += notifySize) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + notifySize)));
            phone.onCharacteristicChanged(gatt, notify);
        }
    }

    /************** RFCOMM peer **************/

    /** The device's end of a new RFCOMM link. */
    private BluetoothSocket acceptRfcomm() {
        BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        toPhone = shadow.getInputStreamFeeder();
        final InputStream fromPhone = shadow.getOutputStreamSink();
        Thread reader = new Thread(() -> {
            try {
                readFrames(fromPhone);
            } catch (IOException e) {
                Log.d(TAG, "RFCOMM link closed: " + e.getMessage());
            }
        }, "stub-device-rfcomm");
        reader.setDaemon(true);
        reader.start();
        return socket;
    }

    private void readFrames(InputStream in) throws IOException {
        byte[] head = new byte[5];
        while (true) {
            readFully(in, head, 1);
            if (head[0] != 'L') continue;
            readFully(in, head, 1);
            if (head[0] != 'H') continue;
            readFully(in, head, 3);
            int id = head[0] & 0xff, len = (head[1] & 0xff) | (head[2] & 0xff) << 8;
            byte[] payload = new byte[len];
            readFully(in, payload, len);
            rfcommIds.add(id);
            received(id, payload);
        }
    }

    private static void readFully(InputStream in, byte[] b, int n) throws IOException {
        for (int off = 0; off < n; ) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new IOException("end of stream");
            off += r;
        }
    }

    private void received(int id, byte[] p) throws IOException {
        switch (id) {
            case OPEN_SESSION:
                protocol = string(p, P_PROTOCOL);
                send(DEVICE_INFO, cat(tlv(P_NAME, name), tlv(P_FW, "1.0.2"), tlv(P_ADDR, address),
                        tlv(P_MODEL, "Stub DAC"), tlv(P_MFG, "Stub Audio"), tlv(P_OPTION, new byte[]{1})));
                send(RESET_STREAM, le(FRAME_BUDGET, 2));
                break;
            case CLOSE_SESSION:
                protocol = null;
                break;
            case START_STREAM:
                sampleRate = integer(p, P_RATE);
                bitsPerSample = integer(p, P_BITS);
                streamStart = System.nanoTime();
                streamBytes = 0;
                streaming = true;
                send(STREAM, tlv(P_STREAM, le(1, 4)));
                send(RESET_STREAM, le(FRAME_BUDGET, 2));
                send(ALLOW_FRAME, le(FRAME_BUDGET, 4));
                send(ALLOW_SIZE, le(65536, 4));
                break;
            case STOP_STREAM:
                streaming = false;
                send(STREAM, tlv(P_STREAM, le(0, 4)));
                break;
            case DATA:
                dataBytes.addAndGet(p.length);
                streamBytes += p.length;
                if (dataFrames.incrementAndGet() % (FRAME_BUDGET / 2) == 0) grantWhenPlayed();
                break;
            case SET_VOLUME:
                volume = integer(p, P_VOLUME);
                // fall through: the device reports its volume
            case GET_VOLUME:
                send(VOLUME, tlv(P_VOLUME, le(volume, 4)));
                break;
            default:
                // EX_CMD sync after a reset, firmware and file commands: nothing to answer
                break;
        }
    }

    /**
     * Grants the next frames once all the audio received so far has had time to play, at the
     * stream's sample rate and bits in stereo (the phone always streams two channels); one grant
     * waits at a time, and it counts what arrives while it waits. None is sent once the stream stops.
     */
    private void grantWhenPlayed() {
        if (granting.compareAndSet(false, true)) clock.execute(this::grant);
    }

    private void grant() {
        long frameBytes = 2L * bitsPerSample / 8;
        long wait = sampleRate <= 0 || frameBytes <= 0 ? 0
                : streamStart + streamBytes * 1_000_000_000L / (sampleRate * frameBytes) - System.nanoTime();
        if (streaming && wait > 0) {
            clock.schedule(this::grant, wait, TimeUnit.NANOSECONDS);
            return;
        }
        granting.set(false);
        try {
            if (streaming) send(ALLOW_FRAME, le(FRAME_BUDGET, 4));
        } catch (IOException e) {
            Log.d(TAG, "RFCOMM link closed: " + e.getMessage());
        }
    }

    /** The device's button; code is one of LHDCLib.BTN_* (0x44 play, 0x46 pause, 0x4B next, 0x4C previous). */
    public void press(int code) throws IOException {
        send(AVRCP_KEY, tlv(P_KEY, le(code, 4)));
    }

    /** The device's volume knob, 0 to 100. */
    public void turnVolume(int value) throws IOException {
        volume = value;
        send(VOLUME, tlv(P_VOLUME, le(value, 4)));
    }

    public synchronized void send(int id, byte[] payload) throws IOException {
        if (toPhone == null) throw new IOException("no RFCOMM link");
        toPhone.write(frame(id, payload));
        toPhone.flush();
    }

    public static byte[] frame(int id, byte[] payload) {
        return cat(new byte[]{'L', 'H', (byte) id}, le(payload.length, 2), payload);
    }

    static byte[] tlv(int id, String value) {
        return tlv(id, value.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] tlv(int id, byte[] value) {
        return cat(new byte[]{(byte) id}, le(value.length, 2), value);
    }

    public static byte[] le(int v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (v >> (8 * i));
        return b;
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    private static byte[] param(byte[] p, int id) {
        for (int i = 0; i + 3 <= p.length; ) {
            int len = (p[i + 1] & 0xff) | (p[i + 2] & 0xff) << 8;
            if (i + 3 + len > p.length) break;
            if (p[i] == id) return Arrays.copyOfRange(p, i + 3, i + 3 + len);
            i += 3 + len;
        }
        return null;
    }

    private static String string(byte[] p, int id) {
        byte[] v = param(p, id);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    private static int integer(byte[] p, int id) {
        byte[] v = param(p, id);
        int r = 0;
        for (int i = v == null ? -1 : Math.min(v.length, 4) - 1; i >= 0; i--) r = r << 8 | (v[i] & 0xff);
        return r;
    }

    /************** the phone's side, for a stand-in device only **************/

    /** The phone's A2DP profile: connecting and the link state of a stand-in device. */
    @Implements(BluetoothA2dp.class)
    public static class A2dpLink extends ShadowBluetoothA2dp {
        @Implementation
        protected boolean connect(BluetoothDevice device) {
            StubDevice d = at(device);
            return d != null && d.linkA2dp();
        }

        @Implementation
        @Override
        protected int getConnectionState(BluetoothDevice device) {
            StubDevice d = at(device);
            return d != null ? d.a2dpState : super.getConnectionState(device);
        }
    }

    /** RFCOMM to a linked stand-in device reaches its peer. */
    @Implements(BluetoothDevice.class)
    public static class Rfcomm extends ShadowBluetoothDevice {
        @org.robolectric.annotation.RealObject
        private BluetoothDevice realDevice;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            StubDevice d = at(realDevice);
            if (d == null || d.a2dpState != BluetoothProfile.STATE_CONNECTED) {
                return super.createRfcommSocketToServiceRecord(uuid);
            }
            return d.acceptRfcomm();
        }
    }
}
