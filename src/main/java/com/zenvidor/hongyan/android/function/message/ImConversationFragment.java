/*
 * Customises a Rong IM conversation screen: it exposes the input extension, passes the
 * local-history flag to the message list, posts an event for each send, and stops video on pause.
 * For most conversations, picked images first go through a charge request. Only after that request
 * succeeds are the images sent and the host activity's balance updated, and a balance error opens
 * the charge screen. Conversations with target "1000", or accounts whose getShenheStatus is 1,
 * send images directly.
 */
package com.zenvidor.hongyan.android.function.message;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.message.bean.MessageEmptyBean;
import com.zenvidor.hongyan.android.function.message.bean.MessageSendBean;
import com.zenvidor.hongyan.android.function.message.bean.MsgSendBean;
import com.zenvidor.hongyan.android.function.message.blacklist.MsgSendRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImConversationFragment extends ConversationFragment {

    public RongExtension getExtension() {
        return rongExtension;
    }


    @Override
    protected void setHasMoreLocalMessage(boolean haveLocalMessage) {
        messageList.setHasMoreLocalMessage(haveLocalMessage);
    }

    @Override
    protected void onSendMessage(MessageContent content) {

        // Posts a MessageEmptyBean through sfApplication.postEvent for every message content being
        // sent.
        sfApplication.postEvent(new MessageEmptyBean());

    }

    //图片列表
    @Override
    public void onImageResult(LinkedHashMap<String, Integer> selectedImages, boolean isOrig) {
        // Only the map keys are used, parsed as URIs in the map's insertion order, and the Integer
        // values are ignored.
        final List<Uri> imageList = new ArrayList<>();
        for (String url : selectedImages.keySet()) {
            imageList.add(Uri.parse(url));
        }
        if(AccountManager.getInstance().getShenheStatus()!= 1 &&!"1000".equals(getTargetId())){
            // The request carries the target id, the number of images, the constant 2 and the
            // current time in whole seconds.
            new MsgSendRequest(new MessageSendBean(getTargetId(),imageList.size(),2,System.currentTimeMillis()/1000), new BaseRequest.ResponseCallback<MsgSendBean>() {
                @Override
                public void onSuccess(MsgSendBean msgSendBean) {

                    // The cast requires the host to be ImConversationActivity, and the null check
                    // skips the update once the fragment is detached.
                    if (getActivity() != null) {
                        ((ImConversationActivity)getActivity()).updateHongyanbi(msgSendBean.getGold());
                    }
                    // Images go out only after the charge succeeds, so a failed request sends
                    // nothing.
                    SendImageManager.getInstance().
                            sendImages(getConversationType(), getTargetId(), imageList, isOrig);
                    // The typing status with the image message type is sent only in one-to-one
                    // chats.
                    if (getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                        RongIMClient.
                                getInstance().
                                sendTypingStatus(getConversationType(), getTargetId(), "RC:ImgMsg");
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    // Codes -1 and -2 open the charge screen with scene 1, and any other code
                    // shows the send-failed toast.
                    if(error.getCode()==-1 || error.getCode()==-2){
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ChargeActivity.startWithScene(getActivity().getApplicationContext(), 1);
                        }
                    }else if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.str_message_send_faild, Toast.LENGTH_SHORT).show();
                    }

                }
            }).execute();
            // Runs as soon as execute returns, whatever the request's outcome.
            Log.i("trace","发送扣费请求");
        }else {
            // Same send as the success path, without a charge request.
            SendImageManager.getInstance().
                    sendImages(getConversationType(), getTargetId(), imageList, isOrig);
            if (getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                RongIMClient.
                        getInstance().
                        sendTypingStatus(getConversationType(), getTargetId(), "RC:ImgMsg");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (messageList != null) {
            // Stops playback so a video in the list does not keep playing while the screen is
            // paused.
            messageList.stopVideo();
        }
    }

}
