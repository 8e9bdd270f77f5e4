/*
 * Reports how a finished call ended to the server and keeps a local copy when the report cannot
 * get through. finishCall sends a FinishCallRequest and retries it on failure. On success it
 * deletes the stored record for that channel. After the third failure it writes the record through
 * LocalDbManager and passes the error to the shared FinishCallback. uploadPendingCalls later reads
 * the stored records and gives each one to a CallReporter, which resends it and deletes it on
 * success. The database context and the listener are static, so a CallManager must have been
 * constructed before any CallReporter callback runs.
 */
package com.zenvidor.hongyan.android.function.voip.manager;

import android.content.Context;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.db.DatabaseCallback;
import com.zenvidor.hongyan.android.db.DbOperationCallback;
import com.zenvidor.hongyan.android.db.ConversationRecord;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.bean.CallInfoBean;
import com.zenvidor.hongyan.android.function.voip.request.FinishCallRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 视频通话相关的管理
 */
public class CallManager {
    private static CallManager instance;
    private FinishCallRequest request;
    /**
     * Static although the constructor sets it, so each new CallManager replaces the context that
     * every instance and every CallReporter uses for database access.
     */
    private static Context context;
    /**
     * Static, so one listener receives finishCall results for all instances; until
     * setFinishListener is called it is null and results are dropped.
     */
    private static FinishCallback finishListener;

    /**
     * Creates the shared instance with the application context the first time it is asked for;
     * later calls return that same object.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager(sfApplication.getAppContext());
        }
        return instance;
    }

    public CallManager(Context context) {
        this.context = context;
    }

    /**
     * <br>功能简述:设置监听
     *
     * @param finishCallback 完成回调
     */
    public void setFinishListener(FinishCallback finishCallback) {
        this.finishListener = finishCallback;
    }

