package com.zenvidor.hongyan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

/**
 * Fragment 基类：提供页面显示/隐藏、Tab 切换、刷新与网络状态等回调，子类按需覆写。
 * 宿主（ViewPager、Tab）在页面切换时调用 onPageShow/onPageHide 等方法。
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected Activity activity;

    /**
     * 页面初始化帮手：在 onViewCreated 中调用 init()，设置标题栏和无网络提示
     */
    protected final PageHelper pageHelper = new PageHelper();
    protected final PageHelper viewHelper = pageHelper;

    private boolean pageVisible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStop();
    }

    /**
     * 页面标题，有标题栏的页面覆写
     */
    protected String getTitle() {
        return null;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected String getFragmentName() {
        return getClass().getSimpleName();
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    // -------- 宿主调用的页面切换回调 --------

    public void onPageShow() {
        pageVisible = true;
        onShow();
    }

    public void onPageHide() {
        pageVisible = false;
        onHide();
    }

    /**
     * 再次点击当前 Tab：默认刷新
     */
    public void onPageReselect() {
        refresh();
    }

    public void onTabReselected() {
    }

    public void onFragmentSelected() {
        onPageShow();
    }

    public void onFragmentHidden() {
        onPageHide();
    }

    public void onFragmentShow() {
    }

    public void onFragmentHide() {
    }

    public void onFragmentStop() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onEnterForeground() {
    }

    public void onEnterBackground() {
    }

    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {
    }

    // -------- 网络状态 --------

    /**
     * 宿主收到网络变化后调用
     */
    public void setNetworkAvailable(boolean available) {
        setNetworkTipHidden(available);
        onNetworkStateChanged(available);
    }

    public void onNetworkStateChanged(boolean hasNetwork) {
    }

    /**
     * 显示或隐藏页面里的无网络提示（R.id.ll_no_network_layout）
     */
    public void setNetworkTipHidden(boolean hidden) {
        View view = getView();
        if (view != null) {
            View tip = view.findViewById(R.id.ll_no_network_layout);
            if (tip != null) {
                tip.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        }
    }

    public class PageHelper {
        /**
         * 把 getTitle() 设到页面的标题栏（R.id.title_bar），并按当前网络显示无网络提示
         */
        public void init() {
            View view = getView();
            if (view == null) {
                return;
            }
            String title = getTitle();
            View bar = view.findViewById(R.id.title_bar);
            if (title != null && bar instanceof SimpleActionBar) {
                ((SimpleActionBar) bar).setTitle(title);
            }
            Context ctx = getActivity();
            if (ctx != null) {
                setNetworkTipHidden(NetworkUtils.isNetworkConnected(ctx));
            }
        }
    }
}
