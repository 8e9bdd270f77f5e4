/*
 * Draws rows for system conversations in the list, reusing the private-conversation row layout.
 * The title always comes from the kit's conversation title. Rows for target ids 1002 and 1003 hide
 * the time and the certified label; every other row shows both, with the label set to the
 * str_offical text. The content line shows a draft when there is one. Otherwise it shows the last
 * message with any sender-id prefix stripped, and for targets 1000, 1002 and 1003 an empty result
 * is replaced by a fixed resource text.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.net.Uri;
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
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ConversationProviderTag(
        conversationType = "system",
        portraitPosition = 1
)
public class SystemConversationProvider implements IContainerItemProvider.ConversationProvider {
    /**
     * The kit passes data as Object; it is cast to UIConversation, so any other type fails here.
     */
    public void bindView(View v, int position, Object data) {
        this.bindConversation(v, position, (UIConversation) data);
    }

    class SystemConversationHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
        ImageView intimacyIcon;
        TextView certifiedNameView;

        SystemConversationHolder() {
        }
    }

    /**
     * Uses the same layout as PrivateConversationItemProvider, but this holder looks up
     * intimacy_iv instead of the type and reply icons.
     */
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_base_private_conversation_item, (ViewGroup) null);
        SystemConversationProvider.SystemConversationHolder holder = new SystemConversationProvider.SystemConversationHolder();
        holder.titleView = (TextView) view.findViewById(R.id.rc_conversation_title);
        holder.timeView = (TextView) view.findViewById(R.id.rc_conversation_time);
        holder.contentView = (TextView) view.findViewById(R.id.rc_conversation_content);
        holder.intimacyIcon = (ImageView) view.findViewById(R.id.intimacy_iv);
        holder.certifiedNameView = (TextView) view.findViewById(R.id.certified_name);
        view.setTag(holder);
        return view;
    }

    public void bindConversation(final View v, int position, final UIConversation data) {
        SystemConversationProvider.SystemConversationHolder holder = (SystemConversationProvider.SystemConversationHolder) v.getTag();
        // A null conversation clears only the text fields; the icon and label keep whatever the
        // recycled view showed.
        if (data == null) {
            holder.titleView.setText((CharSequence) null);
            holder.timeView.setText((CharSequence) null);
            holder.contentView.setText((CharSequence) null);
        } else {
            holder.titleView.setText(data.getUIConversationTitle());
            // The intimacy icon is hidden on every non-null system row.
            holder.intimacyIcon.setVisibility(View.GONE);
            String name;
            if (!data.getConversationTargetId().equals("1002") && !data.getConversationTargetId().equals("1003")) {
                holder.certifiedNameView.setVisibility(View.VISIBLE);
                holder.certifiedNameView.setText(v.getContext().getString(R.string.str_offical));
                name = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
                holder.timeView.setText(name);
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                holder.certifiedNameView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            }

            // A non-empty draft replaces the last-message text entirely, in the same style as the
            // private rows.
            if (!TextUtils.isEmpty(data.getDraft())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                SpannableString draft = new SpannableString(v.getContext().getString(io.rong.imkit.R.string.rc_message_content_draft));
                draft.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(io.rong.imkit.R.color.rc_draft_color)), 0, draft.length(), 33);
                ssb.append(draft).append(" : ").append(data.getDraft());
                AndroidEmoji.ensure(ssb);
                holder.contentView.setText(ssb);
            } else {
                name = data.getConversationContent().toString();
                // Strip the "sender: " prefix from the summary
                if (!TextUtils.isEmpty(data.getConversationSenderId()) && name.contains(data.getConversationSenderId()) && name.indexOf(':') >= 0) {
                    // Only the first ':' counts, and the sender id may appear anywhere in the
                    // text. With sender id 12345 and content "12345: hi: there", the result is
                    // "hi: there". Nothing is stripped if the sender id is empty or absent.
                    name = name.substring(name.indexOf(':') + 1).trim();
                }

                // The fallback texts apply only when the stripped text is empty; other target ids
                // keep the empty string.
                if ((TextUtils.isEmpty(name))) {
                    if (data.getConversationTargetId().equals("1000")) {
                        name = ResourceUtils.getString(R.string.str_custom_service_tips);
                    }
                    if(data.getConversationTargetId().equals("1002")){
                        // The str_who_see_me text is always formatted with a count of 0.
                        name = String.format(ResourceUtils.getString(R.string.str_who_see_me),0);
                    }
                    if(data.getConversationTargetId().equals("1003")){
                        name = ResourceUtils.getString(R.string.str_close_friend_desc);
                    }
                }

                holder.contentView.setText(name);
            }

        }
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
