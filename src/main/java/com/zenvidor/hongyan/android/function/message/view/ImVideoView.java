/*
 * Inline video player for a chat message: it shows a thumbnail with a play button and, when the
 * device is online and the account is VIP, plays the video URL into a TextureView through
 * BaseMediaPlayer, with a menu holding a pause/resume button and a seek bar. setVideoData must be
 * called before playback, because it creates the player and the PlaybackHandler that the click and
 * seek paths use. Preparing needs the texture's Surface; if play is requested before it exists,
 * pendingPlay defers it to onSurfaceTextureAvailable. Handler message 1 hides the menu after three
 * seconds, and message 2 updates the seek bar each second while playing.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.BuyVipDialog;
import com.zenvidor.hongyan.android.function.message.bean.UserYoupiaoInfo;
import com.zenvidor.hongyan.android.function.player.BaseMediaPlayer;
import com.zenvidor.hongyan.android.function.player.PlayerListener;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoadListener;
import com.zenvidor.hongyan.android.view.CommonDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImVideoView extends RelativeLayout implements View.OnClickListener, PlayerListener {
    private LinearLayout menuLayout;
    private ImageView thumbnail, playButton, statusPlayButton;
    private SeekBar seekBar;
    private TextureView textureView;
    private ProgressBar loadingBar;

    /**
     * Wraps the TextureView's SurfaceTexture; it is null until the texture is available and again
     * after it is destroyed, and that null is what makes startPlayback defer.
     */
    private Surface surface = null;

    private String videoUrl;
    private String imageUrl;
    /**
     * Position that resumePlayback seeks to after starting; it is reset to 0 on completion, on
     * release and when the surface is destroyed.
     */
    private int savedPosition = 0;

    private CommonDialog wifiDialog;
    private BaseMediaPlayer player;
    /**
     * Frame size used for layout: first taken from the thumbnail bitmap, then replaced by the real
     * video dimensions in onPrepared.
     */
    private int videoWidth, videoHeight;

    /**
     * Thumbnail loads clear the ImageView before loading and are cached in memory and on disk.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisc(true).build();

    private PlaybackHandler handler;
    /**
     * Set when play is requested while no surface exists; onSurfaceTextureAvailable checks it to
     * run the deferred startPlayback.
     */
    private boolean pendingPlay = false;
    private BuyVipDialog buyDialog;
    private UserYoupiaoInfo youpiaoInfo;

    public ImVideoView(Context context) {
        super(context);
        initView(context);
    }

    public ImVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setUserYoupiaoInfo(UserYoupiaoInfo info) {
        this.youpiaoInfo = info;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added, so the layout root's own layout attributes
        // are not applied.
        View view = inflater.inflate(R.layout.im_video_view, null);
        addView(view);
        menuLayout = (LinearLayout) view.findViewById(R.id.video_menu);
        thumbnail = (ImageView) view.findViewById(R.id.video_img);
        playButton = (ImageView) view.findViewById(R.id.video_play);
        statusPlayButton = (ImageView) view.findViewById(R.id.video_status_play);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        textureView = (TextureView) view.findViewById(R.id.video_surface);
        loadingBar = (ProgressBar) view.findViewById(R.id.video_loading);

        wifiDialog = new CommonDialog(context);
        wifiDialog.setTitleText(context.getResources().getString(R.string.dialog_title_is_wifi));
        wifiDialog.setDescription(context.getResources().getString(R.string.dialog_description_is_wifi));
        wifiDialog.setConfirmText(context.getResources().getString(R.string.dialog_confirm_is_wifi));
        wifiDialog.setCancelText(context.getResources().getString(R.string.dialog_cancel_is_wifi));

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
                Logger.log("wll", "onSurfaceTextureAvailable=======");
                surface = new Surface(surfaceTexture);
                // Completes a play request that arrived before the surface existed.
                if (pendingPlay) {
                    startPlayback();
                }

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Without the texture the player has nowhere to render, so it is stopped, released
                // and dropped; startPlayback creates a fresh one next time.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                resetUi();
                savedPosition = 0;
                if (surface != null) {
                    surface.release();
                }
                surface = null;
                // Returning true lets TextureView release the SurfaceTexture itself; the Surface
                // wrapping it was released just above.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

    }

    /**
     * Starts loading the thumbnail, creates a fresh player and handler, and wires the play,
     * pause/resume, seek and tap listeners. The activity is held only weakly by the handler, which
     * skips its work once that reference is cleared.
     */
    public void setVideoData(String videoUrl, String imgUrl, final Activity activity) {
        this.videoUrl = videoUrl;
        this.imageUrl = imgUrl;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.imageUrl, thumbnail, displayOptions, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Image loads finish asynchronously; the URI check keeps an older load that
                // finishes after the URL changed from resizing the view.
                if (imageUri.equals(ImVideoView.this.imageUrl)) {
                    videoWidth = loadedImage.getWidth();
                    videoHeight = loadedImage.getHeight();
                    updateVideoSize();
                }
            }
        });
        player = new BaseMediaPlayer();
        player.setListener(this);
        playButton.setOnClickListener(this);
        statusPlayButton.setOnClickListener(this);
        handler = new PlaybackHandler(menuLayout, seekBar, player, activity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, because the handler's setProgress ticks also reach this
                // listener. Each drag restarts the three-second menu hide timer.
                if (fromUser) {
                    player.seekTo(progress);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the view reveal the menu only during playback, and each tap restarts the
                // three-second auto-hide.
                if (player == null || !player.isPlaying()) {
                    return;
                }
                menuLayout.setVisibility(VISIBLE);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
            }
        });
    }

    /**
     * Sizes the TextureView to the frame's aspect ratio. Portrait fills the view width and derives
     * the height; landscape uses the smaller of the view's width and height as the height and
     * derives the width. Example: a 1280x720 frame in a 1080-wide portrait view gives 1080 x
     * (1080/1280*720) = 607; in a 1920x1080 landscape view the height is 1080 and the width is
     * 1080/720*1280 = 1920.
     */
    private void updateVideoSize() {
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;

        int width = getWidth();
        int height = getHeight();

        // Skipped while either frame dimension is unknown or the view has not been measured, so no
        // ratio is built from a zero.
        if (videoWidth != 0 && videoHeight != 0 && width != 0) {
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int viewWidth, viewHeight;
            if (isPortrait) {
                viewWidth = width;
                viewHeight = (int) (viewWidth / (float) videoWidth * videoHeight);
            } else {
                viewHeight = Math.min(width, height);
                viewWidth = (int) (viewHeight / (float) videoHeight * videoWidth);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            textureView.setLayoutParams(layoutParams);
            // Posted to the view's queue so the relayout runs after the current callback or layout
            // pass.
            post(new Runnable() {
                @Override
                public void run() {
                    thumbnail.requestLayout();
                    textureView.requestLayout();
                }
            });
        }
    }

    /**
     * 视频播放时准备
     */
    private void startPlayback() {
        // Works from the player state. IDLE attaches the surface and prepares asynchronously, or
        // defers through pendingPlay when there is no surface yet. PREPAREING only shows the
        // spinner. A prepared, paused or completed player resumes directly.
        thumbnail.setVisibility(View.INVISIBLE);
        textureView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        if (videoUrl == null || videoUrl.isEmpty()) {
            ToastUtils.show(ResourceUtils.getString(R.string.video_url_null));
            return;
        }
        // The player is null after a release or a surface destruction; the new instance is also
        // handed to the handler, whose weak reference still points at the old one.
        if (player == null) {
            player = new BaseMediaPlayer();
            player.setListener(this);
            handler.playerRef = new WeakReference<>(player);
        }
        switch (player.getState()) {
            case IDLE:
                try {
                    loadingBar.setVisibility(VISIBLE);
                    // A null surface is passed through as well; the later call from
                    // onSurfaceTextureAvailable sets the real one.
                    player.setSurface(surface);
                    if (surface == null) {
                        pendingPlay = true;
                    } else {
                        player.prepareVideoAsync(videoUrl);
                    }
                } catch (IllegalArgumentException e) {
                    // Any failure to set up the source puts the view back to its idle look.
                    resetUi();
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    resetUi();
                    e.printStackTrace();
                } catch (IOException e) {
                    resetUi();
                    e.printStackTrace();
                }
                break;
            case PREPAREING:
                loadingBar.setVisibility(VISIBLE);
                break;
            case PREPAREED:
            case PAUSE:
            case COMPLETE:
                resumePlayback();
                break;
        }

    }

    /**
     * 视频播放时画面显示
     */
    private void resumePlayback() {
        // Starts the player and then seeks to savedPosition; the seek's completion arrives in
        // onSeekComplete. Message 2 begins the once-a-second seek bar updates.
        loadingBar.setVisibility(INVISIBLE);
        if (player != null) {
            player.start();
            player.seekTo(savedPosition);
            statusPlayButton.setImageResource(R.drawable.video_status_stop);
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Replaces the thumbnail-based size with the real video size, and sets the seek bar range
        // to the duration so that progress values are playback positions.
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        updateVideoSize();
        seekBar.setMax(mediaPlayer.getDuration());
        this.resumePlayback();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Restarts playback when a seek left the player stopped, unless the user paused it; a
        // paused player stays paused after a drag.
        if (player.getState() != BaseMediaPlayer.PlayerState.PAUSE && !player.isPlaying()) {
            player.start();
            statusPlayButton.setImageResource(R.drawable.video_status_stop);
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The end of the video returns the view to the thumbnail and clears the saved position, so
        // the next play starts from 0.
        resetUi();
        savedPosition = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_play:
                // Play needs a network connection and a VIP account; otherwise a toast or the
                // purchase dialog is shown and nothing starts.
                if (!NetworkUtils.isConnected(getContext())) {
                    Toast.makeText(getContext(), R.string.error_no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AccountManager.getInstance().getAccountInfo().isVip()) {
                    showBuyVipDialog();
                    return;
                }
                startPlayback();
                break;
            case R.id.video_status_play:
                // The status button toggles between pause and resume; in any other player state
                // the tap does nothing. Resuming restarts the progress ticks and the menu
                // auto-hide.
                if (player.getState() == BaseMediaPlayer.PlayerState.PLAYING) {
                    pausePlayback();
                } else if (player.getState() == BaseMediaPlayer.PlayerState.PAUSE) {
                    player.start();
                    statusPlayButton.setImageResource(R.drawable.video_status_stop);
                    handler.sendEmptyMessage(2);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the player only while it is playing or seeking, then releases and drops it, so
     * startPlayback builds a new one.
     */
    public void releasePlayer() {
        if (player != null) {
            if (player.getState() == BaseMediaPlayer.PlayerState.PLAYING || player.getState() == BaseMediaPlayer.PlayerState.SEEK_TO) {
                player.stop();
            }
            player.release();
            savedPosition = 0;
            player = null;
        }
        resetUi();
    }

    /**
     * Pausing keeps the menu up with no hide timer and stops the progress ticks, so the seek bar
     * stays at the paused position.
     */
    private void pausePlayback() {
        player.pause();
        menuLayout.setVisibility(VISIBLE);
        statusPlayButton.setImageResource(R.drawable.video_status_start);
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    /**
     * Returns the view to the thumbnail-with-play-button state and clears all pending handler
     * messages, which stops both the menu timer and the progress ticks. The handler is null if no
     * video was bound yet.
     */
    private void resetUi() {
        menuLayout.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
        if (thumbnail != null) {
            thumbnail.setVisibility(VISIBLE);
        }
        if (textureView != null) {
            textureView.setVisibility(GONE);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the menu, seek bar, player and activity only through weak references, so queued
     * delayed messages keep none of them alive. Message 1 hides the menu. Message 2 copies the
     * player position to the seek bar and reschedules itself every second while the player reports
     * playing, so the loop ends by itself once playback stops.
     */
    static class PlaybackHandler extends Handler {
        private WeakReference<LinearLayout> layoutRef;
        private WeakReference<SeekBar> seekBarRef;
        /**
         * Not final, because startPlayback swaps in a new reference when it recreates the player.
         */
        private WeakReference<BaseMediaPlayer> playerRef;
        private WeakReference<Activity> activityRef;

        public PlaybackHandler(LinearLayout layout, SeekBar seekBar,
                               BaseMediaPlayer player, Activity activity) {
            this.layoutRef = new WeakReference<>(layout);
            this.seekBarRef = new WeakReference<>(seekBar);
            this.playerRef = new WeakReference<>(player);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (activityRef.get() != null) {
                        LinearLayout menu = layoutRef.get();
                        if (menu != null) {
                            menu.setVisibility(INVISIBLE);
                        }
                    }
                    break;
                case 2:
                    if (activityRef.get() != null) {
                        BaseMediaPlayer player = playerRef.get();
                        SeekBar seekBar = seekBarRef.get();
                        if (player == null || seekBar == null)
                            break;
                        boolean isPlaying = false;
                        // An IllegalStateException from isPlaying is treated as not playing, which
                        // ends the tick loop.
                        try {
                            isPlaying = player.isPlaying();
                        } catch (IllegalStateException e) {
                        }
                        if (isPlaying) {
                            seekBar.setProgress(player.getCurrentPosition());
                            this.sendEmptyMessageDelayed(2, 1000);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reuses one dialog and returns early if it is already visible. It is shown only after its
     * config loads; on failure nothing appears.
     */
    private void showBuyVipDialog() {
        if (buyDialog == null) {
            buyDialog = new BuyVipDialog(getContext(), 1, 32);
        }
        if (buyDialog.isShowing()) return;
        buyDialog.setHeaderMode(1);
        buyDialog.showHeaderText(ResourceUtils.getString(R.string.title_buyvip_check_information5));
        buyDialog.loadConfig(new BuyVipDialog.VipLoadListener() {
            @Override
            public void onSuccess() {
                Context context = getContext();
                // Shown only while the host activity is not finishing, so no window is opened on a
                // closing activity.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    buyDialog.show();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
