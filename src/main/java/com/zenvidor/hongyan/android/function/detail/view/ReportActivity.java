package com.zenvidor.hongyan.android.function.detail.view;

// SKELETON-H8
public class ReportActivity {

}
