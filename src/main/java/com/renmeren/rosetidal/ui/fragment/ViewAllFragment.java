/*
 * Shows one TidalModeItem in a horizontal list, loads more pages when the user scrolls to its end,
 * and starts playback or a track options screen. init reads the item from the "tidal_data"
 * argument and gives it to the adapter. The scroll listener calls requestMore, which picks a
 * request method and an offset from the model type. Each success callback appends the new page to
 * the adapter's item and passes that item back to setData. mNetworkRequesting, set by
 * setNetworking and cleared by finishNetworking, lets only one paging request run at a time. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.API;
import com.renmeren.rosetidal.network.ServiceGenerator;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.SearchTrackResponse;
import com.renmeren.rosetidal.network.data.TidalArtistResponse;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.network.data.TidalVideoResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity;
import com.renmeren.rosetidal.ui.adapter.TidalListItemAdapter;
import com.renmeren.rosetidal.ui.view.TopMenuView;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ViewAllFragment extends BaseFragment {

	/**
	 * Used both as the log tag and as the prefix of the log messages in the Retrofit callbacks.
	 */
	private String TAG = "ViewAllFragment";
	private TidalListItemAdapter mAdapter;

	private RecyclerView mRv;
	private ProgressBar mPbLoading;
	private TextView mEmpty;
	private TopMenuView mTopMenuView;

	/**
	 * True from setNetworking until finishNetworking. requestMore and the scroll listener do
	 * nothing while it is set, so the same offset, which comes from the current list size, is not
	 * requested twice.
	 */
	private boolean mNetworkRequesting;
	/**
	 * Set once in init when the path contains "query=". It sends paging for TRACK, ALBUM,
	 * PLAYLIST, VIDEO, ARTIST_VIDEO, ARTIST and RELATE_ARTIST through getSearch instead of the
	 * path-based requests; GOTO_TRACK and ARTIST_ALBUM ignore it.
	 */
	private boolean isSearchMore;
    /**
     * Offset used to page ARTIST_ALBUM results. Album counts are not taken from the list size: the
     * value starts at 50, grows by 50 after each successful page, and goes back to 0 on reset,
     * which asks for the first page again.
     */
    private int mAlbumSize = 50;

	/**
	 * 아이템 클릭 리스너
	 */
	TidalListItemAdapter.onItemClickListener itemClickListener = new TidalListItemAdapter.onItemClickListener() {
		// Builds the queue from the tapped track: with a play-type property above 16 it holds
		// every track from position up to the adapter's item count, otherwise only the tapped one;
		// it is always sent from index 0. Example: tapping position 3 of 10 with a property of 17
		// queues indices 3 to 9, seven tracks.
		@Override
		public void onItemClick(TidalModeItem item, int position) {
			int size = mAdapter.getItemCount();
			int nType = Utils.getPlayTypeProperty();
			ArrayList<TidalItems> temp = new ArrayList<>();
			if(nType > 16) {
				temp.addAll(item.getTrack().getData().subList(position, size));
			} else {
				temp.add(item.getTrack().getData().get(position));
			}

			Utils.sendPlayTrackArr(mContext, temp, 0, Utils.getRealType(nType), -1);
		}

		// Playlist and album taps only pass the item and position to Utils helpers; this
		// fragment's list is not changed.
		@Override
		public void onPlayListItemClick(TidalModeItem item, int position) {
			Utils.getTrackFromPlaylist(mContext, item, position, false);
		}

		@Override
		public void onAlbumItemClick(TidalModeItem item, int position) {
			Utils.getTrackFromAlbum(mContext, item, position);
		}

		// Same queue rule as onItemClick, applied to the video list and sent through the video
		// play helper.
		@Override
		public void onVideoClick(TidalModeItem item, int position) {
			int size = mAdapter.getItemCount();
			int nType = Utils.getPlayTypeProperty();
			ArrayList<TidalVideoItems> temp = new ArrayList<>();
			if(nType > 16) {
				temp.addAll(item.getVideo().getData().subList(position, size));
			} else {
				temp.add(item.getVideo().getData().get(position));
			}

			Utils.sendPlayVideoArr(mContext, temp, 0, Utils.getRealType(nType), -1);
		}
	};

	/**
	 * 상단 메뉴 리스너
	 */
	TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
		@Override
		public void onReset() {

			// Reset empties the loaded list and reloads from the start. TRACK, ALBUM, GOTO_TRACK
			// and ARTIST_ALBUM keep their entries in the track list, the paged video and artist
			// types in their own lists, and every other type is cleared through the playlist list.
			TidalModeItem item = mAdapter.getItem();

			if(item.getModelType() == TidalModeItem.TYPE.TRACK ||
					item.getModelType() == TidalModeItem.TYPE.ALBUM ||
					item.getModelType() == TidalModeItem.TYPE.GOTO_TRACK ||
					item.getModelType() == TidalModeItem.TYPE.ARTIST_ALBUM) {
				if(item.getTrack() != null)
					item.getTrack().getData().clear();
			} else if(item.getModelType() == TidalModeItem.TYPE.VIDEO ||
					item.getModelType() == TidalModeItem.TYPE.ARTIST_VIDEO) {
				if(item.getVideo() != null)
					item.getVideo().getData().clear();
			} else if(item.getModelType() == TidalModeItem.TYPE.ARTIST) {
				if(item.getArtists() != null)
					item.getArtists().getData().clear();
			} else {
				if(item.getPlaylist() != null)
					item.getPlaylist().getData().clear();
			}
			// The other types take their offset from the list size, which the clear above has made
			// 0, so requestMore reloads them from the start too. If a request is already running,
			// requestMore returns without reloading.
			mAlbumSize = 0;
			requestMore();
		}

		// All-play and shuffle differ only in the mode passed to setAllPlay, 0 or 1, which becomes
		// the last argument of the Utils send call.
		@Override
		public void onAllPlay() {
			setAllPlay(0);
		}

		@Override
		public void onShufflePlay() {
			setAllPlay(1);
		}

		@Override
		public void onKeyboardFocus(boolean flag) {

		}

		@Override
		public void onShow(boolean flag, int type) {

		}
	};

	@Override
	protected int getInflateResourceId() {
		return R.layout.fragment_view_all;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerIntent();
	}

	/**
	 * Called from onCreate, so mContext must be non-null by then; the registration is undone in
	 * onDestroy.
	 */
	public void registerIntent(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
		mContext.registerReceiver(mIntentReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mIntentReceiver);
	}

	@Override
	protected void init() {

		// Without a "tidal_data" parcel the host activity is closed and init returns before the
		// adapter and views are set up.
		Bundle b = getArguments();


		TidalModeItem item = b.getParcelable("tidal_data");
		if(item == null) {
			getActivity().finish();
			return;
		}
		mRv = mView.findViewById(R.id.rv_list);
		mPbLoading = mView.findViewById(R.id.pb_loading);
		mEmpty = mView.findViewById(R.id.tv_empty);

		mAdapter = new TidalListItemAdapter(mContext, itemClickListener);
		mAdapter.setViewAllMode(true);
		mRv.setAdapter(mAdapter);
		mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
		mRv.addOnScrollListener(onScrollListener);

		// The adapter is told the same horizontal orientation as the layout manager.
		mAdapter.setOrientation(RecyclerView.HORIZONTAL);
		// The adapter keeps this item. Every later page is appended to the lists inside
		// mAdapter.getItem(), and that same item is passed back to setData to refresh.
		mAdapter.setData(item);

		mEmpty.setVisibility(View.GONE);

		mTopMenuView = mView.findViewById(R.id.cus_top_menu);
		mTopMenuView.setListener(topMenuListener);

		// The all-play button is shown for exactly the types that setAllPlay handles.
		switch (item.getModelType()) {
			case TRACK:
			case GOTO_TRACK:
			case GOTO_ALBUM_TRACK:
			case VIDEO:
			case ARTIST_VIDEO:
			case VIDEO_VERTICAL:
				mTopMenuView.setAllPlayVisible(View.VISIBLE);
				break;
			default:
				mTopMenuView.setAllPlayVisible(View.GONE);
				break;
		}

		if(item.getPath() != null && item.getPath().contains("query="))
			isSearchMore = true;

		LinearLayout llTopBack = mView.findViewById(R.id.ll_back);
		llTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});


	}

	/**
	 * 더 가져와야할 리스트가 있을때 추가 Network 요청 함수
	 */
	private void requestMore(){
		// Each branch compares the server's total count with what is already loaded and requests
		// only when more remain. Example: a total of 120 with 50 tracks loaded requests offset 50;
		// at 120 loaded, nothing is sent.
		if(mNetworkRequesting) return;

		TidalModeItem item = mAdapter.getItem();
		String path = item.getPath();
		int data_size;
		int offset;
		switch (item.getModelType()) {
			case TRACK:
			case ALBUM:
				data_size = item.getTrack().getTotalNumberOfItems();
				offset = item.getTrack().getData().size();
				if(data_size > offset) {
					if(isSearchMore) {
						getSearch(item, offset);
					} else
						requestTrackQuery(path, offset);
				}
				break;
			// Artist top tracks always page through the direct Retrofit request, even when
			// isSearchMore is set.
			case GOTO_TRACK:
				data_size = item.getTrack().getTotalNumberOfItems();
				offset = item.getTrack().getData().size();
				if(data_size > offset)
					requestGotoTrackQuery(path, offset);
				break;
			case PLAYLIST:
				data_size = item.getPlaylist().getTotalNumberOfItems();
				offset = item.getPlaylist().getData().size();
				if(data_size > offset) {
					if(isSearchMore){
						getSearch(item, offset);
					}
					else
						requestPlayListQuery(path, offset);
				}
				break;
			case VIDEO:
			case ARTIST_VIDEO:
				data_size = item.getVideo().getTotalNumberOfItems();
				offset = item.getVideo().getData().size();
				if(data_size > offset) {
					if(isSearchMore)
						getSearch(item, offset);
					else {
						if(item.getModelType().equals(TidalModeItem.TYPE.ARTIST_VIDEO))
							requestArtistVideoQuery(path, offset);
						else
							requestVideoQuery(path, offset);
					}
				}
                break;
            // RELATE_ARTIST shares the artist list and the same request as ARTIST.
            case ARTIST:
			case RELATE_ARTIST:
                data_size = item.getArtists().getTotalNumberOfItems();
                offset = item.getArtists().getData().size();
                if(data_size > offset) {
                    if(isSearchMore)
                        getSearch(item, offset);
                    else
                        requestArtistQuery(path, offset);
                }
                break;
			// The offset comes from mAlbumSize, not from the list size. With a total of 120 and
			// the starting value 50, requests go out at 50 and then 100, and stop once the value
			// reaches 150.
			case ARTIST_ALBUM:
                data_size = item.getTrack().getTotalNumberOfItems();
                if(data_size > mAlbumSize) {
                    requestGotoTrackQuery(path, mAlbumSize);
                }
                break;
			// Other types, such as GOTO_ALBUM_TRACK and VIDEO_VERTICAL, never load more pages.
			default:
				break;
		}
	}

	/**
	 * 마지막 Item 까지 Scroll 시 추가 요청
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Checked when scrolling settles and when a drag starts, so a drag that begins with
			// the last item already visible also loads. lastPosition > 0 keeps lists of zero or
			// one item from ever triggering a load.
			if(newState == RecyclerView.SCROLL_STATE_IDLE ||
					newState == RecyclerView.SCROLL_STATE_DRAGGING) {
				LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
				int lastPosition = recyclerView.getAdapter().getItemCount() -1;
				if( (lastPosition >0) && (lastPosition == layoutManager.findLastVisibleItemPosition())) {
					if(!mNetworkRequesting) {
						requestMore();
					}
				}
			}
		}
	};

	/**
	 * Each call must be matched by finishNetworking on every result path; until then requestMore
	 * sends nothing more.
	 */
	protected void setNetworking() {
		mNetworkRequesting = true;
		mPbLoading.setVisibility(View.VISIBLE);
	}

	protected void finishNetworking() {
		mNetworkRequesting = false;
		mPbLoading.setVisibility(View.GONE);
	}

	/********************************************************
	 * **************** Network Call Function
	 ********************************************************/


	/**
	 *
	 * @param path url
	 * @param offset 추가로 요청할 offset
	 */
	protected void requestTrackQuery(String path, int offset) {
		// On success the page is appended to the track list and the adapter refreshed before the
		// flag is cleared. On failure only the flag and spinner are reset, so the list size is
		// unchanged and the next scroll to the end asks for the same offset again.
		setNetworking();

		TidalCall call = new TidalCall();
		call.getTidalTrack(mContext, path, offset, new TidalCall.onCallNetworkListener() {

			@Override
			public void onSuccess(Response response) {

				TrackResponse res = (TrackResponse) response.body();
				TidalModeItem item = mAdapter.getItem();
				for(TidalItems tidal : res.getData()) {
					item.getTrack().getData().add(tidal);
				}
				mAdapter.setData(item);
				finishNetworking();
			}

			@Override
			public void onFail() {
				finishNetworking();
			}
		});
	}

	/**
	 *
	 * @param path url
	 * @param offset 추가로 요청할 offset
	 */
	protected void requestGotoTrackQuery(String path, int offset) {
		// Builds the Retrofit call directly, with the offset and the user's country code as query
		// options and the stored header. Only GOTO_TRACK and ARTIST_ALBUM reach this method from
		// requestMore, and each has its own endpoint.
		setNetworking();
		API.Client client = ServiceGenerator.createService(API.Client.class);

		HashMap<String, String> options = new HashMap<>();
		options.put("offset", String.valueOf(offset));
		options.put("countryCode", SharedPrefManager.getUserCountryCode(mContext));

		Call<TrackResponse> call = null;
		switch (mAdapter.getItem().getModelType()) {
			case GOTO_TRACK:
				call = client.requestGetArtistTopTrack(SharedPrefManager.getHeader(mContext), path, options);
				break;
			case ARTIST_ALBUM:
                call = client.requestGetMoreArtistAlbum(SharedPrefManager.getHeader(mContext), path, options);
                break;
        }

		try {
			ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
				@Override
				public void onResponse(Response response) {
					LogUtil.logD(TAG, TAG + ", path " + path + " success");
					TrackResponse res = (TrackResponse) response.body();
					TidalModeItem item = mAdapter.getItem();

                    // The type is read again when the response arrives. For ARTIST_ALBUM the album
                    // offset moves forward one page of 50, and the items are rebuilt by
                    // UtilsKt.getTidalArtistAlbum before they are appended to the track list.
                    switch (mAdapter.getItem().getModelType()) {
                        case ARTIST_ALBUM:
                            mAlbumSize += 50;
                            res.setItems(UtilsKt.Companion.getTidalArtistAlbum(res.getData()));
							for(TidalItems tidal : res.getData()) {
								item.getTrack().getData().add(tidal);
							}
                            break;
						default:
							// GOTO_TRACK pages are appended as received.
							for(TidalItems tidal : res.getData()) {
								item.getTrack().getData().add(tidal);
							}

                    }

					mAdapter.setData(item);
					finishNetworking();
				}

				@Override
				public void onTotalError(int id, String resultMsg) {
					finishNetworking();
				}

				// A network failure is followed by onTotalError, which clears the loading flag.
				@Override
				public void onFailure(Call call, Throwable t) {
				}
			}));
		} catch (NullPointerException e) {}
	}

	/**
	 *
	 * @param path url
	 * @param offset 추가로 요청할 offset
	 */
	protected void requestPlayListQuery(String path, int offset) {
		setNetworking();

		TidalCall call = new TidalCall();
		call.getTidalPlayList(mContext, path, offset, new TidalCall.onCallNetworkListener() {

			@Override
			public void onSuccess(Response response) {

				TidalPlaylistResponse res = (TidalPlaylistResponse) response.body();
				TidalModeItem item = mAdapter.getItem();
				for(TidalPlayListItems tidal : res.getData()) {
					item.getPlaylist().getData().add(tidal);
				}
				mAdapter.setData(item);
				finishNetworking();
			}

			@Override
			public void onFail() {
				finishNetworking();
			}
		});
	}

	/**
	 *
	 * @param path url
	 * @param offset 추가로 요청할 offset
	 */
	protected void requestArtistQuery(String path, int offset) {
		setNetworking();

		TidalCall call = new TidalCall();
		call.getTidalArtist(mContext, path, offset, new TidalCall.onCallNetworkListener() {

			@Override
			public void onSuccess(Response response) {

				TidalArtistResponse res = (TidalArtistResponse) response.body();
				TidalModeItem item = mAdapter.getItem();
				for(Artist tidal : res.getData()) {
					item.getArtists().getData().add(tidal);
				}
				mAdapter.setData(item);
				finishNetworking();
			}

			@Override
			public void onFail() {
				finishNetworking();
			}
		});
	}


	/**
	 * Used for ARTIST_VIDEO outside search mode. It calls Retrofit directly with the offset and
	 * country code options and appends the returned videos to the video list.
	 */
	protected void requestArtistVideoQuery(String path, int offset) {

        HashMap<String, String> options = new HashMap<>();
        options.put("offset", String.valueOf(offset));
        options.put("countryCode", SharedPrefManager.getUserCountryCode(mContext));


        setNetworking();

		Call<TidalVideoResponse> call;
		API.Client client = ServiceGenerator.createService(API.Client.class);

		call = client.requestGetMoreVideoAlbum(SharedPrefManager.getHeader(mContext), path, options);

		try {
			ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
				@Override
				public void onResponse(Response response) {
					LogUtil.logD(TAG, TAG + ", path " + path + " success");
					TidalVideoResponse res = (TidalVideoResponse) response.body();
					TidalModeItem item = mAdapter.getItem();
					for(TidalVideoItems video : res.getData()) {
						item.getVideo().getData().add(video);
					}
					mAdapter.setData(item);
					finishNetworking();
				}

				@Override
				public void onTotalError(int id, String resultMsg) {
					finishNetworking();
				}

				@Override
				public void onFailure(Call call, Throwable t) {
				}
			}));
		} catch (NullPointerException e) {}

    }

    /**
     *
     * @param path url
     * @param offset 추가로 요청할 offset
     */
    protected void requestVideoQuery(String path, int offset) {
        // Same flow as requestTrackQuery, for plain VIDEO items, appending to the video list.
        setNetworking();

        TidalCall call = new TidalCall();
        call.getTidalVideo(mContext, path, offset, new TidalCall.onCallNetworkListener() {

            @Override
            public void onSuccess(Response response) {

                TidalVideoResponse res = (TidalVideoResponse) response.body();
                TidalModeItem item = mAdapter.getItem();
                for(TidalVideoItems video : res.getData()) {
                    item.getVideo().getData().add(video);
                }
                mAdapter.setData(item);
                finishNetworking();
            }

            @Override
            public void onFail() {
                finishNetworking();
            }
        });
    }

    /**
     * Track, Video, Album, Playlist, Artist 추가 검색
     *
     * @param modelItem 현재 Model 정보
     * @param offset 추가요청 offset
     */
	private void getSearch(TidalModeItem modelItem, int offset) {

		// The query is everything after the first '=' in the path, which isSearchMore guarantees
		// exists. Example: "search?query=love" gives start 13 and query "love". If '=' is the last
		// character, start equals the length and the method returns before the loading flag is
		// set.
		int start = modelItem.getPath().indexOf("=") + 1;
		if(start == modelItem.getPath().length())
			return ;

		String query = modelItem.getPath().substring(start);
		String types;
		// Each single type asks only for its own search category. Other types, such as
		// ARTIST_VIDEO and RELATE_ARTIST, ask for all five.
		switch (modelItem.getModelType()) {
			case TRACK :
				types = "TRACKS";
				break;
			case VIDEO:
				types = "VIDEOS";
				break;
			case ALBUM:
				types = "ALBUMS";
				break;
			case PLAYLIST:
				types = "PLAYLISTS";
				break;
			case ARTIST:
				types = "ARTISTS";
				break;
			default:
				types = "TRACKS,ALBUMS,PLAYLISTS,VIDEOS,ARTISTS";
				break;
		}


		setNetworking();
		TidalCall call = new TidalCall();
		call.getTidalSearch(mContext, query, offset, types, new TidalCall.onCallNetworkListener() {

			@Override
			public void onSuccess(Response response) {

				SearchTrackResponse res = (SearchTrackResponse) response.body();

				TidalModeItem modeItem = mAdapter.getItem();
				// Album results go into the track list, the same list requestMore reads the ALBUM
				// offset from. For types outside these five nothing is appended, but the adapter
				// is still refreshed and the flag cleared.
				switch (modeItem.getModelType()) {
					case TRACK:
						for (TidalItems tidal : res.getTracks().getData()) {
							modeItem.getTrack().getData().add(tidal);
						}
						break;
					case VIDEO:
						for (TidalVideoItems video : res.getVideos().getData()) {
							modeItem.getVideo().getData().add(video);
						}
						break;
					case ALBUM:
						for (TidalItems tidal : res.getAlbums().getData()) {
							modeItem.getTrack().getData().add(tidal);
						}
						break;
					case PLAYLIST:
						for (TidalPlayListItems tidal : res.getPlaylists().getData()) {
							modeItem.getPlaylist().getData().add(tidal);
						}
						break;
					case ARTIST:
						for (Artist tidal : res.getArtists().getData()) {
							modeItem.getArtists().getData().add(tidal);
						}
						break;
				}

				mAdapter.setData(modeItem);
				finishNetworking();
			}

			@Override
			public void onFail() {
				finishNetworking();
			}
		});
	}

	/**
	 * Sends the whole loaded list, not only the visible rows, from index 0 with the fixed type
	 * value 15 and nType as the mode. Types outside these cases do nothing.
	 */
	private void setAllPlay(int nType) {
		TidalModeItem item = mAdapter.getItem();
		if (item != null) {
			switch (item.getModelType()) {
				case TRACK:
				case GOTO_TRACK:
				case GOTO_ALBUM_TRACK:
					if (item.getTrack() != null && item.getTrack().getData() != null) {
						Utils.sendPlayTrackArr(mContext, item.getTrack().getData(), 0, 15, nType);
					}
					break;
				case VIDEO:
				case ARTIST_VIDEO:
				case VIDEO_VERTICAL:
					if (item.getVideo() != null && item.getVideo().getData() != null) {
						Utils.sendPlayVideoArr(mContext, item.getVideo().getData(), 0, 15, nType);
					}
					break;
			}
		}
	}

	@Override
	public void onChangeFragment() {}

	/**
	 * Acts only while the fragment is resumed, and only for a TRACK item with a focused row (focus
	 * position 0 or more). It writes the loaded tracks to a file named after the current time in
	 * milliseconds. Only if that write succeeds does it open MusicOptionActivity with the file
	 * name, the focus position, the row's group id and its favorite state.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "com.renmeren.common.ACTION_ROSE_KEY_OPTION":
					if(!mIsResume)
						return;
					TidalModeItem modeItem = mAdapter.getItem();
					if (modeItem != null && modeItem.getModelType() == TidalModeItem.TYPE.TRACK && modeItem.getFocusPosition() >= 0) {
						String file_name = String.valueOf(System.currentTimeMillis());
						Utils.makeFileCheck(file_name);

						TrackResponse response = new TrackResponse();
						ArrayList<TidalItems> temp = new ArrayList<>();
						// subList over the full range copies every loaded track into the new list,
						// so the file holds the whole list and tidal_position indexes into it.
						temp.addAll(modeItem.getTrack().getData().subList(0, modeItem.getTrack().getData().size()));
						response.setItems(temp);

						if (Utils.writeMusicDataFile(file_name, response)) {
							String groupId = Utils.setGropupID(modeItem, modeItem.getFocusPosition());
							boolean isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.TRACK, groupId);
							Intent option = new Intent(mContext, MusicOptionActivity.class);
							option.putExtra("tidal_groupid", groupId);
							option.putExtra("tidal_item_is_favorite", isFavorite);
							option.putExtra("tidal_item_is_user_mode", false);
							option.putExtra("tidal_file", file_name);
							option.putExtra("tidal_position", modeItem.getFocusPosition());
							option.putExtra("tidal_menu_queue_from_end", true);

							mContext.startActivity(option);
						}
					}
					break;
			}
		}
	};
}
