/*
 * Shows a list of advert images in a looping pager with a page indicator. setAdverts stores the
 * play mode and, when given, a height derived from the screen's shorter side divided by a ratio.
 * bindAdverts writes that height to the pager only when it has changed, then reuses one adapter
 * across calls. A click on an image passes an origin-dependent key along with the context, then
 * opens a detail, web or purchase screen according to the advert's action.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.component.CirclePageIndicator;
import com.zenvidor.hongyan.android.component.CustomBasePagerAdapter;
import com.zenvidor.hongyan.android.component.LoopViewPager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.view.CustomViewPager;
import com.g.a.b_2;

import java.util.List;

public class CoverFlowBanner extends RelativeLayout {

    /**
     * Height in pixels, shared by the pager and by each page the adapter creates.
     */
    private int bannerHeight;

    private LoopViewPager viewPager;
    private CirclePageIndicator indicator;
    private BannerAdapter adapter;

    private boolean autoPlay = false;
    private String origin;

    public CoverFlowBanner(Context context) {
        super(context);
        initView(context);
    }

    public CoverFlowBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverFlowBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Shorter side divided by 4: a 1080 x 1920 screen gives 270.
        bannerHeight = (int) (Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight) / 4f);  //默认的比例为4:1
        LayoutInflater.from(context).inflate(R.layout.recommend_banner_layout, this, true);
        viewPager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.indicator);
        viewPager.setBoundaryCaching(true);
        viewPager.setInterval(5000);
        indicator.setSnap(true);
    }

    /**
     * 设置广告内容
     *
     * @param ratio   示例：w:h = 4:1时，ratio = 4。
     */
    public void setAdverts(List<AdvertBean.Advert> adverts, boolean playLoop, float ratio) {
        // Stored first because bindAdverts reads it to decide whether to start scrolling.
        this.autoPlay = playLoop;
        // A ratio of 0 or less keeps the previous height. Ratio 3 on a 1080-wide screen gives 360,
        // which differs from 270 and so forces the height to be applied again.
        if (ratio > 0) {
            int height = (int) (Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight) / ratio);
            if (height != bannerHeight) {
                bannerHeight = height;
                heightApplied = false;
            }
        }
        bindAdverts(adverts);
    }

    /**
     * While false, the next bindAdverts copies bannerHeight into the pager's layout params.
     */
    private boolean heightApplied = false;

    private void bindAdverts(List<AdvertBean.Advert> adverts) {

        if (!heightApplied) {
            // The cast requires the pager's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
            lp.height = bannerHeight;
            viewPager.setLayoutParams(lp);
            heightApplied = true;
        }

        // One adapter per banner: later calls only swap its list.
        if (adapter == null) {
            adapter = new BannerAdapter(getContext(), adverts);
        } else {
            adapter.updateAdverts(adverts);
        }
        // The adapter is set again and the indicator re-attached on every bind, so the indicator
        // follows the new page count.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.requestLayout();
        if (autoPlay) {
            viewPager.startAutoScroll();
        }
    }


    /**
     * 设置OnDisallowInterceptTouchListener
     */
    public void setOnDisallowInterceptTouchListener(CustomViewPager.OnDisallowInterceptTouchListener listener) {
        if (viewPager != null) {
            viewPager.setOnDisallowInterceptTouchListener(listener);
        }
    }

    /**
     * Does nothing unless auto-play was requested in setAdverts.
     */
    public void setPlaying(boolean playing) {
        if (autoPlay && viewPager != null) {
            if (playing) {
                viewPager.startAutoScroll();
            } else {
                viewPager.stopAutoScroll();
            }
        }
    }

    /**
     * Read at click time to choose which key is passed on.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Inner class, so it reads bannerHeight and origin from the banner at the time it is used.
     */
    private class BannerAdapter extends CustomBasePagerAdapter {

        private Context context;
        private List<AdvertBean.Advert> adverts;

        public BannerAdapter(Context context, List<AdvertBean.Advert> adverts) {
            super();
            this.context = context;
            this.adverts = adverts;
        }

        public void updateAdverts(List<AdvertBean.Advert> adverts) {
            this.adverts = adverts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return adverts == null ? 0 : adverts.size();
        }

        @Override
        public View getView(int position, View recycleView, ViewGroup parent) {

            // New pages are full-width ImageViews of bannerHeight. A recycled view keeps the
            // height it was given when it was created.
            final View itemView;
            if (recycleView == null) {
                itemView = new ImageView(context);
                itemView.setLayoutParams(new ViewPager.LayoutParams());
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.getLayoutParams().height = bannerHeight;
                ((ImageView) itemView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                itemView = recycleView;
            }

            AdvertBean.Advert advert = adverts.get(position);
            ImageLoader.getInstance().displayImage(advert.getSrc(), (ImageView) itemView);
            // The tag carries the advert, so the one shared listener can tell which page was
            // clicked.
            itemView.setTag(advert);
            itemView.setOnClickListener(clickListener);
            return itemView;
        }

        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onViewClick(View itemView) {
                // Only these two origin values pass a key; any other origin, including null,
                // passes none.
                if (!TextUtils.isEmpty(origin) && origin.equals("tuijian")) {
                    b_2.a(context, "tuijian_banner_click");
                } else if (!TextUtils.isEmpty(origin) && origin.equals("mywallet")) {
                    b_2.a(context, "my_wallet_banner");
                }
                AdvertBean.Advert advert = (AdvertBean.Advert) itemView.getTag();
                String actionUrl = advert.getActionUrl();
                // Nothing opens when the action URL is empty, even for case 100, which does not
                // use the URL. Action values not listed below also do nothing.
                if (!TextUtils.isEmpty(actionUrl)) {
                    switch (advert.getAction()) {
                        case 0: //女神
                            GirlDetailActivity.start(getContext(), advert.getActionUrl());
                            break;
                        case 2: //跳转网址
                            WebviewActivity.startWithShare(getContext(), advert.getActionUrl(), advert.getShare());
                            break;
                        case 3: //H5分享类型
                            WebviewActivity.startWithShare(getContext(), advert.getActionUrl(), advert.getShare());
                            break;
                        case 100: //跳转购买页
                            PurchaseActivity.start(context,0,32);
                            break;
                    }
                }
            }
        };
    }

}
