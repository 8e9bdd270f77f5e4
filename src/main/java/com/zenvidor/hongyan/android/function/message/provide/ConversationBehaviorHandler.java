/*
 * Handles user actions in the chat screen. Portrait taps may open a profile screen, taps on image
 * messages open a picture pager, and long presses on any message show a popup offering copy (text
 * messages only) and delete. Deleting a message also removes the conversation's entry from the
 * static reply-flag map that PrivateConversationItemProvider reads, and un-pins that conversation,
 * so the list provider recomputes the reply state the next time it binds that row. Returning true
 * from a callback marks the event as consumed; returning false leaves it to the kit's default
 * handling.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.message.ImPicturePagerActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationBehaviorHandler implements RongIM.ConversationBehaviorListener {

    /**
     * Navigation happens only for private conversations whose portrait user id equals the
     * logged-in account's uid. Role 0 opens OtherUserActivity with the id as the "uid" extra, and
     * any other role opens GirlDetailActivity. It always returns false, so the kit's own portrait
     * handling still runs.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        String userId = userInfo.getUserId();
        if (conversationType == Conversation.ConversationType.PRIVATE && userId.equals(AccountManager.getInstance().getAccountInfo().getUid())) {
            if (AccountManager.getInstance().getAccountInfo().getRole() == 0) {
                Intent intent = new Intent(context, OtherUserActivity.class);
                intent.putExtra("uid", userId);
                context.startActivity(intent);
            } else {
                GirlDetailActivity.start(context, userId);
            }
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Only image messages are consumed: the whole Message is passed to ImPicturePagerActivity
        // under the "message" extra. Every other content type returns false and falls back to the
        // kit.
        boolean flag = false;
        if (message.getContent() instanceof ImageMessage) {
            Intent intent = new Intent(context, ImPicturePagerActivity.class);
            intent.putExtra("message", message);
            context.startActivity(intent);
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String url) {
        return false;
    }

    /**
     * Every long press is consumed, so the kit's default long-press menu is never shown.
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        showMessageMenu(context, view, message);
        return true;
    }

    public void showMessageMenu(final Context context, View view, final Message message) {
        // Drops any selection held in a Spannable TextView bubble; other views and non-Spannable
        // text are left as they are.
        if (view instanceof TextView) {
            CharSequence charSequence = ((TextView) view).getText();
            if (null != charSequence && charSequence instanceof Spannable) {
                Selection.removeSelection((Spannable) charSequence);
            }
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.message_popup_layout, null);
        Button copy = (Button) contentView.findViewById(R.id.copy_btn);
        Button delete = (Button) contentView.findViewById(R.id.delete_btn);
        View split = contentView.findViewById(R.id.split_line);
        // Copying is only offered for text messages
        if (message.getContent() instanceof TextMessage) {
            split.setVisibility(View.VISIBLE);
            copy.setVisibility(View.VISIBLE);
        } else {
            split.setVisibility(View.GONE);
            copy.setVisibility(View.GONE);
        }
        // -2 is WRAP_CONTENT for both width and height, and the final true makes the window
        // focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, true);
        popupWindow.setTouchable(true);
        // The interceptor returns false, so touches go on to the popup's own buttons.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The empty background drawable, together with outside-touchable, lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Gravity 0 places the popup at raw screen coordinates. getHeight() returns the height
        // given to the constructor, -2, so y is the view's top + 2 - 50 dp. For example, with the
        // view at y=400 and 50 dp equal to 150 px, y = 400 + 2 - 150 = 252.
        popupWindow.showAtLocation(view, 0, location[0], location[1] - popupWindow.getHeight() - DensityUtils.dpToPx(50.0F));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to TextMessage holds because the copy button is visible only for text
                // messages.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(((TextMessage) message.getContent()).getContent());
                popupWindow.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes only this one message, by its id, and passes no callback, so the outcome
                // is not observed.
                RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()}, (RongIMClient.ResultCallback) null);
                // Removing the target's flag makes PrivateConversationItemProvider query history
                // again on its next bind. The conversation is un-pinned here and is pinned again
                // there only if a reply is still found.
                if (PrivateConversationItemProvider.getReplyFlags() != null) {
                    PrivateConversationItemProvider.getReplyFlags().remove(message.getTargetId());
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, message.getTargetId(), false, null);
                }

                popupWindow.dismiss();
            }
        });
    }

}
