/*
 * Pauses music when a call rings and resumes it when the phone goes idle, for both the local
 * player (MusicPlay.getInstance) and the Tidal player (getInstanceTidal). mMusicPlayType remembers
 * which one was paused between the two callbacks, so only that player is resumed.
 */
package com.valtedor.hifiman.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;


public class MyPhoneStateListener extends PhoneStateListener {

    /**
     * -1 means nothing was paused by a call, 0 the local player, 1 the Tidal player.
     */
    private int mMusicPlayType = -1;
    private int mCurrentDuration = 0;
    private final Context mContext;

    public MyPhoneStateListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        String stateString = "UNKNOWN";

        switch (state) {

            // Off-hook only logs: music paused on ringing stays paused while the call is answered,
            // and an outgoing call pauses nothing.
            case TelephonyManager.CALL_STATE_OFFHOOK:

                Log.i(">>>Broadcast", "CALL_STATE_OFFHOOK  incomingNumber   " + incomingNumber);

                break;
            case TelephonyManager.CALL_STATE_RINGING: {
                if (MusicPlay.getInstance(mContext).isPlaying() && MusicPlay.getInstance(mContext).isPause() == false) {
                    mMusicPlayType = 0;
                    MusicPlay.getInstance(mContext).pauseMusic();
                }
                // Checked after the local player, so if both were playing both are paused but
                // mMusicPlayType ends as 1 and only Tidal resumes on idle.
                if (MusicPlay.getInstanceTidal(mContext).isPlaying() && MusicPlay.getInstanceTidal(mContext).isPause() == false) {
                    mMusicPlayType = 1;
                    MusicPlay.getInstanceTidal(mContext).pauseMusic();
                }

                Log.i(">>>Broadcast", "CALL_STATE_RINGING  incomingNumber   " + incomingNumber);

                // Numbers starting with "00" are labelled international, others local; the label
                // is only logged.
                stateString = incomingNumber.startsWith("00") ? "International - Ringing (" + incomingNumber + ")" : "Local - Ringing (" + incomingNumber + ")";
            }
            break;

            case TelephonyManager.CALL_STATE_IDLE:

                stateString = "IDLE";
                // Resumes only if that player still reports both playing and paused, so a player
                // no longer in that state is left as it is.
                if (mMusicPlayType == 0 && MusicPlay.getInstance(mContext).isPlaying() && MusicPlay.getInstance(mContext).isPause()) {
                    MusicPlay.getInstance(mContext).resumeMusic();
                    Log.i(">>>Broadcast", "CALL_STATE_IDLE  playMusic   ");

                }
                if (mMusicPlayType == 1 && MusicPlay.getInstanceTidal(mContext).isPlaying() && MusicPlay.getInstanceTidal(mContext).isPause()) {
                    MusicPlay.getInstanceTidal(mContext).resumeMusic();
                    Log.i(">>>Broadcast", "CALL_STATE_IDLE  playMusic   ");

                }
                // Reset after every idle, whether or not anything resumed.
                mMusicPlayType = -1;
                mCurrentDuration = 0;

                break;
        }

        Log.i(">>>Broadcast", "onCallStateChanged " + stateString);
        super.onCallStateChanged(state, incomingNumber);
    }
}
