package com.valtedor.hifiman;

import com.valtedor.hifiman.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String dir = System.getProperty("hifiman.music");
        Host.startServices();
        Host host = new Host(dir != null ? new File(dir) : Host.sampleMusic(new File("target/music")));
        host.grant = !Boolean.getBoolean("hifiman.deny");
        host.launch();
        host.runUntil(() -> false, Integer.getInteger("hifiman.seconds", 12) * 1000L);
        System.out.println("screen: " + host.top().getClass().getName() + " -> "
                + host.picture(new File("target/screen.png")).getPath());
    }
}
