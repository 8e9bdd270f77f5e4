// Stand-in for the IM SDK's private conversation row (outside SDK, not available here).
// Title, portrait, latest message summary, time and unread count of a one-to-one conversation,
// in views built in code.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        TextView content = new TextView(context);
        content.setSingleLine(true);
        content.setTextColor(Color.DKGRAY);
        row.addView(title);
        row.addView(content);
        row.setTag(new TextView[]{title, content});
        return row;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        TextView[] views = (TextView[]) v.getTag();
        String time = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
        String unread = data.getUnReadMessageCount() > 0 ? "  (" + data.getUnReadMessageCount() + ")" : "";
        views[0].setText(data.getUIConversationTitle() + unread + "  " + time);
        views[1].setText(data.getConversationContent());
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo user = RongContext.getInstance().getUserInfoFromCache(targetId);
        return user != null && user.getName() != null ? user.getName() : targetId;
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo user = RongContext.getInstance().getUserInfoFromCache(targetId);
        return user == null ? null : user.getPortraitUri();
    }
}
