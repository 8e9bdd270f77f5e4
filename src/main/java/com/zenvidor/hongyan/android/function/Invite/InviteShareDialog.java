/*
 * Shows a popup for sharing one invite image to QQ, QZone, WeChat Moments or WeChat through
 * ShareSDK. setupViews binds the views from the inflated layout and loadData wires their clicks,
 * so loadData needs setupViews to have run first. A share-button click fills the shared
 * ShareParams with that platform's image URL, starts the share and switches the popup into a
 * loading state. The outcome comes back either through the SDK listener or through onEvent, and
 * both paths hide the progress bar and dismiss the popup. The sfApplication registration made in
 * the constructor is undone in dismiss.
 */
package com.zenvidor.hongyan.android.function.Invite;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.message.view.BasePopupWindow;
import com.zenvidor.hongyan.android.function.share.ShareSuccessEvent;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;

import java.util.HashMap;

public class InviteShareDialog extends BasePopupWindow implements View.OnClickListener {


    private TextView qqTv;
    private TextView qzoneTv;
    private TextView wechatZoneTv;
    private TextView wechatTv;
    private ProgressBar progressBar;
    /**
     * All four share buttons reuse this one object: the constructor fixes its type to image once,
     * and onClick overwrites only the image URL before each share.
     */
    private Platform.ShareParams shareParams = new Platform.ShareParams();
    private TextView titleTv;
    /**
     * Used for both QQ and QZone shares, while wechatImageUrl serves both WeChat and WeChat
     * Moments; both setters must be called before the popup is clicked.
     */
    private String qqImageUrl;
    private String wechatImageUrl;
    private LinearLayout contentLayout;
    /**
     * One listener serves all four platforms, and each callback does its view work through
     * runOnUiThread. Error and cancel end the same way as success except for their messages: error
     * shows no toast and only prints the stack trace.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    dismiss();
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    ToastUtil.showToast(R.string.share_success);
                    dismiss();
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    ToastUtil.showToast(ResourceUtils.getString(R.string.cancel_invite));
                    dismiss();
                }
            });
        }
    };
    private RelativeLayout rootView;

    /**
     * Sets the full screen width and the image share type up front, then registers with
     * sfApplication, which dismiss later undoes.
     */
    public InviteShareDialog(Context context) {
        super(context, R.layout.share_invite_dialog);
        shareParams.setShareType(Platform.SHARE_IMAGE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        sfApplication.register(this);
    }


    @Override
    protected void setupViews() {
        qqTv = (TextView) contentView.findViewById(R.id.share_invite_qq_tv);
        qzoneTv = (TextView) contentView.findViewById(R.id.share_invite_qzone_tv);
        wechatZoneTv = (TextView) contentView.findViewById(R.id.share_invite_wechatzone_tv);
        wechatTv = (TextView) contentView.findViewById(R.id.share_invite_wechat_tv);
        progressBar = (ProgressBar) contentView.findViewById(R.id.loading);
        titleTv = (TextView) contentView.findViewById(R.id.invite_title);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_ll);
        rootView = (RelativeLayout) contentView.findViewById(R.id.view_rl);
    }

    @Override
    protected void loadData() {
        qqTv.setOnClickListener(this);
        qzoneTv.setOnClickListener(this);
        wechatZoneTv.setOnClickListener(this);
        wechatTv.setOnClickListener(this);
        rootView.setOnClickListener(this);
        titleTv.setOnClickListener(this);
    }

    public void setQqImageUrl(String qqImageUrl) {
        this.qqImageUrl = qqImageUrl;
    }

    public void setWechatImageUrl(String wechatImageUrl) {
        this.wechatImageUrl = wechatImageUrl;
    }

    /**
     * Posts the runnable only when the context is an Activity; with any other context the runnable
     * is not run, so the popup stays in its loading state.
     */
    private void runOnUiThread(Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    @Override
    public void onClick(View v) {
        // Each share case fetches its platform, attaches the common listener, sets the matching
        // image URL and starts the share; the view_rl case closes the popup instead.
        switch (v.getId()) {
            case R.id.share_invite_qq_tv:
                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                qqPlatform.setPlatformActionListener(platformListener);
                shareParams.setImageUrl(qqImageUrl);
                qqPlatform.share(shareParams);
                break;
            case R.id.share_invite_qzone_tv:
                Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                qZone.setPlatformActionListener(platformListener);
                shareParams.setImageUrl(qqImageUrl);
                qZone.share(shareParams);
                break;
            case R.id.share_invite_wechatzone_tv:
                Platform wechatZonePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatZonePlatform.setPlatformActionListener(platformListener);
                shareParams.setImageUrl(wechatImageUrl);
                wechatZonePlatform.share(shareParams);
                break;
            case R.id.share_invite_wechat_tv:
                Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                wechatPlatform.setPlatformActionListener(platformListener);
                Logger.log("share", "url:" + wechatImageUrl);
                shareParams.setImageUrl(wechatImageUrl);
                wechatPlatform.share(shareParams);
                break;
            case R.id.view_rl:
                dismiss();
                break;
        }
        // Any clicked view except the title, the background included, hides the buttons and title
        // and shows the spinner. A title click matches no case and falls outside this branch, so
        // it changes nothing.
        if (v != titleTv) {
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * The second route for a share result. enabled true gives the success toast and false gives
     * the cancel toast, and either way the spinner is hidden and the popup closes.
     */
    public void onEvent(ShareSuccessEvent event) {
        if (event.enabled) {
            progressBar.setVisibility(View.GONE);
            ToastUtil.showToast(R.string.share_success);
            dismiss();
        } else {
            progressBar.setVisibility(View.GONE);
            ToastUtil.showToast(ResourceUtils.getString(R.string.cancel_invite));
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Unregistering here pairs with the register call in the constructor, so the registration
        // ends on every dismiss path: button result, error, event or background tap.
        super.dismiss();
        sfApplication.unregister(this);
    }
}
