package com.zenvidor.hongyan.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面底部的 Tab 栏：每个 Tab 对应一个 Fragment，切换时隐藏旧的、显示新的（首次显示时才创建），
 * 并通知 BaseFragment 的页面回调（离开：onFragmentHidden、onInvisible；进入：onFragmentSelected、onVisible；
 * 再次点击当前 Tab：onPageReselect；页面到前台、退到后台：onEnterForeground、onEnterBackground）
 */
class MainTabBar {

    interface OnTabChangeListener {
        void onTabChanged(int index);
    }

    static class Tab {
        final int titleRes;
        final Class<? extends Fragment> fragmentClass;

        Tab(int titleRes, Class<? extends Fragment> fragmentClass) {
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
        }
    }

    private static final String STATE_CURRENT_TAB = "main_current_tab";
    private static final int COLOR_SELECTED = 0xFFFF4A85;
    private static final int COLOR_NORMAL = 0xFF999999;

    private final FragmentActivity activity;
    private final int containerId;
    private final List<Tab> tabs;
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<TextView> badgeViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTabChangeListener listener;
    private int currentIndex = -1;
    private boolean foreground;
    private BaseFragment foregroundFragment;

    MainTabBar(FragmentActivity activity, LinearLayout tabBar, int containerId, List<Tab> tabs) {
        this.activity = activity;
        this.containerId = containerId;
        this.tabs = tabs;
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < tabs.size(); i++) {
            tabBar.addView(createTabView(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private View createTabView(final int index) {
        FrameLayout frame = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(tabs.get(index).titleRes);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(COLOR_NORMAL);
        frame.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView badge = new TextView(activity);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(0xFFFFFFFF);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(DensityUtils.dp2px(16));
        badge.setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
        badge.setBackgroundColor(0xFFFF3B30);
        badge.setVisibility(View.GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.topMargin = DensityUtils.dp2px(4);
        badgeParams.leftMargin = DensityUtils.dp2px(24);
        frame.addView(badge, badgeParams);

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        tabViews.add(title);
        badgeViews.add(badge);
        return frame;
    }

    void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    int getTabCount() {
        return tabs.size();
    }

    /**
     * 恢复上次的 Tab（没有时为 defaultIndex）
     */
    void restore(Bundle savedInstanceState, int defaultIndex) {
        int index = savedInstanceState == null ? defaultIndex
                : savedInstanceState.getInt(STATE_CURRENT_TAB, defaultIndex);
        // 系统重建后已存在的 Fragment 先全部隐藏，再显示当前的
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Fragment fragment = manager.findFragmentByTag(tag(i));
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        select(index);
    }

    void saveState(Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB, currentIndex);
    }

    void select(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (index == currentIndex) {
            Fragment current = manager.findFragmentByTag(tag(index));
            if (current instanceof BaseFragment) {
                ((BaseFragment) current).onPageReselect();
            }
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment previous = currentIndex >= 0 ? manager.findFragmentByTag(tag(currentIndex)) : null;
        if (previous != null) {
            transaction.hide(previous);
        }
        Fragment next = manager.findFragmentByTag(tag(index));
        if (next == null) {
            next = Fragment.instantiate(activity, tabs.get(index).fragmentClass.getName());
            transaction.add(containerId, next, tag(index));
        } else {
            transaction.show(next);
        }
        transaction.commitNowAllowingStateLoss();

        if (previous instanceof BaseFragment) {
            leaveForeground();
            ((BaseFragment) previous).onFragmentHidden();
            ((BaseFragment) previous).onInvisible();
        }
        currentIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            tabViews.get(i).setSelected(i == index);
        }
        if (listener != null) {
            listener.onTabChanged(index);
        }
        if (next instanceof BaseFragment) {
            final BaseFragment shown = (BaseFragment) next;
            if (shown.getView() != null) {
                notifyShown(shown);
            } else {
                // 新建的 Fragment 要等页面启动后才有 View，届时再通知
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shown.isAdded() && tabs.size() > currentIndex
                                && shown == activity.getSupportFragmentManager().findFragmentByTag(tag(currentIndex))) {
                            notifyShown(shown);
                        }
                    }
                });
            }
        }
    }

    private void notifyShown(BaseFragment fragment) {
        fragment.onFragmentSelected();
        fragment.onVisible();
        enterForeground(fragment);
    }

    /**
     * 宿主页面 onResume、onPause 时调用：当前 Tab 的页面随之到前台或退到后台
     */
    void setForeground(boolean foreground) {
        this.foreground = foreground;
        Fragment current = currentIndex >= 0 ? activity.getSupportFragmentManager().findFragmentByTag(tag(currentIndex)) : null;
        if (!foreground) {
            leaveForeground();
        } else if (current instanceof BaseFragment && current.getView() != null) {
            enterForeground((BaseFragment) current);
        }
    }

    private void enterForeground(BaseFragment fragment) {
        if (foreground && fragment != foregroundFragment) {
            foregroundFragment = fragment;
            fragment.onEnterForeground();
        }
    }

    private void leaveForeground() {
        if (foregroundFragment != null) {
            BaseFragment fragment = foregroundFragment;
            foregroundFragment = null;
            fragment.onEnterBackground();
        }
    }

    /**
     * Tab 上的未读数角标，count 为 0 时隐藏
     */
    void setBadge(int index, int count) {
        if (index < 0 || index >= badgeViews.size()) {
            return;
        }
        TextView badge = badgeViews.get(index);
        if (count <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        }
    }

    private static String tag(int index) {
        return "main_tab_" + index;
    }
}
