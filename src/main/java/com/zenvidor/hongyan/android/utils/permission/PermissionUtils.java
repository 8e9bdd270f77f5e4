/*
 * Requests runtime permissions chosen by group names, keeping only those the app's manifest
 * declares, and reports the outcome once through callbacks. request() sorts the targets into
 * granted and pending. With nothing pending, or below Android M, it reports at once; otherwise it
 * launches PermissionActivity, which asks the system and passes the result back. The activity
 * reaches its request only through the static instance, so the object built last is the one it
 * serves. Callbacks and listeners are cleared after use.
 */
package com.zenvidor.hongyan.android.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.zenvidor.hongyan.android.application.sfApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {

    // The instance whose request PermissionActivity is serving.
    private static PermissionUtils instance;
    /**
     * Read once when the class loads, from the app's own package info. An unknown package yields
     * an empty list, so no permission would pass the constructor's filter.
     */
    private static final List<String> manifestPermissions = getAppPermissions();

    /**
     * Insertion-ordered and free of duplicates, so a permission shared by two groups is requested
     * once, in first-seen order.
     */
    private Set<String> targetPermissions = new LinkedHashSet<>();
    private List<String> deniedPermissions;
    /**
     * Denied permissions for which shouldShowRequestPermissionRationale returned false after the
     * prompt; always a subset of deniedPermissions.
     */
    private List<String> permanentlyDeniedPermissions;
    private List<String> pendingPermissions;
    private List<String> grantedPermissions;

    private PermissionResultCallback resultCallback;
    private GrantCallback permissionCallback;
    private RationaleListener rationaleListener;
    private PreRequestListener preRequestListener;

    public static List<String> getAppPermissions() {
        return getPackagePermissions(sfApplication.getAppContext().getPackageName());
    }

    public static List<String> getPackagePermissions(String pkgName) {
        PackageManager pm = sfApplication.getAppContext().getPackageManager();
        List<String> packagePermissions;

        try {
            packagePermissions = Arrays.asList(pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packagePermissions = Collections.emptyList();
        }
        return packagePermissions;
    }

    private static boolean isPermissionGranted(String permission) {
        final boolean isAboveM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        return !isAboveM || ContextCompat.checkSelfPermission(sfApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;

    }

    public static PermissionUtils newInstance(String... groups) {
        return new PermissionUtils(groups);
    }

    /**
     * Example: if a group maps to A and B but the manifest declares only B, the target set holds
     * just B.
     */
    private PermissionUtils(String... groups) {
        for (String group : groups) {
            // Only permissions that the manifest declares are requested.
            for (String permission : PermissionGroups.getPermissions(group)) {
                if (manifestPermissions.contains(permission)) {
                    targetPermissions.add(permission);
                }
            }
        }
        // Overwrites any earlier instance, so a request whose activity is still open would have
        // its result routed to this object.
        instance = this;
    }

    // The names callers use for newInstance, setResultCallback and request.
    public static PermissionUtils permission(String[] groups) { return newInstance(groups); }
    public static PermissionUtils request(String[] groups) { return newInstance(groups); }
    public PermissionUtils callback(PermissionResultCallback resultCallback) { return setResultCallback(resultCallback); }
    public PermissionUtils setCallback(PermissionResultCallback resultCallback) { return setResultCallback(resultCallback); }
    public void start() { request(); }

    public PermissionUtils setResultCallback(PermissionResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public void request() {
        grantedPermissions = new ArrayList<>();
        pendingPermissions = new ArrayList<>();
        // Without runtime permissions every target counts as granted and pendingPermissions stays
        // empty, which finishRequest treats as success.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grantedPermissions.addAll(targetPermissions);
            finishRequest();
            return;
        }
        Iterator perIterator = targetPermissions.iterator();
        while (perIterator.hasNext()) {
            String perm = (String) perIterator.next();
            if (isPermissionGranted(perm)) {
                grantedPermissions.add(perm);
            } else {
                pendingPermissions.add(perm);
            }
        }
        // Example: targets A, B and C with only A granted leave B and C pending, so the activity
        // is launched to ask for them.
        if (pendingPermissions.isEmpty()) {
            finishRequest();
        }  else {
            startPermissionActivity();
        }
    }


    /**
     * The denied lists must exist before the activity runs, because collectDeniedPermissions
     * appends to them. The application context is used, which is why start adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void startPermissionActivity() {
        deniedPermissions = new ArrayList<>();
        permanentlyDeniedPermissions = new ArrayList<>();
        PermissionActivity.start(sfApplication.getAppContext());
    }


    /**
     * Stops at the first pending permission the system wants explained, records the current grant
     * state, hands the listener an action and returns true so the activity closes without
     * prompting; finishRequest is not called on that path. The listener is dropped either way.
     */
    private boolean showRationaleIfNeeded(final Activity activity) {
        if (rationaleListener != null) {
            for (String perm : pendingPermissions) {
                if (activity.shouldShowRequestPermissionRationale(perm)) {
                    collectDeniedPermissions(activity);
                    rationaleListener.onRationale(new RationaleListener.RationaleAction() {
                    });
                    rationaleListener = null;
                    return true;
                }
            }
            rationaleListener = null;
        }
        return false;
    }

    /**
     * Re-checks each pending permission with the system instead of reading result arrays; granted
     * ones join grantedPermissions and the rest go to deniedPermissions.
     */
    private void collectDeniedPermissions(Activity activity) {
        for (String perm : pendingPermissions) {
            if (isPermissionGranted(perm)) {
                grantedPermissions.add(perm);
            } else {
                deniedPermissions.add(perm);
                // After a denial, a false answer here is counted as a permanent denial.
                if (!activity.shouldShowRequestPermissionRationale(perm)) {
                    permanentlyDeniedPermissions.add(perm);
                }
            }
        }
    }

    /**
     * Success when nothing was pending or every target ended up granted; e.g. 3 targets, 1 already
     * granted, user grants the 2 pending gives 3 == 3. Otherwise a callback fires only if
     * something was denied. Short-circuiting on an empty pending list keeps the never-created
     * denied lists from being read.
     */
    private void finishRequest() {

        if (permissionCallback != null) {
            if (pendingPermissions.size() == 0 || targetPermissions.size() == grantedPermissions.size()) {
                permissionCallback.onGranted();
            } else if (!deniedPermissions.isEmpty()) {
                permissionCallback.onDenied();
            }
            permissionCallback = null;
        }

        if (resultCallback != null) {
            if (pendingPermissions.size() == 0 || targetPermissions.size() == grantedPermissions.size()) {
                resultCallback.onGranted(grantedPermissions);
            } else if (!deniedPermissions.isEmpty()) {
                resultCallback.onDenied(permanentlyDeniedPermissions, deniedPermissions);
            }
            resultCallback = null;
        }
        rationaleListener = null;
        preRequestListener = null;
    }

    private void handleResult(Activity activity) {
        collectDeniedPermissions(activity);
        finishRequest();
    }

    public static class PermissionActivity extends Activity {
        public static void start(Context context) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The pre-request hook runs ahead of super.onCreate and the rationale check.
            if (instance.preRequestListener != null) {
                instance.preRequestListener.onPreRequest(this);
            }
            super.onCreate(savedInstanceState);
            if (instance.showRationaleIfNeeded(this)) {
                finish();
            } else if (instance.pendingPermissions != null) {
                int size = instance.pendingPermissions.size();
                if (size > 0) {
                    String[] splitArray = instance.pendingPermissions.toArray(new String[size]);
                    requestPermissions(splitArray, 1);
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            instance.handleResult(this);
            finish();
        }

    }

    public interface PermissionResultCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> permanentDenied, List<String> normalDenied);
    }

    public interface GrantCallback {
        void onGranted();

        void onDenied();
    }

    public interface PreRequestListener {
        void onPreRequest(Activity activity);
    }

    public interface RationaleListener {
        void onRationale(RationaleAction action);

        interface RationaleAction {

        }
    }
}
