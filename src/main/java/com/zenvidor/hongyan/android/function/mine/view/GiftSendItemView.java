/*
 * Builds a fixed-width vertical tile in code, with a gift icon above a one-line count. Every
 * constructor runs init, and setData fills both children afterwards.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

public class GiftSendItemView extends LinearLayout{

    private Context context;

    private ImageView iconView;
    private TextView countView;

    public GiftSendItemView(Context context) {
        super(context);
        init(context);
    }

    public GiftSendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftSendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Runs before any dp2px call in this method.
        DensityUtils.init(getContext());
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Gives a 64dp width and the full parent height. A parent that adds this view without its
        // own params keeps these, because addView falls back to the child's existing layout
        // params.
        setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(64), LinearLayout.LayoutParams.MATCH_PARENT));
        iconView = new ImageView(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(46));
        addView(iconView, layoutParams);

        countView = new TextView(this.context);
        countView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = DensityUtils.dp2px(4);
        countView.setTextColor(getResources().getColor(R.color.font_black));
        // Uses 9sp text on a single line, ellipsized at the end, so a long count is cut off
        // instead of wrapping.
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        countView.setSingleLine();
        countView.setEllipsize(TextUtils.TruncateAt.END);
        addView(countView, tvParams);
    }

    public void setData(String url, int count){
        ImageLoader.getInstance().display(url, iconView);
        // Concatenating with an empty string passes a CharSequence. Calling setText(int) would
        // instead treat the count as a string resource id.
        countView.setText(count+"");
    }

}
