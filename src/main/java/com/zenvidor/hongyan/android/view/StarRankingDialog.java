/*
 * Shows a beauty star's header and nickname above a list of gifts, each with its image, count and
 * position on the list. onCreate inflates the layout, looks up the views and creates the adapter.
 * setRankInfo then swaps in the bean's gift list, notifies the adapter and refreshes the header
 * and the list height, so it depends on onCreate having run first. The adapter reads the gifts
 * field directly, so the list shown is always the one passed in last. Gift images come from
 * GiftManager, looked up by gift id.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.message.bean.BeautyStarGiftRankBean;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class StarRankingDialog extends BaseDialog {
    private Context context;
    private RecyclerView rankingList;
    private HeaderView headerView;
    private ImageView levelIcon, closeButton;
    private TextView nameText;
    /**
     * Starts as an empty list and is replaced, not copied, by the bean's list in setRankInfo; if
     * that list is null, the adapter reports zero items.
     */
    private List<BeautyStarGiftRankBean.StarGiftInfo> gifts;
    private GiftAdapter adapter;
    private BeautyStarGiftRankBean rankInfo;
    private LinearLayout closeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_star_ranking_dialog);
        findViews();
        initRankingList();
    }

    public StarRankingDialog(Context context) {
        super(context);
        this.context = context;
        gifts = new ArrayList<>();
    }

    public void setRankInfo(BeautyStarGiftRankBean bean) {
        rankInfo = bean;
        gifts = bean.getStar_gift_info();
        // The whole list is swapped, so a full data-set change is signalled before the header is
        // refreshed.
        adapter.notifyDataSetChanged();
        refreshView();
    }

    private void refreshView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rankingList.getLayoutParams();
        // Up to five gifts size the list to its content; six or more cap its height at 250dp,
        // converted to pixels, so the list scrolls.
        if (rankInfo.getStar_gift_info().size() <= 5) {
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = DensityUtils.dp2px(250.0f);
        }
        rankingList.setLayoutParams(layoutParams);
        BeautyStarGiftRankBean.Beauty beauty = rankInfo.getBeauty();
        nameText.setText(beauty.getNickname());

        headerView.setHeaderUrl(beauty.getHeader());
        // Passes a fixed ranking of 1 and the value of getBeauty_star_beauty_biankuang() from the
        // beauty's nested data; the VIP mark is always turned off.
        headerView.setStarRanking(1, rankInfo.getBeauty().getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
        headerView.setIsVip(false);
    }

    private void findViews() {
        closeLayout = findViewById(R.id.close_ll);
        headerView = findViewById(R.id.header_civ);
        levelIcon = findViewById(R.id.beauty_levl_iv);
        nameText = findViewById(R.id.beauty_name_tv);
        rankingList = findViewById(R.id.star_ranking_rv);
        closeButton = findViewById(R.id.close_ib);
    }

    private void initRankingList() {
        rankingList.setLayoutManager(new LinearLayoutManager(context));
        rankingList.setAdapter(adapter = new GiftAdapter());
        // Both the close layout and the close button dismiss the dialog.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Uses the raw RecyclerView.Adapter type, so onCreateViewHolder and onBindViewHolder forward
     * to typed helpers and cast to GiftViewHolder.
     */
    private class GiftAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        public GiftViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the row gets layout params
            // from the RecyclerView, which attaches the row itself.
            return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_star_ranking_item, parent, false));
        }

        public void bindHolder(GiftViewHolder holder, int position) {
            BeautyStarGiftRankBean.StarGiftInfo info = gifts.get(position);
            // Null entries are skipped and the row's views are not touched; an id that GiftManager
            // does not know skips only the image.
            if (info != null) {
                GiftBean gift = GiftManager.getInstance().findGiftById(info.getGift_id());
                if (gift != null) {
                    ImageLoader.loadGiftImage(gift.getLargeGiftImage(), holder.giftImage, gift.getId());
                }
                // A rank of -1 shows the fixed not-on-the-list text on a gray background. Any
                // other rank fills the placeholder in str_on_the_list, so rank 3 is formatted in
                // with 3, on the normal background.
                if (info.getRank() == -1) {
                    holder.notOnListText.setText(R.string.str_not_on_the_list);
                    holder.notOnListText.setBackgroundResource(R.drawable.live_starrank_bg_gray);
                } else {
                    holder.notOnListText.setText(String.format(ResourceUtils.getString(R.string.str_on_the_list), info.getRank()));
                    holder.notOnListText.setBackgroundResource(R.drawable.live_starrank_bg);
                }
                // The count is shown with an x prefix, so a sum of 12 reads x12.
                holder.giftNumText.setText("x" + info.getGift_sum());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GiftViewHolder) holder, position);
        }
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;
        private TextView giftNumText, notOnListText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.gift_iv);
            giftNumText = itemView.findViewById(R.id.gift_num_tv);
            notOnListText = itemView.findViewById(R.id.not_on_the_list_tv);
        }
    }
}
