/*
 * Supplies a vertical RecyclerView list of playlists, each row showing the title, a track-count
 * line and a small cover fetched with Glide. It inflates item_song_tidal instead of the category
 * layout, and that layout adds a menu button. The row, the button and the trailing "more" area all
 * report to the one listener set by setClickListener, with the row's adapter position. The item
 * list keeps insertion order: addData and clearAllData change it and redraw, while setMusicDatas
 * swaps it silently.
 */
package com.valtedor.hifiman.adapter_tidal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;

import java.util.ArrayList;
import java.util.List;

public class MyAdapterPlaylistVertical extends RecyclerView.Adapter<MyAdapterPlaylistVertical.ViewHolder> {

    //接口及其相关方法（用于提供点击响应）
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private OnItemClickListener clickListener;

    //定义 ViewHolder 时实现 View.OnClickListener 接口
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;//playlist title
        public final TextView title2;//number of tracks
        public final ImageView icon;//playlist cover
        //最后一项显示的“更多”视图
        private final LinearLayout more;
        //Button
        private final Button trackMenu;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title2 = (TextView) view.findViewById(R.id.title2);
            icon = (ImageView) view.findViewById(R.id.icon);
            more = (LinearLayout) view.findViewById(R.id.moreWrapper);
            trackMenu = (Button) view.findViewById(R.id.trackMenu);
            trackMenu.setOnClickListener(this);
            view.setOnClickListener(this);
            // Three views share one handler, so the listener must check the view it receives, for
            // example its id against the menu button's, to know which was tapped.
            more.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A position of NO_POSITION means the holder is leaving the list or awaiting layout,
            // so the tap is not forwarded.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }

    //定义成员变量
    //MusicData 实体
    private List<ReplyDataPlaylists.ItemData> mMusicDatas;
    //Context
    private Context mContext;

    public MyAdapterPlaylistVertical(Context context) {
        this.mContext = context;
        mMusicDatas = new ArrayList<>();
    }

    //涉及 ViewHolder 的两个重要方法之一
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song_tidal, viewGroup, false);
        return new ViewHolder(view);
    }

    //涉及 ViewHolder 的两个重要方法之二...
    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, int i) {
        ReplyDataPlaylists.ItemData data = mMusicDatas.get(i);
        myViewHolder.title.setText(data.getTitle());
        // The count is followed by a space and the lowercased string resource, so 12 tracks reads
        // as "12 " plus that text in lower case.
        myViewHolder.title2.setText(data.getNumberOfTracks() + " " + mContext.getResources().getString(R.string.skey_54).toLowerCase());
        //加载播放列表封面
        String coverId = TidalUtil.convertCoverId(data.getImage());
        //使用 Glide 载入图像
        Glide.with(mContext)
                .load("https://resources.tidal.com/images/" + coverId + "/160x107.jpg")
                .placeholder(R.drawable.music_cover)
                .error(R.drawable.music_cover)
                .centerCrop()
                .into(myViewHolder.icon);
        // With 4 playlists, i = 3 gives 4 == 3+1, so only the fourth row shows "more". The others
        // are set GONE because reused holders keep their old visibility.
        if(mMusicDatas.size() == i+1){
            //呈现“更多”视图元素
            myViewHolder.more.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.more.setVisibility(View.GONE);
        }
    }

    //报告项目数量
    @Override
    public int getItemCount() {
        return mMusicDatas == null ? 0: mMusicDatas.size();
    }

    //按位置返回 ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    //setter 和辅助方法
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addData(ReplyDataPlaylists.ItemData data){
        mMusicDatas.add(data);
        // Redrawing everything lets the row that used to be last drop its "more" area.
        notifyDataSetChanged();
    }

    public List<ReplyDataPlaylists.ItemData> getMusicDatas(){
        return mMusicDatas;
    }

    public void setMusicDatas(List<ReplyDataPlaylists.ItemData> musicDatas){
        // This holds the caller's list by reference and does not notify the RecyclerView, so a
        // redraw must be requested separately.
        mMusicDatas = musicDatas;
    }

    public ReplyDataPlaylists.ItemData getData(int i){
        return mMusicDatas.get(i);
    }

    public void clearAllData() {
        mMusicDatas.clear();
        notifyDataSetChanged();
    }

}
