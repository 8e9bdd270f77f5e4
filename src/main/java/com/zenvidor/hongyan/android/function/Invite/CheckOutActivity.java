/*
 * Shows the user's avatar, nickname and withdrawable amount above a two-page tab pager, where page
 * 0 hosts ExchangeFragment and page 1 hosts WithdrawFragment. The amount arrives as a float Intent
 * extra written by start and read once in onCreate. The profile is parsed from the cached
 * user-center JSON rather than fetched. The pager adapter copies the amount into each fragment's
 * public fields when it creates that fragment.
 */
package com.zenvidor.hongyan.android.function.Invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.component.PagerSlidingTabStrip;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.usercache.UserCenterCache;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CheckOutActivity extends SystemBarTintActivity {
    private SimpleActionBar titleBar;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView moneyView;

    /**
     * Read once from the "ava_money" extra and 0 when the extra is absent; the header text and
     * both pages take the amount only from here.
     */
    private float availableMoney; //可以提取和兑换的金额
    private UserBean user;

    private InvitePagerAdapter pagerAdapter;

    /**
     * The key "ava_money" must match the one read in onCreate; if only one side changes, the
     * screen silently shows 0.
     */
    public static void start(Context context, float availableMoney) {
        Intent starter = new Intent(context, CheckOutActivity.class);
        starter.putExtra("ava_money", availableMoney);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initContent runs, because initContent formats this value into the header and
        // the adapter hands it to the pages.
        availableMoney = getIntent().getFloatExtra("ava_money", 0);
        setContentView(R.layout.activity_check_out);
        initTitleBar();
        initContent();
    }

    private void initContent() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.check_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_check);

        avatarView = (ImageView) findViewById(R.id.iv_user);
        nicknameView = (TextView) findViewById(R.id.tv_user);
        moneyView = (TextView) findViewById(R.id.tv_money);


            // The adapter is set before the strip is bound, since PagerSlidingTabStrip takes its
            // tabs and titles from the pager's adapter.
            pagerAdapter = new InvitePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);

        // 获取用户信息
        Gson gson = new Gson();
        // Gson parses the cached user-center data into a UserBean, and the avatar and nickname
        // shown below come from it.
        user = gson.fromJson(JsonUtils.parse(UserCenterCache.getInstance().loadData()), new TypeToken<UserBean>() {
        }.getType());
        ImageLoader.displayImage(user.getHeader(), avatarView);
        moneyView.setText(String.format(getString(R.string.with_draw_ava_num), availableMoney));
        nicknameView.setText(user.getNickname());

    }

    private void initTitleBar() {
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.check_out_title));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The page set is fixed at two. Positions 0 and 1 must map to the same page in getItem and
     * getPageTitle, and getCount must match, so these three methods change together.
     */
    private class InvitePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        public InvitePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // The amount is written straight into the new instance's public field rather
                    // than passed as fragment arguments.
                    fragment = new ExchangeFragment();
                    ((ExchangeFragment) fragment).availableMoney = availableMoney;
                    break;
                case 1:
                    // The withdraw page receives the same amount twice, once as availableMoney and
                    // once as balance.
                    fragment = new WithdrawFragment();
                    ((WithdrawFragment) fragment).availableMoney = availableMoney;
                    ((WithdrawFragment) fragment).balance = availableMoney;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.exchange_title);
                    break;
                case 1:
                    title = getString(R.string.check_out_title);
                    break;
            }
            return title;
        }

        @Override
        public int getTabIconResId(int i) {
            return -1;
        }
    }
}
