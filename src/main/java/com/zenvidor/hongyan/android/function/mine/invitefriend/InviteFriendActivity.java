/*
 * Shows an image for inviting friends. onCreate binds the views, then fetches share_page_info. On
 * success the reply's "share" object is mapped with Gson to an ActivitiesShareBean, and its hd_bg
 * address is loaded into the image. On failure a toast appears and a bundled drawable is shown
 * instead. Both paths reveal the content frame and hide the progress bar, but if the reply has no
 * share object neither runs and the progress bar stays visible.
 */
package com.zenvidor.hongyan.android.function.mine.invitefriend;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.bean.ActivitiesShareBean;
import com.zenvidor.hongyan.android.function.mine.request.RawJsonRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import org.json.JSONObject;

public class InviteFriendActivity extends SystemBarTintActivity {

    private final String TAG = getClass().getSimpleName();

    private ProgressBar loadingView;
    private ImageView shareImage;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // Views are bound first because both callbacks of the request started next write to them.
        initViews();
        loadShareInfo();
    }

    private void loadShareInfo() {
        new RawJsonRequest(ServerUrls.apiUrl("share_page_info"), new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject shareInfo) {
                JSONObject shareObject = shareInfo.optJSONObject("share");
                if (shareObject != null){
                    Gson gson = new Gson();
                    // Gson maps the object's fields onto the bean by name; the JSONObject is
                    // turned back into text first because fromJson is given a JSON string here.
                    ActivitiesShareBean shareBean = gson.fromJson(shareObject.toString(), ActivitiesShareBean.class);
                    showShare(shareBean);
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                ToastUtil.show(apiError.getFirstMessage());
                showFallback();
            }
        }).fetch();
    }

    private void initViews() {
        SimpleActionBar simpleActionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        simpleActionBar.setTitle(R.string.title_share_invitefriend);
        simpleActionBar.setOnBackClickListener(backClickListener);
        loadingView = (ProgressBar) findViewById(R.id.loading);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        shareImage = (ImageView) findViewById(R.id.touchiv);
        // FIT_CENTER scales the whole image to fit inside the view while keeping its aspect ratio.
        shareImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void showShare(ActivitiesShareBean shareBean) {
        // ImageLoader fetches the image asynchronously, so the frame is shown at once, before the
        // image has arrived.
        ImageLoader.getInstance().displayImage(shareBean.getHd_bg(), shareImage);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showFallback() {
        shareImage.setImageResource(R.drawable.splash1);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }
}
