/*
 * Lays out up to four coloured tag labels on a single horizontal line and hides every tag from the
 * first one that would not fit the available width. initTags builds the four TextViews once, with
 * density-dependent text size, padding and height, and keeps one TextPaint for measuring. The
 * width limit comes from setWidth or, if that was never called, from the first non-zero size the
 * view receives. setData resets the running usedWidth and asks exceedsLine about each tag in
 * order, so that width sum is shared only within one call.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.TagBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GirlTagLayout extends LinearLayout {

    private int tagPaddingH;
    private int tagGap;

    private TextPaint tagPaint;

    /**
     * -1 means no width is known yet; exceedsLine compares against it directly, so before a width
     * arrives every tag counts as overflowing and stays hidden.
     */
    private int maxWidth = -1;
    /**
     * Running sum of the widths, padding and gaps of the tags accepted so far in the current
     * setData call.
     */
    private float usedWidth = 0;

    /**
     * One background per tag slot, indexed by position; its four entries match the four views
     * built in initTags.
     */
    private int tagBackgrounds[] = {R.drawable.girl_tag_violet, R.drawable.girl_tag_red, R.drawable.girl_tag_blue, R.drawable.girl_tag_green};

    private ArrayList<TextView> tagViews = new ArrayList<>();

    public GirlTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTags();
    }

    public GirlTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTags();
    }

    private void initTags() {
        int spHor;
        if (DensityUtils.density <= 1.5) {
            spHor = DensityUtils.dp(5.0F);
        } else {
            spHor = DensityUtils.dp(6.0F);
        }
        // Total horizontal padding (left plus right), which exceedsLine adds to the measured text
        // width.
        tagPaddingH = spHor * 2;

        tagGap = DensityUtils.dp(4.0F);

        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#ffffff"));
            if (DensityUtils.density <= 1.5) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            textView.setPadding(spHor, 0, spHor, 0);
            textView.setGravity(Gravity.CENTER);

            textView.setBackgroundResource(tagBackgrounds[i]);

            // All four labels share the same text size, so the paint of the last label created is
            // used to measure every tag.
            tagPaint = textView.getPaint();

            int height;
            if (DensityUtils.density <= 1.5) {
                height = DensityUtils.dp(15.0F);
            } else {
                height = DensityUtils.dp(17.0F);
            }

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);

            // Only tags after the first get the left gap, matching exceedsLine, which adds tagGap
            // for every tag except the first.
            if (i != 0) {
                layoutParams.leftMargin = tagGap;
            } else {
                layoutParams.leftMargin = 0;
            }

            addView(textView, layoutParams);

            tagViews.add(textView);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Takes the first non-zero width only while maxWidth is still -1, so a width given earlier
        // through setWidth is not overwritten by layout.
        if (w > 0 && maxWidth == -1) {
            maxWidth = w;
        }
    }

    public void setWidth(int width) {
        maxWidth = width;
    }

    public void setData(List<TagBean> tags) {
        // Reset on each call so widths from an earlier tag list do not count against this one.
        usedWidth = 0;

        int i;
        for (i = 0; i < tags.size(); i++) {
            // At most four tags are shown, because only four views exist.
            if (i == 4) break;

            TagBean bean = tags.get(i);
            TextView tagView = tagViews.get(i);

            if (exceedsLine(bean.getTagName(), i == 0)) {
                tagView.setVisibility(View.INVISIBLE);
                // The break skips the loop's own increment, so i is advanced by hand; the
                // overflowing tag stays hidden and the loop below hides every later slot.
                i++;
                break;
            } else {
                tagView.setText(bean.getTagName());
                tagView.setVisibility(View.VISIBLE);
            }
        }

        // Hides every slot not filled above, including those left over when the list has fewer
        // than four tags.
        for (; i < 4; i++) {
            TextView tagView = tagViews.get(i);
            tagView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否超出一行
     */
    private boolean exceedsLine(String tagName, boolean isFirst) {
        float tagWidth = TextViewUtil.measureTextWidth(tagPaint, tagName);

        tagWidth += tagPaddingH;
        tagWidth += isFirst ? 0 : tagGap;

        // The comparison is strict. With maxWidth 200 and a first tag measuring 150 with padding,
        // a second tag of 46 plus a gap of 4 totals exactly 200 and is rejected. Only accepted
        // tags add to usedWidth.
        if (usedWidth + tagWidth < maxWidth) {
            usedWidth += tagWidth;
            return false;
        } else {
            return true;
        }
    }
}
