/*
 * A custom RelativeLayout that shows a header panel and a scrolling list of tracks for either an
 * album or a user playlist, and wires the play, shuffle, favourite, add-to-playlist and delete
 * actions for both. The layout is built in onFinishInflate. A caller then fills it with
 * updateTracks, plus either updateAlbumInfo or updatePlaylistInfo, and each of those installs its
 * own header listeners. Row taps reach the adapter's single click listener, which either opens a
 * per-track popup menu or posts a sticky MusicPlayEvent and opens the player screen. Server calls
 * go through CloudApi; their callbacks update the shared MyMusicDataObject cache and report
 * results through EventBus Snackbar or LoadingBar events, or through Toasts run on the UI thread.
 * The playlist field is set by updatePlaylistInfo and read by the popup's delete-track option, and
 * loadCover hands Glide whatever context setAppContext stored.
 */
package com.valtedor.hifiman.custom_view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.valtedor.hifiman.R;
import com.valtedor.hifiman.activity.BaseActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPickActivity;
import com.valtedor.hifiman.activity_tidal.TidalMusicPlayerActivity;
import com.valtedor.hifiman.custom_dialog.TidalLoginAlertDialog;
import com.valtedor.hifiman.custom_dialog.TidalPlaylistAddAlertDialog;
import com.valtedor.hifiman.data.SongData;
import com.valtedor.hifiman.util.Event;
import com.valtedor.hifiman.util.MyApp;
import com.valtedor.hifiman.util.MyMusicDataObject;
import com.valtedor.hifiman.util.SongUtil;
import com.valtedor.hifiman.util.TidalUtil;
import com.valtedor.tidalcloudapi.CloudApi;
import com.valtedor.tidalcloudapi.TidalFavoritesAddDeleteListener;
import com.valtedor.tidalcloudapi.TidalPlaylistItemDataListener;
import com.valtedor.tidalcloudapi.data.ReplyDataAlbums;
import com.valtedor.tidalcloudapi.data.ReplyDataBase;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylistItemData;
import com.valtedor.tidalcloudapi.data.ReplyDataPlaylists;
import com.valtedor.tidalcloudapi.data.ReplyDataTracks;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Duration;

public class AlbumSongsListViewTidal extends RelativeLayout {
	private View view;
	private MusicInfoPanelTidal musicInfo;

	private ImageView imgShufflePlayWay;

	private TextView tvPlayWay;
	private RecyclerView musicList;
	private MyAdapter mAdapter;

	/**
	 * Holds the context given to setAppContext; only loadCover reads it, as the Glide context, and
	 * it is null until setAppContext is called.
	 */
	private Context context;

	/**
	 * Set only by updatePlaylistInfo, so it stays null while an album is shown; a null value keeps
	 * the popup's delete-track option hidden.
	 */
	private ReplyDataPlaylists.ItemData playlist;

	/**
	 * Created in init and used to close the hosting activity with a delay after the playlist is
	 * deleted.
	 */
	private Handler handler;

	boolean showCheckbox;

	/**
	 * Builds nothing itself: all child views, the adapter and the handler are created in init,
	 * which runs from onFinishInflate. The framework calls onFinishInflate after inflating this
	 * view from XML, so every field stays null if the view is only constructed in code.
	 */
	public AlbumSongsListViewTidal(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		init();
	}

	private void init() {
		// The Handler binds to the looper of the thread running onFinishInflate, which is the
		// thread inflating the layout.
		handler = new Handler();

		view = View
				.inflate(
						getContext(),
						R.layout.custom_music_album_songs_list_view_tidal,
						null);
		// Both -1 values are MATCH_PARENT, so the inflated content fills this layout in both
		// directions.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		addView(view, lp);

		musicInfo = view.findViewById(R.id.musicInfo);

		tvPlayWay = view.findViewById(R.id.tvPlayWay);
		imgShufflePlayWay = view.findViewById(R.id.imgPlayWay);

		musicList = view.findViewById(R.id.musicList);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getContext());
		musicList.setLayoutManager(mLayoutManager);

		mAdapter = new MyAdapter(getContext());
		musicList.setAdapter(mAdapter);

