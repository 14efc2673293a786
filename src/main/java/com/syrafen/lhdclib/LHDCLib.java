/*
 * Bridges an app and a Bluetooth socket supplied by LHDCService: it turns socket bytes and service
 * messages into status changes and events for listeners, and it paces audio frames from listeners
 * through the native encoder onto the socket. One shared instance runs on two Android looper
 * threads. The urgent-audio "task" thread sends commands, waits for status changes and runs the
 * frame-pull loop. The "background" thread polls the input stream, runs serviceMessageHandler and
 * delivers every listener event. `status` moves from Disconnected to Connected, SessionOpened and
 * StreamStarted, and most commands check it first; firmware download is polled on the background
 * thread.
 */
package com.syrafen.lhdclib;

import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * This is LHDC protocol handler
 * The API include packing LHDC stream, setting encode property, volume
 * notification, and AVRCP command notify.
 * Get a shared handler by calling sharedLib() to have correct instance.
 * Any other method call will be failed if this function had not been run or failed.
 */

public final class LHDCLib {
    /**
     * Log tag used by every Log call here.
     */
    private static final String TAG = LHDCLib.class.getSimpleName();

    /**
     * Button codes a listener may compare against the `ButtonCode` int of a ButtonNotify event.
     */
    public static final int BTN_PLAY = 0x44;
    public static final int BTN_PAUSE = 0x46;
    public static final int BTN_PLAY_PAUSE = 0x71;
    public static final int BTN_PREV = 0x4C;
    public static final int BTN_NEXT = 0x4B;
    /**
     * The single instance, created by sharedLib(); static runnables and handlers reach instance
     * state through it, so they must run only after sharedLib() has succeeded.
     */
    private static LHDCLib self = null;
    private static final int TEST_DISABLED = 0;
    private static final int TEST_RFCOMM_RX = 1;
    private static final int TEST_RFCOMM_TX = 2;
    private static final int TEST_RFCOMM_RX_TX = 3;
    /**
     * True between onServiceConnected and onServiceDisconnected or unbinding; it decides whether
     * bindServiceRunnable binds or queries the service.
     */
    private static boolean binded = false;
    /**
     * Command and notify ids; their values are not interpreted in this class.
     */
    protected static final int ID_MIN = 0xc0;
    protected static final int ID_OPEN_SESSION = 0xc1;
    protected static final int ID_CLOSE_SESSION = 0xc2;
    protected static final int ID_START_STREAM = 0xc3;
    protected static final int ID_STOP_STREAM = 0xc4;
    protected static final int ID_DATA = 0xc5;
    protected static final int ID_GET_VOLUME = 0xc6;
    protected static final int ID_SET_VOLUME = 0xc7;
    protected static final int ID_UPGRADE_FW = 0xc8;
    protected static final int ID_EX_CMD = 0xc9;

    /* Notifies */
    protected static final int ID_NOTIFY = 0xc9;
    protected static final int ID_NOTIFY_DEVICE_INFO = 0xca;
    protected static final int ID_NOTIFY_VOLUME = 0xcb;
    protected static final int ID_NOTIFY_STREAM = 0xcc;
    protected static final int ID_NOTIFY_ERROR = 0xcd;
    protected static final int ID_NOTIFY_AVRCP_KEY = 0xce;
    protected static final int ID_NOTIFY_TEST_RESULT = 0xcf;
    protected static final int ID_NOTIFY_KEEP_ALIVE = 0xd0;
    protected static final int ID_ALLOW_TX_FRAME = 0xd2;
    protected static final int ID_ALLOW_TX_SIZE = 0xd3;
    protected static final int ID_RESET_STREAM = 0xd4;
    protected static final int ID_MAX = 0xd1;

    /**
     * Parameter ids; inbound bundles key their values by the decimal string of the id, so
     * PARAM_VOLUME 0x07 is read under "7".
     */
    protected static final int PARAM_MIN = 0x01;
    protected static final int PARAM_ERROR = 0x02;
    protected static final int PARAM_SESSION_ID = 0x03;
    protected static final int PARAM_PROTOCOL_STRING = 0x04;
    protected static final int PARAM_SAMPLE_RATE = 0x05;
    protected static final int PARAM_BITS_PER_SAMPLE = 0x06;
    protected static final int PARAM_VOLUME = 0x07;
    protected static final int PARAM_STREAM = 0x08;
    protected static final int PARAM_DEVICE_NAME = 0x09;
    protected static final int PARAM_FW_VERSION = 0x0a;
    protected static final int PARAM_BD_ADDR = 0x0b;
    protected static final int PARAM_MODEL_NAME = 0x0c;
    protected static final int PARAM_MFG_NAME = 0x0d;
    protected static final int PARAM_MFG_FW_VERSION = 0x0e;
    protected static final int PARAM_VID = 0x0f;
    protected static final int PARAM_PID = 0x10;
    protected static final int PARAM_AVRCP_ID = 0x11;
    protected static final int PARAM_TEST = 0x12;
    protected static final int PARAM_EX_ID = 0x13;
    protected static final int PARAM_FILE_NAME = 0x14;
    protected static final int PARAM_FILE_DATA = 0x15;
    protected static final int PARAM_OPTION = 0x16;
    protected static final int PARAM_ALLOWSIZE = 0x18;
    protected static final int PARAM_MAX = 0x17;
    /**
     * Application context set by init(); sharedLib() returns null while it is null.
     */
    private static Context appContext;

    /**
     * Extended-command ids; no method in this class reads them.
     */
    protected static final int EX_ID_READ_FILE = 0x00;
    protected static final int EX_ID_FILE_DATA = 0x01;
    protected static final int EX_ID_SYNC = 0x02;
    protected static final int EX_ID_PREFIX = 0x8000;

    /**
     * Socket streams swapped in on connect and closed on disconnect; the output stream is only
     * read or replaced under writeSyncObj.
     */
    private InputStream btInputStream;
    private OutputStream btOutputStream;
    /**
     * Encoded frames wait here between writeStream() and requestDataRunable; the ResetStream
     * handler creates it with 32768 bytes if absent, and it is drained in packages of at most 2048
     * bytes.
     */
    private ByteRingBuffer writeBuffer;


    /**
     * Listeners notified on the background thread; the copy-on-write list lets iteration run there
     * while other threads add or remove, and adding the same listener twice makes it be called
     * twice.
     */
    public CopyOnWriteArrayList<LHDCLibEventNotify> eventNotifies = null;

