/*
 * Builds a track-info panel by inflating a fixed child layout into this RelativeLayout once XML
 * inflation finishes, then exposes setters that fill four text lines, load a cover image from a
 * URL, show or hide the add, delete, edit and batch-delete icons, and attach listeners supplied by
 * the caller. The child views are looked up only in init, which runs from onFinishInflate, so
 * every other method must be called after that; before it, the fields are still null. The panel
 * keeps no state beyond these view references, and checked or visible states live in the child
 * widgets.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;

public class MusicInfoPanelSpotify extends RelativeLayout {
    private ImageView deleteSongs;
    private ImageView openDelete;
    private ImageView leftImg;
    private ImageView addImage;
    private TextView info;
    private TextView info2;
    private TextView info3;
    private TextView info4;
    private ToggleButton iconFav,iconAddPlaylist,iconDelPlaylist;
    private ToggleButton iconEditMode;
    private ToggleButton iconBatchDel;
    /**
     * Root of the inflated child layout; each child lookup in init searches under it.
     */
    private View view;

    /**
     * Only the XML-inflation constructor is declared, so the child views are wired in
     * onFinishInflate rather than here.
     */
    public MusicInfoPanelSpotify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    /**
     * Switches between add mode and delete mode. flag is a View visibility constant applied to the
     * add icon, the delete-songs icon is hidden in either case, and the open-delete icon gets the
     * opposite state. For example, setAddBtn(GONE) hides the add icon and shows open-delete, and
     * INVISIBLE also shows open-delete because only VISIBLE takes the first branch.
     */
    public void setAddBtn(int flag){
        addImage.setVisibility(flag);
        deleteSongs.setVisibility(GONE);
        if(flag==VISIBLE){
            openDelete.setVisibility(GONE);
        }else{
            openDelete.setVisibility(VISIBLE);
        }
    }
    private void init(){
        // Inflated with a null root, so the XML root's own layout attributes are dropped and
        // replaced by the MATCH_PARENT params below, which make the content fill this panel.
        view=View.inflate(getContext(), R.layout.custom_music_info_panel_spotify, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        leftImg=(ImageView)view.findViewById(R.id.leftImg);
        addImage=(ImageView)view.findViewById(R.id.addImage);
        info=(TextView)view.findViewById(R.id.info);
        info2=(TextView)view.findViewById(R.id.info2);
        info3=(TextView)view.findViewById(R.id.info3);
        info4=(TextView)view.findViewById(R.id.info4);
        iconFav=(ToggleButton)view.findViewById(R.id.iconFavorites);
        iconAddPlaylist=(ToggleButton)view.findViewById(R.id.iconAddPlaylist);
        iconDelPlaylist=(ToggleButton)view.findViewById(R.id.iconDelPlaylist);
        iconEditMode=(ToggleButton)view.findViewById(R.id.iconEditMode);
        iconBatchDel=(ToggleButton)view.findViewById(R.id.iconBatchDel);
        openDelete=(ImageView)view.findViewById(R.id.openDelete);
        deleteSongs=(ImageView)view.findViewById(R.id.deleteSongs);
    }
    public void setOpenDeleteListener(OnClickListener listener) {
        openDelete.setOnClickListener(listener);
    }
    public void setDeleteSongsListener(OnClickListener listener) {
        deleteSongs.setOnClickListener(listener);
    }
    /**
     * type is a View visibility constant. setAddBtn resets this icon to GONE, so to show it, call
     * this after setAddBtn.
     */
    public void setDeleteSongsVisible(int type) {
        deleteSongs.setVisibility(type);
    }
    /**
     * Glide loads the URL asynchronously and sets the result on leftImg when it is ready, so the
     * picture can appear after this method returns.
     */
    public void setLeftImg(String url){
        Glide.with(getContext()).load(url).into(leftImg);
    }
    public void setAddListener(OnClickListener listener) {
        addImage.setOnClickListener(listener);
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
    /**
     * This only shows the icon; until it is called, the icon's visibility is whatever the layout
     * XML declares.
     */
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
     * setChecked calls the listener registered through setFavoritesOnCheckedChangeListener
     * whenever the state actually changes, so setting the state from data after registering the
     * listener triggers that callback.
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
     * Like setFavoritesChecked, this calls the edit-mode listener if the state goes from unchecked
     * to checked.
     */
    public void enableCheckedEditModeIcon(){
        iconEditMode.setChecked(true);
    }
    public void disEnableCheckedEditModeIcon(){
        iconEditMode.setChecked(false);
    }

}
