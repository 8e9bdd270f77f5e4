package com.zenvidor.hongyan.android.function.contributionrank;

// SKELETON-H8
public class StatusBarUtils {

}
