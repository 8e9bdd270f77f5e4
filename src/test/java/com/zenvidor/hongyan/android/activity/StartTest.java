package com.zenvidor.hongyan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.QRegisterActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoAccountTheLauncherEndsOnTheRegisterPage() throws Exception {
        Activity shown = AppStart.launch();
        assertEquals(QRegisterActivityV2.class, shown.getClass());
        assertTrue(sfApplication.getInstance().isInitDone());
        assertTrue(AppStart.texts(shown).contains("注册"));
    }
}
