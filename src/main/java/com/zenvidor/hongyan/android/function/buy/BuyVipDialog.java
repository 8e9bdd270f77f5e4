/*
 * Presents a bottom-anchored VIP purchase dialog. The caller runs loadConfig; applyConfig then
 * stores the reply, fills the month grid, picks a default pay way and month, and shows the
 * available payment buttons with discount labels. Tapping a grid cell records that item's index
 * and position, and the pay-way buttons switch the chosen method. The pay button submits an order
 * through PayManager with the current pay way and month index. On success, the answer phone, tips
 * and month count go to BuySuccessDialogManager before the dialog closes.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.bean.Discount;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;
import com.zenvidor.hongyan.android.function.voip.event.BuyVipingEvent;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.prefs.CacheStore;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import org.json.JSONObject;

public class BuyVipDialog extends BaseDialog {
    private final String TAG = BuyVipDialog.class.getSimpleName();
    /**
     * These codes 0 and 1 are the cases handled by selectPayWay and the values read from the
     * config's pay_way array.
     */
    private final int payTypeAlipay = 0;
    private final int payTypeWeixin = 1;
    /**
     * Starts at 0 until applyConfig or a pay button picks another code.
     */
    private int payWay = payTypeAlipay;
    private RelativeLayout alipayButton;
    private TextView alipayDiscount;
    private RelativeLayout weixinButton;
    private TextView weixinDiscount;
    private GridView vipGrid;
    private VipConfigAdapter monthAdapter;
    /**
     * Holds the getIndex value of the chosen config item, not its grid position; the position is
     * kept separately in CacheStore.
     */
    private int selectedMonthIndex = 0;
    /**
     * Stays null until the first successful loadConfig reply reaches applyConfig.
     */
    private VIPConfigKlBean vipConfig;

    private Button payButton;
    private ProgressBar loadingBar;
    /**
     * Created lazily on the first loadConfig call and reused afterwards.
     */
    private SvipConfigRequest vipLoader;
    private TextView privilegeText;
    private RelativeLayout headerLayout;
    private TextView headerText;
    private LinearLayout contentLayout;
    private TextView titleText;
    private ImageView bannerImage;
    /**
     * Passed with every order; the value 5 also posts a BuyVipingEvent on success.
     */
    private int sceneType;
    private TextView callChargeDescText;
    private String relateBid;

    private VipDismissListener dismissListener;

    public void setHeaderMode(int mode) {
        // Only mode 0 changes anything: it shows the banner and hides the title and header. Other
        // modes leave visibility as it was.
        if (mode == 0) {       //banner模式
            bannerImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
    }

    public void showHeaderText(String headerTextStr) {
        // Shows the title and header text but leaves the banner's visibility untouched.
        titleText.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        headerText.setText(headerTextStr);
    }

    public void refreshVipState() {
        // Changes no view; it only passes true to PayManager.setDialogShown.
        PayManager.setDialogShown(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Runs on every dismiss, so the -1 clears the grid position stored by item clicks even
        // when no listener is set.
        CacheStore.getInstance(context).setSelectedVipPosition(-1);
    }

    @Override
    protected void setDialogWidthAndHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width becomes the full display width, and the gravity pins the dialog to the bottom.
        // The height is left as the attributes already had it.
        lp.width = display.getWidth();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(lp);
    }

    public void setDismissListener(VipDismissListener listener) {
        this.dismissListener = listener;
    }

    public BuyVipDialog(Context context, int factor, int sceneType) {
        super(context);
        setContentView(R.layout.dialog_buyvip);
        alipayButton = (RelativeLayout) findViewById(R.id.btn_alipay);
        alipayDiscount = (TextView) findViewById(R.id.tv_discount);
        weixinButton = (RelativeLayout) findViewById(R.id.btn_weixin);
        weixinDiscount = (TextView) findViewById(R.id.tv_discount2);
        vipGrid = (GridView) findViewById(R.id.vip_monthly_container);
        payButton = (Button) findViewById(R.id.btn_pay);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        privilegeText = (TextView) findViewById(R.id.vip_privilege);
        headerLayout = (RelativeLayout) findViewById(R.id.buyvip_dialog_header_rl2);
        headerText = (TextView) findViewById(R.id.buyvip_dialog_header_tv2);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_buyvip_content_ll);
        titleText = (TextView) findViewById(R.id.tv_title_vip_dialog);
        bannerImage = (ImageView) findViewById(R.id.banner_iv);

        // The grid stays empty of config data until applyConfig passes a config to the adapter.
        monthAdapter = new VipConfigAdapter(context);
        vipGrid.setAdapter(monthAdapter);
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the tapped position to that config item's index, which becomes the month
                // sent by submitOrder.
                selectedMonthIndex = vipConfig.getSvip_config().get(position).getIndex();
                CacheStore.getInstance(view.getContext()).setSelectedVipPosition(position);
                // Redraws the grid after the new position is stored.
                monthAdapter.notifyDataSetChanged();
            }
        });

        alipayButton.setOnClickListener(clickListener);
        weixinButton.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        this.sceneType = sceneType;
        callChargeDescText = (TextView) findViewById(R.id.btn_get_callcharge_desc);
        callChargeDescText.setOnClickListener(clickListener);
        privilegeText.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_alipay:
                    selectPayWay(0);

                    break;
                case R.id.btn_weixin:
                    selectPayWay(1);
                    break;
                case R.id.btn_pay:
                    // An empty pay_way array blocks the order with a toast. While no config has
                    // loaded, the order goes out with the defaults, pay way 0 and index 0.
                    if (vipConfig != null && vipConfig.getPay_way().length <= 0) {
                        ToastUtil.showToast(R.string.msg_buy_stamp);
                        return;
                    }
                    submitOrder(payWay, selectedMonthIndex);
                    break;
                case R.id.btn_get_callcharge_desc:
                    WebviewActivity.start(context, ServerUrls.webUrl("huafeishuoming"));
                    break;
                case R.id.vip_privilege:
                    PurchaseActivity.start(context, 0, 33);
                    break;
                case R.id.qq_service:
                    ToastUtils.openQqService(context);
                    break;
            }
        }
    };

    private void submitOrder(int pyway,final int index) {
        // The loading bar stays visible until either callback hides it.
        loadingBar.setVisibility(View.VISIBLE);

        PayManager m = new PayManager((Activity) context);
        // The first argument fixes buy type 1 for every order from this dialog.
        m.requestPay(1, pyway, index, sceneType, relateBid, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                loadingBar.setVisibility(View.GONE);
                if (sceneType == 5) {
                    sfApplication.postEvent(new BuyVipingEvent());
                }
                BuySuccessDialogManager manager = BuySuccessDialogManager.getInstance();
                manager.setTitle(vipConfig.getAnswer_phone());
                manager.setTipText(vipConfig.getAnswer_tips());
                // The loop variable shadows the field. Every item whose index equals the ordered
                // index sets the months, so the last match wins.
                for (VIPConfigKlBean.SvipConfigBean vipConfig : vipConfig.getSvip_config()) {
                    if (vipConfig.getIndex() == index) {
                        manager.setMonths(vipConfig.getMonth());
                    }
                }
                // Closing here also triggers the dismiss listener and the position reset in
                // dismiss().
                dismiss();
            }

            @Override
            public void onFailure(ApiError error) {
                loadingBar.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
    }

    private void selectPayWay(int who) {
        // Any code other than 0 or 1 leaves payWay and both button states unchanged.
        switch (who) {
            case 0:
                payWay = payTypeAlipay;
                weixinButton.setSelected(false);
                alipayButton.setSelected(true);
                break;
            case 1:
                payWay = payTypeWeixin;
                weixinButton.setSelected(true);
                alipayButton.setSelected(false);
                break;

        }
    }

    public void loadConfig(final VipLoadListener listener) {
        // The callback captures the listener from the first call only; later calls reuse this
        // request, so their listeners are never notified.
        if (vipLoader == null) {
            vipLoader = new SvipConfigRequest(new BaseRequest.ResponseCallback<VIPConfigKlBean>() {
                @Override
                public void onSuccess(VIPConfigKlBean vipConfig) {
                    applyConfig(vipConfig);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    ToastUtil.showToast(error.getFirstMessage());
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
        }
        // Skips execute while a load is already running, so repeated calls do not stack requests.
        if(!vipLoader.isLoading()){
            vipLoader.execute();
        }
    }

    private void showDiscounts() {
        // Walks pay_way in order and reveals one button per known code. When only one way exists,
        // it is selected outright.
        int[] payWays = vipConfig.getPay_way();
        Discount zhekou = vipConfig.getZhekou();
        for (int i = 0; i < payWays.length; i++) {
            if (payWays[i] == 0) {
                alipayButton.setVisibility(View.VISIBLE);
                // The label appears when the android rate at slot 0 is not 1. Its text uses the
                // rate at loop position i times 100, truncated, so 0.95 becomes 95.
                if (zhekou != null&& zhekou.getAndroid()!=null&&zhekou.getAndroid()[0] != 1) {
                    weixinDiscount.setVisibility(View.VISIBLE);
                    weixinDiscount.setText(context.getString(R.string.msg_discount, (int) (zhekou.getAndroid()[i] * 100)));
                }
                if (payWays.length == 1) {
                    selectPayWay(0);

                }
            }
            if (payWays[i] == 1) {
                weixinButton.setVisibility(View.VISIBLE);
                // Same rule for code 1, except the visibility test reads slot 1 of the rate array.
                if (zhekou != null  && zhekou.getAndroid()!=null&&zhekou.getAndroid()[1] != 1) {
                    alipayDiscount.setVisibility(View.VISIBLE);
                    alipayDiscount.setText(context.getString(R.string.msg_discount, (int) (zhekou.getAndroid()[i] * 100)));
                }
                if (payWays.length == 1) {
                    selectPayWay(1);
                }
            }
        }
    }

    private void applyConfig(VIPConfigKlBean vipConfig) {
        this.vipConfig = vipConfig;
        monthAdapter.setConfig(vipConfig);
        // With more than one way and a default that is not -1, the default serves as a position in
        // pay_way. For example, pay_way [1,0] with default 1 gives payWay 0. Otherwise the first
        // entry is used, so pay_way must not be empty.
        if (this.vipConfig.getPay_way().length > 1 && this.vipConfig.getDefault_selected_pay_way() != -1) {
            payWay =  this.vipConfig.getPay_way()[vipConfig.getDefault_selected_pay_way()];
        } else {
            payWay =this.vipConfig.getPay_way()[0];
        }

        // The default position picks the month item. A single-item list then forces item 0
        // whatever the default says.
        selectedMonthIndex = this.vipConfig.getSvip_config().get(vipConfig.getDefault_selected_index()).getIndex();
        if (vipConfig.getSvip_config().size() == 1) {
            selectedMonthIndex = this.vipConfig.getSvip_config().get(0).getIndex();
        }
        // selectPayWay syncs the buttons before showDiscounts runs, and showDiscounts can select
        // again when only one pay way exists.
        selectPayWay(payWay);
        showDiscounts();
    }


    /**
     * Called after loadConfig finishes; onFailure comes after the error toast.
     */
    public interface VipLoadListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Called from dismiss() right after the dialog closes.
     */
    public interface VipDismissListener {
        void onDismiss();
    }
}
