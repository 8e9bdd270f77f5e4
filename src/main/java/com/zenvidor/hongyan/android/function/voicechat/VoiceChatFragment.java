/*
 * Builds the top-level voice-chat screen: a tabbed pager of room lists plus an advert banner, both
 * loaded when the view is created. The tag request returns a JSON object whose "tags" string Gson
 * turns into tag beans. A local tab with id -1 is put in front, and each tab is backed by a
 * ChatRoomListFragment for its tag id. Pager fragments are cached by position in fragmentCache, a
 * field of this fragment that outlives each TagPagerAdapter. onRefresh reloads only the tags,
 * rebuilding the adapter on top of that cache.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.component.PagerSlidingTabStrip;
import com.zenvidor.hongyan.android.function.common.AdvertRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.CoverFlowBanner;
import com.zenvidor.hongyan.android.function.voicechat.bean.VoiceChatTagBean;
import com.zenvidor.hongyan.android.function.voicechat.request.RoomTagsRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class VoiceChatFragment extends BaseFragment {

    private LinearLayout adContainer;
    private CoverFlowBanner banner;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SparseArray<Fragment> fragmentCache;
    private TagPagerAdapter pagerAdapter = null;

    private RoomTagsRequest tagRequest;
    private AdvertRequest advertRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        return inflater.inflate(R.layout.fragment_voice_chat, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadTags();
        loadAdverts();
    }

    private void initViews(View view) {
        adContainer = (LinearLayout) view.findViewById(R.id.container_advert);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_voice_chat);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tag_tabs);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.tab_voice_talk));
        tv_title.setBackgroundResource(R.drawable.bg_im_titlebar);
    }

    private void loadTags() {
        tagRequest = new RoomTagsRequest(new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    // "tags" holds JSON array text, not a nested array, hence the Gson parse with
                    // a TypeToken.
                    String tags = result.optString("tags");
                    List<VoiceChatTagBean> tagBeans = (List<VoiceChatTagBean>)
                            new Gson().fromJson(tags, new TypeToken<List<VoiceChatTagBean>>(){}.getType());
                    // optInt yields 0 when the key is missing, so the default-tab loop then
                    // selects a tag whose id is 0, if one exists.
                    int defaultTagId = result.optInt("default_tag_id");
                    showTags(tagBeans, defaultTagId);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.show(error.getMessage());
            }
        });

        if (!tagRequest.isLoading()) {
            tagRequest.execute();
        }
    }

    private void loadAdverts() {
        advertRequest = new AdvertRequest(AdvertRequest.defaultType, new BaseRequest.ResponseCallback<AdvertBean>() {
            @Override
            public void onSuccess(AdvertBean advertBean) {
                // The banner is built only on the first successful response; later responses do
                // not replace its adverts.
                if (banner == null) {
                    banner = new CoverFlowBanner(getActivity());
                    banner.setAdverts(advertBean.getAdvert(), true, advertBean.getRatio().getW() / advertBean.getRatio().getH());
                    adContainer.addView(banner);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.show(error.getMessage());
            }
        });

        if (!advertRequest.isLoading()) {
            // The advert request is started with load(), where the other requests use execute().
            advertRequest.load();
        }
    }

    private void showTags(List<VoiceChatTagBean> voiceChatTagBeans, int defaultTagId) {
        // Prepending shifts each server tag one position right. For tags [A(5), B(8)] with default
        // 8, the list becomes [-1, A, B] and the loop below selects position 2.
        voiceChatTagBeans.add(0, new VoiceChatTagBean(-1, context.getString(R.string.title_attent)));

        pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), voiceChatTagBeans);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // No break, so if several tags share the default id the last one is selected; with no
        // match the pager stays on position 0.
        for (int i = 0; i < voiceChatTagBeans.size(); i++) {
            if (voiceChatTagBeans.get(i).getId() == defaultTagId) {
                viewPager.setCurrentItem(i);
            }
        }
    }


    private class TagPagerAdapter extends FragmentPagerAdapter {
        private List<VoiceChatTagBean> tags;

        public TagPagerAdapter(FragmentManager fm, List<VoiceChatTagBean> voiceChatTagBeans) {
            super(fm);
            this.tags = voiceChatTagBeans;
            // The cache is created only once; after a reload, each position keeps the fragment,
            // and so the tag id, it received on the first load.
            if (fragmentCache == null) {
                fragmentCache = new SparseArray<>(voiceChatTagBeans.size());
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // indexOfKey returns a negative value when the key is absent, so any result above -1
            // means this position already has a fragment.
            if (fragmentCache.indexOfKey(position) > -1) {
                fragment = fragmentCache.get(position);
            } else {
                fragment = ChatRoomListFragment.newInstance(tags.get(position).getId());
                fragmentCache.append(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tags.size();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onRefresh() {
        // Reloads the tag list and rebuilds the pager; adverts are not requested again.
        super.onRefresh();
        loadTags();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_voice_chat);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
