/*
 * Timber tree that appends each log call as one line to a fixed text file in the shared public
 * Downloads directory, echoing the message to logcat first. Each call opens the file in append
 * mode, writes one line and closes it, so no file stays open between calls.
 */
package com.syrafen.svmediacodec;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.joda.time.DateTime;

import timber.log.Timber;

class CrashReportingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        BufferedWriter bw = null;
        try {
            // Append the log entry to a text file in the public Downloads directory
            FileWriter fw;
            File dirPath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);

            DateTime lasttime = new DateTime();
            // The name is fixed, so entries from every run land in the same file.
            String filepath = "acme2_log_" + "_2" + ".txt";

            File file = new File(dirPath, filepath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.v("dyp", "file.path:" + file.getAbsolutePath() + ",message:" +
                    message);
            String ex = "";
            if (t != null) ex = t.toString();

            // The true flag opens in append mode, keeping earlier entries.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            // Each entry starts with a newline, then the timestamp, numeric priority, tag, message
            // and the throwable's toString, which is empty when there is none.
            bw.append("\n" + new DateTime().toString(
                    "yyyy-MM-dd HH:mm:ss") + ":" + priority + ":" + tag + ": " +
                    message + " : " + ex);
            bw.flush();
        } catch (IOException e) {
            Log.v("dyp", "存储文件失败");
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter also closes the FileWriter under it, and this runs even
            // when the append failed.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
