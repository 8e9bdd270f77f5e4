package com.zenvidor.hongyan.android.function.mine.joinhongyan;

/**
 * 美女入驻流程的宿主页面: 引导页进入下一步, 填写资料页提交资料
 */
public interface JoinFlowHost {

    default void onNextStep() {
    }

    default void onInfoFilled(String name, String phone, String code, String password, String invite) {
    }
}
