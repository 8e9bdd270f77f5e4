/*
 * Gatekeeper that runs before the launch page. It checks storage and location permissions and
 * requests any that are missing. Only a storage denial stops progress: it shows an explanation
 * dialog and then either requests again or sends the user to the app's settings page, rechecking
 * on return. Once storage is granted, the application libraries are initialised, and their
 * callback opens LaunchPageActivity with this activity's extras and finishes.
 */
package com.zenvidor.hongyan.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends SystemBarTintActivity {

    /**
     * Only a denial of this permission blocks the way forward. Location is requested, but the app
     * proceeds without it.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set when the settings page is opened, so onResume rechecks once when the user comes back.
     */
    private boolean waitingForSettings;

    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        // Activity and Application both extend ContextWrapper, so either kind of caller gets the
        // new-task flag.
        if (context instanceof ContextWrapper) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForSettings) {
            waitingForSettings = false;
            checkPermissions();
        }
    }

    private void checkPermissions() {
        List<String> neededPermissions = new ArrayList<>();

        for (String p : storagePermissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(p);
            }
        }

        for (String p : locationPermissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(p);
            }
        }

        if (neededPermissions.size() > 0) {
            String[] permissions = new String[neededPermissions.size()];
            for (int i = 0; i < neededPermissions.size(); i++) {
                permissions[i] = neededPermissions.get(i);
            }
            // 12321 is the code matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 12321);
        } else {
            enterLaunchPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12321) {
            // If the request was interrupted, grantResults is empty, the loop is skipped and the
            // app proceeds.
            for (int i = 0; i < grantResults.length; i++) {
                // Example: storage granted and location denied shows no dialog and goes on to the
                // launch page.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && isStoragePermission(permissions[i])) {
                    showPermissionDialog(permissions[i]);
                    return;
                }
            }

            enterLaunchPage();
        }
    }

    private void showPermissionDialog(final String permission) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.PermissionDialog);
        String explain = "";
        // Only storage has an explanation; any other permission would get an empty message.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                explain = getString(R.string.str_storage_permission);
                break;
            default:
                break;
        }

        builder.setMessage(explain);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.str_ikown), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This returns false once the user has chosen not to be asked again. In that case
                // a new request would be denied without a prompt, so the app details settings page
                // is opened instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, permission)) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        waitingForSettings = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        // If the settings page cannot be opened, the permissions are checked
                        // again, which repeats the request.
                        checkPermissions();
                    }
                } else {
                    dialog.dismiss();
                    checkPermissions();
                }
            }
        });
        builder.show();
    }


    private void enterLaunchPage() {
        // The launch page is started only from the init callback, once the libraries are ready.
        sfApplication.initLibraries((sfApplication) getApplication(), new sfApplication.InitListener() {
            @Override
            public void onInit() {
                // putExtras copies this intent's extras, and LaunchPageActivity later reuses them
                // for the main screen.
                startActivity(new Intent(PermissionActivity.this, LaunchPageActivity.class).putExtras(getIntent()));
                finish();
            }
        });
    }

    private boolean isStoragePermission(String p) {
        // Compares against the first and only entry. An empty array would treat every permission
        // as storage.
        if (storagePermissions.length > 0) {
            return storagePermissions[0].equals(p);
        }
        return true;
    }
}
