package com.zenvidor.hongyan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvidor.hongyan.android.function.account.QRegisterActivityV2;

/**
 * 男用户未登录（退出、被踢、封号后）的入口：转到注册/登录首页
 */
public class EntryActivity extends IActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, EntryActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyEnabled = false;
        QRegisterActivityV2.start(this);
        finish();
    }
}
