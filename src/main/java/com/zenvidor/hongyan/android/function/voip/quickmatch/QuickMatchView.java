/*
 * Runs a quick-match waiting screen for a voice or video call. The constructor inflates one of two
 * view stubs, chosen by the chat type. startMatching requests a match, cycles placeholder avatars,
 * and a few seconds later shows the matched partner with a countdown. Then a balance check on the
 * partner info either places a call through CallRequest or shows a simulated call screen followed
 * by a recharge dialog. All timers share one main-thread Handler, and several methods clear every
 * pending callback on it, so the avatar cycler, tip rotation and countdown stop one another.
 * Outcomes go out through MatchListener, and the local preview toggle is reported through
 * FaceToggleListener.
 */
package com.zenvidor.hongyan.android.function.voip.quickmatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.plugin.request.BeautyVoiceOrVideoInfoRequest;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.function.voip.invitecall.InviteCallRequest;
import com.zenvidor.hongyan.android.function.voip.request.CallRequest;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseCallback;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.WearHeaderView;
import com.zenvidor.hongyan.android.view.widget.AutoVerticalScrollTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

/**
 * Holds view fields for both layouts, but each instance fills in only the set for its chat type;
 * the other set stays null, which is why startMatching null-checks the other type's views.
 */
public class QuickMatchView {

    /**
     * Kept as a field so that isRunning can be checked before execute.
     */
    private CallRequest chatRequest;
    private View videoMatchView;
    private View voiceMatchView;
    private TextView matchTitle;
    private TextView timeText;
    private ImageView closeButton;
    private AutoVerticalScrollTextView descText;
    private FrameLayout previewContainer;
    private CircleImageView videoHeader;
    private ImageView videoBg;
    private LinearLayout matchedContent;
    private LinearLayout connectingContent;
    private CircleImageView randomAvatar1;
    private CircleImageView randomAvatar2;
    private CircleImageView randomAvatar3;
    private TextView matchingContent;
    private CircleImageView beautyAvatar;
    private CircleImageView userAvatar;
    /**
     * The latest match result, or null until a match has been shown; its match id is sent as the
     * exclude id on the next startMatching.
     */
    private QuickMatchBean matchBean;
    private MatchListener matchListener;
    private FaceToggleListener faceListener;
    /**
     * Flipped by the face button after each click; starts false.
     */
    private boolean faceless = false;
    private View voiceMatchFake;
    private TextView fakeNameText;
    private ImageView voiceBgImage;
    private WearHeaderView voiceBeautyHeader;
    private WearHeaderView beautyHeader;
    private View videoMatchFake;
    private TextView faceButton;
    private TextView callStatusText;
    private TextView beautyNameText;
    private ImageView myAvatar;
    private ImageView fakeBg;
    private Context context;
    private ViewStub videoMatchStub;
    private ViewStub voiceMatchStub;
    private int chatType;
    /**
     * Fallback countdown length, used when no match result exists yet.
     */
    private int defaultWaitSeconds = 20;
    private int[] avatarResIds = new int[]{R.drawable.qm_avatar1, R.drawable.qm_avatar2, R.drawable.qm_avatar3,
            R.drawable.qm_avatar4, R.drawable.qm_avatar5, R.drawable.qm_avatar6, R.drawable.qm_avatar7,
            R.drawable.qm_avatar8, R.drawable.qm_avatar9, R.drawable.qm_avatar10, R.drawable.qm_avatar11,
            R.drawable.qm_avatar12, R.drawable.qm_avatar13, R.drawable.qm_avatar14, R.drawable.qm_avatar15,
            R.drawable.qm_avatar16, R.drawable.qm_avatar17, R.drawable.qm_avatar18, R.drawable.qm_avatar19,
            R.drawable.qm_avatar20};
    /**
     * Fetched from VoipManager when the object is built; setLocalVideoVisible moves this same
     * surface into the preview container.
     */
    private SurfaceView localSurface = VoipManager.getInstance().getLocalSurfaceView();
    /**
     * Counts down once per second in startCountdown and is reset to the match result's maximum
     * wait.
     */
    private int remainSeconds = defaultWaitSeconds;
    /**
     * Bound to the main looper so that posted runnables can touch views; because every timer uses
     * it, removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last non-empty header list, so a later call with null or empty headers reuses the
     * previous list.
     */
    private String[] headerUrls;
    /**
     * Grows without wrapping; the modulo in startTipRotation keeps the array index in range.
     */
    private int tipIndex = 0;
    private String[] tips = new String[]{"视频通话前，先整理下发型~", "尊重女性，全平台绿色聊天", "每20秒匹配1个女生", "视频严禁违规行为，会封号哦~",
            "遇见喜欢的她，可加为好友"};
    private Runnable avatarCycler;
    /**
     * Voice only; its value mod 3 picks which of the three random avatars is hidden on each tick.
     */
    private int cycleCount;
    private IdleMatchRequest matchRequest;
    private BeautyVoiceOrVideoInfoRequest infoRequest;
    /**
     * Set from the partner info response, then attached to the VoipBean and to the preview header.
     */
    private BeautyWearInfoBean wearInfo;

