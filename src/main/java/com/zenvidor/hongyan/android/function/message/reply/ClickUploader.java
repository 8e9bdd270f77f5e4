/*
 * Periodically sends stored beauty entries and user click counters from LocalDbManager to the
 * server as JSON. Each timer tick queries unuploaded entries, then clicks grouped by timestamp,
 * keeps both in shared fields and starts uploadNext. uploadNext sends one timestamp group per call
 * and each request callback calls it again, so groups go out one after another. Once the map is
 * empty, leftover entries go out alone, and when nothing remains stop() cancels the timer.
 */
package com.zenvidor.hongyan.android.function.message.reply;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.message.bean.EntryBeautyBean;
import com.zenvidor.hongyan.android.function.message.bean.UploadUserClickBean;
import com.zenvidor.hongyan.android.function.message.blacklist.ReportTalkRequest;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ClickUploader {
    private List<EntryBeautyBean> entries;
    private Timer timer;
    private TimerTask timerTask;
    private Map<String, List<UploadUserClickBean.UserClick>> clickMap;
    public static volatile ClickUploader instance;
    /**
     * Keeps start from scheduling a second timer; stop resets it so start can schedule again.
     */
    private boolean started = false;

    private ClickUploader() {
    }

    public static ClickUploader getInstance() {
        if (instance == null) {
            synchronized (ClickUploader.class) {
                if (instance == null) {
                    instance = new ClickUploader();
                }
            }
        }
        return instance;
    }

    public void start() {
        if (!started) {
            started = true;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    loadAndUpload();
                }
            };

            // The first run waits the same 180 seconds as the period, so nothing is sent right
            // after start.
            timer.schedule(timerTask, 180 * 1000L, 180 * 1000L); //每3分钟上传一次
        }
    }

    /**
     * Called from outside and by uploadNext when nothing is left; after it runs, uploads stop
     * until start is called again.
     */
    public void stop() {
        started = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void loadAndUpload() {
        // The queries are nested, so clicks are fetched only after the entry list arrives and both
        // fields are set before uploadNext reads them.
        LocalDbManager.getInstance(sfApplication.getAppContext()).queryUnuploadedBeauties(new LocalDbManager.BeautyCallback() {
            @Override
            public void onBeauty(EntryBeautyBean entryBeautyBean) {

            }

            @Override
            public void onBeautyList(List<EntryBeautyBean> beauties) {
                entries = beauties;
                LocalDbManager.getInstance(sfApplication.getAppContext())
                    .queryUserClicksByTimestamp(new LocalDbManager.UserClickCallback() {
                        @Override
                        public void onUserClick(UploadUserClickBean.UserClick click) {

                        }

                        @Override
                        public void onUserClickMap(Map<String, List<UploadUserClickBean.UserClick>> map) {
                            clickMap = map;
                            uploadNext();
                        }
                    });
            }
        });
    }

    private void uploadNext() {
        // Only the first group the map's iterator yields is used per call; its key is removed
        // afterwards so a later call moves on.
        Iterator<Map.Entry<String, List<UploadUserClickBean.UserClick>>> iter = clickMap.entrySet().iterator();
        List<UploadUserClickBean.UserClick> emptyClicks = new ArrayList<>();
        if (iter.hasNext()) {
            Map.Entry<String, List<UploadUserClickBean.UserClick>> entry = iter.next();
            String timestamp = entry.getKey();
            List<UploadUserClickBean.UserClick> clicks = entry.getValue();
            // "0" is the placeholder UserClickRecorder.flush writes for unsent clicks.
            if (timestamp.equals("0")) {
                /**
                 * 时间戳为零的先给时间戳赋值
                 * 然后上传数据
                 * 上传成功删除
                 */
                timestamp = "" + System.currentTimeMillis() / 1000;
                // Example: 1234567890123 ms divided by 1000 gives "1234567890"; each click is
                // stamped with it so the success path can delete them by that value.
                stampClicks(clicks, timestamp);

                sendReport(entries, clicks, timestamp);
                clickMap.remove("0");
            } else {
                sendReport(entries, clicks, timestamp);
                clickMap.remove(timestamp);
            }
        } else {
            if (entries.size() != 0) { //为零不用上传
                String timestamp = "" + System.currentTimeMillis() / 1000;
                sendReport(entries, emptyClicks, timestamp); //没有点击，只有入会
            } else {
                // Reached only when no click group and no entry remain; this ends the chain and
                // cancels the timer.
                stop();
            }

        }
    }

    /**
     * 上传点击记录和入会
     */
    private void sendReport(final List<EntryBeautyBean> entries, List<UploadUserClickBean.UserClick> clicks, final String timestamp) {
        if (entries.size() == 0 && clicks.size() == 0) {
            return; //没有入会没有点击
        }
        UploadUserClickBean upload = new UploadUserClickBean();
        upload.setTimestamp(timestamp);
        ArrayList<String> slist = new ArrayList<>();
        // The same entries list goes into every report, but both callbacks clear it, so only the
        // first report in a pass lists entered beauty ids.
        for (EntryBeautyBean b : entries) {
            slist.add(b.getBeauty_id());
        }
        upload.setEntered(slist);
        upload.setClick(clicks);

        Gson gson = new Gson();
        String gsonStr = gson.toJson(upload);
        Logger.log("wll", "gsonStr============" + gsonStr);
        new ReportTalkRequest(gsonStr, new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String uploadUserClickResponse) {
                /**
                 * 删除timestamp实体
                 * save entry time
                 * next
                 */
                LocalDbManager.getInstance(sfApplication.getAppContext())
                    .deleteUserClickByTimestamp(timestamp, null);
                // Must run before the clear below: the entries parameter and this.entries are the
                // same list, so clearing first would leave nothing to mark.
                saveEntryTimes(entries);
                ClickUploader.this.entries.clear();
                uploadNext();
            }

            @Override
            public void onFailure(ApiError error) {
                /**
                 * next
                 */
                ClickUploader.this.entries.clear();
                uploadNext();
            }
        }).send();
    }

    /**
     * Writes each new timestamp back through updateUserClick, so stored rows carry the value
     * deleteUserClickByTimestamp later uses.
     */
    private void stampClicks(List<UploadUserClickBean.UserClick> clicks, String timestamp) {
        for (UploadUserClickBean.UserClick c : clicks) {
            c.setTimestamp(timestamp);
            LocalDbManager.getInstance(sfApplication.getAppContext())
                .updateUserClick(c, null);
        }
    }

    private void saveEntryTimes(List<EntryBeautyBean> beauties) {
        for (EntryBeautyBean b : beauties) {
            // The entry's timestamp formatted as yyyy-MM-dd HH:mm:ss is the key markBeautyUploaded
            // receives.
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(b.getTimestamp());
            LocalDbManager.getInstance(sfApplication.getAppContext())
                .markBeautyUploaded(dateString, null);
        }
    }
}
