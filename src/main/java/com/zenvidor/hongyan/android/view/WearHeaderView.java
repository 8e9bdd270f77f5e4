/*
 * Shows an avatar (HeaderView) with an optional crown badge and a count. setWearInfo decides
 * whether the crown is shown and moves the avatar to the bottom or the center of its
 * RelativeLayout parent. Tapping the crown opens a WearGiftUserDialog for the current beautyId.
 * The sizing and positioning methods edit the layout params of the child views in place.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

public class WearHeaderView extends FrameLayout {

	protected HeaderView headerView;
	protected RelativeLayout crownLayout;
	protected TextView crownNum;
	protected ImageView crownImg;

	/**
	 * A null or empty id makes crown taps do nothing.
	 */
	protected String beautyId;
	public String getBeautyId() {
		return beautyId;
	}

	public void setBeautyId(String beautyId) {
		this.beautyId = beautyId;
	}

	protected WearGiftUserDialog infoDialog;
	protected Context context;

	public WearHeaderView(Context context) {
		this(context, null);
	}

	public WearHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs,-1);
	}

	public WearHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	protected void initViews() {
		// The layout is inflated into this view, so the findViewById lookups below depend on its
		// ids.
		LayoutInflater.from(context).inflate(R.layout.wear_header_view, this,
				true);
		headerView = (HeaderView) findViewById(R.id.header_view);
		crownLayout = (RelativeLayout) findViewById(R.id.rl_crown_layout);
		crownNum = (TextView) findViewById(R.id.tv_crown_num);
		crownImg = (ImageView) findViewById(R.id.crown_img);

		crownLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBeautyDialog();
			}
		});
	}

	private void showBeautyDialog() {
		if(TextUtils.isEmpty(getBeautyId())){
			return;
		}
		// The first tap only constructs WearGiftUserDialog with the current id. Later taps call
		// show() on that same instance, so a beautyId set after the first tap never reaches it.
		if(infoDialog == null)
			infoDialog = new WearGiftUserDialog(context,getBeautyId());
		else
			infoDialog.show();
	}

	public void setHeaderOffset(int topOffset, int bottomOffset) {
		headerView.setBorder(topOffset, bottomOffset);
	}

	public void setDefaultImg(int img){
		headerView.setDefaultImg(img);
	}

	public void setHeaderMargin(int leftMargin, int rightMargin) {
		headerView.setStarRanking(leftMargin, rightMargin);
	}

	public void setHeaderUrl(String headerUrl) {
		headerView.setHeaderUrl(headerUrl);
	}

	public void setIsVip(boolean isVip){
		headerView.setIsVip(isVip);
	}

	public void setWearInfo(BeautyWearInfoBean info,boolean isVip) {
		// A crown appears only for a positive count. For example, with a count of 3, isVip true
		// and an empty img3, img1 is loaded, "3" is shown, and the avatar is aligned to the
		// bottom.
		if (info != null && info.getCount() > 0) {
			if(isVip && !TextUtils.isEmpty(info.getImg3()))
				ImageLoader.getInstance().displayImage(info.getImg3(),crownImg);
			else
				ImageLoader.getInstance().displayImage(info.getImg1(),crownImg);
			if (!TextUtils.isEmpty(info.getColor())) {
				// The color string must be a form that Color.parseColor accepts, such as
				// "#RRGGBB"; otherwise it throws IllegalArgumentException.
				crownNum.setTextColor(Color.parseColor(info.getColor()));
			}
			crownNum.setText(info.getCount() + "");
			crownLayout.setVisibility(View.VISIBLE);
			alignHeaderBottom();
		} else {
			crownLayout.setVisibility(View.GONE);
			centerHeader();
		}
	}

	public void alignHeaderBottom() {
		RelativeLayout.LayoutParams headerparams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		// Passing 0 removes the centering rule so that it cannot conflict with bottom alignment.
		// Only the params object changes here and no requestLayout is made, so the new position
		// shows on the next layout pass.
		headerparams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		headerparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
	}

	public void centerHeader() {
		// The crown is also hidden here, so this method works on its own and not only from
		// setWearInfo.
		crownLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams headerparams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		headerparams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		headerparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	}

	/**
	 * The type and order values reach headerView.setStarRanking by way of setHeaderMargin.
	 */
	public void setStarRanking(int type, int order) { setHeaderMargin(type, order); }

	public void setWearSize(int width, int height) { setCrownImgSize(width, height); }

	public void setStrokeWidth(int x){
		headerView.setStrokeWidth(x);
	}

	/**
	 * As with the crown size, the params are changed in place without asking for a new layout.
	 */
	public void setHeaderSize(int width, int height) {
		RelativeLayout.LayoutParams headerparams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		headerparams.width = width;
		headerparams.height = height;
	}


	public void setCrownImgSize(int width, int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crownImg.getLayoutParams();
		params.width = width;
		params.height = height;
	}
}
