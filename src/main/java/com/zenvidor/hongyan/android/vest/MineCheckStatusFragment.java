/*
 * Loads a user record with no user id each time the fragment resumes and fills a profile page from
 * it: avatar, nickname, id, a one-line detail summary, two tag rows and a strip of photo
 * thumbnails. The successful load callback calls showUserInfo, which stores the record in userBean
 * and then rebuilds the tags and photos from it, so both rebuild methods depend on userBean
 * already being set. Taps on the page open the settings, profile editing, tag selection, image
 * pager and photo-adding screens. Each resume reloads the record, so changes made on those screens
 * appear on return. The pending request is cancelled when the view is destroyed.
 */
package com.zenvidor.hongyan.android.vest;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.TalkTagSelectActivity;
import com.zenvidor.hongyan.android.function.mine.UserInfoLoader;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditinfoActivity;
import com.zenvidor.hongyan.android.function.mine.setting.SettingActivity;
import com.zenvidor.hongyan.android.function.mine.view.MyPicItemView;
import com.zenvidor.hongyan.android.function.mine.view.pictureview.ImagePagerActivity;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的照片审核中状态界面
 */
public class MineCheckStatusFragment extends BaseFragment {

    private TextView nicknameText;
    private TextView detailText;
    private TextView idText;
    private CircleImageView avatarView;
    private LinearLayout oppsexTagContainer;
    private LinearLayout topicTagContainer;
    private LinearLayout photoContainer;
    private TextView talkTagTitle;
    private TextView talkTagTitle2;
    private UserBean userBean;
    private LinearLayout.LayoutParams mParams;
    /**
     * Photos actually shown in the strip, meaning the user's photos minus those with verify status
     * 2. refreshPhotos clears and refills it on every call.
     */
    private List<UserBean.Photo> photos = new ArrayList<UserBean.Photo>();