    /**
     * <br>功能简述: 上传计费结果给服务器，失败三次后保存到本地
     */
    public void finishCall(int channelId, int channelTime, int totalMinutes, int result, final long startTime, int duration) {
        // Kept for the database: deleted by channel id on success, or written locally after the
        // final failure.
        final CallInfoBean callInfoBean = new CallInfoBean(channelId, channelTime, totalMinutes, result, startTime, duration);
        Logger.info("hhq", "callInfoBean:" + callInfoBean.toString());
        // One-slot holder that lets the anonymous callback reach and re-execute its own request;
        // the request field is overwritten by the next finishCall, but this slot stays bound to
        // this call.
        final FinishCallRequest[] callRequest = new FinishCallRequest[1];
        request = callRequest[0] = new FinishCallRequest(channelId, channelTime, totalMinutes, result, startTime, duration, new BaseRequest.ResponseCallback<JSONObject>() {
            // Counts failures for this call only; each finishCall creates a new callback and so
            // starts a fresh count.
            private int failCount = 0;

            @Override
            public void onSuccess(JSONObject data) {
                // The stored record is keyed by the channel id as a string; with a null callback,
                // the outcome of the delete is not observed.
                LocalDbManager.getInstance(context).deleteCallInfo(callInfoBean.getChannel_id() + "", (DatabaseCallback) null);
                if (finishListener != null) {
                    finishListener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                // Three attempts in all: the first and second failures (count 1 and 2) resend the
                // same request, and the third (count 3) falls through to local storage and the
                // error callback.
                failCount++;
                if (failCount < 3) {
                    callRequest[0].execute();
                    return;
                }
                // Writes the record locally so that uploadPendingCalls can resend it later.
                LocalDbManager.getInstance(context).updateCallInfo(callInfoBean, null);
                if (finishListener != null) {
                    finishListener.onError(error);
                }
            }
        });
        request.execute();
    }

    /**
     * Maps a call action to the numeric result code sent in the finish request, and returns 0 for
     * any action not listed. Some actions share a code: both network errors give 8, and remote
     * offline and remote engine unsupported both give 18. For example, HANGUP gives 6 and
     * REMOTE_HANGUP gives 5.
     */
    public int toResultCode(VoipConstants.CallAction action) {
        int result = 0;
        switch (action) {
            case REMOTE_HANGUP:
                result = 5;
                break;
            case HANGUP:
                result = 6;
                break;
            case HANGUP_SYSTEM:
                result = 7;
                break;
            case REMOTE_NETWORK_ERROR:
            case NETWORK_ERROR:
                result = 8;
                break;
            case REMOTE_REJECT:
                result = 9;
                break;
            case REJECT:
                result = 10;
                break;
            case REMOTE_NO_RESPONSE:
                result = 11;
                break;
            case NO_RESPONSE:
                result = 12;
                break;
            case REMOTE_CANCEL:
                result = 13;
                break;
            case CANCEL:
                result = 14;
                break;
            case REMOTE_BUSY_LINE:
                result = 15;
                break;
            case BUSY_LINE:
                result = 16;
                break;
            case FORCE_CLOSE:
                result = 17;
                break;
            case REMOTE_OFFLINE:
            case REMOTE_ENGINE_UNSUPPORTED:
                result = 18;
                break;
            case CHARGING_FAILURE:
                result = 19;
                break;
            case INSUFFICIENT_BALANCE:
                result = 20;
                break;
            case QUICK_MATCH_NO_RESPONSE:
                result = 22;
                break;
        }
        return result;
    }

    /**
     * <br>功能简述: 上传本地保存的计费信息
     */
    public void uploadPendingCalls() {
        // The records arrive asynchronously through the listener; a null or empty list means there
        // is nothing to resend.
        LocalDbManager.getInstance(context).queryCallInfos(new PendingCallsListener() {
            @Override
            public void onPendingCalls(List<CallInfoBean> infos) {
                if (infos == null || infos.size() == 0) {
                    return;
                }
                for (int i = 0; i < infos.size(); i++) {
                    CallInfoBean callInfoBean = infos.get(i);
                    // Each record gets its own reporter, so retries are counted per record and the
                    // uploads run independently; this loop waits for none of them.
                    CallReporter cb = new CallReporter(callInfoBean.getChannel_id(), callInfoBean.getChannel_time(), callInfoBean.getTotal_minutes(), callInfoBean.getResult(), callInfoBean.getStart_time(), callInfoBean.getDuration());
                    cb.report();
                }
            }
        });
    }

    /**
     * <br>功能简述:保存计费信息到本地数据库
     *
     * @param callInfoBean 计费信息
     */
    public void saveCallInfo(CallInfoBean callInfoBean) {
        // The insert result is ignored, since the callback body is empty.
        LocalDbManager.getInstance(context).insertCallInfo(callInfoBean, new DbOperationCallback() {
            @Override
            public void onResult(ConversationRecord result, long insertId) {

            }
        });
    }

    /**
     * Receives the records that queryCallInfos reads from the local database.
     */
    public interface PendingCallsListener {
        void onPendingCalls(List<CallInfoBean> infos);
    }

    /**
     * Results of finishCall: onSuccess gets the server's raw JSON reply, and onError gets the last
     * error after three failed attempts.
     */
    public interface FinishCallback {
        void onSuccess(JSONObject response);

        void onError(ApiError error);
    }

    /**
     * 补传计费消息，已经接收到服务器数据，直接可以删除本地计费数据
     */
    public static class CallReporter {
        /**
         * Holds the request being sent, so the callback can resend it.
         */
        private FinishCallRequest request;
        /**
         * report() does not reset this count, so a second report() on the same reporter continues
         * from the earlier value.
         */
        private int failCount = 0;
        private int channelId;
        private int channelTime;
        private int totalMinutes;
        private int result;
        private long startTime;
        private int duration;

        public CallReporter(int channelId, int channelTime, int totalMinutes, int result, long startTime, int duration) {
            this.channelId = channelId;
            this.channelTime = channelTime;
            this.totalMinutes = totalMinutes;
            this.result = result;
            this.startTime = startTime;
            this.duration = duration;
        }

        /**
         * Resends one stored record with three attempts, as finishCall does, and deletes it on
         * success. After the third failure nothing is deleted, so the stored record stays.
         * Database access uses the outer class's static context.
         */
        public void report() {
            final CallInfoBean callInfoBean = new CallInfoBean(channelId, channelTime, totalMinutes, result, startTime, duration);
            request = new FinishCallRequest(channelId, channelTime, totalMinutes, result, startTime, duration, new BaseRequest.ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    LocalDbManager.getInstance(context).deleteCallInfo(callInfoBean.getChannel_id() + "", (DatabaseCallback) null);
                }

                @Override
                public void onFailure(ApiError error) {
                    failCount++;
                    if (failCount < 3) {
                        request.execute();
                        return;
                    }
                }
            });
            request.execute();
        }
    }
}
