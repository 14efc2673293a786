/*
 * Robolectric tests of the Spotify source, run against a SpotifyStubServer. setUp starts a new
 * stub for each test, points both the API and accounts URL properties at it, resets the process,
 * opens Home on an empty folder and switches to the Spotify category screen. signIn completes the
 * authorize page in the WebView, waits for MyApp.spotifyMemberData and keeps the access token, and
 * most tests call it or openAlbum first. The list helpers resolve a RecyclerView, scroll it and
 * lay it out before reading or tapping a row. The counts and titles asserted come from the stub's
 * catalogue, for example five New Releases whose first album, Harbor Lights, has four tracks.
 */
package com.valtedor.hifiman;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtedor.hifiman.activity_spotify.SotifySearchActivity;
import com.valtedor.hifiman.activity_spotify.SpoitufyMusicCategoryActivity;
import com.valtedor.hifiman.activity_spotify.SpotifyAddSongsActivity;
import com.valtedor.hifiman.activity_spotify.SpotifyMusicPickActivity;
import com.valtedor.hifiman.activity_spotify.SpotifyPlayerActivity;
import com.valtedor.hifiman.host.Host;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.service.SpotifyReflashTokenService;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.stubserver.spotify.SpotifyStubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second streaming service: sign in and out, browse, my playlists, search, play. */
@RunWith(RobolectricTestRunner.class)
public class SpotifyTest {
    /**
     * An empty music folder for Home, so only the Spotify source has content.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    /**
     * The access token received at sign-in; later waits compare against it to tell that a refresh
     * happened.
     */
    private String loginToken;

    @Before
    public void setUp() throws Exception {
        Host.startServices();
        // a fresh catalogue for each test
        String base = SpotifyStubServer.start(0);
        // Both the API and the accounts URL point at the same stub; they are set before
        // Host.freshProcess and Host.home, so the app's startup already sees the stub's address.
        System.setProperty("spotify.api.url", base);
        System.setProperty("spotify.accounts.url", base);
        Host.freshProcess();
        host = Host.home(tmp.newFolder());
        host.click(R.id.btnMusicSourceSpotify);
        // No sign-in happens here, so each test starts signed out, with the sign-in dialog as the
        // latest dialog.
        assertTrue(host.runUntilTop(SpoitufyMusicCategoryActivity.class, 5000));
    }

    /** Signs in with the dialog on top: the authorize page's form picks user and agrees. */
    private void signIn(String user) throws Exception {
        // The latest dialog must be the sign-in dialog: after setUp it already is, while later
        // callers first tap signin or a pick panel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.signin).performClick();
        WebView web = host.view(R.id.webview);
        // The query parameters are appended to the URL the WebView last loaded, e.g.
        // "...&user=hifi_listener&action=agree", so the stub's form picks that user and agrees.
        host.browse(web, shadowOf(web).getLastLoadedUrl() + "&user=" + user + "&action=agree");
        assertTrue(host.runUntil(() -> MyApp.spotifyMemberData != null, 10000));
        loginToken = MyApp.spotifyMemberData.getAccess_token();
        // The extra 100 ms lets the screens refresh with the member's data before the caller
        // checks them.
        host.step(100);
    }

    /** Signs in with access tokens that last one second, and waits for the first refresh. */
    private void signInShortTokens() throws Exception {
        // With this property set the stub issues tokens that last one second; finally clears it,
        // even when the wait fails, so later sign-ins get normal tokens.
        System.setProperty("spotify.stub.expires", "1");
        try {
            signIn("hifi_listener");
            // Returns only after the token service has replaced the sign-in token once.
            assertTrue(host.runUntil(() -> !MyApp.spotifyMemberData.getAccess_token().equals(loginToken), 5000));
        } finally {
            System.clearProperty("spotify.stub.expires");
        }
    }

