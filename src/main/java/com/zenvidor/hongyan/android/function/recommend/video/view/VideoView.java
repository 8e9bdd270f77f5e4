/*
 * Shows a cover image over a BaseVideoView, fetches a play URL on demand, starts, pauses and
 * releases playback, and resizes itself to the content's aspect ratio. Callers bind it with
 * setData for list items or setHeadVideoData for the head video, and a change of item id resets
 * and releases the player. Playback runs from startPlayback to getVideoUrl when the URL is empty,
 * and then to setVideoPath and start. The completed and prepared flags are shared by the player
 * listeners, the cover loader and the URL request, and decide whether the cover stays up and who
 * sets the size. While attached it listens on the event bus for network loss, and it posts
 * VideoPlayEvent for controller and fullscreen changes.
 */
package com.zenvidor.hongyan.android.function.recommend.video.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ConnectChangeReceiver;
import com.zenvidor.hongyan.android.function.detail.bean.HeadVideoUrlBean;
import com.zenvidor.hongyan.android.function.detail.bean.VideoPlayEvent;
import com.zenvidor.hongyan.android.function.detail.fullscreen.FullscreenActivity;
import com.zenvidor.hongyan.android.function.recommend.video.bean.VideoBean;
import com.zenvidor.hongyan.android.function.recommend.video.request.VideoPlayUrlRequest;
import com.zenvidor.hongyan.android.media.BaseVideoView;
import com.zenvidor.hongyan.android.media.MediaControllerFrame;
import com.zenvidor.hongyan.android.media.MediaPlayer2;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoadListener;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频界面
 */
public class VideoView extends FrameLayout implements View.OnClickListener{

    /**
     * Static, so one switch covers every instance; setHeadVideoData consults it only when its
     * autoPlay argument is true.
     */
    public static boolean autoPlayEnabled = true;

    private BaseVideoView videoView;
    public BaseVideoView player;
    public MediaControllerFrame controller;
    private ImageView coverImage;
    private ImageView playButton;
    private ProgressBar loadingBar;
    private ImageView fullscreenButton;

    /**
     * Built once in onFinishInflate and reused for every cover load.
     */
    private DisplayImageOptions displayOptions;

    private int viewWidth;
    private int viewHeight;

    private int itemId;
    private String nickname;
    private String beautyId;
    private String coverUrl;
    private String videoUrl;
    /**
     * Set by stop, pause and completion, and cleared by startPlayback. While it is true, a late
     * prepare or URL reply leaves the cover visible and starts nothing.
     */
    private boolean completed = false;
    private boolean expanded = false;
    /**
     * True once the player has prepared the current URL. Until then the loaded cover bitmap
     * decides the size. Cleared whenever the item id changes.
     */
    private boolean prepared = false;
    private VideoBean videoBean;
    /**
     * Last known content size, taken from the player or the cover bitmap; 0 means unknown, and
     * setVideoSize then skips resizing.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Consumed by the next fresh load in startPlayback and then zeroed.
     */
    private int seekPosition = 0;   // 视频恢复播放位置

    private int listPosition;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // Paired with the unregister in onDetachedFromWindow, so only attached views receive
        // network events.
        sfApplication.registerEventBus(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sfApplication.unregisterEventBus(this);
    }

    public void setListPosition(int i){
        listPosition = i;
    }

