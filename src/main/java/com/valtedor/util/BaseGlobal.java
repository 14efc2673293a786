package com.valtedor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Shared helpers for preferences, logging and the hex strings of the Bluetooth frames.
 */
public class BaseGlobal {

    /**
     * Private preferences file of the given name.
     */
    public static SharedPreferences getSharedPref(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * type is the log level letter: "v", "d", "i", "w" or "e"; anything else logs at debug.
     */
    public static void printLog(String type, String tag, String message) {
        switch (type) {
            case "v":
                Log.v(tag, message);
                break;
            case "i":
                Log.i(tag, message);
                break;
            case "w":
                Log.w(tag, message);
                break;
            case "e":
                Log.e(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }

    /**
     * Two uppercase hex digits per byte, no separator: "aaa" gives "616161". Null gives "".
     */
    public static String convertBytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return sb.toString();
        }
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads the hex string two digits per byte, either case; "616161" gives the bytes of "aaa".
     * An odd trailing digit is ignored.
     */
    public static byte[] convertHexToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Uppercase hex of the value, left-padded with zeros to at least digits characters: (3, 2)
     * gives "03".
     */
    public static String convertDecimalToHex(int value, int digits) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(value).toUpperCase());
        while (hex.length() < digits) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }
}
