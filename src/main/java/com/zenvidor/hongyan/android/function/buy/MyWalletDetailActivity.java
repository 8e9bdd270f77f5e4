/*
 * Shows a paged list of records from the gift_log endpoint, with a divider under each row.
 * onCreate binds the views and starts the first load, and the list's load-more callback starts
 * each later one. loadData creates one MyProfitRequest on first use and asks it for the next page.
 * loadCallback stores the returned bean, and setupRecyclerView hands it to the adapter.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.buy.bean.MyProfitChildItemBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class MyWalletDetailActivity extends AppCompatActivity {
    private LoadMoreRecyclerView listView;
    private MyProfitAdapter adapter;
    private MyProfitRequest logLoader;
    private MyProfitChildItemBean profitBean;

    /**
     * Adds no intent flags, so the given context is expected to be an activity.
     */
    public static void start( Context context ) {
        Intent intent = new Intent( context, MyWalletDetailActivity.class );
        context.startActivity( intent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_my_wallet_detail );
        initViews();
        loadData();
    }

    private void initViews() {
        listView = ( LoadMoreRecyclerView ) findViewById( R.id.recylerView );
        SimpleActionBar titleBar = (SimpleActionBar) findViewById( R.id.title_bar );
        titleBar.setTitle( R.string.title_detail_txt );
        adapter = new MyProfitAdapter();
        listView.setOnLoadMoreListener( new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        } );
    }

    private void setupRecyclerView() {
        // The layout manager, divider and adapter are attached only on the first successful load,
        // which replaces the adapter made in initViews; later loads only call setData, so the
        // decoration is never added twice.
        if( listView.getAdapter() == null ) {
            adapter = new MyProfitAdapter();
            listView.setLayoutManager( new LinearLayoutManager( this ) );
            listView.addItemDecoration( new DividerItemDecoration( this ) );
            listView.setAdapter( adapter );
        }
        // profitBean holds only the bean from the latest response, since loadCallback assigns
        // rather than merges.
        adapter.setData( profitBean );
    }

    private void loadData() {
        // Placeholder that the first successful response overwrites.
        if( profitBean == null ) {
            profitBean = new MyProfitChildItemBean();
        }
        // The same request object serves every page, both the first load and each load-more call.
        if( logLoader == null ) {
            logLoader = new MyProfitRequest( ServerUrls.beautyApiUrl( "gift_log" ), loadCallback );
        }
        logLoader.loadNextPage();
    }

    private BaseRequest.ResponseCallback<MyProfitChildItemBean> loadCallback = new BaseRequest.ResponseCallback<MyProfitChildItemBean>() {
        @Override
        public void onSuccess( MyProfitChildItemBean bean ) {
            profitBean = bean;
            setupRecyclerView();
        }

        @Override
        public void onFailure( ApiError error ) {
            // Failure shows a fixed network tip and leaves the current list unchanged.
            ToastUtil.showToast( R.string.str_no_newworking_tips );
        }
    };

    /**
     * One-attribute array, so index 0 of the styled attributes below is the theme's listDivider
     * drawable.
     */
    private static final int[] listDividerAttrs = new int[]{ android.R.attr.listDivider };
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable divider;

        public DividerItemDecoration( Context context ) {

            final TypedArray styledAttributes = context.obtainStyledAttributes(listDividerAttrs);
            divider = styledAttributes.getDrawable(0);
            // The TypedArray must be recycled once read; the drawable taken from it stays usable.
            styledAttributes.recycle();
        }

        @Override
        public void onDraw( Canvas c, RecyclerView mRecyclerView ) {
            drawDividers(c, mRecyclerView);
        }

        public void drawDividers( Canvas canvas, RecyclerView recyclerView ) {
            final int left = recyclerView.getPaddingLeft();              // 分隔线距左端的距离
            final int right = recyclerView.getWidth() - recyclerView.getPaddingRight();      // 分隔线距右端的距离
            final int childCount = recyclerView.getChildCount();

            for ( int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);            // 获得child
                new RecyclerView(recyclerView.getContext());
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams(); // 得到item的LayoutParams布局参数
                // Each divider starts at the child's bottom plus its bottom margin and spans the
                // drawable's intrinsic height. A child ending at 120px with no margin and a 2px
                // divider gets top 120 and bottom 122, between the padded left and right edges.
                final int top = child.getBottom() + params.bottomMargin;                                    // item的底部 + bottom的距离则为此条线的Top值
                final int bottom = top + divider.getIntrinsicHeight();                              // top + 线的高度则为bottom值
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }

        @Override
        public void getItemOffsets( Rect outRect, int itemPosition, RecyclerView parent ) {
            // Reserves the divider's height below every item, so the line drawn in drawDividers
            // falls in that gap instead of over the next item.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
