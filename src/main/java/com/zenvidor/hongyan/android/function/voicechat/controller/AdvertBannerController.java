/*
 * Fetches a list of adverts (request type 12) as soon as it is built and shows up to three of them
 * in three image views, each of which opens its advert's link in a web page when tapped. The
 * AdvertRequest calls back onSuccess, which casts the result to AdvertBean and passes it through
 * refreshBanners to showBanners. The views are held only weakly, so a view that has been collected
 * is simply skipped. A failed request changes nothing on screen.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.function.advert.request.AdvertRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.lang.ref.WeakReference;

public class AdvertBannerController implements BaseRequest.ResponseCallback {

    /**
     * Weak references do not keep the image views alive; once a view is collected, get() returns
     * null and that slot is skipped.
     */
    private WeakReference<ImageView> firstImage;
    private WeakReference<ImageView> secondImage;
    private WeakReference<ImageView> thirdImage;
    private AdvertRequest advertPresenter;

    @Override
    public void onSuccess(Object data) {
        // The cast assumes the request always delivers an AdvertBean; any other type would throw
        // ClassCastException here.
        refreshBanners((AdvertBean) data);
    }

    @Override
    public void onLoadError(ApiError error) {
    }

    public AdvertBannerController(ImageView firstImage, ImageView secondImage, ImageView thirdImage) {
        this.firstImage = new WeakReference<>(firstImage);
        this.secondImage = new WeakReference<>(secondImage);
        this.thirdImage = new WeakReference<>(thirdImage);

        // The views are stored before the request is started so that they are in place whenever
        // the callback arrives.
        advertPresenter = new AdvertRequest(this);
        advertPresenter.setType(12).execute();
    }

    public void showBanners(AdvertBean data) {
        /** 最大也只显示三张图片 */
        for (int i = 0; i < data.getData().size(); i++) {
            final AdvertBean.Advert advert = data.getData().get(i);
            switch (i) {
                case 0:
                    // Adverts fill the slots in reverse: advert 0 goes to the third image, advert
                    // 1 to the second and advert 2 to the first.
                    final ImageView image = thirdImage.get();
                    if (image != null) {
                        image.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(advert.getSrc(), image);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The link is read from the captured advert when the tap happens,
                                // not when the banner is shown.
                                WebviewActivity.start(image.getContext(), advert.getExt().getUrl());
                            }
                        });
                    }
                    break;
                case 1:
                    final ImageView image1 = secondImage.get();
                    if (image1 != null) {
                        image1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(advert.getSrc(), image1);
                        image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebviewActivity.start(image1.getContext(), advert.getExt().getUrl());
                            }
                        });
                    }
                    break;
                case 2:
                    final ImageView image2 = firstImage.get();
                    if (image2 != null) {
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(advert.getSrc(), image2);
                        image2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebviewActivity.start(image2.getContext(), advert.getExt().getUrl());
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Images are not cleared first, so a refresh with fewer adverts leaves the extra images
     * showing their earlier picture and click target.
     */
    public void refreshBanners(AdvertBean data) {
        showBanners(data);
    }


}
