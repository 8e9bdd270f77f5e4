/*
 * Binds a list of MicroPosBean items to rows that each show a number badge and an avatar, and
 * keeps one row marked as selected. New data arrives through onDataChanged, which swaps the list
 * and redraws every row. Until then the list is null and the adapter reports no items. A click on
 * an unselected row stores its position in selectedPosition, redraws so only that row is selected,
 * then reports the position to the OnItemClickListener, so the listener must be set before rows
 * can be clicked.
 */
package com.zenvidor.hongyan.android.function.voicechat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MicroPosAdapter2 extends RecyclerView.Adapter implements
        DataListener<MicroPosBean> {

    private final String TAG = MicroPosAdapter2.class.getSimpleName();
    private Context context;

    private OnItemClickListener listener;

    private List<MicroPosBean> microPosList;
    /**
     * Starts at 0, so the first row is selected before any click; it is a plain index and is not
     * reset when onDataChanged swaps the list.
     */
    private int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; every row uses the same holder and layout.
        return createBeautyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MicroPosViewHolder.
        bindBeautyViewHolder((MicroPosViewHolder) holder, position);
    }

    public MicroPosAdapter2(Context context) {
        this.context = context;
    }

    public MicroPosViewHolder createBeautyViewHolder(ViewGroup parent,
                                                     int viewType) {
        return new MicroPosViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_beauty_send_gift, parent, false));
    }

    public void bindBeautyViewHolder(MicroPosViewHolder holder, int position) {
        MicroPosBean bean = microPosList.get(position);
        // A num of -1 marks a position without a number: row 0 gets the text p on the blue badge,
        // and any other row gets k on the red one. For nums [-1, 3, -1] the rows read p (blue), 3
        // (red) and k (red).
        if (bean.getNum() == -1) {
            if (position == 0) {
                holder.numberView.setText("p");
                holder.numberView
                        .setBackgroundResource(R.drawable.icon_micro_pos_blue);
            } else {
                holder.numberView.setText("k");
                holder.numberView
                        .setBackgroundResource(R.drawable.icon_micro_pos_red);
            }
        } else {
            holder.numberView.setText(String.valueOf(bean.getNum()));
            holder.numberView
                    .setBackgroundResource(R.drawable.icon_micro_pos_red);
        }
        // Clearing the image keeps a recycled holder from showing the avatar of the row it was
        // bound to before.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoader.loadAvatar(bean.getAvatar(), holder.avatarView);
        } else {
            holder.avatarView.setImageDrawable(null);
        }
        // The selected state set here is what onClick reads back through v.isSelected().
        if (position == selectedPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return microPosList != null && microPosList.size() > 0 ? microPosList.size()
                : 0;
    }

    @Override
    public void onDataChanged(List<MicroPosBean> data) {
        microPosList = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class MicroPosViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView numberView;
        private CircleImageView avatarView;

        public MicroPosViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_mic_pos);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicking the row that is already selected does nothing and does not call the
            // listener.
            if (!v.isSelected()) {
                selectedPosition = getAdapterPosition();
                // A full redraw is needed because both the previously selected row and the new one
                // change state.
                MicroPosAdapter2.this.notifyDataSetChanged();
                listener.onItemClick(v, selectedPosition);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
