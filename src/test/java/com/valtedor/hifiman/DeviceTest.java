package com.valtedor.hifiman;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrafen.lhdclib.LHDCLib;
import com.valtedor.hifiman.activity.ConnectDeviceActivity;
import com.valtedor.hifiman.activity.ConnectedDeviceActivity;
import com.valtedor.hifiman.activity.DatabaseUpdateActivity;
import com.valtedor.hifiman.activity.MusicCategoryActivity;
import com.valtedor.hifiman.activity.MusicPickActivity;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.activity.SettingInformationActivity;
import com.valtedor.hifiman.activity.SettingActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryFeaturedActivity;
import com.valtedor.hifiman.host.Host;
import com.valtedor.hifiman.host.MediaStoreHost;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.protocol.HifimanProtocol;
import com.valtedor.stubdevice.StubDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The Bluetooth device: scan and connect, the device pages, LHDC streaming, device information. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StubDevice.A2dpLink.class, StubDevice.Rfcomm.class})
public class DeviceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Home, toolbar's left icon, then the settings page's "connect device". */
    private void openConnect(Host host) throws Exception {
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(SettingActivity.class, 3000));
        host.click(R.id.option_connect_device);
    }

    /** Plays a song of the phone's library from Home: the songs panel, then a tap on its row. */
    private void play(Host host, String title) throws Exception {
        host.click(R.id.music_pick_panel_songs);
        assertTrue(host.runUntilTop(MusicPickActivity.class, 3000));
        RecyclerView songs = host.view(R.id.songsListView).findViewById(R.id.musicList);
        View[] row = new View[1];
        // the rows come once the list has been laid out with the library
        assertTrue(host.runUntil(() -> {
            host.layout();
            for (int i = 0; i < songs.getChildCount(); i++) {
                if (text(songs.getChildAt(i), R.id.title).equals(title)) row[0] = songs.getChildAt(i);
            }
            return row[0] != null;
        }, 5000));
        row[0].performClick();
        assertTrue(host.runUntilTop(MusicPlayerActivity.class, 5000));
    }

    /** A device button: Android reports the player page as the running task, as it is on top. */
    private void press(Host host, StubDevice device, int button) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = host.top().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        host.runUntil(() -> false, 600); // the page takes one key per 500 ms
        device.press(button);
    }

    @Test
    public void scanListsTheDeviceAndATapLinksItThenDatabaseUpdateAndHome() throws Exception {
        StubDevice device = StubDevice.attach(app);
        Host host = Host.home(Host.sampleMusic(tmp.newFolder()));
        openConnect(host);
        assertTrue(host.runUntilTop(ConnectDeviceActivity.class, 3000));
        RecyclerView list = host.view(R.id.deviceList);
        // The scan runs 8 s; the list panel shows when it ends.
        assertTrue(host.runUntil(() -> host.view(R.id.wrapper_content_device_scaned_list).getVisibility() == View.VISIBLE, 12000));
        host.layout();
        assertEquals(1, list.getChildCount());
        assertEquals(device.name, text(list.getChildAt(0), R.id.deviceInfo));
        // another device's link keeps the page; the tapped one's goes on once, though the protocol reports it too
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        host.step(100);
        assertTrue(host.top() instanceof ConnectDeviceActivity);
        list.getChildAt(0).performClick();
        ((ConnectDeviceActivity) host.top()).onConnectionState(HifimanProtocol.ConnectState.Connected);
        assertTrue(host.runUntilTop(DatabaseUpdateActivity.class, 3000));
        assertEquals(1, Collections.frequency(host.reached, ".activity.DatabaseUpdateActivity"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(device.device));
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 10000));
        assertTrue(MyApp.musicList.size() == 3);
        // the players know the device at once: a song's session opens and its frames reach it
        play(host, "Dawn");
        assertTrue(host.runUntil(() -> MusicPlay.localDev != null && device.dataFrames.get() > 0, 10000));
        assertEquals(MusicPlay.SessionName, device.protocol);
    }

    @Test
    public void aLinkedDeviceShowsOnTheConnectedAndInformationPages() throws Exception {
        StubDevice device = StubDevice.attach(app);
        Host host = Host.home(Host.sampleMusic(tmp.newFolder()));
        device.link(); // the paired device is switched on while the app runs
        // LHDCService hands LHDCLib the RFCOMM socket: the session opens and the player knows the device.
        assertTrue(host.runUntil(() -> MusicPlay.localDev != null && MusicPlay.localDev.getFWVer() != null, 10000));
        assertEquals(MusicPlay.SessionName, device.protocol);

        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(SettingActivity.class, 3000));
        host.click(R.id.option_information);
        assertTrue(host.runUntilTop(SettingInformationActivity.class, 3000));
        View page = host.top().findViewById(android.R.id.content);
        assertTrue(text(page, R.id.device_name).contains(device.name));
        assertTrue(text(page, R.id.fw_ver).contains("1.0.2"));
        assertTrue(text(page, R.id.modelName).contains("Stub DAC"));
        assertTrue(text(page, R.id.manufacturer).contains("Stub Audio"));
        host.top().onBackPressed();
        assertTrue(host.runUntilTop(SettingActivity.class, 3000));

        host.click(R.id.option_connect_device);
        assertTrue(host.runUntilTop(ConnectedDeviceActivity.class, 3000));
        host.click(R.id.device_custom_name_do);
        assertTrue(host.runUntilTop(DatabaseUpdateActivity.class, 3000));
        // Done needs a known device, which the stand-in is.
        host.click(R.id.db_update_complete_done);
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 3000));
    }

    @Test
    public void aSongStreamsToTheDeviceAndItsButtonsAndVolumeComeBack() throws Exception {
        StubDevice device = StubDevice.attach(app);
        // The device takes a song in real time: Dawn lasts long enough to still play when NEXT is pressed.
        File music = Host.sampleMusic(tmp.newFolder());
        MediaStoreHost.writeWav(music, "dawn.wav", "Dawn", "Ana Reyes", "First Light", 10, 440);
        Host host = Host.home(music);
        device.link(); // the paired device is switched on while the app runs
        assertTrue(host.runUntil(() -> MusicPlay.localDev != null, 10000));
        play(host, "Dawn");
        // open session, start stream, the device's reset and grants, then DATA frames of PCM
        assertTrue(host.runUntil(() -> device.dataFrames.get() > 40, 10000));
        assertEquals(44100, device.sampleRate);
        assertEquals(16, device.bitsPerSample);
        assertEquals(0, device.dataBytes.get() % 4);
        assertTrue(device.rfcommIds.indexOf(0xc1) < device.rfcommIds.indexOf(0xc3));

        press(host, device, LHDCLib.BTN_PAUSE);
        assertTrue(host.runUntil(() -> !device.streaming, 5000));
        int sent = device.dataFrames.get();
        host.runUntil(() -> false, 300);
        assertEquals(sent, device.dataFrames.get());
        press(host, device, LHDCLib.BTN_PLAY);
        assertTrue(host.runUntil(() -> device.streaming && device.dataFrames.get() > sent, 5000));
        press(host, device, LHDCLib.BTN_NEXT);
        assertTrue(host.runUntil(() -> "Noon".equals(MusicPlay.getMusicPlay().getCurrentSong().getTitle()), 5000));

        // The device's volume: 80 of 100 is 12 of the player's 15 (it starts at 60, 9).
        MusicPlay player = (MusicPlay) Host.getStatic(MusicPlay.class, "lhdcEvenNotify");
        device.turnVolume(80);
        assertTrue(host.runUntil(() -> player.getLocalVolume() == 12, 3000));
    }

    @Test
    public void withNoDeviceTheScanListsNothingAndPlaybackStaysOnThePhone() throws Exception {
        StubDevice.phone(app);
        Host host = Host.home(Host.sampleMusic(tmp.newFolder()));
        openConnect(host);
        assertTrue(host.runUntilTop(ConnectDeviceActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.view(R.id.wrapper_content_device_scaned_list).getVisibility() == View.VISIBLE, 12000));
        assertEquals(0, ((RecyclerView) host.view(R.id.deviceList)).getAdapter().getItemCount());
        host.top().onBackPressed();
        assertTrue(host.runUntilTop(SettingActivity.class, 3000));
        host.top().onBackPressed();
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 3000));
        play(host, "Dawn");
        assertTrue(host.runUntil(() -> MusicPlay.getMusicPlay().isPlaying(), 5000));
        assertFalse(MusicPlay.getMusicPlay().useCustomSoundDevice());
        assertNull(MusicPlay.localDev);
    }

    @Test
    public void theBlePeerAnswersEachCommand() throws Exception {
        StubDevice device = StubDevice.attach(app);
        HifimanProtocol protocol = HifimanProtocol.getInstance(app, false, true);
        final java.util.List<HifimanProtocol.ConnectState> states = new java.util.ArrayList<>();
        final String[] reply = new String[1];
        protocol.setOnConnectStateListener(new HifimanProtocol.OnConnectStateListener() {
            public void onScanResult(String address, String name, int rssi) { }
            public void onConnectionState(HifimanProtocol.ConnectState s) { states.add(s); }
            public void onBtStateChanged(boolean on) { }
        });
        protocol.setOnDataResponseListener(new HifimanProtocol.OnDataResponseListener() {
            public void onResponseCmd1(String data) { reply[0] = "1:" + data; }
            public void onResponseCmd2(String data) { reply[0] = "2:" + data; }
        });
        protocol.connect(device.address);
        assertTrue(idleUntil(() -> states.contains(HifimanProtocol.ConnectState.Connected)));
        protocol.sendCmd1_hifiman();
        assertTrue(idleUntil(() -> "1:aaa".equals(reply[0])));
        protocol.sendCmd2_hifiman();
        assertTrue(idleUntil(() -> "2:bbb".equals(reply[0])));
        assertEquals(Arrays.asList("0103616161" + "26", "0203626262" + "2A"), device.bleFrames);
        // A reply split over several notifications is read once it is whole.
        device.notifySize = 4;
        protocol.sendCmd1_hifiman();
        assertTrue(idleUntil(() -> "1:aaa".equals(reply[0])));
    }

    /** A Tidal track after a local song: the switch of player keeps the device's one session. */
    @Test
    public void aTidalTrackAfterALocalSongStreamsInTheSameSession() throws Exception {
        Host.startServices();
        MyApp.memberData = null;
        StubDevice device = StubDevice.attach(app);
        Host host = Host.home(Host.sampleMusic(tmp.newFolder()));
        device.link();
        play(host, "Dawn");
        assertTrue(host.runUntil(() -> device.dataFrames.get() > 20, 10000));
        while (!(host.top() instanceof MusicCategoryActivity)) {
            host.top().onBackPressed();
            host.step(50);
        }
        host.click(R.id.btnMusicSourceTidal);
        assertTrue(host.runUntilTop(TidalMusicCategoryActivity.class, 5000));
        TidalTest.signIn(host, "demo", "demo123");
        assertTrue(host.runUntil(() -> MyApp.memberData != null, 8000));
        host.click(R.id.music_pick_panel1);
        assertTrue(host.runUntilTop(TidalMusicCategoryFeaturedActivity.class, 5000));
        TidalTest.pick(host, R.id.featuredTracksTop20, 5);
        int sent = device.dataFrames.get();
        TidalTest.row(host, TidalTest.list(host), 0).performClick();
        assertTrue(host.runUntil(() -> device.dataFrames.get() > sent + 40, 15000));
        assertEquals(30001, MusicPlay.getMusicPlayTidal().getCurrentSong().getId());
        // the session opened at the link is the only one: no player switch asks for another
        assertEquals(1, device.rfcommIds.stream().filter(id -> id == 0xc1).count());
    }

    /** Runs the main looper (the protocol's write thread runs on its own) until done, up to 5 s. */
    private static boolean idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
