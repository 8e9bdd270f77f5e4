/*
 * Shows one live-stream slot. It fetches a single anchor at an offset, plays its RTMP URL in a
 * KSYTextureView, and shows the nickname, level icon and follow button. A Handler timer
 * (hideRunnable), playback errors and the cancel button all call refreshView, which stops playback
 * and requests the next offset. Offsets are shared with other slots through the LiveIndexState
 * singleton. playState records where the player is, and callbacks are ignored while visible is
 * false.
 */
package com.zenvidor.hongyan.android.function.live.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.AppConfigManager;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.detail.beauty.AttentionRequest;
import com.zenvidor.hongyan.android.function.live.bean.LiveMatchBean;
import com.zenvidor.hongyan.android.function.live.request.LiveMatchPageRequest;
import com.zenvidor.hongyan.android.function.live.state.LiveIndexState;
import com.zenvidor.hongyan.android.function.live.state.LiveStateCache;
import com.zenvidor.hongyan.android.function.message.bean.SwitchBean;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.util.List;

public class LiveContentView extends RelativeLayout {
    private TextView nodataView, attentionView;
    private TextView nicknameView;
    private ImageView cancelView;

    private KSYTextureView videoView;

    private ImageView loadingIcon;
    private ImageView loadingAnimView;
    private RelativeLayout loadingLayout;
    private RelativeLayout contentLayout;
    private ObjectAnimator rotateAnimator;
    private LiveMatchPageRequest liveMatchRequest;

    private LiveMatchBean liveMatchBean;
    private String path;
    private int viewPos = 0;    // 当前的viewPos
    /**
     * Transitions in this class: setPath sets 3, onPrepared sets 1, pausePlay sets 2, release sets
     * 0.
     */
    private int playState = 0;  // 播放状态: 0:释放 1:播放  2:暂停  3:准备
    private Handler handler = new Handler();
    private boolean isReady = false;
    private boolean isStarted = false;
    private String beautyId;
    /**
     * Copied into the request by getLiveMatchRequest, both when it builds a new request and when it
     * reuses an existing one.
     */
    private String hotlabeId = "0";
    /**
     * When false, request callbacks do nothing, so the loading spinner is not stopped and no data
     * is shown.
     */
    private boolean visible;
    private int timeoutMs;

