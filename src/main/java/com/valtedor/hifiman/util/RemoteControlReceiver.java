/*
 * Receives media-button broadcasts and forwards each key press as an Event.AVRCPEven on the
 * default EventBus.
 */
package com.valtedor.hifiman.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;

public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Checked first, so broadcasts with any other action never reach the KeyEvent cast below.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        Log.e("OnReceive", "OnReceuve:" + event.getKeyCode());
        Log.e("OnReceive", "intent:" + intent.getClass().getSimpleName());
        int keyCode = event.getKeyCode();
        MusicPlay.getMusicPlay();
        MusicPlay.getMusicPlayTidal();
        // Only key-down presses are forwarded as raw key codes; AVRCPEven subscribers
        // decide what they mean.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new Event.AVRCPEven(keyCode));
        }
    }
}
