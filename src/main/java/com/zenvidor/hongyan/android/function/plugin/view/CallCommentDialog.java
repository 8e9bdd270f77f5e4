/*
 * A rating dialog shown after a call: each of its three buttons sends a CallFeedbackRequest
 * carrying the channel id, call time, call type and a rating code (1, 3 or 2). When the request
 * succeeds, a non-VIP account with call type 1 gets a follow-up: the first button opens a
 * BuyVipDialog, and the other two post a TabSwitchEvent(0) to the application event bus. A failed
 * request just closes the dialog. Closing this dialog finishes the activity passed to the main
 * constructor, so the dialog and its host activity end together.
 */
package com.zenvidor.hongyan.android.function.plugin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.bean.TabSwitchEvent;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.BuyVipDialog;
import com.zenvidor.hongyan.android.function.plugin.request.CallFeedbackRequest;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class CallCommentDialog extends Dialog {
    private Button likeButton;
    private Button fineButton;
    private Button dislikeButton;

    /**
     * channelId, channelTime and callType are stored once by the main constructor and sent
     * unchanged with every feedback request.
     */
    private int channelId;
    private int channelTime;
    private int callType;
    /**
     * The host activity is used both to host the purchase dialog and to be finished on dismiss; it
     * stays null when only the theme constructor is used.
     */
    private Activity activity;

    public int getChannelTime() {
        return channelTime;
    }

    public int getCallType() {
        return callType;
    }

    public CallCommentDialog(Activity activity, int id, int time, int callType) {
        this(activity, R.style.CallVoiceAndVideoStyle);
        // Must run before setContentView below, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = CallCommentDialog.this.getWindow();

        // A transparent window background makes only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(activity).inflate(R.layout.call_comment_dialog, null);
        this.channelId = id;
        this.channelTime = time;
        this.callType = callType;
        this.activity = activity;

        // UNSPECIFIED specs give the layout its natural size, and the window is sized to exactly
        // that width and height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting and changes only
        // the size.
        params.copyFrom(window.getAttributes());
        params.width = view.getMeasuredWidth();
        params.height = view.getMeasuredHeight();
        window.setAttributes(params);

        setContentView(view);

        // This must follow setContentView, because bindButtons finds its buttons in the content
        // view.
        bindButtons();
    }

    private void bindButtons() {
        likeButton = (Button) findViewById(R.id.btn_like);
        likeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View view) {
                // Each click builds and runs a fresh request with rating code 1; the response has
                // no body, so only success or failure matters.
                new CallFeedbackRequest(channelId, 1, getChannelTime(), getCallType(), new BaseRequest.ResponseCallback<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        Logger.debug("CallComment", "isvip:" + AccountManager.getInstance().getAccountInfo().isVip()
                        + "call_type:" + callType);
                        // In the non-VIP branch with call type 1, this dialog is not dismissed
                        // here; it stays open until the purchase dialog closes it through its
                        // dismiss listener.
                        if (!AccountManager.getInstance().getAccountInfo().isVip()) {
                            // 非vip 弹出vip购买窗
                            if (callType == 1) {
                                showBuyVipDialog();
                            } else {
                                dismiss();
                            }
                        } else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Dismissing also finishes the host activity, through the dismiss listener
                        // set below.
                        dismiss();
                    }
                }).execute();
            }
        });
        dislikeButton = (Button) findViewById(R.id.btn_dislike);
        dislikeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View view) {
                // Rating code 3. On success a non-VIP caller with call type 1 is sent back to tab
                // 0; every outcome closes the dialog.
                new CallFeedbackRequest(channelId, 3, getChannelTime(), getCallType(), new BaseRequest.ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (!AccountManager.getInstance().getAccountInfo().isVip()) {
                            // 非vip 发送切换tab事件
                            if (callType == 1) {
                                sfApplication.postEvent(new TabSwitchEvent(0));
                            }
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        dismiss();
                    }
                }).execute();
            }
        });
        fineButton = (Button) findViewById(R.id.btn_fine);
        fineButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View view) {
                // Rating code 2. Its handling is the same as the rating 3 button.
                new CallFeedbackRequest(channelId, 2, getChannelTime(), getCallType(), new BaseRequest.ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (!AccountManager.getInstance().getAccountInfo().isVip()) {
                            // 非vip 发送切换tab事件
                            if (callType == 1) {
                                sfApplication.postEvent(new TabSwitchEvent(0));
                            }
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        dismiss();
                    }
                }).execute();
            }
        });
        // Every path that closes this dialog ends here, so the host activity never outlives it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //finish activity
                finishActivity();
            }
        });
    }

    /**
     * A new purchase dialog is built on each call. It is shown only after its configuration loads,
     * and if loading fails nothing is shown and this dialog stays open.
     */
    private void showBuyVipDialog() {
        final BuyVipDialog buyVipDialog = new BuyVipDialog(activity, 0, 3);
        if (!buyVipDialog.isShowing()) {
            buyVipDialog.refreshVipState();
            buyVipDialog.showHeaderText(ResourceUtils.getString(R.string.title_buyvip_tips_info));
            buyVipDialog.loadConfig(new BuyVipDialog.VipLoadListener() {
                @Override
                public void onSuccess() {
                    // The purchase dialog is not shown over an activity that is already finishing.
                    if (!activity.isFinishing()) {
                        buyVipDialog.show();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
        // Closing the purchase dialog closes this one, which in turn finishes the host activity.
        buyVipDialog.setDismissListener(new BuyVipDialog.VipDismissListener() {
            @Override
            public void onDismiss() {
                CallCommentDialog.this.dismiss();
            }
        });
    }


    /**
     * Leaves channelId, channelTime, callType and activity at their defaults; the main constructor
     * chains here first.
     */
    public CallCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void finishActivity() {
        // The null check covers dialogs built through the theme constructor, where no activity was
        // stored.
        if (null != activity) {
            activity.finish();
        }
    }


}
