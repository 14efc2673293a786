/*
 * Robolectric tests that drive the settings page reached from Home's toolbar and check what each
 * entry and confirmation changes: the song list in MyApp.musicList, the language and equalizer
 * SharedPreferences, both MusicPlay play ways and the playlist and song DAOs of DbManager. setUp
 * resets the process and copies sample music into a temporary folder. Each test then builds its
 * own Host, which every helper reads through the host field, so a test must assign it before
 * calling openSettings or any view helper. Confirmation dialogs are found through
 * ShadowDialog.getLatestDialog, so each helper acts on whichever dialog was opened last.
 */
package com.valtedor.hifiman;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.valtedor.hifiman.activity.ConnectDeviceActivity;
import com.valtedor.hifiman.activity.MusicCategoryActivity;
import com.valtedor.hifiman.activity.SettingActivity;
import com.valtedor.hifiman.activity.SettingDbUpdateActivity;
import com.valtedor.hifiman.activity.SettingInformationActivity;
import com.valtedor.hifiman.activity.SettingLanguageActivity;
import com.valtedor.hifiman.activity.SettingRestoreSettingActivity;
import com.valtedor.hifiman.activity.SettingStickFormateActivity;
import com.valtedor.hifiman.custom_dialog.OptionDbUpdateComfirmDialog;
import com.valtedor.hifiman.custom_dialog.OptionDbUpdateDoneDialog;
import com.valtedor.hifiman.custom_dialog.OptionDbUpdateFailDialog;
import com.valtedor.hifiman.custom_dialog.OptionRestoreSettingComfirmDialog;
import com.valtedor.hifiman.custom_dialog.OptionStickFormateComfirmDialog;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.host.Host;
import com.valtedor.hifiman.host.MediaStoreHost;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page from Home's toolbar, and the pages and confirmations it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new folder tree for each test, removed afterwards, so files that one test deletes or adds
     * never reach another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Read when the test instance is built, before any test switches the app's language, so
     * tearDown can put the runner's locale back.
     */
    private final Locale locale = Locale.getDefault();
    private File music;
    /**
     * Assigned inside each test rather than in setUp, because the failed-scan test must register
     * its provider between building the Host and launching it.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Runs before the music folder is made and before any Host exists, so static state such as
        // MyApp.musicList starts out the same way in every test.
        Host.freshProcess();
        // The sample folder holds the three songs that the database test counts as "3 Songs" on
        // Home.
        music = Host.sampleMusic(tmp.newFolder("music"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Home → its toolbar's left icon → the settings page. */
    private void openSettings() throws Exception {
        // The left toolbar icon on Home opens settings; the 5000 passed along is the wait limit
        // for SettingActivity to come on top.
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));
    }

    private String title() {
        // The page title is the title TextView nested in the pageTitles container, not a top-level
        // view of its own.
        return ((TextView) host.view(R.id.pageTitles).findViewById(R.id.title)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The info line of one of Home's panels. */
    private String homeInfo(int panel) {
        return ((TextView) host.view(panel).findViewById(R.id.info)).getText().toString();
    }

    private String homeTitle(int panel) {
        return ((TextView) host.view(panel).findViewById(R.id.title)).getText().toString();
    }

    /**
     * assertSame on the class needs an exact match, so a subclass of the expected dialog type
     * fails the check; the dialog must also be showing.
     */
    private Dialog tapForDialog(int option, Class<? extends Dialog> cls) throws Exception {
        host.click(option);
        Dialog d = ShadowDialog.getLatestDialog();
        assertSame(cls, d.getClass());
        assertTrue(d.isShowing());
        return d;
    }

    private void tap(Dialog d, int id) throws Exception {
        // Taps the dialog's own view and then lets 50 ms of posted work run, so the effects of the
        // tap are visible to the next assertion.
        d.findViewById(id).performClick();
        host.step(50);
    }

    /** The harmless mistake: opens a confirmation and cancels it; the settings page stays, nothing starts. */
    private void cancel(int option, Class<? extends Dialog> cls) throws Exception {
        Activity settings = host.top();
        // Counting the screens reached before the tap lets the final check prove that no activity
        // was started, even one that finished again during the 500 ms step.
        int reached = host.reached.size();
        Dialog d = tapForDialog(option, cls);
        tap(d, R.id.confirm_cancel);
        host.step(500);
        assertFalse(d.isShowing());
        assertSame(settings, host.top());
        assertEquals(reached, host.reached.size());
    }

    private boolean showing(Class<? extends Dialog> cls) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A null check comes first because no dialog may have been shown yet; an older dialog of
        // another class also counts as not showing.
        return d != null && d.getClass() == cls && d.isShowing();
    }

    @Test
    public void settingsPageOpensEachEntryAndBackIconsReturn() throws Exception {
        // granted at install, as the manifest asks
        host = Host.home(music);
        openSettings();
        assertEquals("Settings", title());
        assertEquals("Information", text(R.id.option_information));

        // Each entry is checked by opening it and returning, so the next tap always starts from
        // the settings page.
        host.click(R.id.option_connect_device);
        assertTrue(host.runUntilTop(ConnectDeviceActivity.class, 5000));
        host.top().onBackPressed();
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));

        host.click(R.id.option_information);
        assertTrue(host.runUntilTop(SettingInformationActivity.class, 5000));
        // Under the test host only the labels are filled; the device and firmware values stay
        // empty, leaving the trailing space.
        assertEquals("Device name: ", text(R.id.device_name));
        assertEquals("Firmware version: ", text(R.id.fw_ver));
        assertEquals("App version: 1.0", text(R.id.app_version));
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));
        // A second back icon leaves settings for Home, which is MusicCategoryActivity.
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 5000));
    }

    @Test
    public void languageSwitchRestartsAtLogoAndShowsOnEveryScreen() throws Exception {
        host = Host.home(music);
        assertEquals("Songs", homeTitle(R.id.music_pick_panel_songs));
        openSettings();
        host.click(R.id.option_language);
        assertTrue(host.runUntilTop(SettingLanguageActivity.class, 5000));
        // The size before the tap is the index of the first screen reached after it, which the
        // LogoActivity check reads.
        int before = host.reached.size();
        host.click(R.id.option_lang_icon_de);
        // The wait limit is 20000 here because the language change restarts the app through its
        // logo screen before Home returns.
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 20000));
        // Strips everything up to the last dot, so a full class name such as "com.x.LogoActivity"
        // compares as "LogoActivity".
        assertEquals("LogoActivity", host.reached.get(before).replaceAll(".*\\.", ""));
        assertEquals("de", RuntimeEnvironment.getApplication().getSharedPreferences(MyApp.APP_LANGUAGE, 0).getString("app_language", ""));
        // The songs panel title now comes from German resources, which proves the restart applied
        // the new language.
        assertEquals("Titel", homeTitle(R.id.music_pick_panel_songs));
        openSettings();
        assertEquals("Einstellungen", title());
        // tapping the language already in use restarts nothing
        host.click(R.id.option_language);
        assertTrue(host.runUntilTop(SettingLanguageActivity.class, 5000));
        int now = host.reached.size();
        // Tapping the language already in use leaves the reached count unchanged and keeps the
        // language page on top.
        host.click(R.id.option_lang_icon_de);
        host.step(500);
        assertEquals(now, host.reached.size());
        assertTrue(host.top() instanceof SettingLanguageActivity);
    }

    @Test
    public void databaseUpdateRescansAndHomeCountsFollowTheFiles() throws Exception {
        host = Host.home(music);
        // The count still shows three songs here because the file changes below are made only
        // after Home has already scanned.
        assertEquals("3 Songs", homeInfo(R.id.music_pick_panel_songs));
        // One file is removed and two are added, so a rescan should find 3 - 1 + 2 = 4 songs;
        // nothing changes until the update is confirmed.
        new File(music, "dawn.wav").delete();
        MediaStoreHost.writeWav(music, "sea.wav", "Sea", "Lia Moon", "Tides", 3, 330);
        MediaStoreHost.writeWav(music, "bay.wav", "Bay", "Lia Moon", "Tides", 3, 392);

        openSettings();
        // Keeps the list reference, so assertSame can prove that cancelling did not replace the
        // list at all.
        List<SongData> before = MyApp.musicList;
        cancel(R.id.option_db_update, OptionDbUpdateComfirmDialog.class);
        assertSame(before, MyApp.musicList);
        assertEquals(3, before.size());

        // OK on the confirmation opens the scan page, which ends in the done dialog once the
        // rescan finishes.
        tap(tapForDialog(R.id.option_db_update, OptionDbUpdateComfirmDialog.class), R.id.confirm_ok);
        assertTrue(host.runUntilTop(SettingDbUpdateActivity.class, 5000));
        assertTrue(host.runUntil(() -> showing(OptionDbUpdateDoneDialog.class), 10000));
        assertEquals(4, MyApp.musicList.size());
        // done opens a new settings page over the first one and leaves the scan page
        tap(ShadowDialog.getLatestDialog(), R.id.done);
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));
        Activity second = host.top();
        host.click(R.id.btn_left);
        // The second settings page is finished by its back icon, which reveals the first one; the
        // test waits for a SettingActivity that is not the second page.
        assertTrue(host.runUntil(() -> host.top() instanceof SettingActivity && host.top() != second, 5000));
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 5000));
        // Home reads the rescanned list: four songs, and the album count as it now follows from
        // the files.
        assertEquals("4 Songs", homeInfo(R.id.music_pick_panel_songs));
        assertEquals("3 albums", homeInfo(R.id.music_pick_panel_album));
    }

    /** A provider that refuses to be read, as MediaStore does once the storage permission is revoked. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { throw new SecurityException("storage permission revoked"); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void failedScanKeepsTheListAndItsDialogRetriesOrLeaves() throws Exception {
        // A first scan that fails leaves Home's counts empty; the next resume scans again.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // A one-slot array, because the lambda below cannot assign a local variable but can fill
        // an array element.
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        host = new Host(music);
        // Registered before launch, so the very first scan reads from the refusing provider.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof MusicCategoryActivity && !ShadowDialog.getLatestDialog().isShowing(), 20000));
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        // The refused read must not escape as a crash.
        assertNull(crash[0]);
        // After the failed first scan, the list stays null and Home's song info is left empty.
        assertNull(MyApp.musicList);
        assertEquals("", homeInfo(R.id.music_pick_panel_songs));
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // Pausing and resuming the top activity's controller makes Home scan again, this time
        // against the readable provider.
        host.stack.get(host.stack.size() - 1).pause().resume();
        assertTrue(host.runUntil(() -> MyApp.musicList != null && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals("3 Songs", homeInfo(R.id.music_pick_panel_songs));
        List<SongData> kept = MyApp.musicList;
        openSettings();
        // The provider is swapped after settings opens, so only the update's scan fails.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        tap(tapForDialog(R.id.option_db_update, OptionDbUpdateComfirmDialog.class), R.id.confirm_ok);
        assertTrue(host.runUntil(() -> showing(OptionDbUpdateFailDialog.class), 10000));
        // A failed update leaves the earlier list object in place, with its three songs.
        assertSame(kept, MyApp.musicList);
        assertEquals(3, kept.size());

        // OK tries again: with the files readable once more the scan ends in the done dialog.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // The provider is readable again before OK is tapped, so the retried scan reaches the done
        // dialog.
        tap(ShadowDialog.getLatestDialog(), R.id.confirm_ok);
        assertTrue(host.runUntil(() -> showing(OptionDbUpdateDoneDialog.class), 10000));
        tap(ShadowDialog.getLatestDialog(), R.id.done);
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));

        // Cancel on a failure goes back to the settings page.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        tap(tapForDialog(R.id.option_db_update, OptionDbUpdateComfirmDialog.class), R.id.confirm_ok);
        assertTrue(host.runUntil(() -> showing(OptionDbUpdateFailDialog.class), 10000));
        // Cancel on the fail dialog returns to settings without retrying.
        tap(ShadowDialog.getLatestDialog(), R.id.confirm_cancel);
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));
    }

    @Test
    public void restoreSettingsPutsEachKeptSettingBack() throws Exception {
        // kept from earlier runs: French, an equalizer preset, and each player's mode button
        SharedPreferences lang = RuntimeEnvironment.getApplication().getSharedPreferences(MyApp.APP_LANGUAGE, 0);
        // commit() writes synchronously, so the French setting is stored before Host.home starts
        // the app.
        lang.edit().putString("app_language", "fr").commit();
        SharedPreferences eq = RuntimeEnvironment.getApplication().getSharedPreferences("EqualizerSetting", 0);
        eq.edit().putString("Ext_EqualizerSelected", "Rock").commit();
        host = Host.home(music);
        // Each player's mode is set both on its MusicPlay instance and on the matching MyApp
        // field, so the restore must reset both copies.
        MusicPlay.getInstance(host.top()).setPlayWay(MusicPlay.PLAY_WAY_SHUFFLE);
        MyApp.PlayWay = MusicPlay.PLAY_WAY_SHUFFLE;
        MusicPlay.getInstanceTidal(host.top()).setPlayWay(MusicPlay.PLAY_WAY_SINGLE_REPEAT);
        MyApp.PlayWay_Tidal = MusicPlay.PLAY_WAY_SINGLE_REPEAT;

        openSettings();
        assertEquals("Paramètres", title());
        // Cancelling leaves the equalizer preset and the shuffle mode as they were.
        cancel(R.id.option_restore_setting, OptionRestoreSettingComfirmDialog.class);
        assertEquals("Rock", eq.getString("Ext_EqualizerSelected", null));
        assertEquals(MusicPlay.PLAY_WAY_SHUFFLE, MyApp.PlayWay);

        tap(tapForDialog(R.id.option_restore_setting, OptionRestoreSettingComfirmDialog.class), R.id.confirm_ok);
        assertTrue(host.runUntilTop(SettingRestoreSettingActivity.class, 5000));
        // The progress bar turning GONE marks the end of the restore; the info line then shows the
        // lay_done string.
        assertTrue(host.runUntil(() -> host.view(R.id.progressBar).getVisibility() == View.GONE, 10000));
        assertEquals(host.top().getString(R.string.lay_done), text(R.id.info_db_update));
        // The equalizer key is removed rather than reset, so reading it with a null default gives
        // null.
        assertNull(eq.getString("Ext_EqualizerSelected", null));
        // Restore sets PLAY_WAY_REPEAT on all four copies: the two MyApp fields and the two
        // MusicPlay instances.
        assertEquals(MusicPlay.PLAY_WAY_REPEAT, MyApp.PlayWay);
        assertEquals(MusicPlay.PLAY_WAY_REPEAT, MyApp.PlayWay_Tidal);
        assertEquals(MusicPlay.PLAY_WAY_REPEAT, MusicPlay.getMusicPlay().getPlayWay());
        assertEquals(MusicPlay.PLAY_WAY_REPEAT, MusicPlay.getMusicPlayTidal().getPlayWay());
        // the next page follows the system's language (English here) again
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));
        assertEquals("Settings", title());
        // The stored language has been reset to "en", the runner's system language, and the next
        // page shows in English.
        assertEquals("en", lang.getString("app_language", ""));
    }

    @Test
    public void stickFormatEmptiesPlaylistsAndHomeShowsNone() throws Exception {
        // Called for its side effect, so the DAO getters below have a database to work on before
        // the app starts.
        DbManager.getInstance(RuntimeEnvironment.getApplication());
        // The row id returned by insert is passed into the song row, which links that song to the
        // "Morning" playlist.
        long id = DbManager.getPlaylistDataDao().insert(new PlaylistData(null, "Morning"));
        DbManager.getSongDataDao().insert(new SongData(null, 1, "Dawn", "Ana Reyes", "First Light", 3000,
                new File(music, "dawn.wav").getPath(), 1, null, "dawn.wav", 0, null, null, null, id, 0, 44100, 16, "WAV"));
        host = Host.home(music);
        // Home counts the single playlist inserted directly into the database.
        assertEquals("1 playlists", homeInfo(R.id.music_pick_panel_playlist));
        openSettings();
        cancel(R.id.option_stick_formate, OptionStickFormateComfirmDialog.class);
        assertEquals(1, DbManager.getPlaylistDataDao().count());
        // the confirmation's toolbar back icon leaves it the same way
        Dialog confirm = tapForDialog(R.id.option_stick_formate, OptionStickFormateComfirmDialog.class);
        // The confirmation's btn_left closes it just as cancel does.
        tap(confirm, R.id.btn_left);
        assertFalse(confirm.isShowing());
        assertEquals(1, DbManager.getPlaylistDataDao().count());

        tap(tapForDialog(R.id.option_stick_formate, OptionStickFormateComfirmDialog.class), R.id.confirm_ok);
        assertTrue(host.runUntilTop(SettingStickFormateActivity.class, 5000));
        // The page's info text turning to "Done" marks the end of the format.
        assertTrue(host.runUntil(() -> "Done".equals(text(R.id.info_db_update)), 10000));
        assertEquals(0, DbManager.getPlaylistDataDao().count());
        // The format empties the song table as well as the playlists.
        assertEquals(0, DbManager.getSongDataDao().count());
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(SettingActivity.class, 5000));
        host.click(R.id.btn_left);
        assertTrue(host.runUntilTop(MusicCategoryActivity.class, 5000));
        assertEquals("0 playlists", homeInfo(R.id.music_pick_panel_playlist));
    }
}
