/*
 * Binds a list of Tidal tracks into row_track_item rows, each showing the title, artists, an 80x80
 * cover and a hi-res badge, and highlights the track that is playing. mArr holds the rows and
 * mSelectArr holds the selected positions. setData, setDeleteMode and setAllSelect change these
 * and redraw the whole list, and deleteSet reads both to report what to delete. Each holder
 * records the focused row in mFocusPosition, which is -1 when no row has focus. mIsTop picks the
 * artist column width for either the album list or the queue list.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.TidalDeleteItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Flat list of Tidal tracks with a delete mode. In delete mode a tap toggles the row's selection,
 * and otherwise it calls the listener. Selection is keyed by adapter position, so setData clears it.
 */
public class TopTrackAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<TidalItems> mArr = new ArrayList<>();

    /**
     * Set through setListener. While it is null, taps do nothing, even in delete mode.
     */
    onItemClickListener listener;
    private boolean isDeleteMode;
    /**
     * Maps a position in mArr to the item at that position. A key is present only while that row
     * is selected.
     */
    protected HashMap<Integer, TidalItems> mSelectArr = new HashMap<>();
    private boolean mIsTop;
    private int mFocusPosition = -1;

    public TopTrackAdapter(Context context, boolean isTop){
        mContext = context;
        mIsTop = isTop;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_track_item, parent,false);
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedViewHolder itemHolder = (FeedViewHolder) holder;
        itemHolder.updateView(mArr.get(position));
    }

    @Override
    public int getItemCount() {
        return mArr.size();
    }

    private class FeedViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView title, artistNm;
        public ImageView ivChe;
        public ImageView ivAudioQuality;
        private int defaultImage = R.drawable.tidal_default_70;

        public FeedViewHolder(View itemView) {
            super(itemView);
            ivChe = itemView.findViewById(R.id.iv_check);
            iv = itemView.findViewById(R.id.iv_thumbnail);
            ivAudioQuality = itemView.findViewById(R.id.iv_audio_quality);
            title = itemView.findViewById(R.id.tv_title);
            artistNm = itemView.findViewById(R.id.tv_artist);

            // The cast requires tv_artist to sit inside a LinearLayout; any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) artistNm.getLayoutParams();
            params.rightMargin = Utils.getDimension(R.dimen.px_20);
            artistNm.setLayoutParams(params);

            if(mIsTop) {
            	artistNm.setWidth(Utils.getDimension(R.dimen.album_list_artist_width));
			} else {
				artistNm.setWidth(Utils.getDimension(R.dimen.queue_list_artist_width));
			}

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						mFocusPosition = getAdapterPosition();
					}
					else {
						mFocusPosition = -1;
					}
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition gives -1 while the row is being laid out or removed, so
                    // such taps are dropped.
                    if (TopTrackAdapter.this.listener != null && position >= 0) {
                        if (isDeleteMode) {
                            if (TopTrackAdapter.this.mSelectArr.get(position) == null) {
                                TopTrackAdapter.this.mSelectArr.put(position, mArr.get(position));
                            } else {
                                TopTrackAdapter.this.mSelectArr.remove(position);
                            }

                            // Redraws every row so that each check mark reflects the changed map.
                            TopTrackAdapter.this.notifyDataSetChanged();

                        } else {
                            TopTrackAdapter.this.listener.onItemClick(mArr, position);
                        }
                    }
                }
            });
        }

        private void updateView(TidalItems item) {

            if (isDeleteMode)
                ivChe.setVisibility(View.VISIBLE);
            else
                ivChe.setVisibility(View.GONE);

            // The holder's position, not the item, decides the check mark, so a selection follows
            // the row index.
            if (TopTrackAdapter.this.mSelectArr.get(getAdapterPosition()) != null)
                ivChe.setSelected(true);
            else
                ivChe.setSelected(false);


            title.setText(item.getTitle());
            // The playing track's title gets the main color. The else branch sets recycled rows
            // back to white.
            if(RoseApp.getCurrenPlayId() == item.getId()) {
                title.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
            else {
                title.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            ivAudioQuality.setVisibility(UtilsKt.Companion.isTidalHires(item) ? View.VISIBLE : View.GONE);

            ArrayList<Artist> artist = item.getArtists();
            // Artist names are joined with commas and the last comma is cut off; for example, "A"
            // and "B" give "A,B," and then "A,B". With no artist list, the single artist is shown.
            // With neither, the text is not set.
            if (artist != null && item.getArtists().size() > 0) {
                String artistName = "";
                for (Artist ar : item.getArtists())
                    artistName += ar.getName() + ",";
                artistNm.setText(artistName.substring(0, artistName.length() - 1));
            } else {
                if (item.getArtist() != null)
                    artistNm.setText(item.getArtist().getName());
            }

            String imgUri = "";
            // Hyphens in the cover id become path separators; for example, cover "ab-cd" loads
            // ".../images/ab/cd/80x80.jpg". Without an album cover, the empty string is loaded.
            if(item.getAlbum() != null && item.getAlbum().getCover() != null)
                imgUri = "https://resources.tidal.com/images/" + item.getAlbum().getCover().replace("-", "/") + "/80x80.jpg";

            // Videos fall back to the video placeholder instead of the track placeholder.
            int defImg = defaultImage;
            if(Utils.isVideoType(item)) {
                defImg = R.drawable.tidal_video_70;
            }

            // Glide caches the decoded image on disk, loads a thumbnail at 70 percent size first,
            // and fades the image in. It shows the chosen placeholder when loading fails.
            Glide.with(mContext)
                    .load(imgUri)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(defImg)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(0.7f)
                    .into(this.iv);
        }
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public void setData(ArrayList<TidalItems> data) {
        // The adapter keeps its own copy, so later changes to the caller's list do not show up
        // here. The selection is keyed by position, so it is cleared with the old rows.
        mArr.clear();
        mArr.addAll(data);
        mSelectArr.clear();
        notifyDataSetChanged();
    }


    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;

        // The selection is cleared both on entering and on leaving delete mode.
        mSelectArr.clear();
        notifyDataSetChanged();
    }

    public void setAllSelect(boolean isChecked) {
        if (isChecked) {
            int idx = 0;
            for (TidalItems item : mArr) {
                // Rows that are already selected keep their entry, and every index of mArr ends up
                // selected.
                if (mSelectArr.get(idx) == null)
                    mSelectArr.put(idx, item);
                idx++;
            }
        } else {
            mSelectArr.clear();
        }
        notifyDataSetChanged();
    }

    public HashMap<Integer, TidalItems> getSelectArr() {
        // Returns the live map, so changes made by the caller affect the check marks on the next
        // redraw.
        return mSelectArr;
    }

    /**
     * Collects the selected rows in list order, together with their indices and the list size
     * before the delete. For example, selecting rows 3 and 1 out of 5 gives indices [1,3] and size
     * 5. The array is sized by the selection count, which holds only keys inside mArr.
     */
    public TidalDeleteItem deleteSet() {
        int idx = 0;
        int cnt = 0;
        int[] selectIdx = new int[mSelectArr.size()];
        ArrayList<TidalItems> selectArr = new ArrayList<>();
        // Walking mArr in order gives ascending indices, whatever order the rows were tapped in.
        for (TidalItems item : mArr) {
            if (mSelectArr.get(idx) != null) {
                selectIdx[cnt] = idx;
                selectArr.add(item);
                cnt++;
            }
            idx++;
        }

        return new TidalDeleteItem(selectIdx, selectArr, mArr.size());
    }

    public ArrayList<TidalItems> getArr() {
        // Returns the internal list, not a copy, so edits to it change the rows shown after the
        // next notify.
        return mArr;
    }


    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(ArrayList<TidalItems> arr, int position);
    }
}
