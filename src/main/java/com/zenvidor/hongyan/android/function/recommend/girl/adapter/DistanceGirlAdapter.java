/*
 * Binds the three-column girl grid like GirlGridAdapter, but fills each girl cell's name slot with
 * the distance text instead of the nickname; every holder that is not a GirlHolder is bound by the
 * parent unchanged.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.ImageLoader;

public class DistanceGirlAdapter extends GirlGridAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof GirlGridAdapter.GirlHolder) {
            if (tabBean == null) return;
            // With a banner at position 0 (isAdvertNull false), the girl list starts one row
            // later, so position 1 maps to girls[0].
            GirlBean girl = tabBean.isAdvertNull() ? tabBean.getGirls().get(position) : tabBean.getGirls().get(position - 1);
            bindGirl((GirlHolder) holder, girl);
            holder.itemView.setTag(girl);
            holder.itemView.setOnClickListener(itemClickListener);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Repeats the parent's column margins, because this override replaces the parent's
            // whole GirlHolder branch.
            if (tabBean.isLayoutInLeft(position, 3)) {
                layoutParams.setMargins(0, 0, largeGap, cardPadding);
            } else if (tabBean.isLayoutInRight(position, 3)) {
                layoutParams.setMargins(largeGap, 0, 0, cardPadding);
            } else {
                layoutParams.setMargins(smallGap, 0, smallGap, cardPadding);
            }
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private void bindGirl(GirlHolder holder, GirlBean girlBean) {
        ImageLoader.loadImage(girlBean.getHeader(), holder.avatar);
        // The name field shows the distance here; the age keeps the parent's "|  " separator
        // prefix.
        holder.nameText.setText(girlBean.getDistance());
        holder.ageText.setText("|  " + girlBean.getAge());
        holder.hotTag.setVisibility(AccountManager.getInstance().hasPurchased() ? View.GONE : View.VISIBLE);
    }
}
