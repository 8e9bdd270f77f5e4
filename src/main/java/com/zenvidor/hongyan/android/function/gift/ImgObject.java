package com.zenvidor.hongyan.android.function.gift;

// SKELETON-H8
public class ImgObject {

}
