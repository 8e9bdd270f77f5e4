/*
 * Wraps an avatar view and a crown badge in one frame. The image, VIP and stroke setters pass
 * straight to the inner HeaderView. A tap on the crown area opens a gift-wearer dialog for the id
 * set through setBeautyId.
 */
package com.zenvidor.hongyan.android.function.recommend.weekrank.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.view.HeaderView;
import com.zenvidor.hongyan.android.view.WearGiftUserDialog;

public class RankWearHeaderView extends FrameLayout {
    protected Context context;
    protected String beautyId;

    protected HeaderView headerView;

    protected RelativeLayout crownLayout;
    protected TextView crownNumView;
    protected ImageView crownImg;

    protected WearGiftUserDialog crownDialog;

    public String getBeautyId() {
        return beautyId;
    }

    public void setBeautyId(String beautyId) {
        this.beautyId = beautyId;
    }

    public RankWearHeaderView(Context context) {
        this(context, null);
    }

    public RankWearHeaderView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public RankWearHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // Inflated with attach set to true, so the returned view is this frame and its children
        // are found on it.
        View view = LayoutInflater.from(context).inflate(R.layout.wear_header_view_refresh, this,
                true);
        headerView = (HeaderView) findViewById(R.id.header_view);
        crownLayout = (RelativeLayout) findViewById(R.id.rl_crown_layout);
        crownNumView = (TextView) findViewById(R.id.tv_crown_num);
        crownImg = (ImageView) findViewById(R.id.crown_img);
        crownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCrownDialog();
            }
        });

        view.measure(0, 0);
        int mHeaderWidth = view.getMeasuredWidth();
        int mHeaderHeight = view.getMeasuredHeight();

        int bg_padding = DensityUtils.dp2px(2.0f);
    }

    private void showCrownDialog() {
        // No dialog opens without an id, so setBeautyId must be called before the crown is tapped.
        if (TextUtils.isEmpty(getBeautyId())) {
            return;
        }
        // The dialog is built once with the id current at that moment; later taps reuse it through
        // show, so a later id change does not reach it.
        if (crownDialog == null) {
            crownDialog = new WearGiftUserDialog(context, getBeautyId());
        } else {
            crownDialog.show();
        }
    }

    public void setDefaultImg(int resId) {
        headerView.setDefaultImg(resId);
    }

    public void setHeaderUrl(String url) {
        headerView.setHeaderUrl(url);
        // Refresh is called right after the URL is stored, so callers need only this one call.
        headerView.refresh();
    }

    public void setIsVip(boolean isVip) {
        headerView.setIsVip(isVip);
    }

    public void setStrokeWidth(int width) {
        headerView.setStrokeWidth(width);
    }

}
