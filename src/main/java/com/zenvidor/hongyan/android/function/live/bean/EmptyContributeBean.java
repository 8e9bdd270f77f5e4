package com.zenvidor.hongyan.android.function.live.bean;

/**
 * 填充数据
 */

public class EmptyContributeBean extends ContributeBean {

}
