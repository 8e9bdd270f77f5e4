/*
 * Inflates a fixed row of four text labels (age, height, job, star) into this horizontal layout
 * and fills them either from loose strings or from a GirlBean. Each constructor runs initViews,
 * which inflates the layout and caches the four TextViews, so the binding methods work only after
 * construction. Each binding pass decides per label whether it is VISIBLE with text or GONE. A
 * label hidden for one entry therefore comes back when the next entry has data for it.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;

public class GirlInfoTagLayout extends LinearLayout {

    private TextView ageView;
    private TextView heightView;
    private TextView jobView;
    private TextView starView;

    public GirlInfoTagLayout(Context context) {
        super(context);
        initViews();
    }

    public GirlInfoTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GirlInfoTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with attachToRoot true so the child views become children of this layout itself;
     * the findViewById calls below rely on that and would otherwise return null.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.girl_info_tag_layout, this, true);

        ageView = (TextView) findViewById(R.id.age);
        heightView = (TextView) findViewById(R.id.height);
        jobView = (TextView) findViewById(R.id.job);
        starView = (TextView) findViewById(R.id.star);
    }

    /**
     * The age label is shown only when sex equals 1 and age is non-empty, so sex 2 with age "25"
     * hides it. Height "0" counts as empty, while job and star are shown as raw text whenever
     * non-empty.
     */
    public void setInfo(String age, String height, String job, String star, int sex) {
        if (sex == 1 && !TextUtils.isEmpty(age)) {
            ageView.setVisibility(View.VISIBLE);
            // The age value is formatted through the girl_age string resource, so the label
            // wording lives in resources rather than here.
            ageView.setText(getResources().getString(R.string.girl_age, age));
        } else {
            ageView.setVisibility(View.GONE);
        }

        // height为空或等于0时，隐藏
        if (TextUtils.isEmpty(height) || height.equals("0")) {
            heightView.setVisibility(View.GONE);
        } else {
            heightView.setVisibility(View.VISIBLE);
            heightView.setText(getResources().getString(R.string.girl_height, height));
        }

        if (TextUtils.isEmpty(job)) {
            jobView.setVisibility(View.GONE);
        } else {
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(job);
        }

        if (TextUtils.isEmpty(star)) {
            starView.setVisibility(View.GONE);
        } else {
            starView.setVisibility(View.VISIBLE);
            starView.setText(star);
        }
    }


    /**
     * Binds from a bean: age is always formatted into its label without changing its visibility.
     * Height is numeric here, so 0 or any negative value hides it.
     */
    public void bindBean(GirlBean bean){
        ageView.setText(getResources().getString(R.string.girl_age, bean.getAge()));

        // height不大于0时，隐藏
        if (bean.getHeight() > 0) {
            heightView.setVisibility(View.VISIBLE);
            heightView.setText(getResources().getString(R.string.girl_height, bean.getHeight()));
        } else {
            heightView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.getJob())) {
            jobView.setVisibility(View.GONE);
        } else {
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(bean.getJob());
        }

        if (TextUtils.isEmpty(bean.getStar())) {
            starView.setVisibility(View.GONE);
        } else {
            starView.setVisibility(View.VISIBLE);
            starView.setText(bean.getStar());
        }
    }

    /**
     * 将GirlBean中的job展示到星座位置
     */
    public void bindBeanJobAsStar(GirlBean bean) {
        // Handles age and height the same way as bindBean, but moves the job text into the star
        // label's slot; an empty job hides both labels.
        ageView.setText(getResources().getString(R.string.girl_age, bean.getAge()));

        // height不大于0时，隐藏
        if (bean.getHeight() > 0) {
            heightView.setVisibility(View.VISIBLE);
            heightView.setText(getResources().getString(R.string.girl_height, bean.getHeight()));
        } else {
            heightView.setVisibility(View.GONE);
        }

        // The job label is always hidden here so the job does not appear twice, since its text
        // goes into the star view below.
        jobView.setVisibility(View.GONE);

        if (TextUtils.isEmpty(bean.getJob())) {
            starView.setVisibility(View.GONE);
        } else {
            starView.setVisibility(View.VISIBLE);
            starView.setText(bean.getJob());
        }
    }
}
