package com.syrafen.lhdclib;

/**
 * Fixed-size byte FIFO. Every method is synchronized, so one thread may write while another
 * reads or clears.
 */
public class ByteRingBuffer {
    private final byte[] buf;
    private int head;
    private int used;

    public ByteRingBuffer(int size) {
        buf = new byte[size];
    }

    public synchronized int getUsed() {
        return used;
    }

    public synchronized void clear() {
        head = 0;
        used = 0;
    }

    /**
     * Stores as much of data as fits and returns the number of bytes stored.
     */
    public synchronized int write(byte[] data) {
        int n = Math.min(data.length, buf.length - used);
        int tail = (head + used) % buf.length;
        int first = Math.min(n, buf.length - tail);
        System.arraycopy(data, 0, buf, tail, first);
        System.arraycopy(data, first, buf, 0, n - first);
        used += n;
        return n;
    }

    public int read(byte[] data) {
        return read(data, 0, data.length);
    }

    /**
     * Takes up to length bytes into data at offset and returns how many were taken.
     */
    public synchronized int read(byte[] data, int offset, int length) {
        int n = Math.min(length, used);
        int first = Math.min(n, buf.length - head);
        System.arraycopy(buf, head, data, offset, first);
        System.arraycopy(buf, 0, data, offset + first, n - first);
        head = (head + n) % buf.length;
        used -= n;
        return n;
    }
}
