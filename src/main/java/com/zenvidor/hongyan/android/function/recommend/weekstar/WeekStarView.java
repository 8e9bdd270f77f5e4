/*
 * Shows the top three pairs of the weekly star ranking as six avatars and opens FindActivity when
 * tapped. The loader waits for StarBeautyManager to report ready, then builds one WeekStarRequest
 * from this week's activity data and runs it; later refresh calls rerun that same request. Replies
 * fill the avatars in rank order and update the StarBeautyTracker loading flag.
 */
package com.zenvidor.hongyan.android.function.recommend.weekstar;

import android.content.Context;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.find.FindActivity;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyTracker;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.request.WeekStarRequest;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyActUserBean;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeekStarView implements View.OnClickListener {

    private Context context;

    private View rootView;

    private CircleImageView oneGirlAvatar;
    private CircleImageView oneUserAvatar;

    private CircleImageView twoUserAvatar;
    private CircleImageView twoGirlAvatar;

    private CircleImageView threeUserAvatar;
    private CircleImageView threeGirlAvatar;

    private WeekStarLoader loader;

    public WeekStarView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        bindViews();
    }

    private void bindViews() {
        // The whole root view is the click target; onClick reacts only when that view's id is
        // ll_week_root.
        rootView.setOnClickListener(this);

        oneGirlAvatar = rootView.findViewById(R.id.iv_one_girl);
        oneUserAvatar = rootView.findViewById(R.id.iv_one_user);

        threeUserAvatar = rootView.findViewById(R.id.iv_three_user);
        threeGirlAvatar = rootView.findViewById(R.id.iv_three_girl);

        twoGirlAvatar = rootView.findViewById(R.id.iv_two_girl);
        twoUserAvatar = rootView.findViewById(R.id.iv_two_user);

        loader = new WeekStarLoader(this);
    }

    /**
     * Has no effect until the manager's ready callback has created the request, or while that
     * request is loading.
     */
    public void refresh() {
        loader.reload();
    }

    public void clear() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_week_root:
                FindActivity.start(context);
                break;
        }
    }

    private static class WeekStarLoader implements BaseRequest.ResponseCallback<List<List<StarBeautyActUserBean>>> {
        private WeekStarRequest request;

        /**
         * The anonymous listener holds this loader, so only a weak link to the view is kept here.
         */
        private WeakReference<WeekStarView> viewRef;

        public WeekStarLoader(WeekStarView view) {
            viewRef = new WeakReference<>(view);
            // The request is created only inside onReady, so request stays null, and reload does
            // nothing, until the manager signals readiness. Only the first gift id is sent.
            StarBeautyManager.getInstance().addListener(new StarBeautyManager.StarBeautyListener() {
                @Override
                public void onReady() {
                    StarBeautyInfoBean.WeekAct weekAct = StarBeautyManager.getInstance().getInfo()
                            .getThis_week_star_gift();
                    request = new WeekStarRequest(weekAct.getActivity_id(), weekAct.getGift_ids()[0], weekAct.getIf_this_week(),
                            WeekStarLoader.this);
                    request.execute();
                    StarBeautyTracker.getInstance().track();
                }
            });
        }

        public void reload(){
            if(request!=null&&!request.isLoading()){
                request.execute();
            }
        }

        @Override
        public void onSuccess(List<List<StarBeautyActUserBean>> list) {
            // The tracker flag is set to true on success and to false on failure.
            StarBeautyTracker.getInstance().setLoading(true);
            WeekStarView view = viewRef.get();
            if (view != null) {
                // Always walks ranks 0 to 2; ranks missing from a short or null list get null
                // URLs, which are passed to the image loader as they are. Each present rank's
                // inner list must hold at least two entries: index 0 is the girl and index 1 is
                // the user. Example: a list of two ranks fills ranks one and two and passes null
                // for both avatars of rank three.
                for (int i = 0; i < 3; i++) {
                    String userUrl = null;
                    String girlUrl = null;
                    if (list != null && list.size() > i) {
                        userUrl = list.get(i).get(1).getHeader();
                        girlUrl = list.get(i).get(0).getHeader();
                    }
                    switch (i) {
                        case 0:
                            ImageLoader.getInstance().load(userUrl, view.oneUserAvatar);
                            ImageLoader.getInstance().load(girlUrl, view.oneGirlAvatar);
                            break;
                        case 1:
                            ImageLoader.getInstance().load(userUrl, view.twoUserAvatar);
                            ImageLoader.getInstance().load(girlUrl, view.twoGirlAvatar);
                            break;
                        case 2:
                            ImageLoader.getInstance().load(userUrl, view.threeUserAvatar);
                            ImageLoader.getInstance().load(girlUrl, view.threeGirlAvatar);
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailure(ApiError error) {
            // A failure leaves the existing avatars in place and only shows the server's first
            // message.
            StarBeautyTracker.getInstance().setLoading(false);
            ToastUtil.showToast(error.getFirstMessage());
        }
    }
}
