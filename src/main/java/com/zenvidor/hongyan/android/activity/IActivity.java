/*
 * Base activity for the app's screens. onCreate registers the activity with the event bus and
 * ActivityStack, and onDestroy removes it from both. A screen restored after the process was
 * reclaimed is sent to PermissionActivity instead of being rebuilt. Bus events drive the shared
 * behaviour: account bans, Rong kick-offs, in-app push banners, VIP tip dialogs and new-message
 * popups. Whether a popup appears depends on the stopped flag (set by onStop, cleared by onResume)
 * and on the notifyEnabled and targetId fields that subclasses set. onActivityResult turns a
 * payment result extra into account updates and toasts.
 */
package com.zenvidor.hongyan.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.LoginOtherDeviceDialog;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.LoginNavigator;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.message.MessageNotificationPopup;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.bean.MessageHolder;
import com.zenvidor.hongyan.android.function.message.bean.MessageWrapper;
import com.zenvidor.hongyan.android.function.message.provide.BanaccountMessage;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.message.view.OnlineBeautyMessageView;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.SingleCallActivity;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.MessageSummary;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imlib.RongIMClient;

public class IActivity extends AppCompatActivity {
    /**
     * Bundle key written in onSaveInstanceState. It holds true for any save that is not a
     * configuration change, and onCreate reads true as a sign that the process was reclaimed.
     */
    private final static String DESTROY_ACTIVITY = "isDestory";


    /**
     * Subclasses clear this to suppress message popups on their screen, as LaunchPageActivity
     * does. Only the MessageHolder handler reads it.
     */
    protected boolean notifyEnabled = true;
    /**
     * When a subclass sets this, messages whose sender id equals it raise no popup. A null or
     * empty value lets every sender through.
     */
    protected String targetId;
    /**
     * In-app push held back while the launch page is showing. LaunchPageActivity posts it again
     * from its onStop.
     */
    private MessageWrapper pendingMessage;

    private MessageNotificationPopup messagePopupHandler;
    private OnlineBeautyMessageView messageView;//站内推送消息view
    private LoginOtherDeviceDialog loadingDialog;

    /**
     * True from onStop until the next onResume. Activities stay registered on the bus until
     * onDestroy, so without this flag background screens would also raise popups.
     */
    private boolean stopped = false;


    public MessageWrapper getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(MessageWrapper pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sfApplication.registerEventBus(this);
        ActivityStack.getInstance().add(this);
        // Only a recreated instance has a saved bundle, so fresh starts skip the redirect.
        if (savedInstanceState != null) {
            boolean isDestory = savedInstanceState.getBoolean(DESTROY_ACTIVITY, false);
            //当应用被回收，并且应用中有不止一个activity是GeneralActivity时，仅仅让第一个activity启动PermissionActivity，后面不在启动
            if (!ActivityStack.isDestroyFlag() && isDestory && getClass() != PermissionActivity.class) {
                ActivityStack.setDestroyFlag(true);
                connectRongIM();
                Logger.info("jump", "trigger destroy activity = " + getClass().toString());
                // This instance finishes and returns before the popup helpers below are created.
                // PermissionActivity rechecks permissions, initialises the libraries and reopens
                // the launch page.
                PermissionActivity.start(this);
                finish();
                return;
            }
        }

        messagePopupHandler = new MessageNotificationPopup(this);
        messageView = new OnlineBeautyMessageView(this);
    }

