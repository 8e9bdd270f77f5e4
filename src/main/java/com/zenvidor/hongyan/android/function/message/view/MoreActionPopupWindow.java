/*
 * Bottom menu for a private chat with actions to follow, report, block or unblock the other user,
 * or cancel. It appears at the bottom of the activity window and sets that window's alpha to 0.4;
 * the overridden dismiss restores it to 1. Follow is handed to the hosting ImConversationActivity.
 * Block first asks for confirmation in a PullBlackDialog whose confirm button calls addBlacklist,
 * while unblock sends its request directly. The context is cast to Activity for showing and for
 * the alpha changes, so it must be one.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.bean.VideoStatusBean;
import com.zenvidor.hongyan.android.function.detail.view.ReportActivity;
import com.zenvidor.hongyan.android.function.message.ImConversationActivity;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonBlacklistAddRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonBlacklistCancelRequest;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.PullBlackDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 聊天底部更多菜单
 */
public class MoreActionPopupWindow extends PopupWindow implements View.OnClickListener{
    private TextView attentionText;
    private TextView reportText;
    private TextView blacklistText;
    private TextView cancelText;
    private String targetId;
    private Context context;
    private boolean isAttented;//是否已关注
    private boolean isBlacklisted;//是否已拉黑
    private View contentView;
    private PullBlackDialog confirmDialog;
    /**
     * Confirm handler for the block dialog; only the confirm button id triggers addBlacklist.
     */
    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.suer_btn:
                    addBlacklist();
                    break;
            }
        }
    };

    /**
     * isAttented and isBlacklisted choose the labels and which block action runs, and stay fixed
     * for this window. initWindow must run before initViews and setupTouch, because both look up
     * views in the inflated contentView.
     */
    public MoreActionPopupWindow(Context context, String targetId, boolean isAttented, boolean isBlacklisted) {
        super(context);
        this.context = context;
        this.targetId = targetId;
        this.isAttented = isAttented;
        this.isBlacklisted = isBlacklisted;
        initWindow();
        initViews();
        setupTouch();
    }

    private void setupTouch() {
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the top edge of pop_layout, in content-view coordinates,
                // dismisses the window: with pop_layout at top 300, a release at y 120 dismisses
                // and one at y 450 does not. Returning true consumes every touch that reaches the
                // content view itself.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void initViews() {
        attentionText = (TextView) contentView.findViewById(R.id.tv_attention);
        // The follow item is made visible only when isShenheApproved is false; otherwise it keeps
        // the visibility from the layout.
        if(!AccountManager.getInstance().isShenheApproved()){
            attentionText.setVisibility(View.VISIBLE);
        }
        attentionText.setOnClickListener(MoreActionPopupWindow.this);
        if (isAttented) {
            attentionText.setText(R.string.title_attented);
        } else {
            attentionText.setText(R.string.title_attent);
        }

        reportText = (TextView) contentView.findViewById(R.id.tv_report);
        reportText.setOnClickListener(MoreActionPopupWindow.this);

        blacklistText = (TextView) contentView.findViewById(R.id.tv_pull_black);
        blacklistText.setOnClickListener(MoreActionPopupWindow.this);
        if (isBlacklisted) {
            blacklistText.setText(R.string.str_remove_pull_black);
        } else {
            blacklistText.setText(R.string.str_pull_black);
        }

        cancelText = (TextView) contentView.findViewById(R.id.tv_more_cancle);
        cancelText.setOnClickListener(MoreActionPopupWindow.this);
    }

    private void initWindow() {
        contentView = LayoutInflater.from(context).inflate(R.layout.im_more_popuwindow, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // A transparent background keeps the layout's own look while still giving the focusable
        // popup a background.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_no_color)));
    }

    public void showAt(Context context) {
        // Anchored to the decor view at bottom center with no offset.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.4f);
    }

    /**
     * The alpha applies to the whole activity window behind the popup, which is why dismiss sets
     * it back to 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        setWindowAlpha(1f);
        super.dismiss();
    }

    /**
     * A new dialog is built on each request and kept in confirmDialog so that addBlacklist's
     * success callback can close it.
     */
    private void showConfirmDialog() {
        confirmDialog = new PullBlackDialog(context, confirmListener);
        confirmDialog.show();
    }

    // 拉入黑名单
    public void addBlacklist() {
        CommonBlacklistAddRequest request = new CommonBlacklistAddRequest(targetId, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                ToastUtils.show(ResourceUtils.getString(R.string.str_lahei_success));
                // 拉黑成功后发送视频状态事件
                VideoStatusBean bean = new VideoStatusBean();
                // On success an app-wide event with type 12 and playing false is posted, the
                // confirmation dialog is closed and the private RongIM conversation with the
                // target is removed; failure only shows a toast.
                bean.type = 12;
                bean.playing = false;
                sfApplication.postEvent(bean);
                confirmDialog.dismiss();

                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null);
            }

            @Override
            public void onFailure(ApiError apiError) {
                ToastUtils.show(ResourceUtils.getString(R.string.str_lahei_fail));
            }
        });
        request.execute();
    }

    // 取消拉黑
    private void removeBlacklist() {
        CommonBlacklistCancelRequest request = new CommonBlacklistCancelRequest(targetId, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                ToastUtils.show(ResourceUtils.getString(R.string.str_release_success));
            }

            @Override
            public void onFailure(ApiError apiError) {
                ToastUtils.show(ResourceUtils.getString(R.string.str_release_fail));
            }
        });
        request.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Follow toggling runs only when the host is an ImConversationActivity that is not
            // finishing.
            case R.id.tv_attention://关注
                if(context!=null && context instanceof ImConversationActivity && !((ImConversationActivity)context).isFinishing()) {
                    ((ImConversationActivity) context).toggleAttention();
                }
                this.dismiss();
                break;
            case R.id.tv_report://举报
                // Report is started from the application context.
                ReportActivity.start(context.getApplicationContext(), targetId);
                this.dismiss();
                break;
            case R.id.tv_pull_black://拉入黑名单或者取消拉黑
                // The popup closes right after the block action starts; the confirm dialog and the
                // request callbacks outlive it.
                if (isBlacklisted) {
                    removeBlacklist();
                } else {
                    showConfirmDialog();
                }
                this.dismiss();
                break;
            case R.id.tv_more_cancle://取消按钮
                this.dismiss();
                break;
        }
    }
}
