package com.zenvidor.hongyan.boot;

import android.os.Environment;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.AppConstants;

import java.io.File;

/**
 * 启动准备：在各 SDK 初始化之前建好应用在外部存储上的目录
 */
public class StartupHelper {

    private StartupHelper() {
    }

    public static void prepare(sfApplication application) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        String[] dirs = {
                AppConstants.StoragePaths.appDir,
                AppConstants.StoragePaths.logDir,
                AppConstants.StoragePaths.webviewDbDir,
                AppConstants.StoragePaths.screenshotDir
        };
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
