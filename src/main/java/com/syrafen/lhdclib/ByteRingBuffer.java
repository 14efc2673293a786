package com.syrafen.lhdclib;

/**
 * The same fixed-size byte FIFO as the codec's.
 */
public class ByteRingBuffer extends com.syrafen.svmediacodec.ByteRingBuffer {
    public ByteRingBuffer(int size) {
        super(size);
    }
}