    /** The list (a RecyclerView, or the one inside the view with this id) of the top screen. */
    private RecyclerView list(int id) {
        View v = host.view(id);
        if (v instanceof RecyclerView) return (RecyclerView) v;
        // Some ids name a container, and the list then is the musicList view inside it.
        return v.findViewById(R.id.musicList);
    }

    private int count(int id) {
        RecyclerView.Adapter<?> a = list(id).getAdapter();
        // A list with no adapter yet counts as 0, so shows can poll before the data arrives.
        return a == null ? 0 : a.getItemCount();
    }

    private boolean shows(int id, int n) throws Exception {
        return host.runUntil(() -> count(id) == n, 10000);
    }

    /** The row at pos of the list, laid out on screen. */
    private View row(int id, int pos) {
        RecyclerView rv = list(id);
        // A holder exists only for rows that are laid out, so the list is scrolled and laid out
        // first; without this, a row such as position 49 of 50 has no holder.
        rv.scrollToPosition(pos);
        host.layout();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void tap(int id, int pos) throws Exception {
        row(id, pos).performClick();
        host.step(50);
    }

    /** Taps the row and waits for the screen it opens. */
    private void open(int id, int pos) throws Exception {
        // Counting stack entries makes any new screen count as opened, whatever its class.
        int n = host.stack.size();
        tap(id, pos);
        assertTrue(host.runUntil(() -> host.stack.size() == n + 1, 5000));
    }

    private void back() throws Exception {
        host.top().onBackPressed();
        host.step(50);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types name into the playlist name dialog on top and taps its button. */
    private android.app.AlertDialog nameDialog(String name) throws Exception {
        // Finds the latest AlertDialog, fills its editTitle field and taps createList; the dialog
        // is returned so the caller can check whether it closed.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editTitle)).setText(name);
        d.findViewById(R.id.createList).performClick();
        host.step(50);
        return d;
    }

    /** Signs in and opens New Releases → Harbor Lights (4 tracks). */
    private void openAlbum() throws Exception {
        signIn("hifi_listener");
        // Pane 21 is New Releases: five albums, where the first, Harbor Lights, has four tracks.
        host.click(R.id.music_pick_pane21);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 5));
        open(R.id.albumListView, 0);
        assertTrue(shows(R.id.songsListView, 4));
    }

    /** On SpotifyAddSongsActivity: picks the playlist named name and waits for the screen to close. */
    private void addTo(String name) throws Exception {
        assertTrue(host.runUntilTop(SpotifyAddSongsActivity.class, 5000));
        // Waits until the rows are loaded and the progress view has gone, so the rows read below
        // are final.
        assertTrue(host.runUntil(() -> count(R.id.myMusicList) > 0 && host.view(R.id.progress_view).getVisibility() == View.GONE, 5000));
        int pos = 0;
        while (!text(row(R.id.myMusicList, pos), R.id.title).equals(name)) pos++;
        tap(R.id.myMusicList, pos);
        // Tapping a playlist closes the add screen and shows the spotify_add_songs_done toast.
        assertTrue(host.runUntil(() -> !(host.top() instanceof SpotifyAddSongsActivity), 5000));
        assertEquals(host.app.getString(R.string.spotify_add_songs_done), ShadowToast.getTextOfLatestToast());
    }

