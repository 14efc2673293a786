/*
 * Adapts the generic BLE helper to one GATT service. It finds that service's write and notify
 * characteristics, enables notifications, turns notifications into hex text and frames outgoing
 * commands with a length byte and a checksum. writeToBLE only queues messages. A MyWriteThread
 * started from onWriteThreadStart drains the queue and reports each write back through this class
 * to its listener. sendCount is shared with that thread and with HifimanProtocol to count sends
 * that got no reply.
 */
package com.valtedor.protocol;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.valtedor.protocol.bluetooth.BluetoothLEHandler;
import com.valtedor.protocol.bluetooth.BluetoothLEUtils;
import com.valtedor.util.BaseGlobal;

import java.util.List;
import java.util.UUID;

public class MyBluetoothLE extends BluetoothLEUtils implements MyWriteThread.OnWriteStateListener{

    private static final String TAG = "MyBluetoothLE";
    /**
     * Service 0xFFF0 holds write characteristic 0xFFF2 and notify characteristic 0xFFF1. 0x2902 is
     * the standard Client Characteristic Configuration descriptor.
     */
    private static final UUID MY_UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID MY_UUID_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID MY_UUID_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");


    private static final UUID MY_UUID_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int COMMAND_COUNT = 10;
    /**
     * Both are added into every checksum sum, and 0xAA + 0x55 = 0xFF.
     */
    public static final String CS_POST1 = "AA";
    public static final String CS_POST2 = "55";
    public static final String HEADER = "-1";
    public static final String END = "-1";

    public static final int CMD_CMD_INDEX_START = 0;
    public static final int CMD_CMD_INDEX_END = 2;
    public static final int CMD_LENGTH_INDEX_START = 2;
    public static final int CMD_LENGTH_INDEX_END = 4;

    /**
     * Sends since the last reply or self-removing command. MyWriteThread disconnects when it
     * reaches 10, and HifimanProtocol resets it when a full reply arrives.
     */
    public int sendCount = 0;


    private static MyBluetoothLE myBluetooth;



    public MyBluetoothLE(Context context, boolean pIsBleConnAuto) {
        super(context,pIsBleConnAuto);
    }

    /**
     * Only the first call builds the instance, and the auto-connect flag of later calls is
     * ignored.
     */
    public static MyBluetoothLE getInstance(Context context, boolean pIsBleConnAuto) {

        if (myBluetooth == null) {
            myBluetooth = new MyBluetoothLE(context,pIsBleConnAuto);
        }
        return myBluetooth;
    }

    @Override
    public void onWriteThreadStart(BluetoothLEHandler handler) {
        // The thread is built on the static instance and reports each write to this class. This
        // class forwards the report to the listener that HifimanProtocol registered.
        MyWriteThread writeThread = new MyWriteThread(myBluetooth);
        writeThread.setOnWriteStateListener(this);
        writeThread.start();

    }

    /**
     * Returns false only for a null message. Otherwise the message is queued for the write thread,
     * after removeOtherComm when isOrder is set.
     */
    @Override
    public  synchronized boolean writeToBLE(String message,boolean isOrder){
        BaseGlobal.printLog("d", TAG,"writeToBLE = " + message);

        if (message == null) {
            return false;
        }
        if(isOrder){
            removeOtherComm();
        }
        addCommArray(message);
        BaseGlobal.printLog("d", TAG,"writeMessage  getCommArraySize   = " + getCommArraySize());
        return true;

    }

