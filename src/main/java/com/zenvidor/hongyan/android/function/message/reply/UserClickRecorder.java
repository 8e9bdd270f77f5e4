/*
 * Counts one user's actions toward a single beauty and writes them to LocalDbManager as one
 * UserClick row. The constructor registers the beauty with addBeautyIfAbsent, counters grow in
 * memory, and flush merges a snapshot only when something was counted, stamping it "0" so
 * ClickUploader later gives it a real time before upload.
 */
package com.zenvidor.hongyan.android.function.message.reply;

import android.content.Context;

import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.message.bean.UploadUserClickBean;

public class UserClickRecorder {
    private int click1;
    private int click2;
    private int click3;

    private int buyVip;
    private int buyYoupiao;
    private int clickNoVip;
    private int clickNoYoupiao;
    private String beautyUid;
    private Context context;

    /**
     * Set by addBuyVip; flush writes nothing while it is false.
     */
    private boolean dirty = false;

    public UserClickRecorder(Context context, String beautyUid) {
        this.beautyUid = beautyUid;
        this.context = context;
        LocalDbManager.getInstance(context).addBeautyIfAbsent(beautyUid);
    }


    public void addBuyVip() {
        buyVip++;
        dirty = true;
    }

    public void flush() {
        if (dirty) {
            UploadUserClickBean.UserClick click = new UploadUserClickBean.UserClick();
            // flush calls getUid on whatever getAccountInfo() returns, so an account must be
            // available here.
            click.setUid(AccountManager.getInstance().getAccountInfo().getUid());
            click.setBeauty_uid(beautyUid);
            click.setClick1(click1);
            click.setClick2(click2);
            click.setClick3(click3);
            click.setBuyVip(buyVip);
            click.setBuyYoupiao(buyYoupiao);
            click.setClick_novip(clickNoVip);
            click.setClick_noyoupiao(clickNoYoupiao);
            click.setTimestamp("0");

            LocalDbManager.getInstance(context).mergeUserClick(click);
        }
    }
}