		// The same listener receives taps on a whole row and on its trackMenu button; the id of
		// the tapped view decides which branch runs.
		mAdapter.setClickListener(new MyAdapter.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				Logger.d("positions = " + position);

				// Every row action needs a logged-in member; without one, only the login dialog is
				// shown.
				if (MyApp.memberData == null) {
					TidalLoginAlertDialog.createDialog(getContext())
							.showAlertDialog();
					return;
				}

				if (view.getId() == R.id.trackMenu) {
					ReplyDataTracks.ItemData itemData = mAdapter
							.getmMusicDatas().get(position);
					showPopupMenu(view, itemData, position);
				} else {
					// The adapter's own list is handed to the event together with the tapped
					// index, so playback starts at that track in "repeat" mode.
					List<ReplyDataTracks.ItemData> mSongDatas = mAdapter
							.getmMusicDatas();

					Event.MusicPlayEvent event = new Event.MusicPlayEvent();
					event.setTracks(mSongDatas);
					event.setCurrTrack(position);
					event.setPlayWay("repeat");
					// postSticky keeps the event stored in EventBus, so the player screen opened
					// next can still receive it after it registers.
					EventBus.getDefault().postSticky(event);

					((TidalMusicPickActivity) getContext())
							.goPage(TidalMusicPlayerActivity.class);
				}

			}
		});

		// Shuffle always starts at index 0 and passes "shuffle" both as an intent extra and in the
		// sticky event; because the event is sticky, opening the page before posting still lets
		// the player read it.
		imgShufflePlayWay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApp.memberData == null) {
					TidalLoginAlertDialog.createDialog(getContext())
							.showAlertDialog();
					return;
				}

				List<ReplyDataTracks.ItemData> songDatas = mAdapter
						.getmMusicDatas();
				Intent intent = new Intent(getContext(),
						TidalMusicPlayerActivity.class);
				intent.putExtra("play_way", "shuffle");
				((BaseActivity) getContext()).goPage(intent);

				Event.MusicPlayEvent event = new Event.MusicPlayEvent();
				event.setTracks(songDatas);
				event.setCurrTrack(0);
				event.setPlayWay("shuffle");
				EventBus.getDefault().postSticky(event);
			}

		});

	}

	/**
	 * Builds and shows a popup of three toggle icons for one track: favourite, add to playlist
	 * and, for the owner of the shown playlist, delete from playlist. position is the row index
	 * captured when the popup opened, and the delete option uses it as the track index on the
	 * server.
	 */
	void showPopupMenu(View anChorView, ReplyDataTracks.ItemData itemData,
			final int position) {
		View contentView = View.inflate(getContext(), R.layout.popup_menu, null);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A transparent colour-0 background is set together with setOutsideTouchable so that
		// touches outside the popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		// The x offset is the negated menu_icon_height dimension, which moves the popup left by
		// that amount. The y offset is the anchor's negated height, which places the popup's top
		// level with the anchor's top instead of below it; for a 48 px anchor the popup opens 48
		// px higher than a plain drop-down would.
		int xoff = (int) -getResources().getDimension(R.dimen.menu_icon_height);

		popupWindow.showAsDropDown(anChorView, xoff, -anChorView.getHeight());

		final ToggleButton iconFav = contentView
				.findViewById(R.id.iconFavorites);
		ToggleButton iconAddPlaylist = contentView
				.findViewById(R.id.iconAddPlaylist);
		ToggleButton iconDelPlaylist = contentView
				.findViewById(R.id.iconDelPlaylist);

		// The delete option appears only when a member is logged in, a playlist (not an album) is
		// shown, and that playlist's creator id equals the logged-in user id.
		if (MyApp.memberData != null && playlist != null
				&& playlist.getCreator().getId() == MyApp.memberData.getUserId()) {
			iconDelPlaylist.setVisibility(View.VISIBLE);
		}

		iconDelPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting takes two calls: the playlist info is fetched first to get its current
				// eTag, and that eTag is then sent with the index of the track to delete.
				CloudApi.getInstance(getContext()).callGetMyPlaylistInfo(
						playlist.getUuid(), new TidalPlaylistItemDataListener() {
							@Override
							public void onSuccess(
									ReplyDataPlaylistItemData replyDataPlaylistItemData) {
								CloudApi.getInstance(getContext())
										.callDelMyPlaylistTrack(
												MyApp.memberData.getSessionId(),
												playlist.getUuid(), position,
												replyDataPlaylistItemData
														.geteTag(),
												new TidalFavoritesAddDeleteListener() {
													@Override
													public void onSuccess(
															ReplyDataBase replyData) {
														((BaseActivity) getContext())
																.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		mAdapter.removeTrack(position);
																	}
																});

														EventBus.getDefault()
																.post(new Event.Snackbar(
																		anChorView,
																		getResources()
																				.getString(
																						R.string.skey_58)));
													}

													@Override
													public void onFail(
															ReplyDataBase replyData) {
														EventBus.getDefault()
																.post(new Event.Snackbar(
																		anChorView,
																		replyData
																				.getUserMessage()));
													}

													@Override
													public void onError(
															String message) {
														EventBus.getDefault()
																.post(new Event.Snackbar(
																		anChorView,
																		message));
													}
												});
							}

							@Override
							public void onError(String message) {
								EventBus.getDefault().post(
										new Event.Snackbar(anChorView, message));
							}
						});
			}
		});

		// The add-to-playlist dialog receives a one-element list holding only this popup's track.
		iconAddPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TidalPlaylistAddAlertDialog dlg = TidalPlaylistAddAlertDialog
						.createDialog(getContext());
				List<ReplyDataTracks.ItemData> tracks = new ArrayList();
				tracks.add(itemData);
				dlg.showAlertDialog(anChorView, tracks);
			}
		});

		// The initial state comes from the local MyMusicDataObject cache and is set before the
		// listener is attached, so it does not start a server call.
		iconFav.setChecked(MyMusicDataObject.getInstance(getContext())
				.containTrack(itemData.getId()));
		iconFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The popup closes on any toggle, before the login check and before the server
				// call.
				popupWindow.dismiss();
				if (MyApp.memberData == null) {
					// The listener is detached before the toggle is reset to false, so resetting
					// it does not trigger the remove-favourite branch.
					iconFav.setOnCheckedChangeListener(null);
					iconFav.setChecked(false);
					TidalLoginAlertDialog.createDialog(getContext())
							.showAlertDialog();
					return;
				}

				// Checked adds the track to favourites and unchecked removes it. The local cache
				// changes only in onSuccess; onFail and onError only post a Snackbar and leave the
				// cache untouched.
				if (isChecked) {
					CloudApi.getInstance(getContext()).callAddFavoritesTrack(
							MyApp.memberData.getSessionId(),
							MyApp.memberData.getUserId(), itemData.getId(),
							new TidalFavoritesAddDeleteListener() {
								@Override
								public void onSuccess(ReplyDataBase replyData) {
									MyMusicDataObject.getInstance(getContext())
											.addTrack(itemData.getId());
									String msg = getResources().getString(R.string.skey_55);
									EventBus.getDefault().post(
											new Event.Snackbar(anChorView, msg));
								}

								@Override
								public void onFail(ReplyDataBase replyData) {
									EventBus.getDefault().post(
											new Event.Snackbar(anChorView, replyData
													.toString()));
								}

								@Override
								public void onError(String message) {
									EventBus.getDefault().post(
											new Event.Snackbar(anChorView, message
													.toString()));
								}
							});
				} else {
					CloudApi.getInstance(getContext()).callDelFavoritesTrack(
							MyApp.memberData.getSessionId(),
							MyApp.memberData.getUserId(), itemData.getId(),
							new TidalFavoritesAddDeleteListener() {
								@Override
								public void onSuccess(ReplyDataBase replyData) {
									MyMusicDataObject.getInstance(getContext())
											.removeTrack(itemData.getId());
									String msg = getResources().getString(R.string.skey_56);
									EventBus.getDefault().post(
											new Event.Snackbar(anChorView, msg));
								}

								@Override
								public void onFail(ReplyDataBase replyData) {
									EventBus.getDefault().post(
											new Event.Snackbar(anChorView, replyData
													.toString()));
								}

								@Override
								public void onError(String message) {
									EventBus.getDefault().post(
											new Event.Snackbar(anChorView, message
													.toString()));
								}
							});
				}

			}
		});
	}

	/**
	 * A null list is ignored and leaves the current rows in place; any other list replaces all
	 * rows, and an empty list clears them.
	 */
	public void updateTracks(List<ReplyDataTracks.ItemData> itemDatas) {
		if (itemDatas == null) {
			return;
		}

		mAdapter.clearAllData();
		mAdapter.addTracks(itemDatas);
	}

	/**
	 * 更新專輯詳細資訊，包括曲目數、時長、發行年份、演唱者和封面
	 */
	public void updateAlbumInfo(final ReplyDataAlbums.ItemData itemData) {
		if (itemData == null) {
			return;
		}

		// Album covers are requested at a width of 320 through TidalUtil.convertCoverUrl.
		loadCover(itemData.getCover(), 320);

		// getDuration is multiplied by 1000 and later divided by 1000 and 60, which gives whole
		// minutes with the remainder truncated: 2730 becomes 2730000, then 2730, then 45.
		long duration = itemData.getDuration() * 1000;
		musicInfo.setInfo2(itemData.getNumberOfTracks() + " "
				+ getResources().getString(R.string.skey_36)
				+ " " + duration / 1000 / 60 + " "
				+ getResources().getString(R.string.public_mins));

		// The release date is parsed by Joda DateTime and only its four-digit year is shown.
		musicInfo.setInfo3(new DateTime(itemData.getReleaseDate()).toString("yyyy"));
		// Only the first artist is shown, so the artist list must not be empty.
		musicInfo.setInfo4(itemData.getArtists().get(0).getName());

		// The header's add-to-playlist button offers every track currently in the adapter and uses
		// the inflated root view as the dialog's anchor.
		musicInfo
				.setAddPlaylistOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						List<ReplyDataTracks.ItemData> trackDatas = mAdapter
								.getmMusicDatas();

						if (MyApp.memberData == null) {
							TidalLoginAlertDialog.createDialog(getContext())
									.showAlertDialog();
							return;
						}

						TidalPlaylistAddAlertDialog dlg = TidalPlaylistAddAlertDialog
								.createDialog(getContext());
						dlg.showAlertDialog(view, trackDatas);
					}

				});

		// The listener is removed before the checked state is set from the cache, so showing the
		// cached state does not start an add or delete call.
		musicInfo.setFavoritesOnCheckedChangeListener(null);
		musicInfo.setFavoritesChecked(MyMusicDataObject.getInstance(
				getContext()).containAlbum(itemData.getId()));

		musicInfo
				.setFavoritesOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
												 boolean isChecked) {
						// The listener keeps a reference to itself so TidalUtil.setCheckedQuietly
						// can be given the same listener when the toggle is reset.
						final CompoundButton.OnCheckedChangeListener self = this;
						if (MyApp.memberData == null) {
							TidalUtil.setCheckedQuietly(buttonView, false, self);
							TidalLoginAlertDialog.createDialog(getContext())
									.showAlertDialog();
							return;
						}

						// On a failed add the toggle is set back to false; on a failed delete it
						// is set back to true. The cache changes only on success.
						if (isChecked) {
							MyMusicDataObject
									.getInstance(getContext())
									.containAlbum(itemData.getId());
							CloudApi.getInstance(getContext())
									.callAddFavoritesAlbum(
											MyApp.memberData.getSessionId(),
											MyApp.memberData.getUserId(),
											itemData.getId(),
											new TidalFavoritesAddDeleteListener() {
												@Override
												public void onSuccess(
														ReplyDataBase replyData) {
													// The cache is updated on the callback thread; only
													// the Toast is moved to the UI thread.
													MyMusicDataObject
															.getInstance(
																	getContext())
															.addAlbum(
																	itemData.getId());

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(
																			getContext(),
																			R.string.skey_55,
																			Toast.LENGTH_LONG).show();
																}
															});
												}

												@Override
												public void onFail(
														final ReplyDataBase replyData) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, false, self);
																	Toast.makeText(
																			getContext(),
																			replyData.toString(),
																			Toast.LENGTH_LONG).show();
																}
															});
												}

												@Override
												public void onError(
														final String err) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, false, self);
																	Toast.makeText(
																			getContext(),
																			err.toString(),
																			Toast.LENGTH_LONG).show();
																}
															});
												}
											});
						} else {
							CloudApi.getInstance(getContext())
									.callDelFavoritesAlbum(
											MyApp.memberData.getSessionId(),
											MyApp.memberData.getUserId(),
											itemData.getId(),
											new TidalFavoritesAddDeleteListener() {
												@Override
												public void onSuccess(
														ReplyDataBase replyData) {
													MyMusicDataObject.getInstance(
															getContext())
															.removeAlbum(
																	itemData.getId());

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(
																			getContext(),
																			R.string.skey_56,
																			Toast.LENGTH_LONG).show();
																}
															});
												}

												@Override
												public void onFail(
														final ReplyDataBase replyData) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, true, self);
																	Toast.makeText(
																			getContext(),
																			replyData
																					.toString(),
																			Toast.LENGTH_LONG).show();
																}
															});
												}

												@Override
												public void onError(
														final String err) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, true, self);
																	Toast.makeText(
																			getContext(),
																			err.toString(),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
												}

											});
						}

					}
				});

	}

	/**
	 * 更新播放列表詳細資訊，包括標題、曲目數、時長、建立日期和封面
	 */
	public void updatePlaylistInfo(final ReplyDataPlaylists.ItemData playlistItemData) {
		if (playlistItemData == null) {
			return;
		}
		// Stored so the popup menu can later check ownership and find the playlist's uuid for
		// single-track deletion.
		this.playlist = playlistItemData;
		// Playlist images are requested at 640 by 428, unlike album covers, which pass only a
		// width.
		loadCover(playlistItemData.getImage(), 640, 428);

		// The same minute math as for albums is used. For example, 15 tracks lasting 3600 give the
		// text "15 Songs  60  Mins", followed by a new line and the creation date as yyyy-MM-dd.
		long duration = playlistItemData.getDuration() * 1000;
		musicInfo.setInfo2(playlistItemData.getTitle());
		musicInfo.setInfo3("");
		musicInfo.setInfo4(playlistItemData.getNumberOfTracks() + " Songs  "
				+ duration / 1000 / 60 + "  Mins\n"
				+ new DateTime(playlistItemData.getCreated()).toString("yyyy-MM-dd"));

		// The owner-only icons for deleting the playlist and entering edit mode appear only for
		// the logged-in creator; for other users they are never shown here.
		if (MyApp.memberData != null
				&& playlistItemData.getCreator().getId() == MyApp.memberData.getUserId()) {
			musicInfo.showIconDelMyPlaylist();
			musicInfo.showEditModeIcon();
		}

		// Entering or leaving edit mode both clear the adapter's selection, and the batch-delete
		// icon is shown only while edit mode is on.
		musicInfo.setEditModeOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mAdapter.enterEditMode();
					musicInfo.showBatchDelIcon();
				} else {
					mAdapter.cancelEditMode();
					musicInfo.hideBatchDelIcon();
				}
			}
		});

		musicInfo
				.setBatchDelOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A snapshot of the selected track ids is taken before the checks below.
						List<Integer> batchDelData = mAdapter
								.getBatchDelData();

						// An empty track list is reported before an empty selection, so each case
						// shows its own message.
						if (mAdapter.getItemCount() == 0) {
							Toast.makeText(getContext(), R.string.no_songs, Toast.LENGTH_SHORT).show();
							return;
						}

						if (batchDelData.isEmpty()) {
							Toast.makeText(getContext(), R.string.no_songs2, Toast.LENGTH_SHORT).show();
							return;
						}

						// Shown before the two network calls. The batch-delete result handlers
						// close it by posting an empty LoadingBar event.
						EventBus.getDefault().post(
								new Event.LoadingBar(
										getContext().getString(R.string.public_processing)));

						// Selected ids are turned into row positions; getItemPosById gives -1 for
						// an id that no row holds.
						List<Integer> positions = new ArrayList();
						for (Integer itemId : batchDelData) {
							int pos = mAdapter
									.getItemPosById(itemId);
							positions.add(pos);
						}

						// Positions are sorted from highest to lowest so that removing rows one at
						// a time later never shifts a row that is still waiting to be removed.
						sortPos(positions);

						// The listener carries the playlist and the sorted positions into the
						// second step, which runs after the eTag has been fetched.
						MyTidalPlaylistItemDataListener listener = new MyTidalPlaylistItemDataListener(
								playlistItemData, positions);

						CloudApi.createInstance(getContext())
								.callGetMyPlaylistInfo(playlistItemData.getUuid(),
										listener);
					}
				});

		musicInfo.setAddPlaylistOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ReplyDataTracks.ItemData> trackDatas = mAdapter
						.getmMusicDatas();

				if (MyApp.memberData == null) {
					TidalLoginAlertDialog.createDialog(getContext())
							.showAlertDialog();
					return;
				}

				TidalPlaylistAddAlertDialog dlg = TidalPlaylistAddAlertDialog
						.createDialog(getContext());
				dlg.showAlertDialog(view, trackDatas);
			}
		});

		// The confirmation dialog deletes the playlist from its negative button, labelled
		// "confirm"; the positive button, labelled "cancel", has no action.
		musicInfo.setMyPlaylistDelOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				new AlertDialog.Builder(getContext()).setTitle("del  this playlist?")
						.setNegativeButton("confirm",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// This handler is reached only through the owner-only
										// delete icon, which is shown only when memberData was
										// non-null at setup.
										CloudApi.getInstance(getContext())
												.callDelMyPlaylist(
														MyApp.memberData.getSessionId(),
														playlistItemData.getUuid(),
														new TidalFavoritesAddDeleteListener() {
															@Override
															public void onSuccess(ReplyDataBase replyData) {
																EventBus.getDefault().post(
																		new Event.Snackbar(
																				v,
																				getResources().getString(
																						R.string.skey_56)));

																// After a successful delete the hosting activity is
																// closed 500 ms later through the handler.
																handler.postDelayed(new Runnable() {
																	@Override
																	public void run() {
																		((BaseActivity)getContext()).finish();
																	}
																}, 500);
															}

															@Override
															public void onFail(
																	ReplyDataBase replyData) {
																EventBus.getDefault()
																		.post(new Event.Snackbar(
																				v,
																				replyData.getUserMessage()));
															}

															@Override
															public void onError(String message) {
																EventBus.getDefault().post(
																		new Event.Snackbar(v,
																				message));
															}
														});
									}
								}).setPositiveButton("cancel", null).show();
			}
		});

		// The playlist favourite state is keyed by the playlist uuid, not by a numeric id, both in
		// the cache and in the server calls.
		musicInfo.setFavoritesOnCheckedChangeListener(null);
		musicInfo.setFavoritesChecked(MyMusicDataObject.getInstance(
				getContext()).containPlaylist(playlistItemData.getUuid()));
		musicInfo
				.setFavoritesOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
												 boolean isChecked) {
						final CompoundButton.OnCheckedChangeListener self = this;
						if (MyApp.memberData == null) {
							TidalUtil.setCheckedQuietly(buttonView, false, self);
							TidalLoginAlertDialog.createDialog(getContext())
									.showAlertDialog();
							return;
						}

						// Like the album toggle, a failed add resets the toggle to false and a
						// failed delete resets it to true; the cache changes only on success.
						if (isChecked) {
							CloudApi.getInstance(getContext())
									.callAddFavoritesPlaylist(
											MyApp.memberData.getSessionId(),
											MyApp.memberData.getUserId(),
											playlistItemData.getUuid(),
											new TidalFavoritesAddDeleteListener() {
												@Override
												public void onSuccess(
														ReplyDataBase replyData) {
													MyMusicDataObject
															.getInstance(getContext())
															.addPlaylist(
																	playlistItemData.getUuid());

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(
																			getContext(),
																			R.string.skey_55,
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
												}

												@Override
												public void onFail(
														final ReplyDataBase replyData) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, false, self);
																	Toast.makeText(
																			getContext(),
																			replyData.toString(),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
												}

												@Override
												public void onError(
														final String err) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, false, self);
																	Toast.makeText(
																			getContext(),
																			err.toString(),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
												}
											});
						} else {
							CloudApi.getInstance(getContext())
									.callDelFavoritesPlaylist(
											MyApp.memberData.getSessionId(),
											MyApp.memberData.getUserId(),
											playlistItemData.getUuid(),
											new TidalFavoritesAddDeleteListener() {
												@Override
												public void onSuccess(
														ReplyDataBase replyData) {
													MyMusicDataObject
															.getInstance(getContext())
															.removePlaylist(
																	playlistItemData.getUuid());

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	Toast.makeText(
																			getContext(),
																			R.string.skey_56,
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
												}

												@Override
												public void onFail(
														final ReplyDataBase replyData) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, true, self);
																	Toast.makeText(
																			getContext(),
																			replyData
																					.toString(),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
												}

												@Override
												public void onError(final String err) {

													((BaseActivity) getContext())
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	TidalUtil.setCheckedQuietly(buttonView, true, self);
																	Toast.makeText(
																			getContext(),
																			err.toString(),
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
												}
											});

						}

					}
				});
	}

	/**
	 * Sorts positions in place from highest to lowest: [1, 4, 2] becomes [4, 2, 1]. Subtracting o1
	 * from o2 cannot overflow here, because the values are row indexes or -1.
	 */
	private void sortPos(List<Integer> positions) {
		Collections.sort(positions, new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return o2 - o1;
			}
		});
	}

	/**
	 * Second step of batch deletion: it receives the playlist info with its eTag and then sends
	 * the delete request for all selected positions in one call. Every outcome posts an empty
	 * LoadingBar event.
	 */
	private class MyTidalPlaylistItemDataListener implements
			TidalPlaylistItemDataListener {

		private final ReplyDataPlaylists.ItemData playlist;

		private final List<Integer> positions;

		public MyTidalPlaylistItemDataListener(ReplyDataPlaylists.ItemData playlist,
				List<Integer> positions) {
			this.playlist = playlist;
			this.positions = positions;
		}

		@Override
		public void onSuccess(ReplyDataPlaylistItemData replyDataPlaylistItemData) {
			// The positions are joined with commas and no spaces, keeping the descending order:
			// [4, 2, 1] becomes "4,2,1". The selection is never empty here, because the click
			// handler returns early when it is.
			String pos = "";
			for (int i = 0; i < positions.size(); i++) {
				pos += String.valueOf(positions.get(i));

				if (i < positions.size() - 1) {
					pos += ",";
				}
			}

			CloudApi.createInstance(getContext())
					.callDelMyPlaylistTrackBatch(
							MyApp.memberData.getSessionId(),
							playlist.getUuid(), pos,
							replyDataPlaylistItemData.geteTag(),
							new TidalFavoritesAddDeleteListener() {
								@Override
								public void onSuccess(ReplyDataBase replyData) {
									((BaseActivity) getContext()).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// On success the view leaves edit mode and resets both
											// header icons, then removes the rows highest index
											// first, matching the order set by sortPos.
											mAdapter.cancelEditMode();
											musicInfo.disEnableCheckedEditModeIcon();
											musicInfo.hideBatchDelIcon();

											for (Integer pos : positions) {
												mAdapter.removeTrack(pos);
											}
										}
									});

									EventBus.getDefault().post(
											new Event.LoadingBar());

									EventBus.getDefault().post(
											new Event.Snackbar(view,
													getResources().getString(
															R.string.skey_58)));
								}

								@Override
								public void onFail(
										ReplyDataBase replyData) {
									EventBus.getDefault().post(
											new Event.LoadingBar());
									EventBus.getDefault().post(
											new Event.Snackbar(view,
													replyData.getUserMessage()));
								}

								@Override
								public void onError(String message) {
									EventBus.getDefault().post(
											new Event.LoadingBar());
									EventBus.getDefault().post(
											new Event.Snackbar(view, message));
								}
							});
		}

		/**
		 * Reached when fetching the playlist info fails, so the delete request is never sent.
		 */
		@Override
		public void onError(String message) {
			EventBus.getDefault().post(
					new Event.LoadingBar());
			EventBus.getDefault().post(
					new Event.Snackbar(view, message));
		}
	}

	/**
	 * Loads the cover at a given width into the header's left image, using the context from
	 * setAppContext.
	 */
	void loadCover(String cover, int width) {
		String url = TidalUtil.convertCoverUrl(cover, width);

		Glide.with(getAppContext()).load(url).into(musicInfo.getLeftImg());
	}

	/**
	 * Same as the width-only overload, but asks convertCoverUrl for both a width and a height.
	 */
	void loadCover(String cover, int width, int height) {
		String url = TidalUtil.convertCoverUrl(cover, width, height);
		Glide.with(getAppContext()).load(url).into(musicInfo.getLeftImg());
	}

	/**
	 * Hides both the play-mode label and the shuffle button.
	 */
	public void hidePlayWay() {
		tvPlayWay.setVisibility(View.GONE);
		imgShufflePlayWay.setVisibility(View.GONE);
	}

	/**
	 * Adds up the durations of the given songs in whatever unit SongData.getDuration uses; an
	 * empty list gives 0.
	 */
	long getTotalDuration(List<SongData> musicDatas) {
		long duration = 0;

		for (SongData itemData : musicDatas) {
			duration += itemData.getDuration();
		}

		return duration;
	}

	/**
	 * The adapter holds only one click listener, so this replaces the one init installed,
	 * including its login check, popup menu and play handling.
	 */
	public void setItemClickListener(
			MyAdapter.OnItemClickListener itemClickListener) {
		mAdapter.setClickListener(itemClickListener);
	}

	public MyAdapter getmAdapter() {
		return mAdapter;
	}

	public void setAppContext(Context context) {
		this.context = context;
	}

	public Context getAppContext() {
		return context;
	}

	/**
	 * Adapter for the track rows. It holds the track list, an edit-mode flag and the set of ids
	 * checked for batch deletion.
	 */
	public static class MyAdapter extends
			RecyclerView.Adapter<MyAdapter.ViewHolder> {

		private List<ReplyDataTracks.ItemData> mMusicDatas;
		/**
		 * Used as a set: keys are track ids cast to int, and every value stored is true.
		 */
		private Map<Integer, Boolean> mBatchDelData;
		private Context mContext;
		private boolean isEditMode;

		public MyAdapter(Context context) {
			this.mContext = context;
			mMusicDatas = new ArrayList<>();
			mBatchDelData = new HashMap<>();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_album_song_tidal, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			// The first title is hidden. title2 shows a 1-based number and the track title, so
			// position 0 reads "1. " followed by the title.
			holder.title.setVisibility(View.GONE);
			holder.title2.setText(position + 1 + ". "
					+ mMusicDatas.get(position).getTitle());

			// The track duration is treated as seconds and turned into milliseconds; the 1000L
			// forces long arithmetic, so 245 becomes 245000.
			long durationMs = mMusicDatas.get(position).getDuration() * 1000L;
			Duration duration = new Duration(durationMs);
			String strDuration = SongUtil.FormateDuration(durationMs);
			holder.title3.setText(strDuration);

			long id = mMusicDatas.get(position).getId();
			// Rows are recycled, so the checkbox state is restored from the selection map on every
			// bind instead of being kept in the view.
			if (isEditMode) {
				holder.trackMenu.setVisibility(View.GONE);
				holder.cbBatchDel.setVisibility(View.VISIBLE);
				// keys of mBatchDelData are Integer, so look up with an int
				if (mBatchDelData.containsKey((int) id)) {
					holder.cbBatchDel.setChecked(true);
				} else {
					holder.cbBatchDel.setChecked(false);
				}
			} else {
				holder.trackMenu.setVisibility(View.VISIBLE);
				holder.cbBatchDel.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return mMusicDatas == null ? 0 : mMusicDatas.size();
		}

		/**
		 * Returns the row position itself as the id.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Both entering and leaving edit mode clear the selection and redraw every row, so each
		 * row's checkbox or menu visibility follows the new mode.
		 */
		public void enterEditMode() {
			isEditMode = true;
			mBatchDelData.clear();
			notifyDataSetChanged();
		}

		public void cancelEditMode() {
			isEditMode = false;
			mBatchDelData.clear();
			notifyDataSetChanged();
		}

		/**
		 * Returns a copy of the selected ids in HashMap iteration order, which has no fixed order;
		 * callers sort the positions they derive from it.
		 */
		public List<Integer> getBatchDelData() {
			return Arrays.asList(mBatchDelData.keySet().toArray(new Integer[] {}));
		}

		/**
		 * Linear search over the current list; the first match wins, and -1 is returned when no
		 * track has this id.
		 */
		public int getItemPosById(Integer itemId) {
			for (int i = 0; i < mMusicDatas.size(); i++) {
				if (mMusicDatas.get(i).getId() == itemId) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * One ViewHolder handles taps on both the whole row and its trackMenu button and forwards
		 * them, with the row's adapter position, to the adapter's listener.
		 */
		class ViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			public final TextView title;
			public final TextView title2;
			public final TextView title3;

			private final Button trackMenu;
			private final CheckBox cbBatchDel;

			public ViewHolder(View view) {
				super(view);
				title = view.findViewById(R.id.title);
				title2 = view.findViewById(R.id.title2);
				title3 = view.findViewById(R.id.title3);

				trackMenu = view.findViewById(R.id.trackMenu);
				cbBatchDel = view.findViewById(R.id.cbBatchDel);

				trackMenu.setOnClickListener(this);
				view.setOnClickListener(this);

				// Checking a box adds the row's track id to the selection map and unchecking
				// removes it; the id is cast to int to match the map's keys.
				cbBatchDel
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
														 boolean b) {
								int pos = getAdapterPosition();
								ReplyDataTracks.ItemData itemData = mMusicDatas
										.get(pos);

								if (b) {
									mBatchDelData.put((int) itemData.getId(), true);
								} else {
									mBatchDelData.remove((int) itemData.getId());
								}
							}
						});
			}

			@Override
			public void onClick(View view) {
				// Taps are forwarded only when a listener is set and the row still has an adapter
				// position, which it lacks while it is being removed.
				if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
					clickListener.onClick(view, getAdapterPosition());
				}
			}
		}

		public void setClickListener(OnItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		private OnItemClickListener clickListener;

		public interface OnItemClickListener {
			void onClick(View view, int position);
		}

		/**
		 * Appends the given tracks to the end of the current list and then redraws the whole list
		 * once.
		 */
		public void addTracks(List<ReplyDataTracks.ItemData> itemDatas) {
			for (ReplyDataTracks.ItemData itemData : itemDatas) {
				mMusicDatas.add(itemData);
			}

			notifyDataSetChanged();
		}

		/**
		 * Removing a row shifts every later row down by one index, which is why batch deletion
		 * removes from the highest position first.
		 */
		public void removeTrack(int position) {
			mMusicDatas.remove(position);
			notifyDataSetChanged();
		}

		public List<ReplyDataTracks.ItemData> getmMusicDatas() {
			return mMusicDatas;
		}

		/**
		 * Empties the list; updateTracks calls this before adding the new tracks.
		 */
		public void clearAllData() {
			mMusicDatas.clear();

			notifyDataSetChanged();
		}
	}

}