    public LiveContentView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot true makes the inflated children direct children of this layout, so the
        // findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.live_content_view, this, true);
        nodataView = (TextView) findViewById(R.id.nodata_tv);
        loadingIcon = (ImageView) findViewById(R.id.live_loading_icon_iv);
        loadingAnimView = (ImageView) findViewById(R.id.live_loading_ani_iv);
        attentionView = (TextView) findViewById(R.id.attention_tv);
        attentionView.setOnClickListener(clickListener);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        cancelView = (ImageView) findViewById(R.id.live_cancel);
        cancelView.setOnClickListener(clickListener);
        videoView = (KSYTextureView) findViewById(R.id.video_view);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_rl);
        contentLayout = (RelativeLayout) findViewById(R.id.live_content_rl);
        // API level 21 and above gets 100, older versions get 5000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            timeoutMs = 100;
        } else {
            timeoutMs = 5000;
        }
        videoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                videoView.setVideoScalingMode(2);
                Logger.log("dza", "===============run start before=========" + beautyId + "=======");
                videoView.start();
                Logger.log("dza", "===============run start after=========" + beautyId + "=======");
                // Playback counts as running only after asynchronous preparation completes; until
                // then the state stays 3 from setPath.
                playState = 1;
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // The spinner is hidden only once the first video frame renders, not when
                // preparation finishes.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    stopLoadingAnim();
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                Logger.log("dza", "===" + beautyId + "=====setOnErrorListener=======" + what);
                // Any player error skips to the next anchor through refreshView.
                refreshView(); //刷新
                return false;
            }
        });
        // setPath applies the same buffer and timeout values again before each new data source.
        videoView.setBufferTimeMax(2.0f);
        videoView.setTimeout(5, 30);
    }

    // The names LiveChatFragment uses for the methods below.
    public void setTagId(String tagId) { this.hotlabeId = tagId; } // LiveChatFragment calls refresh() right after
    public void refresh() { refreshView(); }
    public void start() { videoView.start(); }
    public void resume() { resumeInForeground(); }
    public void pause() { pauseInBackground(); }
    public void stop() { pausePlay(); }
    public void reset() { cancelRetry(); }
    public void destroy() { release(); }

    public void setViewPos(int viewPos) {
        this.viewPos = viewPos;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            // Cancel skips to the next anchor instead of closing anything.
            if (v == cancelView) {
                refreshView();
            } else if (v == attentionView) {
                toggleAttention();
            }
        }
    };

    // 关注
    private void toggleAttention() {
        new AttentionRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The same request toggles the follow state, so the cached if_attend decides which
                // way it went: 1 means this was an unfollow. Everything else, including a null
                // bean, is treated as a follow.
                if (liveMatchBean != null && liveMatchBean.getIf_attend() == 1) {
                    postAttentionEvent(false);
                    attentionView.setText(R.string.str_add_attention);
                    ToastUtil.showToast(R.string.msg_remove_attention);
                    liveMatchBean.setIf_attend(0);
                } else {
                    postAttentionEvent(true);
                    attentionView.setText(R.string.str_add_attented);
                    if (liveMatchBean != null) {
                        liveMatchBean.setIf_attend(1);
                    }
                    ToastUtil.showToast(R.string.attention_success);
                }
            }

            @Override
            public void onLoadError(ApiError apiError) {
                ToastUtil.showApiMessage(apiError);
            }
        }, beautyId).getRequest();
    }

    private void postAttentionEvent(boolean isAttention) {
        SwitchBean switchBean = new SwitchBean();
        switchBean.setEnabled(isAttention);
        // Broadcasts the new follow state as a SwitchBean on the application event bus.
        sfApplication.postEvent(switchBean);
    }

    public void refreshView() {
        // The pending timer is removed first so it cannot fire while the new request is in flight.
        // Playback is paused only if running, and getLiveMatchRequest pauses again if the player
        // was still preparing.
        handler.removeCallbacks(hideRunnable);
        nodataView.setVisibility(GONE);
        attentionView.setVisibility(GONE);
        nicknameView.setVisibility(GONE);
        if (playState == 1) {
            pausePlay();
        }
        getLiveMatchRequest();
        startLoadingAnim();
    }

    public void setHotlabeId(String hotlabeId) {
        this.hotlabeId = hotlabeId;
        refreshView();
    }

    public String getBeautyID() {
        return beautyId;
    }

    public LiveMatchBean getLiveMatchBean(){
        return liveMatchBean;
    }

    /**
     * The first call builds the request with skip = viewPos and records viewPos as the shared
     * previous index. Later calls increment that shared index and wrap it by the server count.
     * Example: previous 5 and count 5 give skip 6, which wraps to 6 % 5 = 1. The unwrapped 6 is
     * stored, so the next call sends 7 % 5 = 2. While the count is 0 no wrapping happens.
     */
    public void getLiveMatchRequest() {
        if (playState == 1 || playState == 3) {
            pausePlay();
        }
        if (liveMatchRequest == null) {
            LiveIndexState.getInstance().setPreviousIndex(viewPos);
            liveMatchRequest = new LiveMatchPageRequest(String.valueOf(viewPos), "1", new BaseRequest.ResponseCallback<List<LiveMatchBean>>() {
                @Override
                public void onSuccess(List<LiveMatchBean> liveList) {
                    //该页面是否可见
                    if (visible) {
                        stopLoadingAnim();
                        if (liveList == null || liveList.size() == 0) {
                            showNoData();
                        } else {
                            nodataView.setVisibility(GONE);
                            LiveMatchBean bean = liveList.get(0);
                            // Records which slot position is showing this live id.
                            LiveStateCache.getInstance().putValue(bean.getLive_id(), viewPos);
                            setData(bean);
                        }
                    }
                }

                @Override
                public void onLoadError(ApiError apiError) {
                    //该页面是否可见
                    if (visible) {
                        stopLoadingAnim();
                        showNoData();
                        handler.removeCallbacks(hideRunnable);
                        // On failure, retries after the configured number of seconds, converted to
                        // milliseconds.
                        handler.postDelayed(hideRunnable, AppConfigManager.getInstance().getTimeoutSeconds() * 1000);
                    }
                }
            });
            liveMatchRequest.setHotlabeId(hotlabeId);
        } else {
            int skip = LiveIndexState.getInstance().getPreviousIndex();
            LiveIndexState.getInstance().setPreviousIndex(++skip);
            if (LiveIndexState.getInstance().getCurrentIndex() > 0) {
                if (skip >= LiveIndexState.getInstance().getCurrentIndex()) {
                    skip = skip % LiveIndexState.getInstance().getCurrentIndex();
                }
            }
            liveMatchRequest.setSkip(String.valueOf(skip));
            liveMatchRequest.setHotlabeId(hotlabeId);
        }
        // The request object is reused, so a post is skipped while an earlier one is still
        // running.
        if (!liveMatchRequest.isRequesting()) {
            liveMatchRequest.postRequest();
        }
    }


    // 取消定时刷新
    public void cancelRetry() {
        // Stops the scheduled refresh without touching playback.
        handler.removeCallbacks(hideRunnable);
    }


    // 设置数据源
    private void setPath(String path) {
        videoView.setVisibility(View.VISIBLE);
        startLoadingAnim();
        this.path = path;
        Logger.log("dza", "===============setPath=====" + beautyId + "===========" + path);
        try {
            videoView.setBufferTimeMax(2.0f);
            videoView.setTimeout(5, 30);
            videoView.setDataSource(path);
            videoView.prepareAsync();
            // Reached only if setDataSource and prepareAsync did not throw; on IOException
            // playState is unchanged and the spinner keeps running until the timer refreshes the
            // view.
            playState = 3;
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoView.setLooping(false);
    }

    // 停止播放
    public void pausePlay() {
        Logger.log("dza", "=======pausePlay========" + nicknameView.getText());
        playState = 2;
        // stop followed by reset returns the player to a state where setPath can give it a new
        // data source.
        videoView.stop();
        videoView.reset();
        videoView.setVisibility(GONE);
        handler.removeCallbacks(hideRunnable);
    }

    public void pauseInBackground() {
        pausePlay();
        // Pauses first so nothing keeps playing when the player is told to run in the background.
        videoView.runInBackground(false);
    }

    public void resumeInForeground() {
        videoView.runInForeground();
    }

    // 释放播放器资源
    public void release() {
        // Marks the player as released and cancels the timer before freeing the native player.
        playState = 0;
        handler.removeCallbacks(hideRunnable);
        videoView.release();
    }

    public void setData(LiveMatchBean liveMatchBean) {
        // The old timer is cancelled first; the new one is armed only after playback has been
        // started.
        handler.removeCallbacks(hideRunnable);
        nodataView.setVisibility(View.GONE);
        stopLoadingAnim();
        this.liveMatchBean = liveMatchBean;
        beautyId = liveMatchBean.getBeauty_uid();
        nicknameView.setVisibility(VISIBLE);
        nicknameView.setText(liveMatchBean.getNickname());
        attentionView.setVisibility(View.VISIBLE);
        if (liveMatchBean.getIf_attend() == 0) {
            attentionView.setText(ResourceUtils.getString(R.string.str_add_attention));
        } else {
            attentionView.setText(ResourceUtils.getString(R.string.str_add_attented));
        }
        Drawable drawable = getResources().getDrawable(LevelUtils.getLevelIcon(liveMatchBean.getBeautylevel()));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  // 这行代码，必须要写，不然图片显示不出来
        nicknameView.setCompoundDrawables(drawable, null, null, null);
        setPath(liveMatchBean.getRtmpUrl());
        // Unless something removes it, each anchor is shown for the configured number of seconds
        // before hideRunnable refreshes to the next offset.
        handler.postDelayed(hideRunnable, AppConfigManager.getInstance().getTimeoutSeconds() * 1000);
    }

    public void showNoData() {
        // pausePlay also cancels the timer; the retry is armed again just below. Clearing beautyId
        // and the bean means a later follow toggle has no anchor to act on.
        pausePlay();
        liveMatchBean = null;
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, AppConfigManager.getInstance().getTimeoutSeconds() * 1000);
        nodataView.setVisibility(View.VISIBLE);
        nicknameView.setVisibility(View.GONE);
        stopLoadingAnim();
        attentionView.setVisibility(View.GONE);
        videoView.setVisibility(INVISIBLE);
        beautyId = null;
    }

    /**
     * Despite its name, this only triggers refreshView, which loads the next anchor.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            refreshView();
        }
    };

    public void startLoadingAnim() {
        nodataView.setVisibility(GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingAnimView.setVisibility(View.VISIBLE);
        // A new animator is made on each call, turning 0 to 360 degrees every 1000 ms and
        // repeating until stopLoadingAnim cancels it.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofFloat(loadingAnimView, "rotation", 0.0f, 360.0f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
            }
        });
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void stopLoadingAnim() {
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
        loadingAnimView.setVisibility(View.GONE);
        // The null check covers a stop that comes before any start.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }
}
