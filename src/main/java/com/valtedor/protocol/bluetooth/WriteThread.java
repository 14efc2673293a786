package com.valtedor.protocol.bluetooth;

/**
 * Sends the queued commands of a BluetoothLEUtils. While its connection lasts, it calls write()
 * whenever the queue holds a command; write() decides what is sent and what leaves the queue.
 */
public abstract class WriteThread extends Thread {
    private static final int IDLE_TIME = 50;

    private final BluetoothLEUtils mBluetoothLE;
    /**
     * The connection this thread was started for. A later connection gets a thread of its own, so
     * this one ends even if the link came back in between.
     */
    private final int mConnectionId;

    public WriteThread(BluetoothLEUtils bluetoothLE) {
        mBluetoothLE = bluetoothLE;
        mConnectionId = bluetoothLE.getConnectionId();
    }

    @Override
    public void run() {
        while (mBluetoothLE.isConnected() && mBluetoothLE.getConnectionId() == mConnectionId) {
            if (mBluetoothLE.getCommArraySize() > 0) {
                write();
            } else {
                try {
                    Thread.sleep(IDLE_TIME);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public abstract void write();
}
