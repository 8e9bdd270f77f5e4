/*
 * Screen that shows the new-fish list as a three-column grid under a titled action bar. onCreate
 * sets up the bar, builds the adapter and grid, registers the activity as a listener with the
 * RecommendManager singleton, and then calls refresh on it. updateBeauties hands a received list
 * to the adapter, and showToastEvent shows the first message of an error. The listener is removed
 * in onDestroy, so registration lasts for the activity's lifetime. The inner decoration adds
 * column spacing and paints a white band behind each row item.
 */
package com.zenvidor.hongyan.android.function.recommend.newfish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.recommend.RecommendManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.util.List;

public class NewFishActivity extends SystemBarTintActivity implements RecommendManager.RecommendListener {
    private SimpleActionBar actionBar;
    private RecyclerView recyclerView;
    private NewFishAdapter adapter;

    /**
     * Builds an explicit intent for this activity and starts it from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewFishActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fish);
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setBackgroundColor(getResources().getColor(R.color.white));
        actionBar.setBackIcon(getResources().getDrawable(R.drawable.back_black));
        actionBar.setTitleColor(getResources().getColor(R.color.title_white_bg_text_color));
        actionBar.setupDefaults();
        actionBar.setTitle(getString(R.string.str_new_fish));
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Paired with unregister in onDestroy, so this registration ends when the activity is
        // destroyed.
        RecommendManager.getInstance().register(this);
        adapter = new NewFishAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Type 0 takes one of the three columns and any other type spans the whole row. The
        // adapter does not override getItemViewType, so all its items report type 0 and sit three
        // to a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    default:
                        return 3;
                }
            }
        });
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // refresh is called last, after the adapter is attached to the RecyclerView, so
        // updateBeauties can pass results to an adapter that is already in place.
        RecommendManager.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecommendManager.getInstance().unregister(this);
    }

    @Override
    public void updateBeauties(List<BeautyItemBean> beauties) {
        adapter.setItems(beauties);
    }

    @Override
    public void showToastEvent(ApiError error) {
        ToastUtil.showApiMessage(error.getFirstMessage());
    }

    /**
     * Decorates only children whose id is rl_rbi; other views get no offsets and no background.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int edgeSpacing;
        private int innerSpacing;

        private int dividerColor;

        private Paint dividerPaint;

        private Paint highlightPaint;

        public ItemSpacingDecoration() {
            // edgeSpacing goes on the outer side of the first and last columns, and innerSpacing
            // goes between columns.
            edgeSpacing = ResourceUtils.getDimenPixelSize(R.dimen.recommend_beautygirl_item_right);
            innerSpacing = ResourceUtils.getDimenPixelSize(R.dimen.recommend_beautygirl_item_right_v2);

            dividerColor = ResourceUtils.getColor(R.color.new_index_divider);

            dividerPaint = new Paint();
            dividerPaint.setColor(dividerColor);

            highlightPaint = new Paint();
            highlightPaint.setColor(ResourceUtils.getColor(R.color.white));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            switch (view.getId()) {
                case R.id.rl_rbi:
                    // The column comes from the adapter position, which assumes items start at
                    // position 0 with no full-width rows before them. Position 7 gives 7 % 3 = 1,
                    // the middle column, so it gets innerSpacing on both sides.
                    int position = parent.getChildAdapterPosition(view);
                    switch (position % 3) {
                        case 0:
                            outRect.left = edgeSpacing;
                            outRect.right = innerSpacing;
                            break;
                        case 1:
                            outRect.left = innerSpacing;
                            outRect.right = innerSpacing;
                            break;
                        case 2:
                            outRect.left = innerSpacing;
                            outRect.right = edgeSpacing;
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            // Only attached children are visited, that is, the rows currently laid out.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                switch (childView.getId()) {
                    case R.id.rl_rbi:
                        // Fills from the parent's left edge to its right edge between the child's
                        // top and bottom, so the white band also covers the spacing offsets beside
                        // the item.
                        c.drawRect(parent.getLeft(),
                                childView.getTop(),
                                parent.getRight(),
                                childView.getBottom(),
                                highlightPaint);
                        break;
                }
            }
        }
    }
}
