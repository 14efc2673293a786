package com.valtedor.hifiman.host;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.valtedor.stubserver.spotify.SpotifyStubServer;
import com.valtedor.stubserver.tidal.TidalServer;

import com.syrafen.lhdclib.LHDCLib;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SPFRecentSearchs;
import com.valtedor.protocol.HifimanProtocol;
import com.valtedor.protocol.MyBluetoothLE;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric: what Android itself would do for the app. It starts
 * the activities and services that the app asks for, answers permission requests as a user would,
 * runs the main looper's messages and the clock, and takes pictures of the screen.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final List<String> reached = new ArrayList<>();
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    public boolean grant = true;
    private ShadowActivity.PermissionsRequest answered;
    /** The manifest's permissions that Android asks the user for at run time. */
    private static final List<String> RUNTIME_PERMISSIONS = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);

    /**
     * Serves the MediaStore audio table from musicFolder, grants the manifest's install-time
     * permissions, and makes each service that the manifest names and that offers a binder
     * bindable (Robolectric does neither by itself).
     */
    public Host(File musicFolder) throws Exception {
        // EventBus is static: a MAIN post left queued by the last test would stall its poster
        setStatic(EventBus.class, "defaultInstance", null);
        MediaStoreHost.folder = musicFolder;
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!RUNTIME_PERMISSIONS.contains(permission)) shadowOf(app).grantPermissions(permission);
        }
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent(app, Class.forName(info.name));
            IBinder binder = service(intent).get().onBind(intent);
            if (binder != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) throws ClassNotFoundException {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) services.put(cls, controller = Robolectric.buildService((Class<? extends Service>) cls, intent).create());
        return controller;
    }

    /** Starts the activity that the manifest names for MAIN/LAUNCHER. */
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        start(main);
    }

    /** A few WAV files of two artists and two albums, made in dir. */
    public static File sampleMusic(File dir) throws IOException {
        MediaStoreHost.writeWav(dir, "dawn.wav", "Dawn", "Ana Reyes", "First Light", 3, 440);
        MediaStoreHost.writeWav(dir, "noon.wav", "Noon", "Ana Reyes", "First Light", 3, 523);
        MediaStoreHost.writeWav(dir, "river.wav", "River", "Tom Berg", "Waters", 3, 659);
        return dir;
    }

    /**
     * Starts the two streaming services' replacements in-process, once, and points the app at
     * them, unless the settings already point somewhere.
     */
    public static void startServices() throws IOException {
        if (System.getProperty("tidal.base.url") == null) {
            System.setProperty("tidal.base.url", TidalServer.start(0));
        }
        if (System.getProperty("spotify.api.url") == null) {
            String base = SpotifyStubServer.start(0);
            System.setProperty("spotify.api.url", base);
            System.setProperty("spotify.accounts.url", base);
        }
    }

    /** Each test's LHDCLib, kept reachable: its finalize() would stop the next one's threads. */
    private static final List<Object> OLD_LIBS = new ArrayList<>();

    /**
     * A new process: the app's singletons and static state start empty, as after a launch.
     * Robolectric keeps statics from one test to the next in a JVM.
     */
    public static void freshProcess() throws Exception {
        MyApp.musicList = null;
        MyApp.songs = null;
        MyApp.PlayWay = MusicPlay.PLAY_WAY_REPEAT;
        MyApp.spotifyMemberData = null;
        SpotifyPlayService.songList = null;
        SpotifyPlayService.playWay = SpotifyPlayService.PLAY_REPLAY;
        if (MusicPlay.getMusicPlay() != null) MusicPlay.getMusicPlay().stop();
        if (MusicPlay.getMusicPlayTidal() != null) MusicPlay.getMusicPlayTidal().stop();
        MusicPlay.setmMusicPlay(null);
        MusicPlay.setmMusicPlayTidal(null);
        setStatic(LHDCLib.class, "appContext", null);
        // the task thread first: it may be waiting on the background one
        for (String thread : new String[]{"taskHandler", "backgroundTaskHandler"}) {
            Handler h = (Handler) getStatic(LHDCLib.class, thread);
            if (h != null) {
                h.getLooper().quit();
                h.getLooper().getThread().join(5000);
            }
            setStatic(LHDCLib.class, thread, null);
        }
        MusicPlay.localDev = null;
        setStatic(MusicPlay.class, "lhdcLib", null);
        setStatic(MusicPlay.class, "lhdcEvenNotify", null);
        OLD_LIBS.add(getStatic(LHDCLib.class, "self"));
        setStatic(LHDCLib.class, "self", null);
        setStatic(LHDCLib.class, "binded", false);
        setStatic(HifimanProtocol.class, "protocol", null);
        setStatic(MyBluetoothLE.class, "myBluetooth", null);
        setStatic(DbManager.class, "mDbManager", null);
        setStatic(SPFRecentSearchs.class, "mSPFObject", null);
    }

    public static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the app from its launcher, allowing its permissions, and runs it to Home, ready. */
    public static Host home(File music) throws Exception {
        Host host = new Host(music);
        host.launch();
        // Home is ready once its library scan, behind a progress dialog, has filled the list.
        if (!host.runUntil(() -> host.top() instanceof com.valtedor.hifiman.activity.MusicCategoryActivity
                && MyApp.musicList != null, 20000)) {
            throw new AssertionError("Home not reached: " + host.reached);
        }
        return host;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        ComponentName c = intent.getComponent();
        if (c == null) return; // an outside app (a browser, the settings): not part of this run
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(c.getClassName()), intent);
        stack.add(controller);
        controller.setup();
        if (stack.size() > 1 && stack.get(stack.size() - 2).get() != null) stack.get(stack.size() - 2).stop();
        reached.add(c.getShortClassName());
        System.out.println("reached: " + c.getClassName());
    }

    /** Runs one round: the main looper, the clock by step ms, and what the app asked of Android. */
    public void step(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ShadowApplication shadowApp = shadowOf(app);
        Intent next;
        while ((next = shadowApp.getNextStartedService()) != null) service(next).withIntent(next).startCommand(0, 1);
        while ((next = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(Class.forName(next.getComponent().getClassName()));
            if (stopped != null) stopped.destroy();
        }
        Activity top = top();
        if (top != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    if (grant) shadowApp.grantPermissions(request.requestedPermissions[i]);
                    results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                System.out.println("permission request answered: " + (grant ? "allow" : "deny"));
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            Activity from = top();
            ShadowActivity.IntentForResult asked = from == null ? null : shadowOf(from).getNextStartedActivityForResult();
            start(next);
            if (asked != null && asked.requestCode >= 0 && top() != from) requestCodes.put(top(), asked.requestCode);
        }
        while (!stack.isEmpty() && top() != null && top().isFinishing()) {
            Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
            if (!stack.isEmpty()) {
                // a screen started for a result hands its result back before the one below resumes
                Integer requestCode = requestCodes.remove(done);
                stack.get(stack.size() - 1).restart();
                if (requestCode != null) shadowOf(top()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                stack.get(stack.size() - 1).resume();
            }
        }
        if (top() != null) runningTask(top());
    }

    /** Tells the ActivityManager's running tasks what is on top, as Android does. */
    private void runningTask(Activity top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
    }

    /**
     * Steps (real time too, for the app's own Timers) until done says so, or until both ms of real
     * time and ms / 50 rounds (ms of the clock) have run out, so a slower machine gets as many.
     */
    public boolean runUntil(BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        for (long round = 0; round < ms / 50 || System.currentTimeMillis() < end; round++) {
            step(50);
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    public boolean runUntilTop(Class<? extends Activity> cls, long ms) throws Exception {
        return runUntil(() -> top() != null && top().getClass() == cls, ms);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        layout();
        return (T) top().findViewById(id);
    }

    /** Taps the view with this id on the top screen, then runs one round. */
    public void click(int id) throws Exception {
        View v = view(id);
        if (v == null) throw new AssertionError("no view " + top().getResources().getResourceName(id) + " on " + top());
        v.performClick();
        step(50);
    }

    /** Measures and lays out the top activity's window, as a screen would, so lists make their rows. */
    public View layout() {
        View decor = top().getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        return decor;
    }

    /**
     * The browser's part of a WebView page (Robolectric's WebView does not navigate): requests url
     * as the page would, without following redirects, and hands a redirect's Location to the
     * page's WebViewClient, then runs one round.
     */
    @SuppressWarnings("deprecation")
    public void browse(WebView webView, String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
        c.disconnect();
        if (location != null) shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        step(50);
    }

    /**
     * Makes each AudioTrack write take as long as the sound it carries, as a phone's audio output
     * does (Robolectric's AudioTrack takes any amount at once), so music plays in real time.
     */
    public static void realTimeAudio() {
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            int enc = format.getEncoding();
            int bytes = enc == android.media.AudioFormat.ENCODING_PCM_8BIT ? 1 : enc == android.media.AudioFormat.ENCODING_PCM_16BIT ? 2
                    : enc == android.media.AudioFormat.ENCODING_PCM_24BIT_PACKED ? 3 : 4;
            try {
                Thread.sleep(data.length * 1000L / ((long) bytes * format.getChannelCount() * format.getSampleRate()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Lays out and draws the top activity's window into a PNG file. */
    public File picture(File file) throws IOException {
        View decor = layout();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
