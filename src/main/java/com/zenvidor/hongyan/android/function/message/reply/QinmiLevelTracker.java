/*
 * Tracks the intimacy (qinmi) level between the user and one peer from conversation rounds (huihe)
 * and qinmi points. The round count, the smaller of sent and received messages, comes from the
 * local database, and the server's count is fetched too. checkReady acts only when both have
 * arrived: it uploads any local surplus or adopts the server value, then notifies the listener.
 * onMessage and onMessageReceived bump the counts, and updateLevel uploads gained rounds only when
 * projected points reach a higher level. release uploads leftover rounds and unregisters from the
 * event bus.
 */
package com.zenvidor.hongyan.android.function.message.reply;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.db.CursorCallback;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.message.bean.CommonQinmiLevelBean;
import com.zenvidor.hongyan.android.function.message.bean.GiftUpgradeBean;
import com.zenvidor.hongyan.android.function.message.bean.QinmiduConfig;
import com.zenvidor.hongyan.android.function.message.bean.UpdateHuiheNumBean;
import com.zenvidor.hongyan.android.function.message.blacklist.TalkHuiheNumRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.UpdateHuiheNumRequest;
import com.zenvidor.hongyan.android.function.message.provide.AudioAndVideoTipsMessage;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.function.message.view.UpgradeGiftDialog;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

public class QinmiLevelTracker {

    private int level;
    private String selfId;
    private String peerId;
    private CommonQinmiLevelBean levelBean;
    private LevelListener listener;
    private int sendCount = 0;
    private int receiveCount = 0;
    private int mutualCount = 0;


    /**
     * huiheCount is the local round count, serverHuihe the server's, and baseHuihe is set
     * alongside huiheCount in setHuiheCount.
     */
    private int huiheCount;
    private int serverHuihe = 0;
    private int baseHuihe = 0;
    private int qinmiNum;
    /**
     * pendingQinmi sums point diffs until a level-up commits them. pendingHuihe is the number of
     * rounds gained but not yet uploaded.
     */
    private int pendingQinmi = 0;
    private int pendingHuihe;

    private ImageView levelIcon;


    private QinmiduConfig config;
    /**
     * Level tables from the config. upgradeNeeds is a copy with one extra upper bound appended.
     */
    private ArrayList<Integer> huiheThresholds;
    private ArrayList<Integer> qinmiNums;
    private ArrayList<Integer> upgradeNeeds;
    private ArrayList<Float> factors;
    private LocalDbManager dao;

    /**
     * Both must be true for checkReady to act. configReady is set when the server round count
     * arrives, and cursorReady is set when the database query finishes.
     */
    private boolean configReady = false;
    private boolean cursorReady = false;
    private UpgradeGiftDialog levelView;
    private Context context;


    public QinmiLevelTracker(Context context, String selfId, String peerId, LevelListener listener) {
        this.context = context;
        // The callback may run synchronously inside requestConfig when the config is cached,
        // before the fields below are set, so it touches only the config tables.
        QinmiConfigHolder.getInstance().requestConfig(new QinmiConfigHolder.ConfigCallback() {
            @Override
            public void onConfigLoaded(QinmiduConfig config) {
                QinmiLevelTracker.this.config = config;
                huiheThresholds = QinmiLevelTracker.this.config.getConfig().getHuihe();
                qinmiNums = QinmiLevelTracker.this.config.getConfig().getQinmi_num();
                upgradeNeeds = new ArrayList<Integer>(QinmiLevelTracker.this.config.getConfig().getQinmi_upgrade_need());
                // Appends last need plus last qinmi_num as the top bound. For example, needs [0,
                // 100, 300] and a final qinmi_num of 500 give [0, 100, 300, 800]. Both lists must
                // be non-empty, or get(size - 1) throws.
                int lastNeed = upgradeNeeds.get(upgradeNeeds.size()-1);
                int lastNum = qinmiNums.get(qinmiNums.size()-1);
                upgradeNeeds.add(lastNeed+lastNum);

                factors = QinmiLevelTracker.this.config.getConfig().getFactor();
            }
        });
        this.listener = listener;
        this.selfId = selfId;
        this.peerId = peerId;

        // Registration is needed for onEventMainThread(GiftUpgradeBean), and release undoes it.
        sfApplication.registerEventBus(this);

        loadAll();
    }


    public interface LevelListener {
        //回合数同步完成时回调
        void onChanged();

        //获取回合数失败
        void onLoadFailed();
    }


