/*
 * Two-step tag picker: the user chooses up to three tags from a first list and then from a second
 * list, both loaded by TalkTagPeekRequest. Selections are tracked as adapter positions, and
 * submitTags turns them into tag ids. Next on step one saves the positions in selectedIds and
 * loads step two. Next on step two submits the step-one tags, and when that succeeds, submits the
 * tags currently selected on the layout. After step two is accepted, or when Skip is pressed at
 * any point, all screens are closed and MainActivity starts.
 */
package com.zenvidor.hongyan.android.function.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.bean.TalkTagBean;
import com.zenvidor.hongyan.android.function.account.request.SetTalkTagRequest;
import com.zenvidor.hongyan.android.function.account.request.TalkTagPeekRequest;
import com.zenvidor.hongyan.android.utils.ScreenUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class TypeTagSelectActivity extends IActivity {
    public static int STEP_FIRST = 1;
    public static int STEP_SECOND = 2;
    private TextView jumpButton;
    private Button nextButton;
    private TagFlowLayout tagLayout;
    private TextView titleView;
    private ImageView tagImageView;

    private TalkTagPeekRequest tagRequest;
    private SetTalkTagRequest submitRequest;

    private Context context;
    private List<TalkTagBean> firstStepTags;
    private List<TalkTagBean> secondStepTags;
    private int step; //当前的步骤
    private TagAdapter<TalkTagBean> tagAdapter = null;
    /**
     * Holds positions in firstStepTags, not tag ids. submitTags converts them using the list
     * passed with them.
     */
    private Set<Integer> selectedIds = new HashSet<>();
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setupWindow(this);
        // The flag is cleared as soon as the screen opens, before any tags load or are submitted,
        // so skipping or leaving also counts.
        PreferenceHelper.getInstance(this).setNeedSelectTag(false);
        setContentView(R.layout.activity_type_tag_select);
        context = this;
        initViews();
        bindListeners();
        loadTags(STEP_FIRST);
    }

    private void initViews() {
        jumpButton = (TextView) findViewById(R.id.btn_jump);
        nextButton = (Button) findViewById(R.id.btn_next);
        tagLayout = (TagFlowLayout) findViewById(R.id.fly_tag);
        titleView = (TextView) findViewById(R.id.tv_title);
        tagImageView = (ImageView) findViewById(R.id.iv_type_tag);
        // Next starts grey and disabled until showTags fills the layout with a preselected tag.
        nextButton.setBackgroundColor(getResources().getColor(R.color.gray_text_color));
        nextButton.setEnabled(false);
        loadingView = findViewById(R.id.loading);
    }

    private void bindListeners() {
        jumpButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedPosSet) {
                // Keeps Next usable only while at least one tag is selected. Deselecting the last
                // tag turns it grey and disables it again.
                if (selectedPosSet.size() <= 0) {
                    nextButton.setBackgroundColor(getResources().getColor(R.color.gray_text_color));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setBackgroundResource(R.drawable.app_btn_selector_new);
                    nextButton.setEnabled(true);
                }
            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //如果选中的个数已经达到3个，并且又点了别的未选中的，则提示已达到上限
                if (tagLayout.getSelectedList().size() == 3 && !tagLayout.getSelectedList().contains(position)) {
                    ToastUtil.showToast(R.string.tips_max_talk_tag);
                }
                return true;
            }
        });
    }

    /**
     * The step is stored before the request, so showTags files the result under the right list. If
     * the request fails, the step is reset to STEP_FIRST and Next is enabled again, so the next
     * press retries loading step two. A null list only hides the loading view.
     */
    private void loadTags(int step) {
        this.step = step;
        loadingView.setVisibility(View.VISIBLE);
        tagRequest = new TalkTagPeekRequest(step, new BaseRequest.ResponseCallback<List<TalkTagBean>>() {

            @Override
            public void onSuccess(List<TalkTagBean> tagBeans) {
                loadingView.setVisibility(View.GONE);
                if (tagBeans != null) {
                    showTags(tagBeans);
                }

            }

            @Override
            public void onFailure(ApiError error) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
                TypeTagSelectActivity.this.step = STEP_FIRST;
                findViewById(R.id.btn_next).setEnabled(true);
            }
        });

        // The field was just replaced, so this check applies to the new request object.
        if (!tagRequest.isRunning()) {
            tagRequest.execute();
        }
    }

    private void showTags(final List<TalkTagBean> tagBeans) {
        if (step == STEP_FIRST) {
            firstStepTags = tagBeans;
        } else {
            secondStepTags = tagBeans;
        }

        // The layout enforces the limit of three, and the tag click listener only shows the limit
        // message.
        tagLayout.setMaxSelectCount(3);
        tagAdapter = new TagAdapter<TalkTagBean>(tagBeans) {
            @Override
            public View getView(FlowLayout parent, int position, TalkTagBean talkTagInfo) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.talk_tag_tv_select, tagLayout, false);
                tv.setText(talkTagInfo.getContent());
                return tv;
            }
        };

        tagLayout.setAdapter(tagAdapter);
        // Preselects the middle tag: for 7 tags, 7 / 2 = 3 selects the fourth. Because one tag is
        // already selected, Next is enabled right away.
        tagAdapter.setSelectedList(new int[]{tagBeans.size() / 2});
        nextButton.setBackgroundResource(R.drawable.app_btn_selector_new);
        nextButton.setEnabled(true);

        if (step == STEP_SECOND) {
            showSecondStepHeader();
        }

    }

    private void showSecondStepHeader() {
        tagImageView.setImageResource(R.drawable.type_tag_message);
        titleView.setText(R.string.title_topic_interest);
        nextButton.setText(R.string.title_finish_goto_talk);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_jump:
                    finishAllActivities();
                    MainActivity.start(TypeTagSelectActivity.this);
                    break;
                case R.id.btn_next:
                    // Next stays disabled during loading or submitting. It is enabled again by
                    // showTags or by a failure callback.
                    findViewById(R.id.btn_next).setEnabled(false);
                    if (step == STEP_FIRST) {
                        // A set is used, so positions added again after a failed step-two load do
                        // not repeat.
                        selectedIds.addAll(tagLayout.getSelectedList());
                        loadTags(STEP_SECOND);
                    } else {
                        // The step-one positions go with firstStepTags, because the positions
                        // index into that list.
                        submitTags(selectedIds, STEP_FIRST, firstStepTags);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * If step one has no selection, the call goes straight to step two using the layout's current
     * selection and secondStepTags. If step two has no selection, Next is only enabled again. Ids
     * are joined in HashSet order: positions {0,2} with ids 11 and 23 build "11,23,", and the last
     * comma is removed to give "11,23".
     */
    private void submitTags(Set<Integer> tagIds, final int step, List<TalkTagBean> tagBeans) {
        if (tagIds == null || tagIds.size() <= 0) {
            if (step == STEP_FIRST) {
                submitTags(tagLayout.getSelectedList(), STEP_SECOND, secondStepTags);
            } else {
                nextButton.setEnabled(true);
            }
            return;
        }
        nextButton.setEnabled(false);
        StringBuilder sb = new StringBuilder();
        for (Integer tids : tagIds)
            sb.append(tagBeans.get(Integer.valueOf(tids.toString())).getId() + ",");
        String reallyStr = sb.toString();
        reallyStr = reallyStr.substring(0, reallyStr.length() - 1);

        submitRequest = new SetTalkTagRequest(step, reallyStr, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                loadingView.setVisibility(View.GONE);
                //第二步提交完成则进入主页，否则继续提交第二步
                if (step == STEP_SECOND) {
                    finishAllActivities();
                    MainActivity.start(TypeTagSelectActivity.this);
                } else {
                    // Step one was accepted, so the tags now shown on the layout, which are the
                    // step-two list, are submitted next.
                    submitTags(tagLayout.getSelectedList(), STEP_SECOND, secondStepTags);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                // After a failure the step field stays STEP_SECOND, so pressing Next again starts
                // over by submitting the step-one tags.
                nextButton.setEnabled(true);
                loadingView.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        if (!submitRequest.isRunning()) {
            submitRequest.execute();
        }
    }

}
