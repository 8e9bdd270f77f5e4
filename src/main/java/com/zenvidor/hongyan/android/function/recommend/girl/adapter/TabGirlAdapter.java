/*
 * Feeds a single-column list of girl cells from a TabGirlBean, working like GirlGridAdapter but
 * without margins. The bean's view-type map picks the banner (1), a GirlCellView card (2), the
 * loading bar (-2) or the blank footer (-1), and onBindViewHolder fills each one. The last
 * position is always a footer driven by loadState, and when setLoadState records a failure, a
 * Handler message resets it to default one second later. Card clicks go through itemClickListener,
 * which reads the bound GirlBean from the view tag; subclasses reuse it together with getGirl.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.common.CommonBeautyPropertyRequest;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TabGirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.CoverFlowBanner;
import com.zenvidor.hongyan.android.function.recommend.girl.view.GirlCellView;
import com.zenvidor.hongyan.android.view.CustomViewPager;
import com.g.a.b_2;

import java.util.HashMap;
import java.util.Map;

public class TabGirlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GirlTabAdapter {
    /**
     * Private here, so subclasses reach girls only through getGirl.
     */
    private TabGirlBean tabBean;
    /**
     * Position-to-view-type map from setData; unknown positions map to 0.
     */
    private SparseIntArray viewTypes;
    /**
     * The most recently created banner view, the one that setBannerPlaying and
     * setDisallowInterceptListener act on.
     */
    private CoverFlowBanner banner;
    private CustomViewPager.OnDisallowInterceptTouchListener disallowInterceptListener;
    /**
     * 0 default, 1 loading, 2 failed, 3 no more; shared by getItemViewType and LoadingHolder.
     */
    private int loadState = 0;
    /**
     * Shared by all cards and by NearGirlAdapter rows; it opens the detail page for the uid of the
     * GirlBean stored as the view tag and ignores any other tag.
     */
    protected View.OnClickListener itemClickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getTag() instanceof GirlBean) {
                b_2.a(v.getContext(), "tuijian_to_beautyroom");
                GirlBean girl = (GirlBean) v.getTag();
                GirlDetailActivity.start(v.getContext(), girl.getUidStr());
            }
        }
    };

    /**
     * Bound to the Looper of the constructing thread; message 1 is the delayed failure reset.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载失败，1秒后恢复到默认状态
                case 1:
                    loadState = 0;
                    TabGirlAdapter.this.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * One map instance, starting empty, handed to every GirlCellView on bind.
     */
    private Map<String, CommonBeautyPropertyRequest.BeautyProperty> beautyProperties = new HashMap<>();

    @Override
    public void setData(TabGirlBean tabBean) {
        this.tabBean = tabBean;
        // tabBean must be non-null here, since its map is read right away.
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
        // Applied now to an existing banner; banners bound later get the stored listener in
        // onBindViewHolder.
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
                // Each banner created replaces the stored reference.
                banner = new CoverFlowBanner(context);
                holder = new BannerHolder(banner);
                break;
            // 普通条目
            case 2:
                holder = new GirlCellHolder(new GirlCellView(context));
                break;
            // 加载更多
            case -2:
                holder = new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.loading_bar, parent, false));
                break;
            // 空白占位
            case -1:
                View emptyView = new View(context);
                holder = new EmptyHolder(emptyView);
                // One pixel tall, so the footer keeps its position but shows nothing.
                RecyclerView.LayoutParams loadMoreParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1);
                emptyView.setLayoutParams(loadMoreParams);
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

        } else if (holder instanceof GirlCellHolder) {
            if (tabBean == null) return;
            // getGirl reads tabBean, so the null check above must come first.
            GirlBean girl = getGirl(position);
            ((GirlCellHolder) holder).bind(girl);
            holder.itemView.setTag(girl);
            holder.itemView.setOnClickListener(itemClickListener);
        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).showLoadState();
        }

    }

    public GirlBean getGirl(int position) {
        // With an advert, position 0 is the banner, so position 3 reads girls[2]; without one,
        // position and index match. tabBean must be non-null.
        return tabBean.isAdvertNull() ? tabBean.getGirls().get(position) : tabBean.getGirls().get(position - 1);
    }

    @Override
    public int getItemCount() {
        // 添加loadMore item占位，其余item的行序号保持不变
        return tabBean == null ? 0 : (tabBean.getItemCount() + 1);
    }

    @Override
    public int getSpanCount() {
        // Always one column, unlike GirlGridAdapter.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The footer sits at index tabBean.getItemCount(), one past the bean's own items.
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
        // Clears any pending reset so that an older failure timer cannot overwrite a newer state;
        // for example, loading set within a second of a failure stays.
        handler.removeMessages(1);
        // 加载失败
        if (state == 2) {
            // After 1000 ms loadState returns to 0 and the footer turns back into the blank view.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void clearData() {
        // Does not notify; the list reflects the cleared data only after notifyDataSetChanged.
        viewTypes = null;
        tabBean = null;
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        private CoverFlowBanner banner;

        public BannerHolder(CoverFlowBanner banner) {
            super(banner);
            this.banner = banner;
        }
    }


    /**
     * Wraps a GirlCellView; bind passes it the bean and the shared beautyProperties map.
     */
    class GirlCellHolder extends RecyclerView.ViewHolder {

        private GirlCellView cell;

        public GirlCellHolder(GirlCellView cell) {
            super(cell);
            this.cell = cell;
        }

        public void bind(GirlBean girlBean) {
            if (cell != null) {
                cell.bindGirl(girlBean, beautyProperties);
            }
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
                    // loading_red must be an animation-list drawable, since it is cast to
                    // AnimationDrawable and started.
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

    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
