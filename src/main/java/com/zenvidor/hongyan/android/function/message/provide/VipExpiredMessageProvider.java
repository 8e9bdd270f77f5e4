/*
 * Renders a VIP-expired message in the io.rong.imkit message list and supplies its one-line
 * summary. newView inflates the layout once and stores a holder of its child views as the view's
 * tag. bindView runs for every reuse of that view and fills in the icon, tip, remaining-days
 * warning, end date and renew button. Taps and long presses on the item do nothing; only the renew
 * button acts.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Binds this provider to VIPExpiredMessage content and turns off the send-progress indicator for
 * it.
 */
@ProviderTag(messageContent = VIPExpiredMessage.class, showProgress = false)
public class VipExpiredMessageProvider extends IContainerItemProvider.MessageProvider<VIPExpiredMessage>{

    @Override
    public void bindView(View v, int position, VIPExpiredMessage content, UIMessage message) {
        // The cast holds only for views built by newView, which sets this tag; any other view
        // would throw ClassCastException.
        VipExpiredViewHolder holder = (VipExpiredViewHolder) v.getTag();
        //icon
        holder.icon.setBackgroundResource(R.drawable.icon_im_vip_expricd_message);
        //tip
        holder.tipText.setText(R.string.str_vip_expried_tips);
        //time
        String time = String.format(ResourceUtils.getString(R.string.str_vip_past_tips),content.getDays());
        // The day count is put into the format string first, then parsed as HTML, so markup inside
        // the string resource is shown as styled text rather than literal tags.
        holder.warningText.setText(Html.fromHtml(time));
        //end time
        holder.endTimeText.setText(content.getEnd());
        //btn
        holder.renewButton.setText(R.string.str_inmediately_renew);

        //click
        holder.renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on each bind and replaces the one from the previously
                // bound message; it opens the purchase screen from the clicked view's context with
                // the fixed arguments 0 and 32.
                PurchaseActivity.start(v.getContext(),0,32);
            }
        });


    }

    @Override
    public Spannable getContentSummary(VIPExpiredMessage data) {
        // Every message gets the same summary; the message data is not read.
        return new SpannableString(ResourceUtils.getString(R.string.str_vip_past_message));
    }

    @Override
    public void onItemClick(View view, int position, VIPExpiredMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, VIPExpiredMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the view is not attached here; the list adds it later.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.im_vipexpried_message_item_layout,null);
        VipExpiredViewHolder holder = new VipExpiredViewHolder();
        holder.icon = layoutView.findViewById(R.id.true_love_message_iv);
        holder.tipText = layoutView.findViewById(R.id.true_love_tip_tv);
        holder.warningText = layoutView.findViewById(R.id.true_love_wraming_tips_tv);
        holder.endTimeText = layoutView.findViewById(R.id.end_time_tv);
        holder.renewButton = layoutView.findViewById(R.id.immediately_renew_btn);
        layoutView.setTag(holder);
        return layoutView;
    }

    /**
     * Caches the child views looked up in newView so bindView does not search the layout on every
     * reuse.
     */
    class VipExpiredViewHolder {
        ImageView icon;
        TextView tipText;
        TextView warningText;
        TextView endTimeText;
        Button renewButton;
    }

}
