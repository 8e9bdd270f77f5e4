/*
 * Lets the user pick up to three comment tags and three topic tags, then saves both groups. start
 * passes the current labels as intent extras. onCreate requests the comment tags, and when they
 * arrive onTagsLoaded requests the topic tags, binds each list to its flow layout and preselects
 * tags whose text matches a label. The finish menu item is enabled only while both layouts have a
 * selection. Pressing it saves the comment tags, and on success submitTags saves the topic tags,
 * then shows a toast and closes the screen.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.account.request.SetTalkTagRequest;
import com.zenvidor.hongyan.android.function.account.request.TalkTagPeekRequest;
import com.zenvidor.hongyan.android.function.account.bean.TalkTagBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class TalkTagSelectActivity extends SystemBarTintActivity {
    private TagFlowLayout commentTagLayout;

    private TagFlowLayout topicTagLayout;

    private SimpleActionBar titleBar;

    private TextView commentTitle;
    private TextView topicTitle;

    private Set<Integer> selectedCommentIds = null;
    private Set<Integer> selectedTopicIds = null;

    /**
     * Tag lists as the server returned them, kept so submitTags can turn selected positions back
     * into tag ids.
     */
    private List<TalkTagBean> commentTags = null;
    private List<TalkTagBean> topicTags = null;

    /**
     * Each field holds only the most recent request of its kind, since new requests overwrite it;
     * onDestroy cancels through these.
     */
    private TalkTagPeekRequest talkTagTask;
    private SetTalkTagRequest saveTask;

    /**
     * Passed as the request type to both TalkTagPeekRequest and SetTalkTagRequest, and used by
     * onTagsLoaded and submitTags to tell the two groups apart.
     */
    public static int TYPE_COMMENT = 1;
    public static int TYPE_TOPIC = 2;
    private Context activityContext;

    /**
     * Labels already chosen, read from the launch intent and matched against tag content for
     * preselection; either may be null.
     */
    private String[] commentLabels;
    private String[] topicLabels;

    public static void launch(Context context, String[] commentLabels, String[] topicLabels) { start(context, commentLabels, topicLabels); }

    /**
     * Either array may be null; onCreate reads them back under the same two extra keys.
     */
    public static void start(Context context, String[] commentLabels, String[] topicLabels) {
        Intent intent = new Intent(context, TalkTagSelectActivity.class);
        intent.putExtra("comment_label", commentLabels);
        intent.putExtra("topic_label", topicLabels);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_tag_select);
        activityContext = this;
        commentLabels = getIntent().getStringArrayExtra("comment_label");
        topicLabels = getIntent().getStringArrayExtra("topic_label");
        initViews();
        // Only comment tags are requested here; the topic request is chained from onTagsLoaded
        // after the comment tags arrive.
        loadTags(TYPE_COMMENT);


    }

    private void initViews() {
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_jobselect);
        titleBar.setTitle(R.string.title_talk_tag);
        // The finish item starts greyed; updateSubmitButton just below rebuilds it and also
        // disables its view.
        titleBar.addTextMenuItem(getString(R.string.finish), R.id.menu_complete, R.color.menu_item_unable_color);

        commentTagLayout = (TagFlowLayout) this.findViewById(R.id.fly_tag_oppsex_like);
        topicTagLayout = (TagFlowLayout) findViewById(R.id.fly_tag_topic);
        commentTitle = (TextView) findViewById(R.id.tv_title_oppsex_like);
        topicTitle = (TextView) findViewById(R.id.tv_title_topic_goodat);

        updateSubmitButton(false);

        titleBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving always starts with the comment group; the topic save is chained from its
                // success callback.
                submitTags(TYPE_COMMENT, commentTagLayout.getSelectedList(), commentTags);
            }
        });

        commentTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The cap of three is set by setMaxSelectCount in onTagsLoaded; this listener only
                // shows the hint when a fourth, unselected tag is tapped.
                if (commentTagLayout.getSelectedList().size() == 3 && !commentTagLayout.getSelectedList().contains(position)) {
                    ToastUtil.showToastRes(R.string.tips_max_talk_tag);
                }
                return true;
            }
        });
        commentTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                selectedCommentIds = selectPosSet;
                commentTitle.setText(getString(R.string.title_oppsex_like_num, selectPosSet.size()));
                // Enabling needs both groups non-empty. Example: the comment count goes from 0 to
                // 1 while the topic count is 0. Neither branch runs, and the button stays
                // disabled.
                if (selectPosSet.size() <= 0) {
                    updateSubmitButton(false);
                } else if (topicTagLayout != null && topicTagLayout.getSelectedList().size() > 0) {
                    updateSubmitButton(true);
                }
            }
        });

        topicTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (topicTagLayout.getSelectedList().size() == 3 && !topicTagLayout.getSelectedList().contains(position)) {
                    ToastUtil.showToastRes(R.string.tips_max_talk_tag);
                }
                return true;
            }
        });
        topicTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                selectedTopicIds = selectPosSet;
                topicTitle.setText(getString(R.string.title_topic_good_at_num, selectPosSet.size()));
                if (selectPosSet.size() <= 0) {
                    updateSubmitButton(false);
                } else if (commentTagLayout != null && commentTagLayout.getSelectedList().size() > 0) {
                    updateSubmitButton(true);
                }
            }
        });
    }

    /**
     * Rebuilds the single menu item instead of toggling it: clears the menu, re-adds the item with
     * the active or greyed colour, then looks the new view up by R.id.menu_complete to set
     * enabled, so the lookup must follow the add.
     */
    private void updateSubmitButton(boolean isActive) {
        if (isActive) {
            titleBar.clearMenuItems(0); // 清除原有菜单
            titleBar.addTextMenuItem(getString(R.string.finish),
                    R.id.menu_complete, R.color.white);// 添加可选状态菜单
            this.findViewById(R.id.menu_complete).setEnabled(true);
        } else {
            titleBar.clearMenuItems(0); // 清除原有菜单
            titleBar.addTextMenuItem(getString(R.string.finish),
                    R.id.menu_complete, R.color.menu_item_unable_color); // 添加不可选状态菜单
            this.findViewById(R.id.menu_complete).setEnabled(false);
        }
    }

    /**
     * A new request object is made on every call and replaces talkTagTask. Failure only shows a
     * toast, so a failed comment load means the topic tags are never requested.
     */
    private void loadTags(final int type) {
        talkTagTask = new TalkTagPeekRequest(type, new BaseRequest.ResponseCallback<List<TalkTagBean>>() {
            @Override
            public void onSuccess(final List<TalkTagBean> response) {
                onTagsLoaded(type, response);
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        if (!talkTagTask.isRunning()) {
            talkTagTask.execute();
        }
    }

    private void onTagsLoaded(int type, final List<TalkTagBean> response) {
        if (type == TYPE_COMMENT) {
            // Started before the comment adapter is bound. It replaces talkTagTask, so the comment
            // request can no longer be cancelled through that field.
            loadTags(TYPE_TOPIC);
            commentTags = response;
            com.zhy.view.flowlayout.TagAdapter<TalkTagBean> adapter = new com.zhy.view.flowlayout.TagAdapter<TalkTagBean>(response) {
                @Override
                public View getView(FlowLayout parent, int position, TalkTagBean tag) {
                    TextView tv = (TextView) LayoutInflater.from(activityContext).inflate(
                            R.layout.talk_tag_tv_select_small, commentTagLayout, false);
                    tv.setText(tag.getContent());
                    return tv;
                }
            };
            commentTagLayout.setMaxSelectCount(3);
            commentTagLayout.setAdapter(adapter);
            // Preselection matches by exact content text. Each label marks every position with
            // that content, and the set drops repeats. Example: labels [a, c] against contents [a,
            // b, c] give positions {0, 2}.
            if (commentLabels != null && commentLabels.length > 0) {
                Set<Integer> preselected = new HashSet<>();
                for (String commentLabel : commentLabels) {
                    int i = 0;
                    for (TalkTagBean tag : response) {
                        if (tag.getContent().equals(commentLabel)) {
                            preselected.add(i);
                        }
                        i++;
                    }
                }
                adapter.setSelectedList(preselected);
            }

            // Read back from the layout after the adapter's selection is set, so the count
            // includes the preselected tags.
            commentTitle.setText(getString(R.string.title_oppsex_like_num, commentTagLayout.getSelectedList().size()));
        } else if (type == TYPE_TOPIC) {
            topicTags = response;
            com.zhy.view.flowlayout.TagAdapter<TalkTagBean> adapter = new com.zhy.view.flowlayout.TagAdapter<TalkTagBean>(response) {
                @Override
                public View getView(FlowLayout parent, int position, TalkTagBean tag) {
                    TextView tv = (TextView) LayoutInflater.from(activityContext).inflate(
                            R.layout.talk_tag_tv_select_small, topicTagLayout, false);
                    tv.setText(tag.getContent());
                    return tv;
                }
            };
            topicTagLayout.setMaxSelectCount(3);
            topicTagLayout.setAdapter(adapter);
            if (topicLabels != null && topicLabels.length > 0) {
                Set<Integer> preselected = new HashSet<>();
                for (String topicLabel : topicLabels) {
                    int i = 0;
                    for (TalkTagBean tag : response) {
                        if (tag.getContent().equals(topicLabel)) {
                            preselected.add(i);
                        }
                        i++;
                    }
                }
                adapter.setSelectedList(preselected);
            }
            topicTitle.setText(getString(R.string.title_topic_good_at_num, topicTagLayout.getSelectedList().size()));
            // The comment branch never touches the button, so this is where it first reflects the
            // preselections of both groups.
            updateSubmitButton(commentTagLayout.getSelectedList().size() > 0 && topicTagLayout.getSelectedList().size() > 0);
        }
    }

    /**
     * Saves one group as a comma-separated id string. Nothing is sent when the selection or the
     * tag list is null or empty. In the chained topic step, that means no toast and no finish.
     */
    private void submitTags(final int type, Set<Integer> selectedIds, List<TalkTagBean> tags) {
        if (selectedIds != null && selectedIds.size() > 0 && tags != null && tags.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Ids follow the set's iteration order. Example: positions {0, 2} with ids 5 and 9
            // build 5,9, and the substring below drops the last comma to give 5,9.
            for (Integer position : selectedIds) {
                TalkTagBean bean = tags.get(Integer.valueOf(position.toString()));
                stringBuilder.append(bean.getId() + ",");
            }
            String ids = stringBuilder.toString();
            String strings = ids.substring(0, ids.length() - 1);
            saveTask = new SetTalkTagRequest(type, strings, new BaseRequest.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The topic save is the last step and finishes the screen. After a comment
                    // save, the topic save uses the topic layout's selection at that moment. If it
                    // fails, the comment tags stay saved and the screen stays open.
                    if (type == TYPE_TOPIC) {
                        ToastUtil.showToastRes(R.string.str_setting_success);
                        TalkTagSelectActivity.this.finish();
                    } else {
                        submitTags(TYPE_TOPIC, topicTagLayout.getSelectedList(), topicTags);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    ToastUtil.showToast(error.getFirstMessage());
                }
            });
            if (!saveTask.isRunning()) {
                saveTask.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request of each kind can be cancelled here, because later requests
        // overwrite these fields.
        if (talkTagTask != null && talkTagTask.isRunning()) {
            talkTagTask.cancel();
        }
        if (saveTask != null && saveTask.isRunning()) {
            saveTask.cancel();
        }
    }
}
