package com.zenvidor.hongyan.android.function.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

/**
 * 送礼面板中的一个礼物格子: 礼物图, 名称, 价格; 选中时加边框; 可连送的礼物在连送模式下显示 "连"
 */
public class DetailGiftCellItemView extends FrameLayout implements Checkable {
    private final RelativeLayout contentLayout;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView priceView;
    private final TextView lianView;
    private boolean checked;

    public DetailGiftCellItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(100)));

        contentLayout = new RelativeLayout(context);
        contentLayout.setId(R.id.ll_gift_view);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(column, columnParams);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(iconView, new LinearLayout.LayoutParams(dp(50), dp(50)));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setTextColor(Color.DKGRAY);
        nameView.setSingleLine(true);
        column.addView(nameView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        priceView.setTextColor(Color.GRAY);
        column.addView(priceView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        lianView = new TextView(context);
        lianView.setText("连");
        lianView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        lianView.setTextColor(Color.WHITE);
        lianView.setBackgroundColor(Color.parseColor("#FF4A85"));
        lianView.setPadding(dp(3), 0, dp(3), 0);
        RelativeLayout.LayoutParams lianParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lianParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lianParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayout.addView(lianView, lianParams);
        lianView.setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * @param repeatSend 当前是否为连送模式
     */
    public void setGift(GiftBean gift, boolean repeatSend) {
        if (gift == null) {
            return;
        }
        ImageLoader.getInstance().display(gift.getImg() == null ? null : gift.getImg().getImg2(), iconView);
        nameView.setText(gift.getName());
        priceView.setText(String.valueOf(gift.getGold()));
        lianView.setVisibility(repeatSend && gift.getLian() == 1 ? VISIBLE : GONE);
    }

    public void bindGift(GiftBean gift, boolean repeatSend) {
        setGift(gift, repeatSend);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            border.setStroke(dp(1), Color.parseColor("#FF4A85"));
            setForeground(border);
        } else {
            setForeground(null);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
