/*
 * Runs the live chat tab: three LiveContentView panels and a single-select row of hot topic tags
 * share one reused root view. Choosing a tag pushes its id into all three panels and refreshes
 * them. Tapping a panel with a non-empty beauty id starts a checked video call. onVisible, and
 * onResume while the visible flag is set, mark the panels visible, refresh and start them, load
 * tags and keep the screen on. onInvisible stops and onPause pauses them, then both reset and hide
 * them and clear keep-screen-on. The adapter and the request callback share the same tag list.
 */
package com.zenvidor.hongyan.android.function.live;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.live.bean.TagBean;
import com.zenvidor.hongyan.android.function.live.request.HotTagRequest;
import com.zenvidor.hongyan.android.function.live.state.LiveStateCache;
import com.zenvidor.hongyan.android.function.live.view.TagAdapter;
import com.zenvidor.hongyan.android.function.live.view.HotTagFlowLayout;
import com.zenvidor.hongyan.android.function.live.view.LiveContentView;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.TimeFormatUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聊天室Fragment
 */
public class LiveChatFragment extends BaseFragment {

    private PreferenceHelper preferenceHelper;
    private View rootView;

    /**
     * initViews binds these three panels and gives each its own position (0, 1, 2). All three
     * share clickListener, which tells them apart by reference.
     */
    private LiveContentView liveContent1, liveContent2, liveContent3;
    private TextView replaceTv;
    private LiveStateCache stateCache;
    /**
     * True from onCreateView or onVisible until onInvisible. onResume only restarts the panels and
     * reloads tags while it is true, so a tab that was hidden before a pause stays stopped.
     */
    private boolean visible = false;
    private Handler handler = new Handler();
    private HotTagFlowLayout tagLayout;
    /**
     * The first loadTags call builds this request and later calls reuse it, so its callback keeps
     * writing into the same tagList.
     */
    private HotTagRequest girlRequest;//话题列表
    private TagAdapter<TagBean> tagAdapter = null;
    /**
     * Backs tagAdapter, and position 0 is allTag. onTagClick indexes this list with the adapter
     * position, so the two must stay in the same order.
     */
    private List<TagBean> tagList = new ArrayList<>();
    /**
     * Created once with id "0" and kept when the view is recreated, so initTagFlow never adds a
     * second copy to tagList.
     */
    private TagBean allTag;//“全部”

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance(sfApplication.getAppContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated only the first time and later calls reuse rootView. initViews
        // still runs each time to re-bind the fields, the listeners and a new tag adapter over the
        // existing tagList.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_chat, null);
        }
        initViews();

