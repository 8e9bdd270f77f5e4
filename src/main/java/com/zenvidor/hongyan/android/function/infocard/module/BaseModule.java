/*
 * Defines the contract each info-card row follows. createView inflates the row, and initView
 * measures it once with no size limits, storing the result in height and width. createViewHolder
 * wraps the view, bindViewHolder fills it, and getViewType tells the rows apart.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;

public abstract class BaseModule {
    protected InfoCardPopup popup;
    /**
     * Set by measure, these stay 0 until initView or measure has run.
     */
    protected int height;
    protected int width;

    public BaseModule(InfoCardPopup popup) {
        this.popup = popup;
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Context context, int position);

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view);

    public abstract int getViewType();

    public void initView(View view) { measure(view); }

    public void measure(View view) {
        // UNSPECIFIED lets the view report its natural size instead of one clipped to a parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        height = view.getMeasuredHeight();
        width = view.getMeasuredWidth();
    }

    public abstract View createView(LayoutInflater inflater);
}
