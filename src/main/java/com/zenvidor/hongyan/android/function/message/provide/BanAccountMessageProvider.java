/*
 * Renders a ban-account notice as a chat item. newView inflates the item layout and stores a
 * holder of its three text views in the view's tag, and bindView reads that holder back to fill in
 * the reason, the result and a start-end time range. Each IMKit callback hands off to a public
 * helper with the same arguments, and the summary is a fixed string resource whatever the message
 * holds.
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

/**
 * The tag registers this provider for BanaccountMessage content and turns off the progress
 * indicator for these items.
 */
@ProviderTag(messageContent = BanaccountMessage.class, showProgress = false)
public class BanAccountMessageProvider extends IContainerItemProvider.MessageProvider<BanaccountMessage> {

    @Override
    public void bindView(View v, int position, BanaccountMessage content, final UIMessage message) {
        bindReport(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(BanaccountMessage banaccountMessage) {
        return buildSummary(banaccountMessage);
    }

    @Override
    public void onItemClick(View view, int position, BanaccountMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, BanaccountMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    public void bindReport(View v, int position, BanaccountMessage content, final UIMessage message) {
        // Relies on newView having stored a BanAccountViewHolder in the tag; a view that newView
        // did not create would fail the cast or give null here.
        BanAccountViewHolder viewHolder = (BanAccountViewHolder) v.getTag();
        viewHolder.reasonText.setText(content.getReason());
        viewHolder.resultText.setText(content.getResult());
        // Start and end are joined with a hyphen exactly as returned, so a start of "10:00" and an
        // end of "12:00" show as "10:00-12:00".
        viewHolder.timeText.setText(content.getStart()+"-"+content.getEnd());
    }

    public Spannable buildSummary(BanaccountMessage banaccountMessage) {
        return new SpannableString(ResourceUtils.getString(R.string.str_jubao_tips));
    }

    public void handleItemClick(View view, final int position, final BanaccountMessage content, UIMessage message) {

    }

    public void handleItemLongClick(View view, final int position, final BanaccountMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_report_message_item_layout, null);
        BanAccountViewHolder reportViewHolder = new BanAccountViewHolder();
        reportViewHolder.reasonText = (TextView) view.findViewById(R.id.reson_tv);
        reportViewHolder.resultText = (TextView) view.findViewById(R.id.result_tv);
        reportViewHolder.timeText = (TextView) view.findViewById(R.id.time_tv);
        // Keeping the holder in the tag lets every later bind of a recycled row reuse these
        // looked-up views instead of searching the layout again.
        view.setTag(reportViewHolder);
        return view;
    }

    class BanAccountViewHolder {
        TextView reasonText;
        TextView resultText;
        TextView timeText;
    }
}
