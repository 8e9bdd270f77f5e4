/*
 * Bottom-anchored popup offering block/unblock and report actions on one target user, dimming the
 * host activity while open. The constructor inflates the layout, wires the click listeners and
 * picks the first row's label from isBlacklisted. The same flag later decides whether a tap opens
 * a PullBlackDialog confirmation or sends an unblock request straight away. Confirming in that
 * dialog runs addToBlacklist, whose success removes the private RongIM conversation, may finish
 * the activity and notifies listeners. Every action path ends in dismiss, which restores the
 * window alpha that showAtBottom lowered.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.detail.bean.VideoStatusBean;
import com.zenvidor.hongyan.android.function.detail.view.ReportActivity;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonBlacklistAddRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonBlacklistCancelRequest;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.PullBlackDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 更多弹窗口（拉黑，举报）
 */
public class MorePopupWindow extends PopupWindow {
    /**
     * Host activity: its window is dimmed, it hosts the confirmation dialog and the report screen,
     * and it may be finished after a successful block.
     */
    private Activity activity;
    private String targetUserId;
    private String info;
    private View popupView,anchorView;
    /**
     * When true, a successful block also finishes the host activity.
     */
    private boolean finishOnBlock;
    /**
     * Chooses both the first row's label, which changes only when this is false, and its action:
     * true opens the block confirmation, false sends an unblock request.
     */
    private boolean isBlacklisted;

    public TextView pullBlackText;//拉黑,解除拉黑
    public TextView reportText;//举报
    public TextView cancelText;//取消
    private TextView handlePicText;//头像正在处理文字提示
    private PullBlackDialog confirmDialog;
    /**
     * Optional callback for block and unblock success; it stays null unless setStateListener is
     * called, and every use checks for null.
     */
    private BlockStateListener stateListener;
    private BlockedUserListener blockedUserListener;

    public MorePopupWindow(Activity activity, String targetUserId, String addressInfo,View anchorView, boolean finishOnBlock, boolean isBlacklisted) {
        super(activity);

        this.activity = activity;
        this.targetUserId = targetUserId;
        this.info = addressInfo;
        this.anchorView = anchorView;
        this.finishOnBlock = finishOnBlock;
        this.isBlacklisted = isBlacklisted;

        // 设置view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's size comes from the popup width and height
        // set below.
        popupView = inflater.inflate(R.layout.more_popupwindow_layout, null);

        // The moreClickListener and confirmClickListener field initializers run right after
        // super(), before this body, so initListener attaches non-null listeners.
        findView();
        initListener();

        // 设置悬浮窗口属性
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);

        // 设置透明背景
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent_no_color));
        setBackgroundDrawable(dw);

        // 点击弹窗内容上方的区域时关闭
        popupView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout is the boundary in popup coordinates: an up event above
                // it, e.g. y = 30 with a top of 120, counts as a tap on the empty area and
                // dismisses.
                int height = popupView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, whether or not it
                // dismisses.
                return true;
            }
        });

        //如果不是黑名单，更改拉黑为解除拉黑
        if(!isBlacklisted){
            pullBlackText.setText(R.string.str_remove_pull_black);
        }
    }

    /**
     * Changes the alpha of the whole activity window; showAtBottom passes 0.4 to dim it and
     * dismiss passes 1.0 to restore it.
     */
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Shows the popup bottom-centered in the window of contentV with no offset, then dims the
     * activity.
     */
    public void showAtBottom(Context mContext, View contentV) {

        this.showAtLocation(
                contentV,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.4f);
    }

    /**
     * 关闭窗口
     *
     */
    @Override
    public void dismiss() {
        // Restore the alpha first, so the activity is undimmed on every close path: the cancel
        // button, the top-area tap and both actions.
        setWindowAlpha(1.0f);
        super.dismiss();
    }

    private void findView() {
        pullBlackText = (TextView) popupView.findViewById(R.id.pull_black_tv);
        reportText = (TextView) popupView.findViewById(R.id.report_tv);
        cancelText = (TextView) popupView.findViewById(R.id.tv_mine_info_cancel_logo);
        handlePicText = (TextView) popupView.findViewById(R.id.tv_handlepic_tag);
    }

    private void initListener() {
        // 取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }

        });

        // 编辑点击事件
        pullBlackText.setOnClickListener(moreClickListener);
        reportText.setOnClickListener(moreClickListener);
    }

    /**
     * “更多”弹窗点击监听
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pull_black_tv:
                    // The flag is read at tap time, so true shows the block confirmation and false
                    // unblocks without asking.
                    if(isBlacklisted){
                        blockUser();
                    }else{
                        unblockUser();
                    }
                    // Closes the popup right after starting the action; the request results arrive
                    // later as toasts and listener calls.
                    dismiss();
                    break;
                case R.id.report_tv:
                    reportUser();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解除黑名单
     */
    private void unblockUser(){
        // On success the state listener is told before the toast; on failure only a toast is
        // shown. isBlacklisted is left unchanged in both cases.
        CommonBlacklistCancelRequest cancelRequest = new CommonBlacklistCancelRequest(targetUserId, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (stateListener != null) {
                    stateListener.onUnblocked();
                }
                ToastUtils.show(ResourceUtils.getString(R.string.str_release_success));
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtils.show(ResourceUtils.getString(R.string.str_release_fail));
            }
        });
        cancelRequest.execute();

    }

    /**
     * 拉黑
     */
    private void blockUser(){
        // A new dialog is created on each tap and kept in confirmDialog so the add request's
        // success callback can dismiss it.
        confirmDialog = new PullBlackDialog(activity,confirmClickListener);
        confirmDialog.show();
    }

    /**
     * 举报
     */
    private void reportUser(){
        ReportActivity.start(activity,targetUserId);
    }


    /**
     * 确定拉黑监听
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the sure button starts the request; taps on any other id in the dialog are
                // ignored here.
                case R.id.suer_btn:
                    addToBlacklist();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加入黑名单
     *
     */
    public void addToBlacklist() {
        // Captures the id at call time for the blocked-user callback.
        final String userId = targetUserId;
        CommonBlacklistAddRequest addRequest = new CommonBlacklistAddRequest(targetUserId, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                ToastUtils.show(ResourceUtils.getString(R.string.str_lahei_success));
                // After a successful block, posts a status event with type 12 and playing false on
                // the app event bus.
                VideoStatusBean videoStatusBean = new VideoStatusBean();
                videoStatusBean.type = 12;
                videoStatusBean.playing = false;
                sfApplication.postEvent(videoStatusBean);
                // confirmDialog is only assigned in blockUser, so this path expects the call to
                // come from the dialog's confirm button.
                confirmDialog.dismiss();
                // Removes the local private conversation with the blocked user; the null callback
                // means the result is not observed.
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetUserId, null);
                // Finishing happens before the listeners run, so they are called while the
                // activity is already finishing.
                if (finishOnBlock) {
                    activity.finish();
                }
                if (stateListener != null) {
                    stateListener.onBlocked();
                }
                if (blockedUserListener != null) {
                    blockedUserListener.onUserBlocked(userId);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtils.show(ResourceUtils.getString(R.string.str_lahei_fail));
            }
        });
        addRequest.execute();
    }

    public void setStateListener(BlockStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Receives the outcome of successful block and unblock requests only; failures reach the user
     * through toasts.
     */
    public interface BlockStateListener {
        void onBlocked();

        void onUnblocked();
    }

    public interface BlockedUserListener{
        void onUserBlocked(String userId);
    }
}
