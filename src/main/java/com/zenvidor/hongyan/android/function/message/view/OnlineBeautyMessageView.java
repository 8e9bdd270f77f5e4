/*
 * Floating card that announces an online user from an extension message, added directly to the
 * activity's decor view above the bottom strip. show parses the message payload into valueBean,
 * inflates and attaches the card on first use, then refills the avatar, labels, constellation,
 * nickname and push text and restarts a 15-second auto-hide timer. The buttons start a video call,
 * open a private conversation or close the card. hide detaches the card, clears rootView so the
 * next show rebuilds it, and posts a MessageWrapper event tagged with the user's id.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.bean.MessageWrapper;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.DisplayUtils;

import io.rong.imlib.model.Conversation;

/**
 * 在线提示
 */

public class OnlineBeautyMessageView implements View.OnClickListener {

    private View rootView;

    private ImageView avatarImage;//头像
    private TextView nicknameText;//昵称
    private LinearLayout labelContainer;//标签
    private TextView constellationText;//星座
    private Button videoCallButton;//视频通话按钮
    private Button privateChatButton;//私信按钮
    private ImageView closeImage;//关闭图标
    private LinearLayout rootLayout;
    private TextView pushContentText;

    private Activity activity;

    private ExtentionMessage message;
    /**
     * Payload of the latest shown message; hide and the button handlers read the user id and
     * nickname from it.
     */
    private ExtentionValue.WakeUpOrOnlineValueBean valueBean;

    /**
     * Posted on closeImage so the same view can cancel it; because it is a single instance,
     * removeCallbacks matches the pending post.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public OnlineBeautyMessageView(Activity activity) {
        this.activity = activity;
    }

    public void show(ExtentionMessage message){
        this.message = message;
        // Parsed on every call, even while the card is showing, so a second message replaces the
        // content in place.
        valueBean = ExtentionValue.parse(message.getMsgInfo(),ExtentionValue.WakeUpOrOnlineValueBean.class);

        // rootView is null before the first show and after every hide, so the card is inflated and
        // attached again in both cases.
        if(rootView == null){
            rootView = LayoutInflater.from(activity).inflate(R.layout.online_message_view,null);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            boolean hasNavigation = DisplayUtils.hasNavigationBar(activity);
            int height = 0;
            if(hasNavigation){
                height = DisplayUtils.getNavigationBarHeight(activity);
            }
            // Lifts the card above a 49 dp strip plus the navigation bar: with dp2px(49F)
            // returning 147 and a 48 px navigation bar, the margin is 195 px; without a navigation
            // bar, height stays 0.
            layoutParams.bottomMargin = DensityUtils.dp2px(49F) + height;
            ViewGroup decor = (ViewGroup)activity.getWindow().getDecorView();
            decor.addView(rootView,layoutParams);

            initViews();
        }

        pushContentText.setText(valueBean.getPushContent());
        com.zenvidor.hongyan.android.utils.image.ImageLoader.getInstance().displayImage(valueBean.getPortrait(),avatarImage, ImageLoader.getOptions());
        // Cleared first so labels from an earlier message don't pile up when show runs again.
        labelContainer.removeAllViews();
        if(valueBean.getLabel() != null && valueBean.getLabel().size() > 0){
            for(int i = 0;i < valueBean.getLabel().size();i++) {
                TextView labelText = new TextView(activity);
                labelText.setText(valueBean.getLabel().get(i));
                labelText.setPadding(DensityUtils.dp2px(4),DensityUtils.dp2px(1),DensityUtils.dp2px(4),DensityUtils.dp2px(1));
                labelText.setTextColor(Color.WHITE);
                labelText.setBackgroundResource(R.drawable.label_beauty_bg);
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only labels after the first get a 4 dp left gap, so three labels get gaps of 0,
                // 4 and 4 dp.
                if(i > 0){
                    labelParams.leftMargin = DensityUtils.dp2px(4);
                }
                labelText.setLayoutParams(labelParams);
                labelContainer.addView(labelText);
            }
        }

        constellationText.setText(valueBean.getConstellation());
        nicknameText.setText(valueBean.getNickName());

        // Cancel any pending hide before posting a new one, so each show restarts the full 15000
        // ms instead of being hidden early by an older timer.
        closeImage.removeCallbacks(hideRunnable);
        closeImage.postDelayed(hideRunnable,15 * 1000);
    }

    private void initViews() {
        avatarImage = (ImageView)rootView.findViewById(R.id.beauty_headerView);
        nicknameText = (TextView)rootView.findViewById(R.id.beauty_nickname);
        labelContainer = (LinearLayout)rootView.findViewById(R.id.ll_lable);
        constellationText = (TextView)rootView.findViewById(R.id.beauty_constellation);
        videoCallButton = (Button)rootView.findViewById(R.id.video_call_btn);
        privateChatButton = (Button)rootView.findViewById(R.id.private_chat_btn);
        closeImage = (ImageView)rootView.findViewById(R.id.beauty_close_img);
        rootLayout = (LinearLayout)rootView.findViewById(R.id.ll_root);
        pushContentText = (TextView)rootView.findViewById(R.id.tv_pushContent);

        closeImage.setOnClickListener(this);
        videoCallButton.setOnClickListener(this);
        privateChatButton.setOnClickListener(this);
        // ll_root has no case in onClick, so taps on the card body do nothing except stop the
        // touch from reaching views behind the card.
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_call_btn:
                // Starts the call flow with the user's id but leaves the card showing until the
                // timer or the close button hides it.
                PluginManager.getInstance(activity.getApplicationContext()).prepareBeautyInfo(activity,valueBean.getBeautyId(), 3,null,0,null);
                break;
            case R.id.beauty_close_img:
                hide();
                break;
            case R.id.private_chat_btn:
                sfApplication.getInstance().openConversation(activity, Conversation.ConversationType.PRIVATE,valueBean.getBeautyId(),valueBean.getNickName());
                hide();
                break;
        }
    }

    /**
     * Does nothing when rootView is null, so repeated calls post the closing event only once per
     * shown card.
     */
    public void hide(){
        if(rootView != null){
            // Stops the pending auto-hide so it doesn't fire after the card is gone.
            closeImage.removeCallbacks(hideRunnable);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.removeView(rootView);
            rootView.setVisibility(View.GONE);
            rootView = null;
            MessageWrapper messageWrapper = new MessageWrapper();
            messageWrapper.setFlag(false);
            messageWrapper.setTag(valueBean.getBeautyId());
            sfApplication.postEvent(messageWrapper);
        }
    }
}
