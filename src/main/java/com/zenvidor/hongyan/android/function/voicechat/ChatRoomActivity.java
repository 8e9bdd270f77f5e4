/*
 * Hosts the voice chat room screen as a two-page ViewPager, with the room detail fragment at page
 * 0 and the online-user list at page 1, plus a circle indicator. onCreate and onNewIntent read the
 * room bean from the intent, treat the entry as a resume when ChatRoomManager already has the same
 * room loaded, and publish a launch bundle to the application. Exiting runs handleExit, then
 * finish, then releaseRoom; finishOnExit together with the floating-window permission decides
 * whether onPause switches ChatRoomService to its floating state and whether releaseRoom keeps the
 * launch bundle. fragments and roomListeners are shared SparseArrays that the adapter creates and
 * fills as pages are built.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.component.CirclePageIndicator;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.onlineuser.OnlineUserFragment;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomStateManager;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ScreenUtils;
import com.linchaolong.android.floatingpermissioncompat.FloatingPermissionCompat;

import java.util.Calendar;
import java.util.TimeZone;

public class ChatRoomActivity extends IActivity {

    /**
     * Taken from the intent, replaced on each new intent, and refreshed from the detail fragment
     * before the follow dialog.
     */
    private ChatRoomDetailBean roomDetail;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private RoomPagerAdapter pagerAdapter;
    /**
     * Keyed by page position (0 or 1); both arrays are null until the adapter is constructed in
     * initViews.
     */
    private SparseArray<Fragment> fragments;
    private SparseArray<RoomDetailCallback> roomListeners;
    private boolean floatViewResume;
    /**
     * -1 unless the same room is already loaded, in which case it takes ChatRoomManager's current
     * tag id; it is passed to the detail fragment and the launch bundle.
     */
    private int posNum = -1;
    //handleExit之后是否调用finish
    private boolean finishOnExit = false;

    /**
     * 启动直播间
     */
    public static void start(Context context, ChatRoomDetailBean roomDetailBean) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        // This extra key must match the one read back with getSerializableExtra in onCreate and
        // onNewIntent.
        intent.putExtra("room_detail_bean", roomDetailBean);
        // Activity, Service and Application all extend ContextWrapper, so the new-task flag is set
        // for each of them.
        if (context instanceof ContextWrapper) {//有可能是ApplicationContext
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and initViews, leaving the views and arrays unset.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isDestory", false)) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // When the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP is taken and released at
        // once to light the display; the window flags above keep it on afterwards.
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire();
            wl.release();
        }
        ScreenUtils.initWindow(this);
        setContentView(R.layout.activity_voice_chat_room);
        roomDetail = (ChatRoomDetailBean) getIntent().getSerializableExtra("room_detail_bean");
        floatViewResume = getIntent().getBooleanExtra("floatview_resume", false);
        // The intent must carry the bean, since a null roomDetail would throw here. A match on
        // room id with a loaded room marks this entry as a resume and reuses the stored tag id.
        if (ChatRoomManager.getInstance().isRoomLoaded() && ChatRoomManager.getInstance().getRoomDetail() != null
                && roomDetail.getRoom_id() == ChatRoomManager.getInstance().getRoomDetail().getRoom_id()) {
            floatViewResume = true;
            posNum = ChatRoomManager.getInstance().getCurrentTagId();
        }
        // On a fresh entry the stored tag id is reset to -1.
        if (!floatViewResume) {
            RoomStateManager.getInstance().keepTopTip();
            ChatRoomManager.getInstance().setCurrentTagId(-1);
        }
        // Mirrors the current room and position into the application; releaseRoom clears it.
        Bundle launchBundle = new Bundle();
        launchBundle.putSerializable("room_detail_bean", roomDetail);
        launchBundle.putInt("pos_num", posNum);
        ((sfApplication) getApplication()).setLaunchBundle(launchBundle);
        initViews();
        checkFloatPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new intent rather than the one that
        // created the activity.
        setIntent(intent);
        roomDetail = (ChatRoomDetailBean) getIntent().getSerializableExtra("room_detail_bean");
        floatViewResume = getIntent().getBooleanExtra("floatview_resume", false);
        // Unlike onCreate, a position supplied in the intent is honoured here, though a matching
        // loaded room still overrides it.
        posNum = getIntent().getIntExtra("pos_num", -1);
        if (ChatRoomManager.getInstance().isRoomLoaded() && ChatRoomManager.getInstance().getRoomDetail() != null
                && roomDetail.getRoom_id() == ChatRoomManager.getInstance().getRoomDetail().getRoom_id()) {
            floatViewResume = true;
            posNum = ChatRoomManager.getInstance().getCurrentTagId();
        }
        ChatRoomService.setVoiceEnabled(floatViewResume);
        if (!floatViewResume) {
            RoomStateManager.getInstance().keepTopTip();
            ChatRoomManager.getInstance().setCurrentTagId(-1);
        }
        Bundle launchBundle = new Bundle();
        launchBundle.putSerializable("room_detail_bean", roomDetail);
        launchBundle.putInt("pos_num", posNum);
        ((sfApplication) getApplication()).setLaunchBundle(launchBundle);
        // Pushes the new room to the existing pages instead of rebuilding them. get(i) is a lookup
        // by key, which lines up with the loop index only because the keys are the contiguous 0
        // and 1.
        for (int i = 0; i < roomListeners.size(); i++) {
            roomListeners.get(i).onRoomDetail(roomDetail);
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setFillColor(ResourceUtils.getColor(R.color.white));
        indicator.setStrokeColor(ResourceUtils.getColor(R.color.background_app));
        // Constructing the adapter also creates fragments and roomListeners, so this must run
        // before anything reads them.
        pagerAdapter = new RoomPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1: {
                        ((OnlineUserFragment) fragments.get(position)).onPageShown();
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.setViewPager(viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls handleExit(true) and then still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * true：直接结束界面，有悬浮窗权限时转为悬浮  false：先提示关注
     */
    public void handleExit(boolean exit) {
        // Does nothing until the detail fragment exists and holds a room detail. For example,
        // handleExit(false) on an unfollowed room shows the follow dialog, while handleExit(true)
        // finishes directly.
        if (fragments != null && ((ChatRoomDetailFragment) fragments.get(0)).getRoomDetail() != null) {
            finishOnExit = exit ? true : false;
            if (finishOnExit) {
                finish();
            } else {
                showAttendDialog();
            }
        }
    }

    private void checkFloatPermission() {
        // Shows the permission dialog at most once per day-of-year value. Day of year runs 1 to
        // 366, so a stored 0 means it was never shown: stored 45 and today 46 saves 46 and shows
        // the dialog, while stored 46 and today 46 shows nothing.
        if (!FloatingPermissionCompat.get().check(this)) {
            Calendar calendar = Calendar.getInstance();
            TimeZone orgZone = TimeZone.getDefault();
            calendar.setTimeZone(orgZone);
            int nowDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            PreferenceHelper prefs = PreferenceHelper.getInstance(this);
            int lastDay = prefs.getInt("chat_room_flow_view", 0);
            if (lastDay != 0) {
                if (lastDay != nowDayOfYear) {
                    prefs.getEditor().putInt("chat_room_flow_view", nowDayOfYear).commit();
                    showFloatPermissionDialog();
                }
            } else {
                prefs.getEditor().putInt("chat_room_flow_view", nowDayOfYear).commit();
                showFloatPermissionDialog();
            }
        }
    }

    private void showFloatPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("悬浮窗权限未开启")
                .setMessage("你的手机没有授权" + getString(R.string.app_name) + "获得悬浮窗权限，视频悬浮窗功能将无法正常使用")
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks the library to open the floating-window permission request; the
                        // cancel button only closes the dialog.
                        FloatingPermissionCompat.get().apply(ChatRoomActivity.this);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public void showShutUpDialog() {
        // Only scrolls back to the detail page with animation.
        viewPager.setCurrentItem(0, true);
    }

    protected void onResume() {
        super.onResume();
        // Called with false flags while the activity is visible; onPause makes the same calls with
        // true.
        ChatRoomService.startRoomStatus(this, false, false);
        ChatRoomService.startRoomNotification(this, false);
    }

    protected void onPause() {
        // The service is switched only when the user chose to exit and the floating permission is
        // granted; a plain pause leaves it unchanged.
        if (finishOnExit && FloatingPermissionCompat.get().check(this)) {
            ChatRoomService.startRoomStatus(this, true, false);
            ChatRoomService.startRoomNotification(this, true);
        }
        super.onPause();
    }

    /**
     * 释放直播间
     */
    public void releaseRoom() {
        // In that same exit-with-permission case the bottom bar and launch bundle are left
        // untouched.
        if (finishOnExit && FloatingPermissionCompat.get().check(this)) {
            return;
        }
        if (fragments != null) {
            ((ChatRoomDetailFragment) fragments.get(0)).refreshBottomBar();
            ((sfApplication) getApplication()).clearLaunchBundle();
        }
    }

    @Override
    public void finish() {
        // Every finish path, including both buttons of the follow dialog, runs releaseRoom first.
        releaseRoom();
        super.finish();
    }

    private void showAttendDialog() {
        // Reread from the detail fragment, because the follow state shown there can differ from
        // the bean the activity received.
        roomDetail = ((ChatRoomDetailFragment) fragments.get(0)).getRoomDetail();
        if (roomDetail.getIs_followed() == 0) {
            CommonDialog2 dialog = new CommonDialog2(this);
            dialog.setTitle(R.string.str_dialog_tip);
            dialog.setMessage(R.string.chat_room_attend_tips);
            dialog.setCancelButton(R.string.chat_room_attend_after, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setOkButton(R.string.chat_room_attend_now, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatRoomDetailFragment) fragments.get(0)).requestAttend(roomDetail.getRoom_id(), 1, true);
                }
            });
            // Touching outside the dialog does not close it, so the user must pick a button to
            // leave or follow.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * fragment切换类
     */
    private class RoomPagerAdapter extends FragmentPagerAdapter {

        public RoomPagerAdapter(FragmentManager fm) {
            // Creates the shared arrays with room for the two pages; the activity reads them
            // through its fields.
            super(fm);
            fragments = new SparseArray<>(2);
            roomListeners = new SparseArray<>(2);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0: {
                    // Each page is also registered as a RoomDetailCallback, so every fragment
                    // built here must implement that interface or the cast throws.
                    fragment = ChatRoomDetailFragment.newInstance(roomDetail, floatViewResume, posNum);
                    roomListeners.append(position, (RoomDetailCallback) fragment);
                    fragments.append(position, fragment);
                }
                break;
                case 1: {
                    fragment = OnlineUserFragment.newInstance(roomDetail.getRoom_id());
                    roomListeners.append(position, (RoomDetailCallback) fragment);
                    fragments.append(position, fragment);
                }
                break;
                // Never reached while getCount returns 2, but it would return null.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem.
            return 2;
        }

    }
}
