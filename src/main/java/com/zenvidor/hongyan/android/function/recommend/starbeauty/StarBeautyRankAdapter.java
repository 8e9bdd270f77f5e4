/*
 * Binds a weekly star ranking into a RecyclerView, where each row pairs a star with a gift sender.
 * Callers hand setData a list of pairs, such as the one WeekStarRequest parses, and that triggers
 * a full rebind; getItemCount reports zero until data arrives. onCreateViewHolder inflates one row
 * layout and RankViewHolder looks up its child views once. onBindViewHolder then fills both halves
 * of the row from the pair at that position, using LevelUtils for the rank and level visuals.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyActUserBean;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.view.WearHeaderView;

import java.util.List;

public class StarBeautyRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Each inner list is one row: index 0 holds the star and index 1 the gift sender, so an inner
     * list with fewer than two entries makes binding throw.
     */
    private List<List<StarBeautyActUserBean>> rankList;
    private int rankType;

    /**
     * Replaces the rows wholesale instead of diffing, so every visible row is rebound; passing
     * null empties the list through getItemCount.
     */
    public void setData(List<List<StarBeautyActUserBean>> list , int rankType) {
        this.rankList = list;
        this.rankType = rankType;
        notifyDataSetChanged();
    }
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }

        }
    };

    public StarBeautyRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_giftranking_list_item, null);
        RankViewHolder holder = new RankViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Both lookups assume the inner list has at least two entries; the outer index is the
            // adapter position, so row order is exactly the order of the supplied list.
            StarBeautyActUserBean beautyBean = this.rankList.get(position).get(0);
            StarBeautyActUserBean userBean = this.rankList.get(position).get(1);

            ((RankViewHolder) holder).beautyHeader.setHeaderMargin(1, position);
            ((RankViewHolder) holder).userHeader.setHeaderMargin(0, position);
            // Only the first three positions get a medal drawable and a rank color from
            // LevelUtils, indexed by the zero-based position; position 0 displays "1", position 2
            // displays "3", and position 3 onward falls through to the plain branch.
            if (position < 3 && position >= 0) {
                Drawable drawable = context.getResources().getDrawable(LevelUtils.getRankIcon(position));
                // setCompoundDrawables does not draw a drawable that has no bounds, so bounds are
                // set from the drawable's own size before it is placed above the rank text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                ((RankViewHolder) holder).rankingText.setCompoundDrawables(null, drawable, null, null);
                ((RankViewHolder) holder).rankingText.setText(position + 1 + "");
                ((RankViewHolder) holder).rankingText.setTextColor(context.getResources().getColor(LevelUtils.getRankColor(position)));
            } else {
                // Ranks are displayed one-based, so position 7 shows "8"; the drawable is cleared
                // because a recycled holder may still carry a medal from a top-three row.
                int rank = position + 1;
                ((RankViewHolder) holder).rankingText.setCompoundDrawables(null, null, null, null);
                ((RankViewHolder) holder).rankingText.setText(rank + "");
                ((RankViewHolder) holder).rankingText.setTextColor(context.getResources().getColor(R.color.black));
            }
            // Only an svip value of exactly 1 marks the header as VIP; any other value resets it,
            // which also clears state left over from a recycled row.
            if(beautyBean.getSvip() ==1){
                ((RankViewHolder) holder).beautyHeader.setIsVip(true);
            }else{
                ((RankViewHolder) holder).beautyHeader.setIsVip(false);
            }
            if(userBean.getSvip() == 1){
                ((RankViewHolder) holder).userHeader.setIsVip(true);
            }else{
                ((RankViewHolder) holder).userHeader.setIsVip(false);
            }
            //两个头像，明星和送礼人
            ((RankViewHolder) holder).beautyHeader.setHeaderUrl(beautyBean.getHeader());
            ((RankViewHolder) holder).beautyHeader.setWearInfo(beautyBean.getWear_gift_info(), true);
            ((RankViewHolder) holder).userHeader.setHeaderUrl(userBean.getHeader());
            ((RankViewHolder) holder).userHeader.setWearInfo(userBean.getWear_gift_info(), true);
            ((RankViewHolder) holder).beautyHeader.setBeautyId(beautyBean.getUid());
            ((RankViewHolder) holder).userHeader.setBeautyId(userBean.getUid());
            // Role 0 selects the star level icon set, and any other role uses the ordinary level
            // icons; both are looked up by the same level value.
            if (beautyBean.getRole() == 0) {
                ((RankViewHolder) holder).beautyLevelIcon.setImageResource(LevelUtils.getStarLevelIcon(beautyBean.getLevel()));
            } else {
                ((RankViewHolder) holder).beautyLevelIcon.setImageResource(LevelUtils.getLevelIcon(beautyBean.getLevel()));
            }
            // The sender goes through the same role test, so a sender with role 0 also shows a
            // star level icon.
            if (userBean.getRole() == 0) {
                ((RankViewHolder) holder).userLevelIcon.setImageResource(LevelUtils.getStarLevelIcon(userBean.getLevel()));
            } else {
                ((RankViewHolder) holder).userLevelIcon.setImageResource(LevelUtils.getLevelIcon(userBean.getLevel()));
            }
            ((RankViewHolder) holder).beautyNickname.setText(beautyBean.getNickname());
            ((RankViewHolder) holder).userNickname.setText(userBean.getNickname());
            ((RankViewHolder) holder).beautyGiftNum.setText(Html.fromHtml(String.format(context.getString(R.string.str_gift_receive), String.valueOf(beautyBean.getGift_sum()))));
            ((RankViewHolder) holder).userGiftNum.setText(Html.fromHtml(String.format(context.getString(R.string.str_gift_send), String.valueOf(userBean.getGift_sum()))));

            ((RankViewHolder) holder).beautyContent.setOnClickListener(itemClickListener);
            ((RankViewHolder) holder).beautyContent.setTag(position);
            ((RankViewHolder) holder).userContent.setOnClickListener(itemClickListener);
            ((RankViewHolder) holder).userContent.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return this.rankList != null ? this.rankList.size() : 0;
    }

    /**
     * Caches the row's child views so binding does not repeat findViewById; the casts assume these
     * ids in the row layout map to these view types.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        WearHeaderView beautyHeader;
        WearHeaderView userHeader;
        TextView beautyNickname;
        TextView userNickname;
        TextView beautyGiftNum;
        TextView userGiftNum;
        TextView rankingText;
        ImageView beautyLevelIcon;
        ImageView userLevelIcon;
        LinearLayout beautyContent;
        LinearLayout userContent;

        public RankViewHolder(View itemView) {
            super(itemView);
            beautyHeader = (WearHeaderView) itemView.findViewById(R.id.hv_beauty);
            userHeader = (WearHeaderView) itemView.findViewById(R.id.hv_user);
            beautyLevelIcon = (ImageView) itemView.findViewById(R.id.iv_beauty_level);
            userLevelIcon = (ImageView) itemView.findViewById(R.id.iv_user_level);
            beautyNickname = (TextView) itemView.findViewById(R.id.tv_beauty_nickname);
            userNickname = (TextView) itemView.findViewById(R.id.tv_user_nickname);
            beautyGiftNum = (TextView) itemView.findViewById(R.id.tv_beauty_giftnum);
            userGiftNum = (TextView) itemView.findViewById(R.id.tv_user_giftnum);
            rankingText = (TextView) itemView.findViewById(R.id.tv_ranking);
            beautyContent = (LinearLayout) itemView.findViewById(R.id.ll_beauty_content);
            userContent = (LinearLayout) itemView.findViewById(R.id.ll_user_content);
        }
    }

}
