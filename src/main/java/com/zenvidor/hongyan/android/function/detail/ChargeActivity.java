/*
 * Shows a coin top-up screen. It fetches the charge options from the paycharge endpoint and lays
 * them out two per row. It also fetches the enabled payment channels and preselects one. On a
 * charge-now tap it places an order through PayManager for channels 0 and 1, or opens a Yeepay
 * order page in a web view for channel 2. The static starters pass scene and beauty id as intent
 * extras, and onCreate maps the scene to a charge scene and title text. Two fields hold the
 * selection: payWay from the channel radio group and chargeAmount from the options group, and the
 * click listener reads both when ordering.
 */
package com.zenvidor.hongyan.android.function.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.buy.PayWayRequest;
import com.zenvidor.hongyan.android.function.detail.view.FlowRadioGroup;
import com.zenvidor.hongyan.android.function.mine.bean.PayChargeBean;
import com.zenvidor.hongyan.android.function.mine.bean.PayChargeBeanV2;
import com.zenvidor.hongyan.android.function.mine.request.PayChargeRequest;
import com.zenvidor.hongyan.android.function.pay.alipay.AliPayHelper;
import com.zenvidor.hongyan.android.function.pay.b.YeepayOrderRequest;
import com.zenvidor.hongyan.android.function.pay.wxpay.WxPayHelper;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomRadioButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * View fields are bound in initViews; the option grid is filled later from the main-thread handler
 * once the charge list arrives.
 */
public class ChargeActivity extends IActivity {
    private RelativeLayout chargeLayout;
    private TextView needMoreCoinsView;
    private RadioGroup chargeSelectorGroup;
    private TextView chargeNowButton;
    private FlowRadioGroup chargeOptionsGroup;
    private CustomRadioButton alipayButton;
    private CustomRadioButton weixinButton;
    private CustomRadioButton unionButton;
    private ProgressBar loadingView;

    // Header of Beauty.
    private RelativeLayout beautyDialogHeader;
    private CircleImageView beautyAvatarView;
    private TextView nicknameView;
    private TextView ageDistanceView;
    private TextView statusSpotView;
    private LinearLayout hongyanbiLayout;
    private TextView hongyanbiBalanceView;
    private RelativeLayout chargeDialogHeaderLayout;

