/*
 * A RecyclerView adapter for a grid of live entries, given its data through
 * DataListener.onDataChanged. Each cell is a square of about a quarter of the screen width and
 * shows a 150x150 thumbnail. Only the first entry can show a "new" badge, driven by a preference
 * flag stored per live_id, and tapping that entry hides the badge and clears the flag. A tap by a
 * logged-in user who is not VIP opens a purchase limit dialog; other taps only affect the badge.
 */
package com.zenvidor.hongyan.android.function.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseDialogHelper;
import com.zenvidor.hongyan.android.function.live.bean.LiveBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;

import java.util.List;

public class LivePlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataListener<LiveBean> {
    private List<LiveBean> liveList;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    public LivePlaylistAdapter(Context context) {
        this.context = context;
        // Each side is screenWidth / 4 - 7 pixels, so a 1080px screen gives 263. The width is read
        // from DensityUtils as it stands when the adapter is built.
        itemHeight = DensityUtils.screenWidth / 4-7;
        itemWidth = DensityUtils.screenWidth / 4-7;
    }
    @Override
    public void onDataChanged(List<LiveBean> liveList) {
        // The adapter keeps the caller's list reference; onDataChanged must be called again to
        // refresh the grid.
        this.liveList = liveList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return liveList == null ? 0 : liveList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlaylistViewHolder holder = new PlaylistViewHolder(LayoutInflater.from(context).inflate(R.layout.girldetail_playlist_item, parent, false));
        // The cast works only when the RecyclerView uses a GridLayoutManager, which creates
        // GridLayoutManager.LayoutParams for its children.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LiveBean liveBean = liveList.get(position);
        PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;
        // The image URL stored in the tag lets a rebind with the same image skip loading it again.
        if (!liveBean.getImg().equals(playlistHolder.coverImage.getTag())) {
            playlistHolder.coverImage.setTag(liveBean.getImg());
            ImageLoader.loadImage(ServerUrls.thumbnailUrl(liveBean.getImg(), 150, 150), playlistHolder.coverImage);
        }
        // Only position 0 checks the stored "new" flag. Every other position always hides the
        // badge, which matters because views are recycled.
        if (position == 0 && PreferenceHelper.getInstance(sfApplication.getAppContext()).isLiveNew(liveList.get(0).getLive_id())) {
            playlistHolder.replayBadge.setVisibility(View.VISIBLE);
        } else {
            playlistHolder.replayBadge.setVisibility(View.GONE);
        }
        // The click listener reads this position back from the tag.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            int position = (int) v.getTag();
            LiveBean liveBean = liveList.get(position);
            if (position == 0 && PreferenceHelper.getInstance(sfApplication.getAppContext()).isLiveNew(liveList.get(0).getLive_id())) {
                // The badge is hidden on the tapped view right away. The flag is also stored, so
                // later binds keep the badge hidden.
                v.findViewById(R.id.live_replay_new).setVisibility(View.GONE);
                PreferenceHelper.getInstance(sfApplication.getAppContext()).setLiveNew(liveList.get(0).getLive_id(), false);
            }
            // A user who is not logged in gets no dialog.
            if(AccountManager.getInstance().isLoggedIn()) {
                if (!AccountManager.getInstance().isVip())
                    PurchaseDialogHelper.showLimitDialog((Activity) context, R.string.watch_live_limit, 31);
            }
        }
    };
    private static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView coverImage;
        ImageView replayBadge;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_item_replay);
            replayBadge = (ImageView) itemView.findViewById(R.id.live_replay_new);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
