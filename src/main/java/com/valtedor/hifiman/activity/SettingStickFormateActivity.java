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
import com.valtedor.hifiman.db.DbManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Empties the app's own music database, the playlists and their songs, then shows that it is
 * done. The phone's music files are not touched.
 */
public class SettingStickFormateActivity extends BaseActivity {
    private static final String TAG = "SettingStickFormate";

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

    private Subscription formateSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_stick_formate);
        ButterKnife.bind(this);

        toolbar.setLeftIcon(R.drawable.button_back);
        toolbar.hideRightIcon();
        toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        formate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageTitles.setTitleText(getResources().getString(R.string.page_title_option_stick_formate));
        pageTitles.setTitle2Text(getResources().getString(R.string.skey_4));
    }

    private void formate() {
        infoDbUpdate.setText(getResources().getString(R.string.public_processing));
        progressBar.setVisibility(View.VISIBLE);
        formateSubscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DbManager.getInstance(SettingStickFormateActivity.this);
                DbManager.getSongDataDao().deleteAll();
                DbManager.getPlaylistDataDao().deleteAll();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean done) {
                        progressBar.setVisibility(View.GONE);
                        infoDbUpdate.setText(getResources().getString(R.string.lay_done));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "format failed", throwable);
                        progressBar.setVisibility(View.GONE);
                        infoDbUpdate.setText(String.valueOf(throwable.getMessage()));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        formateSubscription.unsubscribe();
        super.onDestroy();
    }
}
