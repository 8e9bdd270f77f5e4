/*
 * Hosts two ranking pages for a room in a swipeable pager with a tab strip: a consumption rank
 * page and a family score page. Callers launch it through start or startToFamily, which put the
 * room id, and for the latter a flag, into the Intent. onCreate reads both extras before building
 * the title bar and the pager. The pages get no fragment arguments, and ContributionRankFragment
 * reads the room id back from this Activity's Intent.
 */
package com.zenvidor.hongyan.android.function.contributionrank;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.component.PagerSlidingTabStrip;
import com.zenvidor.hongyan.android.function.contributionrank.family.FamilyScoreFragment;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class ContributionRankActivity extends SystemBarTintActivity {


    private SimpleActionBar titleBar;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private RankPagerAdapter pagerAdapter;
    private String roomId;
    private boolean toFamily;

    /**
     * This array is indexed by pager position, so its order must match getItem: position 0 is the
     * consumption rank and position 1 is the family score page.
     */
    private int[] pageTitleIds = {R.string.consume_rank, R.string.family_score_rank};

    public static void start(Context context, String roomId) {
        Intent resultIntent = new Intent(context, ContributionRankActivity.class);
        resultIntent.putExtra("roomId", roomId);
        context.startActivity(resultIntent);
    }

    /**
     * This does the same as start but also sets isToFamily, which makes the pager open on the
     * second page.
     */
    public static void startToFamily(Context context, String roomId) {
        Intent resultIntent = new Intent(context, ContributionRankActivity.class);
        resultIntent.putExtra("roomId", roomId);
        resultIntent.putExtra("isToFamily", true);
        context.startActivity(resultIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written by start and startToFamily. A missing roomId
        // gives null, and a missing flag gives false, so the pager opens on the first page.
        roomId = getIntent().getStringExtra("roomId");
        toFamily = getIntent().getBooleanExtra("isToFamily", false);
        setContentView(R.layout.activity_contribution_rank);
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setMenuItemPaddingLeft(0);
        titleBar.showMenuItem();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The title bar is made transparent, and on KitKat and later the status bar gets the same
        // transparent color.
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent_all_percent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarColor(R.color.transparent_all_percent);
        }
        // The menu item acts as a back button, because clicking it finishes the Activity.
        titleBar.setOnMenuItemClickListener(listener);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.recommend_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.recommend_tabs);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        if (toFamily) {
            // The page switch is posted to the main thread's queue, so it runs after this setup
            // returns. It animates to position 1, the family score page.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1, true);
                }
            });
        }

    }

    /**
     * FragmentPagerAdapter asks getItem for each page and keeps the fragment it gets in the
     * FragmentManager. getCount fixes the pager at two pages, the same number as pageTitleIds has.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {


        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(pageTitleIds[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 and 1 would return null, but getCount keeps the pager to those
            // two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new ContributionRankFragment();
                    break;
                case 1:
                    fragment = new FamilyScoreFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getTabIconResId(int position) {
            // Every tab gets -1 as its icon resource id.
            return -1;
        }
    }
}
