/*
 * Builds a small volume dialog in code and runs a background loop that keeps it open while updates
 * keep coming. start records the time, shows the dialog and starts the loop on a pool thread.
 * update, called on the UI thread, moves lastUpdate forward and redraws. When the loop ends,
 * onPostExecute or onCancelled runs on the main thread and closes the dialog.
 */
package com.valtedor.hifiman.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Volume overlay for the hardware volume keys. start shows the dialog; it closes by itself once
 * no update has come for the given time, and then calls OnFinished. cancel closes it at once
 * without calling OnFinished.
 */
public class VolumeControlTask extends AsyncTask<Void, Void, Void> {

    private final Dialog dialog;
    private final ProgressBar volumeBar;
    private final TextView volumeText;

    /**
     * Volatile because start and update write these on the calling thread while doInBackground
     * reads them on a pool thread.
     */
    private volatile long timeout;
    private volatile long lastUpdate;
    /**
     * Goes true in start and back to false only in close, so it is false both before start and
     * after the dialog closes by either path.
     */
    private boolean running = false;
    private OnFinished finished;

    public interface OnFinished {
        void onFinished();
    }

    public VolumeControlTask(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp turned into pixels; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        volumeText = new TextView(context);
        volumeText.setGravity(Gravity.CENTER);
        layout.addView(volumeText);

        volumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar's maximum is set only when a MusicPlay instance exists; otherwise the
        // ProgressBar keeps its default maximum of 100.
        MusicPlay musicPlay = MusicPlay.getMusicPlay();
        if (musicPlay != null) {
            volumeBar.setMax(musicPlay.getMaxVolume());
        }
        layout.addView(volumeBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(layout);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public void setFinished(OnFinished finished) {
        this.finished = finished;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Shows the dialog and closes it after timeoutMs without an update. A task starts only once.
     */
    public void start(int timeoutMs) {
        running = true;
        timeout = timeoutMs;
        // Set before the loop starts so the first check measures from now; a stale 0 would make
        // the elapsed time exceed the timeout and close the dialog at once.
        lastUpdate = SystemClock.uptimeMillis();
        dialog.show();
        // The pool executor lets this sleeping loop run beside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the volume and restarts the timeout.
     */
    public void update(int volume) {
        lastUpdate = SystemClock.uptimeMillis();
        volumeBar.setProgress(volume);
        volumeText.setText(String.valueOf(volume));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With timeout 3000 and a last update at uptime 10000, the loop ends at its first check at
        // or after 13000, so closing can lag by up to about 100 ms.
        while (!isCancelled() && SystemClock.uptimeMillis() - lastUpdate < timeout) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt from cancel(true) also marks the task cancelled, so onCancelled
                // runs instead of onPostExecute.
                break;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Closing first means the callback already sees isRunning false and the dialog gone.
        close();
        if (finished != null) {
            finished.onFinished();
        }
    }

    @Override
    protected void onCancelled(Void aVoid) {
        close();
    }

    private void close() {
        running = false;
        // The dialog may already be gone, for example when the user dismissed it while it was
        // cancelable.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
