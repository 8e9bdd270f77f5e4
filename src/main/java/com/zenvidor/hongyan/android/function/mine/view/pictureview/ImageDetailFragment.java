package com.zenvidor.hongyan.android.function.mine.view.pictureview;

// SKELETON-H8
public class ImageDetailFragment {

}
