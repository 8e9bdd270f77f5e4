/*
 * Provides a notification settings screen with four switches. Vibrate, sound and message-reply are
 * stored locally in PreferenceHelper as soon as they change. The live switch is instead sent to
 * the server through LiveSettingHelper. On create, stored values are loaded with a default of true
 * and one shared listener is attached. For male accounts the server's live state is then fetched
 * with "get"; for other accounts the live row is hidden. loadLiveState shows a spinner while a
 * request runs, applies the server result on success and restores the switch if a change request
 * fails.
 */
package com.zenvidor.hongyan.android.function.mine.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.view.switchbutton.SwitchButton;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.Callbacks;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class NoticeActivity extends SystemBarTintActivity {

    private SwitchButton vibrateSwitch;
    private SwitchButton voiceSwitch;
    private SwitchButton liveSwitch;
    private SwitchButton msgReplySwitch;
    private ProgressBar progressBar;
    private Context context;
    private PreferenceHelper settingsManager;

    private RelativeLayout liveAttentionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        settingsManager = PreferenceHelper.getInstance(this);
        initViews();

        final boolean vibrate = settingsManager.getBoolean("push2vibrate", true);
        final boolean sound = settingsManager.getBoolean("push2sound", true);
        // The live switch is set before any listener is attached, so restoring its stored state
        // cannot send a request to the server.
        liveSwitch.setChecked(settingsManager.getBoolean("ishongyanlive", true));
        boolean isMsgReply = settingsManager.getBoolean("isMsgReply", true);

        vibrateSwitch.setOnCheckedChangeListener(checkedListener);
        voiceSwitch.setOnCheckedChangeListener(checkedListener);
        liveSwitch.setOnCheckedChangeListener(checkedListener);
        msgReplySwitch.setOnCheckedChangeListener(checkedListener);

        // The listener is already attached at this point, so any change notification from these
        // calls only writes back the same value that was just read.
        vibrateSwitch.setChecked(vibrate);
        voiceSwitch.setChecked(sound);
        msgReplySwitch.setChecked(isMsgReply);

        if (!AccountManager.getInstance().isMale()) {
            liveAttentionLayout.setVisibility(View.GONE);
        } else {
            // "get" asks for the current state without changing it. A failed "get" leaves the
            // switch showing the stored value.
            loadLiveState("get");
        }
    }

    public void initViews() {
        context = this;
        SimpleActionBar titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_message_notice);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vibrateSwitch = (SwitchButton) findViewById(R.id.switchbtn_vibrate);
        voiceSwitch = (SwitchButton) findViewById(R.id.switchbtn_voice);
        liveSwitch = (SwitchButton) findViewById(R.id.switchbtn_hongyanlive);
        msgReplySwitch = (SwitchButton) findViewById(R.id.switchbtn_msgReply);

        progressBar = (ProgressBar) findViewById(R.id.loading);

        liveAttentionLayout = (RelativeLayout) findViewById(R.id.ly_live_attention);
    }

    /**
     * One listener serves all four switches and tells them apart by view id. The three local
     * switches write and save their preference at once. The live switch writes nothing here and
     * sends "1" for on or "0" for off, leaving the stored flag to LiveSettingHelper's success
     * path.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switchbtn_vibrate:
                    settingsManager.putBoolean("push2vibrate", isChecked);
                    settingsManager.save();
                    break;
                case R.id.switchbtn_voice:
                    settingsManager.putBoolean("push2sound", isChecked);
                    settingsManager.save();
                    break;
                case R.id.switchbtn_hongyanlive:
                    if (isChecked) {
                        loadLiveState("1");
                    } else {
                        loadLiveState("0");
                    }
                    break;
                case R.id.switchbtn_msgReply:
                    settingsManager.putBoolean("isMsgReply", isChecked);
                    settingsManager.save();
                    break;
            }
        }
    };

    /**
     * The param is either "get" or the requested state "1"/"0". The progress bar is hidden on both
     * success and error.
     */
    private void loadLiveState(final String param) {
        progressBar.setVisibility(View.VISIBLE);
        LiveSettingHelper.updateLiveStatus(param, new Callbacks.Listener<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                progressBar.setVisibility(View.GONE);
                // Only a result of 1 checks the switch; every other value unchecks it.
                liveSwitch.setChecked(integer == 1);
            }

            @Override
            public void onError(ApiError error) {
                progressBar.setVisibility(View.GONE);
                // A failed change request puts the switch back to the opposite of what was asked.
                // For example, turning it on sends "1", and on error it is set unchecked again.
                // The listener is detached during this reset so the reset does not send another
                // request.
                if (!"get".equals(param)) {
                    liveSwitch.setOnCheckedChangeListener(null);
                    liveSwitch.setChecked(!"1".equals(param));
                    liveSwitch.setOnCheckedChangeListener(checkedListener);
                }
            }
        });
    }
}
