/*
 * Inflates a mini-player bar that mirrors, and drives, playback held in static fields of
 * SpotifyPlayService: the cover, song name, play/pause icon and seek bar. The buttons call the
 * service's static play, stop, previous and next methods directly, and the seek bar hands a
 * dragged position to the service's player. Playback state comes back through a broadcast receiver
 * that the host registers with checkVisible or registBorcast and releases with unRegistBorcast or
 * onPause. Track changes are routed through a Handler to setSongInfo. The touch flag and the last
 * progress value are static, so every instance shares them.
 */
package com.valtedor.hifiman.custom_view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity_spotify.SpotifyPlayerActivity;
import com.valtedor.hifiman.service.SpotifyPlayService;
import com.valtedor.hifiman.util.MyApp;

public class SpotifyPlayBottom extends LinearLayout {

    private RelativeLayout bottom_view;
    private ImageView play_bottom_img;
    private TextView play_bottom_songname;
    private ImageView play_bottom_play;
    private ImageView play_bottom_pre;
    private ImageView play_bottom_next;
    private SeekBar play_bottom_playbar;


    private Context context;
    private View view;

    /**
     * Static, so every instance shares it; while it is true, incoming progress broadcasts leave
     * the seek bar alone and the user's drag is not overwritten.
     */
    private static boolean isSeekbarTouch = false;
    /**
     * Latest progress the seek bar reported, from user drags and from setProgress calls alike; it
     * is read only when a drag ends.
     */
    private static int seekbarIndex;

