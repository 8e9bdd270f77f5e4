package com.zenvidor.hongyan.android.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes tabs (addTab adds no indicator view, getTabWidget looks
 * in the Activity and is null before the view is attached), which breaks pages that build their
 * tabs in onCreateView, as on a device they can. This shadow shadows nothing, so TabHost's real
 * code runs, and so does TabSpec's (nested shadow below). Use with
 * @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
