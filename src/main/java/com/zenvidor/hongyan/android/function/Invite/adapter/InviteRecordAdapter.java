/*
 * Feeds a RecyclerView with invite records, with one row per DetailBean showing nickname, share
 * time and reward. It starts with an empty list, and setItems swaps in a new list and redraws
 * every row.
 */
package com.zenvidor.hongyan.android.function.Invite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.Invite.bean.InviteShareBean;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<InviteShareBean.DetailBean> items;

    public InviteRecordAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy and calls notifyDataSetChanged, so all rows
     * are rebound, not only the changed ones.
     */
    public void setItems(List<InviteShareBean.DetailBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invite_record, parent, false);
        RecordViewHolder viewHolder = new RecordViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder != null) {
            RecordViewHolder holder = (RecordViewHolder) viewholder;
            InviteShareBean.DetailBean bean = items.get(position);
            // The reward is turned into text by appending an empty string, because passing a
            // number to setText would be read as a resource id.
            holder.tvReward.setText(bean.getReward() + "");
            holder.tvTime.setText(bean.getShare_time());
            holder.tvNickname.setText(bean.getNickname());

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNickname;
        public TextView tvTime;
        public TextView tvReward;

        public RecordViewHolder(View itemView) {
            super(itemView);
            this.tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.tvReward = (TextView) itemView.findViewById(R.id.tv_reward);
        }
    }
}
