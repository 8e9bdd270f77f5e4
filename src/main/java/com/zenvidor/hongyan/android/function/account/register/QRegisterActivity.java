/*
 * Runs the quick-registration screen: it collects a nickname, avatar, birthday, city, gender and
 * optional invite code, registers the account, then signs the new user into the chat service and
 * opens the main screen. Callers enter through the static start helpers, whose extras may prefill
 * the nickname and avatar and carry a QQ or WeChat open id. onCreate also asks the server for a
 * random nickname and avatar, and shows a privacy dialog that closes the screen on refusal.
 * Pressing next runs an asynchronous chain in fixed order: CSRF token, optional avatar upload,
 * register request, then either phone binding or the IM connection. The loading overlay stays
 * visible across that chain, and each failure branch hides it again.
 */
package com.zenvidor.hongyan.android.function.account.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.RongCloudTokenRequest;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.prefs.QiniuUploader;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.request.CsrfRequest;
import com.zenvidor.hongyan.android.function.account.request.RandNickNameRequest;
import com.zenvidor.hongyan.android.function.account.request.RegisterRequest;
import com.zenvidor.hongyan.android.function.account.bean.RandNickNameBean;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.joinhongyan.JoinHongyanActivity;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.BindPhoneActivity;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.ActivityHelper;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;
import com.zenvidor.hongyan.android.view.ConfirmDialog;
import com.zenvidor.hongyan.android.view.PhotoPickPopup;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own clicks and the nickname field's focus changes, so onClick dispatches on view id
 * for every control bound in bindListeners.
 */
