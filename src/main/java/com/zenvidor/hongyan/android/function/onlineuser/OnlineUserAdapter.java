package com.zenvidor.hongyan.android.function.onlineuser;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.utils.image.ImageLoader;

/**
 * 聊天室在线用户列表: 头像, 昵称; showDetail 时另外显示是否在麦上
 */
public class OnlineUserAdapter extends OnlineUserBaseAdapter<OnlineUserAdapter.UserHolder> {
    private final Context context;
    private boolean showDetail = true;

    public OnlineUserAdapter(Context context) {
        this.context = context;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
        notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(15), dp(8), dp(15), dp(8));
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(avatar, new LinearLayout.LayoutParams(dp(44), dp(44)));

        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setTextColor(Color.DKGRAY);
        name.setSingleLine(true);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = dp(10);
        row.addView(name, nameParams);

        TextView detail = new TextView(context);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        detail.setTextColor(Color.GRAY);
        row.addView(detail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return new UserHolder(row, avatar, name, detail);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        OnlineUserBean.UserBean user = getItem(position);
        ImageLoader.getInstance().display(user.getAvatar(), holder.avatarView);
        holder.nameView.setText(user.getNickname());
        if (showDetail && user.getMicrophone() != 0) {
            holder.detailView.setText("麦上");
            holder.detailView.setVisibility(android.view.View.VISIBLE);
        } else {
            holder.detailView.setVisibility(android.view.View.GONE);
        }
        bindClick(holder.itemView, position);
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView detailView;

        UserHolder(android.view.View itemView, ImageView avatarView, TextView nameView, TextView detailView) {
            super(itemView);
            this.avatarView = avatarView;
            this.nameView = nameView;
            this.detailView = detailView;
        }
    }
}
