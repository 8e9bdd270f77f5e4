/*
 * Renders InterlocutionMessaage chat items as a question line above an answer line, and gives
 * every such message the same summary in the conversation list. The kit calls newView to inflate
 * the item and store an InterlocutionHolder in the view's tag. It then calls bindView for each
 * message, which reads that tag back to fill in both texts. The click and long-click handlers do
 * nothing.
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
        messageContent = InterlocutionMessaage.class,
        showProgress = false
)
public class InterlocutionMessageProvider extends IContainerItemProvider.MessageProvider<InterlocutionMessaage> {

    /**
     * Caches the two TextViews so each bind avoids repeating findViewById.
     */
    class InterlocutionHolder {
        TextView questionView;
        TextView answerView;

        InterlocutionHolder() {
        }
    }

    public void bindView(View v, int position, InterlocutionMessaage content, UIMessage data) {
        bindInterlocution(v, position, content, data);
    }

    public void bindInterlocution(View view, int position, InterlocutionMessaage content, UIMessage data) {
        // Assumes the view was created by newView; a view carrying any other tag fails this cast.
        InterlocutionMessageProvider.InterlocutionHolder holder = (InterlocutionHolder) view.getTag();
        holder.questionView.setText(content.getQuestion());
        holder.answerView.setText(content.getAnswer());
    }

    public Spannable getContentSummary(InterlocutionMessaage data) {
        return this.buildSummary(data);
    }

    /**
     * The list summary is one fixed string resource; the question and answer are not read.
     */
    public Spannable buildSummary(InterlocutionMessaage data) {
        return new SpannableString(ResourceUtils.getString(R.string.str_message_reply));
    }

    public void onItemClick(View view, int position, InterlocutionMessaage content, UIMessage message) {
        this.handleItemClick(view, position, content, message);
    }

    public void handleItemClick(View view, int position, InterlocutionMessaage content, UIMessage message) {
    }

    public void onItemLongClick(View view, int position, InterlocutionMessaage content, UIMessage message) {
        this.handleItemLongClick(view, position, content, message);
    }

    public void handleItemLongClick(View view, int position, InterlocutionMessaage content, UIMessage message) {
    }


    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent, so the layout_ attributes on the root element are not applied
        // against group.
        View view = LayoutInflater.from(context).inflate(R.layout.im_interlocution_message_item_layout, (ViewGroup) null);
        InterlocutionMessageProvider.InterlocutionHolder holder = new InterlocutionMessageProvider.InterlocutionHolder();
        holder.questionView = (TextView) view.findViewById(R.id.questions_tv);
        holder.answerView = (TextView) view.findViewById(R.id.answer_tv);
        view.setTag(holder);
        return view;
    }
}
