/*
 * Shows a list of artists next to a letter index, grouped by the first pinyin letter of each
 * upper-cased artist name. init inflates a layout holding a RecyclerView, a LetterIndexView and a
 * centred letter TextView, then links them in both directions. When the index reports a letter,
 * the list jumps to the first artist in that group. Scrolling the list sends the group of the
 * first visible row back to the index. Tapping a row stores the artist in MyApp.artist and asks
 * the hosting MusicPickActivity to open the artist album page, so the view's context must be that
 * activity.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class ArtistListViewTidal extends RelativeLayout {
    private final Context context;
    private View view;
    private RecyclerView musicList;
    private MyAdapter mAdapter;

    private LetterIndexView letterIndexView;
    TextView show_letter_in_center;

    public ArtistListViewTidal(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ArtistListViewTidal(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ArtistListViewTidal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Each constructor calls this once, and every other member relies on the musicList, mAdapter
     * and letterIndexView it assigns. attrs is not read. The click listener set here is the
     * adapter's only listener, so a later setItemClickListener call replaces this navigation.
     */
    private void init(AttributeSet attrs) {
        view = View.inflate(context, R.layout.custom_music_songs_list_view, null);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, viewLayoutParams);
        musicList = view.findViewById(R.id.musicList);
        letterIndexView = view.findViewById(R.id.letterIndexView);
        show_letter_in_center = view.findViewById(R.id.show_letter_in_center);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        musicList.setLayoutManager(linearLayoutManager);

        mAdapter = new MyAdapter(context);
        musicList.setAdapter(mAdapter);


        mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // getAdapterPosition gives NO_POSITION when the tapped row's data changed before
                // the next layout. Returning here avoids get(-1) on the list.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The chosen artist is passed on through the static MyApp.artist field before the
                // page switch. The cast throws if the view sits in any other activity.
                MyApp.artist = mAdapter.getMusicDatas().get(position);
                ((MusicPickActivity) getContext()).goPage(MusicPickActivity.class, "com.valtedor.hifiman.music.artist.album");
            }
        });

        letterIndexView.setTextViewDialog(show_letter_in_center);
        letterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String currentLetter) {
                // Only the first char of the letter is used, widened to an int and compared with
                // each row's group. If no artist starts with that letter, for example "Q", the
                // position is -1.
                int position = mAdapter.getPositionForSection(currentLetter.charAt(0));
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
                // findFirstVisibleItemPosition returns -1 when no row is laid out, which the check
                // below handles.
                LinearLayoutManager layoutManager = (LinearLayoutManager) musicList.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                // no visible item when the list is empty
                if (firstItemPosition < 0) {
                    return;
                }
                // The group is a char code, for example 66 for an artist whose first pinyin letter
                // is B, and the index view receives that code.
                int section = mAdapter.getSectionForPosition(firstItemPosition);
                letterIndexView.updateLetterIndexView(section);
            }
        });
    }

    /**
     * Rows keep the input order. Group headers are only correct when artists with the same letter
     * are next to each other, because only the first match gets a header. Each addArtist call
     * refreshes the whole list, so n artists cause n+1 refreshes.
     */
    public void updateArtists(List<ArtistData> artistsList) {
        mAdapter.clearAllData();
        for (ArtistData artistData : artistsList) {
            mAdapter.addArtist(artistData);
        }
    }

    /**
     * Replaces the navigation listener set up in init, because the adapter keeps a single
     * listener.
     */
    public void setItemClickListener(MyAdapter.OnItemClickListener clickListener) {
        mAdapter.setClickListener(clickListener);
    }

    public MyAdapter getmAdapter() {
        return mAdapter;
    }


    /**
     * The adapter is static, but its ViewHolder is an inner class, so every holder reads the
     * adapter's current clickListener at tap time.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView title, title2;
            public final TextView groupName;

            public ViewHolder(View view) {
                super(view);
                groupName = view.findViewById(R.id.groupName);
                title = view.findViewById(R.id.title);
                title2 = view.findViewById(R.id.title2);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is passed on unchecked and can be NO_POSITION, so any listener must
                // guard against it, as the default one does.
                if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
            }
        }

        private Context mContext;
        private List<ArtistData> mMusicDatas;

        public MyAdapter(Context context) {
            mContext = context;
            mMusicDatas = new ArrayList<>();
        }

        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, viewGroup, false);
            return new MyAdapter.ViewHolder(view);
        }

        // 数据绑定item(holder)
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.title.setText(mMusicDatas.get(i).getArtist());
            // The subtitle reads album count, two spaces, label, a full-width dot, song count, a
            // space and a label. For example, 3 albums and 25 songs give "3  <skey_37>．25
            // <skey_36>".
            viewHolder.title2.setText(mMusicDatas.get(i).getAlbumCount() + "  " + mContext.getResources().getString(R.string.skey_37) + "．" + mMusicDatas.get(i).getSongCount() + " " + mContext.getResources().getString(R.string.skey_36));

            ArtistData music = mMusicDatas.get(i);
            // A row starts a group only if it is the first index whose group equals its own. For
            // groups A, A, B, rows 0 and 2 show a header and row 1 hides it. Each bind scans from
            // the start of the list.
            int position = getPositionForSection(getSectionForPosition(i));
            if (i == position) {
                viewHolder.groupName.setVisibility(View.VISIBLE);
                // The header text is built the same way as the group code in
                // getSectionForPosition, so header and grouping always use the same letter.
                String pinyin = SongUtil.getFirstPinyinLetter(ChineseToPinyinHelper.getInstance().getPinyin(music.getArtist().toUpperCase()));
                viewHolder.groupName.setText(pinyin);
            } else {
                viewHolder.groupName.setVisibility(View.GONE);
            }
        }

        /**
         * 获取section的首字母在list中的位置
         */
        public int getPositionForSection(int sectionIndex) {
            // This is a linear scan that returns the earliest matching index. An empty list or no
            // match gives -1.
            for (int i = 0; i < mMusicDatas.size(); i++) {
                ArtistData music = mMusicDatas.get(i);
                if (SongUtil.getFirstPinyinLetter(ChineseToPinyinHelper.getInstance().getPinyin(music.getArtist().toUpperCase())).charAt(0) == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 获取这一项的section分组(section)
         */
        public int getSectionForPosition(int position) {
            ArtistData music = mMusicDatas.get(position);
            // The group is returned as the char value of the first pinyin letter, so it compares
            // as an int with the letters passed in from the index.
            return SongUtil.getFirstPinyinLetter(ChineseToPinyinHelper.getInstance().getPinyin(music.getArtist().toUpperCase())).charAt(0);
        }


        @Override
        public int getItemCount() {
            // The null check covers a list set to null through setMusicDatas.
            return mMusicDatas == null ? 0 : mMusicDatas.size();
        }

        private OnItemClickListener clickListener;

        public interface OnItemClickListener {
            void onClick(View view, int position);
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Ids equal positions, so an item's id changes whenever rows before it are added or
         * removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addArtist(ArtistData artist) {
            mMusicDatas.add(artist);
            notifyDataSetChanged();
        }

        public List<ArtistData> getMusicDatas() {
            return mMusicDatas;
        }

        /**
         * Only the list reference is swapped and no refresh is sent, so the caller must notify the
         * adapter. After this, addArtist and clearAllData change the caller's own list.
         */
        public void setMusicDatas(List<ArtistData> musicDatas) {
            mMusicDatas = musicDatas;
        }

        public ArtistData getSong(int pos) {
            return mMusicDatas.get(pos);
        }

        public void clearAllData() {
            mMusicDatas.clear();
            notifyDataSetChanged();
        }

    }
}
