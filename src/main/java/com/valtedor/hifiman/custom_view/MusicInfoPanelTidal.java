/*
 * Builds a track-info panel by inflating a fixed child layout into this RelativeLayout after XML
 * inflation finishes, then offers setters for four text lines, a drawable-resource cover image,
 * the favorite, playlist, edit-mode and batch-delete toggles, and their listeners. init runs only
 * from onFinishInflate, so every setter depends on it having run first; before that, the view
 * fields are null. Checked and visible states are held by the child ToggleButtons, not by this
 * class.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valtedor.hifiman.R;

public class MusicInfoPanelTidal extends RelativeLayout {
    private ImageView leftImg;
    private TextView info;
    private TextView info2;
    private TextView info3;
    private TextView info4;
    private ToggleButton iconFav,iconAddPlaylist,iconDelPlaylist;
    private ToggleButton iconEditMode;
    private ToggleButton iconBatchDel;
    private View view;

    /**
     * Only the XML-inflation constructor exists, so the children are wired later, in
     * onFinishInflate.
     */
    public MusicInfoPanelTidal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    private void init(){
        // A null root discards the XML root's layout attributes, and the MATCH_PARENT params added
        // next make the inflated content fill this panel.
        view=View.inflate(getContext(), R.layout.custom_music_info_panel_tidal, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        leftImg=(ImageView)view.findViewById(R.id.leftImg);
        info=(TextView)view.findViewById(R.id.info);
        info2=(TextView)view.findViewById(R.id.info2);
        info3=(TextView)view.findViewById(R.id.info3);
        info4=(TextView)view.findViewById(R.id.info4);
        iconFav=(ToggleButton)view.findViewById(R.id.iconFavorites);
        iconAddPlaylist=(ToggleButton)view.findViewById(R.id.iconAddPlaylist);
        iconDelPlaylist=(ToggleButton)view.findViewById(R.id.iconDelPlaylist);
        iconEditMode=(ToggleButton)view.findViewById(R.id.iconEditMode);
        iconBatchDel=(ToggleButton)view.findViewById(R.id.iconBatchDel);
    }

    /**
     * The resource becomes the ImageView's background rather than its image content, so it is
     * stretched to the view's bounds and drawn beneath any image set through getLeftImg.
     */
    public void setLeftImg(int resId){
        leftImg.setBackgroundResource(resId);
    }
    public ImageView getLeftImg(){
        return leftImg;
    }
    public void setInfo(String infoText){
        info.setText(infoText);
    }
    public void setInfo2(String info2Text){
        info2.setText(info2Text);
    }
    public void setInfo3(String info3Text){
        info3.setText(info3Text);
    }
    public void setInfo4(String info4Text){
        info4.setText(info4Text);
    }
    public void showIconDelMyPlaylist(){
        iconDelPlaylist.setVisibility(VISIBLE);
    }
    public void setMyPlaylistDelOnClickListener(OnClickListener listener){
        iconDelPlaylist.setOnClickListener(listener);
    }
    public void setFavoritesOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        iconFav.setOnCheckedChangeListener(listener);
    }

    public void setAddPlaylistOnClickListener(OnClickListener listener) {
        iconAddPlaylist.setOnClickListener(listener);
    }
    /**
     * setChecked calls the listener from setFavoritesOnCheckedChangeListener when the state
     * changes, so after a listener is registered, this triggers that callback.
     */
    public void setFavoritesChecked(boolean isCollected){
        iconFav.setChecked(isCollected);
    }

    public void setEditModeOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        iconEditMode.setOnCheckedChangeListener(listener);
    }
    public void setBatchDelOnClickListener(OnClickListener listener){
        iconBatchDel.setOnClickListener(listener);
    }
    public void hideBatchDelIcon(){
        iconBatchDel.setVisibility(GONE);
    }
    public void showBatchDelIcon(){
        iconBatchDel.setVisibility(VISIBLE);
    }

    public void hideEditModeIcon(){
        iconEditMode.setVisibility(GONE);
    }
    public void showEditModeIcon(){
        iconEditMode.setVisibility(VISIBLE);
    }
    /**
     * Calls the edit-mode listener if the button was unchecked, just as a user tap would.
     */
    public void enableCheckedEditModeIcon(){
        iconEditMode.setChecked(true);
    }
    public void disEnableCheckedEditModeIcon(){
        iconEditMode.setChecked(false);
    }

}