    // 搜尋服務
    @Override
    public void searchGattServices(int connectCount, List<BluetoothGattService> gattServices) {
        BaseGlobal.printLog("d", TAG, "searchGattServices 第 " + connectCount + " 顆藍牙 Service");
        if (gattServices == null) {
            return;
        }

        for (BluetoothGattService gattService : gattServices) {
            BaseGlobal.printLog("d", TAG, "-->搜尋到Service UUID = " + gattService.getUuid());
            // 找到指定的 Service
            if(gattService.getUuid().equals(MY_UUID_SERVICE)){
                BaseGlobal.printLog("d", TAG, "-->搜尋到Service UUID = " + MY_UUID_SERVICE);
                List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {

                    if(characteristic.getUuid().equals(MY_UUID_WRITE)){
                        // Writes without response, so a write does not wait for an acknowledgment
                        // from the device.
                        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        charWriteList.add(characteristic);
                        BaseGlobal.printLog("d", TAG, "-->搜尋到Write  NAME = " + getBluetoothGatt(connectCount).getDevice().getName());
                    }else if(characteristic.getUuid().equals(MY_UUID_NOTIFY)){

                        // Enabling notification locally is not enough on its own. The device sends
                        // notifications only after the descriptor below is written with
                        // ENABLE_NOTIFICATION_VALUE.
                        getBluetoothGatt(connectCount).setCharacteristicNotification(characteristic, true);

                        // 重要設定 00002902-0000-1000-8000-00805f9b34fb
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(MY_UUID_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            getBluetoothGatt(connectCount).writeDescriptor(descriptor);
                        }
                        // Counted once per notify characteristic found, across all connections.
                        charNotifyCount++;
                        BaseGlobal.printLog("e", TAG, "-->Notify  charNotifyCount = " + charNotifyCount);
                        BaseGlobal.printLog("e", TAG, "-->搜尋到Notify  UUID = " + characteristic.getUuid());

                    }
                }
            }

        }
    }

    @Override
    public String onChanged(BluetoothGattCharacteristic characteristic){
        // Raw notification bytes become a hex string, the same text form used for outgoing frames.
        String message = BaseGlobal.convertBytesToHexString(characteristic.getValue());
        BaseGlobal.printLog("d",TAG,"onChanged()  message = " + message);
        return message;
    }


    @Override
    public String onRead(BluetoothGattCharacteristic characteristic) {
        return "";
    }

    /**
     * 計算checksum FPS
     */
    public String calcChecksumFPS(String cmd, String lengthstr, String data) {
        BaseGlobal.printLog("d", "calcChecksum----", "calcChecksum cmd = " + cmd);
        BaseGlobal.printLog("d", "calcChecksum----", "calcChecksum lengthstr = " + lengthstr);
        BaseGlobal.printLog("d", "calcChecksum----", "calcChecksum  data= " + data);
        try {

            // Sums cmd, length and each two-character data byte, plus AA and 55, and keeps the low
            // byte as two upper-case hex digits. For cmd 02, length 03 and data 626262 the sum is
            // 2+3+294+255 = 554, so the result is 2A. A final odd character is skipped, and any
            // non-hex input returns 00.
            int count = 0;
            count += Integer.parseInt(cmd, 16);
            count += Integer.parseInt(lengthstr, 16);
            int sInt = 0;
            int eInt = 2;

            for (int i = 2; i <= data.length(); i += 2) {
                count += (Integer.parseInt(data.substring(sInt, eInt), 16));
                sInt += 2;
                eInt += 2;
            }
            count += Integer.parseInt(CS_POST1, 16);
            count += Integer.parseInt(CS_POST2, 16);

            String hexStr = Integer.toHexString(count & 0xFF);
            if (hexStr.length() == 1) {
                hexStr = "0" + hexStr;
            }
            hexStr = hexStr.toUpperCase();


            return hexStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "00";
        }
    }

    /**
     * FPS 拼接字串
     */
    public String calcChecksumFPS(String cmd, String pData) {

        // The length is the data's byte count, half its hex length, as two hex digits. The frame
        // is cmd + length + data + checksum, so 02 with 626262 gives 02036262622A when the length
        // comes out as 03.
        int dataLength = pData.length()/2;
        String mLength = BaseGlobal.convertDecimalToHex(dataLength, 2); //int 轉成 hex str
        String mChecksum = calcChecksumFPS(cmd, mLength, pData);
        String export = cmd + mLength + pData + mChecksum;

        BaseGlobal.printLog("d", "calcCheckSumSt----", "字串解析 = " + export);

        return export;

    }

    @Override
    public void onWriteMessage(boolean isSuccess, String message) {
        if(mOnWriteStateListener!=null){
            mOnWriteStateListener.onWriteMessage(isSuccess,message);
        }
    }


}
