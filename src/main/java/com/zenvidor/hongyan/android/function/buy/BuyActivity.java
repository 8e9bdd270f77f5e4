/*
 * Runs the checkout screen for buying either hongyan coins (buyType 0) or a VIP membership
 * (buyType 1). onCreate reads the product from intent extras, and a serialized PayChargeBeanV2
 * overrides price, month and discounts when present. Each onResume calls loadPayData, which
 * fetches the wallet balance and the pay methods the server allows, then fills in the product info
 * and pay options. The pay button either spends the wallet balance through payWithHongyanbi or
 * hands off to PayManager for Alipay or WeChat. Event-bus callbacks then show the success dialog,
 * which ends the screen with RESULT_OK.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.bean.Discount;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.bean.BuyHongyanbiSuccessEvent;
import com.zenvidor.hongyan.android.function.common.BalanceAlertDialog;
import com.zenvidor.hongyan.android.function.message.bean.FlagHolder;
import com.zenvidor.hongyan.android.function.message.bean.PublicFlagBean;
import com.zenvidor.hongyan.android.function.mine.bean.PayChargeBean;
import com.zenvidor.hongyan.android.function.mine.bean.PayChargeBeanV2;
import com.zenvidor.hongyan.android.function.mine.request.GoldRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.zenvidor.hongyan.android.utils.TimeFormatUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.util.Map;

import org.json.JSONObject;

public class BuyActivity extends SystemBarTintActivity {

    private Button payButton;
    private RadioButton hongyanbiButton;
    private RadioButton weixinButton;
    private RadioButton alipayButton;
    private Context context;
    private View noNetworkLayout;
    private LinearLayout contentLayout;
    private TextView productNameView;
    private TextView priceView;
    private TextView songhuafeiView;
    private TextView discountView1;
    private TextView discountView2;
    private TextView discountView3;
    private SimpleActionBar titleBar;
    private RelativeLayout walletLayout;
    /**
     * Price of the purchase in hongyan coins, compared with balance before a wallet payment.
     */
    private int gold;
    private int month;
    private int price;
    /**
     * Wallet balance from GoldRequest, reduced locally after a wallet payment succeeds.
     */
    private int balance;
    private String answerPhone;
    private String answerTips;
    private int selectedPayWay;
    private PayChargeBeanV2 chargeBean;
    private int foreverVip;
    private int buyType;//0,鸿币，1.续费vip
    private int buyItem;
    /**
     * Per-method price factors indexed 0 Alipay, 1 WeChat, 2 wallet, where 1f means no discount.
     */
    private float[] discounts;
    private int[] payWays;
    private String songhuafei;
    private RelativeLayout rootLayout;
    /**
     * Stays null until the pay-method request succeeds; keys are the PAY_TYPE_* values and an
     * empty map blocks payment.
     */
    private Map<Integer, String> availablePayMethods;
    private final int PAY_TYPE_ALIPAY = 0;
    private final int PAY_TYPE_WEIXIN = 1;
    private final int PAY_TYPE_HONGYANBI = 10;
    private int payType = 1;//缺省为微信
    private ProgressBar loadingBar;
    private int scene;

    public BuyActivity() {
        super();
    }

    /**
     * Only builds the Intent, so the caller chooses how to start it. Unlike start, it passes
     * price, month and discount directly instead of a PayChargeBeanV2.
     */
    public static Intent createIntent(Context context, int buytype, int buyItem, int month, int price, int gold,
                                      String songhuafei, int scene, int selectedPayWay, Discount discount, String answerPhone, String answerTips, int foreverVip) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("buyType", buytype);
        intent.putExtra("month", month);
        intent.putExtra("price", price);
        intent.putExtra("buy_item", buyItem);
        intent.putExtra("gold", gold);
        intent.putExtra("songhuafei", songhuafei);
        intent.putExtra("scene", scene);
        intent.putExtra("selected_payway", selectedPayWay);
        intent.putExtra("discount", discount);
        intent.putExtra("answer_phone", answerPhone);
        intent.putExtra("answer_tips", answerTips);
        intent.putExtra("forever_vip", foreverVip);
        return intent;
    }

    /**
     * Starts the screen from a PayChargeBeanV2. With buyType 0 the bean must be non-null and
     * buyItem must be a valid index into getPaycharge(), because selectPayWay reads that entry
     * without checks.
     */
    public static void start(Context context, int buytype, int payway, int buyItem, int scene,
                             PayChargeBeanV2 paychargeBean) {
        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("buyType", buytype);
        intent.putExtra("buy_item", buyItem);
        intent.putExtra("scene", scene);
        intent.putExtra("selected_payway", payway);
        intent.putExtra("paychargeBean", paychargeBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy2);
        context = this;

        // Defaults when an extra is missing: month 3, price and gold 0, buyType 1 (VIP).
        month = getIntent().getIntExtra("month", 3);
        price = getIntent().getIntExtra("price", 0);
        gold = getIntent().getIntExtra("gold", 0);
        buyItem = getIntent().getIntExtra("buy_item", 0);
        songhuafei = getIntent().getStringExtra("songhuafei");
        buyType = getIntent().getIntExtra("buyType", 1);
        chargeBean = (PayChargeBeanV2) getIntent().getSerializableExtra("paychargeBean");
        payWays = getIntent().getIntArrayExtra("payway");
        selectedPayWay = getIntent().getIntExtra("selected_payway", 0);
        answerPhone = getIntent().getStringExtra("answer_phone");
        answerTips = getIntent().getStringExtra("answer_tips");
        Discount discount = (Discount) getIntent().getSerializableExtra("discount");
        foreverVip = getIntent().getIntExtra("forever_vip", 0);
        if (discount != null) {
            discounts = discount.getAndroid();
        }

        // For coins, the price comes from the chosen paycharge entry. For VIP, the first hotvip
        // entry replaces month, price, forever flag and discounts, overwriting any Discount passed
        // in the intent.
        if (chargeBean != null && buyType == 0) {//鸿币
            price = chargeBean.getPaycharge().get(buyItem).getMoney();
        } else if (chargeBean != null && buyType == 1) {//vip推荐
            foreverVip = chargeBean.getHotvip().get(0).getForever_vip();
            price = chargeBean.getHotvip().get(0).getMoney();
            discounts = chargeBean.getHotvip().get(0).getZhekou().getAndroid();
            month = chargeBean.getHotvip().get(0).getMonth();
        }
        initViews();

        // Read after initViews, which is fine because scene is only used when the pay button is
        // clicked.
        scene = getIntent().getIntExtra("scene", 31);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_buy2);
        payButton = (Button) findViewById(R.id.btn_pay);
        hongyanbiButton = (RadioButton) findViewById(R.id.btn_hongyanbi);
        weixinButton = (RadioButton) findViewById(R.id.btn_weixin);
        alipayButton = (RadioButton) findViewById(R.id.btn_alipay);
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.title_recharge_online));
        noNetworkLayout = findViewById(R.id.ll_no_network_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        productNameView = (TextView) findViewById(R.id.tv_productName);
        songhuafeiView = (TextView) findViewById(R.id.tv_songhuafei);
        priceView = (TextView) findViewById(R.id.tv_price);
        titleBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alipayButton.setOnClickListener(payButtonListener);
        weixinButton.setOnClickListener(payButtonListener);
        payButton.setOnClickListener(payButtonListener);
        hongyanbiButton.setOnClickListener(payButtonListener);
        noNetworkLayout.setOnClickListener(payButtonListener);
        // Matches the default payType of WeChat, so the checked button and the pay method agree
        // before the server list arrives.
        weixinButton.setChecked(true);
        discountView1 = (TextView) findViewById(R.id.tv_discount1);
        discountView2 = (TextView) findViewById(R.id.tv_discount2);
        discountView3 = (TextView) findViewById(R.id.tv_discount3);
        walletLayout = (RelativeLayout) findViewById(R.id.rl_my_wallet);

        if (!TimeFormatUtil.isEmpty(answerTips)) {
            TextView answerView = (TextView) findViewById(R.id.tv_answer_tips);
            answerView.setText(answerTips);
        }

        //鸿币充值不需要显示我的钱包
        if (buyType == 0) {
            walletLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener payButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the no-network view retries loading after a failed pay-method request.
                case R.id.ll_no_network_layout:
                    noNetworkLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    loadPayData();
                    break;
                case R.id.btn_alipay:
                    selectPayWay(PAY_TYPE_ALIPAY);
                    break;
                case R.id.btn_weixin:
                    selectPayWay(PAY_TYPE_WEIXIN);
                    break;
                case R.id.btn_hongyanbi:
                    selectPayWay(PAY_TYPE_HONGYANBI);
                    break;
                case R.id.btn_pay:
                    // A null map means the methods are not loaded yet, so payment goes ahead with
                    // the default payType. Only a loaded but empty map is refused.
                    if (availablePayMethods != null && availablePayMethods.size() <= 0) {
                        ToastUtil.showToast(R.string.msg_cannot_pay);
                        break;
                    }

                    loadingBar.setVisibility(View.VISIBLE);
                    if (payType == PAY_TYPE_HONGYANBI) {
                        // If the balance is too low, the balance dialog is shown instead of
                        // sending a request. For example, balance 50 and gold 80 gives 50 < 80, so
                        // the dialog appears and no purchase request is made.
                        if (balance < gold) {
                            loadingBar.setVisibility(View.GONE);
                            BalanceAlertDialog balanceAlertDialog = new BalanceAlertDialog(BuyActivity.this, balance,
                                    gold);
                            balanceAlertDialog.show();
                            return;
                        }
                        payWithHongyanbi();
                    } else {
                        // Alipay and WeChat go through PayManager. The callback only clears the
                        // spinner or shows the error; the success dialog comes later through an
                        // event.
                        new PayManager(BuyActivity.this).requestPay(buyType, payType, buyItem, scene, null,
                                new ResponseCallback<JSONObject>() {

                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        loadingBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        loadingBar.setVisibility(View.GONE);
                                        ToastUtil.showToast(error.getFirstMessage());
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Fires two independent requests. Only the pay-method reply hides the spinner and shows the
     * content, so the balance text may update before or after it.
     */
    private void loadPayData() {
        new GoldRequest(new ResponseCallback<Integer>() {

            @Override
            public void onSuccess(Integer data) {
                balance = data;
                hongyanbiButton.setText(Html.fromHtml(String.format(getString(R.string.mywallet_ballance),
                        balance)));
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).execute();

        // On failure the no-network view is shown, and tapping it calls this method again.
        new PayWayForBuyVipRequest(new ResponseCallback<Map<Integer, String>>() {

            @Override
            public void onSuccess(Map<Integer, String> data) {
                loadingBar.setVisibility(View.GONE);
                availablePayMethods = data;
                showProductInfo();
                showPayOptions(data);

            }

            @Override
            public void onFailure(ApiError error) {
                loadingBar.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }).request();
    }

    /**
     * Map keys 0, 1 and 10 match PAY_TYPE_ALIPAY, PAY_TYPE_WEIXIN and PAY_TYPE_HONGYANBI, and an
     * empty or missing value hides that method. A method is preselected when it is the only one
     * returned or when it matches selectedPayWay. The checks run in the order Alipay, WeChat,
     * wallet, so a later match replaces an earlier one.
     */
    private void showPayOptions(Map<Integer, String> data) {

        if (!TextUtils.isEmpty(data.get(0))) {
            alipayButton.setVisibility(View.VISIBLE);
            //如果服务器指定了折扣，对各种支付方式显示折扣按服务器指定的 显示，否则使用pay_charge中的discount_text显示折扣
            if (discounts != null && discounts[0] != 1f) {

                discountView1.setVisibility(View.VISIBLE);
                // The factor is shown as a whole percentage. For example, 0.85 becomes (int)(85.0)
                // = 85 in msg_discount.
                discountView1.setText(getString(R.string.msg_discount, (int) (discounts[0] * 100)));
            } else if (chargeBean != null && chargeBean.getPaycharge().get(buyItem).getDiscount_type() != 1
                    && !TextUtils.isEmpty(chargeBean.getPaycharge().get(buyItem).getDiscount_text())) {
                discountView1.setVisibility(View.VISIBLE);
                discountView1.setText(chargeBean.getPaycharge().get(buyItem).getDiscount_text());
            }

            // With a single pay method it is selected regardless of selectedPayWay, which keeps
            // payType from pointing at a hidden button.
            if (data.size() == 1 || selectedPayWay == PAY_TYPE_ALIPAY) {
                selectPayWay(PAY_TYPE_ALIPAY);
                alipayButton.setChecked(true);
            }
        } else {
            alipayButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.get(1))) {
            weixinButton.setVisibility(View.VISIBLE);
            //如果服务器指定了折扣，对各种支付方式显示折扣按服务器指定的 显示，否则使用pay_charge中的discount_text显示折扣
            if (discounts != null && discounts[1] != 1f) {

                discountView2.setVisibility(View.VISIBLE);
                discountView2.setText(getString(R.string.msg_discount, (int) (discounts[1] * 100)));
            } else if (chargeBean != null && chargeBean.getPaycharge().get(buyItem).getDiscount_type() != 1
                    && !TextUtils.isEmpty(chargeBean.getPaycharge().get(buyItem).getDiscount_text())) {
                discountView2.setVisibility(View.VISIBLE);
                discountView2.setText(chargeBean.getPaycharge().get(buyItem).getDiscount_text());
            }

            if (data.size() == 1 || selectedPayWay == PAY_TYPE_WEIXIN) {
                selectPayWay(PAY_TYPE_WEIXIN);
                weixinButton.setChecked(true);
            }
        } else {
            weixinButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.get(10))) {
            hongyanbiButton.setVisibility(View.VISIBLE);
            //如果服务器指定了折扣，按服务器指定的显示
            if (discounts != null && discounts.length >= 3 && discounts[2] != 1f) {

                discountView3.setVisibility(View.VISIBLE);
                discountView3.setText(getString(R.string.msg_discount, (int) (discounts[2] * 100)));
            }

            if (data.size() == 1 || selectedPayWay == PAY_TYPE_HONGYANBI) {
                selectPayWay(PAY_TYPE_HONGYANBI);
                hongyanbiButton.setChecked(true);
            }
        } else {
            hongyanbiButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the product name from the purchase type: forever VIP, VIP with month count, or coin
     * amount from the paycharge entry. For coins, a non-empty discount_text replaces the
     * songhuafei text set just above. Making contentLayout visible here is what reveals the screen
     * in the VIP flow.
     */
    private void showProductInfo() {
        if (!TextUtils.isEmpty(songhuafei)) {
            songhuafeiView.setText(songhuafei);
        }

        if (buyType == 1) {
            //商品名称和产品描述,永久vip
            if (foreverVip == 1) {
                productNameView.setText(R.string.str_vip_forever);
            } else { //商品名称和产品描述,VIP会员,月数
                productNameView.setText(getString(R.string.str_vip_month, month));
            }
        } else {
            if (chargeBean != null) {
                productNameView.setText(getString(R.string.str_gold_name, chargeBean.getPaycharge().get(buyItem).getGold()));
            }
            if (chargeBean != null && !TextUtils.isEmpty(chargeBean.getPaycharge().get(buyItem).getDiscount_text())) {
                songhuafeiView.setText(chargeBean.getPaycharge().get(buyItem).getDiscount_text());
            }
        }
        priceView.setText(getString(R.string.str_rmb_id, price));
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the three radio buttons exclusive by hand and records payType, which the pay button
     * reads. The shown price switches between yuan and hongyan coins to match the chosen method.
     */
    private void selectPayWay(int payWay) {
        switch (payWay) {
            case PAY_TYPE_ALIPAY:
                alipayButton.setChecked(true);
                weixinButton.setChecked(false);
                hongyanbiButton.setChecked(false);
                payType = PAY_TYPE_ALIPAY;

                if (buyType == 1) {
                    priceView.setText(getString(R.string.str_rmb_id, price));
                } else if (buyType == 0) {
                    // Coin purchases take the yuan price from chargeBean each time, so chargeBean
                    // must be non-null when buyType is 0.
                    priceView.setText(getString(R.string.str_rmb_id,
                            chargeBean.getPaycharge().get(buyItem).getMoney()));
                }
                break;
            case PAY_TYPE_WEIXIN:
                alipayButton.setChecked(false);
                weixinButton.setChecked(true);
                hongyanbiButton.setChecked(false);
                payType = PAY_TYPE_WEIXIN;
                priceView.setText(getString(R.string.str_rmb_id, price));

                if (buyType == 1) {
                    priceView.setText(getString(R.string.str_rmb_id, price));
                } else if (buyType == 0) {
                    priceView.setText(getString(R.string.str_rmb_id,
                            chargeBean.getPaycharge().get(buyItem).getMoney()));
                }
                break;
            case PAY_TYPE_HONGYANBI:
                alipayButton.setChecked(false);
                weixinButton.setChecked(false);
                hongyanbiButton.setChecked(true);
                payType = PAY_TYPE_HONGYANBI;

                // Wallet payment shows the cost in coins (gold), not the yuan price.
                priceView.setText(getString(R.string.str_hongyanbi_vip, String.valueOf(gold)));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the balance and pay methods after returning from
        // another screen, such as an external payment app.
        loadPayData();
        super.onResume();
    }

    /**
     * Sends the wallet purchase for buyItem. On success the balance is lowered locally by gold
     * rather than fetched again, and a FlagHolder set to false is posted on the application's
     * event channel.
     */
    private void payWithHongyanbi() {
        new BuyVipRequest(buyItem, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                AccountManager.getInstance().onFirstLogin();
                loadingBar.setVisibility(View.GONE);
                balance -= gold;
                hongyanbiButton.setText(Html.fromHtml(String.format(getString(R.string.mywallet_ballance),
                        balance)));
                FlagHolder flag = new FlagHolder();
                flag.setFlag(false);
                sfApplication.postEvent(flag);
            }

            @Override
            public void onFailure(ApiError error) {
                loadingBar.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).execute();
    }


    /**
     * Event-bus handlers run on the main thread because of their onEventMainThread names. This one
     * receives the event but does nothing.
     */
    public void onEventMainThread(BuyHongyanbiSuccessEvent event) {
    }

    /**
     * Both BuyPlaceholder and PublicFlagBean events lead to the same success dialog.
     */
    public void onEventMainThread(BuyPlaceholder event) {
        showResultDialog();
    }

    public void onEventMainThread(PublicFlagBean flagHolder) {
        showResultDialog();
    }

    private void showResultDialog() {
        // Skipped while the activity is finishing, so a late event cannot open a dialog on a
        // closing window.
        if (!isFinishing()) {
            final BuySuccessDialogManager dialogManager = BuySuccessDialogManager
                    .getInstance();
            dialogManager.setTitle(answerPhone);
            // Only VIP purchases pass a month count to the dialog manager, which is shared through
            // getInstance.
            if (buyType == 1) {
                dialogManager.setMonths(month);
            }
            dialogManager.showBuySuccessDialog(BuyActivity.this, buyType, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming the dialog returns RESULT_OK to the caller before closing.
                    BuyActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }


    }

    @Override
    public void onBackPressed() {
        // Leaving with back reports RESULT_CANCELED, so the caller can tell this apart from a
        // confirmed purchase.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
