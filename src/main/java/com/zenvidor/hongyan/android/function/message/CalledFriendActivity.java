/*
 * Hosts CallFriendFragment under a titled action bar, and start opens the screen from a Context.
 */
package com.zenvidor.hongyan.android.function.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

/**
 * @class describe 被女神调用列表
 */
public class CalledFriendActivity extends SystemBarTintActivity
{

    public static void start(Context context) {
        Intent intent = new Intent(context, CalledFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide title_bar and fragment_container, which the following lines look
        // up.
        setContentView(R.layout.activity_called_friend);
        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_call_history);
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start keeps a second copy out of the container.
        if (savedInstanceState == null) {
            CallFriendFragment fragment = new CallFriendFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
}
