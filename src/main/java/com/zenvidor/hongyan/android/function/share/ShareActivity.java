/*
 * Relay screen that offers WeChat friends, WeChat Moments, Weibo and QQ as targets for sharing the
 * CommonShareData passed in the intent. onCreate reads the data and optional channel switches and
 * rewrites the title and text. showShutUpDialog then wires the buttons and creates the ShareHelper
 * that performs the share. Weibo results arrive through onNewIntent and onResponse, and QQ results
 * through onActivityResult and the IUiListener callbacks. A successful share from source 0 posts a
 * ShareSuccessEvent, and the screen closes after a result or a tap on the background layout.
 */
package com.zenvidor.hongyan.android.function.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.ShareHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享中转站
 */
public class ShareActivity extends IActivity implements View.OnClickListener, IWeiboHandler.Response,
        IUiListener {
    /** 微信好友 */
    private Button wxButton;
    /** 微信朋友圈 */
    private Button wxMomentsButton;
    /** 微博 */
    private Button weiboButton;
    /** QQ 好友 */
    private Button qqButton;
    /** 整体的标题和文案 */
    private String shareTitle, shareText, shareImageUrl, shareUrl;

    private ShareHelper shareHelper;

    private CommonShareData shareData = null; // 分享的内容

    private ShareBean.ShareWay shareWay = null; // 分享到的渠道

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Intent intent = getIntent();
        // If sharedata is missing, none of the setup below runs, and onResume then closes the
        // screen.
        shareData = (CommonShareData) intent.getSerializableExtra("sharedata");
        if (intent.hasExtra("shareway")) {
            shareWay = (ShareBean.ShareWay) intent.getSerializableExtra("shareway");
        }
        if (shareData != null) {
            // When a nickname is supplied, the title is formatted with the signed-in user's
            // nickname and the text with the supplied one. Otherwise the data's own title and text
            // are used. The chosen values are written back into shareData so ShareHelper shares
            // the same wording.
            if (!TextUtils.isEmpty(shareData.getHongyanNickName())) {
                shareTitle = getResources().getString(R.string.share_title,
                        AccountManager.getInstance().getAccountInfo().getNickname());
                shareText = getResources().getString(R.string.share_text, shareData.getHongyanNickName());
            } else {
                shareTitle = shareData.getTitle();
                shareText = shareData.getText();
            }
            shareImageUrl = shareData.getImageUrl();
            shareUrl = shareData.getUrl();
            shareData.setTitle(shareTitle);
            shareData.setText(shareText);
            showShutUpDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo reports back through a new intent to this activity, and handleWeiboResponse routes
        // it to onResponse. If shareHelper was never created, the intent is ignored.
        if (shareHelper != null && shareHelper.getWeiboShareApi() != null) {
            shareHelper.getWeiboShareApi().handleWeiboResponse(intent, this);
        }
    }

    private void showShutUpDialog() {
        wxButton = (Button) findViewById(R.id.share_wx);
        wxMomentsButton = (Button) findViewById(R.id.share_wx_fc);
        weiboButton = (Button) findViewById(R.id.share_weibo);
        qqButton = (Button) findViewById(R.id.share_qq);
        wxButton.setOnClickListener(this);
        wxMomentsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        // 分享渠道，为0不显示
        if (shareWay != null) {
            // A weixin value of 0 hides both WeChat buttons, because one switch covers both
            // friends and Moments.
            if (shareWay.getWeixin() == 0) {
                wxButton.setVisibility(View.GONE);
                wxMomentsButton.setVisibility(View.GONE);
            }
            if (shareWay.getQq() == 0) {
                qqButton.setVisibility(View.GONE);
            }
            if (shareWay.getWeibo() == 0) {
                weiboButton.setVisibility(View.GONE);
            }
        }
        // The background layout is clickable so that tapping outside the buttons closes the screen
        // through onClick.
        findViewById(R.id.rl_share_layout).setOnClickListener(this);
        // shareHelper is created only here, so it exists only when sharedata was present.
        shareHelper = new ShareHelper(this);
        shareHelper.setShareData(shareData);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_wx) {
            // The boolean selects the target: false shares to a friend, true to Moments.
            shareHelper.shareToWeChat(false, this);
        } else if (v.getId() == R.id.share_wx_fc) {
            shareHelper.shareToWeChat(true, this);
        } else if (v.getId() == R.id.share_weibo) {
            shareHelper.shareToWeibo(this);
        } else if (v.getId() == R.id.share_qq) {
            shareHelper.shareToQQ(this, this);
        } else if (v.getId() == R.id.rl_share_layout) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareHelper.getTencentApi() != null) {
            shareHelper.getTencentApi();
            // Hands the QQ result to the Tencent SDK, which reports back through this activity's
            // onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onComplete(Object response) {
        ToastUtil.showToast(R.string.share_success);
        // Only shares whose source is 0 post the success event; other sources just show the toast
        // and close.
        if (shareData.getShareFrom() == 0) {
            sfApplication.postEvent(new ShareSuccessEvent());
        }
        finish();
    }

    @Override
    public void onError(UiError error) {

    }

    @Override
    public void onCancel() {
        ToastUtils.showText(getString(R.string.cancel));
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
        case 0: // 成功
            ToastUtils.showText(getString(R.string.share_success));
            if (shareData.getShareFrom() == 0) {
                sfApplication.postEvent(new ShareSuccessEvent());
            }
            break;
        case 1: // 取消
            ToastUtils.showText(getString(R.string.cancel));
            break;
        case 2: // 失败
            ToastUtils.showText(getString(R.string.share_failed));
            break;
        }
        // The screen closes after any Weibo response, including error codes not listed above.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without share data there is nothing to share, so the relay screen closes immediately.
        if (shareData == null) {
            finish();
        }
    }
}
