/*
 * Full-screen page that shows one HeadVideoUrlBean either as a zoomable image or as a video. Every
 * constructor runs initView, which inflates the item layout at screen height minus status bar
 * height and looks up its children. setData then chooses which child is visible: type 1 goes to
 * VideoView, anything else loads its image through ImageLoader, with a loading bar and a fallback
 * image. Taps toggle the player and post a VideoPlayEvent through sfApplication.postEvent.
 * startVideo, pauseVideo and resumeVideo pass through to VideoView only for video items.
 */
package com.zenvidor.hongyan.android.function.detail.fullscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.detail.bean.HeadVideoUrlBean;
import com.zenvidor.hongyan.android.function.detail.bean.VideoPlayEvent;
import com.zenvidor.hongyan.android.function.recommend.video.view.VideoView;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.view.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 全屏播放视图
 * com.zenvidor.hongyan.android.function.detail.fullscreen
 *
 */

public class FullScreenView extends RelativeLayout {

    /**
     * Set by each constructor before initView runs, because initView uses it to get the
     * LayoutInflater.
     */
    private Context context;

    private RelativeLayout itemLayout;

    private TouchImageView touchImage;

    private VideoView videoView;

    private HeadVideoUrlBean headVideoUrlBean;

    private ImageView defaultImage;

    private ProgressBar loadingBar;

    public FullScreenView(Context context) {
        super(context);
        // This must come before initView, which reads this.context; the same order holds in the
        // other two constructors.
        this.context = context;
        initView();
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FullScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated with attachToRoot false, so the next line can add it with explicit parameters
        // in place of the layout's own root size.
        itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_fullscreen_item, this, false);
        // Fixed pixel height is read from DensityUtils' static fields at inflation time;
        // onConfigurationChanged later switches between this height and full height.
        addView(itemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.screenHeight - DensityUtils.statusBarHeight));
        // Looked up again by id inside this view's own hierarchy; findViewById returns null for an
        // id the inflated layout lacks, and the later calls would then fail.
        itemLayout = (RelativeLayout) findViewById(R.id.rl_fullscreen_item_layout);
        touchImage = (TouchImageView) findViewById(R.id.tiv_fullscreen_item_ico);
        videoView = (VideoView) findViewById(R.id.video_fullscreen_item_video);
        defaultImage = (ImageView) findViewById(R.id.iv_fullscreen_item_default);
        loadingBar = (ProgressBar) findViewById(R.id.loading);

        // Clicks on the page act only on a video item and otherwise just report an image tap,
        // including when no bean is set.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
                if (headVideoUrlBean != null && headVideoUrlBean.getmType() == 1) {
                    videoPlayEvent.type = 1;
                    // Reads videoView.player directly, so the player must already exist when the
                    // user taps.
                    if (videoView.player.isPlaying()) {
                        videoView.player.pause();
                        // playing records the state before the tap: true when the video was
                        // playing and is now paused, false when it was paused and has just
                        // started.
                        videoPlayEvent.playing = true;
                    } else {
                        videoView.player.start();
                        videoPlayEvent.playing = false;
                    }
                } else {
                    videoPlayEvent.type = 0;
                }
                // Every tap posts exactly one event, whatever the branch.
                sfApplication.postEvent(videoPlayEvent);
            }
        });
    }

    // 对界面进行布局的回调方法
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Resizes the video to this view's current size on each layout pass, so a new height set
        // in onConfigurationChanged also reaches the video.
        videoView.resize(getWidth(), getHeight());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait goes back to the fixed height of screen height minus status bar, and any other
        // orientation fills the parent.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams lp = itemLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DensityUtils.screenHeight - DensityUtils.statusBarHeight;
            itemLayout.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = itemLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemLayout.setLayoutParams(lp);
        }
    }

    /**
     * 设置数据
     */
    public void setData(final HeadVideoUrlBean bean, boolean start) {
        // The bean is stored before the null check, so after a null call the tap handler posts
        // type 0 and the start, pause and resume methods do nothing.
        headVideoUrlBean = bean;
        if (headVideoUrlBean == null)
            return;
        // Only type 1 is treated as video; any other value shows the image path.
        if (headVideoUrlBean.getmType() == 1) {//视频
            touchImage.setVisibility(GONE);
            videoView.setVisibility(VISIBLE);
            // The loading bar and the fallback image are hidden because VideoView handles its own
            // display.
            loadingBar.setVisibility(GONE);
            defaultImage.setVisibility(GONE);
            // The start flag is passed on unchanged to VideoView.setData.
            videoView.setData(headVideoUrlBean, start);
        } else {//图片
            videoView.setVisibility(GONE);
            // A null or empty URL shows the fallback image straight away and starts no load.
            if (bean.getmUrl() == null || bean.getmUrl().equals("")) {
                loadingBar.setVisibility(GONE);
                defaultImage.setVisibility(VISIBLE);
                touchImage.setVisibility(GONE);
            } else {
                // The three callbacks decide which single child is visible: the loading bar while
                // loading, the fallback on failure, and the zoomable image on success.
                // onLoadingCancelled changes nothing, so the loading bar shown by onLoadingStarted
                // stays visible.
                ImageLoader.getInstance().loadImage(bean.getmUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        loadingBar.setVisibility(VISIBLE);
                        defaultImage.setVisibility(GONE);
                        touchImage.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        loadingBar.setVisibility(GONE);
                        defaultImage.setVisibility(VISIBLE);
                        touchImage.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        loadingBar.setVisibility(GONE);
                        defaultImage.setVisibility(GONE);
                        touchImage.setVisibility(VISIBLE);
                        touchImage.setImageBitmap(bitmap);
                        // The image gets its own listener, which posts the same type-0 event that
                        // the page's click handler posts for an image.
                        touchImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
                                videoPlayEvent.type = 0;
                                sfApplication.postEvent(videoPlayEvent);
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }
        // Clears a static flag shared by all VideoView instances on every non-null call, image
        // items included; a null bean returns before this line and leaves the flag as it was.
        VideoView.autoPlayEnabled = false;
    }

    /**
     * Each of these three methods does nothing unless the current bean is a video, so a caller can
     * run them without checking the item type.
     */
    public void startVideo() {
        if (headVideoUrlBean != null && headVideoUrlBean.getmType() == 1)
            videoView.start();
    }

    public void pauseVideo() {
        if (headVideoUrlBean != null && headVideoUrlBean.getmType() == 1)
            videoView.pause();
    }

    public void resumeVideo() {
        if (headVideoUrlBean != null && headVideoUrlBean.getmType() == 1)
            videoView.resume();
    }
}
