/*
 * Feeds a staggered grid of girl cards from a TabGirlBean. setData stores the bean and its
 * position-to-view-type map, getItemViewType reads that map, onCreateViewHolder builds the banner,
 * card, loading-bar or blank holder for each type, and onBindViewHolder fills it. One extra
 * position past the bean's items is always the footer, and its look follows loadState (0 default,
 * 1 loading, 2 failed, 3 no more). setLoadState changes that state, and after a failure a Handler
 * message resets it to default one second later. Card margins are split so that each gutter
 * between columns equals cardPadding.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.CoverFlowBanner;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.view.CustomViewPager;

public class GirlGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GirlTabAdapter {
    /**
     * Position-to-view-type map taken from the bean in setData; positions missing from it report
     * type 0.
     */
    private SparseIntArray viewTypes;
    /**
     * Last banner view built by onCreateViewHolder, kept so that play state and the touch listener
     * can be pushed to it later.
     */
    private CoverFlowBanner banner;
    /**
     * Kept so that a banner bound after the listener was set still receives it.
     */
    private CustomViewPager.OnDisallowInterceptTouchListener disallowInterceptListener;
    /**
     * Footer state (0 default, 1 loading, 2 failed, 3 no more), read by getItemViewType and
     * LoadingHolder.
     */
    private int loadState = 0;
    protected TabGirlBean tabBean;
    protected int cardPadding;
    protected int smallGap;
    protected int largeGap;
    /**
     * One listener shared by all cards: it reads the GirlBean that onBindViewHolder stored as the
     * view tag and opens that girl's detail page by uid string, ignoring views with any other tag.
     */
    protected View.OnClickListener itemClickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getTag() instanceof GirlBean) {
                GirlBean girl = (GirlBean) v.getTag();
                GirlDetailActivity.start(v.getContext(), girl.getUidStr());
            }
        }
    };
    private int imageSize;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the adapter; the one-second failure reset runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载失败，1秒后恢复到默认状态
                case 1:
                    loadState = 0;
                    GirlGridAdapter.this.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public GirlGridAdapter() {
        initSizes();
    }

    /**
     * Reads card_padding once from app resources and derives the column gaps and the square image
     * size used by every GirlHolder.
     */
    private void initSizes() {
        cardPadding = sfApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.card_padding);
        // 把 cardPadding 拆成 smallGap 与 largeGap，用作三列之间的外边距
        smallGap = (int) (cardPadding / 3.0f + 0.5f);
        // Example: a cardPadding of 10 gives smallGap (int)(3.33+0.5) = 3 and largeGap 7. The
        // left|middle gutter is 7+3 and the middle|right gutter is 3+7, both 10.
        largeGap = cardPadding - smallGap;
        // The image side is a third of the shorter screen edge minus two outer paddings, rounded:
        // a 1080 px edge with padding 30 gives (1080-60)/3 = 340.
        imageSize = (int) ((Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight) - cardPadding * 2) / 3.0f + 0.5f);
    }

    @Override
    public void setData(TabGirlBean tabBean) {
        this.tabBean = tabBean;
        viewTypes = this.tabBean.getViewTypeMap();
        notifyDataSetChanged();
    }

    @Override
    public void setBannerPlaying(boolean playing) {
        if (banner != null && banner.getParent() != null) {
            banner.setPlaying(playing);
        }
    }

    @Override
    public void setDisallowInterceptListener(CustomViewPager.OnDisallowInterceptTouchListener disallowInterceptListener) {
        this.disallowInterceptListener = disallowInterceptListener;
        if (banner != null) {
            banner.setOnDisallowInterceptTouchListener(disallowInterceptListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Context context = parent.getContext();
        switch (viewType) {
            // banner
            case 1:
                // Replaces the stored banner reference, so setBannerPlaying acts on the most
                // recently created banner.
                banner = new CoverFlowBanner(context);
                holder = new BannerHolder(banner);
                // 设置Banner占据所有列
                StaggeredGridLayoutManager.LayoutParams bannerParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams
                        .MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                // Banner底部增加 cardPadding 作为外边距
                bannerParams.setMargins(0, 0, 0, cardPadding);
                bannerParams.setFullSpan(true);
                holder.itemView.setLayoutParams(bannerParams);
                break;
            // 普通条目
            case 2:
                holder = new GirlHolder(LayoutInflater.from(context).inflate(R.layout.girl_item_b, parent, false));
                break;
            // 加载更多
            case -2:
                // The inflated params below are cast to StaggeredGridLayoutManager.LayoutParams.
                // RecyclerView creates child params through its layout manager, so this cast, like
                // the one in onBindViewHolder, needs a StaggeredGridLayoutManager.
                holder = new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.loading_bar, parent, false));
                // 设置LoadMore占据所有列
                StaggeredGridLayoutManager.LayoutParams loadMoreParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                loadMoreParams.setFullSpan(true);
                break;
            // 空白占位
            case -1:
                // A one-pixel, full-span view keeps the footer position occupied without showing
                // anything.
                View emptyView = new View(context);
                holder = new EmptyHolder(emptyView);
                // 设置LoadEmpty占据所有列
                loadMoreParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, 1);
                loadMoreParams.setFullSpan(true);
                holder.itemView.setLayoutParams(loadMoreParams);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof BannerHolder) {
            if (tabBean != null) {
                ((BannerHolder) holder).banner.setAdverts(tabBean.setAdverts(), true, tabBean.getW_hRatio());
                ((BannerHolder) holder).banner.setOrigin("tuijian");
                ((BannerHolder) holder).banner.setOnDisallowInterceptTouchListener(disallowInterceptListener);
            }

        } else if (holder instanceof GirlHolder) {
            if (tabBean == null) return;
            // When the bean has an advert, position 0 is the banner and the girls shift by one:
            // position 4 reads girls[3].
            GirlBean girl = tabBean.isAdvertNull() ? tabBean.getGirls().get(position) : tabBean.getGirls().get(position - 1);
            ((GirlHolder) holder).bind(girl);
            holder.itemView.setTag(girl);
            holder.itemView.setOnClickListener(itemClickListener);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // 最左和最右两列内侧用largeGap，中间一列两侧用smallGap
            if (tabBean.isLayoutInLeft(position, 3)) {
                layoutParams.setMargins(0, 0, largeGap, cardPadding);
            } else if (tabBean.isLayoutInRight(position, 3)) {
                layoutParams.setMargins(largeGap, 0, 0, cardPadding);
            } else {
                layoutParams.setMargins(smallGap, 0, smallGap, cardPadding);
            }
            holder.itemView.setLayoutParams(layoutParams);

        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).showLoadState();
        }

    }

    @Override
    public int getItemCount() {
        // 添加loadMore item占位，其余item的行序号保持不变
        return tabBean == null ? 0 : (tabBean.getItemCount() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions absent from viewTypes, or every position when it is null, fall back to 0.
        int type = 0;
        // The last position is always the footer, whatever the map holds for it.
        if (position == getItemCount() - 1) {
            // 默认状态或没有更多时显示空白占位，否则显示加载条
            type = loadState == 0 || loadState == 3 ? -1 : -2;
        } else if (viewTypes != null && viewTypes.indexOfKey(position) > -1) {
            type = viewTypes.get(position);
        }
        return type;
    }

    @Override
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
        // Removing any pending reset first stops an older failure's timer from wiping a newer
        // state; for example, a failure followed by loading within a second stays loading.
        handler.removeMessages(1);
        // 加载失败
        if (state == 2) {
            // After 1000 ms the handler sets loadState to 0 and redraws, turning the failure bar
            // back into the blank footer.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void clearData() {
        // Nulls both fields without notifying, so the list shows zero items only after
        // notifyDataSetChanged is called.
        viewTypes = null;
        tabBean = null;
    }

    @Override
    public int getSpanCount() {
        // The span count is 3 only when the bean reports a banner and 1 otherwise; with no bean it
        // is 1.
        boolean isBannerExist = tabBean != null && tabBean.isHasBanner();
        return isBannerExist ? 3 : 1;
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        private CoverFlowBanner banner;

        public BannerHolder(CoverFlowBanner banner) {
            super(banner);
            this.banner = banner;
        }
    }

    class LoadingHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ImageView icon;

        public LoadingHolder(View convertView) {
            super(convertView);
            convertView.setVisibility(View.VISIBLE);
            icon = (ImageView) convertView.findViewById(R.id.icon);
            label = (TextView) convertView.findViewById(R.id.text);
        }

        public void showLoadState() {
            switch (loadState) {
                // 加载中
                case 1:
                    label.setText(R.string.loading_more);
                    icon.setVisibility(View.VISIBLE);
                    // The loading_red drawable is cast to AnimationDrawable and started, so it
                    // must be an animation-list resource.
                    icon.setImageResource(R.drawable.loading_red);
                    ((AnimationDrawable) icon.getDrawable()).start();
                    break;
                // 加载失败
                case 2:
                    label.setText(R.string.loading_more_fail);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.loading_fail);
                    break;
                // 没有更多
                case 3:
                    label.setText(R.string.loading_more_no);
                    icon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Card holder; its constructor squares the avatar to imageSize so that all three columns get
     * equal images.
     */
    class GirlHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView ageText;
        ImageView avatar;
        ImageView hotTag;

        public GirlHolder(View itemView) {
            super(itemView);
            ageText = (TextView) itemView.findViewById(R.id.age);
            avatar = (ImageView) itemView.findViewById(R.id.pic);
            nameText = (TextView) itemView.findViewById(R.id.name);
            hotTag = (ImageView) itemView.findViewById(R.id.tag_hot);

            ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
        }

        public void bind(GirlBean girlBean) {
            ImageLoader.loadImage(girlBean.getHeader(), avatar);
            nameText.setText(girlBean.getNickname());
            ageText.setText("|  " + girlBean.getAge());
            // The hot badge shows only for accounts without a purchase, and this is checked on
            // each bind.
            hotTag.setVisibility(AccountManager.getInstance().hasPurchased() ? View.GONE : View.VISIBLE);
        }
    }
}