    /**
     * The handler threads must be started before libMessageHandler is built, because it takes the
     * background thread's looper.
     */
    private LHDCLib() {
        eventNotifies = new CopyOnWriteArrayList<>();
        startTaskHandler();
        startBackgroundTask();
        libMessageHandler = new serviceMessageHandler(backgroundTaskHandler.getLooper());
    }

    /**
     * Static, so both threads are created once; each start method does nothing if its handler
     * already exists.
     */
    private static Handler backgroundTaskHandler;
    private static Handler taskHandler;
    /**
     * Dispatches LHDCLibMassage messages on the background thread, so status changes are
     * serialized with input polling and event delivery.
     */
    private final serviceMessageHandler libMessageHandler;

    /**
     * Polls the input stream every 20 ms on the background thread; an IOException ends the cycle
     * because the catch block does not reschedule.
     */
    private static final Runnable readInput = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                try {
                    self.pollIn();
                    // Rescheduled only after pollIn returns normally.
                    backgroundTaskHandler.postDelayed(readInput, 20);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * No thread is created: the old stream is closed, the new one stored, and polling is scheduled
     * on the background handler.
     */
    private void startReadThread(InputStream inputStream) {
        try {
            if (self.btInputStream != null) {
                self.btInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        self.btInputStream = inputStream;
        // The first poll runs 20 ms later, then readInput keeps rescheduling itself.
        backgroundTaskHandler.postDelayed(readInput, 20);
    }

    /**
     * Pending polls are removed before the stream is closed so no queued readInput runs against a
     * closed or null stream.
     */
    private void stopReadThread() {
        backgroundTaskHandler.removeCallbacks(readInput);
        try {
            if (self.btInputStream != null) {
                self.btInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        self.btInputStream = null;
    }

    /**
     * Reads only while available() reports bytes, so the background thread never blocks in read();
     * each chunk of up to 128 bytes goes to the native parser.
     */
    private void pollIn() throws IOException {
        synchronized (self.btInputStream) {
            while (self.btInputStream.available() > 0) {
                // A fresh 128-byte array per chunk; for example 300 available bytes arrive as
                // reads of up to 128, 128 and 44 bytes.
                byte[] data = new byte[128];
                int readBytes = self.btInputStream.read(data);
                if (readBytes > 0) {
                    // Only the first readBytes of the array are valid, hence the explicit length.
                    LHDCJNILib.parseRecvCommand(data, readBytes);
                }
            }
        }
    }

    /**
     * Swaps the output stream under writeSyncObj so writeCmd, _writeStream and writeStream never
     * write to a stream that is being closed.
     */
    private void startWriteThread(OutputStream outputStream) {
        synchronized (writeSyncObj) {
            try {
                if (self.btOutputStream != null) {
                    self.btOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            self.btOutputStream = outputStream;
        }
    }

    /**
     * Leaves btOutputStream null, after which writeCmd and _writeStream drop their data.
     */
    private void stopWriteThread() {
        synchronized (writeSyncObj) {
            try {
                if (self.btOutputStream != null) {
                    self.btOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            self.btOutputStream = null;
        }
    }

    /**
     * Control commands share the stream lock with audio packages, so a command is never
     * interleaved inside a package write; write failures are only logged.
     */
    protected void writeCmd(byte[] cmd) {
        synchronized (writeSyncObj) {
            if (self.btOutputStream != null) {
                try {
                    self.btOutputStream.write(cmd);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tears down in order: handler threads, service binding, socket streams, listeners, then the
     * statics, so a new sharedLib() call would rebuild everything.
     */
    @Override
    protected void finalize() throws Throwable {
        self.stopBackgroundTask();
        self.stopTaskHandler();
        self.unbindSaviMgrService();
        stopReadThread();
        stopWriteThread();
        eventNotifies.clear();
        eventNotifies = null;
        self = null;
        appContext = null;
        super.finalize();
    }


    /**
     * Lazy singleton: returns null until init() has supplied a context, and the first successful
     * call constructs the instance and posts the service bind.
     */
    public static LHDCLib sharedLib() {
        if (appContext == null) return null;
        if (self == null) {
            self = new LHDCLib();
            self.bindSaviMgrService();
        }
        return self;
    }

    /**
     * Must run before sharedLib().
     */
    public static void init(Context appContext) {
        LHDCLib.appContext = appContext;
    }

    public static void EnableDebug() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Binding runs on the task thread through bindServiceRunnable.
     */
    protected void bindSaviMgrService() {
        self.taskHandler.post(bindServiceRunnable);
    }


    /**
     * Posts unbindService on the task thread.
     */
    protected void unbindSaviMgrService() {
        self.taskHandler.post(unbindService);
    }


    /**
     * Declaration order matters: several commands compare ordinal() values, so for example
     * SessionOpened and StreamStarted both pass a check of "at least SessionOpened".
     */
    public enum LHDCStatus {
        Disconnected,
        Connected,
        SessionOpened,
        StreamStarted
    }

    /**
     * Event kinds passed to listeners with a Bundle keyed by Keys names.
     */
    public enum Events {
        StatusChanged(0x01),
        ButtonNotify(0x02),
        VolumeUpdated(0x03),
        ProgressPercentage(0x04),
        RequestData(0x05),
        DeviceInfoUpdated(0x06),
        TestResultNotify(0x07),
        ReadFileFinish(0x08),
        StartTryConnectToLHDCDevice(0x09),
        InvalidEvent(0x00);

        public final int id;

        Events(int id) {
            this.id = id;
        }
    }

    /**
     * Internal message kinds; `id` becomes Message.what in sendMessage() and convert() maps it
     * back in serviceMessageHandler.
     */
    protected enum LHDCLibMassage {
        DeviceConnected(0x1),
        DeviceDisconnected(0x2),
        StreamStatusChanged(0x3),
        SessionOpenSuccess(0x4),
        VolumeUpdated(0x5),
        ButtonNotify(0x6),
        TestResultNotify(0x7),
        AllowBufferSizeUpdated(0x8),
        FileTransferEnd(0x9),
        AllowFrameSizeUpdate(0xA),
        ResetStream(0xB),
        StartTryConnectToLHDCDevice(0xC),
        EndOfTryConnectToLHDCDevice(0xD),
        InvalidMassage(0x0);

        public final int id;

        LHDCLibMassage(int id) {
            this.id = id;
        }

        /**
         * Any id outside 0x1 to 0xD maps to InvalidMassage, which falls to the default branch of
         * handleMessage.
         */
        public static LHDCLibMassage convert(int id) {
            switch (id) {
                case 0x1:
                    return DeviceConnected;
                case 0x2:
                    return DeviceDisconnected;
                case 0x3:
                    return StreamStatusChanged;
                case 0x4:
                    return SessionOpenSuccess;
                case 0x5:
                    return VolumeUpdated;
                case 0x6:
                    return ButtonNotify;
                case 0x7:
                    return TestResultNotify;
                case 0x8:
                    return AllowBufferSizeUpdated;
                case 0x9:
                    return FileTransferEnd;
                case 0xA:
                    return AllowFrameSizeUpdate;
                case 0xB:
                    return ResetStream;
                case 0xC:
                    return StartTryConnectToLHDCDevice;
                case 0xD:
                    return EndOfTryConnectToLHDCDevice;
                default:
                    return InvalidMassage;
            }
        }
    }

    /**
     * Bundle keys of listener events; the `name` string, not `id`, is the key actually used.
     */
    public enum Keys {
        BTDevice(0x01, "BtDevice"),
        StreamState(0x02, "StreamState"),
        DataSize(0x03, "DataSize"),
        VolumeValue(0x04, "VolumeValue"),
        ProgressValue(0x05, "ProgressValue"),
        ButtonCode(0x6, "ButtonCode"),
        TestResult(0x7, "TestResult"),
        FileContent(0x8, "FileContent"),
        Invalid(0, "InvalidKey");

        public final String name;
        public final int id;

        Keys(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Called on the background thread; during RequestData the task thread waits until every
     * listener returns.
     */
    public interface LHDCLibEventNotify {
        void StreamEventNotify(Events events, Bundle bundle);
    }

    /**
     * The listener takes effect for the next event delivered, since delivery iterates the live
     * list.
     */
    public void setEventCallback(LHDCLibEventNotify ev) {
        eventNotifies.add(ev);
        // A listener that comes later hears of a device already connected, with no session open.
        if (binded && status == LHDCStatus.Connected) taskHandler.post(bindServiceRunnable);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeEventCallback(LHDCLibEventNotify ev) {
        eventNotifies.remove(ev);
    }

    /**
     * Background-priority looper for input polling, internal messages, listener events and
     * firmware polling.
     */
    private void startBackgroundTask() {
        if(backgroundTaskHandler == null) {
            HandlerThread thread = new HandlerThread("LHDCLibBackgroundTask",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            backgroundTaskHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * Quits the looper and nulls the handler, so later posts through it fail.
     */
    private void stopBackgroundTask() {
        if(backgroundTaskHandler != null) {
            HandlerThread thread = (HandlerThread) backgroundTaskHandler.getLooper().getThread();
            thread.quit();
            thread.interrupt();
            backgroundTaskHandler = null;
        }
    }

    /**
     * Urgent-audio-priority looper for commands and the frame-pull loop; its blocking waits delay
     * every other task posted here.
     */
    protected void startTaskHandler() {
        if(taskHandler == null) {
            HandlerThread thread = new HandlerThread("LHDCLibForegroundTask",
                    Process.THREAD_PRIORITY_URGENT_AUDIO);
            thread.start();
            taskHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * startRequestData is cleared first so a pull loop already running leaves at its next check.
     */
    protected void stopTaskHandler() {
        startRequestData = false;
        if(taskHandler != null) {
            // Drops a queued pull round before the thread quits.
            taskHandler.removeCallbacks(requestDataRunable);
            HandlerThread thread = (HandlerThread) taskHandler.getLooper().getThread();
            thread.quit();
            thread.interrupt();
            taskHandler = null;
        }
    }

    /************** properties **************/

    private LHDCService lhdcService;
    /**
     * Device connected now; replaced only when a socket with a different address connects, and
     * cleared on disconnect.
     */
    private LHDCDevice currentDev = null;
    /**
     * Encoder settings for the next stream; set by startStream() or startTestStream() and read
     * when the stream starts.
     */
    private LHDCConf currentConf = null;

    /**
     * Written on the background thread by message handling and read by task-thread loops that poll
     * it, hence volatile.
     */
    public volatile LHDCStatus status = LHDCStatus.Disconnected;

    /**
     * Gate for the frame-pull loop; set when a stream starts, cleared by stopRequestData() and
     * stopTaskHandler().
     */
    private volatile boolean startRequestData = false;

    /**
     * Lock guarding btOutputStream and the encoding in writeStream().
     */
    private final Object writeSyncObj = new Object();

    /**
     * Records the bound service and the bound flag; both callbacks update them together.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            self.lhdcService = ((LHDCService.LocalBinder) iBinder).getService();
            LHDCLib.binded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            self.lhdcService = null;
            LHDCLib.binded = false;
        }
    };

    static final Runnable bindServiceRunnable = new Runnable() {
        @Override
        public void run() {
            // Once bound, repeating this runnable asks the service for the connected device
            // instead of binding again.
            if(LHDCLib.binded) {
                self.lhdcService.sendMessage(LHDCService.BTMassage.GET_CONNECTED_DEVICE, null);
            } else {
                // BIND_AUTO_CREATE starts the service if needed; `binded` becomes true only when
                // onServiceConnected arrives.
                Intent it = new Intent(appContext, LHDCService.class);
                appContext.bindService(it, self.connection, Context.BIND_AUTO_CREATE);
            }
        }
    };

    /**
     * Does nothing unless bound; disconnects the device through the service before unbinding and
     * clearing the reference.
     */
    static final Runnable unbindService = new Runnable() {
        @Override
        public void run() {
            if(appContext == null) {
                Log.e(TAG, "bind service fail");
                return;
            }
            if(LHDCLib.binded) {
                self.lhdcService.disconnectDevice();
                appContext.unbindService(self.connection);
                self.lhdcService = null;
                LHDCLib.binded = false;
            }
        }
    };

    /**
     * Runs on the background looper, so each case below runs in order with input polling and event
     * delivery.
     */
    class serviceMessageHandler extends Handler {
        serviceMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Message.what carries the LHDCLibMassage id set by sendMessage().
            LHDCLibMassage massage = LHDCLibMassage.convert(msg.what);
            switch (massage) {
                // msg.obj must be the BluetoothSocket; a null socket is ignored.
                case DeviceConnected:
                    BluetoothSocket socket = (BluetoothSocket) msg.obj;
                    if (socket == null) break;
                    // Streams are replaced only for a new device; a repeated connect from the same
                    // address keeps the existing streams and only re-announces Connected.
                    if (self.currentDev == null ||
                            !self.currentDev.getBTAddr().equals(socket.getRemoteDevice().getAddress())) {
                        try {
                            self.currentDev = new LHDCDevice(socket.getRemoteDevice());
                            startWriteThread(socket.getOutputStream());
                            startReadThread(socket.getInputStream());
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    // Listeners get StatusChanged with the device and the new status under the
                    // BTDevice and StreamState keys.
                    self.status = LHDCStatus.Connected;
                    Bundle bundle = new Bundle(LHDCDevice.class.getClassLoader());
                    bundle.putParcelable(Keys.BTDevice.name, self.currentDev);
                    bundle.putSerializable(Keys.StreamState.name, self.status);
                    postEventOnBackgroundThread(Events.StatusChanged, bundle, false);
                    break;

                // Ignored unless the socket's address matches the current device.
                case DeviceDisconnected:
                    socket = (BluetoothSocket) msg.obj;
                    // Without a current device, a socket or a matching address there is nothing to
                    // tear down.
                    if (self.currentDev == null || socket == null ||
                            !socket.getRemoteDevice().getAddress().equals(self.currentDev.getBTAddr()))
                        break;
                    // Pulling stops before the encoder and streams are shut, so no pull round
                    // packages data for a closed stream.
                    self.stopRequestData();
                    LHDCJNILib.encStop();
                    stopReadThread();
                    stopWriteThread();
                    LHDCJNILib.protocolExit();
                    self.status = LHDCStatus.Disconnected;
                    // The event bundle holds the device object, so clearing currentDev afterwards
                    // does not empty it.
                    bundle = new Bundle(LHDCDevice.class.getClassLoader());
                    bundle.putParcelable(Keys.BTDevice.name, self.currentDev);
                    bundle.putSerializable(Keys.StreamState.name, self.status);
                    postEventOnBackgroundThread(Events.StatusChanged, bundle, false);
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    self.currentDev = null;
                    break;

                // Copies session details from the bundle into the current device and marks the
                // session opened, waking any openSession wait.
                case SessionOpenSuccess:
                    bundle = msg.getData();
                    if(bundle != null) {
                        self.currentDev.sessionConnected = true;
                        // Keys are decimal strings of the PARAM ids, e.g. PARAM_DEVICE_NAME 0x09
                        // is read under "9" and PARAM_FW_VERSION 0x0a under "10".
                        self.currentDev.deviceName = bundle.getString(String.valueOf(PARAM_DEVICE_NAME));
                        self.currentDev.FWVer = bundle.getString(String.valueOf(PARAM_FW_VERSION));
                        self.currentDev.ModelName = bundle.getString(String.valueOf(PARAM_MODEL_NAME));
                        self.currentDev.Manufacturer = bundle.getString(String.valueOf(PARAM_MFG_NAME));
                        self.status = LHDCStatus.SessionOpened;
                    }
                    else {
                        self.currentDev.sessionConnected = false;
                        self.status = LHDCStatus.Connected;
                    }
                    bundle = new Bundle();
                    bundle.putParcelable(Keys.BTDevice.name, self.currentDev);
                    bundle.putSerializable(Keys.StreamState.name, self.status);
                    postEventOnBackgroundThread(Events.StatusChanged, bundle, false);
                    break;

                // PARAM_STREAM nonzero means the stream started, zero means it stopped; the
                // command loops also post zero themselves on timeout.
                case StreamStatusChanged:
                    bundle = msg.getData();
                    // getInt returns 0 for a missing key, which counts as stopped.
                    boolean streamStarted = bundle.getInt(String.valueOf(PARAM_STREAM)) != 0;
                    if (streamStarted) {
                        // Starts the encoder with currentConf and arms pulling; pull rounds start
                        // only once an allow-size or reset message posts requestDataRunable.
                        LHDCJNILib.encStart(self.currentConf);
                        self.noDataTimeout = System.currentTimeMillis();
                        self.startRequestData = true;
                        self.status = LHDCStatus.StreamStarted;
                    } else {
                        // Clearing the buffer drops frames already encoded but not yet sent.
                        LHDCJNILib.encStop();
                        self.writeBuffer.clear();
                        self.status = LHDCStatus.SessionOpened;
                    }
                    bundle = new Bundle();
                    bundle.putParcelable(Keys.BTDevice.name, self.currentDev);
                    bundle.putSerializable(Keys.StreamState.name, self.status);
                    postEventOnBackgroundThread(Events.StatusChanged, bundle, false);
                    break;

                // Republishes the device volume as an int under the VolumeValue key.
                case VolumeUpdated:
                    bundle = msg.getData();
                    int value = bundle.getInt(String.valueOf(PARAM_VOLUME));
                    bundle = new Bundle();
                    bundle.putInt(Keys.VolumeValue.name, value);
                    postEventOnBackgroundThread(Events.VolumeUpdated, bundle, false);
                    break;

                case ButtonNotify:
                    bundle = msg.getData();
                    int code = bundle.getInt(String.valueOf(PARAM_AVRCP_ID));
                    bundle = new Bundle();
                    bundle.putInt(Keys.ButtonCode.name, code);
                    postEventOnBackgroundThread(Events.ButtonNotify, bundle, false);
                    break;

                case TestResultNotify:
                    bundle = msg.getData();
                    int result = bundle.getInt(String.valueOf(PARAM_TEST));
                    bundle = new Bundle();
                    bundle.putInt(Keys.TestResult.name, result);
                    postEventOnBackgroundThread(Events.TestResultNotify, bundle, false);
                    break;

                // Stores the write allowance reported by the device and, while streaming,
                // schedules a pull round.
                case AllowBufferSizeUpdated:
                    bundle = msg.getData();
                    self.allowWriteSize = bundle.getInt(String.valueOf(PARAM_ALLOWSIZE));
                    if(self.startRequestData)
                        taskHandler.post(requestDataRunable);
                    break;

                case FileTransferEnd:
                    bundle = msg.getData();
                    byte bytes[] = bundle.getByteArray(String.valueOf(PARAM_FILE_DATA));
                    bundle = new Bundle();
                    bundle.putByteArray(Keys.FileContent.name, bytes);
                    postEventOnBackgroundThread(Events.ReadFileFinish, bundle, false);
                    break;

                // Non-positive sizes are ignored; a positive size replaces the frame allowance.
                case AllowFrameSizeUpdate:
                    bundle = msg.getData();
                    final int size = bundle.getInt(String.valueOf(PARAM_ALLOWSIZE));
                    if(size > 0) {
                        // A queued pull round is removed so it cannot run with the old allowance.
                        if(startRequestData)
                        taskHandler.removeCallbacks(requestDataRunable);
                        // The allowance is written on the task thread, the only thread that reads
                        // and decrements it, and pulling is then resumed.
                        taskHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                self.allowFrameSize = size;
                                if(startRequestData) {
                                    taskHandler.post(requestDataRunable);
                                }
                            }
                        });
                    }
                    break;

                // Restarts frame pacing: counters are reset and the unblock command is sent on the
                // task thread.
                case ResetStream:
                    if(startRequestData)
                        taskHandler.removeCallbacks(requestDataRunable);

                    bundle = msg.getData();
                    final int value2 = bundle.getInt(String.valueOf(PARAM_ALLOWSIZE));
                    taskHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Byte allowance becomes unlimited, frame allowance comes from
                            // PARAM_ALLOWSIZE, and numbering restarts at zero.
                            self.allowWriteSize = Integer.MAX_VALUE;
                            self.allowFrameSize = value2;
                            self.frame_no = 0;

                            // Below SessionOpened only the counters are reset; no buffer, command
                            // or pull round follows.
                            if(self.status.ordinal() < LHDCStatus.SessionOpened.ordinal()) return;
                            if(self.writeBuffer == null)
                                self.writeBuffer = new ByteRingBuffer(32768);

                            self.noDataTimeout = System.currentTimeMillis();
                            self.writeBuffer.clear();
                            LHDCJNILib.LHDC_ResetLHDCEncAlignmentBuf();
                            // Buffer and encoder alignment are cleared before the unblock command
                            // so the next package starts from fresh data.
                            byte cmd[] = LHDCJNILib.packageUnblockData();
                            self.writeCmd(cmd);

                            if(self.startRequestData)
                                taskHandler.post(requestDataRunable);
                        }
                    });
                    break;

                // Forwarded to listeners as an event with an empty bundle.
                case StartTryConnectToLHDCDevice:
                    Log.e(TAG, "START TRY CONNECT TO DEVICE");
                    bundle = new Bundle();
                    postEventOnBackgroundThread(Events.StartTryConnectToLHDCDevice, bundle, false);
                    break;

                // Only logged; listeners are not told.
                case EndOfTryConnectToLHDCDevice:
                    Log.d(TAG, "END TRY CONNECT TO DEVICE");
                    break;

                // Reached for InvalidMassage, i.e. any unknown id.
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Bytes the device will accept; reduced per package only when framed packaging is not
     * supported.
     */
    private int allowWriteSize = 0;
    /**
     * Frames the device will accept; each frame received in a pull round uses one, and pulling
     * pauses at zero until an update arrives.
     */
    private int allowFrameSize = 0;
    /**
     * Frame counter passed to the native layer and to framed packaging; reset to zero by
     * ResetStream.
     */
    private int frame_no = 0;
    /**
     * When true, pull rounds send zero-filled packages instead of asking listeners.
     */
    public boolean isTestMode = false;

    /**
     * Arms pulling and posts one round; nothing is posted if the task thread is gone.
     */
    protected void startRequestData() {
        Log.e(TAG, "Start request");
        self.startRequestData = true;
        if(taskHandler != null)
            taskHandler.post(requestDataRunable);
    }

    /**
     * Disarms pulling and removes a queued round; the byte allowance is zeroed only while the task
     * thread exists.
     */
    protected void stopRequestData() {
        self.startRequestData = false;
        if(taskHandler != null) {
            allowWriteSize = 0;
            taskHandler.removeCallbacks(requestDataRunable);
        }
    }

    /**
     * Time of the last frame received or stream (re)start; 10000 ms without a frame ends the
     * stream.
     */
    private long noDataTimeout = 0;
    /**
     * Holds one outgoing package; its 2048-byte length matches the buffer threshold of the pull
     * loop.
     */
    private final byte[] onePackageData = new byte[2048];
    /**
     * One pull round on the task thread: fill the buffer with encoded frames from listeners, send
     * one package, reschedule while frames are allowed.
     */
    private static final Runnable requestDataRunable = new Runnable() {
        @Override
        public void run() {
            // Rounds queued before stopRequestData() end here.
            if (!self.startRequestData) return;

            // Example: allowFrameSize 3 and each frame adding 600 bytes gives buffer sizes 600,
            // 1200, 1800 with allowance 2, 1, 0; the loop ends, and if read returns all 1800
            // bytes, one package goes out and no round is reposted.
            if (!self.isTestMode) {
                // Ask the listeners for frames until the buffer holds a package or no frame is allowed
                while (self.startRequestData &&
                        self.writeBuffer.getUsed() < 2048 &&
                        self.allowFrameSize > 0) {

                    // Listeners receive the requested size under the DataSize key.
                    int lengthPerPackage = LHDCJNILib.getBytesNumberPerFrame();
                    Bundle bundle = new Bundle();
                    bundle.putInt(Keys.DataSize.name, lengthPerPackage);
                    int before = self.writeBuffer.getUsed();
                    // wait=true blocks the task thread until every listener returns, so their
                    // writeStream() calls have filled the buffer before it is measured.
                    self.postEventOnBackgroundThread(Events.RequestData, bundle, true);
                    // Growth of the buffer tells whether listeners produced a frame; no growth
                    // ends this round's loop.
                    int stereoDataLength = self.writeBuffer.getUsed() - before;
                    if(stereoDataLength > 0) {
                        self.frame_no++;
                        self.allowFrameSize--;
                        self.noDataTimeout = System.currentTimeMillis();
                        LHDCJNILib.setFrameNo(self.frame_no);
                    }
                    else {
                        // After 10000 ms without frames, stopStream() is posted to the main
                        // thread, because its own command wait runs on this task thread.
                        if(System.currentTimeMillis() - self.noDataTimeout >= 10000) {
                            Handler handler = new Handler(appContext.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "Timeout stop self");
                                    self.stopStream();
                                }
                            });
                        }
                        break;
                    }
                }
                // read copies buffered bytes into onePackageData and returns how many; zero means
                // nothing is sent this round.
                int read = self.writeBuffer.read(self.onePackageData);
                if (read > 0) {
                    // Without framed packaging the byte allowance is reduced by the package size;
                    // with it the current frame number goes in the package.
                    if(!LHDCJNILib.isSupportedFrame()) {
                        self.allowWriteSize = self.allowWriteSize - read;
                        byte[] result = LHDCJNILib.packageDataStream(self.onePackageData, read);
                        self._writeStream(result);
                    }
                    else {
                        byte[] result = LHDCJNILib.packageDataStreamWithFrame(self.frame_no, self.onePackageData, read);
                        self._writeStream(result);
                    }
                }
                // At zero allowance the loop pauses until AllowFrameSizeUpdate or ResetStream
                // posts a new round.
                if(self.allowFrameSize > 0)
                    taskHandler.post(requestDataRunable);
            } else {
                // Test mode sends a fresh zero-filled 2048-byte package every round, whatever the
                // allowance, and reposts for as long as pulling is armed.
                if(!LHDCJNILib.isSupportedFrame()) {
                    byte[] temp = new byte[2048];
                    byte[] result = LHDCJNILib.packageDataStream(temp, temp.length);
                    self._writeStream(result);
                }
                else {
                    byte[] temp = new byte[2048];
                    byte[] result = LHDCJNILib.packageDataStreamWithFrame(self.frame_no, temp, temp.length);
                    self._writeStream(result);
                    self.allowFrameSize--;
                    self.frame_no++;
                    LHDCJNILib.setFrameNo(self.frame_no);
                }
                if (self.startRequestData) {
                    taskHandler.post(requestDataRunable);
                }
            }
        }
    };

    /**
     * The null check is made under the same lock that swaps the stream. Packages are dropped while
     * no output stream is set.
     */
    protected void _writeStream(byte[] data) {
        synchronized (writeSyncObj) {
            if (self.btOutputStream != null) {
                try {
                    self.btOutputStream.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called by listeners while handling RequestData; data is encoded under the stream lock and
     * appended to the buffer, and it is dropped when null, when byteSize is 0 or when pulling is
     * off.
     */
    public void writeStream(byte[] data, int byteSize) {
        synchronized (self.writeSyncObj) {
            if (data != null && byteSize != 0 && self.startRequestData) {
                // The whole array is encoded; byteSize is only checked against zero, and a null
                // result adds nothing.
                byte[] result = LHDCJNILib.encFrames(data);
                if (result != null)
                    self.writeBuffer.write(result);
            }
        }
    }

    /**
     * Posts delivery to every listener on the background thread; with wait true the caller blocks
     * on the latch until delivery ends, so wait must not be true on the background thread itself.
     */
    private void postEventOnBackgroundThread(final Events callFrom, final Bundle bundle, boolean wait) {
        // A fresh latch per call ties the wait to this delivery only.
        final CountDownLatch latch = new CountDownLatch(1);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (LHDCLibEventNotify e : self.eventNotifies) {
                    e.StreamEventNotify(callFrom, bundle);
                }
                latch.countDown();
            }
        };
        backgroundTaskHandler.post(runnable);
        if(wait) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last progress percent reported and the job count at download start; both are reset when a
     * download begins.
     */
    private int _upgradeFirmwarePercentage = -1;
    private int _upgradeFirmwareTotalJobs = -1;
    /**
     * Polls the native downloader every 10 ms on the background thread and reports progress until
     * it ends or the device disconnects.
     */
    protected static final Runnable upgradeFirmwareTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // A disconnect ends the download with progress -1 and tells the service the upgrade is
            // finished.
            if(self.status == LHDCStatus.Disconnected) {
                Bundle bundle = new Bundle();
                bundle.putInt(Keys.ProgressValue.name, -1);
                self.postEventOnBackgroundThread(Events.ProgressPercentage, bundle, false);
                self.lhdcService.sendMessage(LHDCService.BTMassage.FW_UPGRADE_FINISH, null);
                return;
            }
            int result = LHDCJNILib.dldr_poll();
            if(result == 0) {
                // Example: 200 total jobs with 150 remaining gives (200-150)*100/200 = 25 percent.
                int percent = (self._upgradeFirmwareTotalJobs - LHDCJNILib.dldr_remaining_jobs()) * 100 / self._upgradeFirmwareTotalJobs;
                // Only a changed percent is reported, and 100 is held back so the final event
                // comes from the finished branch.
                if(percent != self._upgradeFirmwarePercentage) {
                    self._upgradeFirmwarePercentage = percent;
                    if(self._upgradeFirmwarePercentage != 100) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Keys.ProgressValue.name, self._upgradeFirmwarePercentage);
                        self.postEventOnBackgroundThread(Events.ProgressPercentage, bundle, false);
                    }
                }
                backgroundTaskHandler.postDelayed(upgradeFirmwareTimerRunnable, 10);
            }
            else {
                // A nonzero poll result ends the download: negative reports -1, positive reports
                // 100, and the service is told either way.
                LHDCJNILib.dldr_exit();
                int value = 100;
                if (result < 0) {
                    Log.d(TAG, "upgrade firmware: failed!");
                    value = -1;
                } else {
                    Log.d(TAG, "upgrade firmware: success");
                }
                Bundle bundle = new Bundle();
                bundle.putInt(Keys.ProgressValue.name, value);
                self.postEventOnBackgroundThread(Events.ProgressPercentage, bundle, false);
                self.lhdcService.sendMessage(LHDCService.BTMassage.FW_UPGRADE_FINISH, null);
            }
        }
    };

    /**
     * Sends start-stream on the task thread and polls status every 100 ms for up to 5000 ms;
     * success is signalled by the StreamStatusChanged message switching status.
     */
    private final static Runnable startStreamRunnable = new Runnable() {
        @Override
        public void run() {
            // Only valid from SessionOpened.
            if (self.status != LHDCStatus.SessionOpened) return;
            Log.d(TAG, "startStream : Request start stream");
            byte[] cmd = LHDCJNILib.packageStartStream(self.currentConf.SampleRate, self.currentConf.BitsPerSample);
            self.writeCmd(cmd);
            long beginTime = System.currentTimeMillis();
            while (self.status != LHDCStatus.StreamStarted) {
                if(self.status == LHDCStatus.Disconnected) {
                    Log.e(TAG, "startStream : Disconnected!!!!");
                    return;
                }
                if (System.currentTimeMillis() - beginTime >= 5000) {
                    self.allowWriteSize = 0;
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt(String.valueOf(PARAM_STREAM), 0);
                    // On timeout or interruption a stopped-stream message is queued so the normal
                    // stopped path runs and listeners hear SessionOpened.
                    self.sendMessage(LHDCLibMassage.StreamStatusChanged, bundle1);
                    Log.e(TAG, "startStream : Timeout!!!!");
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    self.allowWriteSize = 0;
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt(String.valueOf(PARAM_STREAM), 0);
                    self.sendMessage(LHDCLibMassage.StreamStatusChanged, bundle1);
                    Log.e(TAG, "startStream : Wait fails!!!!");
                    return;
                }
            }
            Log.d(TAG, "startStream : Start stream success!");
        }
    };

    /**
     * Same wait as startStreamRunnable, but a timeout only logs; test mode is switched on only
     * after status reaches StreamStarted.
     */
    private final static Runnable startTestStreamRunnable = new Runnable() {
        @Override
        public void run() {
            if (self.status != LHDCStatus.SessionOpened) return;
            Log.d(TAG, "startStream : Request start test stream");
            byte[] cmd = LHDCJNILib.packageStartTestStream(self.currentConf.SampleRate, self.currentConf.BitsPerSample);
            self.writeCmd(cmd);
            long beginTime = System.currentTimeMillis();
            while (self.status != LHDCStatus.StreamStarted) {
                if(self.status == LHDCStatus.Disconnected) {
                    Log.e(TAG, "startTestStream : Disconnected!!!!");
                    return;
                }
                if (System.currentTimeMillis() - beginTime >= 5000) {
                    self.allowWriteSize = 0;
                    Log.e(TAG, "startTestStream : Timeout!!!!");
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    self.allowWriteSize = 0;
                    Log.e(TAG, "startTestStream : Wait fails!!!!");
                    return;
                }
            }
            self.isTestMode = true;
            Log.d(TAG, "startTestStream : Start test stream success!");
        }
    };

    /**
     * Set the target bit rate of the encoder.
     * @param targetBitRate target bit rate.
     */
    public void setTargetBitRate(final int targetBitRate) {
        // Applied on the task thread so it is ordered with stream commands.
        self.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                LHDCJNILib.setBitRate(targetBitRate);
            }
        });
    }

    /**
     * Fixes the configuration at 48000 Hz, 16 bits and DataRate 660 before posting the test start.
     */
    public void startTestStream() {
        self.currentConf = new LHDCConf();
        self.currentConf.SampleRate = 48000;
        self.currentConf.BitsPerSample = 16;
        self.currentConf.DataRate = 660;
        self.taskHandler.post(startTestStreamRunnable);
    }

    /**
     * Reports the current device, which may be null, to listeners.
     */
    public void queryDeviceInfo() {
        Bundle bundle = new Bundle(LHDCDevice.class.getClassLoader());
        bundle.putParcelable(Keys.BTDevice.name, self.currentDev);
        self.postEventOnBackgroundThread(Events.DeviceInfoUpdated, bundle, false);
    }

    /**
     * Accepts 44100, 48000 or 96000 Hz with 16 or 24 bits; otherwise currentConf is cleared and no
     * command is sent.
     */
    public void startStream(LHDCConf conf) {
        if(conf.SampleRate != 48000 && conf.SampleRate != 44100 && conf.SampleRate != 96000) {
            Log.e(TAG, "Unsupported sample rate("+conf.SampleRate + ")");
            self.currentConf = null;
            return;
        }
        if(conf.BitsPerSample != 24 && conf.BitsPerSample != 16) {
            Log.e(TAG, "Unsupported sample format(" + conf.BitsPerSample + " bits)");
            self.currentConf = null;
            return;
        }
            self.currentConf = conf;
            self.taskHandler.post(startStreamRunnable);
    }

    /**
     * Pulling stops immediately on the calling thread; the stop command and its wait run on the
     * task thread.
     */
    public void stopStream() {
        self.stopRequestData();
        self.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing unless a stream is running.
                if (self.status != LHDCStatus.StreamStarted) return;
                Log.d(TAG, "stopStream : Request stop stream");
                byte[] cmd = LHDCJNILib.packageStopStream();
                self.writeCmd(cmd);
                long beginTime = System.currentTimeMillis();
                while (self.status != LHDCStatus.SessionOpened) {
                    if(self.status == LHDCStatus.Disconnected) {
                        Log.e(TAG, "stopStream : Disconnected!!!!");
                        return;
                    }
                    // After 5000 ms without SessionOpened, a stopped-stream message is queued, so
                    // the stopped path runs anyway.
                    if (System.currentTimeMillis() - beginTime >= 5000) {
                        self.allowWriteSize = 0;
                        Log.e(TAG, "stopStream : Timeout!!!!");
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt(String.valueOf(PARAM_STREAM), 0);
                        self.sendMessage(LHDCLibMassage.StreamStatusChanged, bundle1);
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        self.allowWriteSize = 0;
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt(String.valueOf(PARAM_STREAM), 0);
                        self.sendMessage(LHDCLibMassage.StreamStatusChanged, bundle1);
                        Log.e(TAG, "stopStream : Wait fails!!!!");
                        return;
                    }
                }
                Log.d(TAG, "stopStream : Stop stream success!");
            }
        });
    }

    public boolean isSupportedVolumeChangedNotify() {
        return LHDCJNILib.isSupportedVolumeChanged();
    }

    public boolean verifyFirmware(byte[] firmwareContent) {
        return LHDCJNILib._verifyFirmware(firmwareContent);
    }

    public LHDCFwInfo getFirmwareInformation(byte[] binaryInformation) {
        return LHDCJNILib.getFirmwareInformation(binaryInformation);
    }

    /**
     * A Bundle argument becomes the message data read by msg.getData(); anything else, such as a
     * BluetoothSocket, goes in msg.obj.
     */
    protected void sendMessage(LHDCLibMassage cmd, Object obj) {
        Message message = new Message();
        message.what = cmd.id;
        if(obj instanceof Bundle) {
            message.setData((Bundle)obj);
        }
        else {
            message.obj = obj;
        }
        self.libMessageHandler.sendMessage(message);
    }

    /**
     * Sent only at SessionOpened or later; lower states log the ordinal and drop the request.
     */
    public void setVolume(final int volume) {
        self.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (self.status.ordinal() < LHDCStatus.SessionOpened.ordinal()) {
                    Log.e(TAG, "self.status.ordinal():"+self.status.ordinal());
                    return;
                }
                Log.e(TAG, "setVoluem:writeCmd");
                byte[] cmd = LHDCJNILib.packageSetVolume(volume);
                self.writeCmd(cmd);
            }
        });
    }

    /**
     * Needs SessionOpened or later; the reply arrives as a VolumeUpdated event.
     */
    public void getVolume() {
        self.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (self.status.ordinal() < LHDCStatus.SessionOpened.ordinal()) return;
                byte[] cmd = LHDCJNILib.packageGetVolume();
                self.writeCmd(cmd);
                Log.e(TAG, "is supported volume changed event ? " + LHDCJNILib.isSupportedVolumeChanged());
            }
        });
    }

    /**
     * Opens a session with the same 5000 ms wait as openSession, then starts the downloader on the
     * background thread; any failure reports progress -1 and FW_UPGRADE_FINISH.
     */
    public void upgradeFirmware(final String proStr, final byte[] firmwarebin) {
        self.lhdcService.sendMessage(LHDCService.BTMassage.FW_UPGRADING, null);
        // A one-element array lets the runnable's try body pass its outcome to the finally block.
        final boolean[] result = {false};
        self.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only valid from Connected, since the session is opened here.
                    if (self.status != LHDCStatus.Connected) {
                        result[0] = false;
                        return;
                    }
                    Log.d(TAG, "openSession : Request open session");
                    byte[] cmd = LHDCJNILib.packageOpenSession(proStr);
                    self.writeCmd(cmd);
                    long beginTime = System.currentTimeMillis();

                    while (self.status != LHDCStatus.SessionOpened) {
                        if(self.status == LHDCStatus.Disconnected) {
                            Log.e(TAG, "openSession : Disconnected");
                            result[0] = false;
                            return;
                        }
                        if (System.currentTimeMillis() - beginTime >= 5000) {
                            Log.e(TAG, "openSession : Request timeout");
                            result[0] = false;
                            return;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e(TAG, "openSession : Wait fails");
                            result[0] = false;
                            return;
                        }
                    }

                    Log.d(TAG, "openSession : Request open session success");
                    result[0] = true;
                }
                finally {
                    if(result[0]) {
                        self.backgroundTaskHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A nonzero init result stops here, before the job count is read.
                                if (LHDCJNILib.dldr_init(firmwarebin) != 0) return;
                                self._upgradeFirmwarePercentage = -1;
                                self._upgradeFirmwareTotalJobs = LHDCJNILib.dldr_remaining_jobs();
                                Log.d(TAG, "total jobs: " + self._upgradeFirmwareTotalJobs);
                                self.backgroundTaskHandler.post(upgradeFirmwareTimerRunnable);
                            }
                        });
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Keys.ProgressValue.name, -1);
                        self.postEventOnBackgroundThread(Events.ProgressPercentage, bundle, false);
                        self.lhdcService.sendMessage(LHDCService.BTMassage.FW_UPGRADE_FINISH, null);
                    }
                }
            }
        });
    }

    /**
     * Starts the downloader without opening a session first.
     */
    public void upgradeFirmware(final byte[] firmwarebin) {
        self.lhdcService.sendMessage(LHDCService.BTMassage.FW_UPGRADING, null);
        self.backgroundTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (LHDCJNILib.dldr_init(firmwarebin) != 0) return;
                self._upgradeFirmwarePercentage = -1;
                self._upgradeFirmwareTotalJobs = LHDCJNILib.dldr_remaining_jobs();
                Log.d(TAG, "total jobs: " + self._upgradeFirmwareTotalJobs);
                backgroundTaskHandler.post(upgradeFirmwareTimerRunnable);
            }
        });
    }

    /**
     * Sends open-session and waits up to 5000 ms, polling every 100 ms, for SessionOpenSuccess to
     * set SessionOpened; failures are only logged.
     */
    public void openSession(final String protocolString) {
        self.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (self.status != LHDCStatus.Connected) return;
                Log.d(TAG, "openSession : Request open session");
                byte[] openSessionCmd = LHDCJNILib.packageOpenSession(protocolString);
                self.writeCmd(openSessionCmd);
                long beginTime = System.currentTimeMillis();

                while (self.status != LHDCStatus.SessionOpened) {
                    if(self.status == LHDCStatus.Disconnected) {
                        Log.e(TAG, "openSession : Disconnected");
                        return;
                    }
                    if (System.currentTimeMillis() - beginTime >= 5000) {
                        Log.e(TAG, "openSession : Request timeout");
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.e(TAG, "openSession : Wait fails");
                        return;
                    }
                }

                Log.d(TAG, "openSession : Request open session success");
            }
        });
    }


    /**
     * Sends close-session and sets Connected at once, without waiting for a reply.
     */
    public void closeSession() {
        self.taskHandler.post(new Runnable() {
            @Override
            public void run() {
                if (self.status != LHDCStatus.SessionOpened) return;
                Log.e(TAG, "CloseSession");
                byte[] closeSessionCmd = LHDCJNILib.packageCloseSession();
                writeCmd(closeSessionCmd);
                self.status = LHDCStatus.Connected;
            }
        });
    }

    /**
     * Fixed build string of this library.
     */
    public static String getVersion() {
        return "1.2.7-2017-11-23-build-1627";
    }

    /**
     * Writes raw bytes to a file in the public Downloads directory; if the file cannot be opened,
     * the stream stays null and every write is skipped.
     */
    static class DebugOuput {
        FileOutputStream writeOutputStream;
        public DebugOuput(String fileName) {
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            File file = new File(path, fileName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            this.writeOutputStream = fileOutputStream;
        }

        public void write(byte[] data, int offset, int length) {
            if (writeOutputStream != null && data != null) {
                try {
                    writeOutputStream.write(data, offset, length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void write(byte[] data) {
            write(data, 0, data.length);
        }

        /**
         * Nulls the stream after closing, so later writes and a second close do nothing.
         */
        public synchronized void close() {
            if(writeOutputStream != null) {
                try {
                    writeOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                writeOutputStream = null;
            }
        }
    }
}
