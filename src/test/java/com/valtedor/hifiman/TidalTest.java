/*
 * Robolectric tests of the streaming screens, run from the home screen: sign-in and sign-out, the
 * category tiles, search, favourites, the user's playlists, stream playback and its controls, an
 * ended session, and paging with "more". tidalHome resets the shared state the tests read
 * (MyApp.memberData, the streaming player and the MyMusicDataObject cache), then opens
 * TidalMusicCategoryActivity. The static helpers find the first shown RecyclerView, force rows to
 * be laid out in a fixed 480×800 window so their view holders exist, read row titles and poll
 * conditions with an 8 s limit. Tests that change favourites or playlists end by undoing the
 * change, so later tests see the same account contents.
 */
package com.valtedor.hifiman;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryDiscoveryActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryFeaturedActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryGenresListActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryMoodsListActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicCategoryRisingActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicFavoritesListActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPickActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPlayerActivity;
import com.valtedor.hifiman.activity_tidal.TidalSearchActivity;
import com.valtedor.hifiman.host.Host;
import com.valtedor.hifiman.util.MusicPlay;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.hifiman.util.SPFRecentSearchs;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.util.BaseGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first streaming service, run from the app's start against its replacement server
 * (stubs/server, catalogue stubs/server/data/tidal-catalog.json).
 */
@RunWith(RobolectricTestRunner.class)
public class TidalTest {
    /**
     * Id of the "Quiet Mornings" playlist, used to check the favourites cache directly.
     */
    private static final String QUIET_MORNINGS = "7d3f9a10-0001-4b2c-9a7e-000000000p01";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Home → the Tidal button, signed out. */
    private Host tidalHome() throws Exception {
        Host.startServices();
        Host.realTimeAudio();
        // Clears any sign-in left by an earlier test so that each test starts signed out.
        MyApp.memberData = null;
        // Stops the streaming player of an earlier test, so that isPlaying and stream checks only
        // see this test's playback.
        if (MusicPlay.getMusicPlayTidal() != null) MusicPlay.getMusicPlayTidal().stop();
        Host host = Host.home(Host.sampleMusic(tmp.newFolder()));
        // Empties the cached favourites so the sign-in checks below see them arrive fresh.
        MyMusicDataObject.getInstance(host.app).clearAll();
        host.click(R.id.btnMusicSourceTidal);
        assertTrue(host.runUntilTop(TidalMusicCategoryActivity.class, 5000));
        return host;
    }

