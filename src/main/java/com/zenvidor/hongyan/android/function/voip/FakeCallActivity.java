/*
 * Shows a full-screen incoming-call screen that wakes the device, shows over the lock screen, and
 * plays the default ringtone or vibrates, depending on the ringer mode. onCreate reads the
 * caller's details from the launching intent, binds the views, then starts a one-second ticker and
 * the ringing. Accept or refuse reports the chosen result once through FakeCallResultRequest.
 * Accept then shows a purchase dialog to users who are not VIP. Refuse, the dialog's buttons and
 * the ticker's sixtieth tick each call finish, which cancels the ticker, and onDestroy stops any
 * sound or vibration.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.plugin.api.FakeCallResultRequest;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imkit.utils.NotificationUtil;

import java.io.IOException;

public class FakeCallActivity extends IActivity {
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView backgroundView;
    private String nickname;
    private String avatar;
    private Button acceptButton;
    private Button refuseButton;
    private TextView descView;

    private CommonDialog2 vipDialog;

    /**
     * Result codes sent to the server as the call outcome. callResult holds the latest one, set
     * just before reportCallResult reads it.
     */
    private static final int CALL_RESULT_ACCEPT = 1;
    private static final int CALL_RESULT_REFUSE = 2;

    private String comeTag, statId;
    private int callResult;

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Set on the first button press so that only one result is ever reported, even if both buttons
     * are tapped.
     */
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is acquired and released at once: ACQUIRE_CAUSES_WAKEUP switches the
        // screen on at acquire time, and holding the lock longer is not needed for the call screen
        // to appear.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock lock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            lock.acquire();
            lock.release();
        }
        ScreenUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_fake_call);
        statId = getIntent().getStringExtra("statId");
        avatar = getIntent().getStringExtra("avatar");
        comeTag = getIntent().getStringExtra("comeTag");
        nickname = getIntent().getStringExtra("nickname");

        // Views are bound before the ticker starts, because the ticker's finish path and the click
        // listener rely on them.
        showShutUpDialog();
        startTimeout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who is already VIP when the screen resumes is sent straight out, before any
        // button is pressed.
        if (sfApplication.initialized) {
            if (AccountManager.getInstance().getAccountInfo().isVip()) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed and never passed to super, so the screen can only be left
        // through its buttons or the timeout.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Cancels the pending tick so it cannot run again after the activity ends.
        handler.removeCallbacks(timeoutTask);
        super.finish();
    }

    private int elapsedSeconds = 0;
    private Runnable timeoutTask;
    private Handler handler = new Handler();

    private void startTimeout() {
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                elapsedSeconds++;
                // The first tick runs right after post, so elapsedSeconds reaches 60 about 59
                // seconds after start. If the VIP dialog is showing then, the ticker returns
                // without reposting, so it stops and the screen stays until a dialog button is
                // pressed.
                if (elapsedSeconds >= 60) {
                    if (vipDialog != null && vipDialog.isShowing()) {
                        return;
                    }
                    finish();
                    return;
                }
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(timeoutTask);
        startRinging();
    }

    /**
     * Binds the call screen views and fills in caller info.
     */
    private void showShutUpDialog() {
        refuseButton = (Button) findViewById(R.id.btn_refuse);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        nameView = (TextView) findViewById(R.id.tv_name);
        avatarView = (CircleImageView) findViewById(R.id.cv_beauty);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        acceptButton.setOnClickListener(clickListener);
        refuseButton.setOnClickListener(clickListener);

        // The come-tag view keeps its layout text when no comeTag extra was passed.
        if (!TextUtils.isEmpty(comeTag)) {
            ((TextView) findViewById(R.id.tv_come_tag)).setText(comeTag);
        }

        nameView.setText(nickname);
        descView = (TextView) findViewById(R.id.fakecall_desc);
        // Only the description text depends on sfApplication.initialized. The caller's name is set
        // even when it is null.
        if (sfApplication.initialized) {
            descView.setText(getString(R.string.str_zhengyouling_call_vip_price_free));
        } else {
            descView.setText(getString(R.string.str_zhengyouling_call_price_free));
        }
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, avatarView);
            ImageLoader.getInstance().displayImage(avatar, backgroundView);
        }
    }

    private void startRinging() {
        // Silent mode produces neither sound nor vibration. Vibrate mode only vibrates. Any other
        // mode plays the ringtone.
        int ringerMode = NotificationUtil.getRingerMode(this);
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                return;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrator = (Vibrator) RongContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern waits 500 ms and then vibrates for 1000 ms. A repeat index of 0
                // loops from the start until cancel is called.
                vibrator.vibrate(new long[]{500, 1000}, 0);
                return;
            default:
                break;
        }
        // Plays the system default ringtone on a loop. A failure in setDataSource or prepare is
        // only printed, and the screen stays silent.
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, ringtoneUri);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopRinging() {
        // Each resource is nulled after it is released, so this can run from both accept and
        // onDestroy without acting twice.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_accept:
                    callResult = CALL_RESULT_ACCEPT;
                    stopRinging();
                    // Ringing stops before reporting. The screen stays open: it ends through the
                    // VIP dialog, or, when no dialog appears, through the timeout.
                    if (!handled) {
                        handled = true;
                        reportCallResult();
                    }
                    checkVipAndPrompt();
                    break;
                case R.id.btn_refuse:
                    callResult = CALL_RESULT_REFUSE;
                    if (!handled) {
                        handled = true;
                        reportCallResult();
                    }
                    // Refuse does not stop ringing here. The sound or vibration is stopped in
                    // onDestroy when the activity is torn down.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the dialog only when sfApplication.initialized is true and the account is not VIP. In
     * any other case the accepted screen stays until the timeout.
     */
    private void checkVipAndPrompt() {
        if (sfApplication.initialized) {
            if (!AccountManager.getInstance().getAccountInfo().isVip()) {
                showVipDialog();
            }
        }
    }

    private void showVipDialog() {
        vipDialog = new CommonDialog2(this);
        // Touches outside the dialog are ignored, so the user must choose one of its two buttons,
        // and each button closes the dialog and the activity.
        vipDialog.setCanceledOnTouchOutside(false);
        vipDialog.setMessage(ResourceUtils.getString(R.string.str_buy_vip_service_desc_3));
        vipDialog.setCancelButton(ResourceUtils.getString(R.string.btn_refuse), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipDialog != null && vipDialog.isShowing()) {
                    vipDialog.dismiss();
                }
                finish();
            }
        });
        vipDialog.setOkButton(ResourceUtils.getString(R.string.str_buy_vip_btn), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase screen is started before finish, so it opens as this activity
                // closes.
                PurchaseActivity.start(FakeCallActivity.this, 0, 33);
                if (vipDialog != null && vipDialog.isShowing()) {
                    vipDialog.dismiss();
                }
                finish();
            }
        });
        // Skips showing the dialog once the activity is finishing, since a dialog cannot attach to
        // a window that is going away.
        if (!isFinishing()) {
            vipDialog.show();
        }
    }

    private void reportCallResult() {
        // The outcome is sent without waiting for a reply, and both callbacks ignore the response,
        // so a failed report is neither retried nor shown.
        new FakeCallResultRequest(callResult, statId,
                new BaseRequest.ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // do nothing
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // do nothing
                    }
                }
        ).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ringing always ends with the activity, including after refuse, the timeout or either
        // dialog button.
        stopRinging();
    }

}
