/*
 * Hosts a two-tab purchase screen: tab 0 is VipFragment and tab 1 is HongyanbiChargeFragment, and
 * both get the scene from the launching intent. The type extra picks the starting tab, and a type
 * of 0 also posts a BuyVipingEvent. TabsPagerAdapter keeps one fragment per position in
 * fragmentCache. With RESULT_OK, request code 200 passes RESULT_OK on to this activity's caller
 * and finishes, and code 300 just finishes.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.component.PagerSlidingTabStrip;
import com.zenvidor.hongyan.android.function.voip.event.BuyVipingEvent;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class PurchaseActivity extends SystemBarTintActivity {
    private final static int REQUEST_CODE_FROM_CHLID_ALERT_DIALOG = 300;


    private ViewPager viewPager = null;
    /**
     * 给定标题的资源id
     */
    private int[] titleResIds = new int[]{R.string.title_vip_privilege, R.string.str_hongyanbi_charge};
    /**
     * 给定页面的索引
     */
    private int[] pageIndexes = new int[]{0, 1};
    private TabsPagerAdapter pagerAdapter = null;
    /**
     * 你知道的，那个切换pager用的
     */
    private PagerSlidingTabStrip tabStrip;
    /**
     * 管理fragement的，让fragment始终是一个，不增加，也不需要每次都创建
     */
    private SparseArray<Fragment> fragmentCache;
    private int pageType;
    private int scene;
    private Button serviceButton;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. The "type" and "scene"
     * keys must match the ones read in onCreate.
     */
    public static void start( Context context, int pageType, int scene ) {
        Intent intent = new Intent();
        intent.putExtra( "type", pageType );
        intent.putExtra( "scene", scene );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.setClass( context, PurchaseActivity.class);
        context.startActivity( intent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_purchase );
        pageType = getIntent().getIntExtra( "type", 0 );
        // Missing extras fall back to type 0, the VIP tab, and scene 31.
        scene = getIntent().getIntExtra( "scene", 31);
        if( pageType == 0 ) {
            sfApplication.postEvent( new BuyVipingEvent() );
        }
        initViews();
    }

    private void initViews() {
        SimpleActionBar titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundDrawable(null);
        titleBar.setTransparentStyle();
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.purchase_tabs);
        viewPager = (ViewPager) findViewById(R.id.purchase_pager);
        serviceButton = ( Button ) findViewById( R.id.btn_service );
        serviceButton.setOnClickListener( serviceClickListener );
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter( pagerAdapter );
        tabStrip.setViewPager(viewPager);

        // Any type other than 0 opens the charge tab.
        if (pageType == 0) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    private View.OnClickListener serviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            switch ( v.getId() ){
                case R.id.btn_service:
                    ToastUtils.contactService( PurchaseActivity.this );
                    break;
                default:
                    break;
            }
        }
    };


    private class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super( fm );
            // The cache belongs to the activity, so it is created only if absent and outlives any
            // single adapter instance.
            if( fragmentCache == null) {
                fragmentCache = new SparseArray<>(titleResIds.length);
            }
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            return getString( titleResIds[position] );
        }

        @Override
        public Fragment getItem( int position ) {
            Fragment fragment = null;
            // indexOfKey returns a negative value for an absent key. The first request for a
            // position creates the fragment and caches it, and later requests return that same
            // instance.
            if(fragmentCache.indexOfKey( position ) > -1 ) {
                fragment = fragmentCache.get(position);
            }else {
                if( position == 0 ) {
                    fragment = VipFragment.newInstance(pageIndexes[position], scene);
                } else if( position == 1 ) {
                    fragment = HongyanbiChargeFragment.newInstance(scene);
                }
                fragmentCache.append(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results are handled; any other result code leaves this screen open.
        if( resultCode == RESULT_OK ) {
            switch ( requestCode ){
                // Code 200 forwards RESULT_OK to whoever started this activity, then closes it.
                case 200:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case REQUEST_CODE_FROM_CHLID_ALERT_DIALOG:
                    finish();
                default:
                    break;
            }
        }
    }
}