    public int getSendCount() {
        return sendCount;
    }

    /**
     * Both loads are asynchronous. Each of their callbacks calls checkReady itself, so this
     * trailing call only acts if both already finished.
     */
    private void loadAll() {
        fetchLevel();
        loadStats();
        checkReady();
    }

    private void checkReady() {
        if (cursorReady && configReady) {
            // For example, local 12 against server 9 uploads 3 with init true, while local 7
            // against server 9 sets huiheCount to 9. The listener is told now either way, and in
            // the upload case it is told again once the upload succeeds.
            if (huiheCount != serverHuihe) {
                if (huiheCount > serverHuihe) {
                    saveHuihe(huiheCount - serverHuihe, true);
                } else {
                    huiheCount = serverHuihe;
                }

            }
            listener.onChanged();
        }
    }

    private void fetchLevel() {
        new TalkHuiheNumRequest(peerId, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                setServerHuihe(response);
                configReady = true;
                checkReady();
            }

            @Override
            public void onFailure(ApiError apiError) {
                // On failure configReady stays false, so checkReady never reaches onChanged for
                // this load.
                listener.onLoadFailed();
            }
        }).execute();
    }

    private void loadStats() {
        dao = sfApplication.getInstance().database;
        if (selfId != null && peerId != null) {
            dao.queryCount(selfId, peerId, new CursorCallback() {
                @Override
                public void onCursor(Cursor cursor) {
                    int send = 0;
                    int receive = 0;
                    int mutual = 0;

                    // Rounds are the smaller of send_count and receive_count; for example, 15 sent
                    // and 11 received give 11. When no row exists, a zero row is inserted and
                    // rounds start at 0.
                    if (cursor != null && cursor.getCount() != 0) {
                        try {
                            while (cursor.moveToNext()) {
                                send = cursor.getInt(cursor.getColumnIndex("send_count"));
                                receive = cursor.getInt(cursor.getColumnIndex("receive_count"));
                                mutual = Math.min(send, receive);
                                setHuiheCount(mutual);
                                cursorReady = true;
                                checkReady();
                            }

                        } catch (Exception e) {
                            cursor.close();
                        } finally {
                            cursor.close();
                        }
                    } else {
                        dao.insertCounts(selfId, peerId, 0, 0, 0, null);
                        setHuiheCount(0);
                        cursorReady = true;
                        checkReady();
                    }

                    // Set after the rows are read, so with several rows the last one's values
                    // remain, and checkReady has already run before these are assigned.
                    sendCount = send;
                    receiveCount = receive;
                    mutualCount = mutual;

                }
            });
        }
    }


    /**
     * qinmiNum must be set before updateLevel can place it in a level range.
     */
    public void setLevelBean(CommonQinmiLevelBean bean) {
        this.levelBean = bean;
        qinmiNum = levelBean.getQinmi_num();
        level = bean.getQinmi().getLevel();
    }

    public void setHuiheCount(int huiheCount) {
        this.huiheCount = huiheCount;
        baseHuihe = huiheCount;
    }


    public void setServerHuihe(int serverHuihe) {
        this.serverHuihe = serverHuihe;

    }

    public void addQinmi(int num) {
        qinmiNum += num;
    }

    /**
     * Finds the current level from qinmiNum and returns when it is outside every range. It
     * projects points as the next level's factor times newly gained rounds plus pending points.
     * With needs [0, 100, 300, 800], qinmiNum 90, factor 2.0, huiheCount 10 and counts 15 and 16,
     * 5 rounds give 10 + 90 = 100, which is level index 1. It commits 100 and 15 rounds and
     * uploads 5. Below the bound, nothing is committed and pendingHuihe waits for release. The top
     * listed level is not advanced.
     */
    public void updateLevel(int sendCount, int receiveCount, int diff) {
        int index = findLevelIndex(qinmiNum);
        if (index == -1)
            return;

        int newHuiheCount = Math.min(sendCount, receiveCount);
        pendingHuihe = newHuiheCount - huiheCount;
        pendingQinmi += diff;
        if(index<qinmiNums.size()-1) {
            float factor = factors.get(index + 1);
            int tmpMaxQinmi = qinmiNum + pendingQinmi;
            int tmpNewQinmi = Math.round(factor * pendingHuihe) + tmpMaxQinmi;
            if (findLevelIndex(tmpNewQinmi) > index) {

                qinmiNum = tmpNewQinmi;
                huiheCount = newHuiheCount;
                pendingQinmi = 0;
                saveHuihe(pendingHuihe, false);

            }
        }

    }

    /**
     * newPart is sent as a string. Success clears pendingHuihe and updates level and icon only
     * when an icon is attached. A failure leaves pendingHuihe as it was.
     */
    private void saveHuihe(final int newPart, final boolean init) {
        new UpdateHuiheNumRequest(peerId, "" + newPart, new BaseRequest.ResponseCallback<UpdateHuiheNumBean>() {
            @Override
            public void onSuccess(UpdateHuiheNumBean updateHuiheNumBean) {
                pendingHuihe = 0;
                if(levelIcon!=null) {
                    level = updateHuiheNumBean.getQinmi().getLevel();
                    levelIcon.setBackgroundResource(LevelUtils.getLevelIcon(updateHuiheNumBean.getQinmi().getLevel()));
                }
                // For the initial sync, serverHuihe is brought level with the local count once the
                // server has accepted the surplus.
                if (init) {
                    listener.onChanged();
                    serverHuihe = huiheCount;
                }

            }

            @Override
            public void onFailure(ApiError apiError) {
            }
        }).execute();
    }

    /**
     * Delivered by the event bus when a gift upgrades the level, and it shows the icon with the
     * new level.
     */
    public void onEventMainThread(GiftUpgradeBean bean) {
            levelIcon.setVisibility(View.VISIBLE);
        level = bean.getQinmi_upgrade_gift().getCurrent_qinmi_level();
        levelIcon.setBackgroundResource(LevelUtils.getLevelIcon(bean.getQinmi_upgrade_gift().getCurrent_qinmi_level()));
    }


    public int getLevel() {
        return level;
    }

    /**
     * Returns i where upgradeNeeds[i] <= total < upgradeNeeds[i + 1]. With [0, 100, 300, 800], 150
     * gives 1, while 800 or -5 give -1.
     */
    private int findLevelIndex(int totalLevels) {
        int index = -1;

        for (int i = 0; i < upgradeNeeds.size() - 1; i++) {
            int first = upgradeNeeds.get(i);
            if (i < upgradeNeeds.size() - 1) {
                int second = upgradeNeeds.get(i + 1);
                if (first <= totalLevels && totalLevels < second) {
                    index = i;
                    break;
                }
            } else {
                if (totalLevels < first) {
                    index = i;
                }
            }
        }
        return index;
    }


    /**
     * Only a positive pendingHuihe is uploaded, and the tracker stops receiving gift events after
     * this.
     */
    public void release() {
        if (pendingHuihe > 0) {
            saveHuihe(pendingHuihe, false);
        }
        levelView = null;
        sfApplication.unregisterEventBus(this);
    }

    public void setQinmiLevel(CommonQinmiLevelBean bean) { setLevelBean(bean); }
    public void setLevelView(ImageView levelIcon) { setLevelIcon(levelIcon); }

    public void setLevelIcon(ImageView levelIcon) {
        this.levelIcon = levelIcon;
    }

    /**
     * Only the in-memory receive count changes, and the level is rechecked with no point change.
     */
    public void onMessageReceived() {
        receiveCount++;
        updateLevel(sendCount, receiveCount, 0);
    }

    /**
     * Every call counts as a sent message before the content type is checked.
     */
    public void onMessage(Message message) {
        UIMessage uiMessage = UIMessage.obtain(message);
        MessageContent content = uiMessage.getContent();
        int addQinmi = 0;
        sendCount++;
        if (content instanceof AudioAndVideoTipsMessage) {
            AudioAndVideoTipsMessage tipsMessage = (AudioAndVideoTipsMessage) content;
            // getHongyanbi must hold a decimal integer, or parseInt throws NumberFormatException.
            addQinmi = Integer.parseInt(tipsMessage.getHongyanbi());
            updateLevel(sendCount, receiveCount, addQinmi);
        }
        if (content instanceof GiftMessage) {
            GiftMessage messageContent = (GiftMessage) content;
            addQinmi = messageContent.getHoney();
            // Gift honey is added straight to qinmiNum instead of going through pendingQinmi.
            addQinmi(addQinmi);
            dao.updateSendCount(selfId, peerId, sendCount, null);
            updateLevel(sendCount, receiveCount, 0);
        }
        if ((content instanceof TextMessage) || (content instanceof VoiceMessage) || (content instanceof ImageMessage)) {
            dao.updateSendCount(selfId, peerId, sendCount, null);
            updateLevel(sendCount, receiveCount, addQinmi);
        }


    }


}
