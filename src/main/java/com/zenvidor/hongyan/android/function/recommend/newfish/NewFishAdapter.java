/*
 * Binds a list of BeautyItemBean to cards inflated from recommend_beauty_item, reusing the view
 * holder type from GirlRecommendAdapter. setItems replaces the list and rebinds everything. Each
 * bind sets the level icon, nickname, header image, busy-status badge, a shortened introduction
 * and the age. It also wires a click that opens the detail screen for that item's id. When
 * AccountManager's isShenheApproved is true, the status badge and the age view are hidden.
 */
package com.zenvidor.hongyan.android.function.recommend.newfish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.GirlRecommendAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewFishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<BeautyItemBean> items;

    /**
     * Starts with an empty list so getItemCount returns 0 before setItems is called.
     */
    public NewFishAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Stores the given list as is and calls notifyDataSetChanged, so every visible row is rebound.
     */
    public void setItems(List<BeautyItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Every view type gets the same holder, since getItemViewType is not overridden.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GirlRecommendAdapter.BeautyItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recommend_beauty_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final BeautyItemBean bean = items.get(position);
        GirlRecommendAdapter.BeautyItemViewHolder beautyItemViewHolder = (GirlRecommendAdapter.BeautyItemViewHolder) holder;
        Drawable drawable = context.getResources().getDrawable(LevelUtils.getLevelIcon(bean.getBeautylevel()));
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
        // width and height before being placed to the left of the nickname.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        beautyItemViewHolder.mNicknameView.setCompoundDrawables(drawable, null, null, null);
        beautyItemViewHolder.mNicknameView.setText(bean.getNickname());
        beautyItemViewHolder.mNicknameView.setTag(bean.getNickname());

        ImageLoader.getInstance().display(bean.getHeader_url(), beautyItemViewHolder.mAvatarView);


        // The badge maps status 0 to str_free on bg_ide_status, and 1, 2 and 3 to the chat room,
        // video and voice strings on bg_room_status. -1 or any other value hides it. Each case
        // sets visibility again because holders are reused.
        if (!AccountManager.getInstance().isShenheApproved()){
            int status = bean.getBusy_status();
            switch (status) {
                case -1:
                    beautyItemViewHolder.mStatusView.setVisibility(View.GONE);

                    break;

                case 0:
                    beautyItemViewHolder.mStatusView.setVisibility(View.VISIBLE);
                    beautyItemViewHolder.mStatusView.setText(R.string.str_free);
                    beautyItemViewHolder.mStatusView.setBackground(context.getResources().getDrawable(R.drawable.bg_ide_status));
                    break;

                case 1:
                    beautyItemViewHolder.mStatusView.setVisibility(View.VISIBLE);
                    beautyItemViewHolder.mStatusView.setText(R.string.play_chat_room);
                    beautyItemViewHolder.mStatusView.setBackground(context.getResources().getDrawable(R.drawable.bg_room_status));
                    break;

                case 2:
                    beautyItemViewHolder.mStatusView.setVisibility(View.VISIBLE);
                    beautyItemViewHolder.mStatusView.setBackground(context.getResources().getDrawable(R.drawable.bg_room_status));
                    beautyItemViewHolder.mStatusView.setText(R.string.play_video);
                    break;

                case 3:
                    beautyItemViewHolder.mStatusView.setVisibility(View.VISIBLE);
                    beautyItemViewHolder.mStatusView.setBackground(context.getResources().getDrawable(R.drawable.bg_room_status));
                    beautyItemViewHolder.mStatusView.setText(R.string.play_voice);
                    break;

                default:
                    beautyItemViewHolder.mStatusView.setVisibility(View.GONE);

                    break;
            }
        }else {
            beautyItemViewHolder.mStatusView.setVisibility(View.GONE);
        }


        // The listener captures this bind's bean, so a recycled holder gets a new listener
        // pointing at its new item on every bind.
        beautyItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GirlDetailActivity.start(context, String.valueOf(bean.getId()));
            }
        });

        // Introductions shorter than 15 characters are shown whole, and longer ones keep the first
        // 14 characters followed by str_points. A 20-character text becomes characters 0 to 13
        // plus that suffix, and one of exactly 15 is cut as well. A null introduction clears the
        // text so a reused card shows nothing stale.
        if (null != bean.getText_introduction()) {
            if (bean.getText_introduction().length() < 15) {
                beautyItemViewHolder.mSignatureView.setText(bean.getText_introduction());

            } else {
                CharSequence subSequence = bean.getText_introduction().subSequence(0, 14);
                String string = subSequence + ResourceUtils.getString(R.string.str_points);
                beautyItemViewHolder.mSignatureView.setText(string);
            }
        } else {
            beautyItemViewHolder.mSignatureView.setText("");
        }

        // Otherwise the age is written into mSayHelloView as a plain number string.
        if (AccountManager.getInstance().isShenheApproved()){
            beautyItemViewHolder.mSayHelloView.setVisibility(View.GONE);
        }else {
            beautyItemViewHolder.mSayHelloView.setText(bean.getAge() + "");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
