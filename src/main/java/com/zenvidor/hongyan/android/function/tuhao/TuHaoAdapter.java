/*
 * Binds the rank rows shown below the podium. Each row shows a rank number, avatar, nickname, gold
 * amount and level badge for one TuHao. TuHaoRankFragment keeps the first three results for its
 * own header views and passes the rest through setItems, so this list starts at the fourth entry.
 * onBindViewHolder sets every view on each bind, including background and badge visibility,
 * because RecyclerView reuses holders across positions.
 */
package com.zenvidor.hongyan.android.function.tuhao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.LevelUtils;

import java.util.ArrayList;
import java.util.List;

public class TuHaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount is 0 until setItems supplies data.
     */
    private List<TuHao> items;

    public TuHaoAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<TuHao> list){
        // Keeps the caller's list itself, not a copy, and redraws every row. The list must not be
        // null, since getItemCount calls size on it.
        this.items = list;
        notifyDataSetChanged();
    }

    private class TuHaoViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llRoot;
        public TextView tvNo;
        public ImageView ivAvatar;
        public ImageView ivBadge;
        public TextView tvName;
        public TextView tvCost;

        public TuHaoViewHolder(View itemView) {
            super(itemView);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
            tvNo = (TextView) itemView.findViewById(R.id.tv_no);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCost = (TextView) itemView.findViewById(R.id.tv_cost);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            ivBadge = (ImageView) itemView.findViewById(R.id.iv_badge);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tuhao, parent, false);
        return new TuHaoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TuHaoViewHolder viewHolder = ((TuHaoViewHolder) holder);
        // The fragment moved the top three out of this list, so adapter position 0 is rank 4 and
        // position 5 shows 9.
        int showPosition = position + 4;

        // 设置 Item背景色
        if (position % 2 > 0) {
            // Odd positions (1, 3, 5...) get the second row color. Position 0 gets the top-row
            // drawable, and the other even positions get the first color, giving alternating
            // stripes.
            viewHolder.llRoot.setBackgroundColor(context.getResources().getColor(R.color.bg_item_tuhao_two));
        } else if (position == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_tuhao_top_item);
            viewHolder.llRoot.setBackground(drawable);
        } else {
            viewHolder.llRoot.setBackgroundColor(context.getResources().getColor(R.color.bg_item_tuhao_one));
        }

        TuHao tuHao = items.get(position);
        ImageLoader.getInstance().display(tuHao.getHeader(), viewHolder.ivAvatar);
        viewHolder.tvNo.setText(showPosition + "");
        viewHolder.tvName.setText(tuHao.getNickname());
        viewHolder.tvCost.setText(tuHao.getGold() + "");
        // Role 0 looks up its badge with getDefaultRoleBadgeRes, and every other role uses
        // getOtherRoleBadgeRes. A resource id of 0 or less means there is no badge for that level.
        if (tuHao.getRole() == 0) {
            // Both branches set visibility because a recycled holder may still show the previous
            // row's badge. INVISIBLE keeps the badge's layout space.
            if (LevelUtils.getDefaultRoleBadgeRes(tuHao.getLevel()) > 0){
                Drawable drawable = context.getResources().getDrawable(LevelUtils.getDefaultRoleBadgeRes(tuHao.getLevel()));
                viewHolder.ivBadge.setImageDrawable(drawable);
                viewHolder.ivBadge.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.ivBadge.setVisibility(View.INVISIBLE);
        } else {
            if (LevelUtils.getOtherRoleBadgeRes(tuHao.getLevel()) > 0){
                Drawable drawable = context.getResources().getDrawable(LevelUtils.getOtherRoleBadgeRes(tuHao.getLevel()));
                viewHolder.ivBadge.setImageDrawable(drawable);
                viewHolder.ivBadge.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.ivBadge.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
