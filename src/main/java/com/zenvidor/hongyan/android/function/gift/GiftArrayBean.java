package com.zenvidor.hongyan.android.function.gift;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 送礼数量的选项: num 个数, name 显示的名称, index 选项序号 (送礼时作为 num_type 提交)
 */
public class GiftArrayBean implements IBean {
    private int index;
    private int num;
    private String name;

    public int getIndex() {
        return index;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }
}
