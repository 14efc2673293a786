/*
 * Static bridge to the native lhdc library, which is loaded when the class initialises. It has
 * three roles: the encoder lifecycle, builders for protocol command packets, and handling protocol
 * notifications. For the encoder, callers must use encStart, then encFrames, then encStop;
 * encIsStart gates every step and currentConf keeps the last configuration. eventNotifyEntery
 * decodes each notification's parameters into a Bundle and posts it to LHDCLib.sharedLib(). For
 * file transfers it first gathers the parts in fileData and reports completion through fileEnding.
 * The static synchronized Java and native methods share one class lock, so encoder and file-state
 * calls do not interleave.
 */
package com.syrafen.lhdclib;

import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class LHDCJNILib {
    /**
     * Samples per channel in one frame; getBytesNumberPerFrame multiplies it by channels and bytes
     * per sample.
     */
    static final int LHDC_BLOCK_SIZE = 512;
    private static final String TAG = LHDCJNILib.class.getSimpleName();

    private static LHDCConf currentConf = null;
    private static boolean encIsStart = false;

    /**
     * Parts are appended here until the empty terminating part arrives. The append path handles
     * both an array and null, since the field is set to null after each completed file and by
     * resetFileDataTransfer.
     */
    private static byte[] fileData = new byte[0];
    private static boolean fileEnding = false;
    static {
        // Runs on first use of the class; if the library cannot be loaded, an UnsatisfiedLinkError
        // is thrown and none of the native methods are usable.
        System.loadLibrary("lhdc");
    }

    private static synchronized native byte[] LHDC_Encode(byte[] input);
    private static synchronized native void   LHDC_Open(LHDCConf conf);
    private static synchronized native int    LHDC_LoadQualityTable(byte[] table);
    private static synchronized native void   LHDC_Close();
    protected static synchronized native void LHDC_ResetLHDCEncAlignmentBuf();
    private static synchronized native void  LHDC_SetBitRate(int bit_rate);


    protected static synchronized native LHDCFwInfo getFirmwareInformation(byte[] file_row_data);
    protected static synchronized native boolean _verifyFirmware(byte[] file_row_data);

    protected static native String getParaString(int id, byte[] data);
    protected static native int    getParaInteger(int id, byte[] data);
    protected static native byte[] getParaBinary(int id, byte[] data);
    protected static native void   parseRecvCommand(byte[] cmd,int sz);
    protected static native boolean isSupportedVolumeChanged();
    protected static native boolean isSupportedFrame();

    protected static native void setFrameNo(int frame_no);

    protected static native byte[] packageGetVolume();
    protected static native byte[] packageSetVolume(int vol);

    protected static native byte[] packageOpenSession(String ID);
    protected static native byte[] packageCloseSession();
    protected static native byte[] packageReadFile(String name);
    protected static native byte[] packageStartTestStream(int rate, int channel);
    protected static native byte[] packageStartStream(int rate, int channel);
    protected static native byte[] packageStopStream();
    protected static native byte[] packageUnblockData();
    protected static native byte[] packageDataStream(byte[] data, int length);
    protected static native byte[] packageDataStreamWithFrame(int frame_no, byte[] data, int length);

    protected static native void protocolInit();
    protected static native void protocolExit();
    protected static native int dldr_init(byte[] firmware);
    protected static native int dldr_poll();
    protected static native int dldr_remaining_jobs();
    protected static native void dldr_exit();

    /**
     * The job must hold at least three bytes, because the log line reads indices 0 to 2. When
     * there is no shared LHDCLib, the job is silently dropped.
     */
    private static void writeUpgradeFwJob(byte job[])
    {
        LHDCLib libhandle = LHDCLib.sharedLib();

        if(libhandle != null) {
            Log.d(TAG, "Send job" + job[0] + "/" + job[1]+ "/" + job[2]);
            libhandle.writeCmd(job);
        }
    }


    // Dispatches a notification from the native protocol layer to the library as a message
    protected static void eventNotifyEntery(int id, byte[] data) {
        LHDCLib libhandle = LHDCLib.sharedLib();

        // With no LHDCLib instance the notification is discarded, including any file part, which
        // is then lost from the accumulated data.
        if(libhandle == null)
            return;

        // Ids not listed below are ignored.
        switch(id)
        {
            case 32769: // file transfer; an empty part marks the end of the file
            {
                // Each part is appended by allocating a new array of the combined length, e.g. a
                // 100-byte buffer plus a 50-byte part becomes a 150-byte array.
                byte[] part_data = getParaBinary(21, data);
                if(part_data.length > 0) {
                    if(fileData == null) {
                        fileData = new byte[part_data.length];
                        System.arraycopy(part_data, 0, fileData, 0, part_data.length);
                    }
                    else {
                        byte[] full_data = new byte[fileData.length+part_data.length];
                        System.arraycopy(fileData, 0, full_data, 0, fileData.length);
                        System.arraycopy(part_data, 0, full_data, fileData.length, part_data.length);
                        fileData = full_data;
                    }
                }
                else {
                    // Sends fileData as it stands, which is null if no part arrived since the last
                    // reset.
                    Bundle b3 = new Bundle();
                    b3.putByteArray(String.valueOf(LHDCLib.PARAM_FILE_DATA), fileData);
                    libhandle.sendMessage(LHDCLib.LHDCLibMassage.FileTransferEnd, b3);
                    fileEnding = true;
                    // Cleared so that the next transfer starts from an empty buffer, while
                    // fileEnding stays true until resetFileDataTransfer.
                    fileData = null;
                }
            }
            break;

            case 207: // test stream result
            {
                int test_result = getParaInteger(18, data);
                Log.d(TAG, "Test result => " + test_result);
                Bundle b = new Bundle();
                b.putInt(String.valueOf(LHDCLib.PARAM_TEST), test_result);
                libhandle.sendMessage(LHDCLib.LHDCLibMassage.TestResultNotify, b);
            }
            break;

            case 203: // volume changed
            {
                int vol_cur = getParaInteger(7, data);
                Bundle b1 = new Bundle();
                b1.putInt(String.valueOf(LHDCLib.PARAM_VOLUME), vol_cur);
                libhandle.sendMessage(LHDCLib.LHDCLibMassage.VolumeUpdated, b1);
                Log.e(TAG, "Volume value => " + vol_cur);
            }
            break;

            case 204: // stream control
            {
                int stream_state = getParaInteger(8, data);
                Bundle b2 = new Bundle();
                b2.putInt(String.valueOf(LHDCLib.PARAM_STREAM), stream_state);
                libhandle.sendMessage(LHDCLib.LHDCLibMassage.StreamStatusChanged, b2);
                Log.e(TAG, "Stream state => " + ((stream_state == 0)?"stop":"start"));
            }
            break;

            case 210: // allowed frame size updated
            {
                // Reads the first four bytes little-endian, e.g. 00 02 00 00 gives 512; data
                // shorter than four bytes throws BufferUnderflowException.
                int frame_size = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

                Bundle b4 = new Bundle();
                b4.putInt(String.valueOf(LHDCLib.PARAM_ALLOWSIZE), frame_size);
                libhandle.sendMessage(LHDCLib.LHDCLibMassage.AllowFrameSizeUpdate, b4);
            }
            break;

            case 212: // reset stream channel
            {
                // Two little-endian bytes, sign-extended when stored as an int. PARAM_ALLOWSIZE is
                // also the key of 210 and 211, so receivers tell them apart by message type.
                short reset_channel = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();

                Bundle b7 = new Bundle();
                b7.putInt(String.valueOf(LHDCLib.PARAM_ALLOWSIZE), reset_channel);
                libhandle.sendMessage(LHDCLib.LHDCLibMassage.ResetStream, b7);
            }
            break;

            case 211: // allowed buffer size updated
            {
                // Decoded the same way as the allowed frame size: four little-endian bytes.
                int buffer_size = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();

                Bundle b5 = new Bundle();
                b5.putInt(String.valueOf(LHDCLib.PARAM_ALLOWSIZE), buffer_size);
                libhandle.sendMessage(LHDCLib.LHDCLibMassage.AllowBufferSizeUpdated, b5);
            }
            break;

            case 206: // button
            {
                int btnPushed = getParaInteger(17, data);
                Bundle b6 = new Bundle();
                b6.putInt(String.valueOf(LHDCLib.PARAM_AVRCP_ID), btnPushed);
                libhandle.sendMessage(LHDCLib.LHDCLibMassage.ButtonNotify, b6);
                Log.d(TAG, "Button Notify value => " + btnPushed);
            }
            break;

            case 202: // session opened
            {
                Bundle b8 = new Bundle();
                String devId = getParaString(9, data);
                String devFwVer = getParaString(10, data);
                String devManufacturer = getParaString(11, data);
                String devModelName = getParaString(12, data);
                String vendorSpecific = getParaString(13, data);

                b8.putString(String.valueOf(LHDCLib.PARAM_DEVICE_NAME), devId);
                b8.putString(String.valueOf(LHDCLib.PARAM_FW_VERSION), devFwVer);
                // Bundle keys are the decimal strings of the parameter ids; manufacturer and
                // vendor use the literals 11 and 13, matching the ids they were read with.
                b8.putString(String.valueOf(11), devManufacturer);
                b8.putString(String.valueOf(LHDCLib.PARAM_MODEL_NAME), devModelName);
                b8.putString(String.valueOf(13), vendorSpecific);

                libhandle.sendMessage(LHDCLib.LHDCLibMassage.SessionOpenSuccess, b8);
                Log.e(TAG, "Session Notify["+devId+"]/["+devFwVer+"]/["+devManufacturer+"]");
            }
            break;

            case 205: // error
            {
                // Errors are only logged; no message is sent to the library.
                String error = getParaString(2, data);
                Log.e(TAG, "I Got ID_NOTIFY_ERROR : " + error);
            }
            break;
        }
    }

    /**
     * Does nothing if already started, even when given a different conf, so a new configuration
     * needs encStop first. The quality table is loaded before LHDC_Open.
     */
    protected static synchronized void encStart(LHDCConf conf) {
        if (!encIsStart) {
            currentConf = conf;
            if (currentConf.QualityTable != null) {
                LHDC_LoadQualityTable(currentConf.QualityTable);
            }
            LHDC_Open(currentConf);
            encIsStart = true;
        }
    }

    /**
     * Safe to call repeatedly; LHDC_Close runs only once per successful start. currentConf is
     * kept, so the frame size stays available afterwards.
     */
    protected static synchronized void encStop() {
        if (encIsStart) {
            LHDC_Close();
            encIsStart = false;
        }
    }

    /**
     * Returns null when the encoder is not started, so callers must check the result.
     */
    protected static synchronized byte[] encFrames(byte[] input) {
        if(encIsStart)
            return LHDC_Encode(input);
        else
            return null;
    }

    /**
     * With the default configuration this gives 512 × 2 channels × 2 bytes = 2048 bytes. Before
     * the first encStart it returns 0.
     */
    protected static synchronized int getBytesNumberPerFrame()
    {
        if(currentConf == null)
            return 0;
        else
            return (LHDC_BLOCK_SIZE * currentConf.Channels * currentConf.getBytesPerSample());

    }

    /**
     * Call this before a new transfer so that fileIsReady is false until that transfer's end
     * marker arrives.
     */
    protected static synchronized void resetFileDataTransfer() {
        fileData = null;
        fileEnding = false;
    }

    protected static synchronized boolean fileIsReady() {
        return fileEnding;
    }

    /**
     * Passed straight to the native encoder, without checking whether encoding has started.
     */
    protected static synchronized void setBitRate(int bit_rate) {
        LHDC_SetBitRate(bit_rate);
    }
}
