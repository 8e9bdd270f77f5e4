package com.zenvidor.hongyan.android.vest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

public class BeautyBottomAdapter extends RecyclerView.Adapter<BeautyBottomAdapter.BeautyBottomViewHolder> {

    private Context context;

    private List<BeautyInfoBean.ListBean> beauties;

    public BeautyBottomAdapter(Context context,List<BeautyInfoBean.ListBean> beauties) {
        this.context = context;
        this.beauties = beauties;
    }

    public void setData(List<BeautyInfoBean.ListBean> beauties) {
        this.beauties = beauties;
        notifyDataSetChanged();
    }

    @Override
    public BeautyBottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BeautyBottomViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_checkstatus_recommend_bottom, parent, false));
    }

    @Override
    public void onBindViewHolder(final BeautyBottomViewHolder holder, final int position) {
        holder.nameView.setText(beauties.get(position).getNickname());
        ImageLoader.getInstance().displayImage(beauties.get(position).getHeader(), holder.avatarView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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

    public class BeautyBottomViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView avatarView;
        private TextView nameView;

        public BeautyBottomViewHolder(View itemView) {
            super(itemView);
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.header_icon);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
        }
    }
}
