package com.zenvidor.hongyan.android.function.recommend.starbeauty.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 上周明星美女的结果 (整个返回对象)
 */
public class StartBeautyTopBean implements IBean {
}
