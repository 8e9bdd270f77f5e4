/*
 * Renders the contribution ranking: an optional header row showing the beauty from girlBean, then
 * one row per HoneyUserBean. Each row has a rank, avatar frame, level icon, vip, car and identity
 * marks, a contribution count and a nickname. When a header is set, it is view type 0 at position
 * 0, and each data row reads items at its position minus one. onDataChanged, the DataListener
 * hook, replaces the whole list. Binding caps each row's nickname plus tag area at half the screen
 * width given by setScreenWidth.
 */
package com.zenvidor.hongyan.android.function.honey;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.bean.HoneyUserBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class HoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataListener<HoneyUserBean> {

    private Context context;
    /**
     * Starts empty. onDataChanged may set it to null, which getItemCount treats as no rows.
     */
    private List<HoneyUserBean> items = new ArrayList<>();
    private View headerView;
    private GirlBean girlBean;
    // 半个屏幕的宽度;名字布局的宽度;标签布局的宽度
    private float halfScreenWidth = 0, rankWidth = 0, nicknameWidth = 0;
    // 屏幕宽
    private int screenWidth = 0;

    public HoneyAdapter() {
        // The application context is used for inflation and resources, so no activity theme
        // applies to rows.
        context = sfApplication.getAppContext();
    }

    /**
     * 头部
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemChanged(0);//刷新第一个item
    }

    /**
     * 设置屏幕宽度
     *
     * @param screenWidth
     */
    public void setScreenWidth(int screenWidth) {
        // Should be called before rows are bound, because the width cap in onBindViewHolder is
        // derived from this value.
        this.screenWidth = screenWidth;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is type 0 and positions 1..n are type 1. Without one, every
        // position is type 1.
        return headerView != null && position == 0 ? 0 : 1;
    }

    public void setGirlBean(GirlBean girlBean) {
        this.girlBean = girlBean;
    }

    @Override
    public void onDataChanged(List<HoneyUserBean> items) {
        // The given list is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The header holder wraps the single headerView instance, so at most one header row
        // exists.
        if (headerView != null && viewType == 0) {
            vh = new HeaderHolder(headerView);
        } else {
            // Inflating with a null parent drops the item root's XML layout params, and the
            // RecyclerView supplies its layout manager's defaults instead.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_honey_list_item, null);
            vh = new HoneyItemHolder(itemView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int rank;
        if (holder == null) {
            return;
        }
        if (headerView != null) {
            // From here on, position indexes items rather than the adapter. For the header row it
            // becomes -1, which that branch does not read.
            position = getRealPosition(holder);
        }
        if (holder instanceof HeaderHolder) {
            //设置不是vip
            ((HeaderHolder) holder).avatarView.setIsVip(false);
            //设置头像
            String header;
            // A male viewer sees the beauty_header field, and everyone else sees header.
            if (AccountManager.getInstance().isMale()) {
                header = girlBean.getBeauty_header();
            } else {
                header = girlBean.getHeader();
            }
            ((HeaderHolder) holder).avatarView.setHeaderUrl(header);
            //美少女边框
            if (girlBean.getU_ext() != null) {
                // The header uses frame type 1 with the beauty star value. A missing u_ext or
                // biankuang resets the frame with -1, -1.
                if (girlBean.getU_ext().getBiankuang() != null) {
                    ((HeaderHolder) holder).avatarView.setStarRanking(1, girlBean.getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
                } else {
                    ((HeaderHolder) holder).avatarView.setStarRanking(-1, -1);
                }
            } else {
                ((HeaderHolder) holder).avatarView.setStarRanking(-1, -1);
            }
            //设置昵称
            ((HeaderHolder) holder).nicknameText.setText(girlBean.getNickname());
            ((HeaderHolder) holder).charmText.setText(girlBean.getGold());
        } else if (holder instanceof HoneyItemHolder) {
            // Positions 0 to 2 (ranks 1 to 3) get a drawable above the number and a rank colour,
            // e.g. position 0 shows "1" with getRankDrawable(0). setBounds is needed because
            // setCompoundDrawables draws with the bounds exactly as set.
            if (position < 3 && position >= 0) {
                //设置图标
                Drawable drawable = context.getResources().getDrawable(LevelUtils.getRankDrawable(position));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getMinimumHeight());
                ((HoneyItemHolder) holder).rankText.setCompoundDrawables(null, drawable, null, null);
                ((HoneyItemHolder) holder).rankText.setText("" + (position + 1));
                ((HoneyItemHolder) holder).rankText.setTextColor(context.getResources().getColor(LevelUtils.getRankColor(position)));
            } else {
                // Other rows clear the drawable and reset the colour, because a recycled holder
                // may still carry a top-three style. Example: position 7 shows "8".
                rank = position + 1;
                ((HoneyItemHolder) holder).rankText.setCompoundDrawables(null, null, null, null);
                ((HoneyItemHolder) holder).rankText.setText("" + rank);
                ((HoneyItemHolder) holder).rankText.setTextColor(context.getResources().getColor(R.color.black));
            }
            //设置头像
            ((HoneyItemHolder) holder).avatarView.setHeaderUrl(items.get(position).getHeader());
            //是否使用美少女边框
            if (items.get(position).getU_ext() != null) {
                // Rows use frame type 0 with the user star value. A missing u_ext or biankuang
                // resets the frame so a recycled row loses its old frame.
                if (items.get(position).getU_ext().getBiankuang() != null) {
                    ((HoneyItemHolder) holder).avatarView.setStarRanking(0,
                            items.get(position).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
                } else {
                    ((HoneyItemHolder) holder).avatarView.setStarRanking(-1, -1);
                }
            } else {
                ((HoneyItemHolder) holder).avatarView.setStarRanking(-1, -1);
            }
            //设置等级
            int levelIcon;
            // Role 0 uses the user level table and any other role the girl table. A resulting
            // resource id of 0 hides the icon.
            if (items.get(position).getRole() == 0) {
                levelIcon = LevelUtils.getUserLevelIcon(items.get(position).getLevel());
            } else {
                levelIcon = LevelUtils.getGirlLevelIcon(items.get(position).getLevel());
            }
            if (levelIcon == 0) {
                ((HoneyItemHolder) holder).levelIcon.setVisibility(View.GONE);
            } else {
                ((HoneyItemHolder) holder).levelIcon.setVisibility(View.VISIBLE);
                ((HoneyItemHolder) holder).levelIcon.setImageResource(levelIcon);
            }
            //是否显示黄钻
            int isSvip = items.get(position).getSvip();
            // Only svip exactly 1 shows the vip mark. The car and identity marks below likewise
            // need status 3.
            if (isSvip == 1) {
                ((HoneyItemHolder) holder).avatarView.setIsVip(true);
            } else {
                ((HoneyItemHolder) holder).avatarView.setIsVip(false);
            }
            //显示座驾标记
            if (items.get(position).getCar_id() != null && items.get(position).getCar_id().getStatus() == 3) {
                ((HoneyItemHolder) holder).carIcon.setVisibility(View.VISIBLE);
            } else {
                ((HoneyItemHolder) holder).carIcon.setVisibility(View.GONE);
            }
            //显示身份认证标记
            if (items.get(position).getId_card() != null && items.get(position).getId_card().getStatus() == 3) {
                ((HoneyItemHolder) holder).idAuthIcon.setVisibility(View.VISIBLE);
            } else {
                ((HoneyItemHolder) holder).idAuthIcon.setVisibility(View.GONE);
            }
            //图标
            LevelIconHelper.setLevelIcon(((HoneyItemHolder) holder).honeyIcon, items.get(position).getQinmi_data());
            //设置贡献值数目
            ((HoneyItemHolder) holder).honeyText.setText(Integer.toString(items.get(position).getHoney_num()));
            //设置名字
            ((HoneyItemHolder) holder).nicknameText.setText("" + items.get(position).getNickname());
            //设置长度
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            //获取标签占的宽度
            ((HoneyItemHolder) holder).userTagLayout.measure(width, 0);
            // Both layouts are measured with unspecified specs to get their natural widths.
            // nicknameWidth receives the tag layout's width here, and rankWidth below gets the
            // nickname layout's width.
            nicknameWidth = ((HoneyItemHolder) holder).userTagLayout.getMeasuredWidth();
            //获取名字占的宽度
            ((HoneyItemHolder) holder).nicknameLayout.measure(width, 0);
            rankWidth = ((HoneyItemHolder) holder).nicknameLayout.getMeasuredWidth();
            //获取半个屏幕宽度
            halfScreenWidth = screenWidth / 2;

            ViewGroup.LayoutParams layoutParams = ((HoneyItemHolder) holder).nicknameLayout.getLayoutParams();
            // Example: screen 1080 gives halfScreenWidth 540. Nickname 400 plus tags 200 is 600,
            // which exceeds 540, so the nickname layout gets 540 - 200 - 10 = 330 px. Nickname 300
            // plus tags 200 fits, so it keeps its measured 300.
            if ((rankWidth + nicknameWidth) > halfScreenWidth) {
                rankWidth = halfScreenWidth - nicknameWidth - 10;
                layoutParams.width = (int) rankWidth;
            } else {
                layoutParams.width = ((HoneyItemHolder) holder).nicknameLayout.getMeasuredWidth();
            }
        }
    }

    /**
     * The holder's value is shifted down by one whenever a header is set, so the result indexes
     * items directly.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headerView != null ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // While items is null or empty there are no rows at all, not even the header. Otherwise
        // one extra row is counted when a header is set.
        if (items != null && items.size() > 0) {
            return headerView != null ? items.size() + 1 : items.size();
        } else {
            return 0;
        }
    }

    /**
     * Views of the header row, looked up once from headerView and filled from girlBean during
     * binding.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        //头像
        HeaderView avatarView;
        //等级图标
        ImageView levelIcon;
        //昵称
        TextView nicknameText;
        //魅力值
        TextView charmText;

        public HeaderHolder(View mItemView) {
            super(mItemView);
            avatarView = (HeaderView) mItemView.findViewById(R.id.civ_header);
            levelIcon = (ImageView) mItemView.findViewById(R.id.iv_level);
            nicknameText = (TextView) mItemView.findViewById(R.id.tv_nickname);
            charmText = (TextView) mItemView.findViewById(R.id.tv_meilizhi);
        }
    }

    /**
     * 加载的列表项
     */
    public class HoneyItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;//内容布局。
        TextView rankText;//名次
        HeaderView avatarView;//头像
        ImageView levelIcon;//等级图标
        TextView nicknameText;//昵称
        TextView honeyText;//贡献值数目
        ImageView honeyIcon;//贡献值右边的图标
        ImageView idAuthIcon;//身份认证标记图标
        ImageView carIcon;//座驾标记图标
        RelativeLayout nicknameTagLayout;//装名字和标签的父布局
        LinearLayout nicknameLayout;//装名字的
        LinearLayout userTagLayout;//装标签的

        /**
         * The lookups run once per inflated row, so binding only touches cached views.
         */
        public HoneyItemHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.honey_list_item);
            rankText = (TextView) itemView.findViewById(R.id.tv_honey_item_rank);
            avatarView = (HeaderView) itemView.findViewById(R.id.iv_honey_item_ico);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_honey_item_level);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_honey_item_nickname);
            honeyText = (TextView) itemView.findViewById(R.id.tv_haoqizhi);
            honeyIcon = (ImageView) itemView.findViewById(R.id.iv_honey);
            idAuthIcon = (ImageView) itemView.findViewById(R.id.iv_idAuth);
            carIcon = (ImageView)itemView.findViewById(R.id.iv_car);//车钥匙
            nicknameTagLayout = (RelativeLayout)itemView.findViewById(R.id.rl_user_tag_nickname);
            nicknameLayout = (LinearLayout)itemView.findViewById(R.id.ll_nickname);
            userTagLayout = (LinearLayout)itemView.findViewById(R.id.ll_user_tag);
        }
    }
}
