/*
 * Drives the recommendation page's shortcut row: four tappable entries that open an invite screen,
 * start a video or voice call, or open an advert web page, plus two avatar switchers that cycle
 * through twenty bundled images. startRotation shows a fresh pair and starts a timer that swaps
 * the pair every three seconds and restarts itself; stopRotation ends it. requestAdvert fetches
 * advert type 14, and a successful reply stores the first advert, fills the activity image and
 * title, and restarts rotation. The timer and the advert are static, so every instance of this
 * view shares them.
 */
package com.zenvidor.hongyan.android.function.recommend.shortcut;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.function.Invite.InviteDetailActivity;
import com.zenvidor.hongyan.android.function.advert.request.AdvertRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.Random;

public class ShortCutView implements View.OnClickListener {
    private LinearLayout videoMatchLayout;
    private LinearLayout voiceMatchLayout;
    private LinearLayout activityLayout;
    private LinearLayout inviteLayout;
    private TextView titleView;

    private Context context;
    private ImageSwitcher videoMatchSwitcher;
    private ImageSwitcher voiceMatchSwitcher;
    private ImageView activityImage;

    private View rootView;
    private Random random;

    private String activityUrl;
    /**
     * These are the indexes used by the previous pick. Because they start at 0 and 1, the very
     * first pair never puts avatar 0 on the left or avatar 1 on the right.
     */
    private int lastFirstIndex = 0;
    private int lastSecondIndex = 1;

    /**
     * Static so that a new instance's startRotation can cancel a timer started by an earlier
     * instance.
     */
    private static ImageRotateTimer rotateTimer;

    /**
     * Static, so the last fetched advert survives recreation of this view and is shown by
     * refreshAdvert on any instance.
     */
    private static AdvertBean.Advert advertBean;
    private AdvertLoader advertLoader;

    /**
     * The length must stay 20, which is the bound passed to nextInt in pickAvatarIndexes.
     */
    private static final int[] avatarIds = {
            R.drawable.qm_avatar1,
            R.drawable.qm_avatar2,
            R.drawable.qm_avatar3,
            R.drawable.qm_avatar4,
            R.drawable.qm_avatar5,
            R.drawable.qm_avatar6,
            R.drawable.qm_avatar7,
            R.drawable.qm_avatar8,
            R.drawable.qm_avatar9,
            R.drawable.qm_avatar10,
            R.drawable.qm_avatar11,
            R.drawable.qm_avatar12,
            R.drawable.qm_avatar13,
            R.drawable.qm_avatar14,
            R.drawable.qm_avatar15,
            R.drawable.qm_avatar16,
            R.drawable.qm_avatar17,
            R.drawable.qm_avatar18,
            R.drawable.qm_avatar19,
            R.drawable.qm_avatar20,
    };