    private Context context;
    private String content;
    private boolean showTips;
    /**
     * Selected payment channel: 0 for the alipay button, 1 for weixin, 2 for union. These match
     * the keys of the pay-way map and the switch in the click listener, and the value stays 0
     * until a channel is selected.
     */
    private int payWay = 0;
    /**
     * Not a sum of money: it holds the value the options group reports on a change. That value
     * lines up with the list position because each option's radio id is set to its index. It is
     * sent as the charge parameter on both ordering paths.
     */
    private int chargeAmount;
    private WxPayHelper wxPayHelper;
    private AliPayHelper aliPayHelper;
    /**
     * Message code the handler switches on to rebuild the option grid.
     */
    private final int chargeListWhat = 200;
    private List<PayChargeBean> payChargeList = null;
    /**
     * Set to 1 only when the beauty banner is shown. It is passed to PayManager as its pay scene
     * and is checked after a Yeepay order to close this screen.
     */
    private int finishOnSuccess = 0;
    private int hongyanbi;
    private int age;
    private int onlineStatus;
    private boolean showBanner;
    private String lastActivityTime;
    private String headerUrl;
    private String nickName;
    private String distance;
    private int beautyId;
    private int scene;
    /**
     * Scene sent with each PayManager order: scenes 1 and 2 become 201, and any other scene is
     * sent as is.
     */
    private int chargeScene;
    private PayChargeBeanV2 payChargeInfo;
    /**
     * Created as a field while the activity is constructed on the main thread, so it posts to the
     * main looper. That lets handleMessage touch views after the network callback sends
     * chargeListWhat.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case chargeListWhat:
                    // Null until the first successful charge-list response. payChargeInfo is set
                    // in the same callback, so it is non-null whenever this list is.
                    if (payChargeList != null) {

                        LinearLayout l = null;
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Clears the old rows so that a repeated response does not append a second
                        // grid.
                        chargeOptionsGroup.removeAllViews();

                        for (int i = 0; i < payChargeList.size(); i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.radiobutton_charge_item, null);
                            // Width 0 with weight 1, inside a row whose weight sum is 2, gives
                            // each option half the row, including a lone last option.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            view.setLayoutParams(params);
                            TextView tvGoldCharge = (TextView) view.findViewById(R.id.tv_gold_charge);
                            tvGoldCharge.setText(payChargeList.get(i).getGold() + "");
                            ((TextView) view.findViewById(R.id.tv_payNum)).setText(getString(R.string.paycharge_pay, payChargeList.get(i).getMoney() + ""));
                            // The option at position 1 starts checked, and initViews sets
                            // chargeAmount to 1 to match. A list with a single option has no
                            // pre-checked entry.
                            if (i == 1) {
                                RadioButton rb = (RadioButton) view.findViewById(R.id.rb_charge);
                                rb.setChecked(true);
                            }
                            // The radio id becomes the list index, which is the value the options
                            // group's listener copies into chargeAmount.
                            view.findViewById(R.id.rb_charge).setId(i);
                            // Even positions open a new horizontal row and odd positions close it,
                            // so five options give rows [0,1], [2,3] and [4]. A row is added to
                            // the group only when its second item joins, or when the even item is
                            // the last in the list.
                            if (i % 2 == 0) {
                                l = new LinearLayout(context);
                                l.setWeightSum(2);
                                l.setOrientation(LinearLayout.HORIZONTAL);
                                l.setLayoutParams(lp);
                                l.addView(view);

                                if (i == payChargeList.size() - 1) {
                                    chargeOptionsGroup.addView(l);
                                }
                            } else {
                                // l was created at the preceding even index, since the loop starts
                                // at 0, so this branch finds the open row.
                                if (l != null) {
                                    l.addView(view);
                                    chargeOptionsGroup.addView(l);
                                }
                            }

                            // Type 1 shows a bubble with the discount text, and types 2 and 4 put
                            // the discount text in the description line. Type 3 shows the old
                            // price struck through, a fixed decrease label, and the discount text
                            // on its own line. Any other type adds nothing.
                            switch (payChargeList.get(i).getDiscount_type()) {
                                case 1:
                                    TextView bubble = (TextView) view.findViewById(R.id.tv_gold_back);
                                    bubble.setVisibility(View.VISIBLE);
                                    bubble.setText(payChargeList.get(i).getDiscount_text());
                                    // Bubbles on the first four options, which fill the first two
                                    // rows, get 12sp text and a 2dp left margin.
                                    if (i < 4) {
                                        bubble.setTextSize(12);
                                        ((LinearLayout.LayoutParams) bubble.getLayoutParams()).leftMargin = DensityUtils.dpToPx(2.0F);
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                    view.findViewById(R.id.tv_discount_desc).setVisibility(View.VISIBLE);
                                    if (payChargeList.get(i).getDiscount_type() == 3) {
                                        view.findViewById(R.id.tv_money_old).setVisibility(View.VISIBLE);
                                        ((TextView) view.findViewById(R.id.tv_money_old)).setText("¥" + payChargeList.get(i).getOld_money());
                                        ((TextView) view.findViewById(R.id.tv_money_old)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        ((TextView) view.findViewById(R.id.tv_discount_desc)).setText(getString(R.string.str_decrease));
                                        view.findViewById(R.id.tv_decrease_desc).setVisibility(View.VISIBLE);
                                        ((TextView) view.findViewById(R.id.tv_decrease_desc)).setText(payChargeList.get(i).getDiscount_text());
                                    } else {
                                        ((TextView) view.findViewById(R.id.tv_discount_desc)).setText(payChargeList.get(i).getDiscount_text());
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // The discount tips view belongs to the activity, not to the option,
                            // and is set from payChargeInfo on every pass. With an empty list the
                            // loop never runs, so the view keeps its layout visibility.
                            if (!TextUtils.isEmpty(payChargeInfo.getDiscount_tips())) {
                                findViewById(R.id.tv_discount_tips).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_discount_tips)).setText(payChargeInfo.getDiscount_tips());
                            } else {
                                findViewById(R.id.tv_discount_tips).setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 则弹出充值框提示框
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // Delegates with no tip content and with tips hidden.
        startWithTips(context, null, false);
    }

    /**
     * 则弹出充值框提示框
     *
     * @param context 上下文
     * @param content 提示内容
     * @param isShow  True to show.
     */
    public static void startWithTips(Context context, String content, boolean isShow) {
        Intent intent = new Intent();
        // Stored under content and isShowTips, which onCreate reads back into content and
        // showTips.
        intent.putExtra("content", content);
        intent.putExtra("isShowTips", isShow);
        // NEW_TASK is needed so that a non-activity Context, such as an application or service,
        // can start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ChargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Start charge activity with message scene.
     *
     * @param context Context
     * @param scene   Message scene.
     */
    public static void startWithScene(Context context, final int scene) {
        Intent intent = new Intent(context, ChargeActivity.class);
        // onCreate reads scene to choose both the title tips and the charge scene.
        intent.putExtra("scene", scene);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Start charge activity with scene and beauty id.
     *
     * @param context   Context
     * @param scene     Scene.
     * @param beautyID  Beauty id.
     */
    public static void startWithSceneAndBeauty(Context context, final int scene, final int beautyID) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra("scene", scene);
        // Read back as beautyId. When it is non-zero it is sent as text with a PayManager order
        // and used by the banner's header click.
        intent.putExtra("beautyID", beautyID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        context = ChargeActivity.this;
        wxPayHelper = new WxPayHelper(context);
        aliPayHelper = new AliPayHelper(ChargeActivity.this);

        content = getIntent().getStringExtra("content");
        showTips = getIntent().getBooleanExtra("isShowTips", false);
        // None of the starters in this class put hongyanbi, age, onlineStatus, isShowBanner,
        // lastActivityTime, headerUrl, nickName or distance. When launched through them, these
        // take the defaults here and the banner stays hidden.
        hongyanbi = getIntent().getIntExtra("hongyanbi", 0);
        age = getIntent().getIntExtra("age", 0);
        onlineStatus = getIntent().getIntExtra("onlineStatus", 0);
        showBanner = getIntent().getBooleanExtra("isShowBanner", false);
        lastActivityTime = getIntent().getStringExtra("lastActivityTime");
        headerUrl = getIntent().getStringExtra("headerUrl");
        nickName = getIntent().getStringExtra("nickName");
        distance = getIntent().getStringExtra("distance");
        beautyId = getIntent().getIntExtra("beautyID", 0);
        scene = getIntent().getIntExtra("scene", 0);

        // 根据业务场景判断渠道
        if (scene == 1 || scene == 2) {
            chargeScene = 201;
        } else {
            chargeScene = scene;
        }

        // initViews must follow the extra reads because it branches on showBanner and scene.
        // loadPayCharges must follow initViews because its callbacks write to the views bound
        // there.
        initViews();
        loadPayCharges();
    }

    private void initViews() {
        chargeLayout = (RelativeLayout) findViewById(R.id.rl_charge_layout);
        needMoreCoinsView = (TextView) findViewById(R.id.tv_need_more_coins);
        chargeNowButton = (TextView) findViewById(R.id.tv_charge_now);
        chargeSelectorGroup = (RadioGroup) findViewById(R.id.rg_charge_selector);
        chargeOptionsGroup = (FlowRadioGroup) findViewById(R.id.frg_charge_layout);
        // Matches the option at position 1 that the handler pre-checks, so charging before
        // touching the grid uses that option.
        chargeAmount = 1;
        loadingView = (ProgressBar) findViewById(R.id.loading);

        bindListeners();

        alipayButton = (CustomRadioButton) findViewById(R.id.rb_alipay);
        weixinButton = (CustomRadioButton) findViewById(R.id.rb_weixin);
        unionButton = (CustomRadioButton) findViewById(R.id.rb_union);

        // Header of Beauty.
        beautyDialogHeader = (RelativeLayout) findViewById(R.id.beauty_dialog_header);
        beautyAvatarView = (CircleImageView) findViewById(R.id.beauty_circle_IV);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        ageDistanceView = (TextView) findViewById(R.id.age_distance_tv);
        statusSpotView = (TextView) findViewById(R.id.status_spot);
        hongyanbiLayout = (LinearLayout) findViewById(R.id.hongyanbi_ll);
        hongyanbiBalanceView = (TextView) findViewById(R.id.hongyanbi_balance_value);
        chargeDialogHeaderLayout = (RelativeLayout) findViewById(R.id.charge_dialog_header_rl);
        if (showBanner) {
            chargeDialogHeaderLayout.setVisibility(View.VISIBLE);
            hongyanbiLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(headerUrl, beautyAvatarView);
            nicknameView.setText(nickName);
            // Example: age 22 renders as 22, then the age suffix string, a middle dot and the
            // distance text.
            ageDistanceView.setText(age + ResourceUtils.getString(R.string.str_beauty_age) + " · " + distance);
            hongyanbiBalanceView.setText(hongyanbi + "");
            if (onlineStatus == 1) {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.online_spot);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first or the spot would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                statusSpotView.setCompoundDrawables(drawable, null, null, null);
                statusSpotView.setText(ResourceUtils.getString(R.string.str_online));
            } else {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.offline_spot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                statusSpotView.setCompoundDrawables(drawable, null, null, null);
                // When offline, the status shows the last activity time text instead of a status
                // word.
                statusSpotView.setText(lastActivityTime);
            }
            beautyDialogHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen for the beauty id from the intent, passed as a
                    // string.
                    GirlDetailActivity.start(context, String.valueOf(beautyId));
                }
            });

