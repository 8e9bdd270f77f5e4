package com.zenvidor.hongyan.android.function.find;

// SKELETON-H8
public class FindActivity {

}
