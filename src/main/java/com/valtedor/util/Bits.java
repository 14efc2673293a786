/*
 * Packs bits into one long, sets or reads single bits or runs by offset, and reads 8- or 16-bit
 * runs as two's-complement signed values.
 */
package com.valtedor.util;

public class Bits {
    private int byteNum;
    private long bitArray;

    public Bits(int byteNum) {
        this.byteNum = byteNum;
        bitArray = 0;
    }

    /**
     * The int is sign-extended to long, so a negative value also sets bits 32 to 63.
     */
    public Bits(int byteNum, int bitArray) {
        this.byteNum = byteNum;
        this.bitArray = bitArray;
    }

    public void set(int index, boolean sign) {
        long mask;
        // The long shift covers indices 0 to 63.
        if (sign) mask = (1L << index);
        else mask = ~(1L << index);
        if (sign) bitArray |= mask;
        else bitArray &= mask;
    }

    public int toInt(){
        return (int) (0xffffffff & bitArray);
    }

    public int toSignInt(int index, int num) {
        int bits = at(index, num);
        // An 8-bit run at or above 128 becomes bits - 256; for example, 200 gives 200 ^ 0xff = 55,
        // then ~55 = -56.
        if (bits >= 128) {
            bits = bits ^ 0xff;
            bits = ~bits;
        }
        return bits;
    }

    public int toSignInt2(int index, int num) {
        int bits = at(index, num);
        if (bits >= 32768) {
            bits = bits ^ 0xffff;
            bits = ~bits;
        }
        return bits;
    }

    public boolean at(int index) {
        return (bitArray >> index & 0x1) == 0x1;
    }

    public int at(int index, int num) {
        // For num from 0 to 31 the mask keeps the low num bits; for example, num 3 gives 0x7.
        return (int) ((bitArray >> index) & ~(0xffffffff << num));
    }

    public void setMultiBits(int index, int num, int value) {
        long ints = (long) (~(0xffffffff << num) & value) << index;
        // It only ORs, so bits already set in the target range stay set.
        bitArray |= ints;
    }

    @Override
    public String toString() {
        return "Bits{" +
                "bitArray=" + String.format("%04X", bitArray) +
                '}';
    }

}