    /**
     * 重新连接融云
     */
    private void connectRongIM() {
        // The account status is checked first. On success, Rong is reconnected with the stored
        // token only if it is not already CONNECTED, so a repeated call leaves a live connection
        // alone. On failure, both the Rong session and the local login are cleared, and then the
        // non-cancelable dialog is shown.
        new AccountStatusRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!RongIMClient.getInstance().getCurrentConnectionStatus().
                        equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    RongIMClient.connect(AccountManager.getInstance().getAccountInfo().getRong_token(),
                            RongListenerRegistry.getConnectCallbackProxy());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                RongIMClient.getInstance().logout();
                AccountManager.getInstance().logout(); // 账号被拒：和封号、退出一样清掉登录状态
                showShutUpDialog();
            }
        }).start();
    }

    public void onEventMainThread(BanaccountMessage banaccountMessage) {
        // Every registered activity receives this event. Each one clears the login before
        // navigating by role and showing the ban toast.
        AccountManager.getInstance().logout();
        LoginNavigator.navigateByRole(IActivity.this);
        ToastUtils.show(getResources().getString(R.string.str_fenghao));

    }

    /**
     * 融云连接状态监听
     */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only KICKED_OFFLINE_BY_OTHER_CLIENT is acted on; other statuses are ignored. The
        // reconnect goes through the account status check, and a failed check shows the
        // login-elsewhere dialog.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            connectRongIM();
            //被踢下线，关闭聊天房间通知与房间状态
            ChatRoomService.startRoomNotification(this, false);
            ChatRoomService.startRoomStatus(this, false, true);
        }
    }

    public void onEventMainThread(MessageWrapper messageWrapper) {
        Log.i("mzh", "电话弹窗状态：" + VoipManager.getInstance().isPopupShowing());
        //站内推送消息
        if (messageWrapper.getFlag() && AccountManager.getInstance().isLogin()) {
            if (this instanceof LaunchPageActivity) {
                setPendingMessage(messageWrapper);
            } else if (this instanceof MainActivity && VoipManager.getInstance().isPopupShowing() || this instanceof SingleCallActivity) {
                Log.i("mzh", "电话弹窗状态：mainActivity or SignleCallActivity");
                // Reposting a copy with the flag false and the same tag sends every registered
                // activity down the hide branch, so no banner covers the call.
                MessageWrapper messageWrapper1 = new MessageWrapper();
                messageWrapper1.setFlag(false);
                messageWrapper1.setTag(messageWrapper.getTag());
                sfApplication.postEvent(messageWrapper1);
            } else {
                // The view can be null here because the restore branch of onCreate returns before
                // creating it.
                if (messageView == null) {
                    messageView = new OnlineBeautyMessageView(this);
                }
                // The message content is cast, so a flagged wrapper must carry an
                // ExtentionMessage.
                messageView.show((ExtentionMessage) messageWrapper.getMessage().getContent());
            }
        } else {
            if (messageView != null)
                messageView.hide();
        }
    }

    /**
     * 开通VIP提示弹窗
     */
    public void onEventMainThread(ExtentionValue.VipTipsValueBean valueBean) {


        // Each registered activity that passes this check builds and shows its own dialog.
        if (null != valueBean && AccountManager.getInstance().isLogin() && !(this instanceof LaunchPageActivity)) {


            final CommonDialog2 dialog = new CommonDialog2(this);
            dialog.setTitle(valueBean.getTitle()); //title
            dialog.setMessage(valueBean.getMsg()); //message
            dialog.setOkTextColor(Color.parseColor("#FF4A85"));
            dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {  //取消
                @Override
                public void onClick(View v) {
                    // Dismisses only if the activity is not finishing and the dialog is still
                    // showing.
                    if (!isFinishing() && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOkButton(getString(R.string.str_buy_vip_btn), new View.OnClickListener() {  //立即成为比享者
                @Override
                public void onClick(View v) {
                    PurchaseActivity.start(IActivity.this, 0, 0);
                }
            });
            dialog.show();

        }


    }


    public void onEventMainThread(MessageHolder messageHolder) {

        // No popup is shown if any of these hold: the sender is the current targetId;
        // notifyEnabled is off; the activity is stopped; MessageSummary.shouldNotify refuses; the
        // message is an ExtentionMessage of type 4 or 7 while MainActivity is on top; a VoIP call
        // is active; SingleCallActivity is on top; or a ChatRoomActivity is anywhere in the stack.
        if ((TextUtils.isEmpty(targetId) || !targetId.equals(messageHolder.getMessage().getSenderUserId()))
                && notifyEnabled
                && !stopped
                && MessageSummary.shouldNotify(this) &&
                (!(messageHolder.getMessage().getContent() instanceof ExtentionMessage) ||
                        !(((ExtentionMessage) messageHolder.getMessage().getContent()).getType() == 4 ||
                                ((ExtentionMessage) messageHolder.getMessage().getContent()).getType() == 7) ||
                        !(ActivityStack.getInstance().getTopActivity() instanceof MainActivity))
                && !VoipManager.getInstance().isCalling()
                && !(ActivityStack.getInstance().getTopActivity() instanceof SingleCallActivity)
                && !ActivityStack.getInstance().containsActivity(ChatRoomActivity.class.getName())) {
            messagePopupHandler.show(messageHolder.getMessage());
        }
    }

    /**
     * 关闭现有的notice
     */
    protected void dismissNotice() {
        messagePopupHandler.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared again in onResume.
        stopped = true;

    }

    private void showShutUpDialog() {
        if (!isFinishing()) {
            loadingDialog = new LoginOtherDeviceDialog(this, R.style.ShutUpStyle);
            // With both off, neither the back key nor an outside tap closes the dialog.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // The dialog is resized after show() to 90% of the display width.
            adjustDialogWidth(loadingDialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A rotation saves false. Any other save, such as one made before the process may be
        // reclaimed, saves true, and true triggers the restore branch in onCreate.
        outState.putBoolean(DESTROY_ACTIVITY, !isChangingConfigurations());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is removed from the stack here on back press, as well as in onDestroy.
        ActivityStack.getInstance().pop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.g.a.b_2.b(this);

        // Popups are allowed again once the activity is visible.
        stopped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.g.a.b_2.a(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment result arrives as a "resultCode" string extra. Results without it go
        // straight to super.
        if (data != null) {
            if (data.getExtras() != null) {
                String respCode = data.getExtras().getString("resultCode");
                Logger.debug("hhq", "respCode:" + respCode);
                if (!TextUtils.isEmpty(respCode)) {
                    // Any non-empty code ends the in-progress order, whether it succeeded or
                    // failed.
                    PayManager.setOrderInProgress(false);
                    // The comparison ignores case, so "SUCCESS" also counts as success.
                    if (respCode.equalsIgnoreCase("success")) {
                        AccountManager.getInstance().setPaying(true);
                        // Branches on the static PayManager.buyType. Value 1 re-runs onFirstLogin,
                        // value 2 marks the purchase and shows a toast, and any other value only
                        // shows a toast.
                        if (PayManager.buyType == 1) {
                            AccountManager.getInstance().onFirstLogin();
                        } else if (PayManager.buyType == 2) {
                            AccountManager.getInstance().markYoupiaoPurchased();
                            ToastUtil.showToast(R.string.str_buy_success);
                        } else {
                            ToastUtil.showToast(R.string.tips_paysuccess);
                        }
                    } else {
                        ToastUtil.showToast(R.string.title_pay_failed);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering happens here rather than in onStop, so stopped activities keep receiving
        // events. The stopped flag is what keeps their popups quiet.
        sfApplication.unregisterEventBus(this);
        ActivityStack.getInstance().remove(this);

        if (loadingDialog != null) {
            loadingDialog = null;
        }
        if (messagePopupHandler != null) {
            // The handler is null when the restore branch of onCreate returned early.
            messagePopupHandler.release();
        }
    }

    public void finishAllActivities() {
        // Finishes every activity that ActivityStack tracks.
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void finish() {
        Logger.info("jump", "finish activity = " + getClass().toString());
        super.finish();
    }

    public void adjustDialogWidth(Dialog dialog) {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives 972.0, and the int cast yields 972;
        // fractions are truncated.
        lp.width = (int) ((double) display.getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
    }

}