    private void drag(int id, int to) throws Exception {
        SeekBar bar = host.view(id);
        // Calls the listener in the order a real drag produces (start, progress, stop), so code
        // that seeks on release sees the whole gesture.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(to);
        l.onStopTrackingTouch(bar);
        host.step(50);
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void signInOutAndAgain() throws Exception {
        signIn("hifi_listener");
        assertEquals("HiFi Listener", text(R.id.signin_id));
        // The member id is stored under SPOTIFY_ID in the SPOTIFY_DATA preferences.
        SharedPreferences prefs = host.app.getSharedPreferences(SpoitufyMusicCategoryActivity.SPOTIFY_DATA, 0);
        assertEquals("hifi_listener", prefs.getString(SpoitufyMusicCategoryActivity.SPOTIFY_ID, ""));
        assertEquals("HiFi Listener", MyApp.spotifyMemberData.getName());
        assertTrue(host.services.containsKey(SpotifyReflashTokenService.class));
        // The play bar stays hidden while nothing is queued.
        assertEquals(View.GONE, host.view(R.id.bottom_view).getVisibility());
        // with a queue the play bar shows
        host.click(R.id.music_pick_pane21);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 5));
        // Opening the third album and its second track starts playback, which gives the bar a
        // queue.
        open(R.id.albumListView, 2);
        assertTrue(shows(R.id.songsListView, 4));
        open(R.id.songsListView, 1);
        // The three backs leave the player, the track list and the album list.
        back();
        back();
        back();
        assertTrue(host.runUntilTop(SpoitufyMusicCategoryActivity.class, 5000));
        assertEquals(View.VISIBLE, host.view(R.id.bottom_view).getVisibility());
        assertEquals("Brushed Snare", text(R.id.play_bottom_songname));
        // sign out from the same dialog
        host.click(R.id.signin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("HiFi Listener", text(dialog.getWindow().getDecorView(), R.id.username));
        dialog.findViewById(R.id.signin).performClick();
        host.step(50);
        assertNull(MyApp.spotifyMemberData);
        assertEquals("", prefs.getString(SpoitufyMusicCategoryActivity.SPOTIFY_ID, ""));
        assertEquals(host.app.getString(R.string.skey_50), text(R.id.signin_id));
        assertEquals(View.GONE, host.view(R.id.bottom_view).getVisibility());
        assertNull(SpotifyPlayService.player); // both services are stopped and destroyed
        assertTrue(!host.services.containsKey(SpotifyPlayService.class) && !host.services.containsKey(SpotifyReflashTokenService.class));
        // signing in again while a queue exists keeps the member signed in and shows the bar
        host.click(R.id.signin);
        // Signing in as a different user while the earlier queue still exists.
        signIn("night_owl");
        // Runs the app's loop for a full second with no stop condition, so that any delayed
        // sign-out would have time to act before the checks.
        host.runUntil(() -> false, 1000);
        assertNotNull(MyApp.spotifyMemberData);
        assertEquals("Night Owl", text(R.id.signin_id));
        assertEquals(View.VISIBLE, host.view(R.id.bottom_view).getVisibility());
    }

