/*
 * Shows the VIP page. It loads the tier configuration, the user's VIP state and, for accounts that
 * are not approved, a scrolling list of chat messages. Each loads through its own request, and the
 * callbacks fill the views. onCreateView inflates the root view once and reuses it, so data loads
 * only on the first creation. The purchase button needs both a selected tier and the user info
 * before it opens BuyActivity with the tier and page settings. A per-second Runnable drives the
 * banner countdown, and onDetach cancels the config request and stops the countdown.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.prefs.AppCacheManager;
import com.zenvidor.hongyan.android.prefs.CacheStore;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.callcharge.CallHistoryRequest;
import com.zenvidor.hongyan.android.function.mine.UserInfoLoader;
import com.zenvidor.hongyan.android.function.mine.bean.SvipRemain;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.TimeFormatUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomAdaptiveHGridView;
import com.zenvidor.hongyan.android.view.LockableHorizontalScrollView;
import com.zenvidor.hongyan.android.view.ScrollForeverTextView;

import java.util.List;

/**
 * desc    :VIP说明页面
 */

public class VipFragment extends BaseFragment {
    private Activity activity;
    private View rootView;

    private GridView privilegeGrid;
    private CustomAdaptiveHGridView monthlyGrid;
    private LinearLayout contentLayout;
    private ProgressBar loadingBar;
    /**
     * Index of the next ticker message to show; it wraps to 0 after the last one.
     */
    private int msgIndex = 0;

