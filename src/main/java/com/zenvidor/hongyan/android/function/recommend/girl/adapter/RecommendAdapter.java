/*
 * Feeds a RecyclerView laid out by StaggeredGridLayoutManager with an optional full-width banner,
 * two-column user cards and one trailing row that is either a loading footer or a one-pixel
 * spacer. The view type of each position comes from the SparseIntArray supplied by TabUserBean,
 * except the last position, whose type depends on loadState. setLoadState drives the footer's text
 * and icon, and a Handler posts a reset that returns a failed state to 0 after one second. Each
 * card carries its RmdUserBean as its view tag, and the shared click listener reads that tag to
 * open the user's profile by uid.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.RmdUserBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabUserBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.CoverFlowBanner;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.view.CustomViewPager;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer state read by getItemViewType and LoadingViewHolder: 1 is loading, 2 is failed and 3
     * is no more items; 0 is the initial value and the value restored after a failure. Only states
     * 1 and 2 give the last row the footer type.
     */
    private int loadState = 0;

    private TabUserBean tabUser;
    /**
     * Position-to-view-type table taken from tabUser; positions missing from it map to type 0.
     */
    private SparseIntArray viewTypeMap;
    /**
     * Most recently created banner view, kept so that a listener set later through
     * setDisallowInterceptListener still reaches a banner that is already on screen.
     */
    private CoverFlowBanner banner;
    /**
     * Stored as well as forwarded, because onBindViewHolder hands it to the banner on every bind,
     * which covers a banner created after the listener was set.
     */
    private CustomViewPager.OnDisallowInterceptTouchListener disallowInterceptListener;

    private int cardPadding; // card padding in pixels

    public RecommendAdapter() {
        super();

        // Read once here; it sets the banner's bottom margin, the gap between the two columns and
        // the card width in UserViewHolder.
        cardPadding = sfApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.card_padding);
    }

    public void setTabUser(TabUserBean tabUser) {
        this.tabUser = tabUser;
        // The type table is replaced together with the bean, so getItemViewType answers for the
        // new data and not the old.
        viewTypeMap = tabUser.getViewTypeMap();
        notifyDataSetChanged();
    }

    public void setDisallowInterceptListener(CustomViewPager.OnDisallowInterceptTouchListener listener) {
        disallowInterceptListener = listener;
        // banner stays null until a holder of type 1 has been created.
        if (banner != null) {
            banner.setOnDisallowInterceptTouchListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Context context = parent.getContext();
        // Types 1 and 2 come from the view type table, while -1 and -2 are returned by
        // getItemViewType only for the last row; type 0 creates no holder.
        switch (viewType) {
            case 0: // ITEM_NONE
                break;
            case 1: // ITEM_BANNER
                // Replaces the stored banner reference, so only the latest banner receives later
                // listener updates.
                banner = new CoverFlowBanner(context);
                holder = new BannerViewHolder(banner);
                StaggeredGridLayoutManager.LayoutParams params1 = new StaggeredGridLayoutManager.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                // Full span makes the banner cross both columns, and its bottom margin matches the
                // gap left under each card.
                params1.setMargins(0, 0, 0, cardPadding);
                params1.setFullSpan(true);
                holder.itemView.setLayoutParams(params1);
                break;
            case 2: // ITEM_NORMAL
                holder = new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_user_item,
                        parent, false));
                StaggeredGridLayoutManager.LayoutParams params3 = new StaggeredGridLayoutManager.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.itemView.setLayoutParams(params3);
                break;
            case -1: // ITEM_FILL
                holder = new SpacerViewHolder(new View(context));
                // use full span for ITEM_FILL view if its StaggeredGridLayoutManager
                StaggeredGridLayoutManager.LayoutParams params5 = new StaggeredGridLayoutManager.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, 1);
                params5.setFullSpan(true);
                holder.itemView.setLayoutParams(params5);
                break;
            case -2: // ITEM_FOOTER
                holder = new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.loading_bar, parent, false));
                // use full span for ITEM_FOOTER view if its StaggeredGridLayoutManager
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder
                        .itemView.getLayoutParams();
                params.setFullSpan(true);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Covers positions of type 0, for which no holder was created.
        if (holder == null) {
            return;
        }
        if (holder instanceof BannerViewHolder) {
            if (tabUser != null) {
                ((BannerViewHolder) holder).bannerView.setAdverts(tabUser.setAdverts(), true, tabUser
                        .getW_hRatio());
                ((BannerViewHolder) holder).bannerView.setOrigin("tuijian");
                ((BannerViewHolder) holder).bannerView.setOnDisallowInterceptTouchListener(disallowInterceptListener);
            }
        } else if (holder instanceof UserViewHolder) {
            if (tabUser != null) {
                RmdUserBean user;
                // When adverts exist, one leading row comes before the users, so position 3 reads
                // users index 2; without adverts, position 3 reads index 3.
                if (tabUser.isAdvertNull()) {
                    user = tabUser.getUsers().get(position);
                } else {
                    user = tabUser.getUsers().get(position - 1);
                }
                ((UserViewHolder) holder).bindUser(user);
                // The tag is what itemClickListener reads to find the clicked user.
                holder.itemView.setTag(user);
                holder.itemView.setOnClickListener(itemClickListener);

                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder
                        .itemView.getLayoutParams();
                // Each column keeps half the padding on its inner side, so with cardPadding 20 the
                // left card gets a right margin of 10 and the right card a left margin of 10,
                // which adds up to a 20 px gap; both get a bottom margin of 20.
                if (tabUser.isLayoutInLeft(position)) {
                    params.setMargins(0, 0, cardPadding / 2, cardPadding);
                } else {
                    params.setMargins(cardPadding / 2, 0, 0, cardPadding);
                }
                // Setting the params again makes the changed margins apply to recycled views.
                holder.itemView.setLayoutParams(params);
            }
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).updateLoadingState();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer or spacer: with 10 items from tabUser the count is
        // 11, and position 10 is that row. Without tabUser the list is empty, footer included.
        return tabUser == null ? 0 : tabUser.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            // last row: loading footer while loading or failed, a blank spacer otherwise
            return loadState != 0 && loadState != 3
                    ? -2
                    : -1;
        } else {
            // indexOfKey returns a negative value for absent keys, so those positions fall back to
            // type 0.
            return viewTypeMap == null || viewTypeMap.indexOfKey(position) <= -1
                    ? 0
                    : viewTypeMap.get(position);
        }
    }

    /**
     * A single instance is shared by all user cards; views whose tag is not an RmdUserBean are
     * ignored.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getTag() instanceof RmdUserBean) {
                RmdUserBean user = (RmdUserBean) v.getTag();
                OtherUserActivity.launch(v.getContext(), Integer.toString(user.getUid()));
            }
        }
    };

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
        // Any pending reset is removed first, so a reset scheduled by an earlier failure cannot
        // overwrite the state just set.
        handler.removeMessages(1);
        if (loadState == 2) {
            // A failure stays on screen for 1000 ms; then the handler sets the state to 0 and
            // refreshes, which turns the footer back into the spacer.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Afterwards getItemCount returns 0. The method does not notify observers itself, so the list
     * changes only on the next refresh.
     */
    public void clearData() {
        viewTypeMap = null;
        tabUser = null;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * adapter must be constructed on a thread with a Looper, normally the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // reset the footer some time after a failed load
                    RecommendAdapter.this.loadState = 0;
                    // The refresh makes getItemViewType recompute the last row, which now gets the
                    // spacer type.
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView textView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * Uses the adapter's current loadState; state 0 matches no case and leaves the views as
         * the layout or the previous bind left them.
         */
        public void updateLoadingState() {
            switch (loadState) {
                case 1: // 正在加载
                    textView.setText(R.string.loading_more);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.loading_red);
                    // The cast requires loading_red to be an AnimationDrawable, and start is
                    // needed because a frame animation does not run until started.
                    AnimationDrawable anim = (AnimationDrawable) iconView.getDrawable();
                    anim.start();
                    break;
                case 2: // 加载失败
                    textView.setText(R.string.loading_more_fail);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.loading_fail);
                    break;
                case 3:
                    textView.setText(R.string.loading_more_no);
                    // Only text is shown for this state, with no icon.
                    iconView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Plain holder for the one-pixel trailing spacer row.
     */
    class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, cityView;
        ImageView avatarView;

        public UserViewHolder(View view) {
            super(view);
            cityView = (TextView) view.findViewById(R.id.city);
            avatarView = (ImageView) view.findViewById(R.id.pic);
            nameView = (TextView) view.findViewById(R.id.name);

            // let the card be square
            int width = (int) ((Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight) - cardPadding) / 2f + 0.5f);
            ViewGroup.LayoutParams params = avatarView.getLayoutParams();
            params.width = width;
            params.height = width;
        }

        public void bindUser(RmdUserBean user) {
            // city
            if (TextUtils.isEmpty(user.getCity())) {
                cityView.setVisibility(View.GONE);
            } else {
                cityView.setVisibility(View.VISIBLE);
                cityView.setText(user.getCity());
            }
            // avatar
            ImageLoader.getInstance().loadImage(user.getHeader(), avatarView);
            // nickname, level
            nameView.setCompoundDrawablesWithIntrinsicBounds(LevelUtils.getLevelIcon(user.getLevel()), 0, 0, 0);
            nameView.setText(user.getNickname());
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same object as itemView, typed so that banner methods can be called without a cast.
         */
        CoverFlowBanner bannerView;

        public BannerViewHolder(CoverFlowBanner itemView) {
            super(itemView);
            bannerView = itemView;
        }
    }

}
