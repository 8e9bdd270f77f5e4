/*
 * Feeds a RecyclerView with compact rows, each showing a BeautyBean's avatar, nickname and level
 * icon, using the item_honey_friend layout. Data arrives through onDataChanged, which replaces the
 * list and rebinds all rows. getItemCount and onBindViewHolder both read that same list. A tap
 * opens a profile screen chosen by the bean's role. release() clears the context and the list.
 */
package com.zenvidor.hongyan.android.function.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.mine.bean.BeautyBean;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.List;

public class HoneyFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataListener<BeautyBean> {

    /**
     * Application context from sfApplication, used only for inflating rows.
     */
    private Context context;
    /**
     * Null until onDataChanged first runs; getItemCount reports 0 in that state, so no bind
     * happens before data exists.
     */
    private List<BeautyBean> friends = null;

    @Override
    public void onDataChanged(List<BeautyBean> data) {
        friends = data;
        // Needed because assigning the field alone does not tell the RecyclerView that its rows
        // changed.
        notifyDataSetChanged();
    }

    public HoneyFriendAdapter() {
        this.context = sfApplication.getAppContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_honey_friend, null);
        HoneyFriendViewHolder holder = new HoneyFriendViewHolder(itemView);
        return holder;
    }

    /**
     * Shared by every row; the tapped bean is recovered from the view tag set during binding.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getTag() instanceof BeautyBean) {
                BeautyBean beauty = (BeautyBean) v.getTag();
                // Role 0 goes to OtherUserActivity with the uid parsed as an Integer; every other
                // role goes to GirlDetailActivity with the raw uid string.
                if (beauty.getRole() == 0) {
                    OtherUserActivity.launch(v.getContext(), Integer.valueOf(beauty.getBeauty_uid()));
                } else {
                    GirlDetailActivity.start(v.getContext(), beauty.getBeauty_uid());
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null) {
            return;
        }

        ((HoneyFriendViewHolder)holder).header.setHeaderUrl(friends.get(position).getHeader());
        ((HoneyFriendViewHolder)holder).nameView.setText(friends.get(position).getNickname());
        ((HoneyFriendViewHolder)holder).itemView.setTag(friends.get(position));
        ((HoneyFriendViewHolder)holder).itemView.setOnClickListener(itemClickListener);
        // Sets honeyView's icon from the bean's getQinmi_data().
        LevelIconHelper.setLevelIcon(((HoneyFriendViewHolder)holder).honeyView, friends.get(position).getQinmi_data());
    }

    @Override
    public int getItemCount() {
        return friends != null ? friends.size() : 0;
    }

    /**
     * Afterwards getItemCount returns 0 until a new list arrives through onDataChanged.
     */
    public void release() {
        context = null;
        friends = null;
    }

    /**
     * Holds the three child views, looked up once per inflated row.
     */
    public class HoneyFriendViewHolder extends RecyclerView.ViewHolder {

        HeaderView header;
        TextView nameView;
        ImageView honeyView;

        public HoneyFriendViewHolder(View v) {
            super(v);
            header = (HeaderView) v.findViewById(R.id.head);
            nameView = (TextView) v.findViewById(R.id.name);
            honeyView = (ImageView) v.findViewById(R.id.honey);
        }

    }

}
