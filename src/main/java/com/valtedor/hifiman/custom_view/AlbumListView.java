/*
 * Shows albums in a letter-indexed, scrollable list with a side index and a centered letter popup.
 * Albums are grouped by the first pinyin letter of the upper-cased album name. The adapter derives
 * that letter per row and finds the first row for a letter. Those two lookups drive the row
 * headers, the jump when an index letter is touched, and the index highlight while scrolling.
 * Tapping a row stores the album in MyApp.album and asks the hosting MusicPickActivity to open the
 * album songs page, so the view must live inside that activity.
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
import com.valtedor.hifiman.data.AlbumData;
import com.valtedor.hifiman.util.ChineseToPinyinHelper;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.SongUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumListView extends RelativeLayout {
    private View view;
    private final Context context;
    private MyAdapter mAdapter;
    private TextView show_letter_in_center;
    private LetterIndexView letterIndexView;
    private RecyclerView musicList;


    public AlbumListView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }
    public AlbumListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public AlbumListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflated with no parent, then added with full width and height so the list layout fills
        // this view.
        view = View.inflate(context, R.layout.custom_music_songs_list_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);

        musicList = view.findViewById(R.id.musicList);
        letterIndexView = view.findViewById(R.id.letterIndexView);
        show_letter_in_center = view.findViewById(R.id.show_letter_in_center);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        musicList.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter(context);
        musicList.setAdapter(mAdapter);

        // Default row action. setItemClickListener can replace it later.
        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                MyApp.album =  (AlbumData) mAdapter.getMusicDatas().get(position);
                ((MusicPickActivity)getContext()).goPage(MusicPickActivity.class,"com.valtedor.hifiman.music.album.songs");
            }
        });


        // The index view shows the touched letter in this centered TextView.
        letterIndexView.setTextViewDialog(show_letter_in_center);
        letterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String letter) {
                // The letter's first char serves as the section code. If no album starts with it,
                // getPositionForSection returns -1.
                int position = mAdapter.getPositionForSection(letter.charAt(0));
                musicList.scrollToPosition(position);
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
                // After each scroll, the first visible row's letter is sent to the index view to
                // highlight it.
                int fisrtPosition = ((LinearLayoutManager) musicList.getLayoutManager()).findFirstVisibleItemPosition();
                // no item is visible when the list is empty
                if (fisrtPosition < 0) {
                    return;
                }
                int section = mAdapter.getSectionForPosition(fisrtPosition);
                letterIndexView.updateLetterIndexView(section);

            }
        });

    }

    /**
     * Keeps the given order. A header shows only at the first row of each letter, so rows sharing
     * a letter sit under one header only if the list arrives grouped by letter. Each addAlbum
     * refreshes the whole list, so n albums cause n + 1 refreshes.
     */
    public void updateAlbums(List<AlbumData> data) {
        mAdapter.clearAllData();
        for(AlbumData a:data){
            mAdapter.addAlbum(a);
        }
    }

    /**
     * Replaces the default navigation listener set in init.
     */
    public void setItemClickListener(MyAdapter.OnItemClickListener listener) {
        mAdapter.setClickListener(listener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }


    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private Context mContext;
        private List<AlbumData> mMusicDatas;
        private OnItemClickListener clickListener;


        /**
         * Only the whole row is a click target. The NO_POSITION check drops taps on a row that is
         * no longer bound to the data, such as one being removed.
         */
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
            public void onClick(View view) {
                if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onClick(view, getAdapterPosition());
                }
            }

        }

        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<>();

        }


        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song, parent, false);

            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {

            holder.title.setText(mMusicDatas.get(position).getAlbum());

            holder.title2.setText(mMusicDatas.get(position).getArtist());

            AlbumData aMusicData = mMusicDatas.get(position);
            // Example: for "Abbey", "Alive", "Blue" the sections are 'A', 'A', 'B'.
            // getPositionForSection('A') is 0, so row 0 shows "A", row 1 hides its header, and row
            // 2 shows "B".
            int section = getSectionForPosition(position);
            // show the letter header only on the first item of each section
            if (position == getPositionForSection(section)) {
                holder.groupName.setVisibility(View.VISIBLE);
                String firstChar = SongUtil.getFirstPinyinLetter(ChineseToPinyinHelper.getInstance().getPinyin(aMusicData.getAlbum().toUpperCase()));
                holder.groupName.setText(firstChar);
            } else {
                // GONE must be set explicitly because a recycled holder may still show a header
                // from an earlier row.
                holder.groupName.setVisibility(View.GONE);
            }
        }

        /**
         * Linear scan that recomputes the pinyin letter for each album and returns the first index
         * whose letter equals the section code, or -1. It is called on every bind, so binding one
         * row costs O(n).
         */
        public int getPositionForSection(int sectionIndex) {

            for (int i = 0; i < mMusicDatas.size(); i++) {

                String firstChar = SongUtil.getFirstPinyinLetter(ChineseToPinyinHelper.getInstance().getPinyin(mMusicDatas.get(i).getAlbum().toUpperCase()));
                char firstCharF = firstChar.charAt(0);
                if (firstCharF == sectionIndex) {
                    return i;
                }

            }
            return -1;
        }

        /**
         * Returns the letter's char code as an int, for example 'A' gives 65, which matches the
         * char comparison in getPositionForSection.
         */
        public int getSectionForPosition(int position) {
            String firstChar = SongUtil.getFirstPinyinLetter(ChineseToPinyinHelper.getInstance().getPinyin(mMusicDatas.get(position).getAlbum().toUpperCase()));
            char firstCharF = firstChar.charAt(0);
            return firstCharF;

        }

        @Override
        public int getItemCount() {
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }


        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each append triggers a full refresh rather than an item-inserted notice.
         */
        public void addAlbum(AlbumData aMusicData) {
            mMusicDatas.add(aMusicData);

            notifyDataSetChanged();
        }


        /**
         * Returns the live backing list, which the click handler indexes by adapter position.
         */
        public List<AlbumData> getMusicDatas() {
            return mMusicDatas;
        }

        /**
         * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged
         * itself.
         */
        public void setMusicDatas(List<AlbumData> mMusicDatas) {
            this.mMusicDatas = mMusicDatas;
        }



        public AlbumData getSong(int pos) {
            return mMusicDatas.get(pos);
        }

        /**
         * Empties the list in place and refreshes, leaving the list object the same.
         */
        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

    }



}
