/*
 * Offers a call entry on the info card: a tap asks the plugin manager to prepare a call to the
 * card's user, tagged with the chat-room call source, then closes the popup.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;

public class CallModule extends BaseModule {
    public CallModule(InfoCardPopup popup) {
        super(popup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Context context, int position) {
        CallHolder callHolder = (CallHolder) holder;
        // String.valueOf turns a missing extra into the text "null" rather than throwing. The id
        // is read at bind time and captured by the listener.
        final String userId = String.valueOf(popup.getExtra("user_id"));
        callHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an Activity, or this cast throws ClassCastException when
                // tapped.
                PluginManager.getInstance(context).prepareBeautyInfo((Activity) context, userId, VoipConstants.CallSource.CHAT_ROOM.getValue(), null, 36, null);
                popup.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new CallHolder(view);
    }

    @Override
    public int getViewType() {
        // Must stay distinct from the view types of the other modules here.
        return 4;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // With a null parent the root's layout attributes are not applied, and initView then
        // measures the view unconstrained.
        return inflater.inflate(R.layout.layout_call_module, null);
    }

    private class CallHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public CallHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_call);
        }
    }
}
