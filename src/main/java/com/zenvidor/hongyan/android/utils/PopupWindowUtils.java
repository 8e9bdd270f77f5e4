/*
 * Builds a focusable PopupWindow with the app's gift animation style, an empty bitmap background
 * and outside touches enabled, so a touch outside the window can dismiss it.
 */
package com.zenvidor.hongyan.android.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvidor.hongyan.android.R;

/**
 * Description: PopupWindow 初始化
 */
public class PopupWindowUtils {

    /**
     * 创建PopUpwindow
     * @param contentView 自定义view
     * @param width   popupwindow的宽
     * @param height  popupwindow的高
     */
    public static PopupWindow createPopupWindow(View contentView, int width, int height) {
        //1.设置popupwindow 基本参数
        PopupWindow popupWindow=new PopupWindow(contentView, width, height, true);
        //设置popupwindow进入 退出 动画
        popupWindow.setAnimationStyle(R.style.SendGift_popupwindow_anim);
        //2.设置背景
        Drawable drawable=new BitmapDrawable();
        popupWindow.setBackgroundDrawable(drawable);
        //3.设置外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        //4.设置菜单消失的监听事件
        popupWindow.setOnDismissListener(null);
        return popupWindow;
    }
}
