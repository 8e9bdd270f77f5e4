/*
 * Drives the recommended-room carousel inside an existing host view. It finds a looping ViewPager
 * and a "more" link, fills the pager with one RecommendRoomFragment per room, and auto-scrolls
 * every 5000 ms. Room data comes from RecommendRoomRequest through RoomListCallback, which stores
 * the result in the static rooms list. updateRooms uses that cached list when it is non-empty;
 * otherwise it requests the rooms with refresh=true, so the callback calls updateRooms again once
 * data arrives. The context must be an AppCompatActivity, because the adapter uses its support
 * fragment manager.
 */
package com.zenvidor.hongyan.android.function.recommend.room;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.bean.TabSwitchEvent;
import com.zenvidor.hongyan.android.component.LoopViewPager;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendRoomPanel implements View.OnClickListener {
    private RoomListCallback roomRequest;
    private Context context;
    private View rootView;
    private LoopViewPager viewPager;
    private RoomPagerAdapter adapter;
    /**
     * Static, so it outlives any one panel, and a new panel reuses the last fetched list without a
     * new request. It is written only by RoomListCallback.onSuccess.
     */
    private static List<RecommendRoomBean> rooms;
    private TextView moreView;

    public RecommendRoomPanel(Context context, View view) {
        this.context = context;
        rootView = view;
        init();
    }

    private void init() {
        roomRequest = new RoomListCallback(this);
        moreView = (TextView)rootView.findViewById(R.id.tv_more);
        moreView.setOnClickListener(this);

        viewPager = (LoopViewPager) rootView.findViewById(R.id.vp_recommend);
        adapter = new RoomPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setBoundaryCaching(true);
        viewPager.setInterval(5000);
    }

    public void updateRooms() {
        if (rooms != null && rooms.size() > 0) {
            // Clearing first keeps a second updateRooms call from appending duplicate pages.
            adapter.clearRooms();

            for (int i = 0; i < rooms.size(); i++) {
                RecommendRoomBean room = rooms.get(i);
                adapter.addRoom(room);
                viewPager.startAutoScroll();
            }
        } else {
            // With no cached rooms, this fetches them and flags the callback to call updateRooms
            // on success.
            requestRooms(true);
        }
    }

    public void requestRooms(boolean refresh) {
        roomRequest.requestRooms(refresh);
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    private class RoomPagerAdapter extends FragmentPagerAdapter {
        private List<RecommendRoomFragment> fragments;
        /**
         * An offset added to positions to form item ids. clearRooms advances it by the old page
         * count, so new fragments get ids not used before and FragmentPagerAdapter does not reuse
         * fragments cached under old ids. Example: three rooms get ids 0, 1 and 2; after a clear,
         * baseId is 3 and the next rooms get 3, 4 and so on.
         */
        private long baseId = 0;

        public RoomPagerAdapter() {
            // The cast throws ClassCastException unless the panel's context is an
            // AppCompatActivity.
            super(((AppCompatActivity) context).getSupportFragmentManager());
            fragments = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return baseId + position;
        }

        /**
         * Fragments dropped by clearRooms are no longer in the list, so they report POSITION_NONE
         * and the pager removes them.
         */
        @Override
        public int getItemPosition(Object object) {
            // Kept pages never move (rooms are only appended); LoopViewPager passes this on unmapped.
            return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        public void addRoom(RecommendRoomBean room) {
            RecommendRoomFragment fragment = new RecommendRoomFragment();
            fragment.setRoom(room);
            fragments.add(fragment);
            notifyDataSetChanged();
        }

        public void clearRooms() {
            baseId += fragments.size();
            fragments.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Static, and it holds the panel only weakly, so a pending request does not keep the panel
     * alive. Results that arrive after the panel is collected are dropped.
     */
    private static class RoomListCallback implements BaseRequest.ResponseCallback<List<RecommendRoomBean>> {
        private WeakReference<RecommendRoomPanel> panelRef;
        private RecommendRoomRequest request;
        private boolean refreshPending = false;

        public RoomListCallback(RecommendRoomPanel panel) {
            panelRef = new WeakReference<>(panel);
            request = new RecommendRoomRequest(this);
        }

        public void requestRooms(boolean refresh) {
            // A call made while a request is running is ignored, including its refresh flag.
            if (!request.isRunning()) {
                request.execute();
                refreshPending = refresh;
            }
        }

        @Override
        public void onSuccess(List<RecommendRoomBean> data) {
            RecommendRoomPanel panel = panelRef.get();
            if (panel != null) {
                // The static list is updated even when no refresh was asked for, so a later
                // updateRooms can show it without fetching again.
                rooms = data;

                if (refreshPending) {
                    refreshPending = false;
                    panel.updateRooms();
                }
            }
        }

        @Override
        public void onFailure(ApiError error) {
            // A failure only shows a toast and leaves the cached rooms unchanged.
            ToastUtil.showApiMessage(error.getFirstMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the "more" link is handled. It asks the main screen to switch to the voice tab.
        switch (v.getId()){
            case R.id.tv_more:
                sfApplication.postEvent(new TabSwitchEvent(MainActivity.tabVoiceTitle));
                break;
        }

    }
}
