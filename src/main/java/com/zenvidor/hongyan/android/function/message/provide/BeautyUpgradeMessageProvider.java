/*
 * Displays level-upgrade notices in a conversation. newView inflates a row with one text view and
 * keeps that TextView in a holder on the view's tag. bindView writes the formatted upgrade
 * sentence into it, and getContentSummary gives a constant preview string for conversation lists.
 * Click and long-click hooks forward to public helper methods.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.text.Html;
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

@ProviderTag(messageContent = BeautyUpgradeMessage.class, showProgress = false)
public class BeautyUpgradeMessageProvider extends IContainerItemProvider.MessageProvider<BeautyUpgradeMessage> {

    @Override
    public void bindView(View v, int position, BeautyUpgradeMessage content, final UIMessage message) {
        bindUpgrade(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(BeautyUpgradeMessage beautyUpgradeMessage) {
        return buildSummary(beautyUpgradeMessage);
    }

    @Override
    public void onItemClick(View view, int position, BeautyUpgradeMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, BeautyUpgradeMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    /**
     * The grades are shown one higher than stored, so an original grade of 2 and a final grade of
     * 3 are formatted as 3 and 4. The formatted resource string goes through Html.fromHtml, so any
     * markup in the string resource is rendered as styled text.
     */
    public void bindUpgrade(View v, int position, BeautyUpgradeMessage content, final UIMessage message) {
        BeautyUpgradeViewHolder viewHolder = (BeautyUpgradeViewHolder) v.getTag();
        String upgradeTips = String.format(ResourceUtils.getString(R.string.str_level_upgrade_tips),content.getOriGrade()+1,content.getFinalGrade()+1);
        viewHolder.upgradeTipsView.setText(Html.fromHtml(upgradeTips));
    }

    /**
     * Returns the same resource string for every message, regardless of the grades.
     */
    public Spannable buildSummary(BeautyUpgradeMessage beautyUpgradeMessage) {
        return new SpannableString(ResourceUtils.getString(R.string.str_upgrade_tips_5));
    }

    public void handleItemClick(View view, final int position, final BeautyUpgradeMessage content, UIMessage message) {

    }

    public void handleItemLongClick(View view, final int position, final BeautyUpgradeMessage content, UIMessage message) {

    }

    /**
     * The holder set as the tag here is what bindUpgrade casts back, so its rows must come from
     * this method.
     */
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_beauty_upgrade_message_item, null);
        BeautyUpgradeViewHolder upgradeViewHolder = new BeautyUpgradeViewHolder();
        upgradeViewHolder.upgradeTipsView = (TextView) view.findViewById(R.id.upgrade_tips_tv);
        view.setTag(upgradeViewHolder);
        return view;
    }

    class BeautyUpgradeViewHolder {
        TextView upgradeTipsView;
    }
}
