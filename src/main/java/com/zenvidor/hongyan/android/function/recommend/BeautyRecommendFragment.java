/*
 * A recommend screen that combines a title bar with search, a scrolling broadcast banner and a tab
 * host whose single tab holds a RecommendUserFragment. BroadcastMsgPoller supplies batches of
 * messages that are merged into a queue. Each time the banner text finishes scrolling, the next
 * message is taken from the front of the queue, and more messages are requested when only one is
 * left. Whenever the banner appears or disappears, the child is told to update its network tip
 * layout. Lifecycle calls, page show and hide calls, and network events received over the event
 * bus stop or resume polling and are passed on to the child fragment.
 */
package com.zenvidor.hongyan.android.function.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ConnectChangeReceiver;
import com.zenvidor.hongyan.android.component.MyFragmentTabHost;
import com.zenvidor.hongyan.android.function.common.NavigationTarget;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.BroadcastMsgPoller;
import com.zenvidor.hongyan.android.function.recommend.girl.RecommendUserFragment;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.function.search.SearchUserActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ViewUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.ScrollForeverTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class BeautyRecommendFragment extends BaseFragment {

    private Activity activity;
    /**
     * Cached across onCreateView calls, so the layout is inflated and bound only once per fragment
     * instance.
     */
    private View rootView;
    private View titleBar;
    private RecommendUserFragment userFragment;
    private View msgLayout;
    private View msgContent;
    private ScrollForeverTextView msgText;
    private BroadcastMsgPoller broadcastHelper;
    /**
     * The queue of messages waiting to be shown; showNextBroadcast takes from the front and the
     * poller callback refills it.
     */
    private List<BroadcastMsg> broadcastMsgs;

    private MyFragmentTabHost tabHost;
    private List<NavigationTarget> tabs;
    private LayoutInflater inflater;

    /**
     * The index of the last tab tapped; a second tap on the same index counts as a reselect.
     */
    private int currentTab;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Registration lets onEventMainThread receive network changes; onDetach undoes it.
        sfApplication.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        sfApplication.unregisterEventBus(this);
        if (broadcastHelper != null) {
            // Stops polling once the fragment leaves its activity.
            broadcastHelper.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates and binds, so listeners, the tab host and the poller setup
        // are not duplicated when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, null);
            bindViews(rootView);
        }
        //需要将rootview先从其父view中移除，否则会报错
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation; the poller is built once, but each call asks it to load
        // again.
        startBroadcastLoading();
        // The child is looked up under the tab_recommend string, the same name initTabData gives
        // the only tab; the title bar and banner are then handed to it.
        userFragment = (RecommendUserFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.tab_recommend));
        userFragment.setHeaderView(titleBar);
        userFragment.setBroadcastView(msgLayout);
    }

    private void bindViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        // 搜索
        titleBar.findViewById(R.id.search_enter).setVisibility(View.VISIBLE);
        view.findViewById(R.id.search_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchUserActivity.start(activity);
            }
        });

        msgLayout = view.findViewById(R.id.msg_layout);
        msgContent = msgLayout.findViewById(R.id.msg_content);
        msgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the message set by showNextBroadcast. A non-empty beauty uid opens
                // the detail page, otherwise a positive uid opens the user page, and otherwise
                // nothing happens.
                BroadcastMsg msg = (BroadcastMsg) v.getTag();
                if (msg.getExt() != null) {
                    if (!TextUtils.isEmpty(msg.getExt().getBeauty_uid())) {
                        GirlDetailActivity.start(getActivity(), msg.getExt().getBeauty_uid());
                    } else if (msg.getExt().getUid() > 0) {
                        OtherUserActivity.launch(getActivity(), msg.getExt().getUid());
                    }
                }
            }
        });
        msgText = (ScrollForeverTextView) view.findViewById(R.id.msg_text);
        // The banner text width is the screen width minus 51dp; for example, on a 1080px screen
        // where 51dp is 153px, that gives 927px.
        int maxWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(51);
        msgText.setMaxViewWidth(maxWidth);
        msgText.setMinWidth(maxWidth);
        // The end of each scroll drives the rotation to the next queued message.
        msgText.setOnScrollEndListener(new ScrollForeverTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                showNextBroadcast();
            }
        });

        // initTabData must come first, because initTabs iterates over tabs.
        initTabData();
        initTabs();
    }

    private void initTabs() {
        inflater = LayoutInflater.from(getActivity());
        tabHost = (MyFragmentTabHost) rootView.findViewById(R.id.tabhost);
        // setup must come before any addTab; the child fragments go into realtabcontent.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                onTabSelected(tabId);
            }
        });
        currentTab = 0;
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            NavigationTarget target = tabs.get(i);
            addTab(target, i, count);
        }
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    private void addTab(NavigationTarget target, int i, int count) {
        // The tab's name is its tag, which is how onTabSelected and onTabRethrough find its
        // fragment later.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(target.getName()).setIndicator(createTabView(i, count));
        tabHost.addTab(tabSpec, target.getTargetClass(), null);
        // Called after addTab so that the tab widget already has a child at index i.
        bindTabClick(i);
    }

    private void initTabData() {
        tabs = new ArrayList<>();
        tabs.add(new NavigationTarget(getResources().getString(R.string.tab_recommend), RecommendUserFragment.class));
    }

    /**
     * Tells the fragment of the selected tab it is shown and every other tab's fragment it is
     * hidden; tabs whose fragment has not been created yet are skipped.
     */
    private void onTabSelected(String tabName) {
        int count = tabs.size();

        for (int i = 0; i < count; i++) {
            NavigationTarget target = tabs.get(i);
            BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(target.getName());
            if (fragment == null) {
                continue;
            }
            if (target.getName().equals(tabName)) {
                fragment.onPageShow();
            } else {
                fragment.onPageHide();
            }
        }
    }

    private View createTabView(int i, int count) {
        View view = inflater.inflate(R.layout.tab_item_topview, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(tabs.get(i).getName());
        // With fewer than two tabs, which is the case here with one, the tab label background is
        // removed.
        if (count < 2) {
            ViewUtils.setBackground(textView, null);
        }
        return view;
    }

    /**
     * Replaces the widget's own click handling: it switches tabs itself and turns a tap on the
     * already current tab into a reselect.
     */
    private void bindTabClick(final int index) {
        tabHost.getTabWidget().getChildAt(index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(index);
                if (index == currentTab) {
                    onTabRethrough(index);
                } else {
                    currentTab = index;
                }
            }
        });
    }

    private void onTabRethrough(int index) {
        String name = tabs.get(index).getName();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
        // The instanceof check also covers a fragment that is not found, which is null.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onPageReselect();
        }
    }

    private void startBroadcastLoading() {
        // The poller and its listener are created only once; later calls only trigger load.
        if (broadcastHelper == null) {
            broadcastHelper = new BroadcastMsgPoller();
            broadcastHelper.setListener(new BaseRequest.ResponseCallback<List<BroadcastMsg>>() {
                @Override
                public void onSuccess(List<BroadcastMsg> data) {
                    if (data != null) {
                        // A batch of five or more replaces the queue. A smaller batch is topped up
                        // to five by putting the newest unshown old messages in front of it. For
                        // example, an old queue of [a,b,c,d,e,f] and new items [n1,n2] give
                        // [d,e,f,n1,n2]. A null batch leaves the queue unchanged.
                        if (data.size() >= 5) {
                            broadcastMsgs = data;
                        } else if (broadcastMsgs != null && broadcastMsgs.size() > 0) {
                            for (int i = broadcastMsgs.size() - 1; i >= 0; i--) {
                                data.add(0, broadcastMsgs.get(i));
                                if (data.size() >= 5) {
                                    break;
                                }
                            }
                            broadcastMsgs = data;
                        } else {
                            broadcastMsgs = data;
                        }
                    }
                    // Display is started only when the banner is hidden; while it is visible, the
                    // next scroll end picks from the updated queue.
                    if (msgLayout.getVisibility() != View.VISIBLE) {
                        showNextBroadcast();
                    }
                }

                @Override
                public void onFailure(ApiError error) {

                }
            });
        }
        broadcastHelper.load();
    }

    private void resumeBroadcast() {
        if (broadcastHelper != null) {
            broadcastHelper.load();
        }
    }

    /**
     * Cancels polling and hides the banner without clearing the queue; the child is refreshed only
     * if the banner was visible.
     */
    private void stopBroadcast() {
        if (broadcastHelper != null) {
            broadcastHelper.cancel();
        }
        if (msgLayout.getVisibility() == View.VISIBLE) {
            msgLayout.setVisibility(View.GONE);
            refreshRecommendList();
        }
    }

    private void showNextBroadcast() {
        if (broadcastMsgs != null && broadcastMsgs.size() > 0) {
            // When the last queued message is taken, the next batch is requested so that the
            // rotation can continue.
            if (broadcastMsgs.size() == 1) {
                resumeBroadcast();
            }
            BroadcastMsg msg = broadcastMsgs.remove(0);
            boolean refresh = false;
            // A refresh is needed only on the change from hidden to visible, because the banner
            // then takes space above the list.
            if (msgLayout.getVisibility() != View.VISIBLE) {
                refresh = true;
            }
            msgLayout.setVisibility(View.VISIBLE);
            msgContent.setTag(msg);
            // Message content is parsed as HTML before it is scrolled.
            msgText.setScrollText(Html.fromHtml(msg.getContent()));
            msgText.startScroll();
            if (refresh) {
                refreshRecommendList();
            }
        } else {
            // With an empty queue the banner is hidden, and the child is refreshed only if it was
            // visible before.
            boolean refresh = false;
            if (msgLayout.getVisibility() == View.VISIBLE) {
                refresh = true;
            }
            msgLayout.setVisibility(View.GONE);
            if (refresh) {
                refreshRecommendList();
            }
        }
    }

    private void refreshRecommendList() {
        if (userFragment != null) {
            userFragment.updateNetworkTipLayout();
        }
    }

    /**
     * This handler is invoked through the event bus registered in onAttach rather than called
     * directly, which is why the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
        boolean isAvailable = event.isConnected();
        if (userFragment != null) {
            userFragment.setNetworkAvailable(isAvailable);
        }
        if (!isAvailable) {
            stopBroadcast();
        } else {
            // Polling resumes only if this fragment's view exists and is visible.
            if (getView() != null && getView().getVisibility() == View.VISIBLE) {
                resumeBroadcast();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling and the banner stay off after stop until onPageShow or a network-connected event
        // resumes them.
        stopBroadcast();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        resumeBroadcast();
        // The show call is passed on only while the first tab is the current tab.
        if (userFragment != null && currentTab == 0) {
            userFragment.onPageShow();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        stopBroadcast();
        if (userFragment != null) {
            userFragment.onPageHide();
        }
    }

    @Override
    public void onPageReselect() {
        super.onPageReselect();
        if (userFragment != null) {
            userFragment.onPageReselect();
        }
    }

}
