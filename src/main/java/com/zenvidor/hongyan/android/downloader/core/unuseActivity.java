/*
 * Activity that only calls the superclass onCreate and sets up nothing else.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.app.Activity;
import android.os.Bundle;

public class unuseActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
