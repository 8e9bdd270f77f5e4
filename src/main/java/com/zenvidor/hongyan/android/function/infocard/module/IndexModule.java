/*
 * Shows an entry that opens the detail screen of the card's user and then closes the popup.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;

public class IndexModule extends BaseModule {
    public IndexModule(InfoCardPopup popup) {
        super(popup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Context context, int position) {
        IndexHolder indexHolder = (IndexHolder) holder;
        // Unboxing requires user_id to be an Integer: a missing value throws NullPointerException
        // during binding and a String throws ClassCastException, unlike the modules that use
        // String.valueOf.
        final int userId = (Integer) popup.getExtra("user_id");
        indexHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The int id is turned into text only here, for the detail screen's start method.
                GirlDetailActivity.start(context, String.valueOf(userId));
                popup.dismiss();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new IndexHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 3, paired with the layout that createView inflates.
        return 3;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_index_module, null);
    }

    private class IndexHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public IndexHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_index_container);
        }
    }
}
