/*
 * A dialog that offers a voice or a video call to one target user, using the statuses, prices and
 * coin balance in a BeautyVoiceOrVideoInfoBean. The constructor sets the content, finds the views
 * and then fills them. If the bean is null, the views keep their layout defaults and neither
 * option gets a click listener. An enabled option starts a call through
 * CallLauncher.startCallChecked and closes the dialog; a disabled option only shows a toast. The
 * pay button opens PurchaseActivity and closes the dialog.
 */
package com.zenvidor.hongyan.android.function.plugin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;

public class VoiceOrVideoDialog extends Dialog {
    private LinearLayout voiceLayout;
    private LinearLayout videoLayout;
    private TextView voiceImage;
    private TextView voicePrice;
    private TextView videoImage;
    private TextView videoPrice;
    private TextView hongyanbiStatus;
    private TextView hongyanbiPayButton;
    private TextView videoDisableText;
    private TextView voiceDisableText;
    /**
     * targetUid and source come from the main constructor and are copied into every VoipBean this
     * dialog builds.
     */
    private String targetUid;
    private Context context;
    private BeautyVoiceOrVideoInfoBean beautyInfo;
    private int source;
    /**
     * Defaults to 0 unless setSourceType is called; it is read only when a call starts.
     */
    private int sourceType;

    public String getTargetUid() {
        return targetUid;
    }

    public VoiceOrVideoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each step checks the bean for null, so a null bean leaves every view untouched.
     */
    private void refreshViews() {
        bindStatuses();
        updatePrices();
        updateHongyanbiStatus();
    }

    private void updateHongyanbiStatus() {
        if (beautyInfo != null) {
            int userGold = beautyInfo.getUser_gold();
            // Compares the balance with the cheaper of the two prices. For example, with video 30
            // and voice 20, a balance of 25 shows the balance and hides the pay button, while a
            // balance of 10 shows the insufficient-funds text and the pay button. When the two
            // prices are equal, the comparison uses that shared value.
            if (userGold >= (beautyInfo.getVideo_price() >= beautyInfo.getVoice_price() ? beautyInfo.getVoice_price() : beautyInfo.getVideo_price())){
                hongyanbiStatus.setText(ResourceUtils.getString(R.string.str_hongyanbi_status) + userGold);
                //不需要充值按钮
                hongyanbiPayButton.setVisibility(View.GONE);
            } else {
                hongyanbiStatus.setText(ResourceUtils.getString(R.string.str_not_sufficient_funds_desc));
                //需要充值
                hongyanbiPayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updatePrices() {
        if (beautyInfo != null) {
            // The int cast drops any fractional part, so a price of 12.5 would be shown as 12
            // followed by the unit string.
            videoPrice.setText((int) beautyInfo.getVideo_price() + ResourceUtils.getString(R.string.str_voice_or_video_price));
            voicePrice.setText((int) beautyInfo.getVoice_price() + ResourceUtils.getString(R.string.str_voice_or_video_price));
        }
    }

    private void bindStatuses() {
        if (beautyInfo != null) {
            bindVideoStatus(beautyInfo.getVideo_status());
            bindVoiceStatus(beautyInfo.getVoice_status());
        }
    }

    public VoiceOrVideoDialog(Context context, String targetUid,  int source, BeautyVoiceOrVideoInfoBean beautyInfo) {
        this(context, R.style.CallVoiceAndVideoStyle);
        this.context = context;
        this.targetUid = targetUid;
        this.source = source;
        this.beautyInfo = beautyInfo;
        setContentView(R.layout.voice_or_video_dialog);
        // findViews must run before refreshViews, which writes to the fields that findViews sets.
        findViews();
        refreshViews();
    }

    /**
     * This can be called after construction, because its value is read only when a call is
     * started.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private void findViews() {
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        voiceImage = (TextView) findViewById(R.id.voice_image);
        voicePrice = (TextView) findViewById(R.id.voice_price);
        videoImage = (TextView) findViewById(R.id.video_image);
        videoPrice = (TextView) findViewById(R.id.video_price);
        hongyanbiStatus = (TextView) findViewById(R.id.hongyanbi_status);
        hongyanbiPayButton = (TextView) findViewById(R.id.hongyanbi_pay);
        videoDisableText = (TextView) findViewById(R.id.tv_video_disable);
        voiceDisableText = (TextView) findViewById(R.id.tv_voice_disable);

        hongyanbiPayButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                // The purchase screen is started with the dialog's context, and the dialog closes
                // so it is not left behind the purchase screen.
                PurchaseActivity.start(context, 1, 0);
                VoiceOrVideoDialog.this.dismiss();
            }
        });
    }

    private void bindVoiceStatus(int status) {
        // Only status 1 enables voice; any other value shows the disabled state and a toast on
        // tap.
        if (status == 1) {//语音可用
            voiceImage.setBackgroundResource(R.drawable.voice_open);
            voiceDisableText.setVisibility(View.GONE);
            voicePrice.setTextColor(getContext().getResources().getColor(R.color.bg_enable));
            voiceLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    //启动语音通话
                    startVoipCall(false);
                }
            });
        } else {
            voiceImage.setBackgroundResource(R.drawable.voice_close);
            voicePrice.setTextColor(getContext().getResources().getColor(R.color.bg_disable));
            voiceDisableText.setVisibility(View.VISIBLE);
            voiceLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    //tip
                    ToastUtil.showToast(getContext().getString(R.string.str_voice_permission_denied));
                }
            });
        }
    }

    private void bindVideoStatus(int status) {
        // Only status 1 enables video; any other value is treated as disabled.
        if (status == 1) {//视频可用
            videoImage.setBackgroundResource(R.drawable.video_open);
            videoPrice.setTextColor(getContext().getResources().getColor(R.color.bg_enable));
            videoDisableText.setVisibility(View.GONE);
            videoLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    //启动视频通话
                    startVoipCall(true);
                }
            });
        } else {
            videoLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    ToastUtil.showToast(getContext().getString(R.string.str_video_permission_denied));
                }
            });
            videoImage.setBackgroundResource(R.drawable.video_close);
            videoDisableText.setVisibility(View.VISIBLE);
            videoPrice.setTextColor(getContext().getResources().getColor(R.color.bg_disable));
        }
    }

    /**
     * Builds the call request from this dialog's state: chat type 1 for video and 0 for voice,
     * along with the target uid and source, then passes sourceType to the launcher.
     */
    private void startVoipCall(boolean isVideo) {
        if (beautyInfo != null) {
            VoipBean voipBean = new VoipBean();
            voipBean.setTarget_uid(this.getTargetUid());
            if (isVideo) {
                voipBean.setChat_type(1);
            } else {
                voipBean.setChat_type(0);
            }
            voipBean.setSource(source);
            CallLauncher.startCallChecked(context, voipBean, sourceType);
            // The dialog closes once the call has been handed to CallLauncher.
            dismiss();
        }
    }
}
