/*
 * Routes the user after login or an account change: one branch starts EntryActivity, the other
 * opens BeautyLoginActivity. navigateAfterLogin chooses by AccountManager.isMale; navigateByRole
 * first finishes every activity in ActivityStack and then chooses by the account role.
 */
package com.zenvidor.hongyan.android.common;

import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.activity.EntryActivity;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.login.BeautyLoginActivity;

public class LoginNavigator {
    public static void navigateAfterLogin(Context context) {
        AccountManager am = AccountManager.getInstance();
        navigate(context, am.isMale());
    }

    public static void navigate(Context context, boolean isMale) {
        if (isMale) {
            EntryActivity.start(context);
        } else {
            Intent intent = new Intent(context, BeautyLoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void navigateByRole(Context context) {
        ActivityStack.getInstance().finishAll();

        // Role 0 goes to EntryActivity; any other role opens BeautyLoginActivity.
        if (AccountManager.getInstance().getAccountInfo().getRole() == 0) {
            EntryActivity.start(context);
        } else {
            Intent intent = new Intent(context, BeautyLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
