package com.zenvidor.hongyan.android.function.buy;

/**
 * 会员/红颜币特权说明 (svip_instruction, gold_instruction 数组的元素)
 */
public class PrivilegeDescBean {
    private String icon;
    private String title;
    private String text;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
