/*
 * Keeps a process-wide cache of the gift catalogue, the quantity config and four per-scene lists
 * of gift ids to offer. On creation it restores these from a preference store, schedules a
 * periodic refresh, and registers for network change events so that a refresh skipped while
 * offline runs on reconnect. Callers use loadGiftList, loadGiftArray or requestSendList: cached
 * data is handed over at once, otherwise the callback is parked in a single field and fired by the
 * matching request's success handler. Each request object is built once, reused, and not executed
 * again while running. Successful responses are written back under the same keys loadCache reads,
 * the send lists through SendGiftListRequest.
 */
package com.zenvidor.hongyan.android.function.gift;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ConnectChangeReceiver;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GiftManager {

    /**
     * Backed by the "preference_gift" store; holds the raw JSON strings that loadCache reads back
     * on start.
     */
    private PreferenceHelper preferences;
    /**
     * Created lazily by getInstance and never cleared once set.
     */
    private static GiftManager instance;

    /**
     * Cached catalogue, and the quantity config below it: each stays null until read from the
     * cache or a successful response, and a null list never replaces a loaded one.
     */
    private List<GiftBean> giftList;
    /**
     * Send lists per scene as requestSendLists numbers them: live 0, im 1, chatroom 11, chatroom
     * normal 9. Each success handler overwrites its array, even with null.
     */
    private int[] liveGiftIds;
    private int[] imGiftIds;
    private List<GiftArrayBean> giftArrayConfig;
    private int[] chatroomGiftIds;
    private int[] chatroomNormalGiftIds;


    /**
     * Single waiter slot for requestSendList. A newer call replaces an older waiter, which then
     * never hears back, and the slot is cleared after delivery or on an error in the same scene.
     */
    private SendListCallback sendListCallback;
    /**
     * Single catalogue waiter, filled by loadGiftList or by requestSendList's internal callback,
     * and cleared after firing or on a catalogue error.
     */
    private GiftListCallback giftListCallback;
    /**
     * Cleared only after it fires; a catalogue error leaves it in place for the next successful
     * response.
     */
    private GiftArrayCallback giftArrayCallback;

    private GiftListRequest giftListRequest;
    private SendGiftListRequest liveSendRequest;
    private SendGiftListRequest imSendRequest;
    private SendGiftListRequest chatroomSendRequest;
    private SendGiftListRequest chatroomNormalSendRequest;

    private TimerTask refreshTask;
    private Timer refreshTimer;
    /**
     * Set when a timer run finds no network, and consumed by the next connected event so the
     * missed refresh runs once.
     */
    private boolean pendingRefresh = false;
    /**
     * Scene of the latest requestSendList. A send-list response is handed to sendListCallback only
     * when its own scene equals this value at the time it arrives.
     */
    private int scene;
    private Context context = sfApplication.getAppContext();

    private GiftManager() {
        startRefreshTimer();
        sfApplication.registerEventBus(this);

        // Must come before loadCache, which reads from this store; the timer started above does
        // not fire for thirty minutes.
        preferences = PreferenceHelper.get(context, "preference_gift", 0);
        loadCache();
    }

    /**
     * Restores each value from its own key independently. A missing or empty string, or malformed
     * JSON, leaves that field null, so the first load for it goes to the server instead.
     */
    private void loadCache() {
        String stringToParse = preferences.getString("gift_all_list", null);
        if (!TextUtils.isEmpty(stringToParse)) {
            try {
                giftList = new Gson().fromJson(stringToParse, new TypeToken<List<GiftBean>>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
            }
        }

        String intsToParse = preferences.getString("gift_send_list_LIVE", null);
        if (!TextUtils.isEmpty(intsToParse)) {
            try {
                liveGiftIds = new Gson().fromJson(intsToParse, new TypeToken<int[]>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
            }
        }
        intsToParse = preferences.getString("gift_send_list_im", null);
        if (!TextUtils.isEmpty(intsToParse)) {
            try {
                imGiftIds = new Gson().fromJson(intsToParse, new TypeToken<int[]>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
            }
        }
        intsToParse = preferences.getString("gift_send_list_chatroom", null);
        if (!TextUtils.isEmpty(intsToParse)) {
            try {
                chatroomGiftIds = new Gson().fromJson(intsToParse, new TypeToken<int[]>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
            }
        }
        intsToParse = preferences.getString("gift_send_list_chatroom_normal", null);
        if (!TextUtils.isEmpty(intsToParse)) {
            try {
                chatroomNormalGiftIds = new Gson().fromJson(intsToParse, new TypeToken<int[]>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
            }
        }

        String arrayToParse = preferences.getString("gift_array", null);
        if (!TextUtils.isEmpty(arrayToParse)) {
            try {
                giftArrayConfig = new Gson().fromJson(arrayToParse, new TypeToken<List<GiftArrayBean>>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
            }
        }
    }

    /**
     * Public so SendGiftListRequest can store each scene's raw id list under the keys loadCache
     * reads.
     */
    public void saveString(String key,String stringToSave){
        preferences.edit().putString(key, stringToSave).apply();
    }

    /**
     * Synchronized so concurrent first calls build just one instance, and with it just one refresh
     * timer.
     */
    public static synchronized GiftManager getInstance() {
        if (null == instance) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * Refetches the catalogue, quantity config and all four send lists; requests already in flight
     * are not started again.
     */
    public void refresh() {
        requestGiftList();
        requestSendLists();
    }

    private void startRefreshTimer() {

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so these requests start from there. When
                // offline, the run is deferred to the next connected network event.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    pendingRefresh = false;
                    requestGiftList();
                    requestSendLists();
                } else {
                    pendingRefresh = true;
                }
            }
        };
        // 首次请求在app启动半小时后，以后为1小时请求一次
        refreshTimer = new Timer();
        // Uses fixed-delay scheduling, so a late run pushes the following ones back rather than
        // bunching them.
        refreshTimer.schedule(refreshTask, 1000 * 60 * 30, 1000 * 60 * 60);
    }

    /**
     * Receives network change events after the constructor's registration; a connection with no
     * skipped timer run does nothing.
     */
    public void onEventMainThread(ConnectChangeReceiver.NetworkChangeEvent event) {
        if (event.isConnected()) {
            if (pendingRefresh) {
                requestGiftList();
                requestSendLists();
                pendingRefresh = false;
            }
        }
    }

    /**
     * Starts all four scene requests whatever scene is wanted, so every cached list is refreshed
     * together. Each handler stores its array but serves sendListCallback only when the pending
     * scene is its own. An error in that scene drops the callback without calling it.
     */
    private void requestSendLists() {
        if (liveSendRequest == null) {
            liveSendRequest = new SendGiftListRequest(0, new BaseRequest.ResponseCallback<int[]>() {

                @Override
                public void onSuccess(int[] object) {
                    liveGiftIds = object;
                    if (scene == 0) {
                        if(sendListCallback != null){
                            sendListCallback.onLoaded(object);
                        }
                        sendListCallback = null;
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (scene == 0) {
                        sendListCallback = null;
                    }
                }
            });
        }
        // Skipped while this scene's request is in flight; that pending completion serves
        // whichever callback is current when it arrives.
        if (!liveSendRequest.isRunning()){
            liveSendRequest.execute();
        }

        if (imSendRequest == null) {
            imSendRequest = new SendGiftListRequest(1, new BaseRequest.ResponseCallback<int[]>() {

                @Override
                public void onSuccess(int[] object) {
                    imGiftIds = object;
                    if (scene == 1) {
                        if(sendListCallback != null){
                            sendListCallback.onLoaded(object);
                        }
                        sendListCallback = null;
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (scene == 1) {
                        sendListCallback = null;
                    }
                }
            });
        }
        if (!imSendRequest.isRunning()){
            imSendRequest.execute();
        }


        if (chatroomSendRequest == null) {
            chatroomSendRequest = new SendGiftListRequest(11, new BaseRequest.ResponseCallback<int[]>() {

                @Override
                public void onSuccess(int[] object) {
                    chatroomGiftIds = object;
                    if(scene == 11){
                        if(sendListCallback != null){
                            sendListCallback.onLoaded(object);
                        }
                        sendListCallback = null;
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (scene == 11) {
                        sendListCallback = null;
                    }
                }
            });
        }
        if (!chatroomSendRequest.isRunning()){
            chatroomSendRequest.execute();
        }

        if (chatroomNormalSendRequest == null) {
            chatroomNormalSendRequest = new SendGiftListRequest(9, new BaseRequest.ResponseCallback<int[]>() {

                @Override
                public void onSuccess(int[] object) {
                    chatroomNormalGiftIds = object;
                    if (scene == 9) {
                        if (sendListCallback != null) {
                            sendListCallback.onLoaded(object);
                        }
                        sendListCallback = null;
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (scene == 9) {
                        sendListCallback = null;
                    }
                }
            });
        }
        if (!chatroomNormalSendRequest.isRunning()){
            chatroomNormalSendRequest.execute();
        }
    }

    /**
     * One response carries both the catalogue and the quantity config, so this single request
     * feeds loadGiftList, loadGiftArray, findGiftById and requestSendList's wait. The request
     * object is built once and reused.
     */
    private void requestGiftList() {
        if (giftListRequest == null) {
            giftListRequest = new GiftListRequest(
                    new BaseRequest.ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            String listToParse = object.optString("list");
                            String numsToParse = object.optString("nums_config");
                            // Each part is saved and applied only when present, and the raw string
                            // is saved before parsing so the next start can restore it.
                            if(!TextUtils.isEmpty(numsToParse)){
                                saveString("gift_array", numsToParse);
                                List<GiftArrayBean> arrayBeanList = new Gson().fromJson(numsToParse, new TypeToken<List<GiftArrayBean>>() {
                                }.getType());
                                setGiftArray(arrayBeanList);
                                if(giftArrayCallback != null){
                                    giftArrayCallback.onLoaded(arrayBeanList);
                                    // Cleared after one delivery so the callback fires once; later
                                    // loadGiftArray calls are served from the cache.
                                    giftArrayCallback = null;
                                }
                            }

                            if(!TextUtils.isEmpty(listToParse)) {
                                saveString("gift_all_list", listToParse);
                                List<GiftBean> giftBeanList = new Gson().fromJson(listToParse, new TypeToken<List<GiftBean>>() {
                                }.getType());
                                setGiftList(giftBeanList);
                                if (giftListCallback != null) {
                                    giftListCallback.onLoaded(giftBeanList);
                                    giftListCallback = null;
                                }
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            // Only the catalogue waiter is dropped; giftArrayCallback and the
                            // cached values are left as they were.
                            giftListCallback = null;
                        }
                    });
        }
        if (!giftListRequest.isRunning()){
            giftListRequest.execute();
        }

    }

    /**
     * A null list keeps the previous catalogue rather than clearing it.
     */
    private void setGiftList(List<GiftBean> list) {
        if (list != null) {
            giftList = list;
        }
    }

    /**
     * With a cached catalogue, the callback runs at once on the caller's thread. Otherwise it
     * takes the single waiter slot, replacing any earlier waiter, and waits for the fetch.
     */
    public void loadGiftList(GiftListCallback giftListCallback) {
        if (giftList != null) {
            giftListCallback.onLoaded(giftList);
        } else {
            this.giftListCallback = giftListCallback;
            requestGiftList();
        }
    }

    public void setGiftArray(List<GiftArrayBean> list) {
        if (list != null) {
            giftArrayConfig = list;
        }
    }

    /**
     * Same pattern as loadGiftList, for the quantity config that arrives in the same response as
     * the catalogue.
     */
    public void loadGiftArray(GiftArrayCallback giftArrayCallback) {
        if (giftArrayConfig != null) {
            giftArrayCallback.onLoaded(giftArrayConfig);
        } else {
            this.giftArrayCallback = giftArrayCallback;
            requestGiftList();
        }
    }


    /**
     * Scans the catalogue linearly by id. Before the catalogue loads it returns null and starts a
     * fetch, so callers must ask again later. An unknown id in a loaded catalogue returns null
     * without fetching.
     */
    public GiftBean findGiftById(int id) {
        if (giftList != null) {
            for (GiftBean bean : giftList) {
                if (bean.getId() == id) {
                    return bean;
                }
            }
        } else {
            requestGiftList();
        }
        return null;
    }

    /**
     * Returns null for null or empty input, but an empty list when no id matches. Order follows
     * the input, unknown ids are skipped and repeated ids repeat. Before the catalogue loads, each
     * lookup asks for a fetch.
     */
    public List<GiftBean> getGiftsByIds(int[] giftIds) {
        if(giftIds == null || giftIds.length == 0){
            return null;
        }else {
            int size = giftIds.length;
            List<GiftBean> beanList = new ArrayList<>(size);
            for(int i = 0;i < size;i++){
                GiftBean bean = findGiftById(giftIds[i]);
                if (bean != null) {
                    beanList.add(bean);
                }
            }
            return beanList;
        }
    }

    /**
     * Works like getGiftsByIds but drops gifts outside their show window; a zero show_start means
     * the gift has no window.
     */
    public List<GiftBean> getShowableGiftsByIds(int[] giftIds) {
        if(giftIds == null || giftIds.length == 0){
            return null;
        }else {
            int size = giftIds.length;
            List<GiftBean> beanList = new ArrayList<>(size);
            for(int i = 0;i < size;i++){
                GiftBean bean = findGiftById(giftIds[i]);
                if (bean != null) {
                    boolean addible = true;
                    long now = System.currentTimeMillis();

                    if(bean.getShow_start() != 0){
                        // show_start and show_end are read as seconds and scaled to milliseconds.
                        // With start 1000 and end 2000, a gift is kept when now lies between
                        // 1,000,000 and 2,000,000 inclusive.
                        if (now < bean.getShow_start() * 1000 || now > bean.getShow_end() * 1000){
                            addible = false;
                        }
                    }

                    if (addible) {
                        beanList.add(bean);
                    }
                }
            }
            return beanList;
        }
    }


    /**
     * Records the caller and scene first, replacing any waiter from an earlier call. With no
     * catalogue it fetches the catalogue and decides only when it arrives; with a catalogue it
     * decides now. Either way, a cached non-empty list for the scene is delivered at once, while a
     * missing or empty one triggers all four send-list requests, and the matching response
     * delivers it.
     */
    public void requestSendList(int scene, SendListCallback callback) {
        sendListCallback = callback;
        this.scene = scene;
        if (giftList == null) {
            // Takes the single catalogue waiter slot, so a loadGiftList caller already waiting
            // there is no longer notified. The callback reads the scene when it fires, so a later
            // requestSendList's scene wins.
            giftListCallback = new GiftListCallback() {
                @Override
                public void onLoaded(List<GiftBean> giftBeans) {
                    if (sendListCallback == null) {
                        return; // the scene's send list came first and was handed on already
                    }
                    if (GiftManager.this.scene == 1) {
                        if (imGiftIds != null && imGiftIds.length > 0) {
                            sendListCallback.onLoaded(imGiftIds);
                            sendListCallback = null;
                        }else{
                            requestSendLists();
                        }
                    } else if(GiftManager.this.scene == 0){
                        if (liveGiftIds != null && liveGiftIds.length > 0) {
                            sendListCallback.onLoaded(liveGiftIds);
                            sendListCallback = null;
                        }else{
                            requestSendLists();
                        }
                    } else if (GiftManager.this.scene == 11) {
                        if (chatroomGiftIds != null && chatroomGiftIds.length > 0) {
                            sendListCallback.onLoaded(chatroomGiftIds);
                            sendListCallback = null;
                        } else {
                            requestSendLists();
                        }
                    }else if (GiftManager.this.scene == 9) {
                        if (chatroomNormalGiftIds != null && chatroomNormalGiftIds.length > 0) {
                            sendListCallback.onLoaded(chatroomNormalGiftIds);
                            sendListCallback = null;
                        } else {
                            requestSendLists();
                        }
                    }
                }
            };
            requestGiftList();
        } else {
            // Scenes other than 0, 1, 11 and 9 match no branch here or above, so their callback
            // stays stored and is never called.
            if (this.scene == 1) {
                if (imGiftIds != null && imGiftIds.length > 0) {
                    sendListCallback.onLoaded(imGiftIds);
                    sendListCallback = null;
                }else{
                    requestSendLists();
                }
            }else if(this.scene == 0){
                if (liveGiftIds != null && liveGiftIds.length > 0) {
                    sendListCallback.onLoaded(liveGiftIds);
                    sendListCallback = null;
                }else{
                    requestSendLists();
                }
            } else if (this.scene == 11) {
                if (chatroomGiftIds != null && chatroomGiftIds.length > 0) {
                    sendListCallback.onLoaded(chatroomGiftIds);
                    sendListCallback = null;
                } else {
                    requestSendLists();
                }
            } else if (this.scene == 9) {
                if (chatroomNormalGiftIds != null && chatroomNormalGiftIds.length > 0) {
                    sendListCallback.onLoaded(chatroomNormalGiftIds);
                    sendListCallback = null;
                } else {
                    requestSendLists();
                }
            }
        }
    }

    public interface SendListCallback {
        /**
         * @param sendList Array of gift ids to send
         */
        void onLoaded(int[] sendList);
    }

    public interface GiftListCallback {
        void onLoaded(List<GiftBean> giftList);
    }

    public interface GiftArrayCallback {
        void onLoaded(List<GiftArrayBean> giftNumsList);
    }

}
