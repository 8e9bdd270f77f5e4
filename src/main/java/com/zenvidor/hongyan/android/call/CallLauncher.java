/*
 * Starts outgoing one-to-one voice or video calls through a chain of steps, each passing the same
 * VoipBean forward. The chain checks camera and microphone permission, fetches the target's call
 * settings, checks whether the caller can pay, may show a beauty-tip dialog, and sends an invite
 * request whose response opens SingleCallActivity. Both entry paths first post a HangupEvent and
 * reject any showing call receipt, so a new call never overlaps a pending one. The class also
 * starts the call service, force-ends a call that matches a channel, and sets the call flag. All
 * state is static: the two latest requests and the dialog's checkbox flag.
 */
package com.zenvidor.hongyan.android.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.bean.HangupEvent;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.plugin.request.BeautyVoiceOrVideoInfoRequest;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.function.voicechat.CallReceiptView;
import com.zenvidor.hongyan.android.function.voip.AgoraService;
import com.zenvidor.hongyan.android.function.voip.SingleCallActivity;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.function.voip.request.CallRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.permission.PermissionUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.List;

public class CallLauncher {

    /**
     * Latest invite request; a new instance replaces it each time requestInviteAndCall runs.
     */
    private static CallRequest inviteTask;

    /**
     * Latest request for the target's call settings; a new instance replaces it on each
     * fetchBeautyInfoAndCall.
     */
    private static BeautyVoiceOrVideoInfoRequest beautyTask;

