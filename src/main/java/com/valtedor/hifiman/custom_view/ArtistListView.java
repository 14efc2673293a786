/*
 * A RelativeLayout that lists local artists with one header per first pinyin letter and a side
 * letter index. Each row shows the artist name plus album and song counts. Tapping a row stores
 * that artist in MyApp.artist and opens the artist-album page of MusicPickActivity. Choosing a
 * letter in LetterIndexView scrolls to the first artist in that section, and scrolling the list
 * updates the index from the first visible row. A section is the character code of the first
 * pinyin letter of the upper-cased artist name.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.MusicPickActivity;
import com.valtedor.hifiman.data.ArtistData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.ArrayList;
import java.util.List;

public class ArtistListView extends RelativeLayout {

    private View view;

    private MyAdapter mAdapter;
    private RecyclerView musicList;

    private final Context context;

    private LetterIndexView letterIndexView;
    TextView show_letter_in_center;


    public ArtistListView(Context context) {
        super(context);
        this.context = context;
        // All three constructors run the same setup, so this view works whether it is built in
        // code or from XML.
        init(null);
    }

    public ArtistListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ArtistListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        view = View.inflate(context, R.layout.custom_music_songs_list_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, params);

        musicList = (RecyclerView) view.findViewById(R.id.musicList);
        letterIndexView = (LetterIndexView) view.findViewById(R.id.letterIndexView);
        show_letter_in_center = (TextView) view.findViewById(R.id.show_letter_in_center);


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        musicList.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(context);
        musicList.setAdapter(mAdapter);

        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The artist is passed through the shared static MyApp.artist, set before
                // navigating.
                MyApp.artist = mAdapter.getMusicDatas().get(position);
                ((MusicPickActivity) getContext()).goPage(MusicPickActivity.class, "com.valtedor.hifiman.music.artist.album");
            }
        });

        // LetterIndexView receives the centered TextView used to show the chosen letter.
        letterIndexView.setTextViewDialog(show_letter_in_center);
        letterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String letter) {
                // The letter's first char is used as the section code; getPositionForSection
                // returns -1 when no artist starts with it.
                int position = mAdapter.getPositionForSection(letter.charAt(0));
                musicList.scrollToPosition(position);
            }
        });

        musicList.addOnScrollListener(new RecyclerView.OnScrollListener()

        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemPosition = ((LinearLayoutManager) musicList.getLayoutManager())
                        .findFirstVisibleItemPosition();
                // nothing visible, e.g. the list was emptied
                if (visibleItemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The first visible row's section drives the index, e.g. a visible artist whose
                // pinyin starts with "B" gives 66.
                int groupsection = mAdapter.getSectionForPosition(visibleItemPosition);

                letterIndexView.updateLetterIndexView(groupsection);
            }
        });

    }


    /**
     * Replaces the whole list; since addArtist notifies on every add, n artists cause n full
     * rebinds.
     */
    public void updateArtists(List<ArtistData> artists) {
        mAdapter.clearAllData();
        for (ArtistData ArtistData : artists) {
            mAdapter.addArtist(ArtistData);
        }
    }

    public void setItemClickListener(MyAdapter.OnItemClickListener listener) {
        mAdapter.setClickListener(listener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }

    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<ArtistData> mMusicDatas;
        private OnItemClickListener clickListener;
        private Context mContext;


        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<ArtistData>();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(mMusicDatas.get(position).getArtist());
            // The counts are joined with a full-width dot, e.g. "3 " + albums label + "．" + "25 "
            // + songs label.
            holder.title2.setText(mMusicDatas.get(position).getAlbumCount() + " " + mContext.getResources().getString(R.string.skey_37) + "．" + mMusicDatas.get(position).getSongCount() + " " + mContext.getResources().getString(R.string.skey_36));
            ArtistData data = mMusicDatas.get(position);

            // show the group header only on the first item of each letter
            if (position == getPositionForSection(getSectionForPosition(position))) {
                holder.groupName.setVisibility(View.VISIBLE);
                // The header text is computed the same way as the section code, so the header and
                // the index show the same letter.
                String pinyin_len1 = ChineseToPinyinHelper.getInstance().getPinyin(data.getArtist().toUpperCase());
                String pinyin_len2 = SongUtil.getFirstPinyinLetter(pinyin_len1);
                holder.groupName.setText(pinyin_len2);
            } else {
                holder.groupName.setVisibility(View.GONE);
            }

        }

        /**
         * Scans from the start and returns the first row whose first pinyin letter equals the
         * section code, or -1. For artists starting A, A, B and section 'B' (66) it returns 2.
         * onBindViewHolder calls it for every bind, so each bind costs a scan of the list. Headers
         * appear once per letter only when the list is ordered by that letter; otherwise later
         * rows of a letter get no header.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < mMusicDatas.size(); i++) {
                String pinyin_len1 = ChineseToPinyinHelper.getInstance().getPinyin(mMusicDatas.get(i).getArtist().toUpperCase());
                String pinyin_len2 = SongUtil.getFirstPinyinLetter(pinyin_len1);
                char firstChar = pinyin_len2.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }


        public int getSectionForPosition(int pos) {
            String pinyin_len1 = ChineseToPinyinHelper.getInstance().getPinyin(mMusicDatas.get(pos).getArtist().toUpperCase());
            String firstPinYin = SongUtil.getFirstPinyinLetter(pinyin_len1);
            // The char is widened to int, so "A" gives 65; this is the value compared in
            // getPositionForSection.
            return firstPinYin.charAt(0);
        }

        @Override
        public int getItemCount() {
            return (mMusicDatas == null) ? 0 : mMusicDatas.size();
        }


        public interface OnItemClickListener {
            public void onClick(View v, int position);
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }


        public void addArtist(ArtistData SongData) {

            mMusicDatas.add(SongData);
            notifyDataSetChanged();
        }

        /**
         * Swaps in the caller's list without notifyDataSetChanged, so the caller must trigger a
         * refresh.
         */
        public void setMusicDatas(List<ArtistData> mMusicDatas) {
            this.mMusicDatas = mMusicDatas;
        }

        public List<ArtistData> getMusicDatas() {
            return mMusicDatas;
        }


        public ArtistData getSong(int position) {
            return mMusicDatas.get(position);
        }


        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so an id does not follow an artist when the list
            // changes.
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title;
            public final TextView title2;
            public final TextView groupName;


            public ViewHolder(View view) {
                super(view);
                groupName = (TextView) view.findViewById(R.id.groupName);
                title = (TextView) view.findViewById(R.id.title);
                title2 = (TextView) view.findViewById(R.id.title2);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set or while the row has no adapter
                // position (RecyclerView.NO_POSITION).
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }
    }

}
