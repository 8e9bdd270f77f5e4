package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.utils.DensityUtils;

/**
 * 显示在目标控件角上的未读数角标。目标是 ViewGroup 时角标加在它里面，按 setBadgePosition 放在角上
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private boolean attached = false;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        int padding = DensityUtils.dp2px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(DensityUtils.dp2px(16));
        setTextColor(0xFFFFFFFF);
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        if (attached) {
            setLayoutParams(createLayoutParams());
        }
    }

    public void show() {
        attach();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void attach() {
        if (attached || !(target instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) target).addView(this, createLayoutParams());
        attached = true;
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        int margin = DensityUtils.dp2px(5);
        if (target instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (badgePosition) {
                case POSITION_TOP_LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case POSITION_BOTTOM_LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case POSITION_BOTTOM_RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case POSITION_CENTER:
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                default:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            lp.setMargins(margin, margin, margin, margin);
            return lp;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
        }
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }
}
