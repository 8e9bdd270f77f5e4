package com.zenvidor.hongyan.android.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The preferences store: the saved login records fill the login page. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void savedAccountsAreKeptNewestFirstAndFillTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(app).saveAccount("1001", "pw1");
        PreferenceHelper.getInstance(app).saveAccount("1002", "pw2");

        // kept in the default file, newest first
        List<Map<String, String>> records = PreferenceHelper.open(app, "desk", Context.MODE_PRIVATE).getAccountList();
        assertEquals(2, records.size());
        assertEquals("pw2", records.get(0).get("1002"));
        assertEquals("pw1", records.get(1).get("1001"));

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("1002", ((EditText) login.findViewById(R.id.account_et)).getText().toString());
        assertEquals("pw2", ((EditText) login.findViewById(R.id.pwd_et)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.show_account_fl).getVisibility());
    }
}
