/*
 * Shows the list of users returned by CallFriendHistoryRequest and opens a private chat when a row
 * is tapped. The adapter starts with no data, and onResume reloads on every return to the screen.
 * The success callback stores the list in beauties, which the click listener reads to find the
 * tapped user. An empty or missing list, or a failed request, hides the list and shows the empty
 * view.
 */
package com.zenvidor.hongyan.android.function.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.message.adapter.CallFriendAdapter;
import com.zenvidor.hongyan.android.function.message.bean.CallFriendBean;
import com.zenvidor.hongyan.android.function.message.blacklist.CallFriendHistoryRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * @class describe 被女神调用列表
 */
public class CallFriendFragment extends BaseFragment
{
    private View rootView;
    private SwipeMenuListView listView;
    private CallFriendAdapter adapter;
    private View emptyView;
    private List<CallFriendBean.BeautiesBean> beauties;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_friend, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (SwipeMenuListView) rootView.findViewById(R.id.swipeListView);
        emptyView = rootView.findViewById(R.id.layout_nodata);


        // Starts with null data; rows appear only after setFriends is called from the load
        // callback.
        adapter = new CallFriendAdapter(getActivity(),null);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // beauties is null until a load succeeds and after a response with no list, so
                // taps during that time do nothing; the range check keeps a position past the
                // stored list from throwing.
                if(beauties!=null&&beauties.size()>0){
                    if(position>=0&&position<=beauties.size()-1){
                        // Concatenating with an empty string turns the numeric user id into the
                        // string target id the conversation needs.
                        sfApplication.getInstance().openConversation(getActivity(), Conversation.ConversationType.PRIVATE,""+beauties.get(position).getBeauty_uid(),beauties.get(position).getNickname());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        Log.i("trace","callFriend onResume...");
        super.onResume();

        // Loading here, not once at creation, refreshes the list each time the fragment returns to
        // the foreground.
        loadCallFriends();
    }

    private void loadCallFriends() {

        new CallFriendHistoryRequest(new BaseRequest.ResponseCallback<CallFriendBean>() {
            @Override
            public void onSuccess(CallFriendBean callFriendBeans) {

                beauties = callFriendBeans != null ? callFriendBeans.getBeauties() : null;
                if(callFriendBeans!=null&&beauties!=null&&beauties.size()>0) {
                    adapter.setFriends(beauties);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }else{
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    ((TextView) emptyView.findViewById(R.id.tv_nodata_tag)).setText(R.string.title_no_call_friend);
                    ((ImageView) emptyView.findViewById(R.id.iv_nodata_icon)).setImageResource(R.drawable.icon_nodata_new);
                }

            }

            @Override
            public void onFailure(ApiError error) {

                // This path does not set the empty view's text or icon, so it shows whatever the
                // layout or an earlier empty result left there.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }).execute();
    }

}
