package com.zenvidor.hongyan.android.function.onlineuser;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线用户列表的基础: 数据和条目点击
 */
public abstract class OnlineUserBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, OnlineUserBean.UserBean item, int position);
    }

    protected final List<OnlineUserBean.UserBean> users = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;

    public void setData(List<OnlineUserBean.UserBean> data) {
        users.clear();
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnlineUserBean.UserBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    protected void bindClick(final View itemView, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && position < users.size()) {
                    onItemClickListener.onItemClick(v, users.get(position), position);
                }
            }
        });
    }
}
