/*
 * Lists the users wearing one gift in a four-column grid and loads further pages from
 * WearGiftListRequest as the user scrolls to the bottom. onCreate sets up the grid, the scroll and
 * close listeners, and requests page 1. Each successful response that has users is merged into
 * userBean, whose list the adapter shows, and the title takes the gift name. The loading flag
 * blocks a second request while one is in flight and is cleared on success or failure. page is
 * increased only while it is below the last page the server reported.
 */
package com.zenvidor.hongyan.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.WearGiftUserBean;
import com.zenvidor.hongyan.android.common.request.WearGiftListRequest;
import com.zenvidor.hongyan.android.function.detail.adapter.WearGiftUserAdapter;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class WearGiftUserDialog extends BaseDialog{

    private Context context;
    private String giftId;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private TextView titleText;
    private WearGiftUserBean userBean;
    private WearGiftUserAdapter adapter;
    /**
     * Set when a scroll event reaches the bottom and cleared when the response or the failure
     * arrives.
     */
    private boolean loading;
    private int page = 1;

    public WearGiftUserDialog(Context context, String giftId) {
        super(context);
        this.context = context;
        this.giftId = giftId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(context, R.layout.dialog_wear_gift_user, null));
        recyclerView = (RecyclerView) findViewById(R.id.recylerView);
        closeButton = (ImageView) findViewById(R.id.img_close);
        titleText = (TextView) findViewById(R.id.gift_title_tv);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) returning false means the list is at its bottom, and any
                // scroll-state change there starts the next page if none is loading.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    loadNextPage();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        requestPage();

    }

    private void loadNextPage() {
        // No request is made before a first page has arrived or once page reaches last_page; for
        // example, with last_page 3, scrolling on page 3 sends nothing.
        if (userBean != null && page < userBean.getLast_page()) {
            page++;
            requestPage();
        }
    }

    private void requestPage() {
        // page is read when the request is built, which is why loadNextPage increments it before
        // calling this method.
        new WearGiftListRequest(new BaseRequest.ResponseCallback<WearGiftUserBean>() {
            @Override
            public void onSuccess(WearGiftUserBean wearGiftUserBean) {
                // A null or empty response leaves the existing data and adapter untouched.
                if (wearGiftUserBean != null && wearGiftUserBean.getList() != null && wearGiftUserBean.getList().size() > 0) {
                    if (userBean == null) {
                        userBean = wearGiftUserBean;
                    } else {
                        // Later pages are appended to the first page's list, which the adapter
                        // shares; apart from current_page, the first response's other fields are
                        // kept.
                        userBean.getList().addAll(wearGiftUserBean.getList());
                        userBean.setCurrent_page(wearGiftUserBean.getCurrent_page());
                    }
                    if (adapter == null) {
                        adapter = new WearGiftUserAdapter(context, userBean.getList());
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Removes the grid's current child views before handing the grown list to
                        // the adapter.
                        recyclerView.removeAllViews();
                        adapter.setUsers(userBean.getList());
                    }
                    titleText.setText(userBean.getGift_name());
                }
                loading = false;
                if (isShowing() && !((Activity) context).isDestroyed()) { // not if closed before the answer or its screen is gone
                    show();
                }
                // After 200ms, when the rows have been laid out, reads the first child's height
                // and, once 16 or more users are loaded, sets the grid height to four rows; for
                // example, 120px rows give 480px.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (userBean != null && userBean.getList() != null && userBean.getList().size() >= 16) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                            Log.i("WearGiftUserDialog", "dddd:" + recyclerView.getLayoutManager().getChildAt(0).getHeight());
                            layoutParams.height = recyclerView.getLayoutManager().getChildAt(0).getHeight() * 4;

                        }
                    }
                }, 200);
            }

            @Override
            public void onFailure(ApiError apiError) {
                // A failure only clears the loading flag; the data and the page number stay as
                // they are.
                loading = false;
            }
        }, page,giftId).execute();
    }
}
