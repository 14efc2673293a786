/*
 * Shows a scrollable song list with a letter index beside it: init inflates the layout, wires a
 * RecyclerView to MyAdapter and links the list and LetterIndexView in both directions. Tapping a
 * letter scrolls to the first song whose first letter matches, and scrolling passes the top
 * visible row's letter back to the index view. Songs enter through updateSongs, which empties the
 * adapter and refills it. Tapping a row copies the list and position into MyApp and opens the
 * player through the hosting MusicPickActivity, so the host context must be one, or the click cast
 * fails.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.MusicPickActivity;
import com.valtedor.hifiman.activity.MusicPlayerActivity;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SongsListView extends RelativeLayout {
    protected MyAdapter mAdapter;
    private View view;
    private final Context context;

    /**
     * Starts false, so the adapter is built with it unset; setShowCheckbox changes it later and
     * forwards it to the adapter.
     */
    boolean showCheckbox;

    public SongsListView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public SongsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public SongsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // Inflated without a parent, then added with MATCH_PARENT params so the inflated content
        // fills this layout.
        view = View.inflate(context, R.layout.custom_music_songs_list_view, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        musicList = (RecyclerView) view.findViewById(R.id.musicList);
        letterIndexView = (LetterIndexView) view.findViewById(R.id.letterIndexView);
        show_letter_in_center = (TextView) view.findViewById(R.id.show_letter_in_center);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        musicList.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(context, showCheckbox);

        musicList.setAdapter(mAdapter);

        // Default row tap; the adapter holds a single listener, so setItemClickListener replaces
        // this one.
        setItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // The player gets a copy, so a later updateSongs leaves what MyApp.songs holds.
                MyApp.songs = new ArrayList<>(mAdapter.getmSongDatas());
                // The copy keeps the adapter's order, so pos indexes the same song in MyApp.songs.
                MyApp.curPosSong = pos;

                Intent intent = new Intent(((MusicPickActivity) getContext()), MusicPlayerActivity.class);
                intent.putExtra("play_way", "repeat");
                ((MusicPickActivity) getContext()).goPage(intent);
            }
        });

        letterIndexView.setTextViewDialog(show_letter_in_center);
        letterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String str) {
                // Only the first character of the tapped letter is used; getPositionForSection
                // scans from the top, so for rows A, A, B tapping B gives 2.
                int pos = mAdapter.getPositionForSection(str.charAt(0));
                musicList.scrollToPosition(pos);
            }
        });

        musicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = ((LinearLayoutManager) musicList.getLayoutManager()).findFirstVisibleItemPosition();
                // nothing visible, e.g. the list was emptied
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The section is the character code of the row's first letter, e.g. 'B' gives 66.
                int index = mAdapter.getSectionForPosition(position);
                letterIndexView.updateLetterIndexView(index);
            }
        });
    }

    public void setItemClickListener(MyAdapter.OnItemClickListener itemClickListener) {
        mAdapter.setClickListener(itemClickListener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }

    RecyclerView musicList;
    LetterIndexView letterIndexView;
    TextView show_letter_in_center;


    /**
     * Songs are added one at a time, so n songs cause n full-list refreshes after the clearing
     * one. A null list or any thrown error is only logged, leaving the list with whatever was
     * added so far, possibly nothing.
     */
    public void updateSongs(List<SongData> data) {
        Timber.d("SongsListView:updateSongs1");
        try {
            mAdapter.clearAllData();
            if (mAdapter.getItemCount() == 0) {
                Log.d("updateSongs", "updateSongs");

                int count = data.size();

                for (int i = 0; i < count; i++) {
                    SongData songData = data.get(i);
                    mAdapter.addSong(songData);
                }
            }
        } catch (Exception ex) {
            Timber.d("SongsListView:updateSongs ex:" + ex.getMessage());
        }
        Timber.d("SongsListView:updateSongs1");
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    /**
     * The adapter reads the flag only while binding, so rows already on screen keep their old
     * checkbox state until they are rebound.
     */
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        mAdapter.setShowCheckbox(showCheckbox);
    }

    //歌单音乐列表适配器
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Backing list for all rows; getmSongDatas hands out this same list, and after
         * setmSongDatas swaps it in, clearAllData empties the caller's list.
         */
        private List<SongData> mSongDatas;
        private Context mContext;
        private OnItemClickListener clickListener;
        private boolean showCheckbox;

        public MyAdapter(Context context, boolean showCheckbox2) {
            mContext = context;
            mSongDatas = new ArrayList<SongData>();
        }

        public boolean isShowCheckbox() {
            return showCheckbox;
        }

        public void setShowCheckbox(boolean showCheckbox) {
            this.showCheckbox = showCheckbox;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {

            // Any exception in this block is logged and the row keeps whatever its recycled view
            // last showed.
            try {

                SongUtil.setSongSpecialInfo(mContext, mSongDatas.get(position));

                viewHolder.title.setText(mSongDatas.get(position).getTitle());
                // Hertz to kilohertz with at most one decimal: 44100 gives "44.1", 96000 gives
                // "96", so the second line reads like "FLAC 24bit/96KHz Artist-Album".
                float samplerate = mSongDatas.get(position).getSampleRate() / 1000.0f;
                DecimalFormat df = new DecimalFormat("#.#");
                String str = df.format(samplerate);
                int bitpersample = mSongDatas.get(position).getBitPerSample();
                String title2 = mSongDatas.get(position).getMusicformat() + " " + bitpersample + "bit/" + str + "KHz" + " " + mSongDatas.get(position).getArtist() + "-" + mSongDatas.get(position).getAlbum();

                viewHolder.title2.setText(title2);
                // Strictly above 44100: 48000 turns blue, 44100 stays gray.
                if (mSongDatas.get(position).getSampleRate() > 44100) {
                    viewHolder.title2.setTextColor(Color.BLUE);
                } else
                    viewHolder.title2.setTextColor(Color.GRAY);

                SongData data = mSongDatas.get(position);

                if (showCheckbox) {
                    viewHolder.checkbox.setVisibility(View.VISIBLE);

                    viewHolder.checkbox.setChecked(data.getIsChecked());
                } else {
                    viewHolder.checkbox.setVisibility(View.GONE);

                    // Cleared so a recycled view does not carry a checked state into a hidden box.
                    viewHolder.checkbox.setChecked(false);
                }

                // The letter header shows only on the first row with that letter: rows A, A, B get
                // headers at 0 and 2, and a letter recurring after another letter gets no second
                // header.
                if (position == getPositionForSection(getSectionForPosition(position))) {
                    viewHolder.groupName.setVisibility(View.VISIBLE);
                    viewHolder.groupName.setText(data.getFirstLetter());
                } else {
                    viewHolder.groupName.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                Timber.d("SongsListView:onBindViewHolder ex:" + ex.getMessage());
            }
        }

        /**
         * Linear scan from the top; returns -1 when no row starts with the character, and a row
         * whose first letter is empty throws.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < mSongDatas.size(); i++) {
                String sortStr = mSongDatas.get(i).getFirstLetter();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        public int getSectionForPosition(int position) {
            // The char is widened to int, so this pairs with getPositionForSection comparing the
            // same code.
            return mSongDatas.get(position).getFirstLetter().charAt(0);
        }

        public int getItemCount() {
            return mSongDatas == null ? 0 : mSongDatas.size();
        }

        public void setClickListener(OnItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so a row's id changes whenever rows before it are added or
            // removed.
            return position;
        }

        //内部类
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView groupName;
            public final TextView title;
            public final TextView title2;
            public final CheckBox checkbox;

            public ViewHolder(View itemView) {
                super(itemView);
                groupName = (TextView) itemView.findViewById(R.id.groupName);
                title = (TextView) itemView.findViewById(R.id.title);
                title2 = (TextView) itemView.findViewById(R.id.title2);
                checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);

                // Checkbox and row share one handler, so a checkbox tap also reports the row,
                // which with the default listener opens the player.
                checkbox.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
                // pending. Such taps are ignored.
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) clickListener.onClick(v, getAdapterPosition());
            }
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        public void addSong(SongData songData) {
            // notifyDataSetChanged redraws every row on each single add.
            mSongDatas.add(songData);

            notifyDataSetChanged();
        }

        public List<SongData> getmSongDatas() {
            return mSongDatas;
        }

        public void setmSongDatas(List<SongData> mSongDatas) {
            this.mSongDatas = mSongDatas;
        }

        public SongData getSong(int position) {
            return mSongDatas.get(position);
        }

        public void clearAllData() {
            mSongDatas.clear();

            notifyDataSetChanged();
        }
    }

}
