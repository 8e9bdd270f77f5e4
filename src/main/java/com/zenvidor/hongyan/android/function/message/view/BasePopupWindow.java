/*
 * Base for popups that inflate one layout as their content, size to that content, take focus and
 * close on touches outside. The constructor configures the window, then calls setupViews and then
 * loadData, so subclasses bind their views before filling them. Both hooks run inside this
 * constructor, before any subclass field initializers have run, but contentView is already set.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * popupWindow抽象类
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Context context;
    protected View contentView;

    public BasePopupWindow(Context context, int layoutId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background for outside touches to reach it on older platform
        // versions; an empty BitmapDrawable supplies one.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(new View.OnTouchListener() {//按popupWindow以外消失
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches dismiss the popup and are consumed; every other event returns
                // false so the content views still get it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    BasePopupWindow.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        setupViews();
        loadData();
    }


    protected abstract void setupViews();

    protected abstract void loadData();

}
