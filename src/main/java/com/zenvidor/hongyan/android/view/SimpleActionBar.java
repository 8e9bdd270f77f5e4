package com.zenvidor.hongyan.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;

/**
 * 标题栏：左侧返回按钮（或左侧菜单）、居中标题、右侧菜单项。
 * 菜单项的 id 由调用方指定，点击时把被点的菜单 View 交给 setOnMenuItemClickListener 设置的监听。
 */
public class SimpleActionBar extends RelativeLayout {

    private ImageView backView;
    private LinearLayout leftMenu;
    private TextView titleView;
    private LinearLayout rightMenu;

    private OnClickListener backClickListener;
    private OnClickListener menuItemClickListener;
    private int menuItemPaddingLeft;

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuItemClickListener != null) {
                menuItemClickListener.onClick(v);
            }
        }
    };

    public SimpleActionBar(Context context) {
        super(context);
        init();
    }

    public SimpleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        int padding = DensityUtils.dp2px(12);
        menuItemPaddingLeft = padding;
        setMinimumHeight(DensityUtils.dp2px(48));

        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setImageResource(R.drawable.top_back_white_detail_selector);
        backView.setPadding(padding, 0, padding, 0);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);

        leftMenu = new LinearLayout(context);
        leftMenu.setOrientation(LinearLayout.HORIZONTAL);
        leftMenu.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftMenu, leftParams);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setMaxWidth(DensityUtils.dp2px(220));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightMenu = new LinearLayout(context);
        rightMenu.setOrientation(LinearLayout.HORIZONTAL);
        rightMenu.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightMenu, rightParams);

        applyDefaultStyle();
    }

    // ---------------- 标题 ----------------

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    // ---------------- 样式 ----------------

    /**
     * 默认样式：主题色背景、白色标题
     */
    public void applyDefaultStyle() {
        setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_background)));
        titleView.setTextColor(Color.WHITE);
    }

    /**
     * 透明背景，叠在图片等内容上方
     */
    public void setTransparentStyle() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void applyTransparentStyle() {
        setTransparentStyle();
    }

    /**
     * 恢复默认行为：返回按钮可见，点击返回关闭所在页面
     */
    public void setupDefaults() {
        backClickListener = null;
        showBackButton();
    }

    // ---------------- 返回按钮 ----------------

    public void setOnBackClickListener(OnClickListener listener) {
        backClickListener = listener;
    }

    public void setBackIcon(int resId) {
        backView.setImageResource(resId);
    }

    public void setBackIcon(Drawable drawable) {
        backView.setImageDrawable(drawable);
    }

    public void showBackButton() {
        backView.setVisibility(VISIBLE);
    }

    public void addBackMenu() {
        showBackButton();
    }

    public void hideBackButton() {
        backView.setVisibility(GONE);
    }

    public void hideBack() {
        hideBackButton();
    }

    // ---------------- 菜单 ----------------

    public void setOnMenuItemClickListener(OnClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setMenuItemPaddingLeft(int paddingLeft) {
        menuItemPaddingLeft = paddingLeft;
        for (int i = 0; i < rightMenu.getChildCount(); i++) {
            View child = rightMenu.getChildAt(i);
            child.setPadding(paddingLeft, child.getPaddingTop(), child.getPaddingRight(), child.getPaddingBottom());
        }
    }

    public void showMenuItem() {
        rightMenu.setVisibility(VISIBLE);
    }

    public void showMenu() {
        showMenuItem();
    }

    /**
     * 右侧图标菜单
     */
    public void addMenuItem(int iconRes, int id) {
        ImageView item = new ImageView(getContext());
        item.setId(id);
        item.setScaleType(ImageView.ScaleType.CENTER);
        item.setImageResource(iconRes);
        addRightItem(item);
    }

    public void addMenuIcon(int iconRes, int id) {
        addMenuItem(iconRes, id);
    }

    public void setMenuIcon(int iconRes, int id) {
        addMenuItem(iconRes, id);
    }

    /**
     * 右侧文字菜单（白色文字）
     */
    public void addMenuItem(String text, int id) {
        addRightItem(createTextItem(text, id, Color.WHITE));
    }

    /**
     * 右侧文字菜单，colorRes 为文字颜色资源
     */
    public void addMenuItem(String text, int id, int colorRes) {
        addRightItem(createTextItem(text, id, getResources().getColor(colorRes)));
    }

    public void addTextMenuItem(String text, int id, int colorRes) {
        addMenuItem(text, id, colorRes);
    }

    public void addRightMenuItem(String text, int id, int colorRes) {
        addMenuItem(text, id, colorRes);
    }

    public void addRightMenu(String text, int id, int colorRes) {
        addMenuItem(text, id, colorRes);
    }

    /**
     * 左侧文字菜单，占据返回按钮的位置
     */
    public void addLeftMenuItem(String text, int id) {
        hideBackButton();
        TextView item = createTextItem(text, id, Color.WHITE);
        item.setPadding(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12), 0);
        leftMenu.addView(item, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void addLeftMenu(String text, int id) {
        addLeftMenuItem(text, id);
    }

    /**
     * 删除右侧第 index 个菜单项
     */
    public void removeMenuItem(int index) {
        if (index >= 0 && index < rightMenu.getChildCount()) {
            rightMenu.removeViewAt(index);
        }
    }

    /**
     * 清空右侧菜单
     */
    public void clearMenu() {
        rightMenu.removeAllViews();
    }

    /**
     * 删除右侧从 fromIndex 开始的菜单项
     */
    public void clearMenu(int fromIndex) {
        while (rightMenu.getChildCount() > Math.max(fromIndex, 0)) {
            rightMenu.removeViewAt(rightMenu.getChildCount() - 1);
        }
    }

    public void clearMenuItems() {
        clearMenu();
    }

    public void clearMenuItems(int fromIndex) {
        clearMenu(fromIndex);
    }

    /**
     * 清空左右两侧菜单
     */
    public void resetMenu() {
        rightMenu.removeAllViews();
        leftMenu.removeAllViews();
    }

    public void initMenu() {
        resetMenu();
    }

    private TextView createTextItem(String text, int id, int color) {
        TextView item = new TextView(getContext());
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(color);
        item.setOnClickListener(itemClickListener);
        return item;
    }

    private void addRightItem(View item) {
        item.setOnClickListener(itemClickListener);
        item.setPadding(menuItemPaddingLeft, 0, DensityUtils.dp2px(12), 0);
        rightMenu.addView(item, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rightMenu.setVisibility(VISIBLE);
    }
}
