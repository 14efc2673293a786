/*
 * Drives the music app's local library end to end under Robolectric. Each test writes a folder of
 * four WAV files through MediaStoreHost, opens Home through Host and waits for MyApp.musicList to
 * load. It then taps through the pick screens, search, the full and mini players, playlists, media
 * buttons and phone states. Shared helpers lay views out at 480 by 800 so RecyclerView rows exist,
 * read the visible row texts, tap alert buttons and wait, with time limits, for the expected
 * activity on top. Player state is read from the MusicPlay singleton, and saved playlists are read
 * straight from DbManager's DAOs.
 */
package com.valtedor.hifiman;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtedor.hifiman.activity.MusicCategoryActivity;
import com.valtedor.hifiman.activity.MusicPickActivity;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.activity.PlaylistActivity;
import com.valtedor.hifiman.activity.PlaylistAddEditActivity;
import com.valtedor.hifiman.activity.PlaylistDetailActivity;
import com.valtedor.hifiman.activity.SearchActivity;
import com.valtedor.hifiman.custom_view.LetterIndexView;
import com.valtedor.hifiman.data.PlaylistData;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.db.DbManager;
import com.valtedor.hifiman.host.Host;
import com.valtedor.hifiman.host.MediaStoreHost;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.RemoteControlReceiver;
import com.valtedor.hifiman.util.TidalUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local library, from Home: songs, albums, artists, search, players and playlists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * A new folder per test holds the WAV files, so no test sees another test's music.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A process per test: the app's singletons start empty, as after a launch. */
    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
        // The music stream starts at 5 in every test, and later checks count from it: one
        // volume-down key is expected to give 4, and one volume-up key 6.
        Host.realTimeAudio();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    /** Four songs: two albums of Ana Reyes (one song titled in Chinese) and one of Tom Berg. */
    private File music(double seconds) throws Exception {
        // Every file gets the same length in seconds, so home(30) gives 30 s songs and home(3)
        // gives songs short enough to reach their end while a test waits. The screens later group
        // these as albums First Light, Tides and Waters, and artists Ana Reyes and Tom Berg.
        File dir = tmp.newFolder("music");
        MediaStoreHost.writeWav(dir, "dawn.wav", "Dawn", "Ana Reyes", "First Light", seconds, 440);
        MediaStoreHost.writeWav(dir, "noon.wav", "Noon", "Ana Reyes", "First Light", seconds, 523);
        MediaStoreHost.writeWav(dir, "sea.wav", "\u6d77", "Ana Reyes", "Tides", seconds, 587);
        MediaStoreHost.writeWav(dir, "river.wav", "River", "Tom Berg", "Waters", seconds, 659);
        return dir;
    }

    private Host home(double seconds) throws Exception {
        // Host.home opens Home on this folder.
        Host host = Host.home(music(seconds));
        // The wait ends once MyApp.musicList is set; if it is still null after five seconds the
        // test fails here, before any screen is opened.
        assertTrue(host.runUntil(() -> MyApp.musicList != null, 5000));
        return host;
    }

    private static View laidOut(View root) {
        // Exact 480 by 800 specs followed by a layout pass make RecyclerView bind its rows. Before
        // that, getChildCount can be zero and the row lookups below would find nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** The row of list whose text view id reads text. */
    private static View row(RecyclerView list, int id, String text) {
        // The layout starts from the root view, so a list inside an activity or a dialog window
        // gets its rows. Only rows laid out as children are searched, and the first one whose text
        // matches exactly is returned.
        laidOut(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, id).equals(text)) return row;
        }
        // Failing with the text in the message shows which row was missing when a list holds
        // different titles.
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(RecyclerView list, int id) {
        laidOut(list.getRootView());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child row must hold a view with this id; a row without one would throw here.
            TextView t = list.getChildAt(i).findViewById(id);
            // Hidden text views are left out, so a list of group names holds only the rows that
            // show one.
            if (t.getVisibility() == View.VISIBLE) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the latest alert and gives its message. */
    private static String confirm(Host host) throws Exception {
        // The latest dialog is cast to the support AlertDialog, so this helper fits only alerts
        // built with that class. The rename dialog, a framework AlertDialog, is read through
        // ShadowAlertDialog instead.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 50 ms after the tap let the positive action's posted work run, before the caller checks
        // lists or the database.
        host.step(50);
        return message;
    }

    private static String playing() {
        // Reads the title of the song the MusicPlay singleton holds as current, whichever screen
        // is showing.
        return MusicPlay.getMusicPlay().getCurrentSong().getTitle();
    }

    private void open(Host host, int panel, String action) throws Exception {
        host.click(panel);
        shows(host, action);
    }

    /** Waits for the pick screen of this action. */
    private void shows(Host host, String action) throws Exception {
        // One activity class serves every pick screen, told apart by its intent action, so both
        // the class and the action are checked.
        assertTrue(host.runUntil(() -> host.top() instanceof MusicPickActivity && host.top().getIntent().getAction().equals(action), 3000));
        // The 300 ms after it shows give its lists time to fill.
        host.step(300);
    }

    private void player(Host host) throws Exception {
        // Waits up to 3 s for the full player to be on top, then gives it 100 ms to bind the
        // current song.
        assertTrue(host.runUntilTop(MusicPlayerActivity.class, 3000));
        host.step(100);
    }

    private void back(Host host, Class<?> to) throws Exception {
        // onBackPressed is called on the top activity directly rather than sent as a key; the wait
        // then needs exactly the given class on top.
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> host.top().getClass() == to, 3000));
        host.step(300);
    }

    @Test
    public void allSongsSortedByPinyinWithLetterIndex() throws Exception {
        Host host = home(30);
        // a song the media store gives no length gets it from the file when its row shows
        SongData dawn = MyApp.musicList.stream().filter(s -> s.getTitle().equals("Dawn")).findFirst().get();
        dawn.setDuration(0);
        open(host, R.id.music_pick_panel_songs, MusicPickActivity.ACTION_MUSIC_PICK_SONG);
        // Once the rows show, the duration should read 30000: the 30 s written by home(30), in
        // milliseconds.
        assertEquals(30000, dawn.getDuration());
        View songsView = host.view(R.id.songsListView);
        RecyclerView songs = songsView.findViewById(R.id.musicList);
        // Worked case: the Chinese title is expected between Dawn and Noon, in group H, rather
        // than after every Latin title. The group letters read D, H, N, R.
        assertEquals(Arrays.asList("Dawn", "\u6d77", "Noon", "River"), texts(songs, R.id.title));
        assertEquals(Arrays.asList("D", "H", "N", "R"), texts(songs, R.id.groupName));
        LetterIndexView index = songsView.findViewById(R.id.letterIndexView);
        TextView letter = songsView.findViewById(R.id.show_letter_in_center);
        // The touch lands at height × 13.5 / 27, the middle of slot 13 if the bar is cut into 27
        // equal slots. The test expects that point to give N, and the centre letter to show while
        // the finger is down.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 13.5f / 27, 0));
        assertEquals("N", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        // Lifting the finger at the same point hides the centre letter again.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, index.getHeight() * 13.5f / 27, 0));
        assertEquals(View.GONE, letter.getVisibility());
    }

    @Test
    public void albumSongsPlayShuffleAndAddToMyList() throws Exception {
        Host host = home(30);
        open(host, R.id.music_pick_panel_album, MusicPickActivity.ACTION_MUSIC_PICK_ALBUM);
        RecyclerView albums = host.view(R.id.albumListView).findViewById(R.id.musicList);
        // Albums are listed by title, one row each, across both artists.
        assertEquals(Arrays.asList("First Light", "Tides", "Waters"), texts(albums, R.id.title));
        row(albums, R.id.title, "First Light").performClick();
        shows(host, MusicPickActivity.ACTION_MUSIC_PICK_ALBUM_SONGS);
        View album = host.view(R.id.albumSongsListView);
        RecyclerView songs = album.findViewById(R.id.musicList);
        // Album songs show as track number, dot and title in title2, ordered by track.
        assertEquals(Arrays.asList("1. Dawn", "2. Noon"), texts(songs, R.id.title2));

        // Tapping a row starts that song in the player. Returning to the same album screen lets
        // the later steps reuse the album and songs views already held.
        row(songs, R.id.title2, "2. Noon").performClick();
        player(host);
        assertEquals("Noon", playing());
        back(host, MusicPickActivity.class);

        // imgPlayWay on the album screen plays in shuffle, and the queue is only that album's two
        // songs.
        album.findViewById(R.id.imgPlayWay).performClick();
        player(host);
        assertEquals("shuffle", MusicPlay.getMusicPlay().getPlayWay());
        assertEquals(2, MusicPlay.getMusicPlay().getSongs().size());
        back(host, MusicPickActivity.class);

        // add to my list: tick Dawn, add it to "Morning"; then Dawn and Noon, where Dawn is there
        PlaylistData morning = new PlaylistData(null, "Morning");
        // With a null id, the DAO insert gives morning its new row id, which getPlaylistId reads
        // back below.
        DbManager.getPlaylistDataDao().insert(morning);
        for (int round = 0; round < 2; round++) {
            // Each round starts again from addToMyList before any box is ticked, so the second
            // round's ticks are not mixed with the first round's.
            album.findViewById(R.id.addToMyList).performClick();
            host.step(50);
            row(songs, R.id.title2, "1. Dawn").findViewById(R.id.checkbox).performClick();
            if (round == 1) row(songs, R.id.title2, "2. Noon").findViewById(R.id.checkbox).performClick();
            album.findViewById(R.id.startAddTo).performClick();
            host.step(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The playlists to pick from live in the dialog's window, so that window's decor view
            // is laid out and searched.
            RecyclerView lists = laidOut(dialog.getWindow().getDecorView()).findViewById(R.id.showMyList);
            row(lists, R.id.playlist_name, "Morning").performClick();
            host.step(50);
            // Round 0 expects the text of R.string.skey_42 and round 1, where Dawn is already in
            // Morning, the text of R.string.aleady_have.
            assertEquals(host.app.getString(round == 0 ? R.string.skey_42 : R.string.aleady_have), confirm(host));
        }
        // Dawn went in twice yet is saved once, beside Noon, so the second round only added what
        // was missing.
        assertEquals(Arrays.asList("Dawn", "Noon"), savedTitles(host, morning.getPlaylistId()));
    }

    @Test
    public void artistAlbumsAndShuffleOfAllTheArtistsSongs() throws Exception {
        Host host = home(30);
        open(host, R.id.music_pick_panel_artist, MusicPickActivity.ACTION_MUSIC_PICK_ARTIST);
        RecyclerView artists = host.view(R.id.artistListView).findViewById(R.id.musicList);
        // Each artist shows once, in name order.
        assertEquals(Arrays.asList("Ana Reyes", "Tom Berg"), texts(artists, R.id.title));
        row(artists, R.id.title, "Ana Reyes").performClick();
        shows(host, MusicPickActivity.ACTION_MUSIC_PICK_ARTIST_ALBUM);
        View artist = host.view(R.id.artistAlbumListView);
        RecyclerView albums = artist.findViewById(R.id.musicList);
        // The texts pass through a TreeSet, which sorts them and drops repeats, so the check is on
        // which albums show, not on their row order or count.
        assertEquals(Arrays.asList("First Light", "Tides"), new ArrayList<>(new TreeSet<>(texts(albums, R.id.title2))));

        // Shuffle on the artist screen queues all three of Ana Reyes's songs across both of her
        // albums.
        artist.findViewById(R.id.imgPlayWay).performClick();
        player(host);
        assertEquals("shuffle", MusicPlay.getMusicPlay().getPlayWay());
        assertEquals(3, MusicPlay.getMusicPlay().getSongs().size());
        back(host, MusicPickActivity.class);

        // Tapping an album on the artist screen opens the same album songs screen as the album
        // list does.
        row(albums, R.id.title2, "Tides").performClick();
        shows(host, MusicPickActivity.ACTION_MUSIC_PICK_ALBUM_SONGS);
        RecyclerView songs = host.view(R.id.albumSongsListView).findViewById(R.id.musicList);
        assertEquals(Arrays.asList("1. \u6d77"), texts(songs, R.id.title2));
    }

    private void search(Host host, String key) throws Exception {
        // Fills the search bar and fires the IME search action, as the keyboard's search key
        // would.
        EditText bar = host.view(R.id.searchbar);
        bar.setText(key);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = host.view(R.id.search_result);
        // Waits for at least one result, so a key with no hits fails here after 3 s.
        assertTrue(host.runUntil(() -> results.getAdapter().getItemCount() > 0, 3000));
    }

    @Test
    public void searchMatchesTitleAlbumArtistEachResultOpensAndRecentKeywordsKept() throws Exception {
        Host host = home(30);
        // The toolbar's right button on Home opens search.
        host.view(R.id.toolbar).findViewById(R.id.btn_right).performClick();
        assertTrue(host.runUntilTop(SearchActivity.class, 3000));
        // "Ana Reyes" holds an r only as a capital R, yet it is expected among the hits, so
        // matching ignores case.
        search(host, "r");
        // a hardware Enter (its down and its up) searches the same text again: each hit stays once
        EditText bar = host.view(R.id.searchbar);
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Worked count for "r": two albums (First Light, Waters), two artists (Ana Reyes, Tom
        // Berg) and one song (River) make 5, and the key events repeat none of them.
        assertEquals(5, ((RecyclerView) host.view(R.id.search_result)).getAdapter().getItemCount());
        // Results come grouped as albums, then artists, then songs.
        assertEquals(Arrays.asList("First Light", "Waters", "Ana Reyes", "Tom Berg", "River"), texts(host.view(R.id.search_result), R.id.title));

        // An album hit opens its songs, an artist hit opens that artist's albums, and a song hit
        // plays it.
        row(host.view(R.id.search_result), R.id.title, "Waters").performClick();
        shows(host, MusicPickActivity.ACTION_MUSIC_PICK_ALBUM_SONGS);
        assertEquals(Arrays.asList("1. River"), texts(host.view(R.id.albumSongsListView).findViewById(R.id.musicList), R.id.title2));
        back(host, SearchActivity.class);

        // Each return from another screen searches again before the next tap, so the results are
        // filled when the row is looked up.
        search(host, "r");
        row(host.view(R.id.search_result), R.id.title, "Ana Reyes").performClick();
        shows(host, MusicPickActivity.ACTION_MUSIC_PICK_ARTIST_ALBUM);
        assertEquals(2, texts(host.view(R.id.artistAlbumListView).findViewById(R.id.musicList), R.id.title2).size());
        back(host, SearchActivity.class);

        search(host, "r");
        row(host.view(R.id.search_result), R.id.title, "River").performClick();
        player(host);
        assertEquals("River", playing());
        back(host, SearchActivity.class);

        // recent keywords: newest first, a repeat (any case) moves to the top once, a delete
        // removes that one, and they are kept
        for (String key : new String[]{"dawn", "noon", "river", "Noon"}) search(host, key);
        ((EditText) host.view(R.id.searchbar)).setText("");
        RecyclerView recent = host.view(R.id.recent_search_result);
        assertEquals(View.VISIBLE, host.view(R.id.recent_search_layout).getVisibility());
        // Worked case: the searches ran r, dawn, noon, river, Noon. Noon took the place of noon at
        // the top, giving Noon, river, dawn, r.
        assertEquals(Arrays.asList("Noon", "river", "dawn", "r"), texts(recent, R.id.title));
        row(recent, R.id.title, "river").findViewById(R.id.iconDel).performClick();
        assertEquals(Arrays.asList("Noon", "dawn", "r"), texts(recent, R.id.title));
        // Tapping a keyword puts it back in the search bar.
        row(recent, R.id.title, "dawn").performClick();
        assertEquals("dawn", ((EditText) host.view(R.id.searchbar)).getText().toString());

        // Back to Home and into search again, to show the keywords outlive the search screen.
        back(host, MusicCategoryActivity.class);
        host.view(R.id.toolbar).findViewById(R.id.btn_right).performClick();
        assertTrue(host.runUntilTop(SearchActivity.class, 3000));
        host.step(100);
        assertEquals(Arrays.asList("Noon", "dawn", "r"), texts(host.view(R.id.recent_search_result), R.id.title));
    }

    private static void drag(SeekBar bar, int to) {
        // Uses the listener the app set on the bar and feeds it a real drag's sequence: start, a
        // change marked as from the user, then stop.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(to);
        l.onProgressChanged(bar, to, true);
        l.onStopTrackingTouch(bar);
    }

    private static boolean playingNow() {
        MusicPlay p = MusicPlay.getMusicPlay();
        // Both flags are read: the test treats sound as running only when the player says playing
        // and not paused.
        return p.isPlaying() && !p.isPause();
    }

    @Test
    public void fullPlayerControlsModesQueueVolumeAndAddToPlaylist() throws Exception {
        Host host = home(30);
        open(host, R.id.music_pick_panel_songs, MusicPickActivity.ACTION_MUSIC_PICK_SONG);
        row(host.view(R.id.songsListView).findViewById(R.id.musicList), R.id.title, "Dawn").performClick();
        player(host);
        MusicPlay play = MusicPlay.getMusicPlay();
        // Waits for Dawn to really play before the first pause, so the toggle starts from the
        // playing state.
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        host.click(R.id.btnPlayPause);
        assertTrue(host.runUntil(() -> play.isPause(), 3000));
        host.click(R.id.btnPlayPause);
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        // Next from Dawn gives the Chinese-titled song, the next in library order, and previous
        // returns to Dawn.
        host.click(R.id.btnNext);
        assertEquals("\u6d77", playing());
        host.click(R.id.btnPre);
        assertEquals("Dawn", playing());
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        // 20 is seconds into a 30 s song. The player's time is awaited rather than read at once,
        // since the seek may land a little later.
        drag(host.view(R.id.songTimebar), 20);
        assertTrue(host.runUntil(() -> play.getCurrentTime() >= 20, 3000));
        // A touch on the thumb that moves nothing keeps the place.
        SeekBar bar = host.view(R.id.songTimebar);
        // Start and stop with no change in between must not move playback back; the time stays at
        // 20 s or later.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.step(300);
        assertTrue(play.getCurrentTime() >= 20);
        assertEquals("Dawn", ((TextView) host.view(R.id.songInfo)).getText().toString());
        // The expected format line for these WAV files, beside the title and the quality label.
        assertEquals("WAV 16bit/44.1KHz", ((TextView) host.view(R.id.songInfo3)).getText().toString());
        assertEquals("Normal", ((TextView) host.view(R.id.music_quality)).getText().toString());

        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A volume-down key from 5 is expected to give 4, both in the stream and on the player's
        // volume bar.
        host.top().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(volume - 1, ((SeekBar) host.view(R.id.skbVolume)).getProgress());
        // Dragging the bar to 3 sets the stream to 3.
        drag(host.view(R.id.skbVolume), 3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Held at 0 while the panel's timer ticks, the volume bar mutes on release.
        SeekBar volumeBar = host.view(R.id.skbVolume);
        SeekBar.OnSeekBarChangeListener l = shadowOf(volumeBar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(volumeBar);
        volumeBar.setProgress(0);
        l.onProgressChanged(volumeBar, 0, true);
        // A condition that never holds just lets 300 ms pass while the bar is held at 0; the false
        // result is ignored.
        host.runUntil(() -> false, 300);
        l.onStopTrackingTouch(volumeBar);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Sets the volume back to 3 after the mute.
        drag(volumeBar, 3);

        // Each pair is the play way the player should report and the R.id field name of its
        // button.
        String[][] modes = {{"single_repeat", "imgSingleRepeat"}, {"shuffle", "imgShuffle"}, {"repeat", "imgRepeat"}};
        for (String[] mode : modes) {
            host.click(R.id.music_button_switch);
            assertEquals(View.VISIBLE, host.view(R.id.playWay_layout).getVisibility());
            // The field name is turned into its id through reflection on R.id.
            host.click(R.id.class.getField(mode[1]).getInt(null));
            assertEquals(mode[0], play.getPlayWay());
            // After each choice the mode panel gives way to the play controls again.
            assertEquals(View.VISIBLE, host.view(R.id.playControlPanel).getVisibility());
        }
        host.click(R.id.music_button_switch);
        RecyclerView queue = host.view(R.id.songPlayinglist);
        // The queue lists the whole library in the same order as the songs screen.
        assertEquals(Arrays.asList("Dawn", "\u6d77", "Noon", "River"), texts(queue, R.id.title));
        // Tapping a queued row plays it at once, and the info line follows.
        row(queue, R.id.title, "River").performClick();
        host.step(50);
        assertEquals("River", playing());
        assertEquals("River", ((TextView) host.view(R.id.songInfo)).getText().toString());

        PlaylistData morning = new PlaylistData(null, "Morning");
        DbManager.getPlaylistDataDao().insert(morning);
        for (int round = 0; round < 2; round++) {
            // Round 0 expects the skey_42 text; round 1 finds River already in Morning and expects
            // the aleady_have text.
            assertEquals(host.app.getString(round == 0 ? R.string.skey_42 : R.string.aleady_have), addFromPlayer(host, "Morning"));
        }
        // Only River is saved, once, after the two adds.
        assertEquals(Arrays.asList("River"), savedTitles(host, morning.getPlaylistId()));
    }

    /** The full player's add to playlist, into the playlist of this name; gives the alert's message. */
    private static String addFromPlayer(Host host, String playlist) throws Exception {
        // The full player's startAddTo opens a dialog listing the playlists. The dialog is taken
        // as the latest one shown and laid out so its rows exist.
        host.click(R.id.startAddTo);
        RecyclerView lists = laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()).findViewById(R.id.showMyList);
        row(lists, R.id.playlist_name, playlist).performClick();
        host.step(50);
        return confirm(host);
    }

    private static List<String> savedTitles(Host host, long playlistId) {
        // Clearing the DAO session drops the entities it already holds, so load builds the
        // playlist and its songs from what was saved. Without it, load could hand back in-memory
        // objects.
        DbManager.getDaoSession(host.app).clear();
        List<String> saved = new ArrayList<>();
        for (SongData s : DbManager.getPlaylistDataDao().load(playlistId).getSongList()) saved.add(s.getTitle());
        return saved;
    }

    private static String mini(Host host) {
        // The mini player's info line, read from whatever screen is on top.
        return ((TextView) host.view(R.id.miniPlayerView).findViewById(R.id.songInfo)).getText().toString();
    }

    @Test
    public void miniPlayerOnHomeAndOtherScreensControlsAndOpensThePlayer() throws Exception {
        Host host = home(30);
        open(host, R.id.music_pick_panel_songs, MusicPickActivity.ACTION_MUSIC_PICK_SONG);
        row(host.view(R.id.songsListView).findViewById(R.id.musicList), R.id.title, "Dawn").performClick();
        player(host);
        back(host, MusicPickActivity.class);
        assertEquals(View.VISIBLE, host.view(R.id.miniPlayerView).getVisibility());
        // The mini line joins title, artist and album with " - ".
        assertEquals("Dawn - Ana Reyes - First Light", mini(host));
        back(host, MusicCategoryActivity.class);
        assertEquals(View.VISIBLE, host.view(R.id.miniPlayerView).getVisibility());
        View mini = host.view(R.id.miniPlayerView);
        MusicPlay play = MusicPlay.getMusicPlay();
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        // The mini player's buttons are expected to pause, resume, skip and seek as the full
        // player's do.
        mini.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(host.runUntil(() -> play.isPause(), 3000));
        mini.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        mini.findViewById(R.id.btnNext).performClick();
        host.step(50);
        assertEquals("\u6d77", playing());
        mini.findViewById(R.id.btnPre).performClick();
        host.step(50);
        assertEquals("Dawn", playing());
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        drag(mini.findViewById(R.id.songTimebar), 20);
        assertTrue(host.runUntil(() -> play.getCurrentTime() >= 20, 3000));
        // Waits until the mini line shows Dawn again after the skips.
        assertTrue(host.runUntil(() -> mini(host).startsWith("Dawn"), 3000));

        // The playlists page and search show the mini player too.
        host.click(R.id.music_pick_panel_playlist);
        assertTrue(host.runUntilTop(PlaylistActivity.class, 3000));
        assertEquals(View.VISIBLE, host.view(R.id.miniPlayerView).getVisibility());
        host.view(R.id.toolbar).findViewById(R.id.btn_right).performClick();
        assertTrue(host.runUntilTop(SearchActivity.class, 3000));
        assertEquals(View.VISIBLE, host.view(R.id.miniPlayerView).getVisibility());
        // Tapping its info opens the full player with ACTION_FROM_MINI; the song and its place are
        // kept rather than started afresh.
        host.view(R.id.miniPlayerView).findViewById(R.id.songInfo).performClick();
        player(host);
        assertEquals(MusicPlayerActivity.ACTION_FROM_MINI, host.top().getIntent().getAction());
        assertEquals("Dawn", playing());
        assertTrue("kept its place", play.getCurrentTime() >= 20);
        assertEquals("Dawn", ((TextView) host.view(R.id.songInfo)).getText().toString());
    }

    /** At a song's end single repeat plays the same song again (repeat's next song: StartupTest). */
    @Test
    public void autoAdvanceFollowsThePlayMode() throws Exception {
        // Songs are 3 s long, so the end is reached within the waits below.
        Host host = home(3);
        open(host, R.id.music_pick_panel_songs, MusicPickActivity.ACTION_MUSIC_PICK_SONG);
        row(host.view(R.id.songsListView).findViewById(R.id.musicList), R.id.title, "Noon").performClick();
        player(host);
        MusicPlay play = MusicPlay.getMusicPlay();
        host.click(R.id.music_button_switch);
        host.click(R.id.imgSingleRepeat);
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        assertTrue(host.runUntil(() -> play.getCurrentTime() >= 2, 5000));
        // The time first reaches 2 s or more, then reads exactly 1. That can only happen after a
        // restart, and the title is still Noon.
        assertTrue("played again", host.runUntil(() -> play.getCurrentTime() == 1, 5000));
        assertEquals("Noon", playing());
        assertTrue(host.runUntil(() -> play.getCurrentTime() >= 2, 5000));
        assertEquals("Noon", playing());
        assertEquals("Noon", ((TextView) host.view(R.id.songInfo)).getText().toString());
    }

    private static Dialog shown(Host host, Dialog dialog) throws Exception {
        // 50 ms let the dialog appear before it is checked and laid out.
        host.step(50);
        assertTrue(dialog.isShowing());
        // The decor view is laid out so the lists inside the dialog bind their rows.
        laidOut(dialog.getWindow().getDecorView());
        return dialog;
    }

    private static void tick(RecyclerView list, int id, String text) {
        // Taps the row's check box, not the row, so the song is ticked and not played.
        row(list, id, text).findViewById(R.id.checkbox).performClick();
    }

    /** The edit page's add button, all songs, these ticked, then finish. */
    private static void addSongs(Host host, PlaylistAddEditActivity edit, String... titles) throws Exception {
        host.click(R.id.imgPlayWay);
        // edit.getDialogs() index 0 is the category dialog and index 1 the all songs dialog, as
        // used here and in the playlist test.
        shown(host, edit.getDialogs().get(0)).findViewById(R.id.music_pick_panel_songs).performClick();
        Dialog all = shown(host, edit.getDialogs().get(1));
        ViewGroup allView = all.findViewById(R.id.songsListView);
        // The songs list sits in the last child of the songsListView group.
        RecyclerView allSongs = allView.getChildAt(allView.getChildCount() - 1).findViewById(R.id.musicList);
        for (String title : titles) tick(allSongs, R.id.title, title);
        // Finish closes the dialog and adds every ticked song to the playlist being edited.
        all.findViewById(R.id.btnFinish).performClick();
        host.step(50);
    }

    /** From Home: the playlists page, then its new playlist, ready once its add dialogs are made. */
    private static PlaylistAddEditActivity newPlaylist(Host host) throws Exception {
        host.click(R.id.music_pick_panel_playlist);
        assertTrue(host.runUntilTop(PlaylistActivity.class, 3000));
        host.click(R.id.playlist_new);
        // playlist_new opens the add and edit page for a new playlist.
        assertTrue(host.runUntilTop(PlaylistAddEditActivity.class, 3000));
        PlaylistAddEditActivity edit = (PlaylistAddEditActivity) host.top();
        // The page builds four dialogs: category, all songs, albums and artists, at indexes 0 to
        // 3. Ticking before they exist would fail.
        assertTrue(host.runUntil(() -> edit.getDialogs().size() == 4, 3000));
        return edit;
    }

    /** A song that the full player added to one playlist saves into a new playlist too. */
    @Test
    public void aSongAddedFromThePlayerSavesIntoANewPlaylist() throws Exception {
        Host host = home(30);
        PlaylistData morning = new PlaylistData(null, "Morning");
        DbManager.getPlaylistDataDao().insert(morning);
        open(host, R.id.music_pick_panel_songs, MusicPickActivity.ACTION_MUSIC_PICK_SONG);
        row(host.view(R.id.songsListView).findViewById(R.id.musicList), R.id.title, "Dawn").performClick();
        player(host);
        // Adds Dawn to Morning; the alert's message is not checked here.
        addFromPlayer(host, "Morning");
        back(host, MusicPickActivity.class);
        back(host, MusicCategoryActivity.class);
        PlaylistAddEditActivity edit = newPlaylist(host);
        addSongs(host, edit, "Dawn", "Noon");
        // The toolbar's right button saves and returns to the playlists page.
        host.view(R.id.toolbar).findViewById(R.id.btn_right).performClick();
        assertTrue(host.runUntilTop(PlaylistActivity.class, 3000));
        // MyApp.playlist holds the playlist just saved. It gets both Dawn and Noon, while Morning
        // keeps only Dawn.
        assertEquals(Arrays.asList("Dawn", "Noon"), savedTitles(host, MyApp.playlist.getPlaylistId()));
        assertEquals(Arrays.asList("Dawn"), savedTitles(host, morning.getPlaylistId()));
    }

    @Test
    public void playlistsCreateRenameAddRemoveSaveOpenEditPersistAndDelete() throws Exception {
        Host host = home(30);
        PlaylistAddEditActivity edit = newPlaylist(host);

        host.click(R.id.playlist_btn_edit_list);
        // The rename dialog is a framework AlertDialog, so it is read through ShadowAlertDialog
        // rather than by confirm.
        android.app.AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.edittext)).setText("Evening");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(50);
        // The new name shows in the page's name field.
        assertEquals("Evening", ((EditText) host.view(R.id.musicInfo).findViewById(R.id.info)).getText().toString());

        // all songs: Dawn
        addSongs(host, edit, "Dawn");
        RecyclerView songs = host.view(R.id.playlist_detail_list);
        // Playlist rows read number, space and title, with no dot, unlike album song rows.
        assertEquals(Arrays.asList("1 Dawn"), texts(songs, R.id.title2));
        // an album: Waters / River
        host.click(R.id.imgPlayWay);
        Dialog category = shown(host, edit.getDialogs().get(0));
        // The album panel's info counts the three albums.
        assertEquals("3 albums", ((TextView) category.findViewById(R.id.music_pick_panel_album).findViewById(R.id.info)).getText().toString());
        category.findViewById(R.id.music_pick_panel_album).performClick();
        // Index 2 is the albums dialog. Tapping Waters opens a further dialog of its songs, taken
        // as the latest one shown.
        row(shown(host, edit.getDialogs().get(2)).findViewById(R.id.albumListView).findViewById(R.id.musicList), R.id.title, "Waters").performClick();
        Dialog albumSongs = shown(host, ShadowDialog.getLatestDialog());
        tick(albumSongs.findViewById(R.id.musicList), R.id.title2, "1. River");
        albumSongs.findViewById(R.id.btnFinish).performClick();
        host.step(50);
        assertEquals(Arrays.asList("1 Dawn", "2 River"), texts(songs, R.id.title2));
        // an artist's album: Ana Reyes / Tides / 海
        host.click(R.id.imgPlayWay);
        // Index 3 is the artists dialog. Ana Reyes opens her albums, and Tides opens its songs,
        // each as the latest dialog.
        shown(host, edit.getDialogs().get(0)).findViewById(R.id.music_pick_panel_artist).performClick();
        row(shown(host, edit.getDialogs().get(3)).findViewById(R.id.artistListView).findViewById(R.id.musicList), R.id.title, "Ana Reyes").performClick();
        row(shown(host, ShadowDialog.getLatestDialog()).findViewById(R.id.musicList), R.id.title2, "Tides").performClick();
        albumSongs = shown(host, ShadowDialog.getLatestDialog());
        tick(albumSongs.findViewById(R.id.musicList), R.id.title2, "1. \u6d77");
        albumSongs.findViewById(R.id.btnFinish).performClick();
        host.step(50);
        // After finish none of the four dialogs is left showing.
        for (Dialog d : edit.getDialogs()) assertTrue(!d.isShowing());
        assertEquals(Arrays.asList("1 Dawn", "2 River", "3 \u6d77"), texts(songs, R.id.title2));
        // remove River by its delete button, then save
        row(songs, R.id.title2, "2 River").findViewById(R.id.btn_del).performClick();
        assertEquals(host.app.getString(R.string.playlist_confirm_del_message_song), confirm(host));
        assertEquals(Arrays.asList("1 Dawn", "2 \u6d77"), texts(songs, R.id.title2));
        host.view(R.id.toolbar).findViewById(R.id.btn_right).performClick();
        assertTrue(host.runUntilTop(PlaylistActivity.class, 3000));
        host.step(100);
        RecyclerView lists = host.view(R.id.playlist_list);
        assertEquals(Arrays.asList("Evening"), texts(lists, R.id.title));
        // Two songs remain, and the playlist row's second text is expected to begin with "2 ".
        assertTrue(text(row(lists, R.id.title, "Evening"), R.id.title2).startsWith("2 "));

        // detail: a tap plays, shuffle shuffles the playlist
        row(lists, R.id.title, "Evening").performClick();
        assertTrue(host.runUntilTop(PlaylistDetailActivity.class, 3000));
        RecyclerView detail = host.view(R.id.playlist_detail_list);
        assertEquals(Arrays.asList("1 Dawn", "2 \u6d77"), texts(detail, R.id.title2));
        row(detail, R.id.title2, "2 \u6d77").performClick();
        player(host);
        assertEquals("\u6d77", playing());
        back(host, PlaylistDetailActivity.class);
        // imgPlayWay on the detail page shuffles just this playlist's two songs.
        host.click(R.id.imgPlayWay);
        player(host);
        assertEquals("shuffle", MusicPlay.getMusicPlay().getPlayWay());
        assertEquals(2, MusicPlay.getMusicPlay().getSongs().size());
        back(host, PlaylistDetailActivity.class);

        // edit: add River, save; edit again: remove River (saved by the last edit) by a long press, save
        for (String[] before : new String[][]{{"1 Dawn", "2 \u6d77"}, {"1 Dawn", "2 \u6d77", "3 River"}}) {
            host.view(R.id.toolbar).findViewById(R.id.btn_right).performClick();
            assertTrue(host.runUntilTop(PlaylistAddEditActivity.class, 3000));
            PlaylistAddEditActivity editing = (PlaylistAddEditActivity) host.top();
            assertTrue(host.runUntil(() -> editing.getDialogs().size() == 4, 3000));
            RecyclerView list = host.view(R.id.playlist_detail_list);
            assertEquals(Arrays.asList(before), texts(list, R.id.title2));
            if (before.length == 2) {
                addSongs(host, editing, "River");
            } else {
                row(list, R.id.title2, "3 River").performLongClick();
                assertEquals(host.app.getString(R.string.playlist_confirm_del_message_song), confirm(host));
            }
            host.view(R.id.toolbar).findViewById(R.id.btn_right).performClick();
            // Saving from edit is expected to open a detail page; the wait needs one other than
            // the edit page that was open.
            assertTrue(host.runUntil(() -> host.top() instanceof PlaylistDetailActivity && host.top() != editing, 3000));
            host.step(100);
        }
        // After both rounds the detail shows Dawn and the Chinese-titled song again, renumbered 1
        // and 2.
        assertEquals(Arrays.asList("1 Dawn", "2 \u6d77"), texts(host.view(R.id.playlist_detail_list), R.id.title2));

        // kept in the database: a new DB session (as after a restart) reads the same
        long id = MyApp.playlist.getPlaylistId();
        // Nulling the static makes getInstance build a new manager and session, so the reads below
        // cannot come from the old session's objects.
        Host.setStatic(DbManager.class, "mDbManager", null);
        DbManager.getInstance(host.app);
        assertEquals("Evening", DbManager.getPlaylistDataDao().load(id).getName());
        assertEquals(Arrays.asList("Dawn", "\u6d77"), savedTitles(host, id));

        // a long press deletes it, after a confirmation
        host.view(R.id.toolbar).findViewById(R.id.btn_left).performClick();
        assertTrue(host.runUntilTop(PlaylistActivity.class, 3000));
        host.step(100);
        row(host.view(R.id.playlist_list), R.id.title, "Evening").performLongClick();
        assertEquals(host.app.getString(R.string.playlist_confirm_del_message), confirm(host));
        // Both the page's list and the database are expected to be empty after the delete.
        assertEquals(0, ((RecyclerView) host.view(R.id.playlist_list)).getAdapter().getItemCount());
        assertEquals(0, DbManager.getPlaylistDataDao().loadAll().size());
    }

    private static void mediaButton(Host host, int code) throws Exception {
        // A plain press sends only the key-down.
        mediaButton(host, code, KeyEvent.ACTION_DOWN);
    }

    private static void mediaButton(Host host, int code, int action) throws Exception {
        Thread.sleep(600); // the app takes one media button each 500 ms
        // setClass sends the broadcast straight to RemoteControlReceiver, with the key event in
        // EXTRA_KEY_EVENT.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(host.app, RemoteControlReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        host.step(50);
    }

    private static void phone(Host host, String state) throws Exception {
        // "state" and its values are those of TelephonyManager's EXTRA_STATE: RINGING, OFFHOOK and
        // IDLE.
        host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
        host.step(50);
    }

    @Test
    public void mediaButtonsPhoneCallPauseAndVolumeOverlay() throws Exception {
        Host host = home(30);
        open(host, R.id.music_pick_panel_songs, MusicPickActivity.ACTION_MUSIC_PICK_SONG);
        row(host.view(R.id.songsListView).findViewById(R.id.musicList), R.id.title, "Dawn").performClick();
        player(host);
        MusicPlay play = MusicPlay.getMusicPlay();
        // Next from Dawn gives the Chinese-titled song, the next in library order.
        mediaButton(host, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("\u6d77", playing());
        back(host, MusicPickActivity.class);
        // Back on Home with no player screen open, the media buttons still control playback.
        back(host, MusicCategoryActivity.class);
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        mediaButton(host, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(host.runUntil(() -> play.isPause(), 3000));
        mediaButton(host, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));
        mediaButton(host, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Dawn", playing());
        mediaButton(host, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("\u6d77", playing());
        // A NEXT held down skips once: its key-up is no second press.
        mediaButton(host, KeyEvent.KEYCODE_MEDIA_NEXT);
        mediaButton(host, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP);
        // From the Chinese-titled song, one NEXT gives Noon, and the key-up leaves it there.
        assertEquals("Noon", playing());
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));

        // Ringing pauses playback. After the call is taken and ends, playback resumes.
        phone(host, "RINGING");
        assertTrue(host.runUntil(() -> play.isPause(), 3000));
        phone(host, "OFFHOOK");
        phone(host, "IDLE");
        assertTrue(host.runUntil(LibraryTest::playingNow, 3000));

        // A volume-up key on Home shows an overlay dialog.
        host.top().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Dialog overlay = shown(host, ShadowDialog.getLatestDialog());
        // The overlay is expected to take the key-up itself, returning true.
        assertTrue(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        // The stream goes from 5 to 6 for one step up.
        assertEquals(6, ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // The overlay closes on its own within 6 s.
        assertTrue(host.runUntil(() -> !overlay.isShowing(), 6000));
    }

    /** Repeat wraps around by hand; shuffle stays in the queue. */
    @Test
    public void playModesNextAndPrevious() {
        // No Host or screens: MusicPlay is built directly and only its song index is checked.
        MusicPlay play = MusicPlay.getInstance(RuntimeEnvironment.getApplication());
        List<SongData> songs = new ArrayList<>();
        for (String t : new String[]{"a", "b", "c"}) {
            SongData s = new SongData();
            s.setTitle(t);
            s.setUri("/none/" + t + ".wav");
            songs.add(s);
        }
        // The local songs pass through TidalUtil.convertLocalSong before the player takes them.
        // Their paths point at no file.
        play.setSongs(TidalUtil.convertLocalSong(songs));
        play.setPlayWay("repeat");
        // Worked case for repeat with three songs: from index 2, next wraps to 0, and previous
        // from 0 wraps back to 2.
        play.initMusicNo(2);
        play.nextMusic();
        assertEquals(0, play.getCurrentSongIndex());
        play.preMusic();
        assertEquals(2, play.getCurrentSongIndex());
        play.setPlayWay("shuffle");
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // Every third step resets to 0, then next and previous follow, so each shuffle move
            // starts from a known place.
            if (i % 3 == 0) play.initMusicNo(0); else if (i % 3 == 1) play.nextMusic(); else play.preMusic();
            seen.add(play.getCurrentSongIndex());
        }
        // Over 200 steps every index 0 to 2 turns up, and the set being exactly {0, 1, 2} shows
        // shuffle never left the queue.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), seen);
    }
}
