/*
 * Dialog offered when intimacy rises a level, letting the user claim a free gift and pass it on to
 * the chat partner. The constructor takes the upgrade-gift data from the GiftBean. The free button
 * dismisses the dialog and sends the claim request with that data's key; on success it sends a
 * GiftMessage in the private RongIM conversation with targetUserId. Touches outside are ignored,
 * so the close icon, the free button and back are the only ways to close it.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.message.bean.UpdateHuiheNumBean;
import com.zenvidor.hongyan.android.function.message.blacklist.SendAiniGiftRequest;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 亲密度升级，发送礼物弹窗
 */
public class UpgradeGiftDialog extends Dialog implements View.OnClickListener{

    private TextView gradeText,gradeTextExtra;//亲密度等级
    private ImageView closeButton;
    private ImageView giftImage;//升级所送礼物图片
    private TextView giftNumText;
    private Button freeGiveButton;//免费赠送

    private Context context;

    private String targetUserId;

    private UpdateHuiheNumBean.QinmiUpdateGift updateGift;

    private GiftBean gift;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_dialog_layout);
        initViews();
        bindListeners();
        // Outside taps no longer cancel, leaving the close icon, the free button and back as the
        // only ways to close the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void initViews(){
        gradeText = (TextView)findViewById(R.id.grade_tv);
        gradeTextExtra =(TextView)findViewById(R.id.grade_tv_1);
        closeButton = (ImageView)findViewById(R.id.close_ib);
        giftImage = (ImageView)findViewById(R.id.upgrade_gift_iv);
        giftNumText =  (TextView)findViewById(R.id.gigt_num_tv);
        freeGiveButton = (Button)findViewById(R.id.free_give_btn);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        freeGiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                dismiss();
                break;
            case R.id.free_give_btn:
                giveFreeGift();
                break;
            default:
                break;
        }
    }

    /**
     * 领取免费送的礼物
     */
    private void giveFreeGift(){
        // The dialog closes before the request runs, so the result is reported only through a
        // toast or the sent message.
        dismiss();//领取礼物弹窗消失
        String giftKey = updateGift.getKey();
        //领取礼物
        SendAiniGiftRequest giftRequest = new SendAiniGiftRequest(giftKey, new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //接收到升级送礼后自动回复礼物消息
                sendGiftMessage(gift);
            }

            @Override
            public void onFailure(ApiError apiError) {
                // Failure shows the API error's message and sends no message.
                ToastUtils.show(apiError.getMessage());
            }
        });
        giftRequest.execute();
    }

    /**
     * 发送礼物私信
     */
    private void sendGiftMessage(GiftBean giftBean) {
        // The upgrade count drives every number in the message: with a count of 2, the content and
        // reward strings are formatted with 2 and the count field is "2".
        int num = updateGift.getGift_num();
        String userNickName = AccountManager.getInstance().getUser().getNickname();
        String messageTitle = context.getResources().getString(R.string.gift_message_title);
        String messageContent = context.getResources().getString(R.string.gift_message_content, giftBean.getName(), num);
        String messageReward = context.getResources().getString(R.string.gift_message_reward, num);
        String giftId = Integer.toString(giftBean.getId());
        String messageDirection = "1";//礼物是发送者发送
        // The nickname, a colon and the gift tag string, used below as both the push content and
        // the push data.
        String content = userNickName + ":" + context.getResources().getString(R.string.gift_tag);
        GiftMessage message = new GiftMessage(messageTitle, messageContent, messageReward, messageDirection, giftId, num + "", giftBean.getLargeGiftImage(), num, 0);
        // When the RongIM instance is null, the message is skipped with no error.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetUserId, message, content, content, null, null);
    }

    /**
     * gift must be non-null because its upgrade-gift data is read here; the claim key and the
     * count both come from that data.
     */
    protected UpgradeGiftDialog(Context context, String targetUserId, GiftBean gift) {
        super(context);
        this.context = context;
        this.targetUserId = targetUserId;
        this.gift = gift;
        this.updateGift = gift.getQinmi_upgrade_gift();
    }
}
