/*
 * Shows the voice room's microphone seats in a RecyclerView, one row per seat from a list pushed
 * in through onDataChanged. Binding a seat sets its avatar or an empty-seat image, a seat number
 * badge coloured by seat number, a shortened nickname coloured by role, MVP and mic-status marks,
 * and side margins for certain positions. Tapping a seat's avatar picture reports the view and
 * adapter position to the listener set with setOnMicroPosClickListener, which must be set before
 * any tap.
 */
package com.zenvidor.hongyan.android.function.voicechat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.function.voicechat.ui.MicWearHeaderView;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import java.util.List;

public class MicroPosAdapter extends RecyclerView.Adapter implements DataListener<MicroPosBean> {
    private static final String TAG = MicroPosAdapter.class.getSimpleName();
    private Context context;
    private OnMicroPosClickListener listener;
    private List<MicroPosBean> micPositions;

    public MicroPosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MicroPosHolder)holder, position);
    }

    public MicroPosHolder createHolder(ViewGroup parent, int type) {
        return new MicroPosHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_room_micro_user, parent, false));
    }

    public void bindHolder(MicroPosHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand it back for reuse at
        // another position.
        holder.setIsRecyclable(false);
        MicroPosBean bean = micPositions.get(position);
        // A uid of 0 means the seat is empty; an occupied seat with an empty avatar URL leaves the
        // avatar view as it is.
        if (bean.getUid() != 0) {
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                holder.avatarView.setHeaderUrl(bean.getAvatar());
                holder.avatarView.setWearInfo(bean.getWear_gift_info(), true);
            }
        } else {
            holder.avatarView.setDefaultImg(R.drawable.icon_micro_add);
        }
        holder.positionText.setText(String.valueOf(bean.getNum()));
        // Seat numbers 1, 2, 5 and 6 get the blue badge and blue avatar ring; every other number
        // gets red.
        if (bean.getNum() == 1 ||bean.getNum() == 2||bean.getNum() == 5||bean.getNum() == 6) {
            holder.positionText.setBackgroundResource(R.drawable.icon_micro_pos_blue);
            holder.avatarView.setHeaderOffset(DensityUtils.dp2px(2.0F), R.color.chat_room_micro_pos_blue);
        } else {
            holder.positionText.setBackgroundResource(R.drawable.icon_micro_pos_red);
            holder.avatarView.setHeaderOffset(DensityUtils.dp2px(2.0F), R.color.chat_room_micro_pos_red);
        }

        // The MVP mark is only shown for occupied seats, even when the bean's MVP flag is set.
        if (bean.getIs_mvp() == 1 && bean.getUid() != 0) {
            holder.avatarView.setMvpVisible(true);
        } else {
            holder.avatarView.setMvpVisible(false);
        }

        if (bean.getUid() != 0) {
            // Names longer than four characters are cut to four plus "...", so "abcdefg" shows as
            // "abcd...".
            holder.nameText.setText(bean.getNickname().length() > 4 ? bean.getNickname().substring(0, 4) + "..." : bean.getNickname());
            if (bean.getRole() == 0) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.chat_room_micro_pos_blue));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.chat_room_micro_pos_red));
            }
        } else {
            holder.nameText.setText(context.getString(R.string.title_micro_pos_empty));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
        }

        // any status other than 0 and 1 shows the banned image
        if (bean.getStatus() == 1) {
            holder.avatarView.setMicStatusVisible(true);
        } else if (bean.getStatus() == 0) {
            holder.avatarView.setMicStatusVisible(false);
        } else {
            holder.avatarView.setMicStatusVisible(false);
            // The banned image replaces the avatar for any status other than 0 or 1.
            holder.avatarView.setDefaultImg(R.drawable.icon_micro_banned);
        }

        // Adapter positions 2 and 6 get a 10 dp left margin and positions 1 and 5 a 10 dp right
        // margin. Other positions keep the layout params from inflation.
        if (position == 2 || position == 6) {
            LinearLayout.LayoutParams paramsn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsn.leftMargin = DensityUtils.dp2px(10.0F);
            holder.itemView.setLayoutParams(paramsn);

        } else if (position == 1 || position == 5) {
            LinearLayout.LayoutParams paramsn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsn.rightMargin = DensityUtils.dp2px(10.0F);
            holder.itemView.setLayoutParams(paramsn);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 until onDataChanged has given a non-null list.
        if (micPositions != null && micPositions.size() > 0) {
            return micPositions.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onDataChanged(List<MicroPosBean> data) {
        // Keeps the caller's list reference and redraws every seat.
        this.micPositions = data;
        notifyDataSetChanged();
    }

    public interface OnMicroPosClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnMicroPosClickListener(OnMicroPosClickListener listener) {
        this.listener = listener;
    }

    public class MicroPosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MicWearHeaderView avatarView;
        TextView positionText;
        TextView nameText;


        public MicroPosHolder(View itemView) {
            super(itemView);
            avatarView = (MicWearHeaderView) itemView.findViewById(R.id.avatar_user);
            positionText = (TextView) itemView.findViewById(R.id.tv_micro_pos);
            nameText = (TextView) itemView.findViewById(R.id.tv_micro_user_name);
            // Only the avatar picture listens for taps, not the whole row.
            avatarView.getAvatarPicView().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position at tap time, which can differ from the position at bind
            // time after later changes.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
