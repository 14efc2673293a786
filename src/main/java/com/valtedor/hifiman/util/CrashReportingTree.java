/*
 * A Timber tree that appends every log call as one line to a file named by MyApp's static
 * directory and filename, which MyApp.initCrashReport sets before planting this tree.
 */
package com.valtedor.hifiman.util;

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
        BufferedWriter out = null;
        try {
            File file = new File(MyApp.externalStoragePublicDirectory, MyApp.log_filename);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.v("dyp", "file.path:" + file.getAbsolutePath() + ",message:" + message);
            String et = "";
            if (t != null) {
                et = t.toString();
            }

            // The file is opened in append mode and closed in the finally block on each call, so
            // no handle stays open between logs.
            out = new BufferedWriter(new FileWriter(file, true));

            // Each entry starts on a new line as date-time:priority:tag: message : throwable, with
            // an empty last field when no throwable was given.
            out.append("\n" + new DateTime().toString("yyyy-MM-dd HH:mm:ss") + ":" + priority + ":" + tag + ": " + message + " : " + et);
            out.flush();
        } catch (IOException ex) {
            Log.v("dyp", "存储文件失败");
            ex.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
