/*
 * Shows the Spotify player screen as a view over the static state of SpotifyPlayService: player,
 * songList, whichSong, playWay, playState, playSecond and current. onCreate binds the views and
 * builds the song list from that state. onResume registers the broadcast receiver, syncs the
 * volume bar, installs listeners, tints the play mode and arms a five-second playback check.
 * Service broadcasts then keep the play icon, time labels, progress bar and highlighted row
 * current. Button taps, list taps, hardware volume keys and AVRCP callbacks all become calls on
 * the service, followed by a UI refresh and usually a new playback check.
 */
package com.valtedor.hifiman.activity_spotify;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.data.SpotifySongsData;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.util.MusicPlay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SpotifyPlayerActivity extends BaseActivity {

    @BindView(R.id.playButton)
    ImageView playButton;
    @BindView(R.id.goBack)
    ImageView goBack;

    @BindView(R.id.volumeDown)
    ImageView volumeDown;
    @BindView(R.id.volumeSeekbar)
    SeekBar volumeSeekbar;
    @BindView(R.id.volumeUp)
    ImageView volumeUp;
    @BindView(R.id.playSecondBar)
    SeekBar playSecondBar;

    @BindView(R.id.play_song)
    RecyclerView play_song;
    @BindView(R.id.play_list_albumName)
    TextView play_list_albumName;
    @BindView(R.id.play_list_albumArtist)
    TextView play_list_albumArtist;
    @BindView(R.id.play_list_songName)
    TextView play_list_songName;

    @BindView(R.id.nowMs)
    TextView nowMs;
    @BindView(R.id.totalMs)
    TextView totalMs;
    @BindView(R.id.showList)
    LinearLayout showList;
    @BindView(R.id.playDetail)
    LinearLayout playDetail;
    @BindView(R.id.albumImg)
    ImageView albumImg;
    @BindView(R.id.addImage)
    ImageView addImage;
    @BindView(R.id.showOther)
    ImageView showOther;

    @BindView(R.id.play_once)
    ImageView play_once;
    @BindView(R.id.play_shuffle)
    ImageView play_shuffle;
    @BindView(R.id.play_replay)
    ImageView play_replay;

    @BindView(R.id.play_pre)
    ImageView play_pre;
    @BindView(R.id.play_next)
    ImageView play_next;

    /**
     * Fetched in onResume. Both setVolume and the volume seekbar listener use it, so it must be
     * set before either runs.
     */
    private AudioManager audioManager;
    private int volumePosition;

    /**
     * Last progress of the playback bar, in milliseconds, because the bar's max is set to the
     * track length in ms. Only the value held when a drag ends is sent to seekToPosition.
     */
    private int seekbarPosition;

    /**
     * True while the song list is showing after chabgePage. Each chabgePage call flips it and
     * swaps the list and detail panels.
     */
    private boolean flag = false;

    private PlayListAdapter playListAdapter;
    private LinearLayoutManager linearLayoutManager;

    private String albumName;

    /**
     * Set while the user drags the playback bar, so PLAY_NOWMS broadcasts update only the time
     * labels and do not yank the thumb away mid-drag.
     */
    private boolean isPlayBarTouch = false;
    /**
     * Created lazily by checkPlay. It binds to the thread that first calls checkPlay, which is the
     * UI thread, since checkPlay runs from onResume, click handlers and receiver runnables.
     */
    private Handler playHandler;
    /**
     * Runs five seconds after checkPlay. If there is no player, or the player reports playing but
     * is still at position 0, playback is treated as stalled by the network. The check then clears
     * isNeedPlay, stops the music and shows a dialog that cannot be cancelled; its only button
     * closes this screen.
     */
    private Runnable playRun = new Runnable() {
        @Override
        public void run() {
            if (SpotifyPlayService.player == null ||
                    (SpotifyPlayService.player.getPlaybackState().isPlaying && SpotifyPlayService.player.getPlaybackState().positionMs == 0)) {
                SpotifyPlayService.isNeedPlay = false;
                SpotifyPlayService.stopMusic();
                new AlertDialog.Builder(SpotifyPlayerActivity.this)
                        .setCancelable(false)
                        .setMessage(getString(R.string.net_error))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        }
    };

    @Override
    protected void AVRCP_Play() {
        Log.e("startAVRCP","PLAY");
        // Every play path in this screen clears keepPlay before calling playMusic.
        SpotifyPlayService.keepPlay = false;
        SpotifyPlayService.playMusic();
        setSongInfo();
    }

    @Override
    protected void ACRVP_Pause() {
        Log.e("startAVRCP","PAUSE");
        // The pause goes straight to the player with the service's shared callback. With no player
        // there is nothing to pause, but the song info is still refreshed.
        if (SpotifyPlayService.player != null) {
            SpotifyPlayService.player.pause(SpotifyPlayService.spotifyPlayerOperationCallback);
        }
        setSongInfo();
    }

    @Override
    protected void ACRVP_Forware() {
        Log.e("startAVRCP", "PRE");
        // The AVRCP forward callback here maps to the previous track.
        SpotifyPlayService.playPre();
        setSongInfo();
    }

    @Override
    protected void ACRVP_Next() {
        Log.e("startAVRCP", "NEXT");
        SpotifyPlayService.playNext();
        setSongInfo();
    }

    @Override
    public void netWorkStateChange(boolean isConnected) {
        if (isConnected){
            // On reconnect, playback resumes only if the service's last state was playing, so a
            // paused session stays paused.
            if(SpotifyPlayService.playState.equals(SpotifyPlayService.PLAY_PLAY)) {
                SpotifyPlayService.keepPlay = false;
                SpotifyPlayService.playMusic();
            }
        }
        else{
            // On disconnect, a dialog that cannot be cancelled offers one way out: its button
            // opens the music category screen and finishes this one.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.net_error))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(SpotifyPlayerActivity.this, SpoitufyMusicCategoryActivity.class);
                            goPage(intent);
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed by returning true, so the system does not change the
        // stream itself. Only ACTION_DOWN events adjust the volume, one step at a time through
        // UpVolume or DownVolume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("PlayerActivity", "VOLUME_UP");
                    UpVolume();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("PlayerActivity", "VOLUME_DOWN");
                    DownVolume();
                }
                //Activity will handle sound by itself
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adds one step to MusicPlay's local volume, capped at the seekbar max, which setVolume took
     * from the STREAM_MUSIC maximum. Example: with max 15 and local 15 the value stays 15; with
     * local 7 it becomes 8. Setting the seekbar progress also triggers its listener, which writes
     * the new level to STREAM_MUSIC.
     */
    public void UpVolume() {
        int local_v;
        int max_v;
        MusicPlay musicPlay =MusicPlay.getMusicPlay();
        local_v = musicPlay.getLocalVolume();
        max_v = volumeSeekbar.getMax();
        if (local_v + 1 > max_v)
            local_v = max_v;
        else
            local_v += 1;

        musicPlay.setVolume(local_v);
        volumeSeekbar.setProgress(local_v);
    }

    /**
     * Mirror of UpVolume with a floor of 0. Example: local 0 stays 0, and local 5 becomes 4.
     */
    public void DownVolume() {
        int local_v;
        MusicPlay musicPlay =MusicPlay.getMusicPlay();
        local_v = musicPlay.getLocalVolume();

        if (local_v - 1 < 0)
            local_v = 0;
        else
            local_v -= 1;

        musicPlay.setVolume(local_v);
        volumeSeekbar.setProgress(local_v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spotify_player);
        ButterKnife.bind(this);

        // initView reads songList.get(whichSong) without a bounds check. The service must
        // therefore hold a non-empty list and a valid index before this activity is created.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels are reset first so stale times never show if the player is missing or the
        // formatting below fails.
        totalMs.setText("00:00");
        nowMs.setText("00:00");
        registBorcast();

        // Must come before setVolume and initListener, which both use audioManager.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // On the first resume the volume bar's progress is set before initListener attaches its
        // listener, so this initial sync does not write the stream volume.
        setVolume();
        initListener();
        changePlayType();
        checkPlay();

        if (SpotifyPlayService.player != null && SpotifyPlayService.player.getPlaybackState()!=null) {
            if (SpotifyPlayService.player.getPlaybackState().isPlaying){
                setSongInfo();
                Glide.with(getApplicationContext())
                        .load(R.drawable.hifiman_music_button_pause_while)
                        .into(playButton);
            }else{
                Glide.with(getApplicationContext())
                        .load(R.drawable.hifiman_music_button_play_while)
                        .into(playButton);
            }

            // playSecond and current are millisecond values turned into Dates and formatted as
            // mm:ss in UTC, so the local time zone adds no offset. Example: 125000 ms gives
            // "02:05". Minutes wrap after 59: 3,700,000 ms gives "01:40".
            try {
                Date now = new Date(SpotifyPlayService.playSecond);
                Date total = new Date(SpotifyPlayService.current);
                String playnow, playtotal;
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                playnow = sdf.format(now);
                playtotal = sdf.format(total);
                nowMs.setText(String.valueOf(playnow));
                totalMs.setText(String.valueOf(playtotal));
                // The bar uses raw milliseconds: max is the track length and progress is the
                // elapsed time, both cast to int.
                playSecondBar.setMax((int) SpotifyPlayService.current);
                playSecondBar.setProgress((int) SpotifyPlayService.playSecond);
            } catch (Exception e) {
                Log.e("setProgress","error "+e.toString());
            }
        }else{
            Toast.makeText(activity,"Player is not Ready",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removing any pending run first means only one check is ever queued. Each call restarts the
     * five-second countdown, so repeated taps delay the check rather than stacking dialogs.
     */
    private void checkPlay(){
        if(playHandler==null){
            playHandler = new Handler();
        }
        playHandler.removeCallbacks(playRun);

        playHandler.postDelayed(playRun,5000);
    }

    /**
     * The bar's max comes from the STREAM_MUSIC maximum, but its position comes from MusicPlay's
     * stored local volume. The stream's actual current volume is only logged.
     */
    private void setVolume() {
        int localVolume =  MusicPlay.getMusicPlay().getLocalVolume();
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        Log.e("getVolumePlay",audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"/"+maxVolume);
        volumeSeekbar.setMax(maxVolume);
        volumeSeekbar.setProgress(localVolume);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if(playHandler!=null) {
            playHandler.removeCallbacks(playRun);
        }
    }

    /**
     * Every action comes from SpotifyPlayService. The receiver acts on PLAY_PLAY, PLAY_STOP,
     * PLAY_NOWMS and PLAY_NEXT/PLAY_PRE; the other registered actions match none of its branches.
     */
    private void registBorcast(){
        Log.e("playAcitvity","regist");
        IntentFilter filter = new IntentFilter();
        filter.addAction(SpotifyPlayService.PLAY_PLAY);
        filter.addAction(SpotifyPlayService.PLAY_STOP);
        filter.addAction(SpotifyPlayService.PLAY_NOWMS);
        filter.addAction(SpotifyPlayService.PLAY_TOTALMS);
        filter.addAction(SpotifyPlayService.PLAY_ONCE);
        filter.addAction(SpotifyPlayService.PLAY_REPLAY);
        filter.addAction(SpotifyPlayService.PLAY_SHUFFLE);
        filter.addAction(SpotifyPlayService.PLAY_NEXT);
        filter.addAction(SpotifyPlayService.PLAY_PRE);
        filter.addAction(SpotifyPlayService.PLAY_VOLUME);
        registerReceiver(receiver,filter);
    }
    /**
     * Skips everything when whichSong is outside songList. Otherwise it rebinds the rows, scrolls
     * the current song to the top, and sets title, artist and cover from the service list. The
     * album name label is left as set in initView.
     */
    private void setSongInfo(){

        if(SpotifyPlayService.whichSong>=0&&SpotifyPlayService.whichSong<SpotifyPlayService.songList.size()){

            // The row highlight depends on the static whichSong. Changing that index alone does
            // not rebind rows, so every row is refreshed to move the colour.
            playListAdapter.notifyItemRangeChanged(0,playListAdapter.getItemCount());

            linearLayoutManager.scrollToPositionWithOffset(SpotifyPlayService.whichSong, 0);

            play_list_songName.setText(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getSongName());
            play_list_albumArtist.setText(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getArtistName());

            Glide.with(this)
                    .load(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getImg1())
                    .placeholder(R.drawable.music_cover)
                    .error(R.drawable.music_cover)
                    .into(albumImg);
        }

    }

    private void initView() {

        String url = SpotifyPlayService.playListImg;
        albumName = SpotifyPlayService.playListName;
        play_list_albumName.setText(albumName);

        Glide.with(this)
                .load(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getImg1())
                .placeholder(R.drawable.music_cover)
                .error(R.drawable.music_cover)
                .into(albumImg);

        play_list_albumArtist.setText(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getArtistName());
        play_list_songName.setText(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getSongName());

        // The adapter holds the service's own list reference, so rows and whichSong index the same
        // data.
        playListAdapter = new PlayListAdapter(SpotifyPlayService.songList);
        linearLayoutManager = new LinearLayoutManager(this);
        play_song.setLayoutManager(linearLayoutManager);
        play_song.setAdapter(playListAdapter);
        linearLayoutManager.scrollToPositionWithOffset(SpotifyPlayService.whichSong, 0);

        // Opens the add-songs screen for the current track. It passes the track's cover, a
        // one-element list with its uri, the playlist name under the song-name key, and the
        // track's artist.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), SpotifyAddSongsActivity.class);
                it.putExtra("SPOTIFY_API_IMGL", SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getImg1());
                ArrayList<String>uris = new ArrayList<>();
                uris.add(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getUri());
                it.putStringArrayListExtra("SPOTIFY_API_SONG_ID", uris);
                it.putExtra("SPOTIFY_API_SONG_NAME", albumName);
                it.putExtra("SPOTIFY_API_SONG_ARTIST", SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getArtistName());
                goPage(it);
            }
        });
    }

    private void initListener() {
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and also for programmatic setProgress calls from UpVolume
                // and DownVolume. Either way it writes STREAM_MUSIC with no flags, so no system
                // volume UI appears.
                volumePosition = progress;
                Log.e("getVolumePlay","change");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePosition, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playSecondBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Log.e("onProgressChanged",""+progress);
                seekbarPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isPlayBarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isPlayBarTouch = false;
                if (SpotifyPlayService.player != null) {
                    // Seeks to the dragged millisecond position without a completion callback.
                    SpotifyPlayService.player.seekToPosition(null, seekbarPosition);
                }
            }
        });

        showOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chabgePage();

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the player reports playing, the tap stops the music; otherwise it starts
                // playback and arms the stall check. Only starting needs the check, since stopping
                // cannot stall.
                if (SpotifyPlayService.player != null && SpotifyPlayService.player.getPlaybackState()!=null){
                    if (SpotifyPlayService.player.getPlaybackState().isPlaying) {
                        SpotifyPlayService.stopMusic();
                    } else {
                        SpotifyPlayService.keepPlay = false;
                        SpotifyPlayService.playMusic();
                        checkPlay();
                    }
                }else{
                    Toast.makeText(activity,"Player is not Ready",Toast.LENGTH_SHORT).show();
                }

            }
        });

        play_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each track change asks the service to move, refreshes the header and highlight
                // from the new whichSong, and restarts the stall check.
                SpotifyPlayService.playNext();
                setSongInfo();
                checkPlay();
            }
        });

        play_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpotifyPlayService.playPre();
                setSongInfo();
                checkPlay();
            }
        });

        play_once.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playWay holds exactly one mode string. changePlayType re-tints the three icons
                // so only the chosen one is highlighted.
                SpotifyPlayService.playWay = SpotifyPlayService.PLAY_ONCE;
                changePlayType();
            }
        });

        play_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpotifyPlayService.playWay = SpotifyPlayService.PLAY_SHUFFLE;
                changePlayType();
                // Forcing flag to true makes the following chabgePage always switch to the detail
                // panel. The replay button instead just toggles the panels.
                flag =true;
                chabgePage();
            }
        });

        play_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpotifyPlayService.playWay = SpotifyPlayService.PLAY_REPLAY;
                changePlayType();
                chabgePage();
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playListAdapter.setClickListener(new PlayListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // A row tap picks that song, resets the elapsed time to 0, refreshes the header,
                // starts playback, toggles the panels and arms the stall check.
                SpotifyPlayService.whichSong = position;
                SpotifyPlayService.playSecond = 0;
                setSongInfo();
                SpotifyPlayService.keepPlay = false;
                SpotifyPlayService.playMusic();
                chabgePage();
                checkPlay();
            }
        });
    }

    /**
     * Swaps between the song list and the detail panel. When showing the list, it first scrolls
     * the current song to the top.
     */
    private void chabgePage() {
        if(flag){
            flag =false;
            showList.setVisibility(View.GONE);
            playDetail.setVisibility(View.VISIBLE);
        }else{
            linearLayoutManager.scrollToPositionWithOffset(SpotifyPlayService.whichSong, 0);
            flag = true;
            showList.setVisibility(View.VISIBLE);
            playDetail.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void changePlayType(){
        if(SpotifyPlayService.playWay.equals(SpotifyPlayService.PLAY_ONCE)){
            play_once.setColorFilter(Color.parseColor("#3898ba"));
            play_replay.setColorFilter(null);
            play_shuffle.setColorFilter(null);
        }else if(SpotifyPlayService.playWay.equals(SpotifyPlayService.PLAY_SHUFFLE)){
            play_once.setColorFilter(null);
            play_replay.setColorFilter(null);
            play_shuffle.setColorFilter(Color.parseColor("#3898ba"));
        }else if(SpotifyPlayService.playWay.equals(SpotifyPlayService.PLAY_REPLAY)){
            play_once.setColorFilter(null);
            play_replay.setColorFilter(Color.parseColor("#3898ba"));
            play_shuffle.setColorFilter(null);
        }
    }

    private BroadcastReceiver receiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread because it is registered without a handler, so the
            // runOnUiThread calls below run their bodies immediately.
            Log.e("receiver",intent.getAction());
            if(intent.getAction().equals(SpotifyPlayService.PLAY_PLAY)){
                // The play icon mirrors the service state: PLAY_PLAY shows the pause image, and
                // PLAY_STOP shows the play image.
                Glide.with(getApplicationContext())
                        .load(R.drawable.hifiman_music_button_pause_while)
                        .into(playButton);
                System.gc();
            }
            else if(intent.getAction().equals(SpotifyPlayService.PLAY_STOP)){
                Glide.with(getApplicationContext())
                        .load(R.drawable.hifiman_music_button_play_while)
                        .into(playButton);
                System.gc();
            }
            else if(intent.getAction().equals(SpotifyPlayService.PLAY_NOWMS)){
                // The PLAY_NOWMS intent carries both elapsed and total milliseconds; either extra
                // defaults to 0 when absent. Both are formatted in the same mm:ss UTC way as in
                // onResume.
                final long now = intent.getLongExtra(SpotifyPlayService.PLAY_NOWMS,0);
                final long total = intent.getLongExtra(SpotifyPlayService.PLAY_TOTALMS,0);

                final Date now_date = new Date(now);
                final Date total_date = new Date(total);
                String playnow,playtotal;
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                playnow = sdf.format(now_date);
                playtotal = sdf.format(total_date);
                final String finalNow = playnow;
                final String finalTotal = playtotal;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nowMs.setText(finalNow);
                        totalMs.setText(finalTotal);
                        // While a drag is in progress only the labels move. The bar resumes
                        // tracking after onStopTrackingTouch.
                        if(!isPlayBarTouch) {
                            playSecondBar.setMax((int) total);
                            playSecondBar.setProgress((int) now);
                        }
                    }
                });
            }
            else if(intent.getAction().equals(SpotifyPlayService.PLAY_NEXT)||intent.getAction().equals(SpotifyPlayService.PLAY_PRE)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // playListAdapter is built in onCreate. The guard keeps setSongInfo from
                        // running without it.
                        if(playListAdapter!=null) {
                            setSongInfo();
                            checkPlay();
                            // A new track starts from zero, so the elapsed label and bar reset
                            // until the next PLAY_NOWMS broadcast.
                            nowMs.setText("00:00");
                            playSecondBar.setProgress(0);
                        }
                    }
                });
            }
            else if(intent.getAction().equals(SpotifyPlayService.PLAY_VOLUME)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };

    /**
     * Lists the service's songs with name and artist, colouring the row at
     * SpotifyPlayService.whichSong in the accent colour and all others white. Row taps are
     * forwarded to the activity's listener with the adapter position.
     */
    private static class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder>{
        private OnItemClickListener clickListener;
        private ArrayList<SpotifySongsData>list;
        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener =clickListener;
        }
        public PlayListAdapter(ArrayList<SpotifySongsData>list){
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_song_list,parent,false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.play_song_name.setText(list.get(position).getSongName());
            holder.play_song_artist.setText(list.get(position).getArtistName());

            // The highlight is decided at bind time, which is why setSongInfo rebinds every row
            // after whichSong changes.
            if(position == SpotifyPlayService.whichSong){
                holder.play_song_name.setTextColor(Color.parseColor("#3898ba"));
            }else{
                holder.play_song_name.setTextColor(Color.WHITE);
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView play_song_name,play_song_artist;
            public ViewHolder(View view){
                super(view);
                play_song_name = (TextView) view.findViewById(R.id.play_song_name);
                play_song_artist = (TextView) view.findViewById(R.id.play_song_artist);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be NO_POSITION while the list is being updated, so such
                // taps are ignored, as are taps before a listener is set.
                if(clickListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                    clickListener.onClick(v,getAdapterPosition());
                }
            }
        }

        public interface OnItemClickListener{
            void onClick (View v,int postion);
        }
    }
}
