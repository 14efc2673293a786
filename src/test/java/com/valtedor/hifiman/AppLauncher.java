package com.valtedor.hifiman;

import com.valtedor.hifiman.host.Host;
import com.valtedor.hifiman.host.MediaStoreHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: runs it in Robolectric, its host, from the manifest's MAIN/LAUNCHER activity,
 * lets its own timers and handlers run, prints each activity it reaches and writes a picture of
 * the last one to target/screen.png. Not a test; the README's start command runs it.
 * -Dhifiman.music=DIR the phone's music (WAV files); by default a few are made in target/music.
 * -Dhifiman.deny=true answers the permission requests with "deny".
 * -Dhifiman.seconds=N how long it runs (default 12).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String dir = System.getProperty("hifiman.music");
        File music = dir != null ? new File(dir) : new File("target/music");
        if (dir == null) {
            MediaStoreHost.writeWav(music, "dawn.wav", "Dawn", "Ana Reyes", "First Light", 3, 440);
            MediaStoreHost.writeWav(music, "noon.wav", "Noon", "Ana Reyes", "First Light", 3, 523);
            MediaStoreHost.writeWav(music, "river.wav", "River", "Tom Berg", "Waters", 3, 659);
        }
        Host host = new Host(music);
        host.grant = !Boolean.getBoolean("hifiman.deny");
        host.launch();
        host.runUntil(() -> false, Integer.getInteger("hifiman.seconds", 12) * 1000L);
        System.out.println("screen: " + host.top().getClass().getName() + " -> "
                + host.picture(new File("target/screen.png")).getPath());
    }
}
