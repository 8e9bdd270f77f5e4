/*
 * Draws each private conversation row in the list: title, time, last message or draft, a
 * certified-name label, a call-type icon and a reply icon. Nicknames and certified names come from
 * userInfoMap, which is filled through putUserInfos/addUserInfos. When a target has no entry, the
 * title falls back to the kit's own title. Whether a row shows the reply icon is cached per target
 * id in the static replyFlags map. On a cache miss, bindView loads recent history asynchronously,
 * decides the flag from messages this account sent, stores it, and pins or un-pins the
 * conversation. ConversationBehaviorHandler removes entries from the same map when a message is
 * deleted, so the next bind recomputes that flag.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.MessageRecordBean;
import com.zenvidor.hongyan.android.db.CallRecordManager;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ConversationProviderTag(
        conversationType = "private",
        portraitPosition = 1
)
public class PrivateConversationItemProvider extends PrivateConversationProvider {
    /**
     * Keyed by conversation target id; addUserInfos adds new entries or replaces existing ones.
     */
    private HashMap<String, HongyanImUserInfo> userInfoMap = new HashMap();
    /**
     * Static, so every instance shares the flags and they outlive any one list. true means a
     * qualifying outgoing message was found in that conversation's history.
     */
    private static HashMap<String, Boolean> replyFlags = new HashMap();

    public PrivateConversationItemProvider() {
    }

    /**
     * Returns the live map rather than a copy, so callers such as ConversationBehaviorHandler
     * change the same cache that bindView reads.
     */
    public static HashMap<String, Boolean> getReplyFlags() {
        return replyFlags;
    }

    class PrivateConversationHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        TextView certifiedNameView;
        ImageView typeIcon;
        ImageView replyIcon;

        PrivateConversationHolder() {
        }
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_base_private_conversation_item, (ViewGroup) null);
        PrivateConversationItemProvider.PrivateConversationHolder holder = new PrivateConversationItemProvider.PrivateConversationHolder();
        holder.titleView = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.timeView = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.contentView = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.certifiedNameView = (TextView) view.findViewById(R.id.certified_name);
        holder.typeIcon = (ImageView) view.findViewById(R.id.message_type_icon);
        holder.replyIcon = (ImageView) view.findViewById(R.id.reply_icon);
        view.setTag(holder);
        return view;
    }

    public void putUserInfos(Map<String, HongyanImUserInfo> userInfos) { addUserInfos(userInfos); }

    /**
     * Merges into the existing map: new ids are added, repeated ids overwrite the older info, and
     * null or empty input changes nothing.
     */
    public void addUserInfos(Map<String, HongyanImUserInfo> userInfos) {
        if (userInfos != null && userInfos.size() > 0) {
            Iterator localIterator = userInfos.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry<String, HongyanImUserInfo> entry = (Map.Entry) localIterator.next();
                this.userInfoMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void bindView(View v, final int position, final UIConversation data) {
        PrivateConversationItemProvider.PrivateConversationHolder holder = (PrivateConversationItemProvider.PrivateConversationHolder) v.getTag();
        // A null conversation clears only the three text fields; the icons and labels keep
        // whatever this recycled view showed before.
        if (data == null) {
            holder.titleView.setText((CharSequence) null);
            holder.timeView.setText((CharSequence) null);
            holder.contentView.setText((CharSequence) null);
        } else {
            String userId = data.getConversationTargetId();
            HongyanImUserInfo userInfo = this.getUserInfo(userId);
            holder.titleView.setText(this.getConversationTitle(userInfo, data));
            String name;
            ProviderTag providerTag;
            // Target ids 1000, 1002 and 1003 hide the time; every other conversation shows the
            // date as formatted by the kit.
            if (!"1000".equals(data.getConversationTargetId())
                    && !"1002".equals(data.getConversationTargetId())
                    && !"1003".equals(data.getConversationTargetId())) {
                name = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
                holder.timeView.setText(name);
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                holder.timeView.setVisibility(View.GONE);
            }

            // A draft takes precedence over the last message. It is shown as the colored draft
            // label, then " : ", then the draft text, with emoji spans applied.
            if (!TextUtils.isEmpty(data.getDraft())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString draft = new SpannableString(v.getContext().getString(io.rong.imkit.R.string.rc_message_content_draft));
                draft.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_draft_color)), 0, draft.length(), 51);
                ssb.append(draft).append(" : ").append(data.getDraft());
                AndroidEmoji.ensure(ssb);
                holder.contentView.setText(ssb);
            } else if ("1000".equals(userId)) {
                if (!TextUtils.isEmpty(data.getConversationContent().toString())) {
                    holder.contentView.setText(data.getConversationContent());
                } else {
                    holder.contentView.setText(R.string.str_custom_service_tips);
                }
            } else {
                holder.contentView.setText(data.getConversationContent());
            }
            // The certified label appears only when user info exists for this target and has a
            // non-empty certified name.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getCertifiedName())) {
                holder.certifiedNameView.setVisibility(View.VISIBLE);
                holder.certifiedNameView.setText(userInfo.getCertifiedName());
            } else {
                holder.certifiedNameView.setVisibility(View.GONE);
            }

            // The call-type icon shows only when there are unread messages and this target's call
            // record has type 1. messageType 0 picks the phone icon, while 1 or any other value
            // picks the video icon. For example, 3 unread messages and a record of type 1 with
            // messageType 0 show the phone icon.
            CallRecordManager recordManager = CallRecordManager.getInstance();
            int count = data.getUnReadMessageCount();
            if (count > 0) {
                MessageRecordBean record = recordManager.getRecordMap().get(data.getConversationTargetId());
                if (record != null) {
                    if (record.getType() == 1) {
                        if (record.getMessageType() == 1) {
                            holder.typeIcon.setImageResource(R.drawable.callintation_video);
                        } else if (record.getMessageType() == 0) {
                            holder.typeIcon.setImageResource(R.drawable.callintation_phone);
                        } else {
                            holder.typeIcon.setImageResource(R.drawable.callintation_video);
                        }
                        holder.typeIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.typeIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.typeIcon.setVisibility(View.GONE);
                }
            } else {
                holder.typeIcon.setVisibility(View.GONE);
            }

            // The provider tag for the last message's class is used further down to decide whether
            // a send-status warning may be drawn. It stays null when there is no context or no
            // content.
            if (RongContext.getInstance() != null && data.getMessageContent() != null) {
                providerTag = RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());
            } else {
                providerTag = null;
            }
            // Target 1000 never shows the reply icon and never triggers a history query.
            if ("1000".equals(data.getConversationTargetId())) {
                holder.replyIcon.setVisibility(View.GONE);
            } else {
                // A cached flag is used directly. The value unboxes without null because every
                // stored value comes from a primitive boolean.
                if (replyFlags != null && replyFlags.containsKey(data.getConversationTargetId())) {
                    boolean isReply = replyFlags.get(data.getConversationTargetId()).booleanValue();
                    holder.replyIcon.setVisibility(isReply ? View.VISIBLE : View.GONE);
                } else {
                    // On a cache miss, history is requested with -1 as the starting id and a count
                    // of 50. The result arrives later in the callback, which updates the holder
                    // captured at this bind.
                    RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                            data.getConversationTargetId(), -1, 50, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            List<Message> list = (List) o;
                            this.handleHistoryMessages(list);
                        }

                        // On failure nothing is cached, so the next bind of this target queries
                        // again.
                        public void onError(RongIMClient.ErrorCode e) {
                            holder.replyIcon.setVisibility(View.GONE);
                        }

                        // A conversation counts as replied once a real message (not a greeting) was sent in it
                        public void handleHistoryMessages(List<Message> messages) {
                            // Stops at the first qualifying message: outgoing, with non-null
                            // content that is an image, voice, text or
                            // VoiceOrVideoCallResultMessage. Text whose extra is "sign_say_hello"
                            // is skipped. For example, [received text, sent text with that extra,
                            // sent image] gives true at the image, while a history of only
                            // received messages gives false.
                            boolean isReplyFlag = false;
                            Iterator flag = messages.iterator();

                            while (flag.hasNext()) {
                                Message message = (Message) flag.next();
                                if (Message.MessageDirection.SEND.getValue() == message.getMessageDirection().getValue() && null != message.getContent()
                                        && (message.getContent() instanceof ImageMessage || message.getContent() instanceof VoiceMessage
                                        || message.getContent() instanceof TextMessage || message.getContent() instanceof VoiceOrVideoCallResultMessage)) {
                                    if (message.getContent() instanceof TextMessage) {
                                        TextMessage textMessage = (TextMessage) message.getContent();
                                        if (!TextUtils.isEmpty(textMessage.getExtra()) && textMessage.getExtra().equals("sign_say_hello")) {
                                            continue;
                                        }
                                    }
                                    isReplyFlag = true;
                                    break;
                                }
                            }

                            // The result is cached before the UI changes, so later binds of this
                            // target skip the history query.
                            replyFlags.put(data.getConversationTargetId(), isReplyFlag);
                            // A replied conversation is pinned to the top. An unreplied one is
                            // un-pinned only if it is currently on top, which avoids a needless
                            // call.
                            if (isReplyFlag) {
                                holder.replyIcon.setVisibility(View.VISIBLE);
                                RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, data.getConversationTargetId(), true, null);
                            } else {
                                holder.replyIcon.setVisibility(View.GONE);
                                if (data.isTop()) {
                                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, data.getConversationTargetId(), false, null);
                                }
                            }

                        }
                    });
                }
            }
            // A warning icon is considered only for messages that failed or are still sending, and
            // whose provider tag allows warnings. Content of type VoiceOrVideoChatMessage has its
            // icon dropped again below.
            if (data.getSentStatus() != null && (data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.SENDING) && providerTag != null && providerTag.showWarning()) {
                int size = (int) v.getContext().getResources().getDimension(io.rong.imkit.R.dimen.rc_message_send_status_image_size);
                Drawable drawable = null;
                if (data.getSentStatus() == Message.SentStatus.FAILED) {
                    drawable = v.getContext().getResources().getDrawable(io.rong.imkit.R.drawable.rc_conversation_list_msg_send_failure);
                } else if (data.getSentStatus() == Message.SentStatus.SENDING) {
                    drawable = v.getContext().getResources().getDrawable(io.rong.imkit.R.drawable.rc_conversation_list_msg_sending);
                }
                if (data.getMessageContent() instanceof VoiceOrVideoChatMessage) {
                    drawable = null;
                }
                // The icon is sized to the kit's send-status dimension as a square and placed left
                // of the text with 10 px padding.
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    holder.contentView.setCompoundDrawablePadding(10);
                    holder.contentView.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                // Clears any icon left on this recycled view by an earlier bind.
                holder.contentView.setCompoundDrawables(null, null, null, null);
            }
        }

    }


    private String getConversationTitle(HongyanImUserInfo userInfo, UIConversation uiConversation) {
        // The nickname from userInfoMap wins; without an entry, the kit's conversation title is
        // used.
        return userInfo != null ? userInfo.getNickname() : uiConversation.getUIConversationTitle();
    }

    private HongyanImUserInfo getUserInfo(String userId) {
        return this.userInfoMap == null ? null : this.userInfoMap.get(userId);
    }

    /**
     * No summary is built here; bindView sets the row text itself from the draft or the
     * conversation content.
     */
    public Spannable getSummary(UIConversation data) {
        return null;
    }

    /**
     * Looks the user up in the kit's cache and falls back to the raw user id when there is no
     * entry.
     */
    public String getTitle(String userId) {
        return RongContext.getInstance().getUserInfoFromCache(userId) != null ? RongContext.getInstance().getUserInfoFromCache(userId).getName() : userId;
    }

    /**
     * Returns null when the kit's cache has no entry for the user.
     */
    public Uri getPortraitUri(String userId) {
        return RongContext.getInstance().getUserInfoFromCache(userId) == null ? null : RongContext.getInstance().getUserInfoFromCache(userId).getPortraitUri();
    }
}
