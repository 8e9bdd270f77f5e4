/*
 * Shows the follow list of the uid passed to start, with pull-to-refresh, load-more paging and, on
 * the signed-in user's own list, swipe-to-unfollow. onCreate reads the extras and builds the
 * views. It then either shows the empty view at once or creates an AttentListLoader. Every refresh
 * and load-more result from that loader goes through showList, which updates the adapter, copies
 * its list into attentList, and switches the loading, no-network and no-data views. The swipe
 * listener and the pull handler share canRefresh, so a pull cannot start while a row is being
 * swiped.
 */
package com.zenvidor.hongyan.android.function.mine.attent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.loader.RefreshCallback;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.UserGirlBean;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.AttentionRequest;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;
import com.zenvidor.hongyan.android.view.LoadMoreListView;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenu;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuCreator;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuItem;
import com.zenvidor.hongyan.android.view.swipelist.SwipeMenuListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class AttentListActivity extends SystemBarTintActivity {

    private final String tag = this.getClass().getSimpleName();
    private CustomPtrFrameLayout refreshLayout;
    private SwipeMenuListView listView;
    private View footerView;
    private ImageView footerIcon;
    private TextView footerText;


    private AttentAdapter adapter;
    /**
     * Page size 18 is handed to the loader in loadAttentList.
     */
    private int firstPage = 1;
    private int pageNumber = firstPage;
    private int pageSize = 18;
    private ProgressBar loadingBar;
    private View noNetworkLayout;
    private View noDataLayout;
    private RelativeLayout noNetworkRefreshButton;
    private AttentListLoader loader;
    private String uid = null;
    /**
     * Stays -1 until an unfollow is tapped; the request's onSuccess checks it before removing the
     * row.
     */
    private int removePosition = -1;
    /**
     * The adapter's own list, set in showList; item clicks read it, so it stays null until the
     * first result arrives.
     */
    private List<UserGirlBean> attentList = null;
    private int attentNum = 0;
    /**
     * 列表项滑动时为false，此时不允许下拉刷新
     */
    private boolean canRefresh = true;

    /**
     * The extra keys "uid" and "attent_num" must match the ones onCreate reads.
     */
    public static void start(Context context, String uid, int attentNum) {
        Intent intent = new Intent(context, AttentListActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("attent_num", attentNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("uid");
        attentNum = getIntent().getIntExtra("attent_num", 0);
        setContentView(R.layout.activity_attent_list2);
        // Views must exist before the branch below, which uses noDataLayout and the loading bar.
        initViews();

        // The follow count comes from the caller. Below 1, no request is sent, loader stays null,
        // and the empty text depends on whether the account isUser.
        if(attentNum<1){
            noDataLayout.setVisibility(View.VISIBLE);
            String text = AccountManager.getInstance().isUser()?getString(R.string.str_attent_nodata_tag):getString(R.string.title_beauty_attention_nodata);
            ((TextView)noDataLayout.findViewById(R.id.tv_nodata_tag)).setText(text);
        } else{
            loadAttentList();
        }
    }

    private void loadAttentList() {
        loadingBar.setVisibility(View.VISIBLE);
        // Each override calls the base callback first, then showList. On refresh, the pull header
        // is settled only when the loader is past its first load, since the first request comes
        // from here and not from a pull.
        loader = new AttentListLoader(this, uid, new RefreshCallback<UserGirlBean>(adapter, null) {

            @Override
            public void onRefreshed(List<UserGirlBean> items, int totalCount) {
                super.onRefreshed(items, totalCount);
                if (!loader.isFirstLoad()) {
                    setRefreshState(true);
                }
                showList(items, true);
            }

            @Override
            public void onLoadMoreError(String error) {
                super.onLoadMoreError(error);
                // On error the rows already shown are passed back with isSuccess false, so they
                // stay in place and the no-network view appears over them.
                showList(attentList, false);
            }

            @Override
            public void onLoadedMore(List<UserGirlBean> items, int totalCount) {
                super.onLoadedMore(items, totalCount);
                showList(items, true);
            }

            @Override
            public void onRefreshError(String error) {
                super.onRefreshError(error);
                if (!loader.isFirstLoad()) {
                    setRefreshState(false);
                }
                showList(attentList, false);
            }
        });
        // Sets the same 18 the loader's constructor already uses; it must come before refresh to
        // take effect on the first request.
        loader.setPageSize(pageSize);
        loader.refresh();
    }

    private void initViews() {
        SimpleActionBar bar = (SimpleActionBar) findViewById(R.id.title_bar);
        bar.setTitle(R.string.title_attent);
        bar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.listView = (SwipeMenuListView) this.findViewById(R.id.recylerView);
        this.refreshLayout = (CustomPtrFrameLayout) this.findViewById(R.id.swipeRefreshLayout);

        refreshLayout.setRefreshEnabled(true);

        // The footer gets a fixed height from loading_bar_height. Its animation starts once here,
        // and it stays hidden until load-more shows it.
        footerView = LayoutInflater.from(this).inflate(R.layout.loading_bar, null);
        footerView.setVisibility(View.GONE);
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.loading_bar_height)
        ));
        footerIcon = (ImageView) footerView.findViewById(R.id.icon);
        footerText = (TextView) footerView.findViewById(R.id.text);
        AnimationDrawable anim = (AnimationDrawable) footerIcon.getDrawable();
        anim.start();
        // The footer is added before setAdapter, the order ListView needs on older platform
        // versions.
        listView.addFooterView(footerView);
        adapter = new AttentAdapter(this);
        listView.setAdapter(adapter);

        loadingBar = (ProgressBar) this.findViewById(R.id.loading);
        noNetworkLayout = this.findViewById(R.id.ll_no_network_layout);
        noNetworkRefreshButton = (RelativeLayout) this.findViewById(R.id.rl_no_network_refresh);
        initListeners();
    }

    private void initListeners() {
        this.listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                canRefresh = false;
                Logger.debug("swipe start");
            }

            @Override
            public void onSwipeEnd(int position) {
                canRefresh = true;
                Logger.debug("swip end");
            }
        });
        // A retry builds a new loader and callback through loadAttentList instead of reusing the
        // old one.
        noNetworkRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                loadAttentList();
            }
        });
        listView.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more starts only when a loader exists and reports more pages; when
                // attentNum was below 1, loader is null and nothing happens.
                if (loader != null && loader.hasMorePages()) {
                    loader.loadMore();
                    footerView.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.loading_more);
                }
            }
        });

        // The swipe menu is built only when the shown uid equals the signed-in account's uid, so
        // other users' lists cannot be edited.
        if (AccountManager.getInstance().getAccount().getUid().equals(uid)) {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem cancleItem = new SwipeMenuItem(getApplicationContext());
                    cancleItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // The menu item is 90 dp wide, converted to pixels for the current screen
                    // density.
                    cancleItem.setWidth(DensityUtils.dp2px(90.0F));
                    cancleItem.setIcon(R.drawable.icon_cancle);
                    menu.addMenuItem(cancleItem);
                }
            };
            listView.setMenuCreator(creator);
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The item is taken before the async request, and onSuccess removes it by
                    // object, not by index, so rows that shift while the request runs don't remove
                    // the wrong one.
                    final UserGirlBean user = (UserGirlBean) adapter.getItem(position);
                    switch (index) {
                        // Index 0 is the only item the creator adds.
                        case 0:
                            removePosition = position;
                            new AttentionRequest(new BaseRequest.ResponseCallback<String>() {
                                @Override
                                public void onFailure(ApiError error) {
                                    ToastUtil.showApiMessage(error);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    // Skips the update once the activity is finishing, so no row
                                    // is edited and no toast shows for a screen that is closing.
                                    if (removePosition != -1 && !isFinishing()) {
                                        // This is the same list object attentList holds, so item
                                        // clicks stay in step with the rows shown.
                                        adapter.getList().remove(user);
                                        adapter.notifyDataSetChanged();
                                        ToastUtil.showToast(R.string.tips_removeattention);
                                    }
                                }
                            }, String.valueOf(user.getU_id())).execute();
                            break;
                    }
                }
            });
        }
        noDataLayout = this.findViewById(R.id.layout_nodata);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                // Positions at or past the data size belong to the footer. For example, with 5
                // rows the footer sits at position 5 and the click is ignored.
                if (postion >= attentList.size()) {
                    return;
                }
                // Detail and list screens already in the stack are closed by class name before a
                // new one opens, and this screen finishes after it.
                ActivityStack.getInstance().finishActivity("com.zenvidor.hongyan.android.function.detail.GirlDetailActivity");
                ActivityStack.getInstance().finishActivity("com.zenvidor.hongyan.android.function.honey.HoneyListActivity");
                ActivityStack.getInstance().finishActivity("com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity");
                UserGirlBean other = attentList.get(postion);
                // Role 0 opens OtherUserActivity and role 1 opens GirlDetailActivity; any other
                // role opens nothing, but the screen still finishes.
                if(other.getRole() == 0){
                    OtherUserActivity.launch(AttentListActivity.this,String.valueOf(other.getU_id()));
                } else if(other.getRole() == 1){
                    GirlDetailActivity.start(AttentListActivity.this,String.valueOf(other.getU_id()));
                }

                finish();
            }
        });

        initPullToRefresh();
    }

    private void initPullToRefresh() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is refused while a row is being swiped. If a swipe menu is still open,
                // the pull closes it and is refused for that gesture.
                if (canRefresh) {
                    if (listView.getmTouchView() != null && listView.getmTouchView().isOpen()) {
                        listView.getmTouchView().smoothCloseMenu();
                        return false;
                    }
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                } else {
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no loader (the empty-count path), the pull ends at once and is reported as
                // a success.
                if (loader != null) {
                    loader.refresh();
                } else {
                    setRefreshState(true);
                }
            }
        });
    }

    /**
     * The status is set first; finishRefresh runs 300 ms later so the result can be seen before
     * the header closes.
     */
    private void setRefreshState(boolean success) {
        refreshLayout.setRefreshStatu(success);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        }, 300);
    }

    private void showList(List<UserGirlBean> list, boolean isSuccess) {
        if (adapter != null) {
            loadingBar.setVisibility(View.GONE);
            adapter.onDataChanged(list);
            attentList = adapter.getList();
            // On failure the adapter still gets the list passed in, and only the no-network view
            // is shown.
            if (!isSuccess) {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }else{
                noNetworkLayout.setVisibility(View.GONE);
                // An empty success always shows str_attent_nodata_tag, whereas onCreate picks the
                // text by account type.
                if(list.size()<=0){
                    noDataLayout.setVisibility(View.VISIBLE);
                    ((TextView)noDataLayout.findViewById(R.id.tv_nodata_tag)).setText(getString(R.string.str_attent_nodata_tag));
                } else{
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                    // The footer is taken out of the list once the loader reports no more pages.
                    if (!loader.hasMorePages()) {
                        listView.removeFooterView(footerView);
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released and nulled after super.onDestroy; showList checks adapter for
        // null before using it.
        adapter.release();
        adapter = null;
        attentList = null;
    }
}
