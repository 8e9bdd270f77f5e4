/*
 * A full-screen player for one user's video. On create it requests the video detail using the uid
 * from the intent extra, fills the caption, cover and avatar, and then checks the network and
 * starts playback. The prepared and completion listeners act only when the player's data source
 * equals the current videoUrl. Completion or an error brings back the cover and the play button.
 * savedPosition carries the playback position across pause and resume: onPause stores it, onResume
 * plays again when it is nonzero, and play passes it once to setSeekWhenPrepared and then clears
 * it.
 */
package com.zenvidor.hongyan.android.function.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.BeautyAuthVideoDetailRequest;
import com.zenvidor.hongyan.android.function.detail.bean.BeautyAuthVideoDetailBean;
import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.media.BaseVideoView;
import com.zenvidor.hongyan.android.media.MediaPlayer2;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoGirlMediaPlayActivity extends IActivity implements View.OnClickListener {
    private BaseVideoView videoView;
    private ProgressBar loadingBar;
    private ImageView playButton;
    private ImageView coverImage;
    private ImageView closeButton;
    private CircleImageView headerImage;
    /**
     * These are set in onPrepared, and only when the prepared source matches videoUrl.
     */
    private boolean prepared = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Set true on completion and cleared by play(). While it is true, onPrepared leaves the cover
     * and spinner as they are.
     */
    private boolean completed = false;
    /**
     * A value of 0 means there is no position to restore.
     */
    private int savedPosition = 0;//当前播放进度
    /**
     * Holds 0 until the detail response arrives. After that it comes from the response, not from
     * the intent extra.
     */
    private int beautyUid;
    private TextView chatButton;
    private TextView questionsText;
    private String videoUrl;//视频播放的地址
    /**
     * Created once and reused, so a later refetch from play() runs the same request with the same
     * uid.
     */
    private BeautyAuthVideoDetailRequest detailLoader;
    private BeautyAuthVideoDetailBean videoDetail;
    /**
     * The uid travels as a string under the BEAUTYUID_MEDIA extra, which loadVideoDetail reads
     * when it first builds its request.
     */
    public static void start(Context context, String beautyUid){
        Intent intent = new Intent(context, VideoGirlMediaPlayActivity.class);
        intent.putExtra("BEAUTYUID_MEDIA",beautyUid);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videogirl_mediaplay);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        // initViews must run first, because loadVideoDetail and its callbacks use loadingBar and
        // the other views.
        loadVideoDetail();
    }

    private void initViews() {
        videoView = (BaseVideoView) findViewById(R.id.videoView);
        videoView.setCanTogMediaController(false);

        loadingBar = (ProgressBar) findViewById(R.id.video_loading);
        playButton = (ImageView) findViewById(R.id.video_play);
        playButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.iv_video_cover);
        closeButton = (ImageView) findViewById(R.id.girlvideo_close);
        headerImage = (CircleImageView) findViewById(R.id.header_pic);
        headerImage.setOnClickListener(this);
        chatButton = (TextView) findViewById(R.id.video_chat);
        chatButton.setOnClickListener(this);
        questionsText = (TextView) findViewById(R.id.girlvideo_questions_tv);
        loadingBar = (ProgressBar) findViewById(R.id.video_loading);

        closeButton.setOnClickListener(this);
        // The listeners are in place before play() can run, since playback only starts after the
        // detail response.
        setVideoListeners();
    }

    private void loadVideoDetail() {
        loadingBar.setVisibility(View.VISIBLE);

        if (detailLoader == null) {
            detailLoader = new BeautyAuthVideoDetailRequest(new BaseRequest.ResponseCallback<BeautyAuthVideoDetailBean>() {
                @Override
                public void onSuccess(BeautyAuthVideoDetailBean response) {
                    // A response that arrives after the activity is finishing, or a null response,
                    // is ignored.
                    if (isFinishing() || response == null) return;
                    videoDetail = response;
                    beautyUid = videoDetail.getBeauty_uid();
                    loadingBar.setVisibility(View.GONE);
                    videoUrl = response.getVideo_url();
                    // The caption is the fixed label, then ": ", then the content. The span
                    // colours only the label's characters, from index 0 to the label's length.
                    String questionText = ": " + response.getContent();
                    SpannableStringBuilder spannable = new SpannableStringBuilder("红颜小蜜" + questionText);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fb6a87")), 0,
                            "红颜小蜜".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    questionsText.setText(spannable);
                    ImageLoader.getInstance().displayImage(response.getVideo_cover_url(), coverImage);
                    ImageLoader.getInstance().displayImage(response.getHeader_url(), headerImage);
                    // With an empty URL the cover, avatar and caption are still shown, but
                    // playback does not start and a toast tells the user.
                    if (TextUtils.isEmpty(videoUrl)) {
                        Toast.makeText(VideoGirlMediaPlayActivity.this, "视频地址为空，无法播放！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    showShutUpDialog();
                }

                @Override
                public void onFailure(ApiError error) {
                    Toast.makeText(VideoGirlMediaPlayActivity.this, "视频请求出错！", Toast.LENGTH_LONG).show();
                }
            }, getIntent().getStringExtra("BEAUTYUID_MEDIA"));
        }
        detailLoader.execute();
    }
    /**
     * 检查网络后开始播放视频
     * */
    public void showShutUpDialog() {
        // 网络检测
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // With no network the method only shows a toast; videoUrl is kept, so a later play()
            // can try again.
            Toast.makeText(this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        play();
    }
    /**
     * play() clears completed and hides the play button. If there is still no URL, it refetches
     * the detail, and a successful fetch calls back into play() through showShutUpDialog.
     */
    public void play() {
        completed = false;
        playButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(videoUrl)) {
            loadVideoDetail();
        } else {
            videoView.setVisibility(View.VISIBLE);
            if (videoView != null) {
                // A view that is already prepared goes through startPlayback, which hides the
                // cover itself. Otherwise the spinner shows until onPrepared hides the cover and
                // the spinner.
                if (videoView.isPrepared()) {
                    startPlayback();
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(videoUrl);
                    videoView.start();
                    // The seek waits until the player is prepared. savedPosition is reset to 0 so
                    // the position is applied only once.
                    if (savedPosition > 0) {
                        videoView.setSeekWhenPrepared(savedPosition);
                        savedPosition = 0;
                    }
                }
            }
        }
    }
    private void startPlayback() {
        coverImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        videoView.setVideoPath(videoUrl);
        // Keeps the screen on during playback; resetPlayerUi turns this off again.
        videoView.setScreenOnWhilePlaying(true);
        videoView.start();
        if (savedPosition > 0) {
            videoView.setSeekWhenPrepared(savedPosition);
            savedPosition = 0;
        }
    }
    private void setVideoListeners() {
        videoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // Events from a player whose data source differs from the current videoUrl are
                // only logged, so they cannot hide the cover.
                if (videoUrl != null && videoUrl.equals(mp.getDataSource())) {
                    prepared = true;
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    // After a completion the cover and spinner stay as resetPlayerUi left them.
                    if (!completed) {
                        coverImage.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                } else {
                    Log.e("cdc", "VideoView2 onPreparedChanged mVideoPlayUrl=  " + videoUrl
                            + "  dataSource=  " + mp.getDataSource());
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                if (videoUrl != null && videoUrl.equals(mp.getDataSource())) {
                    completed = true;
                    resetPlayerUi();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                Toast.makeText(VideoGirlMediaPlayActivity.this, "视频请求出错，无法播放", Toast.LENGTH_SHORT).show();
                resetPlayerUi();
                return true;
            }
        });
    }
    /**
     * 重置播放相关的UI
     */
    private void resetPlayerUi() {
        loadingBar.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        if (videoView != null) {
            // INVISIBLE rather than GONE keeps the video view's layout space while the cover is
            // shown.
            videoView.setVisibility(View.INVISIBLE);
            videoView.setScreenOnWhilePlaying(false);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only if the video was playing. If it was not playing,
        // savedPosition keeps its earlier value.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            savedPosition = videoView.getCurrentPosition();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after create sees 0 here, so it does not start playback alongside the
        // detail callback.
        if (videoView != null && savedPosition != 0) {
            play();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks in onPause and resetPlayerUi protect against any call made after this
        // point.
        videoView = null;
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.video_play){
            play();
        }else if(v.getId() == R.id.girlvideo_close){
            onBackPressed();
        }else if(v.getId() == R.id.header_pic){
            // beautyUid is still 0 if the avatar is tapped before the detail has loaded.
            GirlDetailActivity.start(this,Integer.toString(beautyUid));
        }else if(v.getId() == R.id.video_chat){
            // Chat needs the loaded detail, because the item bean is built from its fields.
            if(videoDetail == null) return;
            BeautyItemBean beautyItemBean = new BeautyItemBean();
            beautyItemBean.setAge(videoDetail.getAge());
            beautyItemBean.setHeader_url(videoDetail.getHeader_url());
            beautyItemBean.setDistance(videoDetail.getDistance());
            beautyItemBean.setNickname(videoDetail.getNickname());
            beautyItemBean.setId(videoDetail.getBeauty_uid());
            PluginManager.getInstance(getApplicationContext()).startChat(this, String.valueOf(beautyUid), 3, null, 4, beautyItemBean);
        }
    }
}
