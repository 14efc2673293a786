/*
 * Wraps the shared MyBluetoothLE connection in a single app-wide instance that sends two fixed
 * commands and turns incoming notification hex into framed replies for listeners. Outgoing
 * commands are framed by MyBluetoothLE.calcChecksumFPS and queued with writeMessage. Replies
 * arrive through dataResult, which buffers hex in allReceivedCommand until a frame's declared
 * length is met, then drops the answered command from the queue and dispatches on the command
 * byte. Write and log events are posted to mHandler so their listeners run on its thread. In
 * simulation mode no Bluetooth object is made, and timers fake scan results and a connection
 * instead.
 */
package com.valtedor.protocol;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valtedor.protocol.bluetooth.BluetoothLEClass;
import com.valtedor.protocol.bluetooth.BluetoothLEUtils;
import com.valtedor.util.BaseGlobal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HifimanProtocol implements BluetoothLEClass.OnIMBluetoothLEListener, BluetoothLEUtils.OnWriteStateListener {
    private static final String TAG = "HifimanProtocol";

    private MyBluetoothLE myBluetooth;
    private static HifimanProtocol protocol = null;

    private static final int CHECK_DEVICE = 0x01;
    private static final int GET_FW_EDITION = 0x02;
    private static final int GET_DEVICE_STATUS = 0x03;
    private static final int SAVE_CONFIG = 0x04;
    private static final int SAVE_MACRO = 0x05;
    private static final int LOAD_CONFIG = 0x06;
    private static final int LOAD_MACRO = 0x07;
    /**
     * Hex characters received so far for the frame being assembled. It is reset on status 17,
     * emptied after each complete frame and trimmed by receiveError. It stays null in simulation
     * mode.
     */
    private StringBuilder allReceivedCommand;
    private static final int RECEIVED_ERROR_COUNT = 10;
    /**
     * Counts short chunks and parse errors in a row. Both dataResult and receiveError raise it,
     * and above RECEIVED_ERROR_COUNT the buffer is discarded. Only a parsed reply or a new connect
     * sets it back to 0.
     */
    private int receiveErrorCount = 0;

    private Timer simulationTimer;
    private boolean isSimulationMode = false;

    /**
     * Number of fake devices emitted so far. startSimulationTimer resets it to 0, and it builds
     * each fake address, name and rssi.
     */
    public int position = 0;

    public static final int HANDLE_MSG_SIMULATION_TIMER = 100;
    public static final int HANDLE_MSG_SIMULATION_CONNECT = 101;
    public static final int HANDLE_MSG_DATA_RESULT = 0;
    public static final int HANDLE_MSG_WRITE_MESSAGE = 1000;
    public static final int HANDLE_MSG_NOTIFY_MESSAGE = 1001;

    public OnConnectStateListener onConnectStateListener;
    public OnDataResponseListener onDataResponseListener;

    public ConnectState mConnectState;

    public OnWriteStateListener mOnWriteStateListener;
    public OnNotifyStateListener mOnNotifyStateListener;

    /**
     * Handler() binds to the Looper of the thread that first builds the instance, so every case
     * below runs there. Callbacks from the Bluetooth and write threads are posted here to reach
     * listeners on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLE_MSG_SIMULATION_TIMER:
                    // Each tick makes one fake device. On tick 3 the address is abcde123456783,
                    // the name is Fuel 3 and the rssi is -37. After tick 10 the timer is stopped,
                    // so a simulated scan yields ten devices.
                    position += 1;
                    if (onConnectStateListener != null)
                        onConnectStateListener.onScanResult("abcde" + "12345678" + position, "Fuel " + position, position - 40);
                    if (position >= 10) {
                        simulationTimer.cancel();
                        simulationTimer = null;
                    }
                    break;
                case HANDLE_MSG_SIMULATION_CONNECT:
                    // 17: 連接上
                    connectionStatus(17);
                    break;
                case HANDLE_MSG_DATA_RESULT:
                    dataResult((String) msg.obj);
                    break;
                case HANDLE_MSG_WRITE_MESSAGE:
                    if (mOnWriteStateListener != null) {
                        // arg1 carries the success flag as 1 or 0, set in onWriteMessage.
                        mOnWriteStateListener.onWriteMessage(msg.arg1 == 1, (String) msg.obj);
                    }

                    break;
                case HANDLE_MSG_NOTIFY_MESSAGE:
                    if (mOnNotifyStateListener != null) {
                        mOnNotifyStateListener.onNotifyMessage((String) msg.obj);
                    }
                    break;
            }

        }
    };


    public interface OnConnectStateListener {
        void onScanResult(String address, String name, int rssi);

        void onConnectionState(ConnectState state);

        void onBtStateChanged(boolean on);
    }

    public interface OnDataResponseListener {
        void onResponseCmd1(String data);
        void onResponseCmd2(String data);
    }

    public interface OnWriteStateListener {
        void onWriteMessage(boolean isSuccess, String message);
    }

    public interface OnNotifyStateListener {
        void onNotifyMessage(String message);
    }

    public enum ConnectState {
        ScanFinish,
        Connected,
        Disconnect,
        ConnectTimeout
    }

    /**
     * In simulation mode the constructor returns before creating the buffer or the Bluetooth
     * object, so each public method checks isSimulationMode first. Otherwise it registers itself
     * for Bluetooth events and write results on the shared MyBluetoothLE.
     */
    private HifimanProtocol(Context context, boolean isSimulationMode, boolean isConnectAuto) {

        this.isSimulationMode = isSimulationMode;

        if (this.isSimulationMode) {
            return;
        }

        allReceivedCommand = new StringBuilder();
        if (myBluetooth == null) {
            myBluetooth = MyBluetoothLE.getInstance(context, isConnectAuto);

        }
        if (myBluetooth != null) {
            myBluetooth.setOnIMBluetoothLEListener(this);
            myBluetooth.setOnWriteStateListener(this);
        }
    }


    public void setOnWriteStateListener(OnWriteStateListener listener) {
        mOnWriteStateListener = listener;
    }

    public void setOnNotifyStateListener(OnNotifyStateListener listener) {
        mOnNotifyStateListener = listener;
    }

    public void setOnConnectStateListener(OnConnectStateListener listener) {
        onConnectStateListener = listener;
    }

    public void setOnDataResponseListener(OnDataResponseListener listener) {
        onDataResponseListener = listener;
    }

    /**
     * Only the first call creates the instance. Later calls return it and ignore their arguments,
     * including the simulation flag.
     */
    public static HifimanProtocol getInstance(Context context, boolean isSimulationMode, boolean isConnectAuto) {
        if (protocol == null) {
            protocol = new HifimanProtocol(context, isSimulationMode, isConnectAuto);
        }
        return protocol;
    }


    /**
     * In simulation mode this only stops the fake timer, and no RSSI is read.
     */
    public void readRSSI() {
        if (isSimulationMode) {
            cancelSimulationTimer();
            return;
        }
        myBluetooth.readRSSI();
    }

    public boolean isSupportBluetooth(Activity activity) {
        if (isSimulationMode) return true;
        return myBluetooth.isSupportBluetooth(activity);
    }


    public boolean isEnableBt() {
        if (isSimulationMode) return true;
        return myBluetooth.isBTEnabled();
    }


    /**
     * Simulation mode reports both scanning and connected as true, whatever the timer is doing.
     */
    public boolean isScanning() {
        if (isSimulationMode) return true;
        return myBluetooth.isScanning();
    }

    public boolean isConnected() {
        if (isSimulationMode) return true;
        return myBluetooth.isConnected();
    }



    //藍芽相關操作
    public void startScan(int pSecond) {
        // Simulation replaces the scan with a timer that emits ten fake devices 700 ms apart. The
        // pSecond duration is not used in that case.
        if (isSimulationMode) {
            startSimulationTimer();
            return;
        }
        myBluetooth.startLEScan(pSecond, false);
    }

    public void stopScan() {
        if (isSimulationMode) {
            cancelSimulationTimer();
            return;
        }
        myBluetooth.stopLEScan();
    }

    /**
     * 連接設置
     */
    public void connect(String address) {
        if (isSimulationMode) {

            // Drops any queued data-result messages. After 1500 ms it posts a simulated connect,
            // which runs connectionStatus(17) on the handler thread.
            mHandler.removeMessages(HANDLE_MSG_DATA_RESULT);

            cancelSimulationTimer();
            simulationTimer = new Timer();
            simulationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(HANDLE_MSG_SIMULATION_CONNECT);
                }
            }, 1500);

            return;
        }
        // A fresh link starts with no unanswered sends and no receive errors, so counts left from
        // the last link cannot trigger the send-count disconnect or a buffer wipe.
        myBluetooth.sendCount = 0;
        receiveErrorCount = 0;

        BaseGlobal.printLog("d", "test", "FPSProtocol  connect  = " + address);

        List<String> addressArray = new ArrayList<>();
        addressArray.add(address);
        myBluetooth.connect(addressArray);
    }

    public void disconnect() {
        if (isSimulationMode) {
            // The listener is called directly, so a connect-state listener must be set before
            // disconnecting in simulation mode.
            onConnectStateListener.onConnectionState(ConnectState.Disconnect);
            return;
        }
        // 18 matches the status code that connectionStatus maps to ConnectState.Disconnect.
        myBluetooth.disconnect(18);
    }

    public void sendCmd1_hifiman() {

        if(isSimulationMode)return;

        // Command 01 carries the ASCII bytes 616161. With a length field of 03 the checksum is
        // 01+03+3×61+AA+55 = 550, whose low byte is 0x26, so the frame is 010361616126.
        String data = BaseGlobal.convertBytesToHexString("aaa".getBytes());
        String message =  myBluetooth.calcChecksumFPS("01", data);
        myBluetooth.writeMessage(message,false);

    }

    public void sendCmd2_hifiman() {

        if(isSimulationMode)return;

        String data = BaseGlobal.convertBytesToHexString("bbb".getBytes());
        // Same as command 01 with command byte 02 and payload 626262.
        String message =  myBluetooth.calcChecksumFPS("02", data);
        myBluetooth.writeMessage(message,false);
    }

    @Override
    public void onWriteMessage(boolean isSuccess, String message) {
        // This runs on the write thread, and the result is reposted so the listener runs on the
        // handler's thread.
        Message msg = new Message();
        msg.what = HANDLE_MSG_WRITE_MESSAGE;
        msg.arg1 = isSuccess ? 1 : 0;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onBtStateChanged(boolean on) {
        // There is no null check here, so a connect-state listener must be registered before
        // Bluetooth events arrive.
        onConnectStateListener.onBtStateChanged(on);
    }

    @Override
    public void scanResult(String address, String name, int rssi, byte[] scanRecord) {
        // The same requirement applies. scanRecord is dropped, and only the address, name and rssi
        // reach the listener.
        onConnectStateListener.onScanResult(address, name, rssi);
    }

    @Override
    public void connectionStatus(int status) {

        BaseGlobal.printLog("d", "test", "FPSProtocol-------connectionStatus   = " + status);

        // Only codes 17, 18, 20 and 4 change mConnectState. Any other code leaves it as it was,
        // and the listener is still called with that earlier value, which is null before any known
        // code arrives.
        switch (status) {
            case 17://連接上
                // A new connection starts with an empty buffer, so leftovers from an earlier link
                // are not joined to the first reply.
                allReceivedCommand = new StringBuilder();
                mConnectState = ConnectState.Connected;
                break;
            case 18:
                mConnectState = ConnectState.Disconnect;
                break;
            case 20:
                mConnectState = ConnectState.ConnectTimeout;
                break;
            case 4:
                mConnectState = ConnectState.ScanFinish;
                break;
        }
        if (onConnectStateListener != null)
            onConnectStateListener.onConnectionState(mConnectState);
    }


    @Override
    public void dataResult(String pMessages) {
        BaseGlobal.printLog("d", TAG, "dataResult  -> " + pMessages);

        // Messages ending in ==null carry no payload and are ignored before any buffering.
        if (pMessages.endsWith("==null")) {
            return;
        }

        try {
            pMessages = pMessages.toUpperCase(Locale.US);

            // Only the second field of the split is kept, which is the text after the first == up
            // to any next ==. A message ending right after == splits into one element, so array[1]
            // throws and the catch passes it to receiveError.
            if (pMessages.contains("==")) {
                String[] array = pMessages.split("==");
                pMessages = array[1];
            }

            // The raw chunk is logged before it is merged with earlier chunks.
            notifyLogMessage(pMessages);

            allReceivedCommand.append(pMessages);
            pMessages = allReceivedCommand.toString();

            BaseGlobal.printLog("d", TAG, "allReceivedCommand = " + pMessages);


            // A frame is one cmd byte, one length byte, length data bytes and one checksum byte,
            // so it needs (length + 3) × 2 hex characters. For 0103616161.. the length 03 requires
            // 12 characters. Non-hex characters at positions 2–4 throw and go to receiveError.
            if (pMessages.length() >= 4
                    && pMessages.length() >= (Integer.parseInt(pMessages.substring(2, 4), 16) + 3) * 2) {
                // A complete frame counts as the reply to the command at the head of the queue. It
                // clears the unanswered-send count and removes that command so the write thread moves
                // on.
                myBluetooth.sendCount = 0;
                myBluetooth.removeComm(0);

                // The buffer is emptied once a whole frame has been collected, and that frame is
                // parsed.
                allReceivedCommand.delete(0, allReceivedCommand.length());

                // The whole buffer is passed, including anything past the declared frame length.
                handleReceived(pMessages);
                return;
            }


            BaseGlobal.printLog("d", TAG, "SoleProtocol 還沒接收完 message -> " + pMessages);

            // On the eleventh short chunk with no parsed reply in between, receiveError raises the
            // count past the limit, discards the buffer and restarts the count.
            receiveErrorCount++;

            if (receiveErrorCount > RECEIVED_ERROR_COUNT) {
                receiveError(pMessages);
            }

        } catch (Exception e) {
            e.printStackTrace();
            receiveError(pMessages);
        }
    }

    /**
     * Stamps the raw chunk with the local time in the same "date, I, text" form that MyWriteThread
     * uses for sent pieces. It posts the result so the notify listener runs on the handler thread.
     */
    private void notifyLogMessage(String message) {
        Date tempDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String now = dateFormat.format(tempDate);
        Message msg = new Message();
        msg.what = HANDLE_MSG_NOTIFY_MESSAGE;
        msg.obj = now + ", I, " + message;
        mHandler.sendMessage(msg);
    }

    private void handleReceived(String protocol) {
        BaseGlobal.printLog("d", TAG, "handleReceived message = " + protocol);
        // The first byte picks the branch. data drops the cmd and length bytes at the front and
        // the final checksum byte.
        String aCmd = protocol.substring(0, 2);
        int cmd = Integer.parseInt(aCmd, 16);


        BaseGlobal.printLog("d", TAG, " cmd = " + cmd);


        String data = protocol.substring(4, protocol.length() - 2);
        BaseGlobal.printLog("d", TAG, " data = " + data);

        switch (cmd) {
            case 0x01: {
                // The payload hex is turned back into bytes and decoded with the platform default
                // charset. onDataResponseListener must be set, or the throw is caught in
                // dataResult and handled as a receive error.
                byte[] bytes = BaseGlobal.convertHexToByteArray(data);
                String messageData = new String(bytes);
                onDataResponseListener.onResponseCmd1(messageData);
                break;
            }
            case 0x02: {
                byte[] bytes = BaseGlobal.convertHexToByteArray(data);
                String messageData = new String(bytes);
                onDataResponseListener.onResponseCmd2(messageData);
                break;
            }
            default:
                // An unknown command byte counts as a receive error and skips the reset below,
                // which ends a run of errors only for a parsed reply.
                receiveError(data);
                return;
        }


        receiveErrorCount = 0;
    }


    private boolean isCorrectHeader(String message) {
        boolean b = MyBluetoothLE.HEADER.equals(MyBluetoothLE.HEADER);
        boolean isHeader = message.startsWith(MyBluetoothLE.HEADER);
        return !b ? isHeader : true;
    }

    private boolean isCorrectEnd(String message) {
        boolean b = MyBluetoothLE.HEADER.equals(MyBluetoothLE.HEADER);
        boolean isEnd = message.endsWith(MyBluetoothLE.END);
        return !b ? isEnd : true;
    }

    /*
     * 取得正確長度
     * (取得長度 + 2) * 2
     */
    private int getCorrectLength(String message) {
        String aCmd = message.substring(2, 4);
        int index = Integer.parseInt(aCmd, 16);
        return (index + 2) * 2;
    }


    /**
     * Counts one more error. Above the limit the whole buffer is dropped and the count restarts.
     * Otherwise the buffer is cut to two characters past the first -1-1 in message, or emptied if
     * there is none; with 12-1-1AB the first 4 characters go. From dataResult, message is the
     * buffer content, so the index lines up.
     */
    private void receiveError(String message) {
        BaseGlobal.printLog("e", TAG, "接收錯誤 receiveError = " + message);
        BaseGlobal.printLog("e", TAG, "接收錯誤  receiveErrorCount = " + receiveErrorCount);
        receiveErrorCount++;
        int length = allReceivedCommand.length();
        if (receiveErrorCount > RECEIVED_ERROR_COUNT) {
            receiveErrorCount = 0;
            allReceivedCommand.delete(0, length);
        } else {
            int pos = message.indexOf("-1-1");
            if (pos != -1) {
                length = pos + 2;
            }
            allReceivedCommand.delete(0, length);
        }
    }

    /**
     * Restarts the fake scan. The first tick comes after 100 ms and then one every 700 ms, each
     * posting to the handler, which stops the timer after ten devices.
     */
    private void startSimulationTimer() {
        cancelSimulationTimer();
        position = 0;
        simulationTimer = new Timer();
        simulationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(HANDLE_MSG_SIMULATION_TIMER);
            }
        }, 100, 700);
    }

    /**
     * Does nothing when no timer runs. The scan and connect simulations share this one timer, so
     * starting either cancels the other.
     */
    private void cancelSimulationTimer() {
        if (simulationTimer != null) {
            simulationTimer.cancel();
            simulationTimer = null;
        }
    }

}
