/*
 * Builds a thumbnail tile from the cus_thumbnail layout and fills it from one of two sources: a
 * now-playing track, or one entry of a TidalModeItem list. For a list entry, getUrl picks the
 * title and cover URL, loadImage hands the URL to Glide, and the item, position and group are
 * kept. For album, artist, playlist and both mix kinds, RoseMemberCall is then asked for the
 * favorite rating, which is written back into the item before the favorite view is refreshed.
 * While attached, a broadcast receiver lets a tile marked as top follow the current track or video
 * through updateView(TidalItems). The queue label toggles its selected state and reports it to the
 * listener.
 */
package com.renmeren.rosetidal.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.RoseMemberCall;
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalMyMixDataResponse;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.rosemember.RoseRatingResponse;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Response;

public class TidalThumbnailView extends RelativeLayout implements View.OnClickListener {

    /**
     * Retention SOURCE keeps these int kinds out of the compiled classes, so they only help checks
     * at build time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TidalThumbnailType {
        int NORMAL  = 0;
        int CHANNEL = 1;
        int PLAY    = 2;
    }
    /**
     * When true, the receiver updates this tile from playback broadcasts and setIsTop hides the
     * favorite control.
     */
    private boolean mIsTop;
    private boolean mIsUserMode;

    private String  mGroupId;
    private int     mPosition;
    /**
     * Set by the four-argument updateView; the rating callback compares its captured item with
     * this field, so an answer for an earlier item is dropped.
     */
    private TidalModeItem mModeItem;
    private TidalModeItem.TYPE mGroupType;

    /**
     * Kept in step with the spinner by onRequestLoading.
     */
    private boolean mNetworkRequesting;

    private onListener mListener;

    private String TAG = "TidalThumbnailView";

    private Context     mContext;
    private ProgressBar mPbLoading;
    private ImageView   mIvFeed;

    private ImageView   mIvHires;
    private TextView    mTvTitle;
    private TextView    mTvQueue;
    private int         mThumbTypeView;

    private CusFavoriteView mCusFavoriteView;
    private BroadcastReceiver mIntentReceiver;
    /**
     * Static, so one service is shared by every tile. The video-change branch of the receiver
     * reads its binder, so setService must have been called before such a broadcast reaches a top
     * tile.
     */
    public static TidalMediaPlayService mService;
    public static void setService(TidalMediaPlayService service) {
        mService = service;
    }
    public interface onListener {
        void onQueue(boolean isQueue);
    }

    public void updateFavorite() {

    }