    /** An answer that doesn't parse on a pick screen (an expired token) signs the member out. */
    @Test
    public void expiredLoginForcesSignInAgain() throws Exception {
        // Thread.sleep lets wall-clock time pass without running the app, so the token from the
        // first refresh has outlived its one second when the pick screen asks for data.
        signInShortTokens();
        Thread.sleep(1500);
        host.click(R.id.music_pick_pane21);
        // The pick screen closes back to the category screen.
        assertTrue(host.runUntilTop(SpoitufyMusicCategoryActivity.class, 5000));
        assertEquals("Please Login again", ShadowToast.getTextOfLatestToast());
        assertNull(MyApp.spotifyMemberData);
        assertEquals(host.app.getString(R.string.skey_50), text(R.id.signin_id));
        Dialog before = ShadowDialog.getLatestDialog();
        // While signed out, a pick panel opens a new sign-in dialog instead of a pick screen.
        host.click(R.id.music_pick_pane21);
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        signIn("hifi_listener");
        host.click(R.id.music_pick_pane21);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 5));
    }

    /** The token service trades the refresh token for a new access token before the old one ends. */
    @Test
    public void tokenRefresh() throws Exception {
        signInShortTokens();
        String old = MyApp.spotifyMemberData.getAccess_token();
        Thread.sleep(1500);
        // Runs a minute of the app's scheduled work after the token has expired, long enough for
        // the token service to refresh again.
        host.step(60000);
        assertTrue(host.runUntil(() -> !MyApp.spotifyMemberData.getAccess_token().equals(old), 5000));
        host.click(R.id.music_pick_pane21);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 5));
    }

    @Test
    public void browse() throws Exception {
        signIn("hifi_listener");
        host.click(R.id.music_pick_pane21);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 5));
        open(R.id.albumListView, 0);
        assertTrue(shows(R.id.songsListView, 4));
        assertEquals("Harbor Lights", text(R.id.title));
        back();
        back();
        assertTrue(host.runUntilTop(SpoitufyMusicCategoryActivity.class, 5000));
        // Pane 22 lists two entries, and the first has six tracks.
        host.click(R.id.music_pick_pane22);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 2));
        open(R.id.albumListView, 0);
        assertTrue(shows(R.id.songsListView, 6));
        back();
        back();
        // Pane 23 lists five categories; the second holds two albums, and the first of these has
        // four tracks.
        host.click(R.id.music_pick_pane23);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.categoryListView, 5));
        open(R.id.categoryListView, 1);
        assertTrue(shows(R.id.albumListView, 2));
        open(R.id.albumListView, 0);
        assertTrue(shows(R.id.songsListView, 4));
    }

    @Test
    public void myPlaylists() throws Exception {
        signIn("hifi_listener");
        host.click(R.id.music_pick_pane24);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        // Pane 24 shows the member's playlists, three at the start.
        assertTrue(shows(R.id.albumListView, 3));
        host.click(R.id.btnAddMyList);
        android.app.AlertDialog create = nameDialog("Sunday");
        assertTrue(shows(R.id.albumListView, 4));
        assertTrue(host.runUntil(() -> !create.isShowing(), 5000));
        // The new playlist appears at position 0, ahead of the existing ones.
        assertEquals("Sunday", text(row(R.id.albumListView, 0), R.id.title));
        // rename: an empty name is ignored, the dialog stays
        row(R.id.albumListView, 0).findViewById(R.id.fixName).performClick();
        android.app.AlertDialog rename = nameDialog("");
        // Runs the loop for half a second, so a dialog that closes late would be seen as closed.
        host.runUntil(() -> false, 500);
        assertTrue(rename.isShowing());
        nameDialog("Sunday Mix");
        assertTrue(host.runUntil(() -> !rename.isShowing(), 5000));
        assertTrue(host.runUntil(() -> text(row(R.id.albumListView, 0), R.id.title).equals("Sunday Mix"), 5000));
        // open Road Trip, select its first track and remove it
        assertEquals("Road Trip", text(row(R.id.albumListView, 1), R.id.title));
        open(R.id.albumListView, 1);
        assertTrue(shows(R.id.songsListView, 3));
        // Titles carry a "n. " prefix. After row 0 is deleted, the old second row becomes row 0
        // and its number drops from 2 to 1, so the check compares text from the fourth character
        // on, e.g. "2. X" and "1. X" both give "X".
        String second = text(row(R.id.songsListView, 1), R.id.title2);
        // openDelete turns on selection, the row tap selects the first track and deleteSongs
        // removes it, which the skey_58 toast confirms.
        host.click(R.id.openDelete);
        tap(R.id.songsListView, 0);
        host.click(R.id.deleteSongs);
        assertTrue(shows(R.id.songsListView, 2));
        assertEquals(host.app.getString(R.string.skey_58), ShadowToast.getTextOfLatestToast());
        assertEquals(second.substring(3), text(row(R.id.songsListView, 0), R.id.title2).substring(3));
        // "more": a page holds 50 playlists
        back();
        back();
        // With the four playlists now on the server, adding 50 makes 54. The first page shows 50
        // rows, and "more" loads the remaining 4 to reach 54.
        for (int i = 0; i < 50; i++) createPlaylist("List " + i);
        host.click(R.id.music_pick_pane24);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 50));
        View more = row(R.id.albumListView, 49).findViewById(R.id.more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertTrue(shows(R.id.albumListView, 54));
        // The last row shows no "more" button once every playlist has been loaded.
        assertEquals(View.GONE, row(R.id.albumListView, 53).findViewById(R.id.more).getVisibility());
    }

    /** Makes a playlist of the signed-in member straight at the server. */
    private void createPlaylist(String name) throws Exception {
        // Posts to /v1/users/{id}/playlists with the member's bearer token. The JSON body is
        // joined from plain strings, so the name must not hold quotes or backslashes; the stub
        // must answer 201.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("spotify.api.url")
                + "/v1/users/" + MyApp.spotifyMemberData.getId() + "/playlists").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + MyApp.spotifyMemberData.getAccess_token());
        c.getOutputStream().write(("{\"name\":\"" + name + "\"}").getBytes("UTF-8"));
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void addTracksToPlaylist() throws Exception {
        openAlbum();
        // The first add comes from the track menu on row 0, the second from the track list's
        // addImage and the third from the player's addImage.
        row(R.id.songsListView, 0).findViewById(R.id.trackMenu).performClick();
        host.step(50);
        addTo("Late Night");
        host.click(R.id.addImage);
        addTo("Late Night");
        open(R.id.songsListView, 3);
        assertTrue(host.top() instanceof SpotifyPlayerActivity);
        host.click(R.id.addImage);
        addTo("Late Night");
        // After adding from the player, the player is still on top.
        assertTrue(host.top() instanceof SpotifyPlayerActivity);
        back();
        back();
        back();
        host.click(R.id.music_pick_pane24);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.albumListView, 3));
        open(R.id.albumListView, 1);
        assertTrue(shows(R.id.songsListView, 6));
        // The playlist at position 1 now holds six tracks, running from Harbor Lights to
        // Lighthouse Keeper.
        assertEquals("1. Harbor Lights", text(row(R.id.songsListView, 0), R.id.title2));
        assertEquals("6. Lighthouse Keeper", text(row(R.id.songsListView, 5), R.id.title2));
    }

    @Test
    public void playAndControl() throws Exception {
        openAlbum();
        open(R.id.songsListView, 0);
        assertTrue(host.top() instanceof SpotifyPlayerActivity);
        assertEquals("Harbor Lights", text(R.id.play_list_songName));
        // A position past one second shows that playback is advancing and not just loaded.
        assertTrue(host.runUntil(() -> SpotifyPlayService.player.getPlaybackState().positionMs > 1000, 5000));
        host.click(R.id.playButton);
        assertTrue(!SpotifyPlayService.player.getPlaybackState().isPlaying);
        host.click(R.id.playButton);
        assertTrue(SpotifyPlayService.player.getPlaybackState().isPlaying);
        host.click(R.id.play_next);
        assertEquals("Salt and Glass", text(R.id.play_list_songName));
        host.click(R.id.play_pre);
        // From track 0, play_pre wraps around to the last of the four tracks: 1 → 0 → 3, which is
        // Lighthouse Keeper.
        host.click(R.id.play_pre);
        assertEquals("Lighthouse Keeper", text(R.id.play_list_songName));
        // The seek bar counts in milliseconds: 100000 ms is 1:40, so the clock reads "01:4x" and
        // the position stays within the following second.
        drag(R.id.playSecondBar, 100000);
        long pos = SpotifyPlayService.player.getPlaybackState().positionMs;
        assertTrue(pos >= 100000 && pos < 101000);
        assertTrue(host.runUntil(() -> text(R.id.nowMs).startsWith("01:4"), 5000));
        host.click(R.id.play_once);
        assertEquals(SpotifyPlayService.PLAY_ONCE, SpotifyPlayService.playWay);
        host.click(R.id.play_replay);
        assertEquals(SpotifyPlayService.PLAY_REPLAY, SpotifyPlayService.playWay);
        // the queue
        assertEquals(View.VISIBLE, host.view(R.id.showList).getVisibility());
        // Tapping queue row 2 plays its track and hides the queue panel.
        tap(R.id.play_song, 2);
        assertEquals("Ferry at Dawn", text(R.id.play_list_songName));
        assertEquals(View.GONE, host.view(R.id.showList).getVisibility());
        // volume keys
        SeekBar volume = host.view(R.id.volumeSeekbar);
        int v = volume.getProgress();
        // One volume-up key raises both the on-screen bar and the music stream by exactly one
        // step.
        host.top().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(v + 1, volume.getProgress());
        android.media.AudioManager audio = (android.media.AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        assertEquals(v + 1, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        // the mini bar on the track list
        back();
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertEquals(View.VISIBLE, host.view(R.id.bottom_view).getVisibility());
        assertEquals("Ferry at Dawn", text(R.id.play_bottom_songname));
        // The mini bar's next goes from Ferry at Dawn (index 2) to Lighthouse Keeper (index 3),
        // and its play button pauses.
        host.click(R.id.play_bottom_next);
        assertEquals("Lighthouse Keeper", text(R.id.play_bottom_songname));
        host.click(R.id.play_bottom_play);
        assertTrue(!SpotifyPlayService.player.getPlaybackState().isPlaying);
        // media keys, on the source screen
        back();
        back();
        assertTrue(host.runUntilTop(SpoitufyMusicCategoryActivity.class, 5000));
        assertEquals("Lighthouse Keeper", text(R.id.play_bottom_songname));
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(SpotifyPlayService.player.getPlaybackState().isPlaying);
        // Next from the last track wraps to the first one, Harbor Lights.
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Harbor Lights", text(R.id.play_bottom_songname));
        host.click(R.id.bottom_view);
        assertTrue(host.runUntilTop(SpotifyPlayerActivity.class, 5000));
        assertEquals("Harbor Lights", text(R.id.play_list_songName));
    }

    /** A headset button: the media button broadcast to the app's receiver. */
    private void mediaKey(int code) throws Exception {
        host.runUntil(() -> false, 600); // the app takes one key each 500 ms
        // An explicit intent aimed at RemoteControlReceiver, with the key event as its extra, as a
        // headset button delivers it.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(host.app, com.valtedor.hifiman.util.RemoteControlReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        host.app.sendBroadcast(key);
        host.step(50);
    }

    @Test
    public void search() throws Exception {
        signIn("hifi_listener");
        host.click(R.id.btn_right);
        assertTrue(host.runUntilTop(SotifySearchActivity.class, 5000));
        ExpandableListView results = host.view(R.id.search_view);
        EditText bar = host.view(R.id.searchbar);
        // an empty keyword searches nothing and is not kept
        int recent = count(R.id.recent_search_result);
        search("  ");
        assertNull(results.getExpandableListAdapter());
        // Clearing the bar brings the recent list back, and its count must be unchanged, because a
        // whitespace-only keyword is not stored.
        bar.setText("");
        assertEquals(recent, count(R.id.recent_search_result));
        search("harbor");
        assertTrue(host.runUntil(() -> results.getExpandableListAdapter() != null, 5000));
        ExpandableListAdapter found = results.getExpandableListAdapter();
        // For "harbor" groups 0 and 2 each have one child and group 1 has none; a group 0 child
        // opens a track list, while a group 2 child starts playback.
        assertEquals(1, found.getChildrenCount(0));
        assertEquals(0, found.getChildrenCount(1));
        assertEquals(1, found.getChildrenCount(2));
        pick(results, 0, 0);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.songsListView, 4));
        back();
        assertTrue(host.runUntilTop(SotifySearchActivity.class, 5000));
        pick(results, 2, 0);
        assertTrue(host.runUntilTop(SpotifyPlayerActivity.class, 5000));
        assertTrue(host.runUntil(() -> SpotifyPlayService.player.getPlaybackState().isPlaying, 5000));
        assertEquals("Harbor Lights", text(R.id.play_list_songName));
        // SpotifyPlayService.current holds 214000, the same figure that playModesAtTrackEnd uses
        // as the end of Harbor Lights.
        assertEquals(214000, SpotifyPlayService.current);
        back();
        search("road");
        // The wait needs a new adapter, not just the old one, with one child in group 1; picking
        // that child opens a three-track list.
        assertTrue(host.runUntil(() -> results.getExpandableListAdapter() != found && results.getExpandableListAdapter().getChildrenCount(1) == 1, 5000));
        pick(results, 1, 0);
        assertTrue(host.runUntilTop(SpotifyMusicPickActivity.class, 5000));
        assertTrue(shows(R.id.songsListView, 3));
        back();
        // the recent keywords are the ones the local search shows
        assertEquals(java.util.Arrays.asList("road", "harbor"),
                com.valtedor.hifiman.util.SPFRecentSearchs.getInstance(host.app).getKeyworks().subList(0, 2));
    }

    private void search(String keyword) throws Exception {
        EditText bar = host.view(R.id.searchbar);
        bar.setText(keyword);
        // Acts as the keyboard's search key, then waits for the latest dialog, the progress
        // dialog, to close.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(host.runUntil(() -> !progress.isShowing(), 5000));
    }

    /** Taps the child row of group g in the result list. */
    private void pick(ExpandableListView list, int g, int c) throws Exception {
        // Converts the group and child pair into a packed position and then into the flat row
        // index that performItemClick expects.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        list.performItemClick(null, flat, c);
        host.step(50);
    }

    @Test
    public void switchingSourceStopsPlayback() throws Exception {
        openAlbum();
        open(R.id.songsListView, 0);
        assertTrue(SpotifyPlayService.player.getPlaybackState().isPlaying);
        back();
        back();
        back();
        assertTrue(host.runUntilTop(SpoitufyMusicCategoryActivity.class, 5000));
        host.click(R.id.btnMusicSourcePhone);
        assertTrue(host.runUntilTop(com.valtedor.hifiman.activity.MusicCategoryActivity.class, 5000));
        // Switching to the phone source sets PLAY_STOP and removes the player.
        assertEquals(SpotifyPlayService.PLAY_STOP, SpotifyPlayService.playState);
        assertNull(SpotifyPlayService.player); // the service is stopped and destroyed
        assertTrue(!host.services.containsKey(SpotifyPlayService.class));
    }

    /** At a track's end REPLAY goes on to the next track (round the list), ONCE plays it again. */
    @Test
    public void playModesAtTrackEnd() throws Exception {
        openAlbum();
        // Track 3 is Lighthouse Keeper, which ends at 198000 ms; the drag stops 1500 ms before its
        // end.
        open(R.id.songsListView, 3);
        host.click(R.id.play_replay);
        drag(R.id.playSecondBar, 198000 - 1500);
        // In REPLAY the end of the last track moves on to the first, Harbor Lights, and playback
        // continues.
        assertTrue(host.runUntil(() -> text(R.id.play_list_songName).equals("Harbor Lights"), 10000));
        assertTrue(SpotifyPlayService.player.getPlaybackState().isPlaying);
        host.click(R.id.play_once);
        drag(R.id.playSecondBar, 214000 - 1500);
        // In ONCE, reaching 214000 ms restarts Harbor Lights, so the position drops under five
        // seconds while the title stays the same.
        assertTrue(host.runUntil(() -> SpotifyPlayService.player.getPlaybackState().positionMs < 5000, 10000));
        assertEquals("Harbor Lights", text(R.id.play_list_songName));
        assertTrue(SpotifyPlayService.player.getPlaybackState().isPlaying);
        // the info panel's shuffle start
        back();
        // The track list's play_shuffle_start opens the player in PLAY_SHUFFLE with playback
        // running.
        host.click(R.id.play_shuffle_start);
        assertTrue(host.runUntilTop(SpotifyPlayerActivity.class, 5000));
        assertEquals(SpotifyPlayService.PLAY_SHUFFLE, SpotifyPlayService.playWay);
        assertTrue(SpotifyPlayService.player.getPlaybackState().isPlaying);
    }
}
