/*
 * Shows one full-screen intro image whose drawable resource id is set by the owning adapter before
 * the view is built, and keeps that id across recreation through the saved instance state.
 */
package com.zenvidor.hongyan.android.function.slash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;

public class SlashFragment extends Fragment{
    private ImageView bgImageView;
    private static final String KEY_BG_RES_ID = "bgResId";
    private int bgResId;

    /**
     * Must be called before onViewCreated runs, unless saved state will supply the id.
     */
    public void setBgResId(int bgResId){
        this.bgResId = bgResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slash, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_BG_RES_ID, bgResId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The saved id wins; the current field is only the fallback when the key is missing.
            bgResId = savedInstanceState.getInt(KEY_BG_RES_ID, bgResId);
        }
        bgImageView = (ImageView) view.findViewById(R.id.iv_bg);
        bgImageView.setImageDrawable(getContext().getResources().getDrawable(bgResId));
    }
}
