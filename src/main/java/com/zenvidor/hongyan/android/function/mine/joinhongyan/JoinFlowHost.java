package com.zenvidor.hongyan.android.function.mine.joinhongyan;

// SKELETON-H8
public interface JoinFlowHost {

}
