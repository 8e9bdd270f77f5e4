/*
 * Feeds a RecyclerView with rows built from a list of BeautyBean. Each row shows an avatar, a
 * nickname, info tags, a level icon taken from getQinmi_data() and the getHaoqi() text. The list
 * arrives through the DataListener callback onDataChanged, which swaps the list and asks for a
 * full rebind; getItemCount sizes itself from that list, and onBindViewHolder indexes into it by
 * position. Tapping a row reads the bean stored as the row's tag and opens one of two screens,
 * chosen by the bean's role. release() drops the context and the list, and the adapter then
 * reports no items.
 */
package com.zenvidor.hongyan.android.function.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.mine.bean.BeautyBean;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.view.GirlInfoTagLayout;
import com.zenvidor.hongyan.android.utils.image.ImageLoadListener;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.List;

public class BeautyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataListener<BeautyBean> {

    /**
     * Application context from sfApplication, used only to get a LayoutInflater for new rows;
     * release() sets it back to null.
     */
    private Context context;
    /**
     * Null until the first onDataChanged call; holds the caller's list reference itself, and
     * getItemCount treats null as an empty list.
     */
    private List<BeautyBean> beauties = null;

    @Override
    public void onDataChanged(List<BeautyBean> data) {
        beauties = data;
        // Swapping the reference alone redraws nothing; notifyDataSetChanged makes the
        // RecyclerView query getItemCount again and rebind every visible row.
        notifyDataSetChanged();
    }

    public BeautyListAdapter() {
        this.context = sfApplication.getAppContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type argument i is not consulted.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_common_list_item, null);
        BeautyViewHolder holder = new BeautyViewHolder(itemView);
        return holder;
    }

    /**
     * One listener serves every row: the bean comes from the clicked view's tag, which
     * onBindViewHolder sets, so no position has to be captured here.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getTag() instanceof BeautyBean) {
                BeautyBean beauty = (BeautyBean) v.getTag();
                // Role 0 opens OtherUserActivity with the uid string parsed by Integer.valueOf;
                // every other role opens GirlDetailActivity with the uid string as it is.
                if (beauty.getRole() == 0) {
                    OtherUserActivity.launch(v.getContext(), Integer.valueOf(beauty.getBeauty_uid()));
                } else {
                    GirlDetailActivity.start(v.getContext(), beauty.getBeauty_uid());
                }
            }
        }
    };

    /**
     * Both failure and a completed load without a bitmap fall back to the default_header drawable,
     * so the image view is never left on a stale picture.
     */
    private ImageLoadListener imageListener = new ImageLoadListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
            ((ImageView) view).setImageResource(R.drawable.default_header);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(loadedImage != null) {
                ((ImageView) view).setImageBitmap(loadedImage);
            } else {
                ((ImageView) view).setImageResource(R.drawable.default_header);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null) {
            return;
        }

        ((BeautyViewHolder)holder).header.setHeaderUrl(beauties.get(position).getHeader());
        ((BeautyViewHolder)holder).nameView.setText(beauties.get(position).getNickname());
        ((BeautyViewHolder)holder).itemView.setTag(beauties.get(position));
        ((BeautyViewHolder)holder).itemView.setOnClickListener(itemClickListener);

        // The star ranking is set only when both getU_ext() and its getBiankuang() are non-null,
        // with 1 as the first argument and the bean's beauty frame value as the second.
        if (beauties.get(position).getU_ext() != null && beauties.get(position).getU_ext().getBiankuang() != null) {
            ((BeautyViewHolder)holder).header.setStarRanking(1, beauties.get(position).getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
        }

        ((BeautyViewHolder)holder).tagLayout.setInfo(beauties.get(position).getAge(), beauties.get(position).getHeight(), beauties.get(position).getJob(), null, beauties.get(position).getRole());
        // Sets honeyView's icon from the bean's getQinmi_data() through LevelIconHelper.
        LevelIconHelper.setLevelIcon(((BeautyViewHolder)holder).honeyView, beauties.get(position).getQinmi_data());
        ((BeautyViewHolder)holder).heroismNumView.setText(beauties.get(position).getHaoqi());
        ((BeautyViewHolder) holder).heroismLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return beauties != null ? beauties.size() : 0;
    }

    /**
     * After this, getItemCount returns 0 until onDataChanged supplies a new list.
     */
    public void release() {
        context = null;
        beauties = null;
    }

    /**
     * Looks up each child view once per inflated row so that rebinding a recycled row does not
     * repeat findViewById.
     */
    public class BeautyViewHolder extends RecyclerView.ViewHolder {

        HeaderView header;
        ImageView levelView;
        TextView nameView;
        GirlInfoTagLayout tagLayout;
        ImageView honeyView;
        TextView heroismNumView;
        LinearLayout heroismLayout;

        public BeautyViewHolder(View v) {
            super(v);
            header = (HeaderView) v.findViewById(R.id.head);
            levelView = (ImageView) v.findViewById(R.id.level);
            nameView = (TextView) v.findViewById(R.id.name);
            tagLayout = (GirlInfoTagLayout) v.findViewById(R.id.info_layout);
            honeyView = (ImageView) v.findViewById(R.id.honey);
            heroismNumView = (TextView) v.findViewById(R.id.tv_heroism_num);
            heroismLayout = (LinearLayout)v.findViewById(R.id.ll_heroism);
        }

    }

}
