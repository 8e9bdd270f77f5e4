/*
 * Applies a tab's scroll progress (rate) to its TextView: the color comes from a 100-step
 * ColorGradient and the size is interpolated between two bounds. Each effect is applied only after
 * its setter has been called.
 */
package com.shizhefei.view.indicator.text;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.utils.ColorGradient;
import com.shizhefei.view.indicator.Indicator.TabTransitionListener;

/**
 * 滚动时渐变 TextView 的字体颜色和字体大小
 *
 * @see android.widget.TextView#setTextColor(int)
 * @see android.widget.TextView#setTextSize(float)
 * 
 */
public class TextSizeColorTransition implements TabTransitionListener {

	private ColorGradient colorGradient;
	private float beginSize, endSize, readuce;

	private boolean isSp;

	public TextSizeColorTransition() {
		this.beginSize = -1;
		this.endSize = -1;
		// The -1 defaults fail the positive check in onTransitionScroll, so sizes stay unchanged
		// until setSizeRange gives positive bounds.
		this.readuce = -1;
		this.isSp = false;
	}

	public final TextSizeColorTransition setSizeRange(float min, float max) {
		this.isSp = false;
		this.beginSize = min;
		this.endSize = max;
		// Size span; for example min 14 and max 18 give 4, so a rate of 0.25 yields size 15.
		this.readuce = max - min;
		return this;
	}

	public final TextSizeColorTransition setColorRange(int min, int max) {
		colorGradient = new ColorGradient(max, min, 100);
		return this;
	}

	@Override
	public void onTransitionScroll(View tabView, int position, float rate) {
		TextView textView = findTextView(tabView, position);

		if (colorGradient != null) {
			// The rate is scaled to a step index; 0.5 becomes step 50, and the fraction is
			// truncated.
			textView.setTextColor(colorGradient.getColor((int) (100 * rate)));
		}

		if (endSize > 0 && beginSize > 0) {
			// setSizeRange always sets isSp to false, so the plain setTextSize(float) branch,
			// which takes sp units, is the one used. When isSp is true, the size is applied in
			// pixels.
			if (isSp) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, beginSize
						+ readuce * rate);
			} else {
				textView.setTextSize(beginSize + readuce * rate);
			}
		}
	}

	/**
	 * Assumes the tab view itself is the TextView; subclasses can override this to find one inside
	 * it.
	 */
	public TextView findTextView(View tabView, int position) {
		return (TextView) tabView;
	}
}
