/*
 * Shows a three-page swipeable intro whose last page is the login screen, with three dot views
 * recoloured to mark the current page. The adapter builds two image pages and the login page, and
 * a page-change listener keeps the dots in step with the pager. A stored boolean flag picks the
 * start page: while it is false the pager opens on page 0 and the flag is then written as true, so
 * later launches open straight on page 2. QQ login results are handed to the Tencent SDK before
 * the normal result handling.
 */
package com.zenvidor.hongyan.android.function.slash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccess;
import com.tencent.tauth.Tencent;

public class SlashActivity extends IActivity{
    private ViewPager viewPager;

    private SlashPagerAdapter pagerAdapter;

    private View dotOne;
    private View dotTwo;
    private View dotThree;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);
        viewPager = (ViewPager) findViewById(R.id.vp_slash);
        dotOne = findViewById(R.id.dot_one);
        dotTwo = findViewById(R.id.dot_two);
        dotThree = findViewById(R.id.dot_three);

        pagerAdapter = new SlashPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Only onPageSelected does work here; each case gives the selected index the selected
        // colour and the other two dots the plain colour, so one dot is highlighted for each of
        // positions 0 to 2.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }



            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        dotOne.setBackgroundColor(getResources().getColor(R.color.slash_dot_selected));
                        dotTwo.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotThree.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        break;

                    case 1:
                        dotOne.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotTwo.setBackgroundColor(getResources().getColor(R.color.slash_dot_selected));
                        dotThree.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        break;

                    case 2:
                        dotOne.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotTwo.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotThree.setBackgroundColor(getResources().getColor(R.color.slash_dot_selected));
                        break;
                }

            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 首次进入从第一页开始,之后直接显示登录页
        if(!showShutUpDialog()){
            // A missing or false flag means a first entry: the intro starts at page 0 and true is
            // committed, so a fresh install shows the intro once and every later launch takes the
            // else branch to page 2.
            viewPager.setCurrentItem(0);
            PreferenceHelper.getInstance(this).getEditor().putBoolean("chat_room_version_first_login", true).commit();
        }else{
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to Tencent.handleResultData with the QQAccess
        // listener; every code, forwarded or not, still reaches the superclass handler afterwards.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.handleResultData(requestCode, resultCode, data, QQAccess.getListener());
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Returns false when the key has never been written, which is the first-entry case above.
     */
    private boolean showShutUpDialog() {
        return PreferenceHelper.getInstance(this).getBoolean("chat_room_version_first_login", false);
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment the fragment manager
     * does not already hold, so fragments restored after recreation skip setBgResId; SlashFragment
     * saves its background id for that case.
     */
    private class SlashPagerAdapter extends FragmentPagerAdapter{

        public SlashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = new SlashFragment();
                    ((SlashFragment)fragment).setBgResId(R.drawable.bg_slash_one);
                    break;

                case 1:
                    fragment = new SlashFragment();
                    ((SlashFragment)fragment).setBgResId(R.drawable.bg_slash_two);
                    break;

                case 2:
                    fragment = new SlashFragmentLogin();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The fixed count keeps positions within 0 to 2, each of which has a case in getItem
            // and in the dot listener.
            return 3;
        }
    }
}
