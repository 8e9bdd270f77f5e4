package com.zenvidor.hongyan.android.vest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class BeautyTopAdapter extends RecyclerView.Adapter<BeautyTopAdapter.BeautyTopViewHolder> {

    private Context context;

    private List<BeautyInfoBean.ListBean> beauties;

    public BeautyTopAdapter(Context context,List<BeautyInfoBean.ListBean> beauties) {
        this.context = context;
        this.beauties = beauties;
    }

    public void setData(List<BeautyInfoBean.ListBean> beauties) {
        this.beauties = beauties;
        notifyDataSetChanged();
    }

    @Override
    public BeautyTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BeautyTopViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_checkstatus_recommend_top, parent, false));
    }

    @Override
    public void onBindViewHolder(final BeautyTopViewHolder holder, final int position) {
        if (beauties.get(position).getCity() != null && (beauties.get(position).getCity()).length() > 0) {
            holder.cityView.setText(beauties.get(position).getCity());
        }
        ImageLoader.getInstance().displayImage(beauties.get(position).getHeader(), holder.avatarView);
        holder.nameView.setText(beauties.get(position).getNickname());
        holder.chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sfApplication.getInstance().startConversation(sfApplication.getContext(),
                        Conversation.ConversationType.PRIVATE, "" + beauties.get(position).getUid(), "");
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.launch(context,beauties.get(position).getUid() + "");
            }
        });

    }

    @Override
    public int getItemCount() {
        return beauties == null ? 0 : beauties.size();
    }

    public class BeautyTopViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView avatarView;
        private TextView nameView;
        private TextView cityView;
        private TextView chatButton;

        public BeautyTopViewHolder(View itemView) {
            super(itemView);
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.headerView_icon);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            cityView = (TextView) itemView.findViewById(R.id.city);
            chatButton = (TextView) itemView.findViewById(R.id.chat_btn);
        }
    }
}
