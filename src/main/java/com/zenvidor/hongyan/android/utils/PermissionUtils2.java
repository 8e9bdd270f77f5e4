/*
 * Runtime permission helpers for Android 6.0 and later; on older releases, or when no permissions
 * are given, both entry points report success. requestPermissions checks each permission. If any
 * denied permission no longer shows a rationale, it shows a dialog listing the denied permissions
 * instead of asking the system, and the dialog offers the app's settings page or a result
 * delivered straight to the activity. Otherwise it asks the system for the denied ones, and the
 * answer arrives later in onRequestPermissionsResult.
 */
package com.zenvidor.hongyan.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zenvidor.hongyan.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 权限申请
 */
public class PermissionUtils2 {

    /**
     * 执行动态权限申请
     * @param permissions  权限数组
     * @param requestCode  请求码
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // A return of true means nothing is pending; false means a dialog or a system request is
        // now under way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null
                || permissions.length == 0) {
            return true;
        }
        List<String> needRequestPermissionList = new ArrayList<>();
        // Holds the check results in the caller's order and is passed unchanged to
        // onRequestPermissionsResult if the dialog is answered with cancel.
        final int[] grantResults = new int[permissions.length];
        boolean showRequestPermission = false;
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = activity.checkCallingOrSelfPermission(permissions[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permissions[i]);
                // One denied permission that was asked for before and no longer shows a rationale is
                // enough to send the whole request to the dialog path.
                if (!showRequestPermission && getRequestedPrefs(activity).getBoolean(permissions[i], false)
                        && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    showRequestPermission = true;
                }
            }
        }

        if (showRequestPermission) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            // Request codes that are not positive are replaced by -1.
                            activity.startActivityForResult(intent, requestCode > 0 ? requestCode : -1);
                            break;
                    }
                }
            };
            showDialog(activity, activity.getResources().getString(R.string.rc_permission_grant_needed) + buildPermissionMessage(activity, needRequestPermissionList), listener);
        } else if (needRequestPermissionList.size() > 0) {
            // Only the permissions that were denied are requested.
            String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
            SharedPreferences.Editor editor = getRequestedPrefs(activity).edit();
            for (String permission : array) {
                editor.putBoolean(permission, true);
            }
            editor.apply();
            activity.requestPermissions(array, requestCode);
            return false;
        } else {
            return true;
        }
        return false;
    }

    private static SharedPreferences getRequestedPrefs(Context context) {
        return context.getSharedPreferences("permission_utils2_requested", Context.MODE_PRIVATE);
    }

    public static boolean hasPermissions(Context context, String[] permissions)
    {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (permissions == null) || (permissions.length == 0))
            return true;
        for (String str : permissions) {
            if (context.checkCallingOrSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**构造提示信息
     * @param context   上下文
     * @param permissions   权限数组
     */
    private static String buildPermissionMessage(Context context, List<String> permissions) {
        // The set merges permissions that resolve to the same label, and its iteration order is
        // not the input order.
        HashSet set = new HashSet();
        int length = permissions.size();
        String info = null;
        String tmp = null;
        for (int i = 0; i < length; i++) {
            // Looks up a string named "rc_" plus the full permission name, so every requested
            // permission needs such a resource in the app package.
            int rId = context.getResources().getIdentifier("rc_" + permissions.get(i), "string", context.getPackageName());
            info = context.getString(rId, 0);
            set.add(info);
        }
        Iterator iterator = set.iterator();
        info = "(";
        while (iterator.hasNext()) {
            tmp = (String) iterator.next();
            info = info + tmp + " ";
        }
        // Removes the space after the last label, giving a result such as "(Camera Storage)".
        info = info.trim();
        info = info + ")";

        return info;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void showDialog(final Context context, final String message, final DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        // Both buttons share one listener, which switches on the button id; setCancelable(false)
        // means the dialog can only be closed with one of the two buttons.
        builder.setMessage(message).setPositiveButton(R.string.rc_confirm, listener).setNegativeButton(R.string.rc_cancel, listener).setCancelable(false).create().show();
    }
}
