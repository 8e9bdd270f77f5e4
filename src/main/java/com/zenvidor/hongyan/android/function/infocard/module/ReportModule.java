/*
 * Adds a report entry that opens the report screen for the card's user and then closes the popup.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.view.ReportActivity;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;

public class ReportModule extends BaseModule {
    public ReportModule(InfoCardPopup popup) {
        super(popup);
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new ReportHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Context context, int position) {
        ReportHolder reportHolder = (ReportHolder) holder;
        // The id is read at bind time; String.valueOf yields "null" when user_id is absent, so
        // nothing throws here.
        final String userId = String.valueOf(popup.getExtra("user_id"));
        reportHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context passed to bindViewHolder starts the activity.
                ReportActivity.start(context, userId);
                popup.dismiss();
            }
        });
    }

    @Override
    public int getViewType() {
        // View type 6, distinct from the other modules' types.
        return 6;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_report_module, null);
    }

    private class ReportHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public ReportHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_report);
        }
    }
}
