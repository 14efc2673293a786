/*
 * Supplies a RecyclerView with track rows showing the track title, the artist's name and the cover
 * of the album the track belongs to, fetched with Glide. Rows come from the shared category layout
 * via onCreateViewHolder and are filled by onBindViewHolder from the item list held here. Clicks
 * on a row or its trailing "more" area are passed with the row's adapter position to the listener
 * set by setClickListener. getData maps that position back to a track.
 */
package com.valtedor.hifiman.adapter_tidal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;

import java.util.ArrayList;
import java.util.List;

public class MyAdapterTrack extends RecyclerView.Adapter<MyAdapterTrack.ViewHolder> {

    //接口及其相关方法（用于提供点击响应）
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * While this is null, as it is before setClickListener is called, clicks have no effect.
     */
    private OnItemClickListener clickListener;

    //定义 ViewHolder 时实现 View.OnClickListener 接口
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView title2;
        public final ImageView icon;
        //最后一项显示的“更多”视图
        private final LinearLayout more;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title2 = (TextView) view.findViewById(R.id.title2);
            icon = (ImageView) view.findViewById(R.id.icon);
            more = (LinearLayout) view.findViewById(R.id.moreWrapper);
            view.setOnClickListener(this);
            more.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skipping NO_POSITION avoids handing the listener an index for a holder no longer
            // bound to the data.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }

    //定义成员变量
    //MusicData 实体
    private List<ReplyDataTracks.ItemData> mMusicDatas;
    //Context
    private Context mContext;

    public MyAdapterTrack(Context context) {
        this.mContext = context;
        mMusicDatas = new ArrayList<>();
    }

    //涉及 ViewHolder 的两个重要方法之一
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_tidal, viewGroup, false);
        return new ViewHolder(view);
    }

    //涉及 ViewHolder 的两个重要方法之二...
    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, int i) {
        ReplyDataTracks.ItemData data = mMusicDatas.get(i);
        myViewHolder.title.setText(data.getTitle());
        myViewHolder.title2.setText(data.getArtist().getName());
        // The track's cover comes from its album: the album's cover id is converted and fetched at
        // 320x320, with the placeholder reused as the error image.
        String coverId = TidalUtil.convertCoverId(data.getAlbum().getCover());
        //使用 Glide 载入图像
        Glide.with(mContext)
                .load("https://resources.tidal.com/images/" + coverId + "/320x320.jpg")
                .placeholder(R.drawable.music_cover)
                .error(R.drawable.music_cover)
                .centerCrop()
                .into(myViewHolder.icon);
        // Comparing size with i+1 marks only the last row: for 2 tracks, row 1 shows "more" and
        // row 0 hides it. The hide is needed for recycled holders.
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

    public void addData(ReplyDataTracks.ItemData data){
        mMusicDatas.add(data);
        notifyDataSetChanged();
    }

    public List<ReplyDataTracks.ItemData> getMusicDatas(){
        // Returns the live list, so outside edits change the rows directly and need a manual
        // notifyDataSetChanged.
        return mMusicDatas;
    }

    public void setMusicDatas(List<ReplyDataTracks.ItemData> musicDatas){
        mMusicDatas = musicDatas;
    }

    public ReplyDataTracks.ItemData getData(int i){
        // Uses the same index as the click callback. An index outside the list throws
        // IndexOutOfBoundsException.
        return mMusicDatas.get(i);
    }

    public void clearAllData() {
        mMusicDatas.clear();
        notifyDataSetChanged();
    }

}
