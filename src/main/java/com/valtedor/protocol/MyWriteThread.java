/*
 * Sends the command at the head of MyBluetoothLE's queue, splitting long frames into 20-byte
 * pieces, and counts sends to detect missing replies. A command stays queued until a reply or a
 * listed prefix removes it, so each write call sends it again. Ten unanswered sends force a
 * disconnect. Each piece written is reported with a timestamp to its listener, which MyBluetoothLE
 * registers.
 */
package com.valtedor.protocol;

import com.valtedor.protocol.bluetooth.WriteThread;
import com.valtedor.util.BaseGlobal;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyWriteThread extends WriteThread {
    private static final String TAG = "MyWriteThread";
    private static final int TIME = 300;
    private MyBluetoothLE myBluetooth;

    public OnWriteStateListener mOnWriteStateListener;

    public interface OnWriteStateListener{
        void onWriteMessage(boolean isSuccess, String message);
    }

    public void setOnWriteStateListener(OnWriteStateListener listener){
        mOnWriteStateListener = listener;
    }

    public MyWriteThread(MyBluetoothLE pMyBluetooth) {
        super(pMyBluetooth);
        myBluetooth = pMyBluetooth;

    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    public void write() {

        // A null head is removed so later commands can move forward.
        String message = myBluetooth.getComm(0);
        if (message == null) {
            myBluetooth.removeComm(0);//清除資料
            return;
        }
        String command = message;
        //分段傳送
        if (message.length() > 40) {
            while (message.length() != 0) {
                int textCount = 40;
                if (message.length() > textCount) {
                    textCount = 40;
                } else {
                    textCount = message.length();
                }
                BaseGlobal.printLog("d", TAG, "分段傳送 - write  = " + message.substring(0, textCount));
                writeData(message.substring(0, textCount));
                message = message.substring(textCount);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            writeData(message);
        }


        // Counted once per command, not per piece. Since a reply resets the count, reaching 10
        // means ten sends with no reply.
        myBluetooth.sendCount++;
        BaseGlobal.printLog("d", TAG, "發送次數 = " + myBluetooth.sendCount);
        if (myBluetooth.sendCount >= 10) {
            BaseGlobal.printLog("e", TAG, "回覆超時 自動斷線!");
            myBluetooth.sendCount = 0;
            myBluetooth.disconnect(18);
            return;

        } else if (command.startsWith("0412") || command.startsWith("0512") || command.startsWith("11")
                || command.startsWith("0603") || command.startsWith("0703")) {
            // Commands with these prefixes are removed right after sending. Any other command
            // stays at the head and is sent again on the next write() until a notification removes
            // it. The prefixes are checked on the whole command, also after a split send.
            myBluetooth.sendCount = 0;
            myBluetooth.removeComm(0);
        }

        try {
            // A pause follows every command, including those still waiting for a reply, before the
            // next write.
            Thread.sleep(TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    private void writeData(String message) {

        BaseGlobal.printLog("d", TAG, "message :   " + message);

        // Writes once for each connection index whose socket is present. Each result is reported
        // in the same "date, I, text" form that the receive log uses.
        for (int i = 0; i < myBluetooth.connGattCount; i++) {

            if (myBluetooth.getBluetoothSocket(i) != null) {

                byte[] message_bt = BaseGlobal.convertHexToByteArray(message);

                boolean isSuccess = myBluetooth.write(message_bt);
                Date tempDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String now = dateFormat.format(tempDate);
                if (mOnWriteStateListener != null) {
                    mOnWriteStateListener.onWriteMessage(isSuccess, now + ", I, " + message);
                }
                BaseGlobal.printLog("d", TAG, "writeCharacteristic 第 " + i + " 組 =  , message = " + message);
            }

        }
    }
}