    /**
     * On Android 8.0 (API 26) and later, a background app must use startForegroundService, and the
     * service then has to promote itself to the foreground; older versions use a plain
     * startService.
     */
    public static void startAgoraService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, AgoraService.class));
        } else {
            context.startService(new Intent(context, AgoraService.class));
        }
    }

    public static void startSingleCall(Context context, int source) {
        // Ends any current call and rejects a showing incoming-call receipt before opening the
        // single-call screen.
        sfApplication.postEvent(new HangupEvent());
        if (CallReceiptView.isShowing()) {
            CallReceiptView.finishWithReason(VoipConstants.CallAction.REJECT);
        }
        SingleCallActivity.startSingle(context, source);
    }

    public static void startCall(Context context, VoipBean bean, int source) { startCallChecked(context, bean, source); }

    /**
     * Goes straight to the settings fetch when both CAMERA and RECORD_AUDIO are already granted;
     * otherwise it asks for the camera permission group and continues from the callback.
     */
    public static void startCallChecked(final Context context, final VoipBean bean, final int source) {
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
            fetchBeautyInfoAndCall(context, bean, source);
        } else {
            PermissionUtils.request(new String[]{Manifest.permission_group.CAMERA}).setCallback(new PermissionUtils.PermissionResultCallback() {
                @Override
                public void onGranted(List<String> groups) {
                    // Proceeds only when at least two groups come back as granted; with fewer,
                    // nothing happens and no toast is shown.
                    if (groups.size() >= 2) {
                        fetchBeautyInfoAndCall(context, bean, source);
                    }
                }

                @Override
                public void onDenied(List<String> deniedGroups, List<String> deniedForeverGroups) {
                    ToastUtil.showToast(R.string.permission_denied_forever_message);
                }
            }).start();
        }
    }

    /**
     * Second step of the chain: it clears any existing call, then fetches the target's voice and
     * video settings by target uid.
     */
    private static void fetchBeautyInfoAndCall(final Context context, final VoipBean bean, final int source) {
        sfApplication.postEvent(new HangupEvent());
        if (CallReceiptView.isShowing()) {
            CallReceiptView.finishWithReason(VoipConstants.CallAction.REJECT);
        }
        beautyTask = new BeautyVoiceOrVideoInfoRequest(bean.getTarget_uid(),
                new BaseRequest.ResponseCallback<BeautyVoiceOrVideoInfoBean>() {
                    @Override
                    public void onSuccess(BeautyVoiceOrVideoInfoBean data) {
                        // The wear-gift info is stored on the bean before the checks, so it
                        // travels with the bean into the dialog path and the invite.
                        bean.setBeautyWearInfoBean(data.getWear_gift_info());
                        // When the dialog is shown, its OK button sends the invite instead, so
                        // requestInviteAndCall runs here only if no dialog appears.
                        if (canAffordCall(context, data, bean, source)) {
                            if (!showBeautyDialog(context, bean)) {
                                requestInviteAndCall(context, bean);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        ToastUtil.showToast(error.getFirstMessage());
                    }
                });
        if (!beautyTask.isRunning()) {
            beautyTask.start();
        }
    }

    private static void requestInviteAndCall(final Context context, final VoipBean bean) {
        // Last step: it sends the target uid, chat type, source and invite id, and the response
        // bean drives the call screen.
        inviteTask = new CallRequest(bean.getTarget_uid(), bean.getChat_type(), bean.getSource(), bean.getInviteId(),
                new BaseRequest.ResponseCallback<VoipBean>() {
                    @Override
                    public void onSuccess(VoipBean data) {
                        // The call goes ahead only if an engine exists and reports isOnline() ==
                        // 1; otherwise the call flag is cleared and no screen opens.
                        if (VoipManager.getInstance().getEngine() == null || VoipManager.getInstance().getEngine().isOnline() != 1) {
                            setCallFlag(false);
                            return;
                        }
                        // Copies the request-side values onto the response so that the call screen
                        // gets the target, type, invite id and gift info from the caller's bean.
                        data.setTarget_uid(bean.getTarget_uid());
                        data.setChat_type(bean.getChat_type());
                        data.setInviteId(bean.getInviteId());
                        data.setBeautyWearInfoBean(bean.getBeautyWearInfoBean());
                        SingleCallActivity.startWithBean(context, data);
                    }

                    @Override
                    public void onError(ApiError error) {
                        ToastUtil.showToast(error.getFirstMessage());
                    }
                });
        if (!inviteTask.isRunning()) {
            inviteTask.start();
        }
    }

    /**
     * Ends the current call only when both its channel id and channel time, compared as strings,
     * equal the given values; a stale or unrelated close request is ignored.
     */
    public static void forceCloseCall(Context context, String channelID, String channelTime, String reason) {
        VoipBean voipBean = VoipManager.getInstance().getCurrentCall();
        String currentChannelID = String.valueOf(voipBean.getChannel_id());
        String currentChannelTime = String.valueOf(voipBean.getChannel_time());
        if (!TextUtils.isEmpty(currentChannelID) && currentChannelID.equals(channelID)
                && !TextUtils.isEmpty(currentChannelTime) && currentChannelTime.equals(channelTime)) {
            // Marks the call as force-closed and records the reason before the engine ends the
            // invite.
            VoipManager.getInstance().setForceClosed(true);
            voipBean.setForce_close_reason(reason);
            VoipManager.getInstance().getEngine()
                    .channelInviteEnd(voipBean.getChannel_name(), voipBean.getTarget_uid(), 0);
        }
    }

    public static void setCallFlag(boolean isCalling) {
        VoipManager.getInstance().setCallFlag(isCalling);
        // The call state is refreshed only when an engine exists; the flag itself is always
        // stored.
        if (VoipManager.getInstance().getEngine() != null) {
            VoipManager.getInstance().refreshCallState();
        }
    }

    /**
     * Returns true only when the target accepts this call type and the caller qualifies, either by
     * a free video call or by enough gold.
     */
    private static boolean canAffordCall(Context context, BeautyVoiceOrVideoInfoBean data, VoipBean bean, int source) {
        boolean bAffordable;
        Logger.debug("caller", "targetLevel:" + data.getLevel() + "free_call:" + AccountManager.getInstance().getRemainFreeCall());
        // chat type 1 is video, 0 is voice
        boolean isTargetOpenCall = (bean.getChat_type() == 1 && data.getVideo_status() == 1)
                || (bean.getChat_type() == 0 && data.getVoice_status() == 1);
        // Chat type 1 needs video_status 1 and type 0 needs voice_status 1; any other chat type
        // never counts as open.
        if (!isTargetOpenCall) {
            ToastUtil.showToast(R.string.str_user_not_accept_call_voice);
            bAffordable = false;
        } else if (data.getUser_gold() == 0 && AccountManager.getInstance().getRemainFreeCall() > 0
                && bean.getChat_type() == VoipConstants.CallMediaType.VIDEO.getValue()) {
            // A free video call is used only when gold is exactly 0 and free calls remain, so gold
            // 5 with 1 free call and video price 20 falls to the price check and fails.
            bAffordable = true;
        } else {
            // Voice (type 0) uses the voice price and every other type uses the video price. For
            // example, gold 8 against a voice price of 10 shows the recharge toast and opens the
            // charge screen.
            float currentHongyanbi = bean.getChat_type() == 0
                    ? data.getVoice_price() : data.getVideo_price();
            if (data.getUser_gold() >= currentHongyanbi) {
                bAffordable = true;
            } else {
                ToastUtil.showToast(R.string.str_hongyanbi_status_chongzhi);
                gotoCharge(context);
                bAffordable = false;
            }
        }
        return bAffordable;
    }

    private static void gotoCharge(Context context) {
        ChargeActivity.startWithScene(context, 3);
    }

    /**
     * Holds the state of the "don't ask again" toggle, which the OK handler reads; it is static,
     * so it is reset each time the dialog is built.
     */
    private static boolean beautyChecked = false;

    /**
     * Returns true when the dialog is shown, which tells the caller to wait for OK rather than
     * invite at once. It shows only for the VIDEO_CHAT source while the tip is not marked as
     * shown.
     */
    private static boolean showBeautyDialog(final Context context, final VoipBean bean) {
        if (!PreferenceHelper.getInstance(context).isBeautyTipShown()
                && bean.getSource() == VoipConstants.CallSource.VIDEO_CHAT.getValue()) {
            final CommonDialog2 dialog = new CommonDialog2(context);
            beautyChecked = false;
            dialog.setMessage(R.string.tips_video_chat_with_beauty);
            dialog.setNoAskListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the view's selected state on each tap and mirrors it into
                    // beautyChecked.
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }
                    beautyChecked = v.isSelected();
                }
            });
            dialog.setOkButton(R.string.str_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip is stored as shown only if the toggle was selected, so an unchecked
                    // OK shows the dialog again next time.
                    PreferenceHelper.getInstance(context).setBeautyTipShown(beautyChecked);
                    requestInviteAndCall(context, bean);
                }
            });
            dialog.setCancelButton(R.string.title_think_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, so no invite is sent and the call stops here.
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }
}
