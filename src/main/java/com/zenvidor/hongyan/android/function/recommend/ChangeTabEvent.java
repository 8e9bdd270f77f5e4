package com.zenvidor.hongyan.android.function.recommend;

/**
 * 切换推荐页的标签 (切到第二个标签)
 */
public class ChangeTabEvent {
}
