/*
 * Drives the PK contest panel of a voice chat room. On first use it inflates the panel from a
 * ViewStub and fills it from a PKActBean, which is built from room detail or fetched with
 * PkActRequest. Heartbeats, RTC join/offline events and start/end messages then keep scores, join
 * state, online markers and speaking animations current. showPk compares the bean's server time
 * with the PK start, end, burst and result times and enters one phase. Each phase is a
 * CountDownTimer whose onFinish reaches this controller again through a weakly held fragment to
 * start the next phase: pre-start, running, burst, result, hide. A static main-thread Handler
 * carries the per-second clock and delayed UI steps, and several paths wipe everything queued on
 * it at once.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.RoomDetailCallback;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKActBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKActivityWinnerBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKUserBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityEndMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityStartMessage;
import com.zenvidor.hongyan.android.function.voicechat.request.PkActRequest;
import com.zenvidor.hongyan.android.function.voicechat.request.PkTakeSideRequest;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.TimeFormatUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PkController implements RoomDetailCallback {

    /**
     * Holds the "is_tips_again" flag in the "preference_settings" store; once it is true, showTips
     * no longer shows the take-side dialog.
     */
    private PreferenceHelper prefs;

    /**
     * Static, so every controller shares this one queue. removeCallbacksAndMessages(null) on it
     * drops all pending work, including the running clock runnable and onPkEnd's delayed hide.
     */
    private static Handler mainHandler = new Handler(sfApplication.getAppContext().getMainLooper());

    /**
     * Inflated lazily in showTips; tipsView and the dialog buttons stay null until then, which is
     * why callers null-check tipsView.
     */
    private ViewStub tipsStub;
    private View tipsView;
    private TextView supportRedButton;
    private TextView supportBlueButton;
    private TextView noSideButton;
    private ImageView tipsCheckbox;

    /**
     * Replaced by the room id carried in each onRoomDetail call.
     */
    private int roomId;
    private Context context;
    /**
     * Each call to loadPkInfo or joinPk builds a new request and stores it here before checking
     * isRunning.
     */
    private PkActRequest pkInfoRequest;
    private PkTakeSideRequest joinRequest;
    private ImageView redVoiceAnim;
    private ImageView blueVoiceAnim;

    /**
     * Container for the single-digit image shown during the last seconds before the PK starts.
     */
    private View timerLeftLayout;

    /**
     * Taken from the voice-anim views' backgrounds on the first speaking event for that side, then
     * reused.
     */
    private AnimationDrawable blueAnimDrawable;
    private AnimationDrawable redAnimDrawable;

    /**
     * Shown when the end message carries no winner JSON; winnerContent is shown when it does.
     */
    private LinearLayout givePrisonsContent;
    private LinearLayout winnerContent;

    private ChatRoomDetailFragment fragment;
    private View rootView;
    private ViewStub pkStub;
    /**
     * Null until initViews runs; onPkStart, showPk and onPkEnd use that null check to inflate the
     * stub exactly once.
     */
    private View pkLayout;
    private CircleImageView blueAvatar;
    private CircleImageView redAvatar;
    private LinearLayout itemBlueRl;
    private LinearLayout itemRedRl;
    private TextView blueUserNum;
    private TextView redUserNum;
    private TextView blueNickName;
    private TextView redNickName;
    private TextView pkTheme;
    private TextView blueScore;
    private TextView redScore;
    private TextView pkTime;
    private ImageView timerLeft;
    private ImageView pkBurstLabel;
    private ImageView pkResulting;
    private View pkResultLayout;
    private TextView beauty_nickname;
    private TextView boy_nickname;
    private CircleImageView beautyAvatarPortrait;
    private CircleImageView boyAvatarPortrait;
    private ImageView beautyMvpFlag;
    private ImageView boyMvpFlag;
    private TextView redJoinStatus;
    private TextView blueJoinStatus;
    private RelativeLayout redMvpLayout;
    private RelativeLayout boyMvpLayout;

    /**
     * Last bean passed to showPk. Clicks, online markers and speaking animations are ignored while
     * it is null.
     */
    private PKActBean pkInfo;
    private PkCountdownTimer pkCountdownTimer;
    /**
     * PK end time minus server time, in seconds. For example, end 1000 and server 940 give 60.
     */
    private int remainingPkSeconds;
    //结果展示时长定时器
    private ResultCountdownTimer resultTimer;
    //等待娱乐pk活动开始定时器
    private PkStartCountdownTimer pkStartTimer;
    //pk开始娱乐动画定时器
    private BurstAnimationTimer burstTimer;

    //pk开始倒计时时长
    private int countdownSeconds = 9;

    /**
     * Self-reposting clock. Each run decrements by one, writes the value and reposts itself after
     * one second. Started with 3, it shows 2 at once, 1 after one second and 0 after two, then
     * stops on the next run when the value is 0.
     */
    private static class CountdownTextRunnable implements Runnable {
        private TextView timeTextView;
        private long remainingSeconds;

        public CountdownTextRunnable(TextView timeTextView, long totalSeconds) {
            this.timeTextView = timeTextView;
            this.remainingSeconds = totalSeconds;
        }


        @Override
        public void run() {
            if (remainingSeconds <= 0) {
                mainHandler.removeCallbacks(this);
                return;
            }
            --remainingSeconds;
            // formatDuration is given milliseconds, so the seconds are scaled by 1000.
            timeTextView.setText(TimeFormatUtil.formatDuration(remainingSeconds * 1000));
            mainHandler.postDelayed(this, 1000);
        }
    }

    /**
     * True when the user is a team captain or has taken a side; it suppresses the tips dialog in
     * showTips. onPkEnd resets it.
     */
    private boolean joined;

    /**
     * Only stores references here; all view lookup waits until a PK actually needs the panel.
     */
    public PkController(ChatRoomDetailFragment fragment, View rootView, int roomId) {
        context = fragment.getContext();
        this.fragment = fragment;
        this.rootView = rootView;
        this.roomId = roomId;
        prefs = PreferenceHelper.getInstance(sfApplication.getAppContext(), "preference_settings", 0);

    }

    /**
     * Captured when the controller is built; onPkStart compares the message ids against this
     * object, while showPk reads the account again each time.
     */
    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();

    /**
     * ViewStub.inflate may be called only once, so this must run only while pkLayout is null. The
     * tips stub is looked up but left uninflated. bindListeners comes last because it needs the
     * join buttons found here.
     */
    private void initViews() {
        tipsStub = rootView.findViewById(R.id.ly_takeside_tips);
        pkStub = rootView.findViewById(R.id.ly_pk_act);
        pkLayout = pkStub.inflate();
        blueAvatar = pkLayout.findViewById(R.id.civ_user_blue_avatar);
        redAvatar = pkLayout.findViewById(R.id.civ_user_red_avatar);
        itemBlueRl = pkLayout.findViewById(R.id.btn_join_blue);
        itemRedRl = pkLayout.findViewById(R.id.btn_join_red);
        blueUserNum = pkLayout.findViewById(R.id.tv_user_num_blue);
        redUserNum = pkLayout.findViewById(R.id.tv_user_num_red);
        blueNickName = pkLayout.findViewById(R.id.tv_nickname_blue);
        redNickName = pkLayout.findViewById(R.id.tv_nickname_red);
        pkTheme = pkLayout.findViewById(R.id.tv_pk_theme);
        blueScore = pkLayout.findViewById(R.id.tv_topboard_blue);
        redScore = pkLayout.findViewById(R.id.tv_topboard_red);
        pkTime = pkLayout.findViewById(R.id.tv_pk_time);
        timerLeft = pkLayout.findViewById(R.id.iv_timer_left);
        pkBurstLabel = pkLayout.findViewById(R.id.iv_pk_burst_label);
        pkResulting = pkLayout.findViewById(R.id.iv_pk_resulting);
        pkResultLayout = pkLayout.findViewById(R.id.ly_room_pk_result);
        givePrisonsContent = pkLayout.findViewById(R.id.ll_pk_tie_content);
        winnerContent = pkLayout.findViewById(R.id.ll_winner_content);
        beauty_nickname = pkLayout.findViewById(R.id.tv_nickname_beauty);
        boy_nickname = pkLayout.findViewById(R.id.tv_nickname_boy);
        beautyAvatarPortrait = pkLayout.findViewById(R.id.civ_winner_beauty);
        boyAvatarPortrait = pkLayout.findViewById(R.id.civ_winner_boy);
        beautyMvpFlag = pkLayout.findViewById(R.id.iv_mvp_beauty);
        boyMvpFlag = pkLayout.findViewById(R.id.iv_mvp_boy);
        redJoinStatus = pkLayout.findViewById(R.id.tv_user_join_status_red);
        blueJoinStatus = pkLayout.findViewById(R.id.tv_user_join_status_blue);
        redMvpLayout = pkLayout.findViewById(R.id.rl_mvp_beauty);
        boyMvpLayout = pkLayout.findViewById(R.id.rl_mvp_boy);
        redVoiceAnim = pkLayout.findViewById(R.id.avatar_voice_anim_red);
        blueVoiceAnim = pkLayout.findViewById(R.id.avatar_voice_anim_blue);
        timerLeftLayout = pkLayout.findViewById(R.id.ic_timer_left);

        bindListeners();
    }

    /**
     * The heartbeat callback registered here forwards to updatePkStatus; onRoomDetail registers an
     * equivalent callback again.
     */
    private void bindListeners() {
        itemBlueRl.setOnClickListener(clickListener);
        itemRedRl.setOnClickListener(clickListener);
        RoomHeartBeatManager.getInstance().setCallback(new RoomHeartBeatManager.HeartBeatCallback() {
            @Override
            public void onHeartBeat(RoomHeartBeatBean heartBeatBean) {
                updatePkStatus(heartBeatBean);
            }
        });
    }

    /**
     * pk状态发生变化时
     */
    private void updatePkStatus(RoomHeartBeatBean heartBeatBean) {
        // Team num 1 is blue and 2 is red; other numbers are skipped. The blueScore check ignores
        // heartbeats that arrive before the panel is inflated.
        if (heartBeatBean.getTeams() != null && blueScore != null) {
            for (int i = 0; i < heartBeatBean.getTeams().size(); i++) {
                PKActBean.Team team = heartBeatBean.getTeams().get(i);
                if (team.getNum() == 1) {
                    blueScore.setText(team.getScore() + "");
                    blueUserNum.setText(team.getUsers() + "");
                } else if (team.getNum() == 2) {
                    redScore.setText(team.getScore() + "");
                    redUserNum.setText(team.getUsers() + "");
                }
            }
        }
        // pk_status 2 carries the result. winner_team 0 means a tie, 1 means blue wins, and any
        // other value is treated as a red win.
        if (heartBeatBean.getPk_status() == 2 && blueJoinStatus != null) {
            if (heartBeatBean.getWinner_team() == 0) {
                redJoinStatus.setText(context.getString(R.string.title_pk_tie));
                blueJoinStatus.setText(context.getString(R.string.title_pk_tie));
            } else if (heartBeatBean.getWinner_team() == 1) {
                redJoinStatus.setText(context.getString(R.string.chat_room_pk_result_failure));
                blueJoinStatus.setText(context.getString(R.string.chat_room_pk_result_victory));
            } else {
                redJoinStatus.setText(context.getString(R.string.chat_room_pk_result_victory));
                blueJoinStatus.setText(context.getString(R.string.chat_room_pk_result_failure));
            }
        }
    }

    /**
     * Shared by the panel's join buttons and the tips dialog. The team numbers sent to joinPk are
     * 0 for no side, 1 for blue and 2 for red. Clicks are ignored until pkInfo is loaded.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pkInfo == null) {
                return;
            }
            switch (v.getId()) {
                // Tapping the dialog's content area counts as taking no side.
                case R.id.ly_touch_content:
                    joinPk(roomId, pkInfo.getPk_id(), 0);
                    break;
                case R.id.iv_selected_tips:
                    // Toggles the checkbox and saves its new state at once, so a checked box keeps
                    // the dialog from reappearing on later PKs.
                    tipsCheckbox.setSelected(!tipsCheckbox.isSelected());
                    prefs.setBoolean("is_tips_again", tipsCheckbox.isSelected());
                    prefs.save();
                    break;
                case R.id.btn_no_side:
                    joinPk(roomId, pkInfo.getPk_id(), 0);
                    break;
                case R.id.btn_support_blue:
                    joinPk(roomId, pkInfo.getPk_id(), 1);
                    break;
                case R.id.btn_support_red:
                    joinPk(roomId, pkInfo.getPk_id(), 2);
                    break;
                case R.id.btn_join_blue:
                    // Disabled before the request goes out so repeated taps do nothing; joinPk's
                    // error path enables it again.
                    itemBlueRl.setEnabled(false);
                    joinPk(roomId, pkInfo.getPk_id(), 1);
                    break;
                case R.id.btn_join_red:
                    itemRedRl.setEnabled(false);
                    joinPk(roomId, pkInfo.getPk_id(), 2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置用户在线状态
     */
    private void setTeamOnline(int uid, boolean isOnline) {
        if (isOnline) {
            if (pkInfo != null) {
                for (int i = 0; i < pkInfo.getTeams().size(); i++) {
                    PKActBean.Team team = pkInfo.getTeams().get(i);
                    if (team.getNum() == 1 && team.getUid() == uid) {
                        blueAvatar.setAlpha(1f);
                        pkLayout.findViewById(R.id.tv_offline_tips0).setVisibility(View.GONE);
                    } else if (team.getNum() == 2 && team.getUid() == uid) {
                        redAvatar.setAlpha(1f);
                        pkLayout.findViewById(R.id.tv_offline_tips1).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (pkInfo != null) {
                for (int i = 0; i < pkInfo.getTeams().size(); i++) {
                    PKActBean.Team team = pkInfo.getTeams().get(i);
                    if (team.getNum() == 1 && team.getUid() == uid) {
                        blueAvatar.setAlpha(0.5f);
                        pkLayout.findViewById(R.id.tv_offline_tips0).setVisibility(View.VISIBLE);
                    } else if (team.getNum() == 2 && team.getUid() == uid) {
                        redAvatar.setAlpha(0.5f);
                        pkLayout.findViewById(R.id.tv_offline_tips1).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * pk活动开始
     */
    public void onPkStart(MessageContent messageContent) {
        PKActivityStartMessage pkMessage = (PKActivityStartMessage) messageContent;
        if (accountInfo.getUid().equals(String.valueOf(pkMessage.getBlueID())) || accountInfo.getUid().equals(String.valueOf(pkMessage.getRedID()))) {
            joined = true;
        }
        if (pkLayout == null) {
            initViews();
        }
        if (pkLayout.getVisibility() == View.GONE) {
            pkLayout.setVisibility(View.VISIBLE);
        }
        if (pkResultLayout.getVisibility() == View.VISIBLE) {
            pkResultLayout.setVisibility(View.GONE);
        }
        loadPkInfo(roomId);

    }

    /**
     * A success hands the bean to showPk; an error clears the in-voice-room flag, which turns off
     * playVoiceAnimation.
     */
    public void loadPkInfo(int roomId) {
        pkInfoRequest = new PkActRequest(roomId, new BaseRequest.ResponseCallback<PKActBean>() {
            @Override
            public void onSuccess(PKActBean response) {
                showPk(response);
            }

            @Override
            public void onError(ApiError error) {
                ChatRoomManager.getInstance().setInVoiceRoom(false);
            }
        });
        if (!pkInfoRequest.isRunning()) {
            pkInfoRequest.execute();
        }
    }

    /**
     * 处理pk信息
     */
    public void handlePkInfo(ChatRoomDetailBean chatRoomDetailBean) {
        if (TextUtils.isEmpty(chatRoomDetailBean.getPk_id())) {
            mainHandler.removeCallbacksAndMessages(null);
            if (pkStartTimer != null) {
                pkStartTimer.cancel();
            }
            if (pkCountdownTimer != null) {
                pkCountdownTimer.cancel();
            }
            if (burstTimer != null) {
                burstTimer.cancel();
                // The animator is held only weakly by the timer, so it is cancelled only if it is
                // still reachable; its repeat is infinite and nothing else stops it.
                if (burstTimer.animatorSetRef.get() != null) {
                    burstTimer.animatorSetRef.get().cancel();
                }
            }
            if (resultTimer != null) {
                resultTimer.cancel();
            }
            if (pkLayout != null && pkLayout.getVisibility() == View.VISIBLE) {
                fragment.getBottomController().setBottomBarVisible(false, false);
                pkLayout.setVisibility(View.GONE);
            }
            ChatRoomManager.getInstance().setInVoiceRoom(false);
        } else {
            PKActBean pkActBean = new PKActBean(chatRoomDetailBean.getServer_time(), chatRoomDetailBean.getPk_id(), chatRoomDetailBean.getPk_theme(), chatRoomDetailBean.getPk_start_time(),
                    chatRoomDetailBean.getPk_end_time(), chatRoomDetailBean.getPk_burst_start_time(), chatRoomDetailBean.getPk_burst_end_time(), chatRoomDetailBean.getTeams());
            pkActBean.setUser_pk_team(chatRoomDetailBean.getUser_pk_team());
            pkActBean.setPk_result_end_time(chatRoomDetailBean.getPk_result_end_time());
            showPk(pkActBean);
        }
    }

    /**
     * Thin entry points that forward to playVoiceAnimation and updateJoinStatus.
     */
    public void onUserSpeaking(int uid) { playVoiceAnimation(uid); }
    public void updateRole(int userTeam, int num) { updateJoinStatus(userTeam, num); }

    /**
     * Runs only while in a voice room with pkInfo loaded. Speaking also marks the captain online.
     * The drawable is stopped before start so each new speaking event replays from the first
     * frame; a team whose num is not 1 falls to the red branch. The background must be an
     * AnimationDrawable for the cast to hold.
     */
    public void playVoiceAnimation(int uid) {
        if (ChatRoomManager.getInstance().isInVoiceRoom() && pkInfo != null) {
            setTeamOnline(uid, true);
            for (int i = 0; i < pkInfo.getTeams().size(); i++) {
                PKActBean.Team team = pkInfo.getTeams().get(i);
                if (team.getUid() == uid) {
                    if (team.getNum() == 1) {
                        if (blueAnimDrawable == null) {
                            blueAnimDrawable = (AnimationDrawable) blueVoiceAnim.getBackground();
                        }
                        blueVoiceAnim.post(new Runnable() {
                            @Override
                            public void run() {
                                if (blueAnimDrawable.isRunning()) {
                                    blueAnimDrawable.stop();
                                }
                                blueAnimDrawable.start();
                            }
                        });
                    } else {
                        if (redAnimDrawable == null) {
                            redAnimDrawable = (AnimationDrawable) redVoiceAnim.getBackground();
                        }
                        redVoiceAnim.post(new Runnable() {
                            @Override
                            public void run() {
                                if (redAnimDrawable.isRunning()) {
                                    redAnimDrawable.stop();
                                }
                                redAnimDrawable.start();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Indexed by seconds left, 0 to 9; updateTimerLeft rejects any value outside that range before
     * indexing.
     */
    private int[] timerDrawables = new int[]{
            R.drawable.icon_pk_start_time_left0, R.drawable.icon_pk_start_time_left1, R.drawable.icon_pk_start_time_left2,
            R.drawable.icon_pk_start_time_left3, R.drawable.icon_pk_start_time_left4, R.drawable.icon_pk_start_time_left5,
            R.drawable.icon_pk_start_time_left6, R.drawable.icon_pk_start_time_left7, R.drawable.icon_pk_start_time_left8,
            R.drawable.icon_pk_start_time_left9};

    /**
     * RTC callbacks are posted to the main handler before they touch views.
     */
    private VoipManager.RtcEventListener rtcEventListener = new VoipManager.RtcEventListener() {
        @Override
        public void onUserOffline(int uid, int reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTeamOnline(uid, false);
                }
            });
        }


        @Override
        public void onUserJoined(int uid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setTeamOnline(uid, true);
                }
            });
        }
    };

    /**
     * Sets up in this order: RTC listener, voice-room flag, views, bottom bar, pkInfo, then join
     * status with num 0 so the counts are left unchanged.
     */
    private void showPk(PKActBean info) {
        VoipManager.getInstance().setListener(rtcEventListener);
        ChatRoomManager.getInstance().setInVoiceRoom(true);

        if (pkLayout == null) {
            initViews();
        }
        if (fragment != null) {
            fragment.getBottomController().setBottomBarVisible(true, false);
        }
        pkInfo = info;
        updateJoinStatus(pkInfo.getUser_pk_team(), 0);
        for (int i = 0; i < info.getTeams().size(); i++) {
            PKActBean.Team team = info.getTeams().get(i);
            // A user who is one of the team captains is set to client role 1, counted as joined
            // and cannot press either join button.
            if (AccountManager.getInstance().getAccountInfo().getUid().equals(String.valueOf(team.getUid()))) {
                VoipManager.getInstance().getRtcEngine().setClientRole(1);
                joined = true;
                itemRedRl.setEnabled(false);
                itemBlueRl.setEnabled(false);
            }
            // Num 1 fills the blue side; every other num fills the red side.
            if (team.getNum() == 1) {
                ImageLoader.load(team.getAvatar(), blueAvatar);
                blueScore.setText(team.getScore() + "");
                blueUserNum.setText(team.getUsers() + "");
                blueNickName.setText(team.getNickname());
            } else {
                ImageLoader.load(team.getAvatar(), redAvatar);
                redScore.setText(team.getScore() + "");
                redUserNum.setText(team.getUsers() + "");
                redNickName.setText(team.getNickname());
            }
        }
        pkTheme.setText(context.getString(R.string.title_pk_theme, info.getPk_theme()));
        pkTime.setText("00:00");

        // Local clock minus server clock in milliseconds; adding it back to later expressions
        // cancels the device's clock skew.
        long diffTime = System.currentTimeMillis() - info.getServer_time();

        int diffSeconds = (int) (diffTime / 1000);


        //服务器当前时间（单位:s）
        int serverTime = (int) (info.getServer_time() / 1000);

        //pk结束时间（单位：s）
        int pkEndTime = info.getPk_end_time();
        //pk时长变量
        remainingPkSeconds = pkEndTime - serverTime;

        //pk动画开启时间
        long burstStartTime = info.getPk_burst_start_time() * 1000L - System.currentTimeMillis() + diffTime;
        // A negative value means the burst has already begun, so it is clamped to zero and the
        // burst starts at once.
        if (burstStartTime <= 0) {
            burstStartTime = 0;
        }
        //pk动画结束时间减去当前时间，获得剩余时间后，减去pk动画开启时间
        long burstEndTime = info.getPk_burst_end_time() * 1000L - System.currentTimeMillis() + diffTime - burstStartTime;

        //pk开始后，娱乐动画开启所持续的时间
        long pkBurstStartTime = (info.getPk_burst_start_time() - info.getPk_start_time()) * 1000L;
        //pk开始后，娱乐动画结束所持续的时间
        long pkBurstStopTime = (info.getPk_burst_end_time() - info.getPk_burst_start_time()) * 1000L;

        // Three cases. If start <= server < end, the PK is running. If server < start, it has not
        // begun. Otherwise it has ended, and a result timer starts only if the result window is
        // still open and ends after the PK end.
        if (info.getPk_start_time() <= serverTime && info.getPk_end_time() > serverTime) {
            startPkCountdown(remainingPkSeconds, burstStartTime, burstEndTime);
        } else if (serverTime < info.getPk_start_time()) {
            // For example, start 950 and server 940 give a 10 s pre-start timer. Its ticks above 9
            // are ignored, so the digit appears only for the last ten seconds. The running phase
            // gets the full PK length, end minus start.
            countdownSeconds = info.getPk_start_time() - serverTime;
            if (pkStartTimer != null) {
                pkStartTimer.cancel();
            }
            pkStartTimer = new PkStartCountdownTimer(countdownSeconds * 1000L, info.getPk_end_time() - info.getPk_start_time(), pkBurstStartTime, pkBurstStopTime, fragment);
            pkStartTimer.start();
        } else {
            if (info.getPk_result_end_time() > serverTime && info.getPk_result_end_time() > pkEndTime) {
                if (resultTimer != null) {
                    resultTimer.cancel();
                }
                // Milliseconds left in the result window. For example, result end 1030 and server
                // time 1010000 ms give (1030 - 1010) * 1000 = 20000.
                resultTimer = new ResultCountdownTimer((info.getPk_result_end_time() - info.getServer_time() / 1000) * 1000, fragment);
                resultTimer.start();
            }
        }
    }


    /**
     * 开始PK时，更新pk左上角倒计时
     */
    private void updateTimerLeft(int seconds) {
        // Keeps the index inside timerDrawables; the layout is revealed on the first in-range
        // tick.
        if (seconds < 0 || seconds > 9) {
            return;
        }
        if (timerLeftLayout.getVisibility() != View.VISIBLE) {
            timerLeftLayout.setVisibility(View.VISIBLE);
        }

        timerLeft.setImageResource(timerDrawables[seconds]);


    }

    /**
     * PK开始后，隐藏倒计时
     */
    private void hideTimerLeft() {
        // Called when the pre-start timer finishes, before the running clock begins.
        if (timerLeftLayout.getVisibility() != View.GONE) {
            timerLeftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 开始Pk倒计时
     */
    private void startPkCountdown(int seconds, long burstStartTime, long burstStopTime) {
        // The clock starts at seconds, and the "resulting" image is scheduled for the same moment
        // the clock runs out. Clearing the handler first drops any earlier clock runnable, which
        // would otherwise keep writing to pkTime. When burstStartTime is 0 the burst starts
        // immediately; otherwise PkCountdownTimer waits that long first.
        showTips();
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new CountdownTextRunnable(pkTime, seconds));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pkResulting.setVisibility(View.VISIBLE);
            }
        }, ((long) seconds) * 1000);

        if (pkCountdownTimer != null) {
            pkCountdownTimer.cancel();
        }
        if (burstStartTime > 0) {
            // The constructor takes the burst duration first and the wait second.
            pkCountdownTimer = new PkCountdownTimer(burstStopTime, burstStartTime, fragment);
            pkCountdownTimer.start();
        } else {
            startBurstEffect(burstStopTime);
        }
    }

    /**
     * Any earlier burst timer and its animator are stopped first. A positive duration starts an
     * endless pulse of 1.0 to 0.8 to 1.0 every 500 ms and shows the label, and a
     * BurstAnimationTimer ends it after burstStopTime ms. A zero or negative duration just hides
     * the label.
     */
    private void startBurstEffect(long burstStopTime) {
        if (burstTimer != null) {
            burstTimer.cancel();
            if (burstTimer.animatorSetRef.get() != null) {
                burstTimer.animatorSetRef.get().cancel();
            }
        }
        if (burstStopTime > 0) {
            AnimatorSet animator = new AnimatorSet();
            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(pkBurstLabel, "scaleX", 1.0f, 0.8f, 1.0f);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(pkBurstLabel, "scaleY", 1.0f, 0.8f, 1.0f);
            scaleX1.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY1.setRepeatCount(ObjectAnimator.INFINITE);
            scaleX1.setDuration(500);
            scaleY1.setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            animator.play(scaleX1).with(scaleY1);//两个动画同时开始
            animator.start();
            burstTimer = new BurstAnimationTimer(animator, burstStopTime, fragment);
            pkBurstLabel.setVisibility(View.VISIBLE);
            burstTimer.start();
        } else {
            stopBurstEffect();
        }
    }

    private void stopBurstEffect() {
        // Only hides the label; BurstAnimationTimer.onFinish cancels the animator itself.
        pkBurstLabel.setVisibility(View.GONE);
    }


    /**
     * 更新PK状态
     */
    public void updateJoinStatus(int userTeam, int num) {
        // userTeam 0 means no side, 1 blue, and any other value is handled as red. num is added to
        // the shown count; for example, "12" with num 1 becomes "13". The count text must parse as
        // an integer.
        if (0 != userTeam) {
            joined = true;
            if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
                tipsView.setVisibility(View.GONE);
            }
        }
        // For userTeam 0 the red branch runs first with num 0, and its "joined" label is then
        // replaced by the block below.
        if (1 == userTeam) {
            blueJoinStatus.setText(context.getString(R.string.title_btn_joined));
            blueUserNum.setText((Integer.valueOf(blueUserNum.getText().toString()) + num) + "");
        } else {
            redJoinStatus.setText(context.getString(R.string.title_btn_joined));
            redUserNum.setText((Integer.valueOf(redUserNum.getText().toString()) + num) + "");
        }
        if (userTeam == 0) {
            blueJoinStatus.setAlpha(1f);
            redJoinStatus.setAlpha(1f);
            blueJoinStatus.setText(context.getString(R.string.title_btn_join));
            redJoinStatus.setText(context.getString(R.string.title_btn_join));
            itemRedRl.setEnabled(true);
            itemBlueRl.setEnabled(true);
        } else {
            blueJoinStatus.setAlpha(0.5f);
            redJoinStatus.setAlpha(0.5f);
            itemRedRl.setEnabled(false);
            itemBlueRl.setEnabled(false);

        }
    }


    @Override
    public void onRoomDetail(ChatRoomDetailBean chatRoomDetailBean) {
        this.roomId = chatRoomDetailBean.getRoom_id();
        VoipManager.getInstance().setListener(rtcEventListener);
        RoomHeartBeatManager.getInstance().setCallback(new RoomHeartBeatManager.HeartBeatCallback() {
            @Override
            public void onHeartBeat(RoomHeartBeatBean heartBeatBean) {
                updatePkStatus(heartBeatBean);
            }
        });
        handlePkInfo(chatRoomDetailBean);
    }


    /**
     * Shows the dialog only if the user has not opted out and has not joined. It is inflated and
     * wired to clickListener once, and later calls just make it visible again.
     */
    private void showTips() {
        if (!prefs.getBoolean("is_tips_again", false) && !joined) {
            if (tipsView == null) {
                tipsView = tipsStub.inflate();
                tipsCheckbox = tipsView.findViewById(R.id.iv_selected_tips);
                supportBlueButton = tipsView.findViewById(R.id.btn_support_blue);
                supportRedButton = tipsView.findViewById(R.id.btn_support_red);
                noSideButton = tipsView.findViewById(R.id.btn_no_side);
                tipsView.findViewById(R.id.ly_touch_content).setOnClickListener(clickListener);
                noSideButton.setOnClickListener(clickListener);
                supportRedButton.setOnClickListener(clickListener);
                supportBlueButton.setOnClickListener(clickListener);
                tipsCheckbox.setOnClickListener(clickListener);
            }
            if (tipsView.getVisibility() == View.GONE) {
                tipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    //参加pk
    private void joinPk(int roomId, String pkId, final int teamNum) {
        joinRequest = new PkTakeSideRequest(roomId, pkId, teamNum, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
                    tipsView.setVisibility(View.GONE);
                }
                if (0 != teamNum) {
                    joined = true;
                    updateJoinStatus(teamNum, 1);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (teamNum == 2) {
                    itemRedRl.setEnabled(true);
                } else {
                    itemBlueRl.setEnabled(true);
                }

                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        if (!joinRequest.isRunning()) {
            joinRequest.execute();
        }
    }


    /**
     * pk活动结果展示
     */
    public void onPkEnd(MessageContent messageContent) {
        VoipManager.getInstance().setListener((VoipManager.RtcEventListener) null);
        joined = false;
        if (pkLayout == null) {
            initViews();
        }
        if (pkResulting.getVisibility() == View.VISIBLE) {
            pkResulting.setVisibility(View.GONE);
        }
        pkResultLayout.setVisibility(View.VISIBLE);
        PKActivityEndMessage pkActivityEndMessage = (PKActivityEndMessage) messageContent;
        if (!TextUtils.isEmpty(pkActivityEndMessage.getWinner())) {
            PKActivityWinnerBean pkActivityWinnerBean = new Gson().fromJson(pkActivityEndMessage.getWinner(), PKActivityWinnerBean.class);
            PKUserBean beauty = pkActivityWinnerBean.getAnchor();
            PKUserBean boy = pkActivityWinnerBean.getUser();
            if (beauty != null && !TextUtils.isEmpty(beauty.getPortrait())) {
                ImageLoader.load(beauty.getPortrait(), beautyAvatarPortrait);
            } else {
                beautyAvatarPortrait.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mvp_empty));
            }
            if (boy != null && !TextUtils.isEmpty(boy.getPortrait())) {
                ImageLoader.load(boy.getPortrait(), boyAvatarPortrait);
            } else {
                boyAvatarPortrait.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mvp_empty));
            }
            if (beauty != null) {
                redMvpLayout.setAlpha(1);
                beauty_nickname.setText(beauty.getNickName());
                beautyMvpFlag.setVisibility(View.VISIBLE);
            } else {
                beauty_nickname.setText(R.string.title_micro_pos_empty);
                beautyMvpFlag.setVisibility(View.GONE);
                redMvpLayout.setAlpha(0.8f);
            }
            if (boy != null) {
                boyMvpLayout.setAlpha(1);
                boy_nickname.setText(boy.getNickName());
                boyMvpFlag.setVisibility(View.VISIBLE);
            } else {
                boy_nickname.setText(R.string.title_micro_pos_empty);
                boyMvpFlag.setVisibility(View.GONE);
                boyMvpLayout.setAlpha(0.8f);
            }
            winnerContent.setVisibility(View.VISIBLE);

        } else {
            givePrisonsContent.setVisibility(View.VISIBLE);
        }

        // After 5 s the overlay parts are hidden and the shared handler is emptied, which also
        // stops any clock runnable still posting.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pkResultLayout.setVisibility(View.GONE);
                winnerContent.setVisibility(View.GONE);
                givePrisonsContent.setVisibility(View.GONE);
                if (tipsView != null) {
                    tipsView.setVisibility(View.GONE);
                }
                pkResulting.setVisibility(View.GONE);
                mainHandler.removeCallbacksAndMessages(null);
            }
        }, 5000);
        // The result window is measured from the stored bean. For example, result end 1030 and PK
        // end 1000 give a 30 s timer, which updates the close text each second and then calls
        // hidePk. It is skipped when no bean was ever shown.
        if (pkInfo != null) {
            int remaingSeconds = pkInfo.getPk_result_end_time() - pkInfo.getPk_end_time();
            if (resultTimer != null) {
                resultTimer.cancel();
            }
            resultTimer = new ResultCountdownTimer(remaingSeconds * 1000L, fragment);
            resultTimer.start();
        }
    }


    /**
     * Needs initViews to have run, because it reads pkLayout directly.
     */
    public void hidePk() {
        pkLayout.setVisibility(View.GONE);
        fragment.getBottomController().setBottomBarVisible(false, true);
        ChatRoomManager.getInstance().setInVoiceRoom(false);
    }

    /**
     * Reuses the PK clock view to show the time left before the panel closes, in the close-time
     * string.
     */
    public void updateCloseTime(int seconds) {
        if (pkTime != null) {
            pkTime.setText(context.getResources().getString(R.string.chat_room_pk_close_time, TimeFormatUtil.formatDuration(seconds * 1000)));

        }

    }

    //pk开始前倒计时
    private class PkStartCountdownTimer extends CountDownTimer {
        private WeakReference<ChatRoomDetailFragment> fragmentRef;
        //pk时长
        private int pkRemainingSeconds;
        //pk动画开始时间
        private long burstStartTime;
        //pk动画结束时间
        private long endtime;

        public PkStartCountdownTimer(long millisInFuture, int pkRemainingSeconds, long burstStartTime, long burstEndTime, ChatRoomDetailFragment fragment) {
            super(millisInFuture, 1000);
            fragmentRef = new WeakReference<>(fragment);
            this.pkRemainingSeconds = pkRemainingSeconds;
            this.burstStartTime = burstStartTime;
            this.endtime = burstEndTime;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded() && !fragmentRef.get().isDetached()) {
                PkController controller = fragmentRef.get().getRoomInfoController();
                // Integer division truncates; for example, 9500 ms left selects digit 9.
                controller.updateTimerLeft((int) (millisUntilFinished / 1000));
            } else {
                cancel();
            }


        }

        @Override
        public void onFinish() {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded() && !fragmentRef.get().isDetached()) {

                fragmentRef.get().getRoomInfoController().hideTimerLeft();

                fragmentRef.get().getRoomInfoController().startPkCountdown(pkRemainingSeconds, burstStartTime, endtime);
            }
        }
    }


    //pk进行中动画计时器
    private class BurstAnimationTimer extends CountDownTimer {
        private WeakReference<ChatRoomDetailFragment> fragmentRef;
        private WeakReference<AnimatorSet> animatorSetRef;

        public BurstAnimationTimer(AnimatorSet animatorSet, long millisInFuture, ChatRoomDetailFragment fragment) {
            super(millisInFuture, 1000);
            fragmentRef = new WeakReference<>(fragment);
            animatorSetRef = new WeakReference<>(animatorSet);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded() && !fragmentRef.get().isDetached()) {
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            if (fragmentRef.get() != null && !fragmentRef.get().isDetached() && fragmentRef.get().isAdded()) {
                fragmentRef.get().getRoomInfoController().stopBurstEffect();
            }
            if (animatorSetRef.get() != null) {
                animatorSetRef.get().cancel();
            }

        }
    }

    //pk结束展示结果
    private class ResultCountdownTimer extends CountDownTimer {
        private WeakReference<ChatRoomDetailFragment> fragmentRef;

        public ResultCountdownTimer(long millisInFuture, ChatRoomDetailFragment fragment) {
            super(millisInFuture, 1000);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded() && !fragmentRef.get().isDetached()) {
                fragmentRef.get().getRoomInfoController().updateCloseTime((int) (millisUntilFinished / 1000));
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded() && !fragmentRef.get().isDetached()) {
                fragmentRef.get().getRoomInfoController().hidePk();
            }
        }
    }

    //pk进行中倒计时
    private class PkCountdownTimer extends CountDownTimer {

        private WeakReference<ChatRoomDetailFragment> fragmentRef;
        private long endtime;

        public PkCountdownTimer(long endtime, long millisInFuture, ChatRoomDetailFragment fragment) {
            super(millisInFuture, 1000);
            this.fragmentRef = new WeakReference<>(fragment);
            this.endtime = endtime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded() && !fragmentRef.get().isDetached()) {

            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            if (fragmentRef.get() != null && !fragmentRef.get().isDetached() && fragmentRef.get().isAdded()) {
                fragmentRef.get().getRoomInfoController().startBurstEffect(endtime);

            }
        }
    }
}
