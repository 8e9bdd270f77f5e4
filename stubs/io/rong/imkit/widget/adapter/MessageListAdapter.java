// Stand-in for the IM SDK's chat list adapter (outside SDK, not available here).
// Each row shows the message through the provider registered for its content type, on the
// right when sent and on the left when received (or centred, as its @ProviderTag says), with
// the time when more than a minute passed since the row before, and "!" for a failed send.
// A tap goes to the app's conversation behaviour listener first, then to the provider.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

public class MessageListAdapter extends BaseAdapter<UIMessage> {
    private OnItemHandlerListener itemHandlerListener;

    public interface OnItemHandlerListener {
        /** The "!" of a message whose sending failed was tapped. */
        void onWarningViewClick(int position, Message data, View v);
    }

    public MessageListAdapter(Context context) {
    }

    public void setOnItemHandlerListener(OnItemHandlerListener listener) {
        itemHandlerListener = listener;
    }

    private static class Holder {
        TextView time;
        LinearLayout line;
        TextView warning;
        ProviderContainerView content;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        Holder holder = new Holder();
        holder.time = new TextView(context);
        holder.time.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.time.setTextColor(Color.GRAY);
        holder.time.setTextSize(12);
        row.addView(holder.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.line = new LinearLayout(context);
        holder.line.setGravity(Gravity.CENTER_VERTICAL);
        holder.warning = new TextView(context);
        holder.warning.setText("!");
        holder.warning.setTextColor(Color.RED);
        holder.warning.setPadding(pad, 0, pad, 0);
        holder.content = new ProviderContainerView(context);
        holder.line.addView(holder.warning);
        holder.line.addView(holder.content);
        row.addView(holder.line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTag(holder);
        return row;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View v, final int position, final UIMessage data) {
        Holder holder = (Holder) v.getTag();
        Class<? extends io.rong.imlib.model.MessageContent> type = data.getContent() == null ? null : data.getContent().getClass();
        IContainerItemProvider.MessageProvider provider = type == null ? null : RongContext.getInstance().getMessageTemplate(type);
        ProviderTag tag = type == null ? null : RongContext.getInstance().getMessageProviderTag(type);
        if (provider == null || tag == null || tag.hide()) {
            v.setVisibility(View.GONE);
            return;
        }
        v.setVisibility(View.VISIBLE);
        View content = holder.content.inflate(provider);
        provider.bindView(content, position, data);
        final IContainerItemProvider.MessageProvider clicked = provider;
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener == null || !listener.onMessageClick(view.getContext(), view, data.getMessage())) {
                    clicked.onItemClick(view, position, data.getContent(), data);
                }
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener == null || !listener.onMessageLongClick(view.getContext(), view, data.getMessage())) {
                    clicked.onItemLongClick(view, position, data.getContent(), data);
                }
                return true;
            }
        });

        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        holder.line.setGravity(Gravity.CENTER_VERTICAL
                | (tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.RIGHT : Gravity.LEFT));
        boolean failed = sent && data.getSentStatus() == Message.SentStatus.FAILED && tag.showWarning();
        holder.warning.setVisibility(failed ? View.VISIBLE : View.GONE);
        holder.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemHandlerListener != null) {
                    itemHandlerListener.onWarningViewClick(position, data.getMessage(), view);
                }
            }
        });

        UIMessage previous = position > 0 ? getItem(position - 1) : null;
        boolean showTime = previous == null || data.getSentTime() - previous.getSentTime() > 60 * 1000;
        holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        holder.time.setText(RongDateUtils.getConversationFormatDate(data.getSentTime(), v.getContext()));
    }
}
