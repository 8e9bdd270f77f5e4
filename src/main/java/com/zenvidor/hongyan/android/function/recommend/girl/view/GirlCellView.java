/*
 * Row view for one girl in the recommend list. bindGirl fills the texts, counts and tags, and
 * shows the voice intro only once its audio file is in AudioCache. While attached, the view
 * observes AudioCache and re-runs updateVoice on every notification, so the voice area appears
 * once the file has been cached. One listener, created lazily for each view, is handed to the
 * shared AudioPlayer. updateVoice passes it on or clears it as views are rebound.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.prefs.AudioPlayListener;
import com.zenvidor.hongyan.android.audio.AudioPlayer;
import com.zenvidor.hongyan.android.badge.StarIconHelper;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.AudioCache;
import com.zenvidor.hongyan.android.function.common.CommonBeautyPropertyRequest;
import com.zenvidor.hongyan.android.function.detail.fullscreen.FullscreenActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.ImageLoader;

import java.io.File;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GirlCellView extends LinearLayout implements Observer {

    private ImageView avatarView;
    private TextView nameView;
    private TextView videoCountView;
    private TextView picCountView;
    private TextView onlineInfoView;
    private TextView signatureView;
    private View voiceInfoView;
    private ImageView voiceIconView;
    private TextView voiceTextView;
    private ImageView playView;

    private ImageView tagHot;
    private ImageView tagWeideng;          //用于显示女神拥有的勋章
    private GirlInfoTagLayout infoTagLayout;

    private GirlBean girl;
    /**
     * Set to true on every bind.
     */
    private boolean dataValid = true;

    /**
     * Pixel bounds of the voice area. The step spreads the range across clip lengths of 1 to 60
     * seconds.
     */
    private int maxVoiceWidth;
    private int minVoiceWidth;
    private float voiceWidthStep;

    /**
     * Clicks before the first bind are ignored. The voice branch plays only a file that is already
     * cached.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            if (girl == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_play) {
                FullscreenActivity.startVideo(getContext(), girl.getUidStr(), girl.getNickname(), girl.getBeauty_recommend_video().getVideo_cover(), null, girl.getBeauty_recommend_video().getVideo_id(), 0, true);
            } else if (id == R.id.voice_info) {
                File file = AudioCache.getInstance(getContext()).getFile(girl.getBeauty_voice_introduce().getUrl());
                if (file != null) {
                    AudioPlayer.getInstance().play(getContext(), file, getmAudioPlayListener());
                }
            }
        }
    };

    /**
     * Created once by getmAudioPlayListener. It is compared by identity with the player's current
     * listener.
     */
    private AudioPlayListener audioListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While attached, cache changes trigger update. Removing the observer on detach stops
        // calls to a view that is off screen.
        AudioCache.getInstance(getContext()).addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioCache.getInstance(getContext()).removeObserver(this);
    }

    public GirlCellView(Context context) {
        super(context);
        initView(context);
    }

    public GirlCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GirlCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // getDimensionPixelSize rounds and keeps any non-zero size at least 1 px, while
        // getDimensionPixelOffset below truncates.
        maxVoiceWidth = context.getResources().getDimensionPixelSize(R.dimen.recommend_girl_item_voice_max_width);
        minVoiceWidth = context.getResources().getDimensionPixelOffset(R.dimen.recommend_girl_item_voice_min_width);
        // Example: max 200 and min 82 give 118 / 59 = 2.0 px per second.
        voiceWidthStep = (maxVoiceWidth - minVoiceWidth) / (60f - 1f);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.girl_item, this, true);
        setBackgroundResource(R.drawable.list_item_white_selector);

        nameView = findViewById(R.id.name);
        infoTagLayout = findViewById(R.id.girl_info_tag_layout);
        signatureView = findViewById(R.id.signature);
        picCountView = findViewById(R.id.pic_count);
        videoCountView = findViewById(R.id.video_count);
        avatarView = findViewById(R.id.avatar);
        tagWeideng = findViewById(R.id.tag_weideng);
        onlineInfoView = findViewById(R.id.online_info);

        voiceInfoView = findViewById(R.id.voice_info);
        voiceIconView = findViewById(R.id.iv_voice);
        voiceTextView = findViewById(R.id.tv_voice);
        playView = findViewById(R.id.iv_play);
        tagHot = findViewById(R.id.tag_hot);

        voiceInfoView.setOnClickListener(clickListener);
        // Hidden at setup. Only the voice area gets the click listener here.
        playView.setVisibility(GONE);
    }

    /**
     * 绑定数据
     */
    public void bindGirl(GirlBean girl, Map<String, CommonBeautyPropertyRequest.BeautyProperty> inviteMap) {

        // Stored first because the click listener, update and the audio callbacks all read this
        // field.
        this.girl = girl;

        dataValid = true;
        nameView.setText(girl.getNickname());
        //设置tag
        infoTagLayout.bindBean(girl);

        // A count of 1 shows the view without a number, a count above 1 shows the digits, and 0
        // hides it. The picture count below follows the same rule.
        if (girl.getVideo_count() > 0) {
            videoCountView.setVisibility(VISIBLE);
            if (girl.getVideo_count() > 1) {
                videoCountView.setText(Integer.toString(girl.getVideo_count()));
            } else {
                videoCountView.setText(null);
            }
        } else {
            videoCountView.setVisibility(GONE);
        }
        if (girl.getPic_count() > 0) {
            picCountView.setVisibility(VISIBLE);
            if (girl.getPic_count() > 1) {
                picCountView.setText(Integer.toString(girl.getPic_count()));
            } else {
                picCountView.setText(null);
            }
        } else {
            picCountView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(girl.getSignature())) {
            signatureView.setVisibility(VISIBLE);
            signatureView.setText(girl.getSignature());
        } else {
            signatureView.setVisibility(GONE);
        }
        // The icon is handed to StarIconHelper only when both u_ext and its weideng value exist;
        // otherwise it is hidden.
        if(girl.getU_ext()!=null && girl.getU_ext().getWeideng()!=null){
            StarIconHelper.setStarIcon(girl.getU_ext().getWeideng().getBeauty_star_beauty_weideng(),tagWeideng);
        }else{
            tagWeideng.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(girl.getOnline_text())) {
            onlineInfoView.setVisibility(VISIBLE);
            onlineInfoView.setText(girl.getOnline_text());
        } else {
            onlineInfoView.setVisibility(GONE);
        }

        // The hot tag is shown only while the account has not purchased.
        tagHot.setVisibility(AccountManager.getInstance().hasPurchased() ? GONE : VISIBLE);

        updateVoice(girl);

        //加载头像
        ImageLoader.loadImage(girl.getHeader(), avatarView);
    }

    /**
     * There are three outcomes. With no intro URL or no cached file the area is hidden. If this
     * file is playing, the animation and current seconds are shown. Otherwise the static icon and
     * the full length are shown.
     */
    private void updateVoice(GirlBean girl) {
        if (girl == null) {
            return;
        }
        if (girl.getBeauty_voice_introduce() == null ||
            TextUtils.isEmpty(girl.getBeauty_voice_introduce().getUrl())) {
            voiceInfoView.setVisibility(GONE);
        } else {
            File file = AudioCache.getInstance(getContext()).getFile(girl.getBeauty_voice_introduce().getUrl());
            //语音文件已缓存完成，显示点击界面
            if (file != null) {
                voiceInfoView.setVisibility(VISIBLE);
                setVoiceWidth(girl.getBeauty_voice_introduce().getSeconds());
                // This view takes over the player's listener, so progress updates now reach it
                // after it has been rebound.
                if (AudioPlayer.getInstance().isPlaying(file)) {//该语音文件正在播放
                    AnimationDrawable anim = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.recommend_voice_play_anim);
                    anim.start();
                    voiceIconView.setImageDrawable(anim);
                    voiceTextView.setText(AudioPlayer.getInstance().getCurrentSeconds() + "\"");
                    //更新listener
                    AudioPlayer.getInstance().setPlayListener(getmAudioPlayListener());
                } else {
                    //清除当前listener回调
                    if (audioListener != null && audioListener == AudioPlayer.getInstance().getPlayListener()) {
                        // Cleared only when the player's listener is this view's own, so a
                        // listener belonging to another row is left alone.
                        AudioPlayer.getInstance().setPlayListener((AudioPlayListener) null);
                    }
                    voiceIconView.setImageResource(R.drawable.recommend_ic_voice_1);
                    voiceTextView.setText(girl.getBeauty_voice_introduce().getSeconds() + "\"");
                }
            } else {
                voiceInfoView.setVisibility(GONE);
            }
        }
    }


    /**
     * The observable and its argument are ignored. The current girl is checked again, and a view
     * that has never been bound returns early.
     */
    @Override
    public void update(Observable o, Object arg) {
        updateVoice(girl);
    }

    /**
     * Example with min 82, max 200 and step 2.0: 30 s gives 82 + 58 = 140; 0 s gives 80 and is
     * raised to 82; 90 s gives 260 and is cut to 200.
     */
    private void setVoiceWidth(int seconds) {
        int width = minVoiceWidth + (int) ((seconds - 1) * voiceWidthStep);
        int realWidth = Math.max(minVoiceWidth, width);
        realWidth = Math.min(maxVoiceWidth, realWidth);
        ViewGroup.LayoutParams params = voiceInfoView.getLayoutParams();
        params.width = realWidth;
        voiceInfoView.setLayoutParams(params);
    }

    /**
     * Built once and reused. Its callbacks read the girl field when they run, so they always
     * reflect the girl currently bound.
     */
    private AudioPlayListener getmAudioPlayListener() {
        if (audioListener == null) {
            audioListener = new AudioPlayer.AudioPlayListenerAdapter() {
                @Override
                public void onPlayStart() {
                    // A fresh animation drawable is created and started on each start.
                    AnimationDrawable anim = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.recommend_voice_play_anim);
                    voiceIconView.setImageDrawable(anim);
                    anim.start();
                }

                @Override
                public void onProgress(int current) {
                    // Shows the elapsed seconds followed by a double quote as the unit mark.
                    voiceTextView.setText(current + "\"");
                }

                @Override
                public void onPlayStop() {
                    // Stop and complete both reset to the static icon and the full clip length.
                    voiceIconView.setImageResource(R.drawable.recommend_ic_voice_1);
                    if (girl != null && girl.getBeauty_voice_introduce() != null) {
                        voiceTextView.setText(girl.getBeauty_voice_introduce().getSeconds() + "\"");
                    }
                }

                @Override
                public void onPlayComplete() {
                    voiceIconView.setImageResource(R.drawable.recommend_ic_voice_1);
                    if (girl != null && girl.getBeauty_voice_introduce() != null) {
                        voiceTextView.setText(girl.getBeauty_voice_introduce().getSeconds() + "\"");
                    }
                }
            };
        }
        return audioListener;
    }
}
