/*
 * A RecyclerView adapter shows contribution-rank entries from fourth place down. Each row shows an
 * avatar thumbnail, a rank number, a nickname, a formatted consumption amount and a level badge.
 * setItems replaces the whole list. Rows with role 0 use the user badge set and open the user
 * profile screen, and rows with any other role use the girl badge set and open the detail screen.
 * The Context given at construction inflates the rows and launches the screens, and the adapter
 * drops it when it is detached.
 */
package com.zenvidor.hongyan.android.function.contributionrank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.LevelUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContributionRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ContributionRankBean.ContributionRank> items;
    private Context context;

    public ContributionRankAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * The given list is kept itself rather than copied, so later changes by the caller reach the
     * adapter. A null list makes getItemCount throw on items.size().
     */
    public void setItems(List<ContributionRankBean.ContributionRank> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_contribution, parent, false);
        return new ContributionViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            ContributionViewHolder holder = (ContributionViewHolder) viewHolder;
            final ContributionRankBean.ContributionRank rank = items.get(position);
            // The avatar is loaded from a 150 by 150 thumbnail URL built by ServerUrls.
            ImageLoader.displayImage(ServerUrls.thumbnailUrl(rank.getAvatar(), 150, 150), holder.avatar);
            // The top three are shown above the list, so the list starts at rank 4
            holder.rankText.setText(Integer.toString(position + 4));
            holder.nameText.setText(rank.getNickname());
            // contribution_price is a format string, and the consume value fills its placeholder.
            holder.contributionText.setText(String.format(context.getResources().getString(R.string.contribution_price), rank.getConsume()));
            // Only role 0 counts as a regular user here, and every other role value takes the girl
            // branch.
            if (rank.getRole() == 0) {
                // A badge resource of 0 means the level has no badge. The explicit GONE matters
                // because a recycled holder can still show the badge of the row it held before.
                if (LevelUtils.getUserLevelBadge(rank.getLevel()) != 0) {
                    holder.badge.setBackgroundResource(LevelUtils.getUserLevelBadge(rank.getLevel()));
                    holder.badge.setVisibility(View.VISIBLE);
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
                // The click listener is reset on every bind, so a recycled row opens the entry it
                // holds now, which the final variable rank captures.
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtherUserActivity.launch(context, String.valueOf(rank.getUid()));
                    }
                });

            } else {
                if (LevelUtils.getGirlLevelBadge(rank.getLevel()) != 0) {
                    holder.badge.setBackgroundResource(LevelUtils.getGirlLevelBadge(rank.getLevel()));
                    holder.badge.setVisibility(View.VISIBLE);
                }else {
                    holder.badge.setVisibility(View.GONE);
                }
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GirlDetailActivity.start(context, String.valueOf(rank.getUid()));
                    }
                });
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The Context reference is cleared once the RecyclerView detaches this adapter.
        this.context = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder finds the row's child views once per inflated row, so binding does not search the
     * view tree again.
     */
    private class ContributionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public TextView rankText;
        public CircleImageView avatar;
        public ImageView badge;
        public TextView nameText;
        public TextView contributionText;

        public ContributionViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            rankText = (TextView) itemView.findViewById(R.id.tv_contribution_count);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_contribution_icon);
            badge = (ImageView) itemView.findViewById(R.id.iv_contribution_badge);
            nameText = (TextView) itemView.findViewById(R.id.tv_contribution_name);
            contributionText = (TextView) itemView.findViewById(R.id.tv_contribution_price);
        }
    }


}