            // 下单成功后关闭当前页面
            finishOnSuccess = 1;
        } else {
            beautyDialogHeader.setVisibility(View.GONE);
            chargeDialogHeaderLayout.setVisibility(View.GONE);
            hongyanbiLayout.setVisibility(View.GONE);
        }

        // 根据业务场景显示顶部提示信息
        if (scene == 2 || scene == 9 || scene == 202) {
            // 赠送礼物
            ((TextView) findViewById(R.id.tv_title_tips)).setText(getString(R.string.tips_charge_hongyanbi_gift));
        } else if (scene == 1) {
            // 聊天-私信
            ((TextView) findViewById(R.id.tv_title_tips)).setText(getString(R.string.tips_charge_hongyanbi_im));
        } else if (scene == 3) {
            // 音视频
            ((TextView) findViewById(R.id.tv_title_tips)).setText(getString(R.string.tips_charge_hongyanbi_voip));
        }
    }

    private void bindListeners() {
        chargeLayout.setOnClickListener(debouncedClickListener);
        chargeNowButton.setOnClickListener(debouncedClickListener);
        chargeOptionsGroup.setOnCheckedChangeListener(checkedChangeListener);
        // Maps the checked id to the child's position 0, 1 or 2 in the selector group. An id
        // matching none of the three leaves payWay unchanged.
        chargeSelectorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == radioGroup.getChildAt(0).getId()) {
                    payWay = 0;
                } else if (i == radioGroup.getChildAt(1).getId()) {
                    payWay = 1;
                } else if (i == radioGroup.getChildAt(2).getId()) {
                    payWay = 2;
                }
            }
        });
    }

    private DebouncedClickListener debouncedClickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View view) {
            // A tap on the root layout closes the screen without ordering.
            if (view.getId() == R.id.rl_charge_layout) {
                ChargeActivity.this.finish();
            } else if (view.getId() == R.id.tv_charge_now) {
                // The spinner is hidden again in each success and failure callback of both
                // ordering paths.
                loadingView.setVisibility(View.VISIBLE);
                switch (payWay) {
                    case 0:
                    case 1:
                        // 统一调用预下单
                        PayManager.setDialogShown(false);
                        PayManager payManager = new PayManager(ChargeActivity.this);
                        payManager.setPayScene(finishOnSuccess);
                        // Arguments are a leading 0, the channel, the option index, the mapped
                        // charge scene, and the beauty id as text (null when it is 0).
                        payManager.requestPay(0, payWay, chargeAmount, chargeScene,
                                beautyId != 0 ? String.valueOf(beautyId) : null, new BaseRequest.ResponseCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                loadingView.setVisibility(View.GONE);
                                ToastUtil.showToast(error.getFirstMessage());
                            }
                        });
                        break;
                    case 2:
                        // Example: option index 3 gives the yeepayorder API URL followed by
                        // ?charge=3.
                        String url = ServerUrls.apiUrl("yeepayorder") + "?charge=" + chargeAmount;
                        YeepayOrderRequest yeepayOrderRequest = new YeepayOrderRequest(url,
                                new BaseRequest.ResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        loadingView.setVisibility(View.GONE);
                                        // The response string is opened as the page address in the
                                        // web view. The screen then closes only in the banner
                                        // case.
                                        WebviewActivity.start(context, result);
                                        if (finishOnSuccess == 1) {
                                            ChargeActivity.this.finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        loadingView.setVisibility(View.GONE);
                                        ToastUtils.showMessage(error.getErrors().get(0).getMessage());
                                    }
                                });
                        yeepayOrderRequest.submit();
                        break;
                }
            }
        }
    };

    private FlowRadioGroup.OnCheckedChangeListener checkedChangeListener = new FlowRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlowRadioGroup flowRadioGroup, int index) {
            // Only records the choice; no order is placed until charge now is tapped.
            chargeAmount = index;
        }
    };

    /**
     * Called from the charge-list success callback after payChargeInfo is set, because
     * updatePayWays reads its default channel. On failure the buttons keep their layout visibility
     * and payWay keeps its value.
     */
    public void loadPayWays() {
        new PayWayRequest(new BaseRequest.ResponseCallback<Map<Integer, String>>() {
            @Override
            public void onSuccess(Map<Integer, String> result) {
                updatePayWays(result);
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).execute();
    }

    /**
     * Keys 0, 1 and 2 are the alipay, weixin and union channels, and a null or empty value hides
     * that button. With exactly one entry in the map, its channel is selected directly.
     */
    private void updatePayWays(Map<Integer, String> array) {
        // 支付宝渠道
        if (!TextUtils.isEmpty(array.get(0))) {
            alipayButton.setVisibility(View.VISIBLE);
            if (array.size() == 1) {
                selectPayWay(0);
            }
        } else {
            alipayButton.setVisibility(View.GONE);
        }
        // 微信渠道
        if (!TextUtils.isEmpty(array.get(1))) {
            weixinButton.setVisibility(View.VISIBLE);
            if (array.size() == 1) {
                selectPayWay(1);
            }
        } else {
            weixinButton.setVisibility(View.GONE);
        }
        // 易宝渠道
        if (!TextUtils.isEmpty(array.get(2))) {
            unionButton.setVisibility(View.VISIBLE);
            if (array.size() == 1) {
                selectPayWay(2);
            }
        } else {
            unionButton.setVisibility(View.GONE);
        }

        // With several entries, the server's default is used when its key is present; otherwise
        // the first visible button in key order is used. Example: entries for 1 and 2 with default
        // 0 find no key 0, so weixin is selected and payWay becomes 1. With default 2, union is
        // selected.
        if (array.size() > 1) {
            if (TextUtils.isEmpty(array.get(payChargeInfo.getDefault_selected_pay_way()))) {
                if (alipayButton.getVisibility() == View.VISIBLE) {
                    selectPayWay(0);
                } else if (weixinButton.getVisibility() == View.VISIBLE) {
                    selectPayWay(1);
                } else if (unionButton.getVisibility() == View.VISIBLE) {
                    selectPayWay(2);
                }
            } else {
                selectPayWay(payChargeInfo.getDefault_selected_pay_way());
            }
        }
    }

    /**
     * Checks the matching button and copies the choice into the field. Values outside 0 to 2
     * change nothing.
     */
    private void selectPayWay(int payWay) {
        switch (payWay) {
            case 0:
                alipayButton.setChecked(true);
                this.payWay = 0;
                break;
            case 1:
                weixinButton.setChecked(true);
                this.payWay = 1;
                break;
            case 2:
                unionButton.setChecked(true);
                this.payWay = 2;
                break;
        }
    }

    /**
     * Called from onCreate after the views are bound.
     */
    public void loadPayCharges() {
        PayChargeRequest request = new PayChargeRequest(ServerUrls.apiUrl("paycharge"), new BaseRequest.ResponseCallback<PayChargeBeanV2>() {
            @Override
            public void onSuccess(PayChargeBeanV2 result) {
                // Stored before loadPayWays and the handler message, since both read it later.
                payChargeInfo = result;
                payChargeList = result.getPaycharge();
                loadPayWays();
                // The grid is built through the handler message rather than directly in this
                // callback.
                handler.sendEmptyMessage(chargeListWhat);
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        request.execute();
    }

}
