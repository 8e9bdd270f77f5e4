/*
 * Collects free-text feedback and posts it with PostFeedbackRequest. The submit menu item rejects
 * empty input with a prompt. On success it shows a confirmation, sends the same text as a RongIM
 * private message, and closes; back closes without sending. The input field clears its hint while
 * focused and restores it from its tag when focus leaves.
 */
package com.zenvidor.hongyan.android.function.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.detail.beauty.PostFeedbackRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class UserFeedbackActivity extends SystemBarTintActivity {
    private EditText feedbackInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_callback);
        initActionBar();
    }

    private void initActionBar() {
        final SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_user_callback);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 添加提交按钮
        actionBar.addMenuItem(getString(R.string.title_submit), R.id.menu_complete);
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected, so input made only of spaces is still
                // submitted.
                if (feedbackInput.getText().toString().equals("")) {
                    ToastUtil.showToast(R.string.msg_input_feedback);
                } else {
                    new PostFeedbackRequest(feedbackInput.getText().toString(), new BaseRequest.ResponseCallback() {
                        @Override
                        public void onSuccess(Object model) {
                            ToastUtil.showToast(R.string.msg_feedback_success);
                            // Runs before finish so that the input text is still there to send.
                            sendFeedbackMessage();
                            finish();
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            ToastUtil.showToast(error.getFirstMessage());
                        }
                    }).submit();
                }
            }
        });

        // Looked up after the submit listener is set. The listener reads it only on a later click,
        // and by then it is assigned.
        feedbackInput = (EditText) findViewById(R.id.et_user_callback);
        feedbackInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The hint is kept in the view's tag while focused, and the blur branch reads
                    // it back from there.
                    String hint = feedbackInput.getHint().toString();
                    feedbackInput.setTag(hint);
                    feedbackInput.setHint("");
                } else {
                    String hint = feedbackInput.getTag().toString();
                    feedbackInput.setHint(hint);
                }
            }
        });
    }


    /**
     * 发送融云反馈消息
     */
    private void sendFeedbackMessage() {
        // Skips sending when RongIM has no instance. The message goes to a private conversation
        // with the fixed target id, and its callbacks are empty, so send results are ignored.
        if (RongIM.getInstance() != null) {
            TextMessage textMessage = new TextMessage(feedbackInput.getText().toString());
            Message message = Message.obtain("1000", Conversation.ConversationType.PRIVATE, textMessage);
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onCanceled(Message message) {

                }

                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the application's event bus when it is destroyed.
        sfApplication.unregisterEventBus(this);
    }
}
