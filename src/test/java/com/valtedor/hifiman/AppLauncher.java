package com.valtedor.hifiman;

import android.os.Handler;
import android.os.Looper;

import com.valtedor.hifiman.host.Host;
import com.valtedor.stubdevice.StubDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: runs it in Robolectric, its host, from the manifest's MAIN/LAUNCHER activity,
 * lets its own timers and handlers run, prints each activity it reaches and writes a picture of
 * the last one to target/screen.png. Not a test; the README's start command runs it.
 * It starts the two streaming services' replacements (stubs/server) in-process, unless
 * -Dtidal.base.url / -Dspotify.api.url and -Dspotify.accounts.url point elsewhere.
 * -Dhifiman.music=DIR the phone's music (WAV files); by default a few are made in target/music.
 * -Dhifiman.deny=true answers the permission requests with "deny".
 * -Dhifiman.seconds=N how long it runs (default 12).
 * -Dhifiman.device=true attaches the Bluetooth device stand-in (stubs/device), paired and switched on
 * 6 s into the run; =none gives the phone Bluetooth with no device in range. Off by default.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StubDevice.A2dpLink.class, StubDevice.Rfcomm.class})
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String dir = System.getProperty("hifiman.music");
        Host.startServices();
        String bt = System.getProperty("hifiman.device");
        StubDevice device = Boolean.parseBoolean(bt) ? StubDevice.attach(RuntimeEnvironment.getApplication()) : null;
        if ("none".equals(bt)) StubDevice.phone(RuntimeEnvironment.getApplication());
        if (device != null) new Handler(Looper.getMainLooper()).postDelayed(device::link, 6000);
        Host host = new Host(dir != null ? new File(dir) : Host.sampleMusic(new File("target/music")));
        host.grant = !Boolean.getBoolean("hifiman.deny");
        host.launch();
        host.runUntil(() -> false, Integer.getInteger("hifiman.seconds", 12) * 1000L);
        System.out.println("screen: " + host.top().getClass().getName() + " -> "
                + host.picture(new File("target/screen.png")).getPath());
        if (device != null) System.out.println("device: session " + device.protocol + ", frames " + device.rfcommIds.size());
    }
}
