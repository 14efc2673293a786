/*
 * Robolectric tests that take the app from a fresh process through the launcher screens to the
 * home category screen, then check the library counts, the permission retry, local playback and
 * the library scan. Before each test the @Before method calls Host.freshProcess(). Each test then
 * builds its music folder inside a JUnit temporary folder and polls with host.runUntil, whose last
 * argument is a timeout in milliseconds, until the UI or the player reaches the expected state.
 * The wav helper at the end writes RIFF files with a fmt chunk, a LIST/INFO tag chunk and a data
 * chunk, so the scan can be fed files that differ in only one of format tag, sample rate, length
 * or tags.
 */
package com.valtedor.hifiman;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valtedor.hifiman.activity.LogoActivity;
import com.valtedor.hifiman.activity.MusicCategoryActivity;
import com.valtedor.hifiman.activity.MusicPickActivity;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.host.Host;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.SongUtil;
import com.valtedor.hifiman.util.TSService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher to Home, with the library scan and local playback. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Gives each test its own empty directory for sample music; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before every test, because the tests assert on static state such as
     * MusicPlay.getMusicPlay() and must not see what an earlier test left.
     */
    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
    }

    /**
     * Every home panel has a child with the same R.id.info, so the lookup starts from the panel
     * view to get that panel's label.
     */
    private static String info(Host host, int panel) {
        return ((TextView) host.view(panel).findViewById(R.id.info)).getText().toString();
    }

    @Test
    public void startReachesHomeWithLibraryCounts() throws Exception {
        // The assertions below expect this sample folder to yield 3 songs, 2 albums and 2 artists.
        Host host = Host.home(Host.sampleMusic(tmp.newFolder("music")));

        // One screen each: the permission check may run several times, MainActivity opens once.
        assertEquals(Arrays.asList(".activity.LogoActivity", ".activity.MainActivity", ".activity.MusicCategoryActivity"),
                host.reached);
        // The TSService instance held by the host must have put itself in the foreground, which
        // leaves a foreground notification on its shadow.
        assertNotNull(shadowOf(host.services.get(TSService.class).get()).getLastForegroundNotification());
        assertNotNull(MusicPlay.getMusicPlay());
        assertNotNull(MusicPlay.getMusicPlayTidal());
        // The local player and the streaming player must be two separate instances.
        assertNotSame(MusicPlay.getMusicPlay(), MusicPlay.getMusicPlayTidal());

        // The counts appear only once the background scan finishes, so this polls for up to 10 s
        // instead of reading once.
        assertTrue(host.runUntil(() -> info(host, R.id.music_pick_panel_songs).equals("3 Songs"), 10000));
        assertEquals("0 playlists", info(host, R.id.music_pick_panel_playlist));
        assertEquals("2 albums", info(host, R.id.music_pick_panel_album));
        assertEquals("2 Artists,2 Albums", info(host, R.id.music_pick_panel_artist));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedPermissionStaysOnLogoAndAsksAgain() throws Exception {
        // Built with new Host rather than Host.home so that grant can be set to false before
        // launch.
        Host host = new Host(Host.sampleMusic(tmp.newFolder("music")));
        host.grant = false;
        host.launch();
        ShadowActivity logo = shadowOf(host.top());
        // Waits until the logo screen has made its first permission request.
        assertTrue(host.runUntil(() -> logo.getLastRequestedPermission() != null, 5000));
        ShadowActivity.PermissionsRequest first = logo.getLastRequestedPermission();
        // For 2 s the start must not get past the first screen while permission is denied;
        // runUntil returning false is the pass case.
        assertFalse(host.runUntil(() -> host.reached.size() > 1, 2000));
        assertTrue(host.top() instanceof LogoActivity);
        // The prompt closes and the page resumes: it asks no more until touched.
        host.stack.get(0).pause().resume();
        // Lets the resume run before the check that no second request was made.
        host.step(100);
        // assertSame shows that pausing and resuming alone did not start a new request.
        assertSame(first, logo.getLastRequestedPermission());

        // The user closes the settings hint, if the app showed it, and touches the screen.
        Dialog hint = ShadowDialog.getLatestDialog();
        // The negative button dismisses the hint so that the touch below goes to the activity
        // instead of the dialog.
        if (hint != null && hint.isShowing()) ((AlertDialog) hint).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        long now = SystemClock.uptimeMillis();
        // A touch-down at (100, 100) on the logo screen is what starts the new request, checked by
        // assertNotSame on the next line.
        host.top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertNotSame(first, logo.getLastRequestedPermission());

        // This time the user allows: the start goes on to Home.
        host.grant = true;
        // With grant now true, the pending request succeeds and the start goes on to the home
        // screen.
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 20000));
    }

    @Test
    public void librarySongPlaysThroughAndTheNextOneStarts() throws Exception {
        // A LinkedHashMap keeps tracks in the order they first wrote data, so its first value is
        // the first track that played.
        Map<AudioTrack, ByteArrayOutputStream> played = new LinkedHashMap<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Access is synchronized because the listener and the test thread both use the map.
            synchronized (played) {
                played.computeIfAbsent(track, t -> new ByteArrayOutputStream()).write(data, 0, data.length);
            }
        });
        Host.realTimeAudio();
        File music = Host.sampleMusic(tmp.newFolder("music"));
        Host host = Host.home(music);
        assertTrue(host.runUntil(() -> info(host, R.id.music_pick_panel_songs).equals("3 Songs"), 10000));

        host.click(R.id.music_pick_panel_songs);
        assertTrue(host.runUntilTop(MusicPickActivity.class, 5000));
        assertTrue(host.runUntil(() -> ((RecyclerView) host.view(R.id.musicList)).getChildCount() == 3, 5000));
        // Drops anything written before the tap, so the first entry afterwards belongs to the
        // tapped song.
        synchronized (played) {
            played.clear();
        }
        ((RecyclerView) host.view(R.id.musicList)).getChildAt(0).performClick();
        assertTrue(host.runUntilTop(MusicPlayerActivity.class, 5000));

        MusicPlay player = MusicPlay.getMusicPlay();
        assertEquals("Dawn", player.getCurrentSong().getTitle());
        // First waits for at least one second of Dawn at index 0, then for index 1 to be playing;
        // together they show that the player moved on by itself at the end of the song.
        assertTrue(host.runUntil(() -> player.getCurrentTime() >= 1 && player.getCurrentSongIndex() == 0, 5000));
        assertTrue(host.runUntil(() -> player.getCurrentSongIndex() == 1 && player.isPlaying(), 10000));
        assertEquals("Noon", player.getCurrentSong().getTitle());

        // The first track got Dawn's own samples, through to (near) its end.
        byte[] file = Files.readAllBytes(new File(music, "dawn.wav").toPath());
        // The data chunk is the last part of the file: 3 s × 44100 frames × 4 bytes (two 16-bit
        // channels) = 529,200 bytes, taken from the end so the header size does not matter.
        byte[] pcm = Arrays.copyOfRange(file, file.length - 3 * 44100 * 4, file.length);
        byte[] first;
        synchronized (played) {
            first = played.values().iterator().next().toByteArray();
        }
        // More than 90% of the samples must have been written, here over 476,280 bytes.
        assertTrue("played " + first.length + " of " + pcm.length, first.length > pcm.length * 9 / 10);
        // The written bytes must equal the file's samples from the start, with no gap or
        // resampling.
        assertArrayEquals(Arrays.copyOf(pcm, first.length), first);
        // Stops playback so it does not run on after the test.
        player.stopMusic();
        host.step(50);
    }

    @Test
    public void scanSkipsWhatCannotPlayAndFillsMissingTags() throws Exception {
        File dir = tmp.newFolder("music");
        Map<String, byte[]> tags = new TreeMap<>();
        tags.put("INAM", "Dawn".getBytes(StandardCharsets.UTF_8));
        tags.put("IART", "Ana Reyes".getBytes(StandardCharsets.UTF_8));
        tags.put("IPRD", "First Light".getBytes(StandardCharsets.UTF_8));
        wav(dir, "dawn.wav", 1, 44100, 3, tags);
        wav(dir, "low.wav", 1, 22050, 3, tags);        // under 44.1 kHz
        wav(dir, "adpcm.wav", 2, 44100, 3, tags);      // not PCM: the decoder does not open it
        wav(dir, "short.wav", 1, 44100, 1, tags);      // 2 s or less
        wav(dir, "bare.wav", 1, 44100, 3, new TreeMap<>());
        // A Big5 title, which the media store (reading UTF-8) garbles: SongUtil takes it from the file.
        Map<String, byte[]> big5 = new TreeMap<>();
        // The title is stored as Big5 bytes, not UTF-8.
        big5.put("INAM", "晴天 周杰倫 葉惠美 專輯 第一首歌".getBytes("Big5"));
        wav(dir, "big5.wav", 1, 44100, 3, big5);

        // Scans the folder through a Host's app without launching any screen.
        List<SongData> songs = SongUtil.scanMusic(new Host(dir).app);
        List<String> found = new ArrayList<>();
        for (SongData s : songs) found.add(s.getFileName() + "|" + s.getTitle() + "|" + s.getArtist() + "|" + s.getAlbum());
        // low.wav, adpcm.wav and short.wav are left out; a file with no tags takes its file name
        // as title and <unknown> as artist and album; the list must come back in exactly this
        // order.
        assertEquals(Arrays.asList("bare.wav|bare|<unknown>|<unknown>", "dawn.wav|Dawn|Ana Reyes|First Light",
                "big5.wav|晴天 周杰倫 葉惠美 專輯 第一首歌|<unknown>|<unknown>"), found);
        // Index 1 is dawn.wav in the order asserted above.
        assertEquals(44100, songs.get(1).getSampleRate());
        assertEquals(16, songs.get(1).getBitPerSample());
        // The two songs without album or artist make one album of one artist on Home.
        assertEquals(2, SongUtil.countAlbum(songs).size());
        // Expected albums are First Light plus one group for the two untagged songs, and their
        // artists make 2.
        assertEquals(2, SongUtil.countArtist(SongUtil.countAlbum(songs).values()).size());
    }

    /** A WAV file of a tone: format tag 1 is 16-bit PCM, 2 is ADPCM (same header, other codec). */
    private static void wav(File dir, String name, int formatTag, int rate, int seconds, Map<String, byte[]> tags) throws Exception {
        // Each INFO entry is a 4-byte id, a little-endian length and the value with a trailing
        // NUL, padded to an even size; "Dawn" gives length 5 and one pad byte, 14 bytes in all.
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> t : tags.entrySet()) {
            byte[] v = Arrays.copyOf(t.getValue(), t.getValue().length + 1);
            info.write(t.getKey().getBytes(StandardCharsets.US_ASCII));
            info.write(le(v.length));
            info.write(v);
            if ((v.length & 1) == 1) info.write(0);
        }
        // rate × seconds frames at 4 bytes each (two 16-bit channels); for example 44100 × 3 × 4 =
        // 529,200 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(rate * seconds * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < rate * seconds; i++) {
            // A 440 Hz sine at amplitude 8000, with the same sample written to the left and right
            // channels.
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000);
            pcm.putShort(s).putShort(s);
        }
        // The 36 bytes are the RIFF header (12) and the whole fmt chunk (24).
        ByteBuffer h = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: 4 for "WAVE", 24 for the fmt chunk,
        // 12 for the LIST header with "INFO", the entries, 8 for the data header, then the
        // samples.
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(4 + 24 + 12 + info.size() + 8 + pcm.capacity())
                .put("WAVE".getBytes(StandardCharsets.US_ASCII)).put("fmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) formatTag).putShort((short) 2).putInt(rate).putInt(rate * 4)
                .putShort((short) 4).putShort((short) 16);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(h.array());
            out.write("LIST".getBytes(StandardCharsets.US_ASCII));
            // The LIST size covers the "INFO" id plus the entries, not its own 8-byte header.
            out.write(le(4 + info.size()));
            out.write("INFO".getBytes(StandardCharsets.US_ASCII));
            info.writeTo(out);
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            out.write(le(pcm.capacity()));
            out.write(pcm.array());
        }
    }

    /**
     * Four little-endian bytes, as RIFF sizes need; 16 becomes 10 00 00 00.
     */
    private static byte[] le(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }
}