    /**
     * Fills in the sign-in dialog and taps login without waiting for a reply; the dialog is
     * returned so callers can read its error message or check that it closed.
     */
    static Dialog signIn(Host host, String user, String password) throws Exception {
        host.click(R.id.signin);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etUsername)).setText(user);
        ((EditText) d.findViewById(R.id.etPassword)).setText(password);
        d.findViewById(R.id.btnLogin).performClick();
        return d;
    }

    private Host signedIn(String user, String password) throws Exception {
        Host host = tidalHome();
        signIn(host, user, password);
        // Sign-in is over once the header shows the user name.
        wait(host, () -> user.equals(text(host, R.id.signin_id)));
        return host;
    }

    static void wait(Host host, java.util.function.BooleanSupplier done) throws Exception {
        // Fails the test unless done becomes true within 8 s.
        assertTrue(host.runUntil(done, 8000));
    }

    /** Waits for the note that an add to a playlist ends with, once the service has the tracks. */
    static void waitAdded(Host host) throws Exception {
        wait(host, () -> {
            // The snackbar is searched for in the laid-out screen, and its text is compared with
            // the string skey_57.
            TextView note = host.layout().findViewById(R.id.snackbar_text);
            return note != null && host.app.getString(R.string.skey_57).equals(note.getText().toString());
        });
    }

    static String text(Host host, int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The first shown RecyclerView under v, laid out. */
    static RecyclerView list(View v) {
        // Depth-first in child order, skipping RecyclerViews that are not shown, so a hidden list
        // on the same screen is never returned.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    static RecyclerView list(Host host, int id) {
        return list(host.view(id));
    }

    static RecyclerView list(Host host) {
        return list(host.layout());
    }

    /** Rows of the shown list under id (or of the screen with id 0); -1 if none is shown. */
    static int rows(Host host, int id) {
        RecyclerView r = id == 0 ? list(host) : list(host.view(id));
        // -1 tells "no list shown" apart from an empty list (0).
        return r == null ? -1 : r.getAdapter().getItemCount();
    }

    /** Row i of r, laid out in its window (the screen's or a dialog's). */
    static View row(Host host, RecyclerView r, int i) {
        // Scrolls first so the row gets a view holder; then the whole window is measured and laid
        // out at 480×800 by hand, which also covers dialog windows that host.layout() may not
        // reach, so findViewHolderForAdapterPosition does not return null.
        r.scrollToPosition(i);
        host.layout();
        View root = r.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    static List<String> titles(Host host, RecyclerView r) {
        return titles(host, r, R.id.title);
    }

    static List<String> titles(Host host, RecyclerView r, int id) {
        List<String> out = new ArrayList<>();
        // Goes through row() for each index, so lists longer than one screen are read in full.
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) out.add(((TextView) row(host, r, i).findViewById(id)).getText().toString());
        return out;
    }

    static void back(Host host, Class<?> to) throws Exception {
        host.top().onBackPressed();
        // Calls onBackPressed directly, then waits for the exact class on top rather than a
        // subclass.
        assertTrue(host.runUntil(() -> host.top().getClass() == to, 5000));
    }

    /** Taps a tile that opens TidalMusicPickActivity and waits for its list of n rows. */
    static void pick(Host host, int tile, int n) throws Exception {
        host.click(tile);
        assertTrue(host.runUntilTop(TidalMusicPickActivity.class, 5000));
        // Passes id 0 to rows, which counts the list shown on the whole screen.
        wait(host, () -> rows(host, 0) == n);
    }

    static PopupWindow popup(Host host) {
        return shadowOf(host.app).getLatestPopupWindow();
    }

    static MusicPlay player(Host host) {
        return MusicPlay.getInstanceTidal(host.app);
    }

    /**
     * The decoder now playing. On a change of track the old one plays on until the new stream's
     * address is fetched.
     */
    private static Object stream(MusicPlay play) {
        // Reads the private field localMedCodec by reflection; callers only compare it by identity
        // to see that a new stream was opened.
        return ReflectionHelpers.getField(play, "localMedCodec");
    }

    @Test
    public void signInWithWrongPasswordThenRightThenSignOut() throws Exception {
        Host host = tidalHome();
        Dialog d = signIn(host, "demo", "wrong");
        TextView message = d.findViewById(R.id.tvMessage);
        wait(host, () -> message.getVisibility() == View.VISIBLE);
        // Wrong credentials keep the dialog open with the server's message and leave the user
        // signed out.
        assertEquals("Invalid username or password", message.getText().toString());
        assertNull(MyApp.memberData);
        assertEquals(host.app.getString(R.string.skey_50), text(host, R.id.signin_id));
        d.findViewById(R.id.btnClose).performClick();

        Dialog d2 = signIn(host, "demo", "demo123");
        MyMusicDataObject cache = MyMusicDataObject.getInstance(host.app);
        // Besides the name, waits for a favourite track, album and playlist to reach the cache, so
        // sign-in has also loaded the favourites.
        wait(host, () -> "demo".equals(text(host, R.id.signin_id)) && cache.containTrack(30001) && cache.containAlbum(2003) && cache.containPlaylist(QUIET_MORNINGS));
        assertFalse(d2.isShowing());
        assertEquals(5001, MyApp.memberData.getUserId());
        // A successful sign-in stores the user name and password in these shared preferences;
        // sign-out clears them, as checked after the logout.
        SharedPreferences login = BaseGlobal.getSharedPref(host.app, MyApp.TIDAL_LOGIN_DATA_SPFNAME);
        assertEquals("demo", login.getString("username", null));
        assertEquals("demo123", login.getString("password", null));

        host.click(R.id.signin);
        Dialog out = ShadowDialog.getLatestDialog();
        assertEquals("demo", ((TextView) out.findViewById(R.id.tvUsername)).getText().toString());
        out.findViewById(R.id.btnLogout).performClick();
        wait(host, () -> host.app.getString(R.string.skey_50).equals(text(host, R.id.signin_id)) && MyApp.memberData == null);
        assertNull(login.getString("username", null));
        // Sign-out also empties the favourites cache.
        assertFalse(cache.containTrack(30001));
    }

    @Test
    public void browseFeaturedRisingDiscoveryMoodsAndGenres() throws Exception {
        Host host = tidalHome();
        host.click(R.id.music_pick_panel1);
        assertTrue(host.runUntilTop(TidalMusicCategoryFeaturedActivity.class, 5000));
        // The 12 tiles and the size of each list in the catalogue (tracks that can't stream are left out).
        int[][] tiles = {{R.id.featuredPlaylistsNew, 1}, {R.id.featuredPlaylistsRecommended, 2}, {R.id.featuredPlaylistsLocal, 1},
                {R.id.featuredPlaylistsExclusive, 0}, {R.id.featuredAlbumNew, 2}, {R.id.featuredAlbumRecommended, 2},
                {R.id.featuredAlbumTop20, 4}, {R.id.featuredAlbumLocal, 1}, {R.id.featuredTracksNew, 3},
                {R.id.featuredTracksRecommended, 3}, {R.id.featuredTracksTop20, 5}, {R.id.featuredTracksLocal, 1}};
        // Each tile opens a list of the given size and back returns to the featured screen before
        // the next one.
        for (int[] tile : tiles) {
            pick(host, tile[0], tile[1]);
            back(host, TidalMusicCategoryFeaturedActivity.class);
        }
        // An album page and a playlist page.
        pick(host, R.id.featuredAlbumTop20, 4);
        assertEquals("Northern Lights", titles(host, list(host)).get(0));
        row(host, list(host), 0).performClick();
        wait(host, () -> "Northern Lights".equals(text(host, R.id.title)) && rows(host, 0) == 3);
        // The info line gives the track count and the total length in minutes.
        assertEquals("3 Songs 10 " + host.app.getString(R.string.public_mins), ((TextView) host.view(R.id.musicInfo).findViewById(R.id.info2)).getText().toString());
        back(host, TidalMusicPickActivity.class);
        back(host, TidalMusicCategoryFeaturedActivity.class);
        pick(host, R.id.featuredPlaylistsRecommended, 2);
        row(host, list(host), 0).performClick();
        wait(host, () -> "Quiet Mornings".equals(text(host, R.id.title)) && rows(host, 0) == 4);
        back(host, TidalMusicPickActivity.class);
        back(host, TidalMusicCategoryFeaturedActivity.class);
        back(host, TidalMusicCategoryActivity.class);

        host.click(R.id.music_pick_panel2);
        assertTrue(host.runUntilTop(TidalMusicCategoryRisingActivity.class, 5000));
        // Rising shows its first page of 10 tracks, not all 12 it holds.
        wait(host, () -> rows(host, R.id.albumListView) == 2 && rows(host, R.id.trackListView) == 10);
        back(host, TidalMusicCategoryActivity.class);
        host.click(R.id.music_pick_panel3);
        assertTrue(host.runUntilTop(TidalMusicCategoryDiscoveryActivity.class, 5000));
        wait(host, () -> rows(host, R.id.albumListView) == 2 && rows(host, R.id.trackListView) == 3);
        back(host, TidalMusicCategoryActivity.class);

        host.click(R.id.music_pick_panel4);
        GridView moods = host.view(R.id.genresGridView);
        wait(host, () -> moods.getAdapter().getCount() == 3);
        host.layout();
        // Position 2 is the third tile; the id passed is also 2.
        moods.performItemClick(moods.getChildAt(2), 2, 2); // Focus
        assertTrue(host.runUntilTop(TidalMusicCategoryMoodsListActivity.class, 5000));
        wait(host, () -> rows(host, 0) == 2);
        assertEquals(Arrays.asList("Quiet Mornings", "Deep Focus"), titles(host, list(host)));
        row(host, list(host), 1).performClick();
        assertTrue(host.runUntilTop(TidalMusicPickActivity.class, 5000));
        wait(host, () -> rows(host, 0) == 3);
        back(host, TidalMusicCategoryMoodsListActivity.class);
        // Back from the mood list lands on TidalMusicCategoryMoodsActivity, the screen that panel
        // 4 opened.
        back(host, com.valtedor.hifiman.activity_tidal.TidalMusicCategoryMoodsActivity.class);
        back(host, TidalMusicCategoryActivity.class);

        host.click(R.id.music_pick_panel5);
        GridView genres = host.view(R.id.genresGridView);
        wait(host, () -> genres.getAdapter().getCount() == 3);
        host.layout();
        genres.performItemClick(genres.getChildAt(2), 2, 2); // Jazz
        assertTrue(host.runUntilTop(TidalMusicCategoryGenresListActivity.class, 5000));
        wait(host, () -> rows(host, R.id.playlistListView) == 2 && rows(host, R.id.albumListView) == 1 && rows(host, R.id.trackListView) == 5);
        assertEquals("Jazz", text(host, R.id.title));
    }

    /** Types the query into the search box, presses the search key and waits for n result rows. */
    static RecyclerView search(Host host, String query, int n) throws Exception {
        EditText bar = host.view(R.id.searchbar);
        bar.setText(query);
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key.
        bar.onEditorAction(3);
        RecyclerView results = host.view(R.id.search_result);
        wait(host, () -> results.getAdapter().getItemCount() == n);
        return results;
    }

    /** A blank keyword is not searched, and the progress dialog that the search key shows closes. */
    @Test
    public void blankSearchIsNotSentAndItsDialogCloses() throws Exception {
        Host host = tidalHome();
        host.click(R.id.btn_right);
        assertTrue(host.runUntilTop(TidalSearchActivity.class, 5000));
        EditText bar = host.view(R.id.searchbar);
        bar.setText("   ");
        bar.onEditorAction(3);
        // The progress dialog opens even for a blank keyword; the test then checks that it closes
        // and that no results come.
        Dialog processing = ShadowDialog.getLatestDialog();
        assertTrue(processing.isShowing());
        wait(host, () -> !processing.isShowing());
        assertEquals(0, ((RecyclerView) host.view(R.id.search_result)).getAdapter().getItemCount());
    }

    @Test
    public void searchShowsGroupsAndOpensEachKind() throws Exception {
        Host host = signedIn("demo", "demo123");
        host.click(R.id.btn_right);
        assertTrue(host.runUntilTop(TidalSearchActivity.class, 5000));
        // Albums, playlists, tracks and artists whose name holds "o".
        RecyclerView results = search(host, "o", 3 + 2 + 9 + 3);
        List<String> titles = titles(host, results);
        assertEquals(Arrays.asList("Northern Lights", "Harbour Songs", "Blue Hour Sessions", "Quiet Mornings", "Deep Focus"), titles.subList(0, 5));
        // The artists start at index 14, after 3 + 2 + 9 rows.
        assertEquals(Arrays.asList("Aurora Lane", "The Copper Tides", "Mira Okafor Trio"), titles.subList(14, 17));
        // Row 3 is the first playlist, so it carries the group header; row 4 is in the same group
        // and hides it.
        TextView header = row(host, results, 3).findViewById(R.id.groupName);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(host.app.getString(R.string.skey_39), header.getText().toString());
        assertEquals(View.GONE, row(host, results, 4).findViewById(R.id.groupName).getVisibility());
        // "more" on the tracks: all 9 are already shown, so none is added.
        row(host, results, 13).findViewById(R.id.moreWrapper).performClick();
        // Used as a fixed 1 s wait: the condition never becomes true and the result is ignored.
        host.runUntil(() -> false, 1000);
        assertEquals(17, results.getAdapter().getItemCount());

        row(host, results, 1).performClick(); // an album
        assertTrue(host.runUntilTop(TidalMusicPickActivity.class, 5000));
        wait(host, () -> rows(host, 0) == 2 && "Harbour Songs".equals(text(host, R.id.title))); // one of its 3 can't stream
        back(host, TidalSearchActivity.class);

        row(host, search(host, "aurora", 1), 0).performClick(); // an artist → its albums → one album
        assertTrue(host.runUntilTop(TidalMusicPickActivity.class, 5000));
        wait(host, () -> rows(host, 0) == 2 && "Aurora Lane".equals(text(host, R.id.title)));
        // The artist's page lists its albums, whose names are in title2.
        assertEquals(Arrays.asList("Northern Lights", "Lanterns (Live)"), titles(host, list(host), R.id.title2));
        row(host, list(host), 1).performClick();
        wait(host, () -> "Lanterns (Live)".equals(text(host, R.id.title)) && rows(host, 0) == 2);
        back(host, TidalMusicPickActivity.class);
        back(host, TidalSearchActivity.class);

        row(host, search(host, "focus", 1), 0).performClick(); // a playlist
        wait(host, () -> host.top() instanceof TidalMusicPickActivity && rows(host, 0) == 3);
        back(host, TidalSearchActivity.class);
        row(host, search(host, "tideline", 1), 0).performClick(); // a track plays
        assertTrue(host.runUntilTop(TidalMusicPlayerActivity.class, 5000));
        // Picking a track result starts the streaming player on track 30004.
        wait(host, () -> player(host).getCurrentSong().getId() == 30004 && player(host).isPlaying());
        back(host, TidalSearchActivity.class);
        back(host, TidalMusicCategoryActivity.class);
        // The recent keywords are the local search's too.
        assertEquals(Arrays.asList("tideline", "focus", "aurora", "o"), SPFRecentSearchs.getInstance(host.app).getKeyworks().subList(0, 4));
    }

    @Test
    public void myMusicAndFavouritesFromPopupsAndInfoPanel() throws Exception {
        Host host = signedIn("demo", "demo123");
        MyMusicDataObject cache = MyMusicDataObject.getInstance(host.app);
        // Waits for the favourites to reach the cache before opening My Music.
        wait(host, () -> cache.containPlaylist(QUIET_MORNINGS));
        host.click(R.id.music_pick_panel6);
        assertTrue(host.runUntilTop(TidalMusicFavoritesListActivity.class, 5000));
        wait(host, () -> rows(host, R.id.playlistListView) == 2 && rows(host, R.id.albumListView) == 1
                && rows(host, R.id.trackListView) == 2 && rows(host, R.id.artistListView) == 1);
        assertTrue(titles(host, list(host, R.id.playlistListView)).containsAll(Arrays.asList("My Mix", "Quiet Mornings")));
        assertEquals(Arrays.asList("Blue Hour Sessions"), titles(host, list(host, R.id.albumListView)));
        assertEquals(Arrays.asList("Mira Okafor Trio"), titles(host, list(host, R.id.artistListView)));

        // The album page's info panel: remove the album from the favourites, then add it back.
        row(host, list(host, R.id.albumListView), 0).performClick();
        wait(host, () -> host.top() instanceof TidalMusicPickActivity && rows(host, 0) == 5);
        android.widget.ToggleButton fav = host.view(R.id.musicInfo).findViewById(R.id.iconFavorites);
        assertTrue(fav.isChecked());
        fav.performClick();
        wait(host, () -> !cache.containAlbum(2003));
        back(host, TidalMusicFavoritesListActivity.class);
        wait(host, () -> rows(host, R.id.albumListView) == 0 && rows(host, R.id.trackListView) == 2);
        // Picks the row by title, since the test does not rely on the order of the two playlists.
        row(host, list(host, R.id.playlistListView), titles(host, list(host, R.id.playlistListView)).indexOf("Quiet Mornings")).performClick();
        wait(host, () -> host.top() instanceof TidalMusicPickActivity && rows(host, 0) == 4);

        // A track's pop-up: Blue Hour (a favourite) leaves the favourites, Late Tram joins them.
        row(host, list(host), 1).findViewById(R.id.trackMenu).performClick();
        android.widget.ToggleButton popFav = popup(host).getContentView().findViewById(R.id.iconFavorites);
        assertTrue(popFav.isChecked());
        popFav.performClick();
        wait(host, () -> !cache.containTrack(30007));
        // Row 3 is Late Tram (id 30008), not yet a favourite.
        row(host, list(host), 3).findViewById(R.id.trackMenu).performClick();
        android.widget.ToggleButton popFav2 = popup(host).getContentView().findViewById(R.id.iconFavorites);
        assertFalse(popFav2.isChecked());
        popFav2.performClick();
        wait(host, () -> cache.containTrack(30008));
        // The playlist's own info panel: it leaves the favourites.
        host.view(R.id.musicInfo).findViewById(R.id.iconFavorites).performClick();
        wait(host, () -> !cache.containPlaylist(QUIET_MORNINGS));
        back(host, TidalMusicFavoritesListActivity.class);
        wait(host, () -> rows(host, R.id.playlistListView) == 1 && rows(host, R.id.trackListView) == 2);
        assertEquals(Arrays.asList("First Snow", "Late Tram"), titles(host, list(host, R.id.trackListView)));

        // Everything back as it was, from the pop-ups of the other pages.
        back(host, TidalMusicCategoryActivity.class);
        host.click(R.id.music_pick_panel1);
        assertTrue(host.runUntilTop(TidalMusicCategoryFeaturedActivity.class, 5000));
        pick(host, R.id.featuredPlaylistsRecommended, 2);
        // The first recommended playlist is Quiet Mornings; its pop-up favourite toggle adds it
        // back.
        row(host, list(host), 0).findViewById(R.id.trackMenu).performClick();
        popup(host).getContentView().findViewById(R.id.iconFavorites).performClick();
        wait(host, () -> cache.containPlaylist(QUIET_MORNINGS));
        back(host, TidalMusicCategoryFeaturedActivity.class);
        pick(host, R.id.featuredAlbumRecommended, 2);
        row(host, list(host), 0).findViewById(R.id.trackMenu).performClick();
        popup(host).getContentView().findViewById(R.id.iconFavorites).performClick();
        wait(host, () -> cache.containAlbum(2003));
        back(host, TidalMusicCategoryFeaturedActivity.class);
        pick(host, R.id.featuredTracksRecommended, 3);
        row(host, list(host), 0).findViewById(R.id.trackMenu).performClick();
        popup(host).getContentView().findViewById(R.id.iconFavorites).performClick();
        wait(host, () -> cache.containTrack(30007));
        back(host, TidalMusicCategoryFeaturedActivity.class);
        // Row 2 of the new tracks is Late Tram, whose toggle removes it again, as it was at the
        // start.
        pick(host, R.id.featuredTracksNew, 3);
        row(host, list(host), 2).findViewById(R.id.trackMenu).performClick();
        popup(host).getContentView().findViewById(R.id.iconFavorites).performClick();
        wait(host, () -> !cache.containTrack(30008));
    }

    /** Opens My Music's playlist with this title. */
    private void openMyPlaylist(Host host, String title, int tracks) throws Exception {
        host.click(R.id.music_pick_panel6);
        assertTrue(host.runUntilTop(TidalMusicFavoritesListActivity.class, 5000));
        wait(host, () -> titles(host, list(host, R.id.playlistListView)).contains(title));
        row(host, list(host, R.id.playlistListView), titles(host, list(host, R.id.playlistListView)).indexOf(title)).performClick();
        wait(host, () -> host.top() instanceof TidalMusicPickActivity && rows(host, 0) == tracks);
    }

    /** On an album or playlist page: Add → the playlist chooser. */
    private RecyclerView addToPlaylist(Host host) throws Exception {
        // The chooser dialog opens at once; a list of playlists may still be loading, so callers
        // wait on its adapter.
        host.view(R.id.musicInfo).findViewById(R.id.iconAddPlaylist).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView mine = chooser.findViewById(R.id.playlistListView);
        return mine;
    }

    @Test
    public void myPlaylistCreateAddRemoveOneAndSeveralThenDelete() throws Exception {
        Host host = signedIn("listener", "secret42");
        host.click(R.id.music_pick_panel1);
        assertTrue(host.runUntilTop(TidalMusicCategoryFeaturedActivity.class, 5000));
        pick(host, R.id.featuredAlbumTop20, 4);
        row(host, list(host), 0).performClick();
        wait(host, () -> "Northern Lights".equals(text(host, R.id.title)) && rows(host, 0) == 3);
        addToPlaylist(host);
        // "Create playlist" in the chooser opens a pop-up with title and description fields.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCreatePlaylist).performClick();
        View create = popup(host).getContentView();
        ((EditText) create.findViewById(R.id.title)).setText("Road Trip");
        ((EditText) create.findViewById(R.id.description)).setText("for the car");
        create.findViewById(R.id.btnCreate).performClick();
        waitAdded(host);
        back(host, TidalMusicPickActivity.class);
        back(host, TidalMusicCategoryFeaturedActivity.class);
        back(host, TidalMusicCategoryActivity.class);

        openMyPlaylist(host, "Road Trip", 3);
        // The new playlist holds the album's 3 tracks in this numbered order.
        assertEquals(Arrays.asList("1. First Snow", "2. Paper Boats", "3. Northern Lights"), titles(host, list(host), R.id.title2));
        // Remove one from its pop-up.
        row(host, list(host), 1).findViewById(R.id.trackMenu).performClick();
        // The delete entry of the pop-up is shown on the user's own playlist.
        View del = popup(host).getContentView().findViewById(R.id.iconDelPlaylist);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        wait(host, () -> rows(host, 0) == 2);
        // Remove several: edit mode, tick both, delete.
        host.view(R.id.musicInfo).findViewById(R.id.iconEditMode).performClick();
        RecyclerView tracks = list(host);
        row(host, tracks, 0).findViewById(R.id.cbBatchDel).performClick();
        row(host, tracks, 1).findViewById(R.id.cbBatchDel).performClick();
        // Batch delete removes every ticked row, here both remaining rows.
        host.view(R.id.musicInfo).findViewById(R.id.iconBatchDel).performClick();
        wait(host, () -> rows(host, 0) == 0);
        back(host, TidalMusicFavoritesListActivity.class);
        wait(host, () -> titles(host, list(host, R.id.playlistListView)).contains("Road Trip"));
        back(host, TidalMusicCategoryActivity.class);

        // Delete the playlist.
        openMyPlaylist(host, "Road Trip", 0);
        host.view(R.id.musicInfo).findViewById(R.id.iconDelPlaylist).performClick();
        // In this dialog the negative button is the one that deletes; the page then returns to the
        // favourites list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(host.runUntilTop(TidalMusicFavoritesListActivity.class, 5000));
        // Gives the list screen time to reload before polling its titles.
        host.step(500);
        wait(host, () -> !titles(host, list(host, R.id.playlistListView)).contains("Road Trip"));
    }

    @Test
    public void playStreamWithPlayerAndMiniPlayerControls() throws Exception {
        Host host = signedIn("demo", "demo123");
        host.click(R.id.music_pick_panel1);
        assertTrue(host.runUntilTop(TidalMusicCategoryFeaturedActivity.class, 5000));
        pick(host, R.id.featuredTracksTop20, 5);
        row(host, list(host), 0).performClick();
        assertTrue(host.runUntilTop(TidalMusicPlayerActivity.class, 5000));
        MusicPlay play = player(host);
        wait(host, () -> play.isPlaying() && play.getCurrentSong().getId() == 30001);
        assertEquals("First Snow", text(host, R.id.songInfo));
        // Single repeat keeps the stream on one track while the buttons are tried.
        host.click(R.id.music_button_switch);
        // With single repeat, a track that ends is played again, so the checks below only see the
        // changes the buttons make.
        host.click(R.id.imgSingleRepeat);
        assertEquals("single_repeat", play.getPlayWay());
        // Kept by identity: next must open a new decoder, not just change the current song.
        Object first = stream(play);
        host.click(R.id.btnNext);
        wait(host, () -> play.isPlaying() && play.getCurrentSong().getId() == 30004 && "Tideline".equals(text(host, R.id.songInfo)) && stream(play) != first);
        Object second = stream(play);
        host.click(R.id.btnPre);
        wait(host, () -> play.isPlaying() && play.getCurrentSong().getId() == 30001 && stream(play) != second);
        // The first tap pauses, the second resumes.
        host.click(R.id.btnPlayPause);
        wait(host, play::isPause);
        host.click(R.id.btnPlayPause);
        wait(host, () -> play.isPlaying() && !play.isPause());

        back(host, TidalMusicPickActivity.class);
        // Back on the list page, the mini player is shown and its own buttons drive the same
        // player.
        View mini = host.view(R.id.miniPlayerView);
        assertEquals(View.VISIBLE, mini.getVisibility());
        Object third = stream(play);
        mini.findViewById(R.id.btnNext).performClick();
        wait(host, () -> play.isPlaying() && play.getCurrentSong().getId() == 30004 && ((TextView) mini.findViewById(R.id.songInfo)).getText().toString().startsWith("Tideline - The Copper Tides") && stream(play) != third);
        mini.findViewById(R.id.btnPlayPause).performClick();
        wait(host, play::isPause);
    }

    @Test
    public void expiredSessionSignsOutAndSignsInAgain() throws Exception {
        Host host = signedIn("demo", "demo123");
        String old = MyApp.memberData.getSessionId();
        // The service forgets the session (it ends elsewhere).
        AtomicReference<String> ended = new AtomicReference<>();
        // Ends the session on the server through CloudApi while the app still holds it in
        // MyApp.memberData.
        CloudApi.getInstance(host.app).logout(old, new com.valtedor.tidalcloudapi.TidalLoginListener() {
            public void onSuccess(com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember d) { ended.set("ok"); }
            public void onFail(com.valtedor.tidalcloudapi.data.ReplyDataLoginAndMember d) { ended.set("fail"); }
            public void onError(String e) { ended.set(e); }
        });
        wait(host, () -> "ok".equals(ended.get()));
        // Playing now gets no stream: the player stays silent.
        host.click(R.id.music_pick_panel1);
        assertTrue(host.runUntilTop(TidalMusicCategoryFeaturedActivity.class, 5000));
        pick(host, R.id.featuredTracksNew, 3);
        // A favourite that the service refuses goes back as it was, and nothing more is asked.
        row(host, list(host), 1).findViewById(R.id.trackMenu).performClick();
        android.widget.ToggleButton fav = popup(host).getContentView().findViewById(R.id.iconFavorites);
        boolean was = fav.isChecked();
        fav.performClick();
        // The service refuses the change, so the toggle goes back to its old state.
        wait(host, () -> fav.isChecked() == was);
        // The toggle must then stay put for 1.5 s, so no retry changes it again.
        assertFalse(host.runUntil(() -> fav.isChecked() != was, 1500));
        row(host, list(host), 0).performClick();
        assertTrue(host.runUntilTop(TidalMusicPlayerActivity.class, 5000));
        // Fixed 1 s wait: with no stream address, the player must still not be playing.
        host.runUntil(() -> false, 1000);
        assertFalse(player(host).isPlaying());
        back(host, TidalMusicPickActivity.class);
        back(host, TidalMusicCategoryFeaturedActivity.class);
        back(host, TidalMusicCategoryActivity.class);
        // Signing out answers "not valid" and still clears the sign-in; signing in again works.
        host.click(R.id.signin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout).performClick();
        wait(host, () -> MyApp.memberData == null && host.app.getString(R.string.skey_50).equals(text(host, R.id.signin_id)));
        signIn(host, "demo", "demo123");
        wait(host, () -> "demo".equals(text(host, R.id.signin_id)));
        // Signing in again gives a new session id.
        assertNotEquals(old, MyApp.memberData.getSessionId());
    }

    @Test
    public void addToPlaylistSkipsTheTracksItHolds() throws Exception {
        Host host = signedIn("demo", "demo123");
        // My Mix holds Paper Boats (30002) and Salt and Iron; Northern Lights the album holds 30001-30003.
        host.click(R.id.music_pick_panel1);
        assertTrue(host.runUntilTop(TidalMusicCategoryFeaturedActivity.class, 5000));
        pick(host, R.id.featuredAlbumTop20, 4);
        row(host, list(host), 0).performClick();
        wait(host, () -> "Northern Lights".equals(text(host, R.id.title)) && rows(host, 0) == 3);
        RecyclerView mine = addToPlaylist(host);
        // The chooser lists one playlist, My Mix.
        wait(host, () -> mine.getAdapter().getItemCount() == 1);
        row(host, mine, 0).performClick();
        waitAdded(host);
        back(host, TidalMusicPickActivity.class);
        back(host, TidalMusicCategoryFeaturedActivity.class);
        back(host, TidalMusicCategoryActivity.class);
        openMyPlaylist(host, "My Mix", 4);
        // Only the 2 album tracks My Mix lacked are added; Paper Boats is not doubled, giving 4.
        assertEquals(Arrays.asList("1. First Snow", "2. Northern Lights", "3. Paper Boats", "4. Salt and Iron"), titles(host, list(host), R.id.title2));
        // Put it back as it was.
        host.view(R.id.musicInfo).findViewById(R.id.iconEditMode).performClick();
        RecyclerView tracks = list(host);
        // Rows 0 and 1 are the two added tracks; deleting them leaves My Mix with its first 2
        // tracks.
        row(host, tracks, 0).findViewById(R.id.cbBatchDel).performClick();
        row(host, tracks, 1).findViewById(R.id.cbBatchDel).performClick();
        host.view(R.id.musicInfo).findViewById(R.id.iconBatchDel).performClick();
        wait(host, () -> rows(host, 0) == 2);
    }

    @Test
    public void moreLoadsTheNextPageAndEndsAtTheTotal() throws Exception {
        Host host = tidalHome();
        host.click(R.id.music_pick_panel2);
        assertTrue(host.runUntilTop(TidalMusicCategoryRisingActivity.class, 5000));
        // Rising holds 12 tracks; a page is 10.
        wait(host, () -> rows(host, R.id.trackListView) == 10);
        RecyclerView tracks = list(host, R.id.trackListView);
        // Only the last row of a page carries "more".
        View more = row(host, tracks, 9).findViewById(R.id.moreWrapper);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, row(host, tracks, 8).findViewById(R.id.moreWrapper).getVisibility());
        more.performClick();
        // The second page brings the remaining 2 tracks, for 12 in all.
        wait(host, () -> rows(host, R.id.trackListView) == 12);
        assertEquals("Station Clock", titles(host, tracks).get(11));
        row(host, tracks, 11).findViewById(R.id.moreWrapper).performClick();
        // "more" on the final row must load nothing; the fixed 1.5 s wait gives it time before the
        // count is checked.
        host.runUntil(() -> false, 1500);
        assertEquals(12, rows(host, R.id.trackListView));
    }
}
