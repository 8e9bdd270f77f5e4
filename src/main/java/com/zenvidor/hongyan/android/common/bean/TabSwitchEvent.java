package com.zenvidor.hongyan.android.common.bean;

/**
 * 切换首页 Tab 的事件，tab 为要切到的 Tab 序号
 */
public class TabSwitchEvent {

    private final int tab;

    public TabSwitchEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
