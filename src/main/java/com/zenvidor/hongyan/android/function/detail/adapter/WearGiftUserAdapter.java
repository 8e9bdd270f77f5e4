/*
 * A RecyclerView adapter that lists users, each with a nickname and an avatar. onCreateViewHolder
 * and onBindViewHolder hand their work to createUserViewHolder and bindUser. setUsers replaces the
 * list and refreshes every row.
 */
package com.zenvidor.hongyan.android.function.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.WearGiftUserBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WearGiftUserAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<WearGiftUserBean.UserInfoBean> users;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because createUserViewHolder only ever creates UserViewHolder instances.
        bindUser((WearGiftUserAdapter.UserViewHolder) viewHolder, position);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CircleImageView headerView;
        public UserViewHolder(View view) {
            super(view);
            headerView = (CircleImageView) view.findViewById(R.id.headerView);
            nameView = (TextView) view.findViewById(R.id.username_tv);
        }
    }

    public WearGiftUserAdapter(Context cxt, List<WearGiftUserBean.UserInfoBean> userList) {
        this.context = cxt;
        // The list may be null; getItemCount then reports 0 and no row is bound.
        this.users = userList;
    }

    public void setUsers(List<WearGiftUserBean.UserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public WearGiftUserAdapter.UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the layout_ attributes on the item's root
        // element are not applied.
        return new UserViewHolder(View.inflate(context, R.layout.wear_gift_user_item, null));
    }

    public void bindUser(WearGiftUserAdapter.UserViewHolder holder, int dataPosition) {
        holder.nameView.setText(users.get(dataPosition).getNickname());
        // The avatar is loaded through the Universal Image Loader singleton, using the header URL
        // of the user at that position.
        ImageLoader.getInstance().displayImage(users.get(dataPosition).getHeader(), holder.headerView);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
}