    /**
     * Holds only the most recent loader, since loadUserInfo replaces it on each resume. This is
     * the one onDestroyView cancels.
     */
    private UserInfoLoader userRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mine_check_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than once in onViewCreated refreshes the page after returning from
        // the edit, tag and settings screens.
        loadUserInfo();
    }

    private void initViews(View parentView) {
        avatarView = (CircleImageView) parentView.findViewById(R.id.civ_avatar);
        nicknameText = (TextView) parentView.findViewById(R.id.tv_nickname);
        detailText = (TextView) parentView.findViewById(R.id.tv_detail);
        idText = (TextView) parentView.findViewById(R.id.tv_id);
        talkTagTitle = (TextView) parentView.findViewById(R.id.tv_title_talk_tag);
        oppsexTagContainer = (LinearLayout) parentView.findViewById(R.id.ll_container_oppsex_tag);
        talkTagTitle2 = (TextView) parentView.findViewById(R.id.tv_title_talk_tag2);
        topicTagContainer = (LinearLayout) parentView.findViewById(R.id.ll_container_topic_tag);
        photoContainer = (LinearLayout) parentView.findViewById(R.id.ll_mine_photo);

        parentView.findViewById(R.id.ll_edit_talk_tag).setOnClickListener(clickListener);
        parentView.findViewById(R.id.ll_edit_talk_tag2).setOnClickListener(clickListener);
        parentView.findViewById(R.id.ll_user_detail).setOnClickListener(clickListener);
        parentView.findViewById(R.id.btn_setting).setOnClickListener(clickListener);
    }


    /**
     * Caches the record first because the click listener, refreshTags and refreshPhotos all read
     * userBean rather than taking a parameter.
     */
    private void showUserInfo(UserBean userBean) {
        this.userBean = userBean;
        ImageLoader.loadImage(userBean.getHeader(), avatarView);
        nicknameText.setText(userBean.getNickname());
        idText.setText(userBean.getUid());

        // The summary is built as a chain in which each field is appended only if set. Age and
        // height count as unset when "0", the other fields when empty. A field uses its "detail"
        // format when something precedes it and its standalone format when it comes first.
        String age = "";
        if (!userBean.getAge().equals("0"))
            age = getString(R.string.str_user_detail_age, userBean.getAge());

        // Example: age "0", job "", height "170", the rest empty. Age and job add nothing, so
        // height is first and uses str_height, and the text is that string alone.
        String job = age;
        if (!userBean.getJob().equals("") && !job.equals("")) {
            job += getString(R.string.str_user_detail_job, userBean.getJob());
        } else if (!userBean.getJob().equals("")) {
            job += (userBean.getJob());
        }
        String height = job;
        if (!userBean.getHeight().equals("0") && !height.equals("")) {
            height += getString(R.string.str_user_detail_height, userBean.getHeight());
        } else if (!userBean.getHeight().equals("0")) {
            height += getString(R.string.str_height, userBean.getHeight());
        }
        String constellation = height;
        // Unlike the other fields, the star always uses the detail format, even when nothing
        // precedes it.
        if (!userBean.getStar().equals(""))
            constellation += "" + getString(R.string.str_user_detail_star, userBean.getStar());

        String city = constellation;
        if (!userBean.getCity().equals("") && !city.equals("")) {
            city += getString(R.string.str_user_detail_city, userBean.getCity());
        } else if (!userBean.getCity().equals("")) {
            city += getString(R.string.str_user_city, userBean.getCity());
        }
        String money = city;
        if (!userBean.getIncome().equals("") && !money.equals("")) {
            money += getString(R.string.str_user_detail_income, userBean.getIncome());
        } else if (!userBean.getIncome().equals("")) {
            money += getString(R.string.str_user_income, userBean.getIncome());
        }
        // Every field unset leaves an empty string, which is replaced by the "not set" text.
        if (money.equals(""))
            money = getString(R.string.str_nosetting);

        detailText.setText(money);

        refreshTags();
        refreshPhotos();
    }


    /**
     * Shared by the setting button, the detail row and both tag-edit rows registered in initViews,
     * and dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_setting:
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_user_detail:
                    EditinfoActivity.launch(MineCheckStatusFragment.this.getActivity(), userBean, false, false);
                    break;
                case R.id.ll_edit_talk_tag:
                case R.id.ll_edit_talk_tag2:
                    // userBean is null until the first load succeeds, and the tag screen needs its
                    // label arrays, so taps before then are ignored.
                    if (userBean == null) break;
                    TalkTagSelectActivity.launch(getActivity(), userBean.getLike_label(), userBean.getTalk_label());
                    break;
            }
        }
    };

    /**
     * Square 77dp thumbnails with a 2dp gap on the right. The container and list are emptied first
     * because this runs after every reload and would otherwise append duplicates.
     */
    public void refreshPhotos() {
        mParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(77.0F), DensityUtils.dp2px(77.0F));
        mParams.rightMargin = DensityUtils.dp2px(2.0F);
        photoContainer.removeAllViews();
        photos.clear();

        // Photos with verify status 2 are dropped; all other statuses are shown and passed to the
        // item view, which is marked as the pending type.
        for (int i = 0; i < userBean.getPhotos().size(); ++i) {
            if (userBean.getPhotos().get(i).getVerify_status() != 2) {
                photos.add(userBean.getPhotos().get(i));
            }
        }
        if (photos.size() > 0) {
            // Full-size URLs are collected in the same order as the thumbnails, so a thumbnail's
            // position in the strip is also its index into the list handed to the pager.
            final ArrayList<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < photos.size(); ++i) {
                imageUrls.add(photos.get(i).getSrc());
                MyPicItemView pi = new MyPicItemView(getActivity());
                pi.setData(photos.get(i).getVerify_status(), photos.get(i).getSrc_lit(), MyPicItemView.TYPE_PENDING);
                photoContainer.addView(pi, i, mParams);
                // The tag stores the position, so one click handler shape can tell the pager which
                // image to open first.
                pi.setTag(Integer.valueOf(i));
                pi.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_urls", imageUrls);
                        intent.putExtra("image_index", index);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }

        // The add tile appears only while fewer than 4 photos are shown and is inserted right
        // after them. With 2 photos it goes at index 2, and with 4 or more there is no tile.
        if (photos.size() < 4) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pic_add_checkstatus, null);
            v.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp2px(77.0F), DensityUtils.dp2px(77.0F)));
            photoContainer.addView(v, photos.size());
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The third argument is true here, while the detail-row click passes false.
                    // This is the only difference between the two profile-edit launches.
                    EditinfoActivity.launch(getActivity(), userBean, true, false);
                }
            });
        }

    }

    private void refreshTags() {
        talkTagTitle.setText(R.string.title_style_like);
        talkTagTitle2.setText(R.string.title_talk_topic);
        // A single wrap-content params object with a 9dp left margin is shared by every tag view
        // in both rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(9.0F);
        oppsexTagContainer.removeAllViews();
        topicTagContainer.removeAllViews();
        if (userBean.getLike_label().length > 0) {
            for (String tag : userBean.getLike_label()) {
                // The style is applied both through a themed context and as the default style, so
                // the tag look comes from talk_tag_text_style.
                TextView tv = new TextView(
                        new ContextThemeWrapper(getActivity(), R.style.talk_tag_text_style),
                        null, R.style.talk_tag_text_style);
                tv.setText(tag);
                tv.setLayoutParams(params);
                oppsexTagContainer.addView(tv);
            }
        } else {
            TextView tv = new TextView(getActivity());
            tv.setTextSize(14);
            tv.setTextColor(getResources().getColor(R.color.mine_font_grey));
            tv.setText(R.string.title_what_oppsex_like);
            oppsexTagContainer.addView(tv);
        }

        if (userBean.getTalk_label().length > 0) {
            for (String tag : userBean.getTalk_label()) {
                TextView tv = new TextView(
                        new ContextThemeWrapper(getActivity(), R.style.talk_tag_text_style),
                        null, R.style.talk_tag_text_style);
                tv.setText(tag);
                tv.setLayoutParams(params);
                topicTagContainer.addView(tv);
            }
        } else {
            TextView tv = new TextView(getActivity());
            tv.setTextSize(14);
            tv.setTextColor(getResources().getColor(R.color.mine_font_grey));
            tv.setText(R.string.tips_add_topic_good_at);
            topicTagContainer.addView(tv);
        }
    }

    private void loadUserInfo() {
        // A null user id is passed here, while the profile activity passes a uid. Success renders
        // the record; failure only shows the first error message as a toast and leaves the old
        // content in place.
        userRequest = new UserInfoLoader(ServerUrls.apiUrl("usercenterbaseV3"), null, new BaseRequest.ResponseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean obj) {
                showUserInfo(obj);
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        if (!userRequest.isRunning()) {
            userRequest.execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userRequest != null) {
            userRequest.cancelRequest();
        }
    }
}