public class QRegisterActivity extends SystemBarTintActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    private ImageView mAvatarView;
    private EditText mNicknameEdit;
    private EditText mInviteCodeEdit;
    private Button mNextButton;
    private RelativeLayout mLoadingRelativeLayout;
    private LinearLayout mBirthdayLaout;
    private LinearLayout mAddressLayout;
    private TextView mBitrhdayText;
    private TextView mAddressText;
    /**
     * Avatar value sent with the register request. It is set from the random header value, from
     * the avatarUrl extra, or, after a successful upload, from the uploaded URL.
     */
    private String mAvatarUrl;
    /**
     * Image URL shown for the random avatar, kept beside mAvatarUrl, which holds the server's
     * header value instead.
     */
    private String headerUrl;
    /**
     * Copied from the form by the next-button checks and read later by registerAccount, so they
     * hold the values that passed validation.
     */
    private String nickname, birthday, address;
    /**
     * Photo-pick popup; a new one is created on each avatar tap, and onActivityResult reads its
     * camera photo file.
     */
    private PhotoPickPopup mCoverLoadingProgress;
    /**
     * Local image to upload before registering; null means registration sends mAvatarUrl as it is.
     * Set by the downloaded extras avatar or by a finished crop.
     */
    private File avatarFile;
    /**
     * Output file of the latest crop request; it becomes avatarFile only when the crop result
     * comes back OK.
     */
    private File cropFile;
    private TextView userProtocolText;
    private TextView privacyPolicyText;
    private TextView genderText;
    private ImageView backIcon;

    /**
     * Holds the picked birthday, province and city; the address picker reads province and city
     * back to preselect them.
     */
    private UserBean user = new UserBean();
    /**
     * Access token from the token extra; in registerAccount it takes precedence over both open
     * ids.
     */
    private String token;
    private String wechatOpenId;
    private String qqOpenId;
    private PreferenceHelper accountStore;

    /**
     * Number of register attempts rejected with csrftimeout since the last press of next, which
     * resets it.
     */
    private int csrfRetryCount = 0;
    /**
     * Counts onTokenIncorrect callbacks; after the third, reconnect retries stop.
     */
    private int tokenErrorCount = 0;

    /**
     * Starts plain registration with no prefilled data. A context that is not an activity has no
     * task to join, so Android needs FLAG_ACTIVITY_NEW_TASK there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QRegisterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts registration prefilled from a WeChat profile; the extra keys must match those read in
     * readIntentExtras, and the open id later goes to setWxOpenid.
     */
    public static void startWithWechat(Context context, String avatarUrl, String nickName, String openId) {
        Intent intent = new Intent(context, QRegisterActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("nickName", nickName);
        intent.putExtra("mWechatOpenId", openId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startWithWechat, but the open id is stored under the QQ key and sent through
     * setQqOpenid.
     */
    public static void startWithQq(Context context, String avatarUrl, String nickName, String openId) {
        Intent intent = new Intent(context, QRegisterActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("nickName", nickName);
        intent.putExtra("mQQOpenId", openId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Views must exist before loadRandomNickname and readIntentExtras touch them. The
     * random-nickname callback only fills an empty nickname and a null mAvatarUrl, so prefilled
     * values from the extras win when it answers after readIntentExtras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qregister);
        accountStore = PreferenceHelper.getInstance(this);
        initViews();
        loadRandomNickname();
        readIntentExtras();
        showPrivacyDialog();
    }

    /**
     * Builds the privacy prompt, whose message has two tappable titles that each open a web page;
     * refusing closes the screen, and the agree button has no listener.
     */
    private void showPrivacyDialog() {

        //加载含有链接文字的字符串
        String notesString = getResources().getString(R.string.content_privacy_protection);
        // Spans are attached to the builder rather than the string, so the dialog receives styled,
        // clickable text.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(notesString);
        //找出文字中的超链接
        int userProtocol = notesString.indexOf("《用户协议》");
        // indexOf gives the start of each bracketed title, and each span ends after the title's
        // length. For a title found at index 10, its six characters give the range 10 to 16.
        int privacyPolicy = notesString.indexOf("《隐私政策》");
        int linkColor = getResources().getColor(R.color.dialog_link_color);
        //设置文字的单击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // Same page as the tv_user_protocol link handled in onClick.
                WebviewActivity.start(QRegisterActivity.this, "http://help.service.example/article?id=116");
            }

            // Keeps the default link styling, then overrides the colour with the dialog link
            // colour and drops the underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, userProtocol, userProtocol + "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文字的单击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // Same page as the tv_privacy_policy link handled in onClick.
                WebviewActivity.start(QRegisterActivity.this, "http://api.service.example/article?id=118");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, privacyPolicy, privacyPolicy + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick; without
        // it the text would only be styled.
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                .setTitle(getString(R.string.title_privacy_protection_hint))
                .setMessage(spannableString, LinkMovementMethod.getInstance())
                .setNegativeButton(getString(R.string.dialog_btn_disagree), new ConfirmDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        // Refusing the privacy terms leaves registration entirely.
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.dialog_btn_agree), null)
                .build();
        dialog.show();
    }

    /**
     * Asks the server for a random nickname and avatar; a failure is ignored and leaves the form
     * as it is.
     */
    private void loadRandomNickname() {
        RandNickNameRequest request = new RandNickNameRequest(new BaseRequest.ResponseCallback<RandNickNameBean>() {
            @Override
            public void onSuccess(RandNickNameBean randNickNameBean) {
                if (randNickNameBean != null) {
                    // Only the first suggested nickname is used, and only while the field is still
                    // empty, so a nickname typed or taken from the extras is kept; the cursor is
                    // then moved to its end.
                    if (randNickNameBean.getNickname().size() > 0 && mNicknameEdit != null &&
                            TextUtils.isEmpty(mNicknameEdit.getText())) {
                        mNicknameEdit.setText(randNickNameBean.getNickname().get(0));
                        mNicknameEdit.setSelection(mNicknameEdit.getText().length());
                    }
                    // Both the header value and its image URL must be non-empty, and no avatar may
                    // be set yet. The header value goes into mAvatarUrl for the register request,
                    // while header_url is what gets displayed.
                    if (randNickNameBean.getHeader() != null && randNickNameBean.getHeader().length() > 0
                            && randNickNameBean.getHeader_url() != null && randNickNameBean.getHeader_url()
                            .length() > 0 && mAvatarUrl == null) {
                        mAvatarUrl = randNickNameBean.getHeader();
                        headerUrl = randNickNameBean.getHeader_url();
                        ImageLoader.getInstance().displayImage(randNickNameBean.getHeader_url(), mAvatarView);
                    }
                }
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
        request.start();
    }

    /**
     * Finds the views and prefills the city, then wires listeners; bindListeners needs every view
     * found here.
     */
    private void initViews() {
        mAvatarView = (ImageView) findViewById(R.id.iv_register_avatar);
        mNicknameEdit = (EditText) findViewById(R.id.et_register_input_nickname);
        mInviteCodeEdit = (EditText) findViewById(R.id.et_register_input_invitecode);
        mNextButton = (Button) findViewById(R.id.btn_register_next);
        mLoadingRelativeLayout = (RelativeLayout) findViewById(R.id.loadding_rl);
        mBirthdayLaout = (LinearLayout) findViewById(R.id.choose_birthday_ll);
        mAddressLayout = (LinearLayout) findViewById(R.id.choose_address_ll);
        mAddressText = (TextView) findViewById(R.id.address_tv);
        mBitrhdayText = (TextView) findViewById(R.id.birthday_tv);
        // 设置默认城市
        AMapLocation aMapLocation = ActivityHelper.getInstance(this).getLastLocation();
        // Uses the last known location only when it has a city, writing Province-City in the same
        // format the address picker writes. This makes the city check in onClick pass without
        // opening the picker, while user's province and city stay unset.
        if (aMapLocation != null && !TextUtils.isEmpty(aMapLocation.getCity())) {
            mAddressText.setText(aMapLocation.getProvince() + "-" + aMapLocation.getCity());
        }
        userProtocolText = (TextView) findViewById(R.id.tv_user_protocol);
        privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
        genderText = (TextView) findViewById(R.id.tv_gender);
        backIcon = (ImageView) findViewById(R.id.back_icon);

        bindListeners();
    }

    /**
     * Reads prefilled profile data and the login identity from the intent. Only one of token, QQ
     * id and WeChat id is used later, chosen in that order in registerAccount.
     */
    private void readIntentExtras() {
        final String avatarUrl = getIntent().getStringExtra("avatarUrl");
        final String nickName = getIntent().getStringExtra("nickName");
        token = getIntent().getStringExtra("token");
        wechatOpenId = getIntent().getStringExtra("mWechatOpenId");
        qqOpenId = getIntent().getStringExtra("mQQOpenId");

        // A null or empty nickname extra leaves the field free for the random nickname.
        if (nickName != null && nickName.length() > 0) {
            mNicknameEdit.setText(nickName);
        }

        // The remote avatar is downloaded and saved as a local file so uploadAvatarThenRegister
        // can upload it. The overlay covers the form until loading fails, completes or is
        // cancelled.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            mAvatarUrl = avatarUrl;
            mLoadingRelativeLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImageWithListener(avatarUrl, mAvatarView, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
                    // On failure avatarFile stays null, so registration sends the remote URL
                    // itself as the avatar.
                    ToastUtil.showToastText(getString(R.string.network_unknow_error));
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A failed save returns null, and avatarFile then keeps its previous value.
                    File file = saveTempAvatar(bitmap);
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                    if (file != null) {
                        avatarFile = file;
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG to a fixed file in app-private storage, replacing
     * any earlier copy, and returns null if writing throws IOException.
     */
    private File saveTempAvatar(Bitmap bitmap) {
        File file = new File(getFilesDir().getAbsolutePath(), "tempAvatar.jpeg");
        try {
            if (file.exists()) {
                file.delete();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Routes all taps to onClick and nickname focus changes to onFocusChange.
     */
    private void bindListeners() {
        // 设置按钮默认值不可点击
        mNextButton.setClickable(false);

        mAvatarView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mNicknameEdit.setOnFocusChangeListener(this);

        mAddressLayout.setOnClickListener(this);
        mBirthdayLaout.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // The gender row has no field and is looked up directly here.
        findViewById(R.id.choose_gender_ll).setOnClickListener(this);

    }

    /**
     * Dispatches on view id. Pickers update both the shown text and user; the next button
     * validates the form and starts the register chain.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.tv_user_protocol:
                WebviewActivity.start(this, "http://help.service.example/article?id=116");
                break;
            case R.id.tv_privacy_policy:
                WebviewActivity.start(this, "http://api.service.example/article?id=118");
                break;
            case R.id.back_icon:
                finish();
                break;
            case R.id.iv_register_avatar: {
                //隐藏软键盘
                InputMethodManager manager = ((InputMethodManager) getSystemService
                        (Context.INPUT_METHOD_SERVICE));
                // Hides the keyboard first so it does not sit over the popup, then builds a fresh
                // popup each time.
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mCoverLoadingProgress = new PhotoPickPopup(this);
                mCoverLoadingProgress.setTitle(getString(R.string.str_handlepic_register_header));
                showAvatarDialog();

            }
            break;

            case R.id.choose_birthday_ll: {
                // The picker result arrives in onSuccess. Its toString becomes the birthday text,
                // which is also what the validation later reads back from mBitrhdayText.
                final InfoPickerDialog pickerDialog = new InfoPickerDialog(this);
                pickerDialog.setType(3, null);
                pickerDialog.setPickerStyle(2);
                pickerDialog.setCallback(new BaseRequest.ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        mBitrhdayText.setText(o.toString());
                        user.setBirthday(o.toString());
                        pickerDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        pickerDialog.dismiss();
                    }
                });
                pickerDialog.show();

            }
            break;
            case R.id.choose_address_ll: {
                final InfoPickerDialog pickerDialog = new InfoPickerDialog(this);
                // Passes the current province and city for preselection only after one was picked;
                // otherwise the list stays empty.
                List<Object> dataList = new ArrayList<>();
                if (user.getProvince() != null) {
                    dataList.add(user.getProvince());
                    dataList.add(user.getCity());
                }
                pickerDialog.setPickerStyle(2);
                pickerDialog.setType(4, dataList);
                pickerDialog.setCallback(new BaseRequest.ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The picked values are read from the dialog's provinceName and cityName
                        // fields, not from the callback argument.
                        mAddressText.setText(pickerDialog.provinceName + "-" + pickerDialog.cityName);
                        user.setProvince(pickerDialog.provinceName);
                        user.setCity(pickerDialog.cityName);
                        pickerDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        pickerDialog.dismiss();
                    }
                });
                pickerDialog.show();

            }
            break;

            case R.id.choose_gender_ll: {
                final InfoPickerDialog pickerDialog = new InfoPickerDialog(this);
                // Offers male and female, and preselects whatever the label shows now.
                List<Object> dataList = new ArrayList<>();
                dataList.add(getString(R.string.male));
                dataList.add(getString(R.string.female));
                pickerDialog.setSelectedItem(genderText.getText().toString());
                pickerDialog.setType(6, dataList);
                pickerDialog.setCallback(new BaseRequest.ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Gender is kept only in the label; the next button reads it back from
                        // there.
                        genderText.setText(o.toString());
                        pickerDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        pickerDialog.dismiss();
                    }
                });
                pickerDialog.show();

            }
            break;

            case R.id.btn_register_next:

                // Choosing female leaves the registration path and opens JoinHongyanActivity
                // without any validation.
                String gender = genderText.getText().toString();
                if (gender.equals(getString(R.string.female))) {
                    JoinHongyanActivity.start(this);
                } else {
                    // Checks run in order: nickname present, nickname valid, birthday picked, city
                    // picked. The first failure shows its toast and returns before the overlay is
                    // shown.
                    nickname = mNicknameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtil.showToast(R.string.tips_input_nickname);
                        return;
                    }
                    if (!ToastUtils.isValidNickname(nickname)) {
                        ToastUtil.showToast(R.string.tips_editnickname);
                        return;
                    }

                    birthday = mBitrhdayText.getText().toString();
                    // A label still equal to str_bitian means nothing was picked.
                    if (birthday.equals(getResources().getString(R.string.str_bitian))) {
                        ToastUtil.showToast(R.string.tips_select_birthday);
                        return;
                    }

                    address = mAddressText.getText().toString();
                    if (address.equals(ResourceUtils.getString(R.string.str_bitian))) {
                        ToastUtil.showToast(R.string.tips_select_city);
                        return;
                    }

                    mLoadingRelativeLayout.setVisibility(View.VISIBLE);

                    // Resets the CSRF retry budget so every press gets up to two retries.
                    csrfRetryCount = 0;
                    requestRegisterToken();
                }
                break;
        }
    }

    /**
     * First link in the chain: fetches a CSRF token for the register action and hands it to
     * uploadAvatarThenRegister. registerAccount calls this again on csrftimeout; a failure here
     * ends the chain with a toast.
     */
    private void requestRegisterToken() {
        CsrfRequest requestRegisterToken = new CsrfRequest("register", new BaseRequest
                .ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // 上传头像+注册
                uploadAvatarThenRegister(s);
            }

            @Override
            public void onFailure(ApiError error) {
                mLoadingRelativeLayout.setVisibility(View.GONE);
                ToastUtil.showToast(R.string.str_register_faild);
            }
        });
        requestRegisterToken.start();
    }

    /**
     * Registers with a random six-character password, of which only the encoded form is sent. On
     * success it stores the uid and the plain password locally, then opens either phone binding or
     * the IM connection.
     */
    private void registerAccount(String token) {
        final String realPwd = Base64Util.randomString(6);
        String secret = Base64Util.encode(realPwd);
        String inviteCode = mInviteCodeEdit.getText().toString().trim();
        RegisterRequest registerRequest = new RegisterRequest(token, nickname, birthday, address,
                secret, mAvatarUrl, inviteCode, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The uid is read from AccountManager after saveUserInfo. It is stored both under
                // the phone key and through saveAccount, together with the plain password.
                AccountManager.getInstance().saveUserInfo(jsonObject);
                accountStore.putString("phone", AccountManager.getInstance()
                        .getAccountInfo().getUid());
                accountStore.putString("password", realPwd);
                accountStore.commit();
                accountStore.saveAccount(AccountManager.getInstance()
                        .getAccountInfo().getUid(), realPwd);
                // A missing sbm field, or sbm equal to 1, sends the user to phone binding; any
                // other value connects IM directly.
                if (jsonObject.has("sbm")) {
                    if (jsonObject.optInt("sbm") == 1) {
                        BindPhoneActivity.start(QRegisterActivity.this);
                    } else {
                        connectIm();
                    }
                } else {
                    // 没有这个字段,就绑定手机号
                    BindPhoneActivity.start(QRegisterActivity.this);
                }
            }

            // A csrftimeout error fetches a new token and reruns the chain, including any avatar
            // upload. Trace: the first timeout sets the count to 1 and retries, the second sets it
            // to 2 and retries, and the third sets it to 3 and shows the error.
            @Override
            public void onFailure(ApiError error) {
                // csrf 过期时重新获取, 最多重试两次
                if (error.getMessage().equals("csrftimeout")) {
                    csrfRetryCount++;
                    if (csrfRetryCount > 2) {
                        mLoadingRelativeLayout.setVisibility(View.GONE);
                        ToastUtil.showToastText(error.getMessage());
                    } else {
                        requestRegisterToken();
                    }
                } else {
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                    ToastUtil.showToastText(error.getMessage());
                }
            }
        });
        // Attaches at most one identity, preferring the access token, then the QQ id, then the
        // WeChat id; with none set, the request carries only the form data.
        if (this.token != null) {
            registerRequest.setAccessToken(this.token);
        } else if (this.qqOpenId != null) {
            registerRequest.setQqOpenid(this.qqOpenId);
        } else if (this.wechatOpenId != null) {
            registerRequest.setWxOpenid(this.wechatOpenId);
        }
        registerRequest.execute();
    }

    /**
     * Shows the popup anchored at the bottom of the info layout and dims the background to 0.4
     * alpha.
     */
    private void showAvatarDialog() {
        mCoverLoadingProgress.showAtLocation(this.<View>findViewById(R.id.ly_register_info), Gravity
                .BOTTOM, 0, 0);
        mCoverLoadingProgress.setBackgroundAlpha(0.4f);
    }

    /**
     * The camera and album results start cropping, the crop result sets the avatar, and the
     * remaining code decides whether to continue to the IM connection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 相机
            case 10000:
                // The camera writes to the popup's photo file, so the popup must still exist to
                // locate it; a cancel or a lost popup shows the cancel toast.
                if (resultCode != RESULT_OK || mCoverLoadingProgress == null) {
                    ToastUtil.showToast(R.string.cancel);
                    return;
                }
                cropAvatar(true, Uri.fromFile(mCoverLoadingProgress.getPhotoFile()));
                break;
            // 相册
            case 10001:
                // Only an explicit cancel shows a toast; other failures return silently. The
                // chosen content URI is resolved to a file path before cropping.
                if (resultCode != RESULT_OK || data == null) {
                    if (resultCode == RESULT_CANCELED) {
                        ToastUtil.showToast(R.string.cancel);
                    }
                    return;
                }
                String path = FileUtils.getPathFromUri(this, data.getData());
                if (path != null) {
                    cropAvatar(false, Uri.fromFile(new File(path)));
                } else {
                    ToastUtil.showToast(R.string.str_setting_failure);
                }
                break;
            // 裁剪
            case ImageCropper.REQUEST_CROP:
                if (resultCode != RESULT_OK || data == null) {
                    ToastUtil.showToast(R.string.cancel);
                    return;
                }
                // The image is taken from cropFile rather than from data, which is only checked
                // for presence; the popup is then dismissed.
                avatarFile = cropFile;
                com.zenvidor.hongyan.android.utils.ImageLoader.display(Uri.fromFile(avatarFile).toString(), mAvatarView);
                if (mCoverLoadingProgress != null) {
                    mCoverLoadingProgress.dismiss();
                }
                break;
            case 12321:
                // An OK result continues to the IM connection; any other result only hides the
                // overlay.
                if (resultCode == RESULT_OK) {
                    connectIm();
                } else {
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the registry's callback and the field, so the IM layer keeps no reference to this
        // finished activity.
        super.onDestroy();
        sfApplication.removeActivity(this);
        RongListenerRegistry.setConnectCallback(null);
        connectCallback = null;
        if (mCoverLoadingProgress != null) {
            mCoverLoadingProgress = null;
        }
    }

    /**
     * Each crop gets a new output file in cropFile, which the crop-result case reads back.
     */
    private void cropAvatar(boolean isCamera, Uri uri) {
        cropFile = FileUtils.createCropFile(this);
        ToastUtils.startCrop(isCamera, uri, Uri.fromFile(cropFile), true, 500, 500, QRegisterActivity.this);
    }

    /**
     * Registers straight away when there is no local avatar. Otherwise it uploads the file and
     * sends the uploaded URL in place of mAvatarUrl; a failed upload ends the chain without
     * registering.
     */
    private void uploadAvatarThenRegister(final String token) {
        if (avatarFile == null) {
            registerAccount(token);
        } else {
            String uploadToken = ServerUrls.apiUrl("qiniu/headeruptoken2");
            QiniuUploader.getInstance().upload(false, true, uploadToken, avatarFile, new QiniuUploader
                    .UploadListener() {
                @Override
                public void onSuccess() {
                    // The isFinishing check keeps the popup from being dismissed while the
                    // activity is closing.
                    if (mCoverLoadingProgress != null && !isFinishing()) {
                        mCoverLoadingProgress.dismiss();
                    }
                    mAvatarUrl = QiniuUploader.getInstance().getUploadedUrl();
                    registerAccount(token);
                }

                @Override
                public void onFailure() {
                    ToastUtil.showToastText(getString(R.string.upload_failed_and_retry));
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                    if (mCoverLoadingProgress != null) {
                        mCoverLoadingProgress.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Swaps the nickname hint out while the field has focus and restores it on blur. The hint is
     * parked in the view tag, so the blur branch relies on an earlier focus gain.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_register_input_nickname) {
            if (hasFocus) {
                String originHint = mNicknameEdit.getHint().toString();
                mNicknameEdit.setTag(originHint);
                mNicknameEdit.setHint("");
            } else {
                String hint = mNicknameEdit.getTag().toString();
                mNicknameEdit.setHint(hint);
            }
        }
    }

    /**
     * Handles the IM connect result; it is passed through RongListenerRegistry's proxy in
     * connectIm and cleared in onDestroy.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(String s) {
            connectSuccess(s);
        }

        // Completes login only if the IM instance exists. It turns off attaching user info to
        // messages, refreshes IM user info, installs the connection status handler, marks the user
        // logged in, closes other screens and opens the main screen.
        public void connectSuccess(String s) {
            mLoadingRelativeLayout.setVisibility(View.GONE);
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().setMessageAttachedUserInfo(false);
                AccountManager.getInstance().refreshRongUserInfo();

                RongIM.getInstance().setConnectionStatusListener(new ConnectionStatusHandler
                        (QRegisterActivity.this));
                AccountManager.getInstance().setLogin(true);
                finishAllActivities();
                MainActivity.start(QRegisterActivity.this);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode
                                    errorCode) {
            ToastUtil.showToast(R.string.title_connect_im_failure);
            mLoadingRelativeLayout.setVisibility(View.GONE);
        }

        // Fetches a fresh IM token and reconnects, at most twice; the count is never reset, so the
        // third bad token stops retrying. The overlay is hidden through runOnUiThread so the view
        // change runs on the UI thread, whatever thread delivers this callback.
        @Override
        public void onTokenIncorrect() {
            // 融云 token 错误时重新获取, 最多两次
            tokenErrorCount++;
            if (tokenErrorCount > 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingRelativeLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                fetchImToken();
            }
        }
    };

    /**
     * Logs out any previous IM session, registers connectCallback with the registry, then connects
     * with the stored token through the registry's proxy. Registering first puts the callback in
     * place before connect starts.
     */
    private void connectIm() {
        RongIM.getInstance().logout();
        String token = AccountManager.getInstance().getAccountInfo().getRong_token();
        RongListenerRegistry.setConnectCallback(connectCallback);
        RongIM.connect(token, RongListenerRegistry.getConnectCallbackProxy());
    }

    /**
     * Requests a new IM token and stores it in AccountManager, where connectIm reads it, then
     * reconnects; a failure shows the IM error and hides the overlay.
     */
    private void fetchImToken() {
        RongCloudTokenRequest rongCloudTokenRequest = new RongCloudTokenRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                AccountManager.getInstance().setRongToken(s);
                connectIm();
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(R.string.title_connect_im_failure);
                mLoadingRelativeLayout.setVisibility(View.GONE);
            }
        });
        rongCloudTokenRequest.execute();
    }
}
