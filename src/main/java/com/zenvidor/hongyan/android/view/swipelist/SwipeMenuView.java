/*
 * Builds the horizontal row of buttons shown behind a swiped list item. The constructor turns each
 * SwipeMenuItem of a SwipeMenu into a vertical LinearLayout cell that holds an optional icon and
 * title. Every cell uses this view as its click listener, and onClick reports the tapped cell's
 * index to the OnSwipeItemClickListener, but only while the attached SwipeListItem is enabled. The
 * owner sets the listener, the layout and the row position after construction. setLayout must come
 * before any click reaches onClick while a listener is set, because layout is dereferenced there.
 */
package com.zenvidor.hongyan.android.view.swipelist;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private SwipeMenuListView listView;
    private SwipeMenu menu;
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeListItem layout;
    /**
     * Row index of the list item that shows this menu, kept so whoever handles a click can read it
     * through getPosition.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        this.menu = menu;
        // i counts items in menu order, so it equals each item's index in getMenuItems.
        int i=0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addItemView(item,i);
            i++;
        }
    }

    private void addItemView(SwipeMenuItem item,int i) {
        LayoutParams params = new LayoutParams(item.getWidth(),
                LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        // The cell's view id is the item index, and onClick reads it back; the third item gets id
        // 2 and reports index 2.
        parent.setId(i);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        // An item with no icon and an empty title yields an empty cell that still takes its width
        // and still responds to clicks.
        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitleView(item));
        }

    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the swiped item's layout is disabled.
        if (onItemClickListener != null && layout.isEnabled()) {
            onItemClickListener.onItemClick(this, menu, view.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLayout(SwipeListItem layout) {
        this.layout = layout;
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

}
