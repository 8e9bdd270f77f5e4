/*
 * Shows the signed-in host's own profile page: avatar, name, ID, earnings, charm, follow and fan
 * counts, signature, a detail line built from profile fields, a replay strip, the top three honey
 * friends, received gifts and medals. loadData reads the cached profile when the device is offline
 * and an account exists, and sends a UserInfoRequest otherwise; both paths end in fillProfile.
 * fillProfile stores the bean in girlBean and passes it on to fillHoney, fillGifts, fillMedals
 * and, when there are replays, loadReplays. Views are bound in onViewCreated before onResume
 * triggers loadData, and row clicks do nothing until girlBean is set. A fan badge is driven by the
 * "new_fans_num" preference and kept in step with other screens through MessageCounter events on
 * the application event bus.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.LoadingFrame;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.loader.RefreshCallback;
import com.zenvidor.hongyan.android.common.bean.Medal;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.GiftListV2;
import com.zenvidor.hongyan.android.function.detail.GirlLiveListLoader;
import com.zenvidor.hongyan.android.function.detail.adapter.LivePlaylistAdapter;
import com.zenvidor.hongyan.android.function.detail.view.DetailGiftReceivedItemView;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.honey.HoneyListActivity;
import com.zenvidor.hongyan.android.function.live.bean.LiveBean;
import com.zenvidor.hongyan.android.function.mine.attent.AttentListActivity;
import com.zenvidor.hongyan.android.function.mine.editinfo.BeautyBasicInfoActivity;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditAvatarNicknameActivity;
import com.zenvidor.hongyan.android.function.mine.editinfo.EditSignatureActivity;
import com.zenvidor.hongyan.android.function.mine.invitefriend.InviteFriendActivity;
import com.zenvidor.hongyan.android.common.MessageCounter;
import com.zenvidor.hongyan.android.function.mine.request.UserInfoRequest;
import com.zenvidor.hongyan.android.function.mine.setting.SettingActivity;
import com.zenvidor.hongyan.android.function.mine.usercache.UserCenterCache;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.withdrawals.MyProfitActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.BadgeView;
import com.zenvidor.hongyan.android.view.HeaderView;
import com.zenvidor.hongyan.android.view.LoadMoreRecyclerView;
import com.zenvidor.hongyan.android.view.LockableScrollView;
import com.zenvidor.hongyan.android.view.MedalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BeautyMineFragment extends BaseFragment {
    private final String tag = getClass().getSimpleName();
    /**
     * Set to false before every reload; onFragmentShow reloads only while it is true, so a page
     * already loaded in onResume is not fetched twice.
     */
    private boolean needReload = false;
    private View noNetworkLayout;
    private RelativeLayout settingLayout;
    private ImageView settingIcon;
    private LinearLayout medalContainer;
    private LinearLayout giftContainer;
    private TextView giftCountText;
    private RelativeLayout inviteFriendLayout;
    private RelativeLayout detailLayout;
    private ImageView detailArrow;
    private TextView detailText;
    private TextView detailTagText;
    private LinearLayout signatureContainer;
    private RelativeLayout signatureLayout;
    private ImageView signatureArrow;
    private TextView signatureText;
    private RelativeLayout fansLayout;
    private TextView fansText;
    private RelativeLayout attentionLayout;
    private TextView attentionText;
    private RelativeLayout charismaLayout;
    private TextView charismaText;
    private RelativeLayout earningsLayout;
    private TextView earningsText;
    private TextView idText;
    private TextView nameText;
    private ImageView levelIcon;
    private HeaderView avatarView;
    private RelativeLayout fansBadgeLayout;
    private BadgeView fansBadge;
    private View replayLayout;
    private LoadMoreRecyclerView replayList;
    private TextView replayNumText;
    private RelativeLayout relationListLayout;
    private HeaderView relationHeaderOne;
    private HeaderView relationHeaderTwo;
    private HeaderView relationHeaderThree;
    private TextView relationUserCount;
    private RelativeLayout nicknameLayout;
    /**
     * Created in onCreate, before any view exists, so bindViews can attach it to the replay list
     * and loadReplays can feed it pages of LiveBean.
     */
    LivePlaylistAdapter replayAdapter;
    /**
     * The last profile shown, set only by fillProfile or by the offline cache path; null means
     * nothing has loaded yet, which disables every click and decides between the no-network screen
     * and hiding the loader on failure.
     */
    private GirlBean girlBean;
    /**
     * Rebuilt by each loadReplays call; the load-more listener always reads this field, so it
     * pages with the newest loader.
     */
    private GirlLiveListLoader replayLoader;
    private LockableScrollView contentScrollView;
    private LoadingFrame loadingFrame;
    public BeautyMineFragment() {
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here rather than in bindViews so the same adapter instance outlives view
        // re-creation.
        replayAdapter = new LivePlaylistAdapter(getActivity());
        // Registration makes onEventMainThread receive MessageCounter events; onDestroy removes
        // it, and the two calls must stay paired.
        sfApplication.registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beauty_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_mine);
    }

    /**
     * Looks up every view, sets up the loading frame, replay list and fan badge, then attaches
     * click listeners; it must run before loadData, since the fill methods write into these
     * fields.
     */
    private void bindViews(View view) {
        pageHelper.init();
        noNetworkLayout = view.findViewById(R.id.ll_no_network_layout);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);
        settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
        medalContainer = (LinearLayout) view.findViewById(R.id.ll_detail_girl_medal);
        giftContainer = (LinearLayout) view.findViewById(R.id.ll_detail_girl_gift);
        giftCountText = (TextView) view.findViewById(R.id.tv_gift_count);
        inviteFriendLayout = (RelativeLayout) view.findViewById(R.id.rl_invitefriend);
        detailLayout = (RelativeLayout) view.findViewById(R.id.rl_detail);
        detailArrow = (ImageView) view.findViewById(R.id.iv_arrow_detail);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        detailTagText = (TextView) view.findViewById(R.id.tv_detail_tag);
        signatureContainer = (LinearLayout) view.findViewById(R.id.ll_signature);
        signatureLayout = (RelativeLayout) view.findViewById(R.id.rl_mine_signature);
        signatureArrow = (ImageView) view.findViewById(R.id.iv_arrow_signature);
        signatureText = (TextView) view.findViewById(R.id.tv_signature);
        fansLayout = (RelativeLayout) view.findViewById(R.id.rl_fans);
        fansText = (TextView) view.findViewById(R.id.tv_fans);
        attentionLayout = (RelativeLayout) view.findViewById(R.id.rl_attention);
        attentionText = (TextView) view.findViewById(R.id.tv_attention);
        charismaLayout = (RelativeLayout) view.findViewById(R.id.rl_charisma);
        charismaText = (TextView) view.findViewById(R.id.tv_charisma);
        earningsLayout = (RelativeLayout) view.findViewById(R.id.ly_earnings);
        earningsText = (TextView) view.findViewById(R.id.tv_earnings);
        idText = (TextView) view.findViewById(R.id.tv_beauty_id);
        nameText = (TextView) view.findViewById(R.id.tv_beauty_name);
        levelIcon = (ImageView) view.findViewById(R.id.iv_beauty_level);
        avatarView = (HeaderView) view.findViewById(R.id.iv_header);
        fansBadgeLayout = (RelativeLayout) view.findViewById(R.id.rl_fans2);
        replayLayout = view.findViewById(R.id.layout_replay);
        replayList = (LoadMoreRecyclerView) view.findViewById(R.id.recylerView_replay);
        // A horizontal grid with span 1 lays the replays out as a single scrolling row.
        replayList.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
        replayNumText = (TextView) view.findViewById(R.id.tv_replaynum);
        relationListLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_relation_list);
        relationHeaderOne = (HeaderView) view.findViewById(R.id.detail_relation_ico_one);
        relationHeaderTwo = (HeaderView) view.findViewById(R.id.detail_relation_ico_two);
        relationHeaderThree = (HeaderView) view.findViewById(R.id.detail_relation_ico_three);
        relationUserCount = (TextView) view.findViewById(R.id.tv_detail_relation_user_count);
        nicknameLayout = (RelativeLayout) view.findViewById(R.id.rl_nickname);
        contentScrollView = (LockableScrollView) view.findViewById(R.id.scrollView_content);
        loadingFrame = (LoadingFrame) view.findViewById(R.id.loading_frame);
        // The frame stays in its loading state until loadData's cache or network path hides it or
        // shows the no-network view; retry reruns the whole loadData choice.
        loadingFrame.showLoading();
        loadingFrame.setOnRetryListener(new LoadingFrame.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        replayList.setAdapter(replayAdapter);
        // The badge is attached to the fan layout, and onEventMainThread and the fans click both
        // reach it through this field.
        fansBadge = new BadgeView(getActivity(), fansBadgeLayout);
        fansBadge.setTextSize(10);
        fansBadge.setGravity(Gravity.CENTER);
        fansBadge.setBackgroundResource(R.drawable.rc_unread_count_bg);
        fansBadge.setBadgePosition(2);
        // The unseen-fans count persists in preferences, so the badge is restored each time the
        // view is created; a missing key reads as 0 and hides it.
        int fansCount = sfApplication.getInstance().preferences.getInt("new_fans_num", 0);
        Logger.log("fansnum:" + fansCount);

        if (fansBadge != null) {
            // Counts above 99 are capped in the text, e.g. 150 shows "99+" and 7 shows "7"; zero
            // or a negative value hides the badge.
            if (fansCount > 0) {
                if (fansCount > 99) {
                    fansBadge.setText("99+");
                } else {
                    fansBadge.setText(fansCount + "");
                }
                fansBadge.show();
            } else {
                fansBadge.hide();
            }
        }
        bindClickListeners();
    }

    /**
     * All rows share one listener, which switches on the view id; a view added here also needs a
     * matching case there or its taps do nothing.
     */
    private void bindClickListeners() {
        nicknameLayout.setOnClickListener(clickListener);
        earningsLayout.setOnClickListener(clickListener);
        charismaLayout.setOnClickListener(clickListener);
        attentionLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        signatureContainer.setOnClickListener(clickListener);
        detailLayout.setOnClickListener(clickListener);
        relationListLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        inviteFriendLayout.setOnClickListener(clickListener);
    }

    /**
     * Uses the cache only when the network is down and an account is present; if either condition
     * fails, even with no network, it sends the request.
     */
    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable(getActivity()) && AccountManager.getInstance().getAccountInfo() != null) {
            ToastUtil.showToast(R.string.network_unknow_error);
            String data = UserCenterCache.getInstance().loadData();
            // The cached string is decoded with JsonUtils before Gson parses it; a null result
            // falls through to the no-network screen.
            girlBean = new Gson().fromJson(JsonUtils.decode(data), new TypeToken<GirlBean>() {
            }.getType());
            if (girlBean == null) {
                loadingFrame.hide();
                loadingFrame.showNoNetwork();
            } else {
                fillProfile(girlBean);
                contentScrollView.setVisibility(View.VISIBLE);
                loadingFrame.hide();
            }
        } else {
            UserInfoRequest request = new UserInfoRequest(new BaseRequest.ResponseCallback<GirlBean>() {
                @Override
                public void onSuccess(GirlBean result) {
                    // The scroll content is shown even when result is null, in which case the
                    // previously filled profile, if any, stays on screen.
                    loadingFrame.setVisibility(View.GONE);
                    loadingFrame.hide();
                    contentScrollView.setVisibility(View.VISIBLE);
                    if (result != null) {
                        fillProfile(result);
                    }
                }

                @Override
                public void onFailure(ApiError error) {
                    ToastUtil.showToast(error.getFirstMessage());
                    // A failed refresh over an already loaded profile only hides the loader, so
                    // old data stays visible behind the error toast.
                    if (girlBean == null) {
                        loadingFrame.showNoNetwork();
                    } else {
                        loadingFrame.hide();
                    }
                }
            });
            request.execute();
        }
    }

    /**
     * Writes every header and detail view from the bean, then starts the replay, honey, gift and
     * medal sections; it runs again on each reload, so each section must tolerate being filled
     * more than once.
     */
    private void fillProfile(GirlBean girlBean) {
        this.girlBean = girlBean;
        //头像
        avatarView.setHeaderUrl(girlBean.getHeader());
        // With no u_ext the avatar gets star ranking (-1, -1); otherwise it gets ranking 1 with
        // the bean's border, and the border and weideng values are also pushed into AccountManager
        // for other screens.
        if (girlBean.getU_ext()!=null){
            avatarView.setStarRanking(1, girlBean.getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
            AccountManager.getInstance().setBiankuang(girlBean.getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
            AccountManager.getInstance().setWeideng(girlBean.getU_ext().getWeideng().getBeauty_star_beauty_weideng());
        }else {
            avatarView.setStarRanking(-1, -1);
        }
        //名称
        nameText.setText(girlBean.getNickname());
        //id
        idText.setText("ID:" + girlBean.getBeauty_uid());
        //收益
        earningsText.setText(girlBean.getTixian_gold() + "");
        //魅力
        charismaText.setText(girlBean.getMeili() + "");
        //关注
        attentionText.setText(girlBean.getAttention_num() + "");
        //粉丝
        fansText.setText(girlBean.getBeauty_fans_num() + "");
        //签名
        if (!girlBean.getSignature().equals("")) {
            signatureText.setText(girlBean.getSignature());
        }
        //详情
        String tempText = "";
        if (girlBean.getAge() != 0) {
            tempText = getString(R.string.str_user_detail_age, "" + girlBean.getAge());
        }
        if (!girlBean.getZodiac_sign().equals("")) {
            tempText += getString(R.string.str_user_detail_star, girlBean.getZodiac_sign());
        }
        if (girlBean.getHeight() != 0) {
            tempText += getString(R.string.str_user_detail_height, String.valueOf(girlBean.getHeight()));
        }
        if (!girlBean.getJob().equals("")) {
            tempText += getString(R.string.str_user_detail_job, girlBean.getJob());
        }
        if (!girlBean.getCity().equals("")) {
            tempText += getString(R.string.str_user_detail_city, girlBean.getCity());
        }

        // Hobbies are joined with "、", with no separator before the first, e.g. ["music",
        // "travel", "film"] becomes "music、travel、film".
        if (girlBean.getHobby().size() > 0) {
            String[] hobbys = girlBean.getHobby().toArray(new String[girlBean.getHobby().size()]);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < hobbys.length; i++) {
                if (i == 0) {
                    sb.append(hobbys[i]);
                } else {
                    sb.append("、" + hobbys[i]);
                }
            }

            tempText += getString(R.string.str_girl_detail_hobby, sb.toString());
        }
        detailText.setText(tempText);

        //回放
        if (girlBean.getLive() > 0) {
            replayLayout.setVisibility(View.VISIBLE);
            replayNumText.setText("" + girlBean.getLive());
            //--加载回播数据
            loadReplays();
        } else {
            replayLayout.setVisibility(View.GONE);
        }

        //守护蜜友信
        if (girlBean.getHoney() != null) {
            relationUserCount.setText("" + girlBean.getHoney().getCount());
        }
        if (girlBean.getHoney() != null && girlBean.getHoney().getTop3() != null && girlBean.getHoney().getTop3().size() > 0) {
            fillHoney(girlBean.getHoney());
        }
        //礼物
        fillGifts(girlBean);
        //勋章
        fillMedals(girlBean);
    }

    /**
     * Fills up to three avatars from top3. The caller guarantees at least one entry, so slot one
     * checks only for null, while slots two and three also check the list size. vip == 1 turns the
     * VIP mark on and any other value turns it off; a u_ext gives ranking 0 with the user border,
     * and its absence gives (-1, -1).
     */
    private void fillHoney(GirlBean.Honey honey) {
        if (honey.getTop3().get(0) != null) {
            relationHeaderOne.setHeaderUrl(honey.getTop3().get(0).getHeader());
            if (honey.getTop3().get(0).getVip() == 1) {
                relationHeaderOne.setIsVip(true);
            }else {
                relationHeaderOne.setIsVip(false);
            }
            if (honey.getTop3().get(0).getU_ext()!=null){
                relationHeaderOne.setStarRanking(0, honey.getTop3().get(0).getU_ext().getBiankuang().getUser_star_beauty_biankuang());

            }else {
                relationHeaderOne.setStarRanking(-1, -1);
            }
        }
        if (honey.getTop3().size() > 1 && honey.getTop3().get(1) != null) {
            relationHeaderTwo.setHeaderUrl(honey.getTop3().get(1).getHeader());
            if (honey.getTop3().get(1).getVip() == 1) {
                relationHeaderTwo.setIsVip(true);
            }else {
                relationHeaderTwo.setIsVip(false);
            }
            if (honey.getTop3().get(1).getU_ext()!=null){
                relationHeaderTwo.setStarRanking(0, honey.getTop3().get(1).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
            }else {
                relationHeaderTwo.setStarRanking(-1, -1);
            }

        }
        if (honey.getTop3().size() > 2 && honey.getTop3().get(2) != null) {
            relationHeaderThree.setHeaderUrl(honey.getTop3().get(2).getHeader());
            if (honey.getTop3().get(2).getVip() == 1) {
                relationHeaderThree.setIsVip(true);
            }else {
                relationHeaderThree.setIsVip(false);
            }
            if (honey.getTop3().get(2).getU_ext()!=null){
                relationHeaderThree.setStarRanking(0, honey.getTop3().get(2).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
            }else {
                relationHeaderThree.setStarRanking(-1, -1);
            }
        }
    }

    /**
     * One params object is shared by every gift item view and is replaced on each gift-list load.
     */
    private LinearLayout.LayoutParams giftItemParams = null;

    /**
     * The received-gift total is written at once, while the item views are built only in the
     * GiftManager callback, so the total can appear before the icons.
     */
    private void fillGifts(GirlBean girlBean) {
        final GiftListV2 giftListV2 = girlBean.getGift_list_v2();
        GiftManager.getInstance().loadGiftList(new GiftManager.GiftListCallback() {
            @Override
            public void onLoaded(List<GiftBean> allGifts) {
                giftItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                giftItemParams.rightMargin = DensityUtils.dp2px(10);

                // Clearing first means a repeated fillProfile rebuilds the row instead of
                // appending duplicates.
                giftContainer.removeAllViews();
                List<GiftListV2.GiftNum> giftNums = giftListV2.getGift_list();
                for (int i = 0; i < giftNums.size(); i++) {
                    // Each received entry is matched against GiftManager's catalogue by id; ids
                    // not found are skipped, so the row can show fewer icons than there are
                    // entries.
                    GiftBean gift = GiftManager.getInstance().findGiftById(giftNums.get(i).getGift_id());
                    if (gift != null) {
                        // The count is stored on the looked-up GiftBean before the item view reads
                        // it through setData.
                        gift.setCount(giftNums.get(i).getNum());
                        DetailGiftReceivedItemView itemView = new DetailGiftReceivedItemView(getActivity());
                        itemView.setData(gift);
                        giftContainer.addView(itemView, giftItemParams);
                    }
                }
            }
        });
        giftCountText.setText(getString(R.string.str_already_receiver_gift, String.valueOf(giftListV2.getGift_num_sum())));
    }

    /**
     * Medals are sorted through the bean, then shown at 64dp with 23dp spacing, using the light
     * image when have == 1 and the dark one otherwise; medals with id 1 or 3 get no view.
     */
    private void fillMedals(GirlBean girlBean) {
        medalContainer.removeAllViews();
        LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(DensityUtils.dp2px(64), DensityUtils.dp2px(64));
        itemlp.rightMargin = DensityUtils.dp2px(23);
        if (girlBean.getMedal().size() > 0) {
            girlBean.sortmMedalBeans();
            for (int i = 0; i < girlBean.getMedal().size(); i++) {
                ImageView iv = new ImageView(getActivity());
                if (girlBean.getMedal().get(i).getId() == 1 || girlBean.getMedal().get(i).getId() == 3) {
                } else {
                    if (girlBean.getMedal().get(i).getHave() == 1) {
                        ImageLoader.displayImage(girlBean.getMedal().get(i).getLight(), iv);
                    } else {
                        ImageLoader.displayImage(girlBean.getMedal().get(i).getDark(), iv);
                    }
                    // The Medal rides on the view's tag, so the shared click handler can open
                    // MedalDialog for whichever icon was tapped.
                    iv.setTag(girlBean.getMedal().get(i));
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Medal pb = (Medal) v.getTag();
                            MedalDialog dialog = new MedalDialog(getActivity());
                            dialog.bindData(pb);
                            dialog.show();
                        }
                    });
                    medalContainer.addView(iv, itemlp);
                }
            }
        }
    }

    /**
     * Sizes the replay row from the screen width, e.g. a 1080 px screen gives 1080 / 4 - 7 = 263
     * px, then builds a loader for the "livereplaylist" user URL and starts with its local data
     * load.
     */
    public void loadReplays() {
        replayList.getLayoutParams().height = DensityUtils.screenWidth / 4 - 7;
        replayLoader = new GirlLiveListLoader(getActivity(), ServerUrls.userUrl("livereplaylist"), new RefreshCallback<LiveBean>(replayAdapter, null) {

            @Override
            public void onRefreshed(List<LiveBean> list, int actualSize) {
                super.onRefreshed(list, actualSize);
                replayAdapter.setData(list);
            }

            @Override
            public void onLoadedMore(List<LiveBean> list, int actualSize) {
                super.onLoadedMore(list, actualSize);
                replayAdapter.setData(list);
            }
        }, null);
        replayList.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                replayLoader.loadMore();
            }
        });
        replayList.initScrollObserver();
        replayLoader.loadLocalDataAsync();
    }

    /**
     * Receives MessageCounter posts on the main thread; a count of 2, which the fans click also
     * posts, hides the badge, and any other count re-reads the stored unseen-fans number.
     */
    public void onEventMainThread(MessageCounter counter) {
        //2表示粉丝消息
        if (counter.unreadCount == 2) {
            fansBadge.hide();
        } else {
            int fansCount = sfApplication.getInstance().preferences.getInt("new_fans_num", 0);
            if (fansBadge != null) {
                if (fansCount > 0) {
                    if (girlBean != null) {
                        // The fans text shows the loaded total plus the unseen count, e.g. 40 fans
                        // and 3 new shows "43"; it is skipped until a profile has loaded.
                        fansText.setText("" + (girlBean.getBeauty_fans_num() + fansCount));
                    }
                    if (fansCount > 99) {
                        fansBadge.setText("99+");
                    } else {
                        fansBadge.setText(fansCount + "");
                    }
                    fansBadge.show();
                } else {
                    fansBadge.hide();
                }
            }
        }
    }

    /**
     * Every case needs girlBean, which is why taps made before the first successful load are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (girlBean != null) {
                switch (v.getId()) {
                    case R.id.rl_nickname: {
                        EditAvatarNicknameActivity.start(getActivity(), girlBean);
                        break;
                    }
                    case R.id.rl_charisma: {
                        HoneyListActivity.start(getActivity(), girlBean);
                        break;
                    }
                    case R.id.rl_fans: {
                        // Opening the fan list clears the stored unseen count and commits it, then
                        // posts a counter with 2 so every registered listener hides its fan badge,
                        // including this fragment's own handler.
                        if (fansBadge != null) {
                            fansBadge.hide();
                            sfApplication.getInstance().preferences.putInt("new_fans_num", 0);
                            sfApplication.getInstance().preferences.commit();
                            MessageCounter counter = new MessageCounter();
                            counter.unreadCount = 2;
                            sfApplication.postEvent(counter);
                        }
                        FansActivity.start(getActivity(), girlBean.getBeauty_uid(), 1);
                        break;
                    }
                    case R.id.rl_attention: {
                        AttentListActivity.start(getActivity(), girlBean.getBeauty_uid(), girlBean.getAttention_num());
                        break;
                    }
                    case R.id.ly_earnings: {
                        // The earnings screen is told whether this is the first withdrawal, taken
                        // as if_first_draw == 1.
                        MyProfitActivity.start(getActivity(), girlBean.getIf_first_draw() == 1);
                        break;
                    }
                    case R.id.rl_detail_relation_list: {
                        //守护蜜友
                        HoneyListActivity.start(getActivity(), girlBean);
                        break;
                    }
                    case R.id.rl_detail: {
                        Intent intent = new Intent(getActivity(), BeautyBasicInfoActivity.class);
                        // BeautyBasicInfoActivity reads the whole profile bean from the "girlBean"
                        // extra.
                        intent.putExtra("girlBean", girlBean);
                        startActivity(intent);
                        break;
                    }
                    case R.id.ll_signature: {
                        Intent intent = new Intent(getActivity(), EditSignatureActivity.class);
                        intent.putExtra("signature", girlBean.getSignature());
                        startActivity(intent);
                        break;
                    }
                    case R.id.rl_setting: {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.rl_invitefriend: {
                        Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while the root view is visible, which also picks up edits made
        // in the activities opened from this page.
        if (getView().getVisibility() == View.VISIBLE) {
            needReload = false;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the badge field makes the null checks in bindViews and the fans click skip
        // badge work after destruction; the bus unregistration pairs with onCreate.
        fansBadge = null;
        sfApplication.unregisterEventBus(this);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        if (needReload) {
            needReload = false;
            loadData();
        }
    }
}