    public ShortCutView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.random = new Random();
        bindViews();
    }

    private void bindViews() {
        videoMatchLayout = rootView.findViewById(R.id.ll_video_match);
        voiceMatchLayout = rootView.findViewById(R.id.ll_voice_match);
        activityLayout = rootView.findViewById(R.id.ll_activity);
        inviteLayout = rootView.findViewById(R.id.ll_invite);

        videoMatchSwitcher = rootView.findViewById(R.id.is_video_match);
        voiceMatchSwitcher = rootView.findViewById(R.id.is_voice_match);
        activityImage = rootView.findViewById(R.id.iv_activity);
        titleView = rootView.findViewById(R.id.tv_activity);

        videoMatchLayout.setOnClickListener(this);
        voiceMatchLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);

        // The factory supplies the two child views each ImageSwitcher flips between. It must be
        // set before setImageDrawable is called.
        videoMatchSwitcher.setFactory(new ImageViewFactory(context, videoMatchSwitcher));
        voiceMatchSwitcher.setFactory(new ImageViewFactory(context, voiceMatchSwitcher));

        advertLoader = new AdvertLoader(this);
    }

    public void startRotation() {
        // Cancelling first keeps only one timer running, so repeated calls do not stack swaps.
        if (rotateTimer != null) {
            rotateTimer.cancel();
        }
        int[] indexes = pickAvatarIndexes();
        videoMatchSwitcher.setImageDrawable(context.getResources().getDrawable(avatarIds[indexes[0]]));
        voiceMatchSwitcher.setImageDrawable(context.getResources().getDrawable(avatarIds[indexes[1]]));
        rotateTimer = new ImageRotateTimer(this, videoMatchSwitcher, voiceMatchSwitcher);
        rotateTimer.start();
    }

    /**
     * Does nothing until an advert has arrived. Until then activityUrl stays null, so a tap on the
     * activity entry shows the refresh toast instead.
     */
    public void refreshAdvert() {
        if (advertBean != null) {
            ImageLoader.getInstance().load(advertBean.getSrc(), activityImage);
            activityUrl = advertBean.getExt().getUrl();
            titleView.setText(advertBean.getExt().getAdvert_title());
        }
    }

    public void requestAdvert() {
        advertLoader.fetchAdvert();
    }

    public void stopRotation() {
        if (rotateTimer != null) {
            rotateTimer.cancel();
            rotateTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invite:
                InviteDetailActivity.start(context);
                break;
            case R.id.ll_video_match:
                CallLauncher.startSingleCall(context, VoipConstants.CallMediaType.VIDEO.getValue());
                break;
            case R.id.ll_voice_match:
                CallLauncher.startSingleCall(context, VoipConstants.CallMediaType.AUDIO.getValue());
                break;
            case R.id.ll_activity:
                if (activityUrl != null){
                    WebviewActivity.start(context, activityUrl);
                } else {
                    ToastUtil.showToast(context.getString(R.string.short_cut_refresh));
                }
                break;
        }
    }

    /**
     * 同时选择两张不同的头像
     */
    private int[] pickAvatarIndexes() {
        // Reseeds with the current time on every call. It then draws until the first index differs
        // from the previous first, and until the second differs from both the previous second and
        // the new first. Example: with a previous pair of 3 and 7, draws of 3 then 12 give a first
        // of 12; draws of 7, 12, then 5 give a second of 5, so the pair becomes 12 and 5.
        random.setSeed(System.currentTimeMillis());
        int postion1 = random.nextInt(20);
        while (postion1 == lastFirstIndex) {
            postion1 = random.nextInt(20);
        }
        lastFirstIndex = postion1;
        int postion2 = random.nextInt(20);
        //保证不和上一个，也不和本次滚动的第一张相同
        while (postion2 == lastSecondIndex || postion2 == postion1) {
            postion2 = random.nextInt(20);
        }
        lastSecondIndex = postion2;
        return new int[]{postion1, postion2};
    }

    private class ImageViewFactory implements ViewSwitcher.ViewFactory {

        private Context context;
        private ViewGroup parent;

        public ImageViewFactory(Context context, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
        }

        @Override
        public View makeView() {
            return LayoutInflater.from(context).inflate(R.layout.view_short_cut_cir, parent, false);

        }
    }

    /**
     * Counts down 3000 ms with 1000 ms ticks. onFinish swaps the pair and calls start again,
     * giving an endless three-second cycle until cancelled. Weak references keep the timer from
     * holding the view and switchers alive.
     */
    private static class ImageRotateTimer extends CountDownTimer {

        private WeakReference<ImageSwitcher> videoSwitcherRef;
        private WeakReference<ImageSwitcher> voiceSwitcherRef;

        private WeakReference<ShortCutView> viewRef;

        public ImageRotateTimer(ShortCutView view, ImageSwitcher videoSwitcher, ImageSwitcher voiceSwitcher) {
            super(3000, 1000);
            viewRef = new WeakReference<>(view);
            videoSwitcherRef = new WeakReference<>(videoSwitcher);
            voiceSwitcherRef = new WeakReference<>(voiceSwitcher);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stops the cycle as soon as any referenced object has been collected.
            if (videoSwitcherRef.get() == null || voiceSwitcherRef.get() == null || viewRef.get() == null) {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            ImageSwitcher videoSwitcher = videoSwitcherRef.get();
            ImageSwitcher voiceSwitcher = voiceSwitcherRef.get();
            ShortCutView view = viewRef.get();
            // If any reference is gone, start is not called, so the cycle ends here.
            if (videoSwitcher != null && voiceSwitcher != null && view != null) {
                int[] indexes = view.pickAvatarIndexes();
                videoSwitcher.setImageDrawable(view.context.getResources().getDrawable(avatarIds[indexes[0]]));
                voiceSwitcher.setImageDrawable(view.context.getResources().getDrawable(avatarIds[indexes[1]]));
                start();
            }
        }
    }

    private static class AdvertLoader implements BaseRequest.ResponseCallback<AdvertBean> {

        private AdvertRequest advertRequest;

        private WeakReference<ShortCutView> viewRef;

        public AdvertLoader(ShortCutView view) {
            viewRef = new WeakReference<>(view);
            // The request is built once with type 14 and reused for every fetch; this loader
            // receives its responses.
            advertRequest = new AdvertRequest(this).setType(14);
        }

        public void fetchAdvert() {
            // Skips the call while a previous request is still in flight, so repeated calls cannot
            // queue duplicates.
            if (!advertRequest.isLoading()) {
                advertRequest.execute();
            }
        }

        @Override
        public void onSuccess(AdvertBean advertData) {
            // An empty or missing list changes nothing. A null first entry keeps the previously
            // stored advert, yet the view is still refreshed and rotation is restarted.
            if (advertData.getData() != null && advertData.getData().size() > 0) {
                AdvertBean.Advert dataBean = advertData.getData().get(0);
                if (dataBean != null) {
                    advertBean = dataBean;
                }
                ShortCutView view = viewRef.get();
                if (view != null) {
                    view.refreshAdvert();
                    view.startRotation();
                }
            }
        }


        @Override
        public void onFailure(ApiError error) {
            // A failure only shows the server's first message; the stored advert and the activity
            // entry stay as they were.
            ToastUtil.showToast(error.getFirstMessage());
        }
    }

}
