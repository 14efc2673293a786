/*
 * Supplies a RecyclerView with playlist rows showing the title, the creator's name and a wide
 * cover fetched with Glide. Unlike the other category adapters, it keeps its item list sorted by
 * title, ignoring case, and re-sorts on every addData before redrawing. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder. Taps on a row or its "more" area reach the
 * listener from setClickListener as positions in that sorted order.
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
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyAdapterPlaylist extends RecyclerView.Adapter<MyAdapterPlaylist.ViewHolder> {

    //接口及其相关方法（用于提供点击响应）
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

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
            // Taps on a holder with NO_POSITION, such as one being removed, are discarded.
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

    public MyAdapterPlaylist(Context context) {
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
        ReplyDataPlaylists.ItemData data = mMusicDatas.get(i);
        myViewHolder.title.setText(data.getTitle());
        myViewHolder.title2.setText(data.getCreator().getName());
        // The cover is requested at 320x214 and scaled with fitCenter, so the whole image fits the
        // view without cropping, unlike the square, center-cropped covers of the album, artist and
        // track rows.
        String coverId = TidalUtil.convertCoverId(data.getImage());
        //使用 Glide 载入图像
        Glide.with(mContext)
                .load("https://resources.tidal.com/images/" + coverId + "/320x214.jpg")
                .fitCenter()
                .error(R.drawable.music_cover)
                .placeholder(R.drawable.music_cover)
                .into(myViewHolder.icon);
        // Only the final row shows "more". The explicit GONE resets holders reused from an earlier
        // final row.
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
        // The id is just the position, so after a sort moves a playlist, its id changes.
        return position;
    }

    //setter 和辅助方法
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addData(ReplyDataPlaylists.ItemData data){
        mMusicDatas.add(data);
        // Sorting on each add means a new item can land anywhere: adding "beta" then "Alpha"
        // yields Alpha, beta, so positions handed out earlier may no longer match the same
        // playlist.
        sortDatas();
        notifyDataSetChanged();
    }

    //按标题排序（忽略大小写）
    private void sortDatas(){
        // Collections.sort is stable, so titles that are equal ignoring case, such as "Mix" and
        // "MIX", keep the order in which they were added.
        Collections.sort(mMusicDatas , new Comparator<ReplyDataPlaylists.ItemData>(){
            /*
             * int compare(i1, i2) 返回负整数，零或正整数，因为
             * 第一个参数小于，等于或大于
             * 第二。
             */
            @Override
            public int compare(ReplyDataPlaylists.ItemData o1, ReplyDataPlaylists.ItemData o2) {
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });
    }

    public List<ReplyDataPlaylists.ItemData> getMusicDatas(){
        return mMusicDatas;
    }

    public void setMusicDatas(List<ReplyDataPlaylists.ItemData> musicDatas){
        // The given list is kept as is, neither copied, sorted nor announced, so call
        // notifyDataSetChanged afterwards to redraw.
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
