/*
 * Lets the user pick someone from a chat room's online users and returns that choice to the
 * caller. start opens the screen for result with request code 12321, and onCreate loads the chat
 * room's online users. Only users with role 1, 2 or 4 whose microphone value is nonzero are
 * listed, with an empty-state layout when none match. Tapping a row sets RESULT_OK with the chosen
 * user under "UserBean" and closes the screen.
 */
package com.zenvidor.hongyan.android.function.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.family.b.BadgeChange;
import com.zenvidor.hongyan.android.function.onlineuser.OnlineUserAdapter;
import com.zenvidor.hongyan.android.function.onlineuser.OnlineUserBaseAdapter;
import com.zenvidor.hongyan.android.function.onlineuser.OnlineUserBean;
import com.zenvidor.hongyan.android.function.onlineuser.OnlineUserRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.util.ArrayList;
import java.util.List;

public class RecommendedPersonActivity extends SystemBarTintActivity {

    private OnlineUserRequest onlineUserRequest;
    private OnlineUserAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private String chatRoomId;
    private SimpleActionBar actionBar;

    public static void start(Activity context, String chatRoomId) {
        Intent intent = new Intent(context, RecommendedPersonActivity.class);
        intent.putExtra("chatRoomId", chatRoomId);
        // Requires an Activity because the pick comes back through startActivityForResult; the
        // caller's onActivityResult receives the request code 12321.
        context.startActivityForResult(intent, 12321);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_person);
        chatRoomId = getIntent().getStringExtra("chatRoomId");

        // The list and empty layout are set up before the request is built, since its success
        // callback writes to adapter and noDataLayout.
        initRecyclerView();
        initTitleBar();
        onlineUserRequest = new OnlineUserRequest(new BaseRequest.ResponseCallback<OnlineUserBean>() {
            @Override
            public void onSuccess(OnlineUserBean response) {
                List<OnlineUserBean.UserBean> list = new ArrayList<>();
                for (int i = 0; i < response.getData().size(); i++) {
                    OnlineUserBean.UserBean userBean = response.getData().get(i);
                    // Keeps a user only if both checks pass, e.g. role 2 with microphone 0 is
                    // dropped, as is role 3 with any microphone value.
                    if ((userBean.getRole() == 1 || userBean.getRole() == 2 || userBean.getRole() == 4)
                            && userBean.getMicrophone() != 0) {
                        list.add(userBean);
                    }
                }

                // An empty filtered list hides the RecyclerView and shows the no-data layout, even
                // when the server returned users.
                if (list.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // The adapter is updated even for an empty list, so rows from an earlier load do
                // not stay behind.
                adapter.setData(list);
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }, chatRoomId);
        onlineUserRequest.execute();
    }

    private void initTitleBar() {
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(getString(R.string.family_recommended_person));
        // Adds a back menu to the title bar; setMenuItemPaddingLeft(0) removes its left padding.
        actionBar.addBackMenu();
        actionBar.setMenuItemPaddingLeft(0);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OnlineUserAdapter(this);
        // setShowDetail(false) hides per-row detail, since rows are only picked here.
        adapter.setShowDetail(false);
        adapter.setOnItemClickListener(new OnlineUserBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, OnlineUserBean.UserBean item, int position) {
                Intent intent = new Intent();
                // The chosen bean travels back in the result intent; FamilyActivity hands it to
                // its container views.
                intent.putExtra("UserBean", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    public void onEventMainThread(BadgeChange entry) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the request when the screen is destroyed.
        onlineUserRequest.release();
    }
}
