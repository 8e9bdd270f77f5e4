/*
 * Shows a gift-picking panel over a call or chat-room screen and sends the chosen gift to one
 * recipient. On creation it builds the UI, fetches the user's anonymity flag and the list of
 * sendable gifts, which is laid out eight per page across a ViewPager, and each resume reloads the
 * gold balance. Tapping a cell stores the shared selectedGift/selectedGiftView, and the send
 * buttons push parameter objects onto a queue that one reused SendGiftRequest drains strictly one
 * at a time. Each success posts the gift on the event bus, relays a gift message through the room
 * or call helper, and lowers the shown balance before a delayed server refresh. Repeat-capable
 * gifts sent again within three seconds grow a combo count shown on a countdown button, and for
 * non-room scenes the combo's message is sent once when that countdown ends.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.InsufficientFundsText;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.bean.UserBasicBean;
import com.zenvidor.hongyan.android.common.request.UserBasicRequest;
import com.zenvidor.hongyan.android.component.CirclePageIndicator;
import com.zenvidor.hongyan.android.component.CustomBasePagerAdapter;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.SendGiftRequest;
import com.zenvidor.hongyan.android.function.detail.beauty.UserGoldRequest;
import com.zenvidor.hongyan.android.function.detail.view.DetailGiftCellItemView;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftGridAdapter;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.gift.SendGiftActivity;
import com.zenvidor.hongyan.android.function.live.view.RepeatSendButton;
import com.zenvidor.hongyan.android.function.live.view.TimerFinishListener;
import com.zenvidor.hongyan.android.function.message.adapter.BaseListAdapter;
import com.zenvidor.hongyan.android.function.message.bean.MessageFlagBean;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.function.voicechat.adapter.MicroPosAdapter2;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomStateManager;
import com.zenvidor.hongyan.android.function.voip.bean.CallDisconnectEvent;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.PopupWindowUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.zenvidor.hongyan.android.view.LineGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoipSendGiftActivity extends IActivity {
    private static final String TAG = SendGiftActivity.class.getSimpleName();
    private PopupWindow giftCountPopup;
    private GiftPagerAdapter pagerAdapter;
    /**
     * Index sent with each gift, taken from the count popup as the distance from the bottom of its
     * list; it stays 0 until the popup is used.
     */
    private int countIndex = 0;
    private List<GiftBean> giftList;
    private ViewPager giftPager;
    private CirclePageIndicator pageIndicator;
    private int giftCount = 1;/////* 礼物赠送数量 */
    private TextView giftCountText;
    private GiftBean selectedGift;/////* 选中的礼物数据 */
    private TextView balanceText;
    private TextView giveButton;
    private TextView chargeButton;
    private DetailGiftCellItemView selectedGiftView;
    /**
     * Local copy of the gold balance; lowered on each successful send and overwritten whenever the
     * balance request returns.
     */
    private int balance = 0;
    private String girlId;
    /**
     * Set on every successful send; a repeat-button press needs it true and clears it, so the next
     * combo send waits for the previous one to succeed. Its final value is posted in onDestroy.
     */
    private boolean sentAnyGift = false;
    private View giftCountLayout;
    private TextView imSendButton;
    private View imSendLayout;
    private UserGoldRequest balanceRequest;
    private RepeatSendButton repeatSendButton;

    /**
     * Id and time of the last repeat-capable send; together they decide whether the next send
     * continues the combo or starts a new one.
     */
    private int lastGiftId = -1;
    /**
     * Set by both the success and the error path of the balance request, so it means a reply came
     * back, not that the balance is valid.
     */
    private boolean balanceLoaded = false;
    /**
     * Combo size, starting at 1; capped below 9999 by the repeat-button handler.
     */
    private int repeatCount = 1;
    private SendGiftRequest sendGiftRequest;

    /**
     * currentPage and initialGiftIndex say which page's grid gets a preselected cell when its
     * adapter is first built; INVALID_POSITION means none.
     */
    private int currentPage;
    private int initialGiftIndex;
    private int scene;
    private int relateId;
    /**
     * Starting at Long.MAX_VALUE makes the first elapsed-time difference negative, so the time
     * test never forces a reset before a first send; the id and visibility tests decide instead.
     */
    private long lastSendTime = Long.MAX_VALUE;
    private boolean sendRepeat = false;
    /**
     * Latest gift returned by a successful send; for non-room scenes it is relayed, with the final
     * combo count, when the repeat countdown ends.
     */
    private GiftBean pendingGift;
    private String avatar;
    private String nickname;
    private boolean redEnvelope;
    private RecyclerView microPosRecycler;
    private MicroPosAdapter2 microPosAdapter;
    private View microPosLayout;
    private List<MicroPosBean> microPosBeans;
    private ImageView anonymousImage;
    private UserBasicBean userBasicBean;
    private RelativeLayout anonymousLayout;

    /**
     * Reads the launch extras before building the UI, because showShutUpDialog and loadGifts
     * branch on scene and the micro-position list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_send_gift);
        girlId = getIntent().getStringExtra("girlId");
        scene = getIntent().getIntExtra("scene", 0);
        relateId = getIntent().getIntExtra("relateid", 0);
        sendRepeat = getIntent().getBooleanExtra("send_repeat", false);
        redEnvelope = getIntent().getBooleanExtra("red_envelope", false);
        // Scenes 11 and 9 carry a list of micro positions; the first entry's nickname and avatar
        // are used until another position is tapped, while girlId stays the intent value until
        // then.
        if (scene == 11 || scene == 9){
            microPosBeans = (ArrayList<MicroPosBean>) getIntent().getSerializableExtra("micro_beans");
            if (microPosBeans != null && microPosBeans.size() > 0){
                nickname = microPosBeans.get(0).getNickname();
                avatar = microPosBeans.get(0).getAvatar();
            }
        }
        showShutUpDialog();
    }

    /**
     * Launches the panel for a single recipient. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it.
     */
    public static void start(Context context, String girlId, int scene, int relateId, boolean sendRepeat) {
        Intent intent = new Intent(context, VoipSendGiftActivity.class);
        intent.putExtra("girlId", girlId);
        intent.putExtra("scene", scene);
        intent.putExtra("relateid", relateId);
        intent.putExtra("send_repeat", sendRepeat);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param sendRepeat 是否连送
     * @param microPosBeans 麦位数据
     * @param redEnvelope 是否红包
     */
    public static void startWithMicroBeans(Context context, String girlId, int relateId, boolean sendRepeat,
                                           List<MicroPosBean> microPosBeans, boolean redEnvelope) {
        // Always launches with scene 9, so the red-envelope preselection in setGiftList, which
        // tests for scene 11, does not apply to this path.
        Intent intent = new Intent(context, VoipSendGiftActivity.class);
        intent.putExtra("girlId", girlId);
        intent.putExtra("scene", 9);
        intent.putExtra("relateid", relateId);
        intent.putExtra("send_repeat", sendRepeat);
        intent.putExtra("micro_beans",(Serializable) microPosBeans);
        intent.putExtra("red_envelope",redEnvelope);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public void showShutUpDialog() {
        // Finds and wires every view of the panel despite its name; the charge button is shown
        // only in scenes 11 and 9.
        giveButton = (TextView) findViewById(R.id.btn_send_gift_give);
        chargeButton = (TextView) findViewById(R.id.tv_charge);
        chargeButton.setVisibility(View.GONE);
        if (scene == 11 || scene == 9){
            chargeButton.setVisibility(View.VISIBLE);
        }

        balanceText = (TextView) findViewById(R.id.tv_user_account_balance);
        giftPager = (ViewPager) findViewById(R.id.viewpager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        repeatSendButton = (RepeatSendButton) findViewById(R.id.repeat_send);
        // When the combo countdown ends, the normal send row comes back; outside scenes 11 and 9
        // the held gift is relayed once with the whole combo count, then cleared so it is not
        // relayed twice.
        repeatSendButton.setOnTimerFinishListener(new TimerFinishListener() {
            @Override
            public void onFinish() {
                imSendLayout.setVisibility(View.VISIBLE);
                repeatSendButton.setVisibility(View.GONE);
                if (pendingGift != null && scene != 11 && scene != 9) {
                    pendingGift.setCount(repeatCount);
                    saveGift(pendingGift);
                    pendingGift = null;
                }
            }
        });

        imSendLayout = findViewById(R.id.im_send_layout);
        giftCountText = (TextView) findViewById(R.id.tv_gift_count);
        giftCountText.setText("1");
        imSendButton = (TextView) findViewById(R.id.btn_im_send);
        giftCountLayout = findViewById(R.id.gift_count_layout);
        // The multi-count tip is shown only once per install: the flag is saved immediately, and
        // the listener waits for the first layout pass so the anchor has a position on screen.
        PreferenceHelper pref = PreferenceHelper.getInstance(this, "preference_settings", 0);
        boolean hasShown = pref.getBoolean("has_show_send_numbers_gift_tips", false);
        if (!hasShown) {
            giftCountLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                        oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing the listener first keeps later layout passes from showing the tip
                    // again; message 1 dismisses it after 3000 ms.
                    v.removeOnLayoutChangeListener(this);
                    showSendNumbersTips(giftCountLayout);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            });
            pref.putBoolean("has_show_send_numbers_gift_tips", true);
            pref.apply();
        }

        // Both send buttons start disabled; the grid selection listener enables them once a gift
        // cell is tapped. The give button itself stays hidden in favour of the IM send row.
        imSendLayout.setVisibility(View.VISIBLE);
        giveButton.setVisibility(View.GONE);
        giveButton.setEnabled(false);
        imSendButton.setEnabled(false);
        anonymousLayout = (RelativeLayout) findViewById(R.id.rl_anonymous_layout);
        anonymousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous giving is a VIP-only toggle; other users get a toast and nothing
                // changes.
                if (AccountManager.getInstance().getAccountInfo().isVip()) {
                    toggleAnonymous();
                } else {
                    ToastUtil.showToast(getString(R.string.str_funtion_vip_use));
                }
            }
        });
        anonymousImage = (ImageView) findViewById(R.id.anonymous_img);

        microPosLayout = findViewById(R.id.ly_send_gift_beauty_list);
        microPosRecycler = (RecyclerView) findViewById(R.id.rcv_beauty);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        microPosRecycler.setLayoutManager(llm);
        microPosAdapter = new MicroPosAdapter2(this);

        // Outside scenes 11 and 9 the anonymity switch is hidden; inside them the recipient strip
        // is shown and backgrounds take the chat-room colour.
        if (scene != 11 && scene != 9){
            anonymousLayout.setVisibility(View.GONE);
        }else {
            microPosLayout.setVisibility(View.VISIBLE);
            giftPager.setBackgroundColor(getResources().getColor(R.color.chat_room_gift_bg));
            RelativeLayout rlBottom = (RelativeLayout) findViewById(R.id.bottom_layout);
            rlBottom.setBackgroundColor(getResources().getColor(R.color.chat_room_gift_bg));
        }
        loadGifts();
        bindListeners();
    }

    private void toggleAnonymous(){
        // Flips hide_give between 0 and 1 on the server and updates the icon only after success;
        // any other value, or no user data yet, leaves it alone. On failure the user info is
        // fetched again so the icon matches the server.
        if (userBasicBean == null) return;
        final int newHideGive;
        if (userBasicBean.getHide_give() == 0){
            newHideGive = 1;
        }else if (userBasicBean.getHide_give() == 1){
            newHideGive = 0;
        }else{
            return;
        }
        FormRequest r = new FormRequest(ServerUrls.apiUrl("updateuser"), "hide_give", ""+newHideGive,
                new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                userBasicBean.setHide_give(newHideGive);
                if (newHideGive == 0){
                    anonymousImage.setImageResource(R.drawable.anonymous_unchecked);
                }else{
                    anonymousImage.setImageResource(R.drawable.anonymous_checked);
                }
            }

            @Override
            public void onError(ApiError error) {
                loadUserInfo();
            }
        });
        r.execute();
    }

    private void showMicroPosList(List<MicroPosBean> list){
        // Attaches the adapter lazily and hands it the list; with scenes 11 and 9 this is the list
        // read from the intent, which may be null.
        microPosLayout.setVisibility(View.VISIBLE);
        microPosRecycler.setAdapter(microPosAdapter);
        microPosAdapter.onDataChanged(list);
    }


    /**
     * 加载礼物列表
     */
    private void loadGifts() {
        // Also fetches user info, which drives the anonymity icon independently of the gift list.
        loadUserInfo();
        // Maps the scene to the gift-list type: scenes 0 and 7 use 0, scenes 11 and 9 use their
        // own number, and all other scenes use 1.
        int requestType = 1;
        if (scene == 0 || scene == 7)
            requestType = 0;
        else if (scene == 11)
            requestType = 11;
        else if (scene == 9)
            requestType = 9;
        GiftManager.getInstance().requestSendList(requestType, new GiftManager.SendListCallback() {
            @Override
            public void onLoaded(int[] ids) {
                // Keeps only showable gifts for the returned ids; a null result leaves the pager
                // untouched.
                giftList = GiftManager.getInstance().getShowableGiftsByIds(ids);
                if (giftList != null)
                    setGiftList(giftList);
            }
        });
        if (scene == 11 || scene == 9){
            showMicroPosList(microPosBeans);
        }
    }

    private void loadUserInfo(){
        // On success stores the user data and shows the anonymity icon for hide_give, treating
        // every value other than 0 as checked; on error the anonymity switch is hidden, since
        // toggleAnonymous cannot work without this data.
        UserBasicRequest request = new UserBasicRequest(new ResponseCallback<UserBasicBean>() {
            @Override
            public void onSuccess(UserBasicBean result) {
                if (result!=null){
                    userBasicBean = result;
                    if (userBasicBean.getHide_give() == 0){
                        anonymousImage.setImageResource(R.drawable.anonymous_unchecked);
                    }else{
                        anonymousImage.setImageResource(R.drawable.anonymous_checked);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                anonymousLayout.setVisibility(View.GONE);
            }
        });
        request.fetch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is refreshed after returning from the charge
        // screen.
        loadBalance();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 加载余额
     */
    private void loadBalance() {
        // One request object is reused; if a fetch is already running the call is skipped rather
        // than stacked.
        if (balanceRequest == null) {
            balanceRequest = new UserGoldRequest(new ResponseCallback<Integer>() {
                @Override
                public void onSuccess(Integer res) {
                    balance = res;
                    balanceLoaded = true;
                    balanceText.setText(res.toString());
                }

                @Override
                public void onError(ApiError error) {
                    balanceLoaded = true;
                }
            });
        }
        if (!balanceRequest.isRunning()) {
            balanceRequest.execute();
        }
    }

    private void bindListeners() {
        // Send, repeat, charge, count and IM buttons share one debounced listener that dispatches
        // on view id.
        giveButton.setOnClickListener(giftClickListener);
        repeatSendButton.setOnClickListener(giftClickListener);
        chargeButton.setOnClickListener(giftClickListener);
        // The outer layout closes the panel. The bottom layout gets the same listener, which makes
        // it clickable so its taps are consumed without matching the close id.
        this.findViewById(R.id.rl_send_gift_layout).setOnClickListener(finishClickListener);
        this.findViewById(R.id.bottom_layout).setOnClickListener(finishClickListener);

        giftCountLayout.setOnClickListener(giftClickListener);
        imSendButton.setOnClickListener(giftClickListener);
        microPosAdapter.setOnItemClickListener(new MicroPosAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a micro position switches the recipient id, nickname and avatar used for
                // the next send, and tells the repeat button to finish its current run first.
                girlId = String.valueOf(microPosBeans.get(position).getUid());
                nickname = microPosBeans.get(position).getNickname();
                avatar = microPosBeans.get(position).getAvatar();
                repeatSendButton.notifyFinished();
            }
        });
    }

    /**
     * Splits the gift list into pages of eight, each shown as a grid with its own GiftGridAdapter
     * cached by page index so selection survives page recycling.
     */
    public class GiftPagerAdapter extends CustomBasePagerAdapter {
        private List<GiftBean> gifts;
        private int pageCount = 0;
        private SparseArray<GiftGridAdapter> gridAdapters;

        public GiftPagerAdapter(List<GiftBean> giftList) {
            gifts = giftList;
            updatePageCount();
            gridAdapters = new SparseArray<GiftGridAdapter>();
        }

        public void setGifts(List<GiftBean> gifts) {
            this.gifts = gifts;
            updatePageCount();
            notifyDataSetChanged();
        }

        private void updatePageCount() {
            // Rounds up: 17 gifts gives 17 % 8 = 1, so 17 / 8 + 1 = 3 pages; 16 gifts gives
            // exactly 2.
            if (gifts == null)
                pageCount = 0;
            int count = gifts.size();
            if (count % 8 == 0)
                pageCount = count / 8;
            else
                pageCount = count / 8 + 1;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Takes the slice for this page: for 17 gifts, page 2 covers indices 16 to min(24, 17)
            // = 17, one gift.
            if (gifts == null)
                return null;
            int itemCount = gifts.size();
            int rangeStart = position * 8;
            int rangeEnd = Math.min((position + 1) * 8, itemCount);
            List<GiftBean> pageGifts = gifts.subList(rangeStart, rangeEnd);
            LineGridView gridView;
            GiftGridAdapter gridAdapter;
            // Both branches build or reuse the page adapter the same way; they differ only in
            // inflating a new grid or reusing convertView.
            if (convertView == null) {
                gridView = (LineGridView) LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_gift_gridview, container, false);
                gridAdapter = gridAdapters.get(position);
                if (gridAdapter == null) {
                    gridAdapter = new GiftGridAdapter(getBaseContext());
                    gridAdapter.addAll(pageGifts);
                    int gridSize = 0;
                    if (pageGifts != null)
                        gridSize = pageGifts.size();
                    // Clamps the preselected index to the page size: 0 on an 8-gift page stays 0,
                    // INVALID_POSITION (-1) stays -1, and an empty page gives -1. It is applied
                    // only to the current page and only when the adapter is first built.
                    initialGiftIndex = Math.min(initialGiftIndex, gridSize - 1);
                    if (position == currentPage)
                        gridAdapter.setSelectedPosition(initialGiftIndex);
                    gridAdapters.put(position, gridAdapter);
                } else {
                    // A cached adapter just gets the page's gifts again, keeping its selected
                    // position.
                    gridAdapter.replaceAll(pageGifts);
                }
            } else {
                gridView = (LineGridView) convertView;
                gridAdapter = gridAdapters.get(position);
                if (gridAdapter == null) {
                    gridAdapter = new GiftGridAdapter(getBaseContext());
                    gridAdapter.addAll(pageGifts);
                    int gridSize = 0;
                    if (pageGifts != null)
                        gridSize = pageGifts.size();
                    initialGiftIndex = Math.min(initialGiftIndex, gridSize - 1);
                    if (position == currentPage)
                        gridAdapter.setSelectedPosition(initialGiftIndex);
                    gridAdapters.put(position, gridAdapter);
                } else {
                    gridAdapter.replaceAll(pageGifts);
                }
            }
            gridAdapter.setPageIndex(position);
            gridAdapter.setSelectListener(gridSelectListener);
            gridView.setAdapter(gridAdapter);
            // Every page but the last draws a right border; the bottom border is drawn only when
            // the page has four or fewer cells.
            gridView.setDrawRightBorder(position != getCount() - 1);
            gridView.setDrawBottomBorder(gridAdapter.getCount() > 4 ? false : true);
            gridView.setOnItemClickListener(gridAdapter);
            return gridView;
        }

        private GridSelectListener gridSelectListener = new GridSelectListener() {
            // Clears selection in every other cached page adapter so only one page shows a
            // selected cell, then enables both send buttons.
            @Override
            public void onSelect(GiftGridAdapter selectedAdapter) {
                if (gridAdapters != null) {
                    int count = gridAdapters.size();
                    for (int i = 0; i < count; i++) {
                        GiftGridAdapter adapter = gridAdapters.valueAt(i);
                        if (adapter != selectedAdapter)
                            adapter.clearSelection();
                    }
                }
                giveButton.setEnabled(true);
                imSendButton.setEnabled(true);
            }
        };
    }

    public class GiftGridAdapter extends BaseListAdapter<GiftBean> implements AdapterView.OnItemClickListener {
        /**
         * Cell index on this page that is highlighted, or INVALID_POSITION when none.
         */
        private int selectedPosition = AdapterView.INVALID_POSITION;
        private int pageIndex;
        private GridSelectListener selectListener;

        public GiftGridAdapter(Context context) {
            super(context);
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void clearSelection() {
            selectedPosition = AdapterView.INVALID_POSITION;
        }

        public void setSelectListener(GridSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        @Override
        protected View createView(Context context, int position, ViewGroup parent) {
            // In scenes 11 and 9 each cell takes the chat-room background colour.
            DetailGiftCellItemView detailGiftCellItemView = new DetailGiftCellItemView(context);
            if(scene == 11 || scene == 9){
                RelativeLayout ll_gift_view = (RelativeLayout) detailGiftCellItemView.findViewById(R.id.ll_gift_view);
                ll_gift_view.setBackgroundColor(getResources().getColor(R.color.chat_room_gift_bg));
            }
            return detailGiftCellItemView;
        }

        /**
         *  详情内的礼物部分适配
         */
        @Override
        protected void bindView(View convertView, int position, GiftBean gift) {
            DetailGiftCellItemView giftView = (DetailGiftCellItemView) convertView;
            // Clamps a stale selection to the current item count: with 5 items a selected position
            // of 6 becomes 4; -1 stays -1 and matches nothing.
            this.selectedPosition = Math.min(selectedPosition, getCount() - 1);
            giftView.bindGift(gift,sendRepeat);

            // Selection is restored while binding only for gifts of type 7; other gifts stay
            // unselected until tapped.
            if (selectedPosition == position && gift.getType() == 7) { // 刷新后保持选中
                selectGift(giftView, getItem(position));
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a different cell from the one shown as selected stops the combo countdown;
            // outside scene 1 the normal send row replaces the repeat button so a new combo starts
            // from the send button.
            selectedPosition = position;
            if (selectedGiftView != view ) {
                repeatSendButton.cancelAnimator();//礼物更新取消定时器
                if (scene != 1){
                    imSendLayout.setVisibility(View.VISIBLE);/*item改变再次显示*/
                    repeatSendButton.setVisibility(View.GONE);
                }
            }
            selectGift((DetailGiftCellItemView) view, getItem(position));
            if (selectListener != null) {
                selectListener.onSelect(this);
            }
        }

        private void selectGift(DetailGiftCellItemView giftItemView, GiftBean gift) {
            // Selecting the same gift object again does nothing; otherwise the old cell is
            // unchecked, the new one checked, and the activity's shared selection fields updated.
            if (selectedGift != gift) {
                if (selectedGiftView != null)
                    selectedGiftView.setChecked(false);
                selectedGiftView = giftItemView;
                selectedGiftView.setChecked(true);
                selectedGift = gift;
                giveButton.setEnabled(true);
            }
        }
    }

    /**
     * Lets a page adapter tell its pager adapter that it now owns the selection.
     */
    public interface GridSelectListener {
        void onSelect(GiftGridAdapter giftGridAdapter);
    }

    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_send_gift_layout) {
                finish();
            }
        }
    };

    /**
     * Debounced so rapid taps are not all handled. Charging bypasses the balance check; every
     * other id is rejected with a toast when one unit of the selected gift costs more than the
     * known balance.
     */
    private View.OnClickListener giftClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_charge) {
                if (scene == 9){
                    // Scene 9 opens the charge screen with scene value 202; every other scene
                    // passes its own number.
                    ChargeActivity.startWithScene(VoipSendGiftActivity.this, 202);
                } else {
                    ChargeActivity.startWithScene(VoipSendGiftActivity.this, scene);
                }
            }else {
                if ((selectedGift != null) && (balance < selectedGift.getGold())) {
                    ToastUtil.showToast(R.string.str_not_sufficient_funds);
                } else {
                    if (id == R.id.tv_charge) {

                    } else if (id == R.id.btn_send_gift_give || id == R.id.btn_im_send) {
                        // Both outcomes of this test call sendSelectedGift, so the give and IM
                        // buttons always attempt a send once the balance check above passes.
                        if (balanceLoaded && selectedGift != null && (balance < giftCount * selectedGift.getGold())) {
                            sendSelectedGift();
                        } else {
                            sendSelectedGift();
                        }
                    } else if (id == R.id.repeat_send) {//单独处理
                        // Repeat presses stop at a combo of 9999 and show the limit hint instead.
                        if (repeatCount < 9999) {
                            // A repeat press sends only when the previous send has succeeded,
                            // gated by sentAnyGift, and one more unit is affordable.
                            if (selectedGift != null && balance >= selectedGift.getGold() && sentAnyGift) {
                                sentAnyGift = false;
                                sendSelectedGift();
                            }
                        } else {
                            repeatSendButton.showLimitHint();
                        }
                    } else if (id == R.id.gift_count_layout) {
                        showGiftCountPopup(v);
                    }

                }
            }
        }
    };

    /**
     * 显示礼物数量设置弹窗
     */
    private void showGiftCountPopup(View anchor) {
        // Shows the gift-count choices above the anchor; picking one sets giftCount, the label and
        // countIndex, then closes the popup.
        if (isFinishing())
            return;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ListView view = (ListView) layoutInflater.inflate(R.layout.popup_listview_bottom, null);
        int popupWidth = getResources().getDimensionPixelSize(R.dimen.gift_count_dialog_width);
        int popupHeight = getResources().getDimensionPixelSize(R.dimen.gift_count_dialog_height);

        final PopupWindow popup = PopupWindowUtils.createPopupWindow(view, popupWidth, popupHeight);

        // Fully qualified because the inner GiftGridAdapter of this activity shadows the imported
        // class of the same simple name.
        final com.zenvidor.hongyan.android.function.gift.GiftGridAdapter adapter = new com.zenvidor.hongyan.android.function.gift.GiftGridAdapter(this);
        view.setAdapter(adapter);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the popup on the anchor: a 300 px popup over a 100 px anchor gives xoff 100, and
        // the top edge sits the popup's height plus 8 dp above the anchor.
        int xoff = (popupWidth - anchor.getWidth()) / 2;
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] - xoff, location[1] - popupHeight - DensityUtils.dpToPx(8.0F));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                com.zenvidor.hongyan.android.function.gift.GiftGridAdapter.GiftCount item = adapter.getItem(position);
                giftCount = item.count;
                giftCountText.setText(Integer.toString(item.count));
                // Counts from the end of the list: with 6 entries, tapping position 0 gives index
                // 5.
                countIndex = adapter.getCount()-position-1;
                popup.dismiss();
            }
        });
    }

    /**
     * 显示送多个礼物提示
     */
    private void showSendNumbersTips(View anchor) {
        // Measures the tip view with unbounded width and an exact 42 dp height so the popup can be
        // sized to it before it is shown.
        if (isFinishing())
            return;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.send_numbers_gift_tips, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(42.0F), View
                .MeasureSpec.EXACTLY));
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        PopupWindow popup = PopupWindowUtils.createPopupWindow(view, popupWidth, popupHeight);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int xoff = (popupWidth - anchor.getWidth()) / 2;
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] - xoff, location[1] - popupHeight - DensityUtils.dpToPx(8.0F));
        // Kept so message 1 and onDestroy can dismiss this tip.
        giftCountPopup = popup;
    }

    /**
     * 设置礼物列表
     */
    private void setGiftList(List<GiftBean> gifts) {
        // Reuses an existing pager adapter but sets it on the pager again so every page is rebuilt
        // from the new list.
        giftList = gifts;

        if (pagerAdapter == null) {
            pagerAdapter = new GiftPagerAdapter(giftList);
            giftPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setGifts(giftList);
            giftPager.setAdapter(pagerAdapter);
        }
        currentPage = 0;
        // No cell is preselected unless scene 11 opened with the red-envelope flag, which selects
        // the first gift on page 0.
        initialGiftIndex = AdapterView.INVALID_POSITION;

        // 选中发送红包礼物
        if (scene == 11 && redEnvelope){
            initialGiftIndex = 0;
        }

        // With an empty list the pager has 0 pages and this becomes -1.
        currentPage = Math.min(currentPage, pagerAdapter.getCount() - 1);

        pageIndicator.setViewPager(giftPager);
        pageIndicator.setSnap(true);
        pageIndicator.setCurrentItem(currentPage);
    }

    /**
     * Parameters waiting to be sent; sendNextPending drains them strictly in order while only one
     * request runs.
     */
    private List<SendGiftActivity.GiftSendParams> pendingGiftQueue = new ArrayList<>();

    /**
     * 发送礼物
     */
    private void sendSelectedGift() {
        // Scene 7 is sent with type 0; other scenes send their own number.
        if (selectedGift==null) return;
        int type = scene;
        if (scene == 7)
            type = 0;
        // Combo rules for repeat-capable gifts: another send of the same gift id within 3000 ms
        // while the repeat button is visible increments repeatCount; anything else restarts at 1,
        // finishing any held gift first. Non-repeat gifts always send a count of 1.
        if (sendRepeat && selectedGift.isLianGift()) {
            long diff = System.currentTimeMillis() - lastSendTime;
            if (lastGiftId != selectedGift.getId() || diff > 3000 || repeatSendButton.getVisibility() != View.VISIBLE) {
                if (pendingGift != null)
                    repeatSendButton.notifyFinished();
                repeatCount = 1;
            } else {
                repeatCount++;
            }
            lastGiftId = selectedGift.getId();
            lastSendTime = System.currentTimeMillis();
        } else {
            repeatCount = 1;
        }
        SendGiftActivity.GiftSendParams params;
        // Scenes 11 and 9 also pass the chosen micro position's nickname and avatar along with the
        // recipient id.
        if (scene == 11 || scene == 9){
            params = new SendGiftActivity.GiftSendParams(selectedGift, repeatCount, type,countIndex,girlId,relateId,nickname,avatar);
        }else{
            params = new SendGiftActivity.GiftSendParams(selectedGift, repeatCount, type,countIndex,girlId,relateId);
        }
        // Queued first and then drained, so a send made while another request is running waits its
        // turn.
        pendingGiftQueue.add(params);
        sendNextPending();
        // Combo gifts swap the send row for the repeat button and restart its countdown showing
        // the current count.
        if (sendRepeat && selectedGift.isLianGift()) {
            giveButton.setVisibility(View.GONE);
            imSendLayout.setVisibility(View.GONE);
            repeatSendButton.setVisibility(View.VISIBLE);
            repeatSendButton.startCountdown(repeatCount);
        }
    }

    private void sendNextPending() {
        // Empty queue ends the chain. Entries are removed only when the request is idle; a busy
        // request leaves them queued, and the success or retryable-error callback calls back here
        // to send the next one.
        if (pendingGiftQueue.size() <= 0)
            return;
        if (sendGiftRequest == null) {
            sendGiftRequest = new SendGiftRequest(new ResponseCallback<GiftBean>() {
                @Override
                public void onSuccess(GiftBean result) {
                    sendGift(result);
                    sendNextPending();
                }

                @Override
                public void onError(ApiError error) {
                    showError(error);
                    int code = error.getFirstCode();
                    // Error codes 3 and 4, and any code not listed, drop all waiting sends; codes
                    // 1, 2 and 5 move on to the next queued send.
                    if (code == 3 || code == 4) {
                        clearPending();
                    }else if (code == 2 || code == 5 || code == 1){
                        sendNextPending();
                    } else {
                        clearPending();
                    }
                }
            });
        }
        if (!sendGiftRequest.isRunning()) {
            SendGiftActivity.GiftSendParams p = pendingGiftQueue.remove(0);
            sendGiftRequest.loadParams(p);
            sendGiftRequest.execute();
        }
    }

    /**
     * 每次礼物送完后返回
     */
    private void sendGift(GiftBean giftBean) {
        // Runs for each successful send. The held gift and its count use repeatCount at reply
        // time, which may already be ahead of this request's own count.
        sentAnyGift = true;
        pendingGift = giftBean;
        giftBean.setCount(repeatCount);
        if (!sendRepeat)
            ToastUtil.showToast(R.string.send_gift_success);

        // Non-combo gifts, and every gift in scenes 11 and 9, are relayed on each success; combo
        // gifts in other scenes wait for the countdown to finish.
        if (!giftBean.isLianGift() || (scene == 11 || scene == 9))
            saveGift(giftBean);
        sfApplication.getEventBus().post(giftBean);

        // Subtracts the returned gift's gold once for quick feedback; message 0 then reloads the
        // real balance 100 ms later, and removing earlier message-0 entries collapses a burst of
        // sends into one reload.
        balance -= giftBean.getGold();
        balanceText.setText(Integer.toString(balance));
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 100);

    }

    private void clearPending() {
        pendingGiftQueue.clear();
    }

    private void showError(ApiError error) {
        String msg = error.getFirstMessage();
        // Empty messages, "nologin" and the insufficient-funds text are not shown as toasts.
        if (TextUtils.isEmpty(msg) || msg.equals("nologin") || msg.equals(InsufficientFundsText.insufficientFundsMessage))
            return;
        ToastUtil.showToastAtBottom(msg);
    }

    /**
     * 发送礼物消息
     */
    private void saveGift(GiftBean giftBean) {
        // Scenes 11 and 9 go through the room state manager; other scenes send the gift message to
        // girlId through CallHelper.
        if (scene == 11 || scene == 9){
            RoomStateManager.getInstance().sendGiftMessage(giftBean);
        }else {
            CallHelper.sendGiftMessage(girlId,giftBean);
        }
    }

    @Override
    public void finish() {
        // Lets the repeat button end its run before closing; guarded because finish can run before
        // the UI is built.
        if (repeatSendButton != null) {
            repeatSendButton.notifyFinished();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes pending balance reloads and tip dismissals so none run after destruction, and
        // closes the tip if it is still open.
        handler.removeCallbacksAndMessages(null);
        if (giftCountPopup != null && giftCountPopup.isShowing()) {
            giftCountPopup.dismiss();
        }
        // Posts whether a gift succeeded since sentAnyGift was last cleared.
        MessageFlagBean flagBean = new MessageFlagBean();
        flagBean.enabled = sentAnyGift;
        sfApplication.postEvent(flagBean);
        super.onDestroy();
    }

    /**
     * Message 0 reloads the balance and message 1 dismisses the multi-count tip; both are skipped
     * once the activity is finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (isFinishing()) {
                        return;
                    }
                    loadBalance();
                    break;

                case 1:
                    if (isFinishing()) {
                        return;
                    }
                    if (giftCountPopup != null && giftCountPopup.isShowing()) {
                        giftCountPopup.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Closes the gift panel when a CallDisconnectEvent is delivered on the main thread.
     */
    public void onEventMainThread(CallDisconnectEvent event){
        finish();
    }
}