    /**
     * 通知视频父容器当前的大小
     * @param w 宽
     * @param h 高
     */
    public void setVideoSize(int w, int h) {
        // Resizes only when the container size really changed and a content size is already known.
        if (w != viewWidth || h != viewHeight) {
            viewWidth = w;
            viewHeight = h;
            if (videoWidth != 0 && videoHeight != 0) {
                adjustLayoutSize(videoWidth, videoHeight);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        player = videoView = (BaseVideoView) findViewById(R.id.videoView);
        videoView.setCanTogMediaController(false);
        controller = (MediaControllerFrame) findViewById(R.id.mediacontroller_frame);
        coverImage = (ImageView) findViewById(R.id.video_img);
        playButton = (ImageView) findViewById(R.id.video_play);
        loadingBar = (ProgressBar) findViewById(R.id.video_loading);
        fullscreenButton = (ImageView) controller.findViewById(R.id.mediacontroller_fullscreen);

        // Wired both ways so the controller can drive the player and the player can show or hide
        // the controller.
        videoView.setMediaController(controller);
        controller.setMediaPlayer(videoView);

        controller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent, such as a scrolling list, from stealing the gesture; returning
                // true consumes the touch so it never reaches the views below.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while playing: it passes the controller's current visibility to
                // notifyFullscreen, which re-applies it and posts it as an event.
                if (videoView != null && controller != null && videoView.isPlaying()) {
                    if (controller.isShowing()) {
                        notifyFullscreen(true);
                    } else {
                        notifyFullscreen(false);
                    }
                }
            }
        });

