package com.zenvidor.hongyan.android.function.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

/**
 * 收到的礼物: 礼物图和收到的个数
 */
public class DetailGiftReceivedItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView countView;

    public DetailGiftReceivedItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                getResources().getDisplayMetrics());

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(size, size));

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countView.setTextColor(Color.GRAY);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(GiftBean gift) {
        if (gift == null) {
            return;
        }
        ImageLoader.getInstance().display(gift.getImg() == null ? null : gift.getImg().getImg2(), iconView);
        countView.setText("x" + gift.getCount());
    }
}
