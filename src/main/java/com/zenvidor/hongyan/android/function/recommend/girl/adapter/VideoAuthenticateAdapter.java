/*
 * Shows one kind of card for each list entry, with a cover image, an avatar and a nickname read
 * from VideoAuthenticateGirlBean. onCreateViewHolder and onBindViewHolder delegate to public
 * helpers that inflate video_authenticate_item and fill its three views. A click on a card is
 * passed to an OnItemClickListener together with the position the card had when it was bound.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.VideoAuthenticateGirlBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class VideoAuthenticateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. setVideos swaps it without notifying the RecyclerView, so the caller has
     * to refresh the list after a swap.
     */
    private List<VideoAuthenticateGirlBean> videos;

    private OnItemClickListener itemClickListener;

    public VideoAuthenticateAdapter(Context context, List<VideoAuthenticateGirlBean> videos) {
        this.videos = videos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        VideoViewHolder viewHolder = createVideoViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.video_authenticate_item, null);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    public void bindVideoViewHolder(VideoViewHolder holder, final int position) {
        // Returns without touching the views when the list is null or empty.
        if (holder == null || videos == null || videos.size() == 0) {
            return;
        }

        VideoAuthenticateGirlBean itemBean = videos.get(position);

        ImageLoader.getInstance().displayImage(itemBean.getVideo_cover_url(), holder.videoView);
        ImageLoader.getInstance().displayImage(itemBean.getHeader(), holder.avatarView);
        holder.nicknameView.setText(itemBean.getNickname());

        if (itemClickListener != null) {
            // A click listener is attached only if one was set before this bind. The final
            // position captured here is what gets reported, so a card bound at position 4 reports
            // 4 until it is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so videos must hold a list, not null, whenever the RecyclerView
        // asks for the count.
        return videos.size();
    }

    public void setVideos(List<VideoAuthenticateGirlBean> videos) {
        this.videos = videos;
    }

    public VideoAuthenticateGirlBean getVideo(int position) {
        // Returns null only when no list is set; an out-of-range index is passed straight to
        // List.get.
        return videos == null ? null : videos.get(position);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView videoView;
        private CircleImageView avatarView;
        private TextView nicknameView;

        public VideoViewHolder(View view) {
            super(view);

            videoView = (SelectableRoundedImageView) view.findViewById(R.id.video_IV);
            avatarView = (CircleImageView) view.findViewById(R.id.circle_IV);
            nicknameView = (TextView) view.findViewById(R.id.nickname_h);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the clicked card's view and the position that card was bound at.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
