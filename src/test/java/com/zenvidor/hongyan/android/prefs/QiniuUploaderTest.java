package com.zenvidor.hongyan.android.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Upload of a picture: the app server gives token and key, then the file goes to cloud storage. */
@RunWith(RobolectricTestRunner.class)
public class QiniuUploaderTest {

    @Test
    public void avatarIsStoredUnderTheServersKeyAndBecomesTheHeader() throws Exception {
        Screens.initApp();
        Screens.loginFemale("1001");
        byte[] picture = {1, 2, 3, 4, 5, 6, 7, 8};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        Files.write(file.toPath(), picture);
        try (ApiServer api = ApiServer.start()) {
            api.ok("qiniu/headeruptoken2", "{\"token\":\"up-1\",\"key\":\"avatar/1001.jpg\"}");
            String outcome = upload(file);
            assertEquals("success", outcome);
            assertEquals("avatar/1001.jpg", QiniuUploader.getInstance().getUploadedUrl());
            File stored = new File(sfApplication.getUploadManager().getStoreDir(), "avatar_1001.jpg");
            assertArrayEquals(picture, Files.readAllBytes(stored.toPath()));
            assertEquals("file://" + stored.getAbsolutePath(), AccountManager.getInstance().getAccountInfo().getHeader());
        }
    }

    @Test
    public void noTokenOrServerErrorReportsFailure() throws Exception {
        Screens.initApp();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        Files.write(file.toPath(), new byte[]{1});
        try (ApiServer api = ApiServer.start()) {
            api.ok("qiniu/headeruptoken2", "{\"key\":\"avatar/1001.jpg\"}");
            assertEquals("failure", upload(file));
            api.fail("qiniu/headeruptoken2", 0, "expired");
            assertEquals("failure", upload(file));
        }
    }

    private static String upload(File file) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        QiniuUploader.getInstance().upload(false, true, ServerUrls.apiUrl("qiniu/headeruptoken2"), file,
                new QiniuUploader.UploadListener() {
                    @Override
                    public void onSuccess() {
                        outcome.set("success");
                    }

                    @Override
                    public void onFailure() {
                        outcome.set("failure");
                    }
                });
        Screens.await(() -> outcome.get() != null);
        return outcome.get();
    }
}