    public SpotifyPlayBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inits();
    }

    private void inits() {
        //加载外面的布局
        view = View.inflate(context, R.layout.spotify_play_bottom, null);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);

        bottom_view = (RelativeLayout) view.findViewById(R.id.bottom_view);
        play_bottom_img = (ImageView) view.findViewById(R.id.play_bottom_img);
        play_bottom_songname = (TextView) view.findViewById(R.id.play_bottom_songname);
        play_bottom_play = (ImageView) view.findViewById(R.id.play_bottom_play);
        play_bottom_playbar = (SeekBar) view.findViewById(R.id.play_bottom_playbar);
        play_bottom_pre = (ImageView) view.findViewById(R.id.play_bottom_pre);
        play_bottom_next = (ImageView) view.findViewById(R.id.play_bottom_next);

        initListener();
    }

    public void goneView(){
        bottom_view.setVisibility(GONE);
    }

    private void initListener() {
        play_bottom_playbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                seekbarIndex = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag ignores a stop that had no matching start, and it is cleared before
                // seeking so that progress broadcasts update the bar again.
                if (isSeekbarTouch) {
                    isSeekbarTouch = false;
                    // Example: after a broadcast sets the max to 180000, releasing at the middle
                    // gives seekbarIndex 90000, which goes to playSecond and seekToPosition; the
                    // bar's units are those of the NOWMS/TOTALMS extras. keepPlay is cleared
                    // first, and the seek is skipped when there is no player.
                    SpotifyPlayService.playSecond = seekbarIndex;
                    SpotifyPlayService.keepPlay = false;
                    if (SpotifyPlayService.player != null) {
                        SpotifyPlayService.player.seekToPosition(null, seekbarIndex);
                    }
                }
            }
        });

        play_bottom_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the player's live state; with no player it always takes the play
                // branch, clearing keepPlay first.
                if (SpotifyPlayService.player != null && SpotifyPlayService.player.getPlaybackState().isPlaying) {
                    SpotifyPlayService.stopMusic();
                } else {
                    SpotifyPlayService.keepPlay = false;
                    SpotifyPlayService.playMusic();
                }
            }
        });

        play_bottom_pre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes right after the request, so it reads whichSong as playPre leaves it;
                // the PLAY_PRE broadcast refreshes once more through the handler.
                SpotifyPlayService.playPre();
                setSongInfo();
            }
        });

        play_bottom_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SpotifyPlayService.playNext();
                setSongInfo();
            }
        });

        bottom_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Releases the receiver before opening the full player screen; the bar gets no
                // updates until registBorcast or checkVisible runs again.
                unRegistBorcast();

                Intent intent = new Intent();
                intent.setClass(context, SpotifyPlayerActivity.class);
                context.startActivity(intent);

            }
        });
    }

    protected void onPause() {

        // Has no try/catch, so it throws if the receiver is not registered at that moment.
        context.unregisterReceiver(receiver);

    }

    public void registBorcast() {
        //注册广播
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

        // Any exception is ignored, and the bar then receives no broadcasts.
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {

        }
    }

    public void unRegistBorcast(){
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch the views
     * directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.e("playBottomreceiver", intent.getAction());

            if (intent.getAction().equals(SpotifyPlayService.PLAY_PLAY)) {
                try {
                    // Playing shows the pause icon and stopping shows the play icon; any exception
                    // Glide throws is ignored.
                    Glide.with(arg0).load(R.drawable.hifiman_music_button_pause_while)
                            .into(play_bottom_play);
                } catch (Exception e) {

                }

                System.gc();
            } else if (intent.getAction().equals(SpotifyPlayService.PLAY_STOP)) {
                try {
                    Glide.with(arg0).load(R.drawable.hifiman_music_button_play_while)
                            .into(play_bottom_play);
                } catch (Exception e) {

                }
                System.gc();
            } else if (intent.getAction().equals(SpotifyPlayService.PLAY_NOWMS)) {
                try {
                    // Both values come from this one broadcast, and a missing extra yields 0.
                    // Example: nowms 30000 and totalms 180000 put the thumb at one sixth; nothing
                    // changes during a drag.
                    long nowms = intent.getLongExtra(SpotifyPlayService.PLAY_NOWMS, 0);
                    long totalms = intent.getLongExtra(SpotifyPlayService.PLAY_TOTALMS, 0);

                    if (!isSeekbarTouch) {
                        play_bottom_playbar.setMax((int) totalms);
                        play_bottom_playbar.setProgress((int) nowms);
                    }
                } catch (Exception e) {

                }
            } else if (intent.getAction().equals(SpotifyPlayService.PLAY_NEXT) ||
                    intent.getAction().equals(SpotifyPlayService.PLAY_PRE)) {
                try {
                    // Track changes are posted to the handler instead of calling setSongInfo here,
                    // so the refresh runs after this receiver returns.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {

                }
            }

        }
    };


    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    setSongInfo();

                    break;
                }
                default:
                    break;
            }
        }

    };

    public void checkVisible(){
        // Registration comes first, so broadcasts arrive even when the bar ends up hidden; callers
        // pair this with unRegistBorcast.
        registBorcast();

        // Without member data the bar is hidden and the play icon is not touched.
        if (MyApp.spotifyMemberData == null) {
            goneView();
            return;
        }

        // The bar shows only once the service holds a song list, which setSongInfo indexes with
        // whichSong.
        if (SpotifyPlayService.songList != null) {
            Log.e("bottomBtn", "show");

            setSongInfo();
            bottom_view.setVisibility(VISIBLE);
        } else {
            Log.e("bottomBtn", "gone");

            bottom_view.setVisibility(GONE);
        }

        // Sets the icon even when the list is null and setSongInfo was skipped.
        if (SpotifyPlayService.player != null && SpotifyPlayService.player.getPlaybackState() != null && view != null) {
            if (SpotifyPlayService.player.getPlaybackState().isPlaying) {
                play_bottom_play.setImageResource(R.drawable.hifiman_music_button_pause_while);
            } else {
                play_bottom_play.setImageResource(R.drawable.hifiman_music_button_play_while);
            }
        }
    }

    /**
     * Loads the cover of songList[whichSong], with music_cover as placeholder and error image,
     * then the song name and the play/pause icon; it needs a non-null list and an index within
     * range.
     */
    public void setSongInfo(){

        Glide.with(context).load(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getImg1())
                .placeholder(R.drawable.music_cover)
                .error(R.drawable.music_cover)
                .centerCrop().into(play_bottom_img);
        play_bottom_songname.setText(SpotifyPlayService.songList.get(SpotifyPlayService.whichSong).getSongName());

        if (SpotifyPlayService.player != null && SpotifyPlayService.player.getPlaybackState() != null) {
            if (SpotifyPlayService.player.getPlaybackState().isPlaying) {
                play_bottom_play.setImageResource(R.drawable.hifiman_music_button_pause_while);
            } else {
                play_bottom_play.setImageResource(R.drawable.hifiman_music_button_play_while);
            }
        }
    }
}
