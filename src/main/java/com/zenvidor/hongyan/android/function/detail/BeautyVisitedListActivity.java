/*
 * Shows who has viewed the current user's space as swipeable cards, with a visitor count and the
 * selected card's tag text above them. onCreate binds the views and posts a WhoViewMySpaceRequest.
 * A positive viewer_count fills visitedList and sets up the card pager, zero shows an empty-state
 * layout, and an error shows a retry layout that posts the request again. Non-VIP users are held
 * to the first three cards in three ways: the page listener snaps back to index 2, the side
 * listener blocks scrolling and offers a VIP dialog, and taps on cards past index 2 do nothing.
 * The VIP flag is rechecked in onResume, and a change triggers a reload.
 */
package com.zenvidor.hongyan.android.function.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.detail.beauty.WhoViewMySpaceRequest;
import com.zenvidor.hongyan.android.function.detail.bean.BeautyVisitedBean;
import com.zenvidor.hongyan.android.function.detail.view.SideViewPager;
import com.zenvidor.hongyan.android.function.recommend.girl.view.GirlInfoTagLayout;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zenvidor.hongyan.android.view.cardslideview.CardViewCreator;
import com.zenvidor.hongyan.android.view.cardslideview.CardViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class BeautyVisitedListActivity extends SystemBarTintActivity {
    private Button openVipButton;
    private TextView tagText, countText;

    private WhoViewMySpaceRequest visitedRequest;
    private List<BeautyVisitedBean> visitedList;

    private CardViewPager viewPager;

    private Context context;

    private View noNetworkLayout;
    private LinearLayout contentLayout;

    private int visitedCount;
    /**
     * Limits the over-20 visitor toast to once per swipe; it is reset when the pager goes idle.
     */
    private boolean toastShown = false; 

    /**
     * Read when the activity object is created, before onCreate; onResume compares it with the
     * current account to detect a change.
     */
    private boolean isVip = AccountManager.getInstance().getAccountInfo().isVip();//是否为VIP
    /**
     * Stops a second dialog from stacking on an open one; it becomes true again only when the
     * dialog is dismissed.
     */
    private boolean canShowVipDialog = true;
    /**
     * Mirrors the pager's last scroll state; it is -1 until the first change.
     */
    private int scrollState = -1;
    /**
     * True when onStop cancelled a request that had not answered; onResume then loads again.
     */
    private boolean requestCancelled = false;

    public static void launch(Context context) {
        Intent intent = new Intent(context, BeautyVisitedListActivity.class);
        // NEW_TASK lets launch be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beauty_visited_list);

        context = this;

        initViews();
        loadVisitedList();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {

        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_who_visit_me);

        openVipButton = (Button) findViewById(R.id.btn_open_vip);
        tagText = (TextView) findViewById(R.id.tv_beauty_tag);
        countText = (TextView) findViewById(R.id.tv_beauty_count);
        noNetworkLayout = findViewById(R.id.ll_no_network_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        viewPager = (CardViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnSideListener(sideViewPagerListener);

        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseActivity.start(context, 0, 32);
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The tag line always follows the selected card; pages exist only after a successful
            // load has filled visitedList.
            tagText.setText(visitedList.get(position).getText());

            // Example: a non-VIP user who lands on index 3 is sent straight back to index 2, the
            // third card.
            if (!isVip && position >= 3) { //非vip，最多滑到第3次
                viewPager.setCurrentItem(2);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            // State 0 is idle, so the end of each swipe rearms the toast.
            if (state == 0) {
                toastShown = false;
            }
        }
    };

    private void loadVisitedList() {
        requestCancelled = false;
        visitedRequest = new WhoViewMySpaceRequest(new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                noNetworkLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                if (response != null) {
                    // Only viewer_count decides between the cards and the empty state; the "list"
                    // array is parsed only when the count is positive.
                    visitedCount = response.optInt("viewer_count");

                    if (visitedCount > 0) {
                        Gson gson = new Gson();
                        visitedList = gson.fromJson(response.optJSONArray("list").toString(),
                                new TypeToken<List<BeautyVisitedBean>>() {}.getType());
                        showVisitedList();
                    } else {
                        View nodataView = findViewById(R.id.layout_nodata);
                        nodataView.setVisibility(View.VISIBLE);
                        ((TextView) nodataView.findViewById(R.id.tv_nodata_tag)).setText(getString(R.string.title_no_beauty_visited));
                        ((ImageView) nodataView.findViewById(R.id.iv_nodata_icon)).setImageResource(R.drawable.icon_nodata_new);
                    }
                }
            }

            @Override
            public void onLoadError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
                contentLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.findViewById(R.id.rl_no_network_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry builds a new request with a new callback and posts it, replacing
                        // the field that onStop cancels.
                        loadVisitedList();
                    }
                });
            }
        });
        visitedRequest.postRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isVip != AccountManager.getInstance().getAccountInfo().isVip()) {
            isVip = AccountManager.getInstance().getAccountInfo().isVip();
            // Reloads so the cards and limits match the new VIP state.
            loadVisitedList();
        } else if (requestCancelled) {
            loadVisitedList();
        }
    }

    @Override
    protected void onStop() {
        // Cancels whichever request is current, including one started by the retry button or by
        // onResume.
        requestCancelled = visitedRequest.isRequesting();
        visitedRequest.cancelRequest();
        super.onStop();
    }

    private void showVisitedList() {

        countText.setText(Html.fromHtml(getString(R.string.str_beauty_visited_count, visitedCount)));

        tagText.setText(visitedList.get(0).getText());

        // The open-VIP button is hidden only here, so it reflects the account at the moment the
        // list is shown.
        if (AccountManager.getInstance().getAccountInfo().isVip()) {
            openVipButton.setVisibility(View.GONE);
        }

        // The factory builds one card for each visitedList entry.
        viewPager.setup(getSupportFragmentManager(), new BeautyVisitedCardFactory(), visitedList);
    }

    private SideViewPager.SideViewPagerListener sideViewPagerListener = new SideViewPager.SideViewPagerListener() {
        @Override
        public void onSideStart() {

        }

        @Override
        public void onSideEnd() {
            // Example: with 25 visitors, reaching the end shows the limit toast once per swipe;
            // with 20 or fewer, it never shows.
            if (!toastShown && visitedCount > 20) {
                ToastUtil.showToastRes(R.string.msg_20_beauty_visited_limited);
                toastShown = true;
            }
        }

        @Override
        public boolean onSideScroll(int direction) {

            // true blocks the scroll for non-VIP users past the third card
            boolean blocked = false;
            // Blocking applies only to non-VIP users with more than three visitors who are on
            // index 2 or later. Example: with visitedCount 5 at index 2, a scroll outside a drag
            // shows the dialog once and is blocked; during a drag, only direction 1 passes and
            // other directions are blocked.
            if (!isVip && visitedCount > 3 && viewPager.getCurrentItem() >= 2) {
                // The dialog is offered only outside an active drag and only while no dialog is
                // open.
                if (canShowVipDialog&& scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                    showVipDialog(context.getString(R.string.msg_beauty_visited_open_vip));
                    canShowVipDialog = false;
                }
                if (scrollState !=ViewPager.SCROLL_STATE_DRAGGING || direction != 1) {
                    blocked = true;
                }
            }
            return blocked;
        }
    };

    private void showVipDialog(String msg) {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessage(msg);
        dialog.setCancelButton(R.string.btn_title_cruel_leave, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(R.string.title_open_vip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseActivity.start(context, 0, 32);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Rearms the dialog however it was closed, by either button or by cancelling.
                canShowVipDialog = true;
            }
        });
        dialog.show();
    }

    public class BeautyVisitedCardFactory implements CardViewCreator<BeautyVisitedBean> {

        @Override
        public View createView(Context context, final BeautyVisitedBean data, final int position) {

            // Inflates with the activity's context and no parent, ignoring the context parameter.
            View view = LayoutInflater.from(BeautyVisitedListActivity.this.context).inflate(R.layout.item_beauty_visited,null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_beauty);
            final TextView nicknameView = (TextView) view.findViewById(R.id.tv_name);
            final GirlInfoTagLayout tagLayout = (GirlInfoTagLayout) view.findViewById(R.id.tag_beauty);
            final TextView statusView = (TextView) view.findViewById(R.id.tv_friend_purpose);
            ImageLoader.getInstance().display(data.getHeader(), imageView);
            nicknameView.setText(data.getNickname());
            tagLayout.setInfo(String.valueOf(data.getAge()), String.valueOf(data.getHeight()), data.getJob(),null,1);
            statusView.setText(BeautyVisitedListActivity.this.context.getString(R.string.str_friend_purpose, data.getJiaoyoumudi()));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-VIP users can open the detail screen only from the first three cards,
                    // matching the swipe limit.
                    if (isVip|| position < 3) {
                        GirlDetailActivity.start(BeautyVisitedListActivity.this.context, visitedList.get(position).getBeauty_uid());
                    }
                }
            });
            return view;
        }
    }
}
