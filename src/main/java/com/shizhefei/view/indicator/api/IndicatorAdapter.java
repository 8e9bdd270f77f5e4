package com.shizhefei.view.indicator.api;

import android.view.View;

public interface IndicatorAdapter {

	public static enum IndicatorGravity {
		TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
	}

	/**
	 * @return 高亮view
	 */
	View getIndicatorView();

	/**
	 * 
	 * @param position
	 *            滚动到哪个的position
	 * @param rate
	 *            高亮移动位置与position的偏移量
	 * @param EachWidth
	 *            每个tag的宽度
	 */
	void onIndicatorScrolled(int position, float rate, int EachWidth);

	int getTabWidth(int position);

	int getTabPadding(int position);

	IndicatorGravity getGravity();

}
