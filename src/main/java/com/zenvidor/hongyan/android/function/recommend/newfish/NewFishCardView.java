/*
 * Controller for a card inside the given root view that shows up to five header images from the
 * new-fish list and a link to the full list. initViews collects the five image views into an array
 * in order and wires the link's click to open NewFishActivity. The owner calls register to start
 * receiving updates from RecommendManager and unregister to stop them. While registered,
 * updateBeauties loads the first five header URLs into the slots.
 */
package com.zenvidor.hongyan.android.function.recommend.newfish;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.RecommendManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;

import java.util.List;

public class NewFishCardView implements View.OnClickListener, RecommendManager.RecommendListener {
    private View rootView;

    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_third;
    private ImageView iv_four;
    private ImageView iv_five;

    private ImageView[] imageViews;
    private TextView tvToNew;

    private Context context;

    public NewFishCardView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();

    }

    private void initViews() {
        iv_one = (ImageView) rootView.findViewById(R.id.iv_one);
        iv_two = (ImageView) rootView.findViewById(R.id.iv_two);
        iv_third = (ImageView) rootView.findViewById(R.id.iv_third);
        iv_four = (ImageView) rootView.findViewById(R.id.iv_four);
        iv_five = (ImageView) rootView.findViewById(R.id.iv_five);

        // The array order fixes which slot shows which list entry: index 0 is iv_one, through
        // index 4, which is iv_five.
        imageViews = new ImageView[5];

        for (int i = 0; i < imageViews.length; i++) {
            switch (i) {
                case 0:
                    imageViews[i] = iv_one;
                    break;
                case 1:
                    imageViews[i] = iv_two;
                    break;
                case 2:
                    imageViews[i] = iv_third;
                    break;
                case 3:
                    imageViews[i] = iv_four;
                    break;
                case 4:
                    imageViews[i] = iv_five;
                    break;
            }
        }

        tvToNew = (TextView) rootView.findViewById(R.id.tv_to_new);
        tvToNew.setOnClickListener(this);
    }

    public void unregister() {
        RecommendManager.getInstance().unregister(this);
    }

    public void register() {
        RecommendManager.getInstance().register(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_new:
                NewFishActivity.start(context);
                break;
        }
    }

    @Override
    public void updateBeauties(List<BeautyItemBean> beauties) {
        // Every slot is assigned on each update, and entries beyond the list get an empty URL. A
        // list of 3 fills slots 0 to 2 and passes "" for slots 3 and 4. A list longer than five is
        // cut to its first five.
        for (int i = 0; i < imageViews.length; i++) {
            String url = "";
            if (i < beauties.size()) {
                url = beauties.get(i).getHeader_url();
            }
            ImageLoader.getInstance().display(url, imageViews[i]);
        }
    }

    /**
     * Left empty, so errors reported by the manager show nothing on this card.
     */
    @Override
    public void showToastEvent(ApiError error) {

    }
}