    /**
     * Any chat type other than the video value takes the voice layout. Inflating a stub replaces
     * it in its parent, so a root view supports one instance per stub.
     */
    public QuickMatchView(Context context, int chatType, View view) {
        this.chatType = chatType;
        this.context = context;
        if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
            initVideoViews(view);
        } else {
            initVoiceViews(view);
        }
    }

    /**
     * Starts tip rotation at once, so the video tips scroll even before startMatching is called.
     */
    private void initVideoViews(View view) {
        videoMatchStub = view.findViewById(R.id.ic_voip_match);
        videoMatchView = videoMatchStub.inflate();
        videoMatchView.setVisibility(View.VISIBLE);
        videoMatchView.setClickable(true);
        videoHeader = videoMatchView.findViewById(R.id.civ_header_qm);
        videoBg = videoMatchView.findViewById(R.id.iv_qm_bg);
        matchTitle = videoMatchView.findViewById(R.id.tv_match_title);
        timeText = videoMatchView.findViewById(R.id.tv_time);
        closeButton = videoMatchView.findViewById(R.id.btn_close);
        faceButton = videoMatchView.findViewById(R.id.btn_face);
        faceButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        descText = videoMatchView.findViewById(R.id.tv_match_desc);
        videoMatchFake = videoMatchView.findViewById(R.id.layout_match_fake);
        previewContainer = videoMatchView.findViewById(R.id.voip_match_large_preview);
        //模拟视频通话界面
        callStatusText = videoMatchFake.findViewById(R.id.tv_call_status);
        beautyNameText = videoMatchFake.findViewById(R.id.tv_beauty_name);
        fakeBg = videoMatchFake.findViewById(R.id.iv_quick_match_fake_bg);
        beautyHeader = videoMatchFake.findViewById(R.id.iv_beauty);
        myAvatar = videoMatchFake.findViewById(R.id.iv_my_avatar);
        startTipRotation();
    }

    /**
     * The voice layout binds no face button or tip text, so descText stays null here; tip rotation
     * is only started for video.
     */
    private void initVoiceViews(View view) {
        voiceMatchStub = view.findViewById(R.id.ic_voip_voice_match);
        voiceMatchView = voiceMatchStub.inflate();
        voiceMatchView.setVisibility(View.VISIBLE);
        voiceMatchView.setClickable(true);
        randomAvatar1 = voiceMatchView.findViewById(R.id.civ_random_avatar1);
        randomAvatar2 = voiceMatchView.findViewById(R.id.civ_random_avatar2);
        randomAvatar3 = voiceMatchView.findViewById(R.id.civ_random_avatar3);
        beautyAvatar = voiceMatchView.findViewById(R.id.civ_avatar_beauty);
        voiceMatchFake = voiceMatchView.findViewById(R.id.layout_match_fake_voice);
        matchingContent = voiceMatchView.findViewById(R.id.tv_matching_content);
        matchedContent = voiceMatchView.findViewById(R.id.ll_matched_content);
        connectingContent = voiceMatchView.findViewById(R.id.ll_qm_conning_content);
        userAvatar = voiceMatchView.findViewById(R.id.civ_avatar_user);
        voiceBgImage = voiceMatchView.findViewById(R.id.iv_quick_match_fake_bg);
        voiceBeautyHeader = voiceMatchView.findViewById(R.id.cv_beauty);
        fakeNameText = voiceMatchView.findViewById(R.id.tv_name_fake);
        timeText = voiceMatchView.findViewById(R.id.tv_time);
        closeButton = voiceMatchView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * The countdown timeout and the delayed call success call the listener without a null check,
     * so set it before a countdown can end.
     */
    public void setMatchListener(MatchListener matchListener) {
        this.matchListener = matchListener;
    }

    /**
     * Reports false immediately so the caller starts in a known mode; the listener must not be
     * null.
     */
    public void setFaceListener(FaceToggleListener listener) {
        faceListener = listener;
        listener.onFaceModeChanged(false);
    }

    /**
     * Clears every pending callback: the avatar cycler, tips, countdown and any delayed
     * showMatchedResult. It then resets the countdown to the current match's maximum wait. With
     * directClose true the views stay as they are, which startInviteCall relies on before the
     * screen is closed.
     */
    public void stopMatching(boolean directClose) {
        handler.removeCallbacksAndMessages(null);
        if (matchBean != null) {
            remainSeconds = matchBean.getMax_wait_seconds();
        } else {
            remainSeconds = defaultWaitSeconds;
        }

        if (directClose) {
            return;
        }

        // Hides both the match layout and the simulated call layout of the active type.
        if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
            videoMatchView.setVisibility(View.GONE);
            videoMatchFake.setVisibility(View.GONE);
        } else {
            voiceMatchView.setVisibility(View.GONE);
            voiceMatchFake.setVisibility(View.GONE);
        }
    }

    /**
     * Shows this type's layout and hides the other's where it was inflated, then resets to the
     * waiting state. It requests a new match that excludes the previous match id, or "0" when
     * there was none.
     */
    public void startMatching() {

        if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
            if (voiceMatchView != null && voiceMatchView.getVisibility() == View.VISIBLE) {
                voiceMatchView.setVisibility(View.GONE);
            }
            if (voiceMatchFake != null && voiceMatchFake.getVisibility() == View.VISIBLE) {
                voiceMatchFake.setVisibility(View.GONE);
            }
            videoMatchView.setVisibility(View.VISIBLE);
        } else {
            if (videoMatchView != null && videoMatchView.getVisibility() == View.VISIBLE) {
                videoMatchView.setVisibility(View.GONE);
            }
            if (videoMatchFake != null && videoMatchFake.getVisibility() == View.VISIBLE) {
                videoMatchFake.setVisibility(View.GONE);
            }
            voiceMatchView.setVisibility(View.VISIBLE);
        }

        resetMatchView();
        requestMatch(matchBean != null ? matchBean.getMatch_id() : "0", chatType);
    }

    public QuickMatchBean getMatchBean() {
        return matchBean;
    }

    /**
     * Video swaps one random header into videoHeader every 2 s. Voice hides one of three avatars
     * in turn every 3 s and loads random URLs into all three. With null headers and no earlier
     * list, nothing is posted. Cycling stops once showMatchedResult's countdown clears the handler
     * about 3 s after the match arrives.
     */
    private void startAvatarCycle(String[] headers) {
        if (headers != null && headers.length > 0) {
            headerUrls = headers;
        }
        if (headerUrls == null || headerUrls.length == 0) {
            return;
        }
        avatarCycler = new Runnable() {
            @Override
            public void run() {
                int index = new Random().nextInt(headerUrls.length);
                if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
                    ImageLoader.loadImage(headerUrls[index], videoHeader);
                    handler.postDelayed(this, 2000);
                } else {
                    cycleCount += 1;
                    // Trace: count 1 hides avatar 1, 2 hides avatar 2, 3 hides avatar 3, and 4
                    // hides avatar 1 again.
                    if (cycleCount % 3 == 1) {
                        randomAvatar1.setVisibility(View.GONE);
                        randomAvatar2.setVisibility(View.VISIBLE);
                        randomAvatar3.setVisibility(View.VISIBLE);
                    } else if (cycleCount % 3 == 2) {
                        randomAvatar2.setVisibility(View.GONE);
                        randomAvatar1.setVisibility(View.VISIBLE);
                        randomAvatar3.setVisibility(View.VISIBLE);
                    } else {
                        randomAvatar3.setVisibility(View.GONE);
                        randomAvatar2.setVisibility(View.VISIBLE);
                        randomAvatar1.setVisibility(View.VISIBLE);
                    }
                    // Each index is drawn on its own, so two avatars can show the same URL.
                    ImageLoader.loadImage(headerUrls[new Random().nextInt(headerUrls.length)], randomAvatar1);
                    ImageLoader.loadImage(headerUrls[new Random().nextInt(headerUrls.length)], randomAvatar2);
                    ImageLoader.loadImage(headerUrls[new Random().nextInt(headerUrls.length)], randomAvatar3);
                    handler.postDelayed(this, 3000);
                }
            }
        };
        handler.post(avatarCycler);
    }

    /**
     * Video only, since previewContainer is bound only in the video layout.
     */
    private void setLocalVideoVisible(boolean visible) {
        if (visible) {
            previewContainer.setVisibility(View.VISIBLE);
            localSurface.setVisibility(View.VISIBLE);

            // A View can have only one parent and addView throws if it already has one, so the
            // surface is first detached from wherever VoipManager placed it.
            if (VoipManager.getInstance().getLocalSurfaceView().getParent() != null) {
                ((ViewGroup) VoipManager.getInstance().getLocalSurfaceView().getParent()).removeView(localSurface);
            }

            previewContainer.addView(localSurface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Binds the engine's local video output to the surface that was just attached.
            VoipManager.getInstance().getRtcEngine().setupLocalVideo(new VideoCanvas(localSurface));
        } else {
            previewContainer.setVisibility(View.GONE);
            // Removing all children also detaches the local surface, so the next show can add it
            // again.
            previewContainer.removeAllViews();
            localSurface.setVisibility(View.GONE);
        }
    }

    /**
     * OK acts only when a match listener is set. It stops the timers without hiding views, sends
     * the invite report, then tells the listener that the match was cancelled.
     */
    private void showCloseDialog() {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setOkButton(R.string.str_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchListener != null) {
                    startInviteCall();
                    matchListener.onMatchCancelled();
                }
            }
        });
        dialog.setCancelButton(R.string.title_think_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(R.string.tips_close_quick_match);
        dialog.show();
    }

    /**
     * Ignores a null result. Otherwise it stores the match, resets the countdown and shows the
     * partner. It then starts two things side by side: the partner info request, which decides
     * between a call and the preview, and the countdown.
     */
    private void showMatchedResult(QuickMatchBean bean) {
        if (bean == null) {
            return;
        }
        matchBean = bean;
        remainSeconds = matchBean.getMax_wait_seconds();
        if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
            // Video checks only for null, while voice also skips an empty URL; an empty header on
            // video is passed to ImageLoader as is.
            if (bean.getBeauty_header() != null) {
                ImageLoader.loadImage(bean.getBeauty_header(), videoHeader);
                ImageLoader.loadImage(bean.getBeauty_header(), videoBg);
            } else {

                videoHeader.setImageResource(R.drawable.default_header);
                videoBg.setImageResource(R.drawable.default_header);
            }
            matchTitle.setText("" + context.getString(R.string.title_voip_matched));
        } else {
            if (!TextUtils.isEmpty(bean.getBeauty_header())) {
                ImageLoader.loadImage(bean.getBeauty_header(), beautyAvatar);
            }

            matchingContent.setVisibility(View.GONE);
            connectingContent.setVisibility(View.VISIBLE);
            matchedContent.setVisibility(View.VISIBLE);
            randomAvatar1.setVisibility(View.GONE);
            randomAvatar2.setVisibility(View.GONE);
            randomAvatar3.setVisibility(View.GONE);

        }
        requestBeautyInfo(bean.getBeauty_uid(), chatType, VoipConstants.CallSource.QUICK_MATCH.getValue());
        startCountdown();
    }

    /**
     * Clearing the handler stops the avatar cycler and any tip loop, so for video the tips are
     * restarted right after. matchBean must be set before this runs, as showMatchedResult does.
     */
    private void startCountdown() {
        handler.removeCallbacksAndMessages(null);
        if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
            startTipRotation();
        }

        timeText.setVisibility(View.VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Trace with a 20 s maximum wait: the first run at once shows 00:19, the run at 19
                // s shows 00:00, and the run at 20 s takes this branch. A maximum wait of 0 takes
                // it on the first run.
                if (remainSeconds == 0) {
                    remainSeconds = matchBean.getMax_wait_seconds();
                    handler.removeCallbacks(this);
                    // With no matches left, the listener is told of the timeout and the no-data
                    // dialog closes the screen. Otherwise a connected VoipManager only hides the
                    // views, and a disconnected one reports a timeout.
                    if (matchBean.getRemain_count() == 0) {
                        matchListener.onMatchTimeout();
                        showNoDataDialog();
                    } else {
                        if (!VoipManager.getInstance().isConnected()) {
                            matchListener.onMatchTimeout();

                        } else {
                            stopMatching(false);

                        }

                    }
                } else {
                    remainSeconds -= 1;
                    // Minutes are taken after dropping whole hours; for example, 75 shows as 01:15
                    // and 3675 also shows as 01:15.
                    timeText.setText(String.format("%02d:%02d", remainSeconds % 3600 / 60, remainSeconds % 60));
                    // Not reposting on the zero branch is what ends the loop.
                    handler.postDelayed(this, 1000);
                }
            }
        });

    }

    private void startInviteCall() {
        //1.停止匹配 释放资源
        stopMatching(true);
        //2.上报 邀请呼叫
        new InviteCallRequest(null).execute();
    }

    /**
     * Touching outside does not close it; OK reports the invite call and finishes the screen, so
     * the context must be an Activity.
     */
    private void showNoDataDialog() {

        CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessage(R.string.tips_quick_match_nodata);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOkButton(R.string.str_ikown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInviteCall();
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }


    /**
     * Shared by the close and face buttons. Face trace: with faceless false, the listener gets
     * true, the preview is shown, the button shows the faceless title, and faceless becomes true;
     * the next click reverses each step.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    showCloseDialog();
                    break;
                case R.id.btn_face:
                    if (faceListener != null) {
                        faceListener.onFaceModeChanged(!faceless);
                        setLocalVideoVisible(!faceless);
                        if (!faceless) {
                            faceButton.setText(R.string.title_btn_faceless);
                        } else {
                            faceButton.setText(R.string.title_btn_face);
                        }
                        faceless = faceless ? false : true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the first tip, then after 1 s and every 5 s scrolls the text and shows the next one.
     * The first tick shows tips[0] again before the index reaches 1. Each call posts another loop,
     * and a handler clear stops them all.
     */
    private void startTipRotation() {
        descText.setText(tips[0]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                descText.next();
                descText.setText(tips[tipIndex % tips.length]);
                tipIndex++;
                handler.postDelayed(this, 5000);
            }
        }, 1000);
    }

    /**
     * Restores the waiting look. Voice sets the connecting row to INVISIBLE so it keeps its layout
     * space, and loads the signed-in user's header, so AccountManager must have a user. The time
     * stays hidden until the countdown starts.
     */
    private void resetMatchView() {
        if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
            videoMatchFake.setVisibility(View.GONE);
            videoBg.setImageDrawable(null);
            videoHeader.setImageDrawable(context.getResources().getDrawable(R.drawable.qm_avatar_beauty));
            matchTitle.setText(context.getString(R.string.title_voip_matching));
        } else {
            voiceMatchFake.setVisibility(View.GONE);
            matchedContent.setVisibility(View.GONE);
            connectingContent.setVisibility(View.INVISIBLE);
            matchingContent.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(AccountManager.getInstance().getUser().getHeader(), userAvatar);

        }
        timeText.setVisibility(View.GONE);
    }

    /**
     * On success the avatar cycle starts from the result's headers and the result is shown 3 s
     * later. That delay runs on the shared handler, so stopMatching within those 3 s drops it.
     * Failure only shows a toast, and nothing retries.
     */
    private void requestMatch(String excludeId, final int chatType) {
        matchRequest = new IdleMatchRequest(excludeId, chatType, new BaseCallback<QuickMatchBean>(context) {
            @Override
            public void handleFailure(ApiError error) {
                ToastUtil.showApiMessage(error.getFirstMessage());
            }

            @Override
            public void handleSuccess(final QuickMatchBean bean) {
                startAvatarCycle(bean.getHeaders());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMatchedResult(bean);
                    }
                }, 3000);

            }
        });

        if (!matchRequest.isRunning()) {
            matchRequest.execute();
        }
    }

    /**
     * Uses the current match id, so matchBean must be set. On success the target uid, chat type,
     * wear info and remaining match count are copied onto the response before it is passed to the
     * listener.
     */
    private void requestVoipCall(final String targetUid, final int chatType, final int callType) {
        chatRequest = new CallRequest(targetUid, chatType, callType, null, matchBean.getMatch_id(), new BaseRequest.ResponseCallback<VoipBean>() {
            @Override
            public void onSuccess(final VoipBean data) {
                data.setTarget_uid(targetUid);
                data.setChat_type(chatType);
                data.setBeautyWearInfoBean(wearInfo);
                data.setQuick_match_remain_count(matchBean.getRemain_count());

                //未在线时重连，加延时
                if (VoipManager.getInstance().getOnlineStatus() == null || VoipManager.getInstance().getOnlineStatus().isOnline() != 1) {
                    if (VoipManager.getInstance().getOnlineStatus() == null) {
                        VoipManager.getInstance().reconnect();
                    } else {
                        CallLauncher.setCallFlag(false);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            matchListener.onMatchSucceeded(data);
                        }
                    }, 3000);

                } else if (matchListener != null) {
                    matchListener.onMatchSucceeded(data);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showApiMessage(error.getFirstMessage());
            }
        });
        if (!chatRequest.isRunning()) {
            chatRequest.execute();
        }

    }

    /**
     * The third argument is passed on as the call type for the call request; showMatchedResult
     * supplies the quick-match source value.
     */
    private void requestBeautyInfo(final String targetUid, final int chatType, final int callType) {
        infoRequest = new BeautyVoiceOrVideoInfoRequest(targetUid, new BaseRequest.ResponseCallback<BeautyVoiceOrVideoInfoBean>() {
            @Override
            public void onSuccess(BeautyVoiceOrVideoInfoBean data) {
                wearInfo = data.getWear_gift_info();
                //余额不足
                if (data.getUser_gold() < 40) {
                    showMatchedPreview();
                } else

                {
                    requestVoipCall(targetUid, chatType, callType);
                }

            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showApiMessage(error.getFirstMessage());
            }
        });
        if (!infoRequest.isRunning()) {
            infoRequest.execute();
        }
    }


    /**
     * Clearing the handler stops the countdown and tips, so the simulated call screen is not
     * interrupted by a timeout.
     */
    private void showMatchedPreview() {
        handler.removeCallbacksAndMessages(null);
        if (chatType == VoipConstants.CallMediaType.VIDEO.getValue()) {
            // In faceless mode the user's own header is loaded into the small avatar; otherwise
            // the avatar is hidden.
            if (faceless) {
                ImageLoader.loadImage(AccountManager.getInstance().getUser().getHeader(), myAvatar);
            } else {
                myAvatar.setVisibility(View.GONE);
            }
            if (matchBean.getBeauty_header() != null) {
                beautyHeader.setHeaderUrl(matchBean.getBeauty_header());
                // Header size is 41 by 41 dp and wear size is 34 by 20 dp, both converted to
                // pixels.
                beautyHeader.setHeaderSize(DensityUtils.dpToPx(41.0F), DensityUtils.dpToPx(41.0F));
                beautyHeader.setWearSize(DensityUtils.dpToPx(34.0F), DensityUtils.dpToPx(20.0F));
                beautyHeader.setWearInfo(wearInfo, false);
                ImageLoader.loadImage(matchBean.getBeauty_header(), fakeBg);
            }

            beautyNameText.setText(matchBean.getBeauty_nickname());
            // A fixed 00:00; nothing in this code advances it.
            callStatusText.setText("00:00");
            videoMatchFake.setVisibility(View.VISIBLE);
        } else {
            voiceMatchFake.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(matchBean.getBeauty_header())) {
                ImageLoader.loadImage(matchBean.getBeauty_header(), voiceBgImage);
                voiceBeautyHeader.setHeaderUrl(matchBean.getBeauty_header());
            }
            fakeNameText.setText(matchBean.getBeauty_nickname());
        }
        // After 1 s the recharge dialog is shown, and the handler is cleared again to drop
        // anything posted in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGoldNotEnough();
                handler.removeCallbacksAndMessages(null);
            }
        }, 1000);


    }

    /**
     * Neither a touch outside nor back closes it, and both buttons finish the screen; OK also
     * opens the purchase screen. It is shown only while the activity is not finishing.
     */
    private void showGoldNotEnough() {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(R.string.tips_gold_not_enough);
        dialog.setOkButton(R.string.title_go_to_charge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                PurchaseActivity.start(context, 1, 0);
            }
        });
        dialog.setCancelButton(R.string.title_think_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        dialog.setCancelable(false);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The countdown calls onMatchTimeout, the close dialog calls onMatchCancelled, and a completed
     * call request calls onMatchSucceeded.
     */
    public interface MatchListener {
        void onMatchCancelled();

        void onMatchSucceeded(VoipBean bean);

        void onMatchTimeout();
    }

    /**
     * Receives true when a click is about to show the local preview, and false from
     * setFaceListener and from every second click.
     */
    public interface FaceToggleListener {
        void onFaceModeChanged(boolean enabled);
    }
}
