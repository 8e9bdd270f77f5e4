/*
 * Holds the signed-in account for the whole app as one lazily built shared instance, mirroring
 * most profile fields both in an in-memory AccountInfo and in PreferenceHelper so they survive
 * restarts. The constructor restores the stored fields, and the two save methods replace them from
 * a server JSON reply, each first wiping the previous account through clearAccount. Single-field
 * setters update memory and storage together and commit on every call. Session-only flags (style,
 * purchase, paying, review and free-call state) live only in fields, and logout or setLogin(false)
 * tears down chat, room and call services along with the stored account.
 */
package com.zenvidor.hongyan.android.function.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.LoginNavigator;
import com.zenvidor.hongyan.android.common.RongCloudUserRefreshRequest;
import com.zenvidor.hongyan.android.common.TimeOffset;
import com.zenvidor.hongyan.android.common.VipStatusChangedEvent;
import com.zenvidor.hongyan.android.common.request.CommonUserShortInfoRequest;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.buy.bean.BuyHongyanbiSuccessEvent;
import com.zenvidor.hongyan.android.function.buy.BuyPlaceholder;
import com.zenvidor.hongyan.android.function.message.BeautyIdCache;
import com.zenvidor.hongyan.android.function.message.bean.PublicFlagBean;
import com.zenvidor.hongyan.android.function.plugin.report.PluginInstallReporter;
import com.zenvidor.hongyan.android.function.recommend.girl.SayHelloCache;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomHeartBeatManager;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.VoipManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class AccountManager {
    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a reference
     * to a half-built instance.
     */
    private static volatile AccountManager instance;
    private Context context;
    private AccountInfo accountInfo;
    private PreferenceHelper prefs;
    /**
     * style and styleLbs start at 1, are overwritten only when the login reply carries them, and
     * fall back to 1 in clearAccount.
     */
    private int style = 1;
    private int styleLbs = 1;
    private boolean purchasedVip = false;
    private boolean purchasedYoupiao = false;
    private String kefuQq;
    private int kefuQqType = 0;
    /**
     * Session-only: never stored, and clearAccount leaves it as is, so it survives until the next
     * reply carrying paying_user or a setPaying call.
     */
    private boolean payingUser = false;
    /**
     * Becomes true on the first setLogin call and is not reset by clearAccount.
     */
    private boolean loginChecked = false;
    /**
     * Set true by saveUserInfo and setTokens, set false by clearAccount.
     */
    private boolean userLoaded = false;
    private boolean lbsEnabled = false;
    /**
     * Set from the login reply; isShenheApproved treats only the value 1 as approved, and
     * clearAccount does not reset it.
     */
    private int shenheStatus = 0;
    //免费通话次数
    private int remainFreeCall = 0;

    public boolean isPaying() {
        return payingUser;
    }

    /**
     * Any change to the paying flag, true or false, also zeroes the free-call count, so
     * onFirstLogin and markYoupiaoPurchased both drop remaining free calls.
     */
    public void setPaying(boolean paying) {
        this.payingUser = paying;
        remainFreeCall = 0;
    }

    /**
     * Builds its context and preferences from the application, so the application context must
     * exist before the first getInstance call.
     */
    private AccountManager() {
        context = sfApplication.getAppContext();
        accountInfo = new AccountInfo();
        prefs = PreferenceHelper.getInstance(context);
        loadAccountInfo();
    }

    public int getShenheStatus() {
        return shenheStatus;
    }

    public void setShenheStatus(int shenheStatus) {
        this.shenheStatus = shenheStatus;
    }

    public boolean isShenheApproved() {
        return shenheStatus == 1;
    }

    /**
     * Missing keys fall back to empty strings, false, 0 for svip and role, and -1 for biankuang
     * and weideng. The agora token is read last because its key ends with the uid loaded above,
     * e.g. uid "42" reads "agora_signal_key42".
     */
    private void loadAccountInfo() {
        accountInfo.setWlrk(prefs.getString("wlrk", ""));
        accountInfo.setLevel(prefs.getString("level", ""));
        accountInfo.setNickname(prefs.getString("nickname", ""));
        accountInfo.setHeader(prefs.getString("header", ""));
        accountInfo.setRong_token(prefs.getString("rong_token", ""));
        accountInfo.setTokens(prefs.getString("tokens", ""));
        accountInfo.setUid(prefs.getString("uid", ""));
        accountInfo.setIsLogin(prefs.getBoolean("isLogin", false));
        accountInfo.setSvip(prefs.getInt("svip", 0));
        accountInfo.setBiankuang(prefs.getInt("biankuang", -1));
        accountInfo.setRole(prefs.getInt("account_role", 0));
        accountInfo.setLbs_city(prefs.getString("lbs_city", ""));
        accountInfo.setBirthday(prefs.getString("birthday", ""));
        accountInfo.setCity(prefs.getString("city", ""));
        accountInfo.setWeideng(prefs.getInt("weideng", -1));
        accountInfo.setAgora_token(prefs.getString("agora_signal_key" + accountInfo.getUid(), ""));
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from each building one.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 女性用户的登录信息存储
     *
     * @param resultObject
     */
    public void saveLoginInfo(JSONObject resultObject) {
        // A null reply is ignored and keeps the current account. Otherwise the old account is
        // wiped before anything is parsed, so the previous uid and tokens never mix with the new
        // ones.
        if (resultObject != null) {
            clearAccount();
            String beauty_uid = resultObject.optString("beauty_uid");
            String beauty_token = resultObject.optString("tokens");
            String beauty_rong_token = resultObject.optString("rong_token");
            String beauty_nickname = resultObject.optString("nickname");
            String beauty_header = resultObject.optString("header");
            String beauty_level = resultObject.optString("beauty_level");
            JSONObject userExtObject = resultObject.optJSONObject("u_ext");

            // -1 stays stored whenever u_ext or its nested object is absent, matching the default
            // that loadAccountInfo and clearAccount use.
            int beautyBiankuang = -1;
            int beautyWeideng = -1;
            if (userExtObject != null) {
                JSONObject beautyBiankuangObj = userExtObject.optJSONObject("biankuang");
                if (beautyBiankuangObj != null) {
                    beautyBiankuang = beautyBiankuangObj.optInt("beauty_star_beauty_biankuang");
                }
                JSONObject weidengObj = userExtObject.optJSONObject("weideng");
                if (weidengObj != null) {
                    beautyWeideng = weidengObj.optInt("beauty_star_beauty_weideng");
                }
            }
            String lbs_city = resultObject.optString("lbs_city");
            // The support contact is kept only in fields for getKefuUrl and is not written to
            // preferences.
            kefuQq = resultObject.optString("kefu_qq");
            kefuQqType = resultObject.optInt("kefu_qq_type");
            prefs.putString("uid", beauty_uid);
            prefs.putString("tokens", beauty_token);
            prefs.putString("rong_token", beauty_rong_token);
            prefs.putString("nickname", beauty_nickname);
            prefs.putString("header", beauty_header);
            prefs.putString("level", beauty_level);
            prefs.putInt("biankuang", beautyBiankuang);
            prefs.putInt("weideng", beautyWeideng);
            // Role 1 marks this login path; isMale and isUser report false for it. isLogin is not
            // set here, so it stays false after clearAccount until setLogin(true) is called.
            prefs.putInt("account_role", 1);
            prefs.putString("lbs_city", lbs_city);
            // Storage is committed before memory is updated, so a restart right after this still
            // restores the same account.
            prefs.commit();
            accountInfo.setUid(beauty_uid);
            accountInfo.setTokens(beauty_token);
            accountInfo.setRong_token(beauty_rong_token);
            accountInfo.setNickname(beauty_nickname);
            accountInfo.setHeader(beauty_header);
            accountInfo.setLevel(beauty_level);
            accountInfo.setBiankuang(beautyBiankuang);
            accountInfo.setWeideng(beautyWeideng);
            accountInfo.setRole(1);
            accountInfo.setLbs_city(lbs_city);
        }
    }

    /**
     * 用户登录成功, 存储用户信息
     *
     * @param userObj
     */
    public void saveUserInfo(JSONObject userObj) {
        // The whole body sits in one try block: getLong or getInt throw when a present key holds a
        // non-numeric value, and then the account has already been cleared and only the fields
        // parsed before the failure are in place.
        if (userObj != null) {
            try {
                clearAccount();
                // Only applied when the key exists, so a reply without it keeps the earlier server
                // time offset.
                if (userObj.has("server_millisecond")) {
                    long ms = userObj.getLong("server_millisecond");
                    TimeOffset.setServerTime(ms);
                }
                String beauty_uid = userObj.optString("uid");
                String beauty_token = userObj.optString("tokens");
                String beauty_rong_token = userObj.optString("rong_token");
                String beauty_header = userObj.optString("header");
                String beauty_nickname = userObj.optString("nickname");
                String beauty_level = userObj.optString("level");
                String birthday = userObj.optString("birthday");
                String city = userObj.optString("city");
                int svip = userObj.optInt("svip");
                JSONObject userExtObject = userObj.optJSONObject("u_ext");
                // The nested keys differ from saveLoginInfo's, but absent objects still leave -1.
                int beautyBiankuang = -1;
                int beautyWeideng = -1;
                if (userExtObject != null) {
                    JSONObject beautyBiankuangObj = userExtObject.optJSONObject("biankuang");
                    if (beautyBiankuangObj != null) {
                        beautyBiankuang = beautyBiankuangObj.optInt("user_star_beauty_biankuang");
                    }
                    JSONObject weidengObj = userExtObject.optJSONObject("weideng");
                    if (weidengObj != null) {
                        beautyWeideng = weidengObj.optInt("user_star_beauty_weideng");
                    }
                }
                String lbs_city = userObj.optString("lbs_city");
                kefuQq = userObj.optString("kefu_qq");
                kefuQqType = userObj.optInt("kefu_qq_type");
                // 服务器发送过来页面风格标识
                if (userObj.has("style")) {
                    style = userObj.getInt("style");
                }
                if (userObj.has("style_lbs")) {
                    styleLbs = userObj.getInt("style_lbs");
                }
                //审核状态
                if (userObj.has("platform_shenhe_status")) {
                    setShenheStatus(userObj.getInt("platform_shenhe_status"));
                }
                //是否已经付费购买了会员
                purchasedVip = userObj.optInt("purchased_vip") == 1;
                purchasedYoupiao = userObj.optInt("purchased_youpiao") == 1;
                //用户是已经充值？
                if (userObj.has("paying_user")) {
                    payingUser = userObj.optInt("paying_user") == 1;
                }

                // Covers an instance whose prefs was never set; clearAccount above already makes
                // the same check.
                if (prefs == null) {
                    prefs = PreferenceHelper.getInstance(context);
                }
                // The uid is set first because clearAccount reset accountInfo and setAgoraToken
                // builds its key from accountInfo's uid, e.g. uid "42" stores
                // "agora_signal_key42".
                if (userObj.has("agora_signal_key")) {
                    accountInfo.setUid(beauty_uid);
                    setAgoraToken(userObj.optString("agora_signal_key"));
                }
                //用户的免费次数
                if (userObj.has("remain_free_call")) {
                    remainFreeCall = userObj.optInt("remain_free_call");
                }
                // first_gold_charge equal to 1 enables the LBS flag and any other value disables
                // it; the flag keeps its old value when the key is absent.
                if (userObj.has("first_gold_charge")) {
                    int value = userObj.optInt("first_gold_charge");
                    getInstance().setLbsEnabled(value == 1);
                }
                prefs.putString("rong_token", beauty_rong_token);
                prefs.putString("tokens", beauty_token);
                prefs.putString("uid", beauty_uid);
                prefs.putString("header", beauty_header);
                prefs.putString("nickname", beauty_nickname);
                prefs.putString("level", beauty_level);
                prefs.putString("birthday", birthday);
                prefs.putString("city", city);
                prefs.putInt("biankuang", beautyBiankuang);
                prefs.putInt("weideng", beautyWeideng);
                prefs.putInt("svip", svip);
                // Role 0 marks this login path, which is what isMale tests.
                prefs.putInt("account_role", 0);
                prefs.putString("lbs_city", lbs_city);
                prefs.commit();

                // Stores the purchase flag under a key tied to this uid, so isVipPurchased answers
                // per account even across logins.
                saveVipPurchased(beauty_uid, purchasedVip);
                accountInfo.setHeader(beauty_header);
                accountInfo.setNickname(beauty_nickname);
                accountInfo.setUid(beauty_uid);
                accountInfo.setTokens(beauty_token);
                accountInfo.setLevel(beauty_level);
                accountInfo.setRong_token(beauty_rong_token);
                accountInfo.setBirthday(birthday);
                accountInfo.setCity(city);
                accountInfo.setBiankuang(beautyBiankuang);
                accountInfo.setWeideng(beautyWeideng);
                accountInfo.setSvip(svip);
                accountInfo.setRole(0);
                accountInfo.setLbs_city(lbs_city);
                setUserLoaded(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isLogin() {
        return accountInfo.isLogin();
    }

    /**
     * Order matters: the chat and call sessions are closed while the uid and tokens still exist,
     * then the stored account is cleared, then the per-user caches, room service and heartbeat are
     * reset.
     */
    public void logout() {
        if (RongIMClient.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        logoutRong();
        clearAccount();
        SayHelloCache.clearInstance();
        ChatRoomService.switchRoom(sfApplication.getAppContext(), false, true);
        ChatRoomService.switchService(sfApplication.getAppContext(), false);
        BeautyIdCache.reset();
        RoomHeartBeatManager.getInstance().reset();
    }

    public void logoutRong() {
        // The signal client is logged out only when present and isOnline() returns 1.
        if (VoipManager.getInstance().getSignalClient() != null && VoipManager.getInstance().getSignalClient().isOnline() == 1) {
            VoipManager.getInstance().getSignalClient().logout();
        }
    }


    /**
     * Wipes the stored profile and the purchase and style flags. account_role, the per-uid agora
     * and VIP purchase keys, and the paying, free-call, review, LBS and support fields are left
     * unchanged.
     */
    private void clearAccount() {
        if (prefs == null) {
            prefs = PreferenceHelper.getInstance(context);
        }
        accountInfo.reset();
        prefs.putString("wlrk", "");
        prefs.putString("level", "");
        prefs.putString("nickname", "");
        prefs.putString("header", "");
        prefs.putString("rong_token", "");
        prefs.putString("uid", "");
        prefs.putString("tokens", "");
        prefs.putString("birthday", "");
        prefs.putString("city", "");
        prefs.putBoolean("isLogin", false);
        prefs.putInt("biankuang", -1);
        prefs.putInt("weideng", -1);
        prefs.putInt("svip", 0);
        prefs.putString("lbs_city", "");
        prefs.commit();
        purchasedVip = false;
        purchasedYoupiao = false;
        style = 1;
        styleLbs = 1;
        setUserLoaded(false);
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    // The names callers use for getAccountInfo, isLogin, isMale and the flags below.
    public AccountInfo getAccount() { return getAccountInfo(); }
    public AccountInfo getUser() { return getAccountInfo(); }
    public AccountInfo getCurrentUser() { return getAccountInfo(); }
    public boolean isLoggedIn() { return isLogin(); }
    public boolean isLoginRequired() { return !isLogin(); }
    /**
     * Maps to isMale, so it is true only for role 0.
     */
    public boolean isUser() { return isMale(); }
    public boolean isVip() { return accountInfo.isVip(); }
    public int getRemainCount() { return getRemainFreeCall(); }
    public void setRemainCount(int remainFreeCall) { setRemainFreeCall(remainFreeCall); }
    /**
     * flagK reads and writes loginChecked; flagL reads userLoaded.
     */
    public boolean isFlagK() { return isLoginChecked(); }
    public void setFlagK(boolean loginChecked) { setLoginChecked(loginChecked); }
    public boolean isFlagL() { return isUserLoaded(); }

    /**
     * Like every setter below, writes memory and storage together and commits at once, so each
     * call costs a preferences commit.
     */
    public void setNickname(String nickname) {
        accountInfo.setNickname(nickname);
        prefs.putString("nickname", nickname);
        prefs.commit();
    }

    public void setHeader(String header) {
        accountInfo.setHeader(header);
        prefs.putString("header", header);
        prefs.commit();
    }

    public void setRongToken(String token) {
        accountInfo.setRong_token(token);
        prefs.putString("rong_token", token);
        prefs.commit();
    }

    /**
     * Also marks the user as loaded, as saveUserInfo does.
     */
    public void setTokens(String tokens) {
        setUserLoaded(true);
        accountInfo.setTokens(tokens);
        prefs.putString("tokens", tokens);
        prefs.commit();
    }

    /**
     * Stored under a key that includes the current uid, so set the uid before calling this or the
     * token lands under another account's key.
     */
    public void setAgoraToken(String agoraToken) {
        accountInfo.setAgora_token(agoraToken);
        prefs.putString("agora_signal_key" + accountInfo.getUid(), agoraToken);
        prefs.commit();
    }

    public void setLevel(String level) {
        accountInfo.setLevel(level);
        prefs.putString("level", level);
        prefs.commit();
    }

    /**
     * Passing false logs out fully and then opens the login screen chosen by role, while true only
     * starts the plugin status check. logout clears isLogin a second time through clearAccount.
     */
    public void setLogin(boolean isLogin) {
        setLoginChecked(true);
        accountInfo.setIsLogin(isLogin);
        prefs.putBoolean("isLogin", isLogin);
        prefs.commit();
        if (!isLogin) {
            AccountManager.getInstance().logout();
            LoginNavigator.navigateByRole(context);
        } else {
            checkPluginInstall();
        }
    }

    private void checkPluginInstall() {
        // Does nothing before the application reports itself initialized. The uploaded flag is
        // read from a separate preferences file per uid, and this method does not set it.
        if (sfApplication.initialized) {
            boolean has_upload_info = PreferenceHelper.getNamedInstance(sfApplication.getAppContext(),
                    "preference_settings", 0).getBoolean("has_upload_install_plugin_status" + AccountManager.getInstance().getAccountInfo().getUid(), false);
            if (!has_upload_info) {
                PluginInstallReporter.report(sfApplication.getAppContext());
            }
        }
    }

    /**
     * Setting paying zeroes free calls, setSvip(1) may post VipStatusChangedEvent, and
     * BuyPlaceholder is posted after both.
     */
    public void onFirstLogin() {
        setPaying(true);
        setSvip(1);
        sfApplication.postEvent(new BuyPlaceholder());
    }

    /**
     * svip 1 can only turn purchasedVip on; other values leave it unchanged. The event and cache
     * reset fire only on a false to true change, e.g. purchasedVip false with svip 1 fires them
     * once, and a second call with svip 1 does not.
     */
    public void setSvip(int svip) {
        accountInfo.setSvip(svip);
        boolean oldIsPurchasedVipStatus = purchasedVip;
        if (svip == 1) {
            purchasedVip = true;
            saveVipPurchased(accountInfo.getUid(), purchasedVip);
        }
        if (oldIsPurchasedVipStatus != purchasedVip) {//如果状态发生改变，清理缓存
            sfApplication.postEvent(new VipStatusChangedEvent());
            BeautyIdCache.reset();
        }
        prefs.putInt("svip", svip);
        prefs.commit();

    }

    public void setBirthday(String birthday) {
        accountInfo.setBirthday(birthday);
        prefs.putString("birthday", birthday);
        prefs.commit();
    }

    public void setCity(String city) {
        accountInfo.setCity(city);
        prefs.putString("city", city);
        prefs.commit();
    }

    public void setLbsCity(String lbs_city) {
        accountInfo.setLbs_city(lbs_city);
        prefs.putString("lbs_city", lbs_city);
        prefs.commit();
    }

    public void setBiankuang(int biankuang) {
        accountInfo.setBiankuang(biankuang);
        prefs.putInt("biankuang", biankuang);
        prefs.commit();
    }

    public void setWeideng(int weideng) {
        accountInfo.setWeideng(weideng);
        prefs.putInt("weideng", weideng);
        prefs.commit();
    }

    /**
     * Role 0 comes from saveUserInfo and role 1 from saveLoginInfo; loadAccountInfo defaults to 0,
     * so a missing stored role reads as male.
     */
    public boolean isMale() {
        return accountInfo.getRole() == 0;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyleLbs() {
        return styleLbs;
    }

    public void setStyleLbs(int styleLbs) {
        this.styleLbs = styleLbs;
    }

    public boolean isPurchasedVip() {
        return purchasedVip;
    }

    /**
     * Unlike setSvip, this stores the flag for the current uid and posts no event.
     */
    public void setPurchasedVip(boolean purchasedVip) {
        this.purchasedVip = purchasedVip;
        saveVipPurchased(accountInfo.getUid(), purchasedVip);
    }

    public boolean isPurchasedYoupiao() {
        return purchasedYoupiao;
    }

    public void setPurchasedYoupiao(boolean purchasedYoupiao) {
        this.purchasedYoupiao = purchasedYoupiao;
    }

    /**
     * True when either purchase flag is set in this session; it does not read the stored per-uid
     * VIP flag.
     */
    public boolean hasPurchased() {
        return purchasedYoupiao || purchasedVip;
    }

    /**
     * Sets paying first, which zeroes free calls, then posts a PublicFlagBean with flag true.
     */
    public void markYoupiaoPurchased() {
        setPaying(true);
        purchasedYoupiao = true;
        PublicFlagBean flagBean = new PublicFlagBean();
        flagBean.flag = true;
        sfApplication.postEvent(flagBean);
    }

    /**
     * The result event is always posted. Only on success is a short info request sent for the
     * current uid with both other arguments null.
     */
    public void onBuyHongyanbi(boolean success) {
        BuyHongyanbiSuccessEvent event = new BuyHongyanbiSuccessEvent(success);
        sfApplication.postEvent(event);
        if (success) {
            CommonUserShortInfoRequest request = new CommonUserShortInfoRequest(
                    AccountManager.getInstance().getAccountInfo().getUid(),
                    null,
                    null);
            request.execute();
        }

    }

    /**
     * The local RongIM user info is pushed only when a header exists and RongIM is available. The
     * refresh request is sent in every case.
     */
    public void refreshRongUserInfo() {
        String nickname = accountInfo.getNickname();
        String uid = accountInfo.getUid();
        String header = accountInfo.getHeader();

        if (!TextUtils.isEmpty(header) && RongIM.getInstance() != null) {
            UserInfo userInfo = new UserInfo(uid, nickname, Uri.parse(header));
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
        RongCloudUserRefreshRequest request = new RongCloudUserRefreshRequest(null);
        request.sendRequest();
    }

    public void setKefuQq(String kefuQq) {
        this.kefuQq = kefuQq;
    }

    public void setKefuQqType(int kefuQqType) {
        this.kefuQqType = kefuQqType;
    }

    public int getRemainFreeCall() {
        return remainFreeCall;
    }

    public void setRemainFreeCall(int remainFreeCall) {
        this.remainFreeCall = remainFreeCall;
    }

    public boolean isLbsEnabled() {
        return lbsEnabled;
    }

    public void setLbsEnabled(boolean lbsEnabled) {
        this.lbsEnabled = lbsEnabled;
    }

    /**
     * A null or empty kefuQq returns the fixed default. Type 0 appends the number, e.g. "1000"
     * gives END plus "1000". Any other type substitutes the number for QQ_NUMBER in the second
     * template.
     */
    public String getKefuUrl() {
        String defaultKefu = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
        String END = "mqqwpa://im/chat?chat_type=wpa&uin=";
        String END_NEW = "mqqwpa://im/chat?chat_type=crm&uin=QQ_NUMBER&version=1&src_type=web&web_src=http://wpa.b.qq.com";
        if (TextUtils.isEmpty(kefuQq)) {
            return defaultKefu;
        }
        if (kefuQqType == 0) {
            return END + kefuQq;
        } else {
            return END_NEW.replace("QQ_NUMBER", kefuQq);
        }
    }


    /**
     * Keyed by the uid passed in, so calls made after clearAccount and before a uid is set write
     * under whatever uid accountInfo then holds.
     */
    private void saveVipPurchased(String uid, boolean isVipPurchased) {
        prefs.putBoolean("has_purchased_vip_" + uid, isVipPurchased);
        prefs.commit();
    }

    /**
     * Reads storage rather than the purchasedVip field, so it can differ from isPurchasedVip when
     * setPurchasedYoupiao or clearAccount changed the field alone.
     */
    public boolean isVipPurchased() {
        String uid = accountInfo.getUid();
        return prefs.getBoolean("has_purchased_vip_" + uid, false);
    }

    public boolean isLoginChecked() {
        return loginChecked;
    }

    public void setLoginChecked(boolean loginChecked) {
        this.loginChecked = loginChecked;
    }

    public boolean isUserLoaded() {
        return userLoaded;
    }

    public void setUserLoaded(boolean userLoaded) {
        this.userLoaded = userLoaded;
    }
}
