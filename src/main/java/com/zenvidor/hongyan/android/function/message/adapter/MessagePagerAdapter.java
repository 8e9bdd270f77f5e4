/*
 * Supplies pages to a view pager by returning the fragment at each index of its fragments list,
 * with the list's size as the page count.
 */
package com.zenvidor.hongyan.android.function.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MessagePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    protected MessagePagerAdapter() {
        super(null);
    }
}