        initListeners();
    }

    /**
     * 按视频宽高比和父容器大小调整自身尺寸
     * @param w 视频宽
     * @param h 视频高
     */
    private void adjustLayoutSize(int w, int h) {
        // Reads the parent's laid-out size, which is still 0 before the first layout pass.
        View parent = (View) getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            // Portrait keeps the parent width and derives the height, e.g. parent 1080 wide and
            // video 1280x720 gives 1080/1280*720 = 607.5, truncated to 607.
            parentHeight = (int) ((float) parentWidth / w * h);
        } else {
            // Landscape caps the height at the shorter parent side and derives the width, e.g.
            // parent 1920x1080 and video 1280x720 gives height 1080 and width 1080/720*1280 =
            // 1920.
            parentHeight = Math.min(parentWidth, parentHeight);
            parentWidth = (int) ((float) parentHeight / h * w);
        }
        // A zero result, as before layout, leaves the current layout params untouched.
        if (parentWidth == 0 || parentHeight == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = parentWidth;
        layoutParams.height = parentHeight;
        setLayoutParams(layoutParams);
    }

    private void initListeners() {
        videoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // The player can still report a URL from an earlier item after a rebind, so
                // callbacks for any other URL are dropped.
                if (videoUrl == null || !videoUrl.equals(mp.getUrl())) {
                    Log.e("cdc","VideoView2 onPreparedChanged mVideoPlayUrl=  "+videoUrl + "  dataSource=  "+mp.getUrl());
                    return;
                }
                prepared = true;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                // 竖屏视频不显示全屏按钮
                fullscreenButton.setVisibility(videoWidth < videoHeight ? GONE : VISIBLE);
                // The real video size now replaces any size taken from the cover.
                adjustLayoutSize(videoWidth, videoHeight);
                // If playback was stopped or paused before preparing finished, the cover and
                // spinner stay up.
                if (!completed) {
                    coverImage.setVisibility(GONE);
                    loadingBar.setVisibility(GONE);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                if (videoUrl == null || !videoUrl.equals(mp.getUrl())) {
                    return;
                }
                // Leaving completed true keeps a later prepare from hiding the cover; resetPlayer
                // brings back the cover and the play button.
                completed = true;
                resetPlayer();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer2.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                if (videoUrl == null || !videoUrl.equals(mp.getUrl())) {
                    // False leaves an error for another URL unhandled here; true marks the current
                    // one handled.
                    return false;
                }
                resetPlayer();
                return true;
            }
        });
    }

    /**
     * 设置单个视频数据
     */
    public void setData(VideoBean bean) {
        // Captured before the overwrite to detect a new item. itemId starts at 0, so a first bean
        // whose id is 0 skips the reset.
        int lastId = itemId;
        videoBean = bean;
        itemId = bean.getP_id();
        coverUrl = bean.getImg();
        videoUrl = bean.getVideoUrl();
        nickname = bean.getNickname();
        beautyId = Integer.toString(bean.getBeauty_id());
        if (lastId != itemId) {
            // 上次播放的视频和最新的不同时，停止播放
            resetPlayer();
            // Releasing also sets completed, so a pending prepare or URL reply for the old item
            // cannot hide the new cover.
            stopPlayback();
            prepared = false;
        }
        // Runs even when the id is unchanged, so rebinding the same item puts the cover and play
        // button back up.
        showCover();
        fullscreenButton.setImageResource(R.drawable.video_dialog_expand);
    }

    /**
     * 设置顶部热门视频数据
     *
     * @param bean 顶部视频数据
     * @param autoPlay 是否头部自动播放
     */
    public void setHeadVideoData(HeadVideoUrlBean bean, boolean autoPlay) {
        int lastId = itemId;
        // videoBean is not touched here. The fullscreen click takes the expand and collapse branch
        // only while videoBean is null.
        itemId = bean.getmId();
        coverUrl = bean.getmUrl();
        videoUrl = bean.getVideoUrl();
        nickname = bean.getGirlName();
        beautyId = bean.getGirlId();

        if (lastId != itemId) {
            // 上次播放的视频和最新的不同时，停止播放
            resetPlayer();
            stopPlayback();
            prepared = false;
        }
        showCover();
        fullscreenButton.setImageResource(R.drawable.video_dialog_full);

        // 恢复播放位置
        seekPosition = bean.getVideoCurrentPosition();

        // Plays whenever autoPlay is false; with autoPlay true it plays only if autoPlayEnabled is
        // set. For example, autoPlay true and autoPlayEnabled false start nothing.
        if (!autoPlay || (autoPlayEnabled && autoPlay)) {
            playIfNetworkAvailable();
        }
    }

    private void showCover() {
        playButton.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);
        // An empty URL clears any bitmap left over from a recycled item.
        if (TextUtils.isEmpty(coverUrl)) {
            coverImage.setImageBitmap(null);
        } else {
            ImageLoader.getInstance().displayImage(coverUrl,
                    coverImage,
                    displayOptions,
                    new ImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A load that finishes after a rebind carries an old URI and is
                            // ignored, and once prepared the real video size wins.
                            if (!prepared && imageUri.equals(coverUrl)) {
                                // 仅在视频资源还未准备好时，根据封面调整播放区域大小
                                videoWidth = loadedImage.getWidth();
                                videoHeight = loadedImage.getHeight();
                                adjustLayoutSize(videoWidth, videoHeight);
                            }
                        }
                    });
        }
    }

    private void getVideoUrl() {
        loadingBar.setVisibility(VISIBLE);
        // Captured so that a reply arriving after the view was rebound to another item is ignored.
        final int requestedId = itemId;
        new VideoPlayUrlRequest(requestedId, new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (requestedId == itemId) {
                    videoUrl = data;
                    if (videoBean != null) {
                        // Caching the URL in the bean lets the next bind of this bean skip the
                        // request.
                        videoBean.setVideoUrl(data);
                    }
                    // If playback was stopped while waiting, the URL is kept but nothing starts.
                    if (!completed) {
                        if (TextUtils.isEmpty(data)) {
                            Toast.makeText(getContext(), R.string.video_url_null, Toast.LENGTH_SHORT).show();
                            resetPlayer();
                        } else {
                            startPlayback();
                        }
                    }
                }
            }

            @Override
            public void onLoadError(ApiError e) {
                // A load error for the current item restores the cover and the play button.
                if (requestedId == itemId) {
                    resetPlayer();
                }
            }
        }).postRequest();
    }

    private void resetPlayer() {
        // Only the UI and the screen-on flag change here; the player state is left as it is.
        controller.show();
        loadingBar.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        if (videoView != null) {
            videoView.setScreenOnWhilePlaying(false);   //关闭屏幕常亮
        }

    }

    // The names FullScreenView uses for setVideoSize, setHeadVideoData and the playback methods.
    public void resize(int w, int h) { setVideoSize(w, h); }
    public void setData(HeadVideoUrlBean bean, boolean autoPlay) { setHeadVideoData(bean, autoPlay); }
    public void start() { playIfNetworkAvailable(); }
    public void pause() { pausePlayback(); }
    public void resume() { startPlayback(); }

    public void playIfNetworkAvailable() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            Toast.makeText(getContext(), R.string.error_no_network, Toast.LENGTH_SHORT).show();
        } else {
            startPlayback();
        }
    }

    public void startPlayback() {
        // Clearing completed lets the coming prepare or URL reply hide the cover and start
        // playback.
        completed = false;
        playButton.setVisibility(GONE);
        if (TextUtils.isEmpty(videoUrl)) {
            // The request's success handler calls startPlayback again once the URL is set.
            getVideoUrl();
        } else {
            if (videoView != null) {
                // A player already in playback state, such as after pausePlayback, resumes without
                // reloading the path.
                if (videoView.isInPlaybackState()) {
                    resumePlayback();
                } else {
                    loadingBar.setVisibility(VISIBLE);
                    videoView.setVideoPath(videoUrl);
                    videoView.setScreenOnWhilePlaying(true);
                    videoView.start();
                    if (seekPosition > 0) {
                        // The seek is applied after preparing. Zeroing it keeps later loads from
                        // jumping back to the same spot.
                        videoView.setSeekWhenPrepared(seekPosition);
                        seekPosition = 0;
                    }
                }
            }
        }
    }

    private void resumePlayback() {
        coverImage.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        videoView.setScreenOnWhilePlaying(true);
        videoView.start();
    }

    public void stopPlayback() {
        // Marks the item as finished so pending callbacks keep the cover. The player is released,
        // not just paused.
        completed = true;
        if (videoView != null) {
            videoView.release(true);
        }
    }

    public void pausePlayback() {
        // Unlike stopPlayback, this keeps the player, so a later startPlayback can resume it.
        completed = true;
        if (videoView != null) {
            videoView.pause();
        }
        resetPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play :
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), R.string.error_no_network, Toast.LENGTH_SHORT).show();
                } else {
                    startPlayback();
                }
                break;
            case R.id.mediacontroller_fullscreen :
                if (videoBean != null) {
                    boolean playing = false;
                    if (videoView.isPlaying()) {
                        playing = true;
                        // Pausing first keeps this view from playing alongside the fullscreen
                        // screen. The position read next is taken after the pause and goes with
                        // the playing flag.
                        pausePlayback();
                        controller.show();
                    }
                    FullscreenActivity.startVideo(v.getContext(), beautyId, nickname, coverUrl,
                            videoUrl, itemId, videoView.getCurrentPosition(), playing);
                } else {
                    // The icon is chosen from the old state before expanded flips; for example,
                    // from collapsed it shows the small icon and expanded becomes true.
                    fullscreenButton.setImageResource(expanded ? R.drawable.video_dialog_full : R.drawable.video_dialog_small);
                    expanded = !expanded;
                    VideoPlayEvent event = new VideoPlayEvent();
                    event.type = 2;
                    sfApplication.postEvent(event);
                }
                break;
            case R.id.video_img:
                if (controller.isShowing()) {
                    notifyFullscreen(true);
                } else {
                    notifyFullscreen(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the controller to match the argument and reports the same value as
     * event.playing on the bus.
     */
    public void notifyFullscreen(boolean fullscreen) {
        if (fullscreen) {
            controller.show();
        } else {
            controller.hide();
        }
        VideoPlayEvent event = new VideoPlayEvent();
        event.type = 1;
        event.playing = fullscreen;
        sfApplication.postEvent(event);
    }

    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
        // Only loss of connection is handled; reconnecting does not restart playback.
        if (!event.isConnected()) {
            pausePlayback();
        }
    }

    /**
     * 获取VideoPlayer的当前画面bitmap
     */
    public Bitmap getTextureBitmap() {
        // Returns a frame only while the cover is hidden, meaning video is on screen, and null
        // otherwise.
        return coverImage.getVisibility() != VISIBLE && videoView != null ? videoView.getTextureBitmap() : null;
    }
}
