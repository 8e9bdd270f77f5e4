/*
 * Renders LiftBanMessage chat items as a single text line taken from getBancancelmessage(), with a
 * fixed summary for the conversation list. newView inflates the item and keeps a LiftBanHolder in
 * the view's tag. bindView reads that tag back on every bind, so it needs views that came from
 * newView. The click and long-click handlers do nothing.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(
        messageContent = LiftBanMessage.class,
        showProgress = false
)
public class LiftBanMessageProvider extends IContainerItemProvider.MessageProvider<LiftBanMessage> {

    class LiftBanHolder {
        TextView contentView;

        LiftBanHolder() {
        }
    }

    public void bindView(View v, int position, LiftBanMessage content, UIMessage data) {
        bindLiftBan(v, position, content, data);
    }

    public void bindLiftBan(View view, int position, LiftBanMessage content, UIMessage data) {
        LiftBanHolder holder = (LiftBanHolder) view.getTag();
        // The bubble shows the message's own text, while the list summary below ignores the
        // content.
        holder.contentView.setText(content.getBancancelmessage());
    }

    public Spannable getContentSummary(LiftBanMessage data) {
        return this.buildSummary(data);
    }

    public Spannable buildSummary(LiftBanMessage data) {
        // Every LiftBanMessage gets the same summary string resource.
        return new SpannableString(ResourceUtils.getString(R.string.str_release_shutup));
    }

    public void onItemClick(View view, int position, LiftBanMessage content, UIMessage message) {
        this.handleItemClick(view, position, content, message);
    }

    public void handleItemClick(View view, int position, LiftBanMessage content, UIMessage message) {
    }

    public void onItemLongClick(View view, int position, LiftBanMessage content, UIMessage message) {
        this.handleItemLongClick(view, position, content, message);
    }

    public void handleItemLongClick(View view, int position, LiftBanMessage content, UIMessage message) {
    }


    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_liftbean_message_item_layout, (ViewGroup) null);
        LiftBanHolder holder = new LiftBanHolder();
        holder.contentView = (TextView) view.findViewById(R.id.content_tv);
        view.setTag(holder);
        return view;
    }
}