    //VIP配置
    private VIPConfigKlBean vipConfig;
    private VipConfigAdapter monthlyAdapter;
    private LinearLayout purchaseButton;
    //记录用户选择的VIP配置
    VIPConfigKlBean.SvipConfigBean selectedConfig;
    /**
     * The fragment's own copy of the remaining countdown, seeded from AppCacheManager and lowered
     * once per tick.
     */
    private long countdownSeconds;
    private TextView bannerDescText;
    private ImageView adImage;
    private Handler handler;
    /**
     * Each tick first lowers the count, then shows it, so the first frame is one below the seeded
     * value. For example, a seed of 3 shows 2, then 1, then 0, and at 0 the layout is hidden and
     * the ticks stop.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds = countdownSeconds - 1;
            String area = AppCacheManager.getInstance().formatCountdown(countdownSeconds);
            // The formatted text must split on the full-width colon into at least three parts, for
            // hours, minutes and seconds.
            String[] areaTime = area.split("：");
            ((TextView) rootView.findViewById(R.id.tv_hour)).setText(areaTime[0]);
            ((TextView) rootView.findViewById(R.id.tv_min)).setText(areaTime[1]);
            ((TextView) rootView.findViewById(R.id.tv_second)).setText(areaTime[2]);
            if (countdownSeconds > 0){
                handler.postDelayed(this, 1000);
            } else {
                countdownLayout.setVisibility(View.GONE);
            }

        }
    };
    private View countdownLayout;

    /**
     * The scene argument is read back on purchase and forwarded to BuyActivity.
     */
    public static VipFragment newInstance(int type, int scene) {
        VipFragment fragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("scene", scene);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once, so the loaded data and view state survive when the view is
        // recreated, and loadData runs only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip, null);
            initViews();
            loadData();
        }
        // A reused root view may still sit in its old container. Android rejects returning a view
        // that already has a parent, so it is detached first.
        ViewGroup rootGroup = (ViewGroup) rootView.getParent();
        if (rootGroup != null) {
            rootGroup.removeView(rootView);
        }
        return rootView;
    }

    private SvipConfigRequest configRequest;

    private void initViews() {
        privilegeGrid = (GridView) rootView.findViewById(R.id.vip_privilege_container);
        monthlyGrid = (CustomAdaptiveHGridView) rootView.findViewById(R.id.vip_monthly_container);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        stampDescText = (TextView) rootView.findViewById(R.id.stamp_desc_tv);
        monthlyAdapter = new VipConfigAdapter(activity);
        monthlyGrid.setAdapter(monthlyAdapter);
        monthlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index svip_config directly. The position, not the tier's index
                // field, is what gets saved to CacheStore.
                selectedConfig = vipConfig.getSvip_config().get(position);
                CacheStore.getInstance(view.getContext()).setSelectedVipIndex(position);
                monthlyAdapter.notifyDataSetChanged();
            }
        });
        purchaseButton = (LinearLayout) rootView.findViewById(R.id.btn_purchase);
        purchaseButton.setOnClickListener(clickListener);
        countdownLayout = rootView.findViewById(R.id.layout_countdown);

        bannerDescText = (TextView) rootView.findViewById(R.id.banner_desc_tv);
        adImage = (ImageView) rootView.findViewById(R.id.iv_advert);
        guideText = (TextView) rootView.findViewById(R.id.tv_vip_guide);
        huafeiLayout = (RelativeLayout) rootView.findViewById(R.id.songhuafei_rl);
        huafeiLayout.setOnClickListener(clickListener);
        chatPriceTipsText = (TextView) rootView.findViewById(R.id.vip_chat_price_tips);
        msgText = (ScrollForeverTextView) rootView.findViewById(R.id.msg_text);
        // Minimum and maximum widths are both the screen width less 24dp, so the ticker text
        // always spans the row.
        msgText.setMaxViewWidth(getResources().getDisplayMetrics().widthPixels-DensityUtils.dp2px(24.0F));
        msgText.setMinWidth(getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(24.0F));
        //内容显示完毕
        msgText.setOnScrollEndListener(new ScrollForeverTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                showNextMessage();
            }
        });
        msgLayout = (LockableHorizontalScrollView) rootView.findViewById(R.id.msg_layout);
        // The header and the status view below are shown only for accounts that are not approved.
        if (!AccountManager.getInstance().isShenheApproved()) {
            rootView.findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
        }
        if (!AccountManager.getInstance().isShenheApproved()) {
            rootView.findViewById(R.id.ll_check_status_behind).setVisibility(View.VISIBLE);
        }

    }

    private void loadData() {
        // The chat ticker is loaded only for accounts that are not approved.
        if (!AccountManager.getInstance().isShenheApproved()) {
            loadChatMessages();
        }
        loadUserInfo();
        // Kept in a field so that onDetach can cancel it.
        configRequest = new SvipConfigRequest(new BaseRequest.ResponseCallback<VIPConfigKlBean>() {
            @Override
            public void onSuccess(VIPConfigKlBean result) {
                // Content is revealed only after binding. On failure the content stays hidden, and
                // only the spinner is removed and a toast shown.
                bindConfig(result);
                contentLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ApiError error) {
                loadingBar.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        configRequest.execute();
    }

    private SvipRemain svipRemain;
    private void loadUserInfo() {

        UserInfoLoader userInfoLoader = new UserInfoLoader(ServerUrls.apiUrl("usercenterbaseV3"), null, new BaseRequest.ResponseCallback<UserBean>() {

            @Override
            public void onSuccess(UserBean result) {
                // Purchase is gated on this value. If the request fails it stays null, and the
                // purchase button does nothing.
                svipRemain = result.getSvip_remain();
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }
        );
        userInfoLoader.execute();
    }

    private RelativeLayout huafeiLayout;
    private TextView guideText;
    private TextView stampDescText;
    private void bindConfig(VIPConfigKlBean result) {
        vipConfig = result;
        //多于一项时选中服务端指定的默认项
        if (vipConfig.getSvip_config().size()>1) {
            selectedConfig = vipConfig.getSvip_config().get(vipConfig.getDefault_selected_index());
        } else {
            selectedConfig = vipConfig.getSvip_config().get(0);
        }
        if (!TextUtils.isEmpty(result.getCommon_text1())) {
            guideText.setText(Html.fromHtml(result.getCommon_text1()));
        }
        if (!TextUtils.isEmpty(result.getMsg_tips())) {
            chatPriceTipsText.setText(result.getMsg_tips());
        }
        monthlyAdapter.setConfig(vipConfig);
        privilegeGrid.setAdapter(new PrivilegeAdapter(activity, vipConfig.getSvip_instruction()));
        if (!TimeFormatUtil.isEmpty(vipConfig.getBanner())) {
            adImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(vipConfig.getBanner(), adImage, new ImageLoader.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String imagePath) {
                    // The image arrives asynchronously, so the fragment may already be detached.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    int w = getResources().getDisplayMetrics().widthPixels;
                    // Scales the height to keep the image's aspect ratio at full screen width. For
                    // example, a 750x300 bitmap on a 1080-pixel-wide screen gives 300 * 1080 / 750
                    // = 432.
                    int h = bitmap.getHeight() * w / bitmap.getWidth();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adImage.getLayoutParams();
                    layoutParams.height = h;
                    layoutParams.width = w;
                    adImage.setImageBitmap(bitmap);
                }
            });
        }

        // Only the value 1 shows the block and its countdown; any other value hides the block.
        if (vipConfig.getShowhuafei() == 1) {
            huafeiLayout.setVisibility(View.VISIBLE);

            // AppCacheManager holds the countdown itself; the fragment reads the remaining seconds
            // and ticks a local copy for display.
            if (!AccountManager.getInstance().getAccountInfo().isVip() && vipConfig.getBanner_countdown() > 0) {
                AppCacheManager.getInstance().setCountdown(vipConfig.getBanner_countdown());
                AppCacheManager.getInstance().startCountdown();
                // Created lazily and reused. onDetach removes the pending tick and drops the
                // handler.
                if (handler == null) {
                    handler = new Handler();
                }
                countdownLayout.setVisibility(View.VISIBLE);
                countdownSeconds = AppCacheManager.getInstance().getRemainingSeconds();
                handler.post(countdownRunnable);
            } else {
                countdownLayout.setVisibility(View.GONE);
            }
            bannerDescText.setText(vipConfig.getBanner_title());
        } else {
            huafeiLayout.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_purchase:
                    // Both the config and the user info must have loaded, otherwise the tap is
                    // ignored.
                    if (selectedConfig == null || svipRemain == null) {
                        return;
                    }
                    // A forever VIP gets a toast instead of the buy screen.
                    if (svipRemain.isForeverVip()) {
                        ToastUtil.showToastRes(R.string.msg_is_vip_forever);
                        return;
                    }
                    // The activity starts BuyActivity, not the fragment, so the result for request
                    // code 200 arrives in the activity's onActivityResult.
                    activity.startActivityForResult(
                            BuyActivity.createIntent(activity,1,
                                    selectedConfig.getIndex(),
                                    selectedConfig.getMonth(),
                                    selectedConfig.getMoney(),
                                    selectedConfig.getGold(),
                                    selectedConfig.getSonghuafei(),
                                    getArguments().getInt("scene"),
                                    vipConfig.getDefault_selected_pay_way(),
                                    vipConfig.getZhekou(),
                                    vipConfig.getAnswer_phone(),
                                    vipConfig.getAnswer_tips(),
                                    selectedConfig.getForever_vip()
                                    ), 200);
                    break;
                case R.id.songhuafei_rl:
                    WebviewActivity.start(activity, ServerUrls.webUrl("huafeishuoming"));
                    break;
            }
        }
    };

    // ---------------------聊天滚动

    private ScrollForeverTextView msgText;
    private LockableHorizontalScrollView msgLayout;

    private List<String> chatMessages;
    private TextView chatPriceTipsText;

    private void loadChatMessages() {
        // Restarts the ticker at the first message of the freshly loaded list.
        msgIndex = 0;
        new CallHistoryRequest(new BaseRequest.ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                chatMessages = result;
                showNextMessage();
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).execute();
    }

    /**
     * Shows the message at msgIndex, starts its scroll and advances the index. With 3 messages it
     * shows 0, 1 and 2, and then index 3 wraps back to 0.
     */
    private void showNextMessage() {
        // A null or empty list hides the ticker, and nothing scrolls.
        if (chatMessages == null || chatMessages.size() <= 0) {
            msgLayout.setVisibility(View.GONE);
            return;
        }

        msgLayout.setVisibility(View.VISIBLE);
        if (msgIndex >= chatMessages.size()) {
            msgIndex = 0;
        }
        String item = chatMessages.get(msgIndex);
        msgText.setScrollText(Html.fromHtml(item));
        msgText.startScroll();
        msgIndex += 1;
    }


    @Override
    public void onDetach() {
        // Cancelling the config request stops its callback from touching views after detach. The
        // saved tier selection is reset to -1, and the pending countdown tick is removed.
        configRequest.cancel();
        super.onDetach();
        CacheStore.getInstance(context).setSelectedVipIndex(-1);
        activity = null;
        if (handler!= null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
        }
    }
}
