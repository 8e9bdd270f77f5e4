/*
 * Hosts a single image view: onCreate copies the "url" Intent extra into the arguments of a new
 * ImageDetailFragment and places that fragment in fragment_imagedetail.
 */
package com.zenvidor.hongyan.android.function.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.pictureview.ImageDetailFragment;

public class ImageDetailActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle  bundle = new Bundle();
        // A missing extra is passed on as a null url argument.
        bundle.putString("url", getIntent().getStringExtra("url"));
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in the container, including one restored after
        // recreation, so only one copy is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_imagedetail, fragment).commit();
    }
}