        stateCache = LiveStateCache.getInstance();
        stateCache.setIndex(2);
        // Set here so that the onResume after view creation restarts the panels.
        visible = true;
        return rootView;
    }

    private void initViews() {

        liveContent3 = (LiveContentView) rootView.findViewById(R.id.livecontent_3);
        liveContent2 = (LiveContentView) rootView.findViewById(R.id.livecontent_2);
        liveContent1 = (LiveContentView) rootView.findViewById(R.id.livecontent_1);
        liveContent1.setViewPos(0);
        liveContent2.setViewPos(1);
        liveContent3.setViewPos(2);
        liveContent1.setOnClickListener(clickListener);
        liveContent2.setOnClickListener(clickListener);
        liveContent3.setOnClickListener(clickListener);

        replaceTv = (TextView) rootView.findViewById(R.id.live_replace_tv);
        replaceTv.setOnClickListener(clickListener);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.tab_live_chat));

        initTagFlow();
    }

    // 初始化热门话题
    private void initTagFlow() {
        tagLayout = (HotTagFlowLayout) rootView.findViewById(R.id.fly_tag);
        // The clicked position maps straight into tagList, and all three panels get the same tag
        // id before each one refreshes. For example, position 0 sends the "all" id "0".
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                liveContent1.setTagId(tagList.get(position).getId());
                liveContent2.setTagId(tagList.get(position).getId());
                liveContent3.setTagId(tagList.get(position).getId());
                liveContent1.refresh();
                liveContent2.refresh();
                liveContent3.refresh();
                return true;
            }
        });
        // Only one topic can be selected at a time.
        tagLayout.setMaxSelectCount(1);
        tagAdapter = new TagAdapter<TagBean>(tagList) {

            @Override
            public View getView(FlowLayout parent, int position, TagBean tagBean) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.live_hot_tag_tv, tagLayout, false);
                // The count is added in parentheses only when getNum is non-null, e.g. content
                // "Music" with num 12 gives "Music(12)".
                tv.setText(tagBean.getNum() != null ? tagBean.getContent() + "("
                        + tagBean.getNum() + ")" : tagBean.getContent());
                return tv;
            }
        };
        tagLayout.setAdapter(tagAdapter);
        if (allTag == null) {
            allTag = new TagBean();
            allTag.setContent(ResourceUtils.getString(R.string.str_all));
            allTag.setId("0");
            tagList.add(allTag);
        }
        // Pre-selects position 0, the all tag, every time the view is set up.
        tagAdapter.select(new int[]{0});
    }

    /**
     * Called from onVisible and from onResume while visible. It does nothing while an earlier
     * request is still running.
     */
    private void loadTags() {
        if (girlRequest == null) {
            girlRequest = new HotTagRequest(
                    new BaseRequest.ResponseCallback<List<TagBean>>() {

                        @Override
                        public void onSuccess(List<TagBean> response) {
                            // A null response leaves the current tags in place.
                            if (response != null) {
                                // More than one entry means an earlier load already added tags, so
                                // the list is rebuilt as allTag plus the new response. For
                                // example, [all, A, B] with response [C] becomes [all, C].
                                // Otherwise only allTag is present and the response is appended to
                                // it.
                                if (tagList.size() > 1) {
                                    tagList.clear();
                                    tagList.add(allTag);
                                    tagList.addAll(response);
                                } else {
                                    tagList.addAll(response);
                                }
                                tagAdapter.notifyDataChanged();
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            // A failed load only shows the first API message, and the existing
                            // tags stay.
                            ToastUtil.showApiMessage(error.getFirstMessage());
                        }
                    });
        }
        if (!girlRequest.isRequesting()) {
            girlRequest.execute();
        }
    }

    @Override
    protected String getTitle() {
        return com.zenvidor.hongyan.android.utils.ResourceUtils.getString(R.string.tab_live_chat);
    }

    /**
     * Takes the stop path through showContent(view, false), unlike onPause. It then drops the
     * keep-screen-on flag and clears visible.
     */
    @Override
    public void onInvisible() {
        showContent(liveContent1, false);
        showContent(liveContent2, false);
        showContent(liveContent3, false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        visible = false;
    }

    /**
     * Does the same work as the visible branch of onResume and then notifies the host. The cast at
     * the end requires the host activity to be a MainActivity.
     */
    @Override
    public void onVisible() {
        showContent(liveContent1);
        showContent(liveContent2);
        showContent(liveContent3);
        loadTags();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        visible = true;
        Log.i("mzh", "liveFragment onVisible");
        ((MainActivity) getActivity()).onLiveTabVisible();

    }

    /**
     * Every bound panel gets resume first, whatever the visibility. The full restart through
     * showContent follows only when the tab is marked visible. The null checks cover a resume that
     * comes before onCreateView has bound the panels.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("mzh", "liveFragment onResume");
        if (liveContent1 != null) {
            liveContent1.resume();
        }
        if (liveContent2 != null) {
            liveContent2.resume();
        }
        if (liveContent3 != null) {
            liveContent3.resume();
        }
        if (visible) {
            showContent(liveContent1);
            showContent(liveContent2);
            showContent(liveContent3);
            loadTags();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Marks the panel visible, then refreshes it before starting it. Null panels are skipped.
     */
    private void showContent(LiveContentView liveContentView) {
        if (liveContentView != null) {
            liveContentView.setVisible(true);
            liveContentView.refresh();
            liveContentView.start();
        }
    }

    /**
     * Passing true pauses the panels rather than stopping them, and onResume later calls resume on
     * them.
     */
    @Override
    public void onPause() {
        super.onPause();
        showContent(liveContent1, true);
        showContent(liveContent2, true);
        showContent(liveContent3, true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * appear true pauses the panel and false stops it. Either way the panel is then reset and
     * hidden. onPause passes true and onInvisible passes false.
     */
    private void showContent(LiveContentView liveContentView, boolean appear) {
        if (liveContentView != null) {
            if (appear) {
                liveContentView.pause();
            } else {
                liveContentView.stop();
            }
            liveContentView.reset();
            liveContentView.setVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        destroyContent(liveContent1);
        destroyContent(liveContent2);
        destroyContent(liveContent3);
        super.onDestroy();
    }

    /**
     * Destroys the panel before resetting it, and skips panels that were never bound.
     */
    private void destroyContent(LiveContentView liveContentView) {
        if (liveContentView != null) {
            liveContentView.destroy();
            liveContentView.reset();
        }
    }

    /**
     * Compares the clicked view against the three panels by reference before casting it.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v == liveContent1 || v == liveContent2 || v == liveContent3) {
                LiveContentView liveContentView = (LiveContentView) v;
                // A call is attempted only when the panel reports a non-empty beauty id. The
                // VoipBean carries that id as target, chat type 1 and the VIDEO_CHAT source value,
                // and goes to CallLauncher.startCallChecked with 36.
                if (!TimeFormatUtil.isEmpty(liveContentView.getBeautyID())) {

                    Logger.debug("dza", "=============livecontent_1 delayclick===========");
                    VoipBean voipBean = new VoipBean();
                    voipBean.setTarget_uid(liveContentView.getBeautyID());
                    voipBean.setChat_type(1);
                    voipBean.setSource(VoipConstants.CallSource.VIDEO_CHAT.getValue());
                    CallLauncher
                            .startCallChecked(getActivity(), voipBean, 36);
                }
            }
        }
    };

}
