package com.zenvidor.hongyan.android.downloader.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zenvidor.hongyan.android.AppStart;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ClientUpdateActivity;
import com.zenvidor.hongyan.android.downloader.a.DownloadTaskDao;
import com.zenvidor.hongyan.android.function.mine.setting.SettingActivity;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ClientUpdateDownloadTest {

    @Test
    public void updateCutMidwayResumesFromTheUpdatePageAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        try (ApiServer api = ApiServer.start(); FileServer files = new FileServer(apk, 100000)) {
            String url = files.base + "hongyan-2.0.apk";
            api.ok("app/version", "{\"version_code\":999,\"version_name\":\"2.0\",\"update_content\":\"新版本\","
                    + "\"download\":\"" + url + "\",\"force\":0}");

            // the device: the installed app's version (the manifest here names none), storage mounted
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // settings: the new version shows, the user opens it and taps download
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            Screens.await(() -> setting.findViewById(R.id.iv_newversion).getVisibility() == View.VISIBLE);
            setting.findViewById(R.id.ly_appversion).performClick();
            setting.findViewById(R.id.btn_downloadapp).performClick();
            Intent start = null;
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if ("com.zenvidor.hongyan.android.downloader.clientupdate".equals(next.getAction())) {
                    start = next;
                }
            }
            assertNotNull(start);
            Intent page = shadowOf(setting).getNextStartedActivity();
            assertEquals(ClientUpdateActivity.class.getName(), page.getComponent().getClassName());

            // the system runs the download service; the connection drops after 100000 bytes
            ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, start)
                    .create().startCommand(0, 1);
            DownloadTask task = (DownloadTask) start.getSerializableExtra("data");
            Screens.await(() -> task.getState() == DownloadTask.STATE_FAILED);
            File apkFile = new File(task.getFileDirectory(), task.getFileName());
            assertEquals(100000, apkFile.length());
            assertEquals(null, DownloadTaskDao.getInstance().getFinishedTaskByUrl(url));

            // the update page binds the update service and offers to continue
            ServiceController<ClientUpdateService> update = Robolectric.buildService(ClientUpdateService.class, page).create();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, ClientUpdateService.class), update.get().onBind(page));
            ActivityController<ClientUpdateActivity> pageController = Robolectric.buildActivity(ClientUpdateActivity.class, page).setup();
            Button action = findButton(pageController.get().getWindow().getDecorView());
            Screens.await(() -> app.getString(R.string.str_download_resume).equals(action.getText().toString()));
            assertTrue(AppStart.texts(pageController.get()).contains(app.getString(R.string.str_download_fail)));
            action.performClick();

            // it asks only for the rest, and the whole file ends up on disk
            Screens.await(() -> app.getString(R.string.str_dowloand_finish_install).equals(action.getText().toString()));
            assertEquals("bytes=100000-", files.ranges.get(files.ranges.size() - 1));
            assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
            assertNotNull(DownloadTaskDao.getInstance().getFinishedTaskByUrl(url));

            action.performClick();
            Intent install = null;
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                install = next;
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apkFile.getAbsolutePath(), install.getData().getPath());

            pageController.destroy();
            update.destroy();
            download.destroy();
        }
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Serves one file on loopback with byte ranges; the first ranged download drops after cutAt bytes. */
    static class FileServer implements AutoCloseable {
        final HttpServer server;
        final ExecutorService executor = Executors.newCachedThreadPool();
        final String base;
        final List<String> ranges = new CopyOnWriteArrayList<>();

        FileServer(byte[] body, int cutAt) throws Exception {
            AtomicBoolean cut = new AtomicBoolean();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(executor);
            server.createContext("/", exchange -> {
                String range = exchange.getRequestHeaders().getFirst("Range");
                int from = 0;
                if (range != null) {
                    ranges.add(range);
                    from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                    exchange.getResponseHeaders().add("Content-Range",
                            "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                }
                exchange.sendResponseHeaders(range != null ? 206 : 200, body.length - from);
                int end = range != null && cut.compareAndSet(false, true) ? cutAt : body.length;
                OutputStream out = exchange.getResponseBody();
                out.write(body, from, end - from);
                out.flush();
                out.close(); // short of the declared length: the server drops the connection
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        @Override
        public void close() {
            server.stop(0);
            executor.shutdownNow();
        }
    }
}
