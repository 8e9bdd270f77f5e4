/*
 * Dialog recommending a chat room. It shows the room picture and a message with the user name
 * highlighted. Each button click dismisses the dialog first and then forwards the click to the
 * matching optional listener, chosen by view id.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

/**
 * 聊天室推荐对话框
 */
public class ChatRoomRecommendDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button joinButton;
    private Button refuseButton;
    private View.OnClickListener joinListener;
    /**
     * Has no setter here, so refuse clicks only dismiss unless it is assigned elsewhere.
     */
    private View.OnClickListener refuseListener;


    private TextView msgDesc;
    private SelectableRoundedImageView roomPic;

    public ChatRoomRecommendDialog(Context context) {
        super(context, R.style.CallVoiceAndVideoStyle);
        this.context = context;
        setContentView(R.layout.dialog_chatroom_recomm);
        roomPic = (SelectableRoundedImageView) findViewById(R.id.iv_room_pic);
        msgDesc = (TextView) findViewById(R.id.tv_msg_desc);
        refuseButton = (Button) findViewById(R.id.btn_refuse);
        joinButton = (Button) findViewById(R.id.btn_join);
        joinButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    //设置描述信息
    public void setMessage(String userName) {
        // Names of 5 or more characters keep their first 5 and get the three_dot suffix. For
        // example, "abcdefg" becomes "abcde" plus dots, and a 5-character name also gets the
        // suffix.
        StringBuilder builder = new StringBuilder();
        if (userName.length() >= 5) {
            builder.append(userName.substring(0, 5));
            builder.append(getContext().getString(R.string.three_dot));
        } else {
            builder.append(userName);
        }
        String text = context.getString(R.string.chat_room_recomm_dialog_msg, builder);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Colors characters 0 to the name's length, which lines up with the name only if the
        // format string puts it first.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_micro_pos_red)), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msgDesc.setText(style);
    }

    public void loadRoomPic(String url) {
        ImageLoader.displayHeaderArgb(url, roomPic);
    }

    public void setJoinListener(View.OnClickListener listener) {
        this.joinListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before dispatch, so a listener sees the dialog already closed.
        dismiss();
        switch (view.getId()) {
            case R.id.btn_refuse:
                if (refuseListener != null)
                    refuseListener.onClick(view);
                break;
            case R.id.btn_join:
                if (joinListener != null)
                    joinListener.onClick(view);
                break;
            default:
                break;
        }
    }

}
