/*
 * Binds a list of PlaylistData to rows that show only the name. The list is kept by reference, not
 * copied, so the caller changes it and then calls the adapter's notify methods. Taps go through
 * getAdapterPosition, so the position reported matches the adapter's current data, not the
 * position the row was bound at.
 */
package com.valtedor.hifiman.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtedor.hifiman.R;
import com.valtedor.hifiman.data.PlaylistData;

import java.util.List;

/**
 * Lists the user's playlists by name in the add-to-playlist dialog. A tap reports the row's
 * position in the list given to the constructor.
 */
public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {

    /**
     * The caller's list itself; it may be null, which shows no rows.
     */
    private final List<PlaylistData> mPlaylists;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MyListAdapter(List<PlaylistData> playlists) {
        mPlaylists = playlists;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.playlist_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Taps with no listener set, or while the row has no adapter position (NO_POSITION,
            // e.g. during removal), are dropped.
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(view, position);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(mPlaylists.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mPlaylists == null ? 0 : mPlaylists.size();
    }
}
