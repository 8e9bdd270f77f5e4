/*
 * Dialog shown before a voice or video call, with the target's header, rating and price views, a
 * recharge link and a show-face checkbox. onCreate inflates the layout and binds all views, so
 * they can be used only after the dialog is created. The call button goes ahead only when price
 * info with a non-zero unit price is present, and stamps it with beautyId first; otherwise it
 * shows a busy toast.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.message.bean.BeautyPriceInfoBean;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.view.HeaderView;

/**
 * 语音视频通话费用提示去呼叫框
 */
public class VoiceVideoCallDialog extends BaseDialog implements View.OnClickListener{
    private Context context;
    private BeautyPriceInfoBean priceInfo;
    private String beautyId;
    private static String defaultPrice = "0";
    /**
     * Mirrors the checkbox state and is kept current by its change listener.
     */
    private boolean showFace = false;
    private HeaderView headerView;
    private TextView nameText;
    private RatingBar ratingBar;
    private TextView percentText;
    private TextView priceText;
    private LinearLayout insufficientLayout;
    private TextView rechargeText;
    private Button callButton;
    private CheckBox showFaceCheckBox;
    private LinearLayout showFaceLayout;
    private TextView priceBelowText;
    private TextView noMoneyText;
    private TextView unitPayWayText;
    public VoiceVideoCallDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_call_voice_or_video_dialog_layout);
        bindViews();
        // Listeners are attached after bindViews, since findViewById resolves only once
        // setContentView has run.
        this.callButton.setOnClickListener(this);
        showFaceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                showFace = isChecked;
            }
        });
        rechargeText.setOnClickListener(this);
        showFaceLayout.setOnClickListener(this);

    }

    private void bindViews() {
        this.headerView = (HeaderView) findViewById(R.id.header_aiv);
        this.nameText = (TextView) findViewById(R.id.name_tv);
        this.ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        this.percentText = (TextView) findViewById(R.id.precent_tv);
        this.priceText = (TextView) findViewById(R.id.price_tv);
        this.insufficientLayout = (LinearLayout) findViewById(R.id.not_sufficient_funds_ll);
        this.rechargeText = (TextView) findViewById(R.id.immediate_recharge_tv);
        this.callButton = (Button) findViewById(R.id.vice_or_video_btn);
        this.showFaceCheckBox = (CheckBox) findViewById(R.id.is_show_face_cb);
        this.showFaceLayout = (LinearLayout) findViewById(R.id.is_show_face_ll);
        this.priceBelowText = (TextView) findViewById(R.id.price_blow_tv);
        this.noMoneyText = (TextView) findViewById(R.id.no_menony_to_call_tv);
        this.unitPayWayText = (TextView) findViewById(R.id.unitpayway_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Recharge closes this dialog before opening the charge screen with scene 3.
            case R.id.immediate_recharge_tv://立即充值
                this.dismiss();
                ChargeActivity.startWithScene(context, 3);
                break;

            case R.id.vice_or_video_btn://呼叫按钮
                if(priceInfo != null){
                    priceInfo.setBeautyId(beautyId);
                }
                // Missing price info or a zero unit price is reported as busy instead of placing a
                // call.
                if(priceInfo != null && priceInfo.getUnit_price()!=0){
                    startCall();
                }else{
                    ToastUtils.show(ResourceUtils.getString(R.string.str_system_busy));
                }
                break;


            // Tapping the whole row flips the checkbox; the checkbox's listener then updates
            // showFace.
            case R.id.is_show_face_ll//选中状态
              :   if(showFaceCheckBox.isChecked()){
                    showFaceCheckBox.setChecked(false);
                }else{
                    showFaceCheckBox.setChecked(true);
                }
                break;

            default:
                break;
        }
    }

    private void startCall() {
    }
}