    public TidalThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public TidalThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    public TidalThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TidalThumbStyle,
                0,
                0
        );
        typedArray.recycle();
    }

    /**
     * The receiver lives only while the view is in a window, so a detached tile misses playback
     * broadcasts and does not hold on to its context through the receiver.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerIntent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field lets the next attach build and register a fresh receiver.
        // Unregistering the same receiver twice would throw IllegalArgumentException.
        if (mIntentReceiver != null) {
            mContext.unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }
    }

    public void setListener(onListener listener) {
        mListener = listener;
    }

    /**
     * Shared by all three constructors. Later methods use these child views without null checks,
     * except the favorite view in the receiver, so cus_thumbnail must define each of these ids.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cus_thumbnail, this, true);

        mPbLoading  = findViewById(R.id.pb_loading);
        mIvFeed     = findViewById(R.id.iv_feed_thumb);
        mTvTitle    = findViewById(R.id.tv_nm);
        mIvHires    = findViewById(R.id.iv_hires);
        mTvQueue    = findViewById(R.id.tv_queue);
        mCusFavoriteView = findViewById(R.id.cus_favorite_view);

        // The queue label is the only clickable child; onClick routes it to setQueueMode.
        mTvQueue.setOnClickListener(this);
    }

    /**
     * Listens for four actions on the view's context. An existing receiver is reused;
     * onDetachedFromWindow clears it, so each attach normally creates a new one.
     */
    public void registerIntent() {
        LogUtil.logD(TAG,"registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosetidal.track_state_change");
        intentFilter.addAction("com.renmeren.rosetidal.paly_state_change");
        intentFilter.addAction("com.renmeren.rosetidal.video_play_change");
        intentFilter.addAction("com.renmeren.common.ACTION_FAVORITE_CREATE");
        if(mIntentReceiver == null)
            mIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    if (intent != null) {
                        switch (intent.getAction().trim()) {

                           case "com.renmeren.rosetidal.track_state_change":

                                // A top tile shows the track carried as a parcelable extra. A
                                // missing extra gives null, which updateView turns into a cleared
                                // title and a null cover for loadImage.
                                if(mIsTop) {
                                    TidalItems tidalItems = intent.getParcelableExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM);
                                    updateView(tidalItems);
                                }
                               break;
                            case "com.renmeren.rosetidal.video_play_change":

                                if (mIsTop) {
                                    // Video changes carry no item, so the current play is read
                                    // from the service binder instead, and the view is left alone
                                    // when the binder or its current play is null.
                                    TidalMediaPlayService.ServiceStub service = (TidalMediaPlayService.ServiceStub) mService.getBinder();
                                    if(service != null&& service.getCurrentPlay() != null)
                                        updateView(service.getCurrentPlay());
                                }
                                break;

                           case "com.renmeren.common.ACTION_FAVORITE_CREATE":
                               // A favorite created anywhere ends the favorite view's
                               // pending-request state on every attached tile, not only on the one
                               // that sent it.
                               if(mCusFavoriteView != null)
                                   mCusFavoriteView.setNetworkRequesting(false);
                               break;
                        }
                    }
                }
            };
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    /**
     * A null item clears the title, but a non-null item with a null title keeps the old text.
     * loadImage always runs, so a missing album cover still replaces the previous image.
     */
    public void updateView(TidalItems playingItem) {
        String cover = null;
        if(playingItem != null) {
            if (playingItem.getTitle() != null)
                mTvTitle.setText(playingItem.getTitle());

            // Dashes in the cover id become path separators and a 640x640 file name is appended
            // under the image host. For example, id ab-cd gives a path ending in
            // ab/cd/640x640.jpg.
            if(playingItem.getAlbum() != null && playingItem.getAlbum().getCover() != null)
                cover = "https://resources.tidal.com/images/"
                    + playingItem.getAlbum().getCover().replace("-", "/") + "/640x640.jpg";
        } else {
            mTvTitle.setText("");
        }
        loadImage(cover);
    }
    /**
     * Only records the group; it changes no view and starts no request.
     */
    public void updateView(TidalModeItem.TYPE groupType, String groupId) {
        mGroupType = groupType;
        mGroupId = groupId;
    }
    /**
     * The cover is loaded before the item is stored. listType decides how getUrl reads the item,
     * while the favorite kind below comes from the item's own model type. The group id used for
     * the rating request is derived from item and position by Utils.setGropupID.
     */
    public void updateView(TidalModeItem item, int position, String listType, boolean isUserMode) {
        String cover = getUrl(item, position, listType);
        loadImage(cover);

        mModeItem = item;
        mPosition = position;
        mIsUserMode = isUserMode;

        mGroupType = item.getModelType();
        mGroupId = Utils.setGropupID(mModeItem, mPosition);

        String favType = null;

        // Both mix kinds are requested as playlists, but the callback passes mix or video_mix to
        // setInfo. Any other model type leaves favType null and hides the favorite control.
        switch (mModeItem.getModelType()) {
            case ALBUM:
                favType = "albums";
                break;
            case ARTIST:
                favType = "artists";
                break;

            case PLAYLIST:
            case MIX:
            case VIDEO_MIX:
                favType = "playlists";
                break;
        }

        if(favType != null) {
            mCusFavoriteView.setVisibility(VISIBLE);
            // A final copy is needed so the anonymous callback can capture it.
            final String finalFavType = favType;
            RoseMemberCall.getRoseFavGroup(mContext, finalFavType, mGroupId, new RoseMemberCall.onCallNetworkListener() {
                @Override
                public void onSuccess(Response<?> response) {
                    // Only the first rating entry is used; an empty or null response leaves the
                    // favorite view unchanged, and so does the answer for an item that a later
                    // updateView has replaced.
                    RoseRatingResponse ratingResponse = (RoseRatingResponse) response.body();

                    if(item == mModeItem && ratingResponse != null && ratingResponse.contents != null && ratingResponse.contents.size() != 0) {
                        switch (mModeItem.getModelType()) {
                            case ALBUM: {
                                // Albums and playlists store the rating in the first entry of
                                // their data list, not the entry at mPosition, so that list must
                                // not be empty.
                                TidalItems indexData = item.getTrack().getData().get(0);
                                indexData.setFavCnt(ratingResponse.contents.get(0).star);
                                mCusFavoriteView.setInfo(item, finalFavType, mPbLoading, 0);
                            }
                            break;
                            case ARTIST: {
                                Artist artist = item.getArtist();
                                artist.setFavCnt(ratingResponse.contents.get(0).star);
                                mCusFavoriteView.setInfo(item, finalFavType, mPbLoading, 0);
                            }
                            break;
                            case PLAYLIST: {
                                TidalPlayListItems indexData = item.getPlaylist().getData().get(0);
                                indexData.setFavCnt(ratingResponse.contents.get(0).star);
                                mCusFavoriteView.setInfo(item, finalFavType, mPbLoading, 0);
                            }
                            break;
                            case MIX: {
                                TidalMyMixDataResponse mix = item.getMix();
                                mix.setFavCnt(ratingResponse.contents.get(0).star);
                                mCusFavoriteView.setInfo(item, "mix", mPbLoading, 0);
                            }
                            break;
                            case VIDEO_MIX: {
                                TidalMyMixDataResponse mix = item.getMix();
                                mix.setFavCnt(ratingResponse.contents.get(0).star);
                                mCusFavoriteView.setInfo(item, "video_mix", mPbLoading, 0);
                            }
                            break;
                        }
                    }
                }

                // A failed request leaves the favorite view as it was.
                @Override
                public void onFail() {

                }
            });
        } else {
            mCusFavoriteView.setVisibility(GONE);
        }
    }

    public void setHires(boolean isHires) {
        mIvHires.setVisibility(isHires ? VISIBLE : GONE);
    }

    /**
     * Returns early when UtilsKt reports the context's activity as finishing, so no Glide request
     * is tied to it. Otherwise the cover is center-cropped into the feed image with a crossfade,
     * and the placeholder shows while it loads. DiskCacheStrategy.RESOURCE caches only the
     * decoded, transformed image. thumbnail(0.7f) first shows a version at 70 percent of the size.
     */
    public void loadImage(String cover) {
        if(UtilsKt.Companion.isActivityFinish(mContext))
            return;
        Glide.with(mContext)
                .load(cover)
                .placeholder(R.drawable.tidal_default_450)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(0.7f)
                .into(mIvFeed);
    }

    /**
     * Sets the title as a side effect and returns the cover URL. The choice depends on listType
     * equalling an enum constant's name, so listType must not be null. An unmatched name returns
     * null and leaves the title unchanged. For tracks and playlists, position indexes the item's
     * data list and must be in range; artists and mixes read the item's single object.
     */
    private String getUrl(TidalModeItem item, int position, String listType) {
        String cover = null;

        if (item != null) {
            if(listType.equals(TidalModeItem.TYPE.ALBUM.toString()) ) {
                TidalItems indexData = item.getTrack().getData().get(position);
                if (indexData.getTitle() != null)
                    mTvTitle.setText(indexData.getTitle());
                // Album entries prefer their own cover over their album's cover; both use the
                // 640x640 size.
                if(indexData.getCover() != null) {
                    cover = "https://resources.tidal.com/images/"
                            + indexData.getCover().replace("-", "/") + "/640x640.jpg";
                }else if (indexData.getAlbum() != null && indexData.getAlbum().getCover() != null) {
                    cover = "https://resources.tidal.com/images/"
                            + indexData.getAlbum().getCover().replace("-", "/") + "/640x640.jpg";
                }
            } else if(listType.equals(TidalModeItem.TYPE.TRACK.toString())) {
                TidalItems indexData = item.getTrack().getData().get(position);
                if (indexData.getTitle() != null)
                    mTvTitle.setText(indexData.getTitle());
                if (indexData.getAlbum() != null && indexData.getAlbum().getCover() != null)
                    cover = "https://resources.tidal.com/images/"
                        + indexData.getAlbum().getCover().replace("-", "/") + "/640x640.jpg";
            } else if(listType.equals(TidalModeItem.TYPE.PLAYLIST.toString())) {
                TidalPlayListItems indexData = item.getPlaylist().getData().get(position);
                if (indexData.getTitle() != null)
                    mTvTitle.setText(indexData.getTitle());
                // Playlists use the square image at 320x320. Failing that, the image field is
                // returned unchanged rather than being built into a path.
                if (indexData.getSquareImage() != null)
                    cover = "https://resources.tidal.com/images/"
                        + indexData.getSquareImage().replace("-", "/") + "/320x320.jpg";
                else if(indexData.getImage() != null)
                    cover = indexData.getImage();
            } else if(listType.equals(TidalModeItem.TYPE.ARTIST.toString())){
                Artist indexData = item.getArtist();
                if (indexData.getName() != null)
                    mTvTitle.setText(indexData.getName());
                // Artist pictures are requested at 750x750.
                if (indexData.getPicture() != null)
                    cover = "https://resources.tidal.com/images/"
                        + indexData.getPicture().replace("-", "/") + "/750x750.jpg";
            }
            // This check sits outside the else-if chain and sets no title. For mix lists, cover
            // starts as an empty string rather than null. The medium image wins, then the small,
            // then the large. If only the large is set, the first two leave cover empty and the
            // large URL is returned. With none set, the result is an empty string.
            if (listType.equals(TidalModeItem.TYPE.MIX.toString()) || listType.equals(TidalModeItem.TYPE.VIDEO_MIX.toString())) {
                TidalMyMixDataResponse mix = item.getMix();
                cover = "";
                if (mix.getMixImages() != null && mix.getMixImages().getM() != null)
                    cover = mix.getMixImages().getM().getUrl();

                // fall back to the small, then the large mix image
                if (cover.isEmpty()) {
                    if (mix.getMixImages() != null && mix.getMixImages().getS() != null)
                        cover = mix.getMixImages().getS().getUrl();
                    if (cover.isEmpty()) {
                        if (mix.getMixImages() != null && mix.getMixImages().getL() != null)
                            cover = mix.getMixImages().getL().getUrl();
                    }
                }
            }
        }
        return cover;
    }

    /**
     * A top tile hides the favorite control. A later four-argument updateView for a supported
     * model type makes it visible again.
     */
    public void setIsTop(boolean isTop) {
        mIsTop = isTop;
        if(isTop) {
            mCusFavoriteView.setVisibility(GONE);
        } else {
            mCusFavoriteView.setVisibility(VISIBLE);
        }
    }
    public void setQueueVisible(boolean isVisible) {
        mTvQueue.setVisibility(isVisible ? VISIBLE : GONE);
    }
    /**
     * The label's selected state doubles as the queue flag. Two taps return it to where it
     * started, and the listener sees true and then false.
     */
    public void setQueueMode() {
        mTvQueue.setSelected(!mTvQueue.isSelected());
        if(mListener != null) {
            mListener.onQueue(mTvQueue.isSelected());
        }
    }

    public boolean getIsTop() {
        return mIsTop;
    }


    protected void onRequestLoading(boolean isLoading) {
        if (isLoading) {
            mNetworkRequesting = true;
            mPbLoading.setVisibility(VISIBLE);
        } else {
            mNetworkRequesting = false;
            mPbLoading.setVisibility(GONE);
        }
    }

    /**
     * The lint suppression covers switching on resource ids, which are not compile-time constants
     * in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_queue:
                setQueueMode();
                break;
        }
    }
}
