/*
 * Holds the audio settings for the encoder: sample rate, bits per sample, channel count, data rate
 * and an optional quality table. It is a Parcelable, so it can pass between processes.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 * LHDCJNILib.encStart hands an instance to the native encoder, and getBytesNumberPerFrame uses its
 * channel count and sample width.
 */
package com.syrafen.lhdclib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class LHDCConf implements Parcelable {
    public static final Creator<LHDCConf> CREATOR = new Creator<LHDCConf>() {
        @Override
        public LHDCConf createFromParcel(Parcel in) {
            return new LHDCConf(in);
        }

        @Override
        public LHDCConf[] newArray(int size) {
            return new LHDCConf[size];
        }
    };
    public int SampleRate;
    public int BitsPerSample;
    public int Channels;
    public int DataRate;
    /**
     * May be null; encStart loads a non-null table into the native encoder before opening it, and
     * writeByteArray/createByteArray carry null through a Parcel as null.
     */
    public byte[] QualityTable;

    /**
     * Defaults are 44100 Hz, 16-bit, two channels, data rate 500 and no quality table.
     */
    public LHDCConf() {
        SampleRate = 44100;
        BitsPerSample = 16;
        Channels = 2;
        DataRate = 500;
        QualityTable = null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on only
     * one side shifts every later value.
     */
    protected LHDCConf(Parcel in) {
        SampleRate = in.readInt();
        BitsPerSample = in.readInt();
        Channels = in.readInt();
        DataRate = in.readInt();
        QualityTable = in.createByteArray();
    }

    /**
     * Integer division, so 16 gives 2 and 24 gives 3, while a depth that is not a multiple of 8 is
     * truncated, e.g. 12 gives 1.
     */
    public int getBytesPerSample() {
        if (BitsPerSample == 0)
            return 0;

        return BitsPerSample / 8;
    }

    @Override
    public boolean equals(Object o) {
        // All five fields must match, and the quality tables are compared by content, so two null
        // tables count as equal.
        if(o instanceof LHDCConf){
            LHDCConf compare = (LHDCConf) o;
            if(this != null &&
                this.SampleRate == compare.SampleRate &&
                this.BitsPerSample == compare.BitsPerSample &&
                this.Channels == compare.Channels && 
                this.DataRate == compare.DataRate &&
                Arrays.equals(this.QualityTable, compare.QualityTable))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SampleRate);
        dest.writeInt(BitsPerSample);
        dest.writeInt(Channels);
        dest.writeInt(DataRate);
        dest.writeByteArray(QualityTable);
    }
}
