/*
 * Loads a list of recommended users once and shows up to six of them in a two-column grid. The
 * user can cycle through the rest six at a time, or send a greeting to the six shown. An empty
 * result or a failed load goes straight to the main screen, and so does the greeting button after
 * sending. The click handler depends on allUsers, showUsers and currentIndex, which bindUsers sets
 * first. currentIndex holds the position in allUsers of the last user shown.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.component.GridSpacingDecoration;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.girl.adapter.NewUserGirlAdapter;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.NewUserRecommendGirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.request.SayHelloGirlListRequest;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class NewUserRecommendGirlFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private List<NewUserRecommendGirlBean> allUsers;
    private List<NewUserRecommendGirlBean> showUsers;
    private int currentIndex = 0;
    private NewUserGirlAdapter adapter;
    private TextView titleView, changeButton, sayHelloButton;

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()){
                case R.id.change_a_lot:
                    // Show the next six users, wrapping around to the start of the list
                    if (allUsers.size() > 6 && adapter != null) {
                        int size = allUsers.size() - currentIndex - 1;
                        if(size >= 6){
                            // subList returns a view backed by allUsers, not a copy, so showUsers
                            // and the adapter read through to allUsers.
                            showUsers = allUsers.subList(currentIndex + 1, currentIndex + 1 + 6);
                            currentIndex = currentIndex + 6;
                        } else if(size == 0) {
                            showUsers = allUsers.subList(0, 6);
                            currentIndex = 5;
                        } else {
                            // A fresh list is built here because the six shown users come from two
                            // separate ranges of allUsers.
                            showUsers = new ArrayList<>();
                            List<NewUserRecommendGirlBean> tmps = allUsers.subList(currentIndex + 1, allUsers.size());
                            List<NewUserRecommendGirlBean> fists = allUsers.subList(0, 6 - size);
                            currentIndex = fists.size() - 1;
                            showUsers.addAll(tmps);
                            showUsers.addAll(fists);
                        }

                        adapter.setGirls(showUsers);
                    }
                    break;
                case R.id.say_hello:
                    // Sends the greeting text as a private message to each shown user. It also
                    // raises the local send count for the pair of the own uid and that user.
                    // exitToMain runs after this block even when nothing was sent.
                    if( showUsers != null && showUsers.size() > 0  && RongIM.getInstance() != null) {
                        String hello = getString(R.string.say_hello_content);
                        String selfUid = AccountManager.getInstance().getAccountInfo().getUid();
                        for(NewUserRecommendGirlBean bean : showUsers){
                            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, bean.getBeauty_uid(), new TextMessage(hello),null, null, null,null);
                            LocalDbManager.getInstance(getActivity().getApplicationContext()).increaseSendCount(selfUid, bean.getBeauty_uid());
                        }
                    }
                    exitToMain();
                    break;
            }
        }
    };

    private SayHelloGirlListRequest loader;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_newuser_recommend_girl, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
        changeButton = (TextView) view.findViewById(R.id.change_a_lot);
        sayHelloButton = (TextView) view.findViewById(R.id.say_hello);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        // Runs once: after the first layout it removes itself and may narrow the grid. If 20dp and
        // 10dp are 60px and 30px and the height is 960px, itemHeight is (960 - 60) / 3 * 2 = 600
        // and width is 630. A 1080px-wide grid is then set to 630px with no bottom margin. A grid
        // 630px wide or narrower is left as it is.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                recyclerView.removeOnLayoutChangeListener(this);
                int height = v.getHeight();
                int deviceMargin = DensityUtils.dip2px(20);
                int itemMargin = DensityUtils.dip2px(10);
                int itemHeight = (height - deviceMargin) / 3 * 2;
                int width = itemHeight + itemMargin;
                int recyclerviewWidth = v.getWidth();
                if(recyclerviewWidth  > width) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.bottomMargin = 0;
                    v.setLayoutParams(layoutParams);
                }

            }
        });

        // No click listeners are set until bindUsers runs, so the click handler never sees a null
        // allUsers.
        loadRecommendGirls();
    }

    /**
     * The title string takes the shown count as a format argument and is rendered as HTML.
     */
    private void showTitle(int size){
        String content = getString(R.string.recommend_girl_for_you, size);
        titleView.setText(Html.fromHtml(content));
    }

    private void bindUsers(List<NewUserRecommendGirlBean> users){
        changeButton.setOnClickListener(clickListener);
        sayHelloButton.setOnClickListener(clickListener);
        allUsers = users;
        // Six or fewer users are all shown as they are. The change button is then hidden, since
        // the click handler would have nothing else to show.
        if(allUsers.size() >= 6){
            showUsers = allUsers.subList(0, 6);
        } else {
            showUsers  = allUsers;
        }
        // Index of the last shown user, the starting point for the next change click.
        currentIndex = showUsers.size() - 1;
        adapter = new NewUserGirlAdapter(getActivity(), showUsers);
        recyclerView.setAdapter(adapter);
        showTitle(showUsers.size());
        changeButton.setVisibility(allUsers.size() <= 6 ? View.INVISIBLE : View.VISIBLE);
    }

    private void loadRecommendGirls(){
        // Null, empty and failed results all leave the screen through exitToMain; only a non-empty
        // list is bound.
        loader = new SayHelloGirlListRequest(new BaseRequest.ResponseCallback<List<NewUserRecommendGirlBean>>() {
            @Override
            public void onSuccess(List<NewUserRecommendGirlBean> o) {
                if(o == null || o.size() == 0){
                    exitToMain();
                } else {
                    bindUsers(o);

                }
            }
            @Override
            public void onFailure(ApiError error) {
                exitToMain();
            }
        });
        loader.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending request is cancelled together with the view it would fill.
        if (loader != null)
            loader.cancelRequest();
    }

    /**
     * Guarded because callbacks can arrive after the fragment is detached, when getActivity
     * returns null. Otherwise it opens the main screen and closes this activity.
     */
    private void exitToMain(){
        if(getActivity() != null){
            MainActivity.start(getActivity());
            getActivity().finish();
        }
    }
}
