/*
 * Shows the user's coin balance and a grid of charge options, then passes the chosen option to
 * BuyActivity. Each onResume fires two requests. GoldRequest fills the balance text, and
 * PayChargeRequest stores the option list in chargeInfo and chargeOptions and then calls
 * renderChargeOptions, which rebuilds the two-per-row option grid, the tips and the privilege
 * grid. Each option's radio button gets its list index as its id, so the checked listener stores
 * that index in selectedIndex. The charge button sends defaultPayWay, selectedIndex, the scene
 * argument and chargeInfo to BuyActivity; the detail button opens MyWalletDetailActivity.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.view.FlowRadioGroup;
import com.zenvidor.hongyan.android.function.mine.bean.PayChargeBean;
import com.zenvidor.hongyan.android.function.mine.bean.PayChargeBeanV2;
import com.zenvidor.hongyan.android.function.mine.mywallet.WalletState;
import com.zenvidor.hongyan.android.function.mine.request.GoldRequest;
import com.zenvidor.hongyan.android.function.mine.request.PayChargeRequest;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseCallback;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.CustomAdaptiveHGridView;
import com.analytics.agent.Analytics;

import java.util.List;

public class HongyanbiChargeFragment extends BaseFragment{
    /**
     * Bundle key under which newInstance stores the purchase scene; the charge click reads it back
     * through getArguments().
     */
    private static final String KEY_SCENE = "purchase_scene";
    private final String className = this.getClass().getSimpleName();
    //context
    private Context context;
    //layout views
    private TextView chargeNowView;
    private TextView balanceView;
    private RadioGroup selectorGroup;
    private ProgressBar loadingBar;
    private CustomAdaptiveHGridView goldContainer;
    private FlowRadioGroup chargeLayout;
    private View rootView;
    //默认支付方式
    private int defaultPayWay = 0;
    private final int requestCodeA = 200;
    private final int requestCodeB = 201;
    //充值选项的数据
    private PayChargeBeanV2 chargeInfo;
    private List<PayChargeBean> chargeOptions = null;
    private int balance;
    private int selectedIndex;
    private TextView detailButton;


    /**
     * Puts purchaseScene in the arguments Bundle rather than a constructor parameter, because the
     * framework restores arguments when it recreates the fragment.
     */
    public static HongyanbiChargeFragment newInstance(int purchaseScene) {
        HongyanbiChargeFragment pageFragment = new HongyanbiChargeFragment();
        Bundle args = new Bundle();
        args.putInt( KEY_SCENE, purchaseScene);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // The hosting activity, used later to inflate option items and to start the detail
        // activity and analytics event.
        context =  getActivity();
    }

    @Override
    protected String getFragmentName() {
        return super.getFragmentName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and returned again whenever onCreateView runs a second time,
        // so earlier views and their state are reused instead of re-inflated.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_my_wallet, null);
        }
        // A reused root may still sit in its previous parent, and Android refuses to add a view
        // that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners are set, because bindListeners dereferences
        // chargeNowView, chargeLayout and detailButton.
        bindViews(view);
        bindListeners();
    }

    public void bindViews(View parentView){
        chargeNowView = (TextView) parentView.findViewById(R.id.tv_charge_now);
        selectorGroup = (RadioGroup) parentView.findViewById(R.id.rg_charge_selector);
        chargeLayout = (FlowRadioGroup) parentView.findViewById(R.id.frg_charge_layout);
        balanceView = (TextView) parentView.findViewById(R.id.tv_hongyanbiBanlance);
        loadingBar = (ProgressBar) parentView.findViewById(R.id.loading);
        goldContainer = (CustomAdaptiveHGridView) parentView.findViewById(R.id.charge_gold_container);
        // Starts at 1 to match the item at index 1, which renderChargeOptions checks by default,
        // so pressing charge before any tap sends that pre-checked option.
        selectedIndex = 1;
        detailButton = (TextView) parentView.findViewById( R.id.btn_detail);
        // The content tips and the privilege block are made visible only when isShenheApproved is
        // false; otherwise they keep the visibility set in the layout.
        if( !AccountManager.getInstance().isShenheApproved() ){
            parentView.findViewById( R.id.ll_content_tips).setVisibility( View.VISIBLE);
        }
        if( !AccountManager.getInstance().isShenheApproved() ){
            parentView.findViewById( R.id.ll_content_privilege).setVisibility( View.VISIBLE);
        }
    }

    //根据api获取用户余额
    public void loadBalance(){
        GoldRequest request = new GoldRequest(new BaseRequest.ResponseCallback<Integer>(){
            @Override
            public void onSuccess(Integer result) {
                // Stored as an int and turned into text with +"" because TextView.setText(int)
                // would treat the number as a string resource id.
                balance = result;
                balanceView.setText(balance+"");
            }

            @Override
            public void onFailure(ApiError error) {
                // On failure only the server message is shown, and the previous balance text stays
                // on screen.
                ToastUtil.showToast(error.getErrorMsg());
            }
        });
        request.execute();
    }

    //加载充值列表
    public void loadChargeOptions(){
        // Each call builds a new request; on success chargeInfo and chargeOptions are replaced
        // wholesale and the grid is redrawn.
        PayChargeRequest actionOptionRequest = new PayChargeRequest(ServerUrls.apiUrl("paycharge"), new BaseCallback(this) {
            @Override
            public void handleSuccess(Object result) {
                PayChargeBeanV2 chargeBean = (PayChargeBeanV2)result;
                onPayChargeLoaded(chargeBean);
            }

            @Override
            public void handleFailure(ApiError apiError) {
                ToastUtil.showToast(apiError.getErrorMsg());
            }

            public void onPayChargeLoaded(PayChargeBeanV2 chargeBean) {
                chargeInfo = chargeBean;
                chargeOptions = chargeBean.getPaycharge();
                renderChargeOptions();
            }
        });
        actionOptionRequest.send();
    }

    //填充充值层
    private void renderChargeOptions(){
        // Returns early if data is not loaded yet or the fragment is detached, since getString and
        // the adapter built below need an attached activity.
        if(chargeInfo == null || chargeOptions ==null || getActivity()==null) {
            return;
        }
        defaultPayWay = chargeInfo.getDefault_selected_pay_way();
        int perLine = 2;
        LinearLayout linearLayout = null;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears rows from any earlier render so that repeated loads on resume do not stack
        // duplicate options.
        chargeLayout.removeAllViews();
        // Options are packed two per row: an even index starts a new horizontal row, an odd index
        // completes it and adds it to chargeLayout, and an even last index adds its row alone.
        // With five options the rows are [0,1], [2,3] and [4].
        for(int i =0; i< chargeOptions.size(); i++){
            View chargeItem = LayoutInflater.from(context).inflate(R.layout.radiobutton_charge_item, null);
            // Width 0 with weight 1 inside a row whose weight sum is 2 gives each item half the
            // row width.
            chargeItem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ((TextView)chargeItem.findViewById(R.id.tv_gold_charge)).setText(chargeOptions.get(i).getGold()+"");
            ((TextView)chargeItem.findViewById(R.id.tv_payNum)).setText( getString(R.string.str_rmb_id, chargeOptions.get(i).getMoney()));
            // Index 1 is pre-checked to agree with the initial selectedIndex; a list with zero or
            // one option leaves nothing checked.
            if(i==1){
                ((RadioButton)chargeItem.findViewById(R.id.rb_charge)).setChecked(true);
            }
            // The radio button's id becomes its list index, which is what checkedListener receives
            // and stores as selectedIndex.
            chargeItem.findViewById(R.id.rb_charge).setId(i);
            if(i%perLine==0){
                linearLayout = new LinearLayout(context);
                linearLayout.setWeightSum(perLine);
                linearLayout.setOrientation( LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams( layoutParams );
                linearLayout.addView( chargeItem );
                if ( i == chargeOptions.size()-1 ){
                    chargeLayout.addView( linearLayout );
                }
              } else {
                if( linearLayout != null ) {
                    linearLayout.addView( chargeItem );
                    chargeLayout.addView( linearLayout );
                }
        }

        // discount_type picks the extra label. Type 1 shows the bonus text in tv_gold_back. Types
        // 2 and 4 put the discount text in tv_discount_desc. Type 3 shows a struck-through old
        // price, the decrease label and the discount text in tv_decrease_desc. Any other value
        // adds no label.
        switch(chargeOptions.get(i).getDiscount_type()){
            case 1:
                TextView backTextView = (TextView) chargeItem.findViewById(R.id.tv_gold_back);
                backTextView.setVisibility(View.VISIBLE);
                backTextView.setText(chargeOptions.get(i).getDiscount_text());
                // Only the first four items, which fill the first two rows, get the smaller 12sp
                // text and a 2dp left margin.
                if( i < 4 ){
                    backTextView.setTextSize( 12 );
                    ((LinearLayout.LayoutParams)backTextView.getLayoutParams()).leftMargin = DensityUtils.dp2px(2f);
                }
                break;
            case 2:
            case 3:
            case 4:
                //显示折扣标签，类型3另显示原价和降价说明
                chargeItem.findViewById(R.id.tv_discount_desc).setVisibility(View.VISIBLE);
                if(chargeOptions.get(i).getDiscount_type()==3){
                    chargeItem.findViewById(R.id.tv_money_old).setVisibility(View.VISIBLE);
                    ((TextView)chargeItem.findViewById(R.id.tv_money_old)).setText("¥"+ chargeOptions.get(i).getOld_money());
                    ((TextView)chargeItem.findViewById(R.id.tv_money_old)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView)chargeItem.findViewById(R.id.tv_discount_desc)).setText( getString(R.string.str_decrease));
                    chargeItem.findViewById(R.id.tv_decrease_desc).setVisibility(View.VISIBLE);
                    ((TextView)chargeItem.findViewById(R.id.tv_decrease_desc)).setText(chargeOptions.get(i).getDiscount_text());
                }else{
                    ((TextView)chargeItem.findViewById(R.id.tv_discount_desc)).setText(chargeOptions.get(i).getDiscount_text());
                }
                break;
        }
     }

        ((TextView)rootView.findViewById(R.id.tv_tips_title)).setText(chargeInfo.getTop_tips());
        // The discount tips line is hidden when the text is null or empty, so a value from an
        // earlier render cannot stay visible.
        if(!TextUtils.isEmpty(chargeInfo.getDiscount_tips())){
            rootView.findViewById(R.id.tv_discount_tips).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.tv_discount_tips)).setText(chargeInfo.getDiscount_tips());
        }else{
            rootView.findViewById(R.id.tv_discount_tips).setVisibility(View.GONE);
        }
        // The privilege grid gets a fresh adapter built from gold_instruction on every render.
        PrivilegeAdapter goldAdapter = new PrivilegeAdapter(getActivity(), chargeInfo.getGold_instruction());
        goldContainer.setAdapter(goldAdapter);
    }

    private void bindListeners(){
        chargeNowView.setOnClickListener(clickListener);
        chargeLayout.setOnCheckedChangeListener(checkedListener);
        detailButton.setOnClickListener( clickListener );
    }

    //选中充值额度的监听器
    private FlowRadioGroup.OnCheckedChangeListener checkedListener = new FlowRadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(FlowRadioGroup group, int id) {
                // id is the option index assigned in renderChargeOptions, not a layout resource
                // id.
                selectedIndex = id;
        }
    };

    //点击立即充值 查看明细
    private DebouncedClickListener clickListener = new DebouncedClickListener(){
        @Override
        public void onViewClick(View v) {
            // One debounced listener serves both buttons and branches on the clicked view's id.
            if(v.getId()==R.id.tv_charge_now){
                Analytics.onEvent(context, "my_wallet_chongzhi");
                // selectedIndex is an index into chargeInfo's option list, so both values passed
                // here come from the same load.
                BuyActivity.start(getActivity(), 0, defaultPayWay, selectedIndex,
                        getArguments().getInt( KEY_SCENE), chargeInfo );
            }else if( v.getId() == R.id.btn_detail ){
                MyWalletDetailActivity.start( context );
            }
        }
    };

    /**
     * WalletState handler: a disabled state is ignored, and an enabled one refreshes only the
     * balance, not the option grid.
     */
    public void onEventMainThread( WalletState event ) {
        if( event.enabled ) {
            loadBalance();
        }
    }

    @Override
    public void onResume() {
        // Both requests run on every resume, so returning from another screen shows the current
        // balance and option list.
        super.onResume();
        loadBalance();
        loadChargeOptions();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
