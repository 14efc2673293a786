/*
 * Application class that doubles as a holder of static state shared across the app: the active
 * music source and play modes, logged-in member data, current song lists and selections, and
 * preference file names. It also offers static helpers to start file logging, change the locale
 * and describe the device.
 */
package com.valtedor.hifiman.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.data.SpotifyLoginAndMember;
import com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import timber.log.Timber;

public class MyApp extends Application {
    public static final int MUSIC_PHONE = 0;
    public static final int MUSIC_TIDAL = 1;
    public static final int MUSIC_DEVICE = 2;
    public static final int MUSIC_SPOTIFY = 3;
    public static int curMusicSource = MUSIC_PHONE;
    public static String PlayWay = "repeat";
    public static String PlayWay_Tidal = "repeat";
    public static ReplyDataLoginAndMember memberData;
    public static SpotifyLoginAndMember spotifyMemberData;
    public static MusicPlay musicPlay;
    public static List<SongData> musicList;
    public static int curPosSong;
    public static List<SongData> songs;
    public static PlaylistData playlist;
    public static AlbumData album;
    public static ArtistData artist;
    public static List<PlaylistData> playlists;
    public static String HIFIMAN_DATA_SPFNAME = "HIFIMAN_DATA_SPFNAME";
    public static String TIDAL_LOGIN_DATA_SPFNAME = "TIDAL_LOGIN_DATA_SPFNAME";
    public static String APP_LANGUAGE = "APP_LANGUAGE";

    /**
     * Set by initCrashReport and read by CrashReportingTree on every log call, so they stay null
     * until that method runs.
     */
    public static File externalStoragePublicDirectory;
    public static String logstring;
    public static String log_filename;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void initCrashReport(final Context context) {
        externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // The filename carries the time of this call, so every entry logged after it lands in that
        // one file for the rest of the process.
        log_filename = "hifiman_log_" + new DateTime().toString("yyyy-MM-dd HH-mm-ss") + ".txt";
        Timber.plant(new CrashReportingTree());

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        Log.d("onTerminate", "onTerminate==>my id==" + android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onTerminate();
    }

    public static void setAppLocale(Context context, Locale newLocale) {

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = newLocale;

        // Sets the new locale both on this Resources configuration and as the JVM default, so
        // later lookups through either use it.
        Locale.setDefault(newLocale);

        // Layout direction, used for right-to-left support, exists only from API 17, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(config.locale);
        }

        res.updateConfiguration(config, res.getDisplayMetrics());

    }

    /**
     * Builds text such as "Android SDK: 28 (9)"; returns "" if reading Build fails.
     */
    public static String getAndroidVersion() {
        String sb = "";
        try {
            String release = Build.VERSION.RELEASE;
            sb = "Android SDK: " + Build.VERSION.SDK_INT + " (" + release + ")";
        } catch (Exception e) {
        }

        return sb;
    }

    /**
     * If the model already begins with the manufacturer only the model is shown: manufacturer
     * "abc" with model "abc x2" gives "Abc X2", while "abc" with "x2" gives "Abc x2", leaving the
     * model as it is.
     */
    public static String getDeviceName() {
        String deviceName = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            } else {
                deviceName = capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
        }

        return deviceName;
    }

    /**
     * Upper-cases the first letter of the string and the first letter after each whitespace; a
     * leading non-letter keeps the flag set, so "2nd gen" becomes "2Nd Gen". Null or empty input
     * is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }
}
