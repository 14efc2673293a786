/*
 * Runs a settings page's one-off task and reports how it went. On each onCreate the subclass
 * supplies the layout, and the page shows a processing text and a spinner while work() runs on an
 * RxJava io thread. The result comes back to the main thread, where afterWork() runs before the
 * spinner is hidden and the done text is shown. A failure shows the exception's message instead.
 * The subscription is kept so that onDestroy can cut the result callbacks off from views that are
 * gone. Because the task starts in onCreate, a recreated activity runs it again.
 */
package com.valtedor.hifiman.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.custom_view.PageTitles;
import com.valtedor.hifiman.custom_view.Toolbar;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The page of the restore and stick format settings: an icon, a text and a progress bar. It runs
 * the page's work off the main thread, then its finishing step on the main thread, and shows that
 * it is done, or the error.
 */
public abstract class SettingTaskActivity extends BaseActivity {
    /**
     * Log tag, used only by the error action in onCreate.
     */
    private static final String TAG = "SettingTask";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageTitles)
    PageTitles pageTitles;
    @BindView(R.id.icon_db_update)
    ImageView iconDbUpdate;
    @BindView(R.id.info_db_update)
    TextView infoDbUpdate;
    @BindView(R.id.pageContent)
    RelativeLayout pageContent;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Set at the end of onCreate's task setup; onDestroy unsubscribes it, so it must have been
     * assigned before the activity is destroyed.
     */
    private Subscription taskSubscription;

    protected abstract int layout();

    /**
     * String resource for the main page title; onStart reads it on every start, not only once.
     */
    protected abstract int title();

    /** The work, off the main thread. */
    protected abstract void work();

    /** What follows the work on the main thread, before the page shows that it is done. */
    protected void afterWork() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, or the bind finds no views.
        setContentView(layout());
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The waiting state is shown before the task starts, so a fast task can only move the page
        // forward to done or to the error.
        infoDbUpdate.setText(getResources().getString(R.string.public_processing));
        progressBar.setVisibility(View.VISIBLE);
        // fromCallable calls work() on the io scheduler; the returned true only marks success, and
        // anything work() throws goes to the error action instead.
        taskSubscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                work();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    // Runs on the main thread; afterWork() comes first so its changes are in place
                    // before the done text appears.
                    @Override
                    public void call(Boolean done) {
                        afterWork();
                        progressBar.setVisibility(View.GONE);
                        infoDbUpdate.setText(getResources().getString(R.string.lay_done));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "failed", throwable);
                        progressBar.setVisibility(View.GONE);
                        // getMessage() may be null; String.valueOf then shows the text "null"
                        // instead of throwing.
                        infoDbUpdate.setText(String.valueOf(throwable.getMessage()));
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Titles are set in onStart, so they are written again each time the page returns to the
        // foreground.
        pageTitles.setTitleText(getResources().getString(title()));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_4));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing drops both result actions, so neither touches views after the activity is
        // destroyed.
        taskSubscription.unsubscribe();
        super.onDestroy();
    }
}
