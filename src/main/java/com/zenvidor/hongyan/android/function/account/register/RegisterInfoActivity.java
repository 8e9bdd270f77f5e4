/*
 * Second registration step: the new user picks an avatar, nickname, birthday and city and may
 * enter an invite code, then gets logged in. onCreate seeds the fields and a UserBean from
 * AccountManager, and updateNextButton re-checks the required inputs after every change. The
 * avatar goes through a popup, then a camera or gallery result, startCrop, the crop result and
 * finally uploadHeader, with tempImageFile carrying the cropped image from the crop step to the
 * upload. Submitting calls the "perfectuserinfo" endpoint and then connectRongIm; connectCallback
 * copies the profile into AccountManager, marks the user logged in and opens MainActivity,
 * refetching the IM token up to twice when it is rejected.
 */
package com.zenvidor.hongyan.android.function.account.register;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.RongCloudTokenRequest;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.QiniuUploader;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.request.SetNicknameRequest;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;
import com.zenvidor.hongyan.android.view.PhotoPickPopup;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegisterInfoActivity extends SystemBarTintActivity implements
        View.OnClickListener, View.OnFocusChangeListener {

    private ImageView avatarIv;
    private EditText nicknameEdit;
    private EditText inviteCodeEdit;
    private Button nextBtn;

    private ProgressBar progressBar;
    private PhotoPickPopup portraitPopup;
    private File tempImageFile;
    /**
     * Counts rejected IM tokens in onTokenIncorrect; it is never reset, so at most two refetches
     * happen over this activity's lifetime.
     */
    private int tokenRetryCount = 0;
    /**
     * Taken from AccountManager in onCreate and again after an avatar upload succeeds. Submission
     * needs it to be non-empty and not to contain "default_header_user".
     */
    private String headerUrl;
    private String nickname;
    private LinearLayout birthdayLayout,addressLayout;
    private TextView birthdayTv,addressTv;
    private String birthday;
    private String city;
    /**
     * Holds the picker values (birthday, province, city); the pickers are seeded from it and write
     * their results back into it.
     */
    private UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        headerUrl = AccountManager.getInstance().getAccountInfo().getHeader();
        nickname = AccountManager.getInstance().getAccountInfo().getNickname();
        birthday = AccountManager.getInstance().getAccountInfo().getBirthday();
        city = AccountManager.getInstance().getAccountInfo().getCity();
        user=new UserBean();
        // An empty or "0" stored birthday falls back to "1991-11-11" as the picker's starting
        // value. Any other value is parsed as an int and formatted with formatDate, so a
        // non-numeric string throws NumberFormatException here.
        if(TextUtils.isEmpty(birthday)){
            user.setBirthday("1991-11-11");
        }else{
            if(birthday.equals("0")){
                user.setBirthday("1991-11-11");
            }else{
                user.setBirthday(ToastUtils.formatDate(Integer.parseInt(birthday)));
            }
        }
        user.setCity(city);
        user.setUid(AccountManager.getInstance().getAccountInfo().getUid());
        initViews();
        // Runs once after the views exist, because the nickname watcher only fires on later edits.
        updateNextButton();
    }

    private void initViews() {
        SimpleActionBar bar = (SimpleActionBar) findViewById(R.id.title_bar);
        bar.setTitle(R.string.user_register_title_info_input_detail);
        avatarIv = (ImageView) findViewById(R.id.iv_register_info_logo);
        nicknameEdit = (EditText) findViewById(R.id.edit_register_info_input_user_name);
        inviteCodeEdit = (EditText) findViewById(R.id.edit_register_info_invite_code);
        nextBtn = (Button) findViewById(R.id.btn_register_next);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        birthdayLayout = (LinearLayout) findViewById(R.id.choose_birthday_ll);
        addressLayout = (LinearLayout) findViewById(R.id.choose_address_ll);
        addressTv = (TextView) findViewById(R.id.address_tv);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);
        // The birthday field is overwritten with its display format; birthdayTv keeps its layout
        // text when there is no stored birthday.
        if(!TextUtils.isEmpty(birthday)&&!birthday.equals("0")){
            birthday = ToastUtils.formatBirthday(birthday);
            birthdayTv.setText(birthday);
        }
        if(!TextUtils.isEmpty(city)){
            addressTv.setText(city);;
        }
        nicknameEdit.setText(nickname);
        bindListeners();
    }

    private void bindListeners() {
        nextBtn.setClickable(false);
        avatarIv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        nicknameEdit.setOnFocusChangeListener(this);
        inviteCodeEdit.setOnFocusChangeListener(this);
        addressLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        // The stored avatar is loaded only when the account already has a header URL.
        if (!TextUtils.isEmpty(headerUrl)) {
            ImageLoader.displayImage(headerUrl, avatarIv);
        }

        nicknameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Disabled while the nickname is blank, the avatar URL contains "default_header_user", or
     * either picker label still equals the str_bitian string. Example: a nickname and an uploaded
     * avatar with the birthday still showing str_bitian keeps the button unclickable.
     */
    private void updateNextButton() {
        String nickname = nicknameEdit.getText().toString();
        if (nickname == null || nickname.trim().length() <= 0
                || headerUrl.contains("default_header_user")
                || birthdayTv.getText().toString().equals(ResourceUtils.getString(R.string.str_bitian))
                || addressTv.getText().toString().equals(ResourceUtils.getString(R.string.str_bitian))) {
            nextBtn.setClickable(false);
            nextBtn.setBackgroundResource(R.drawable.user_edit_button_next_shape);
        } else {
            nextBtn.setClickable(true);
            nextBtn.setBackgroundResource(R.drawable.user_edit_button_code_shape);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before the photo popup is built and shown, and the popup is kept
        // in portraitPopup for the camera result and the upload callbacks.
        if (v.getId() == R.id.iv_register_info_logo) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            portraitPopup = new PhotoPickPopup(this);
            portraitPopup.setTagText(getString(R.string.str_handlepic_register_header));
            showPortraitPopup();
        } else if (v.getId() == R.id.btn_register_next) {
            // Checks run in order — empty nickname, isValidNickname, missing avatar, default
            // avatar, birthday, then city — and only the first failing one is reported.
            nickname = nicknameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.showToast(getString(R.string.str_input_nickname));
            }else if(!ToastUtils.isValidNickname(nickname)){
                ToastUtil.showToastRes(R.string.tips_editnickname);
            }else if (TextUtils.isEmpty(headerUrl)) {
                ToastUtil.showToast(getString(R.string.str_choose_portrait));
            }else if(headerUrl.contains("default_header_user")){
                ToastUtil.showToast(getString(R.string.str_choose_portrait));
            }else{
                birthday = birthdayTv.getText().toString();
                if(birthday.equals(getResources().getString(R.string.str_bitian))){
                    ToastUtil.showToast(getString(R.string.str_choose_birthday));
                }else{
                    city = addressTv.getText().toString();
                    if(city.equals(ResourceUtils.getString(R.string.str_bitian))){
                        ToastUtil.showToast(getString(R.string.str_choose_city));
                    }else{
                        progressBar.setVisibility(View.VISIBLE);
                        // The request takes only the nickname and invite-code text. The birthday
                        // and city read above are handed to AccountManager later, in
                        // connectCallback.
                        new SetNicknameRequest(ServerUrls.apiUrl("perfectuserinfo"), nicknameEdit.getText().toString(), 
                        		inviteCodeEdit.getText().toString(),new BaseRequest.ResponseCallback<JSONObject>() {

                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // The progress bar stays visible through the IM
                                        // connection; connectCallback hides it.
                                        connectRongIm();
                                    }

                                    @Override
                                    public void onFailure(ApiError errors) {
                                        progressBar.setVisibility(View.GONE);
                                        ToastUtils.showToast(errors
                                                    .getFirstMessage());
                                    }
                                }).execute();
                    }
                }
            }
            
        }else if (v.getId() == R.id.choose_birthday_ll) {
			// The date picker starts at user's birthday (the default from onCreate if there was
			// none); on success the chosen value goes to both the label and user.
			final InfoPickerDialog picker = new InfoPickerDialog(this);
			List<Object> list = new ArrayList<Object>();
			list.add(user.getBirthday());
			// 3: date picker
			picker.setData(3, list);
			picker.setCallback(new BaseRequest.ResponseCallback() {

				@Override
				public void onSuccess(Object response) {
					ToastUtil.showToastRes(R.string.str_upload_success);
					birthdayTv.setText(picker.birthday);
					user.setBirthday(picker.birthday);
					picker.dismiss();
					updateNextButton();
				}
				
				@Override
				public void onFailure(ApiError errors) {
					ToastUtil.showToastRes(R.string.str_upload_failure);
					picker.dismiss();
				}
			});
			picker.show();
		} else if (v.getId() == R.id.choose_address_ll) {
			final InfoPickerDialog picker = new InfoPickerDialog(this);
			List<Object> list = new ArrayList<Object>();
			// onCreate sets a city but no province, so the first time the address picker opens its
			// list is empty and it gets no preselection.
			if(user.getProvince() != null){
				list.add(user.getProvince());
				list.add(user.getCity());
			}
			// 4: province/city picker
			picker.setData(4, list);
			picker.setCallback(new BaseRequest.ResponseCallback() {
				
				@Override
				public void onSuccess(Object response) {
					ToastUtil.showToastRes(R.string.str_upload_success);
					addressTv.setText(picker.cityName);
					user.setProvince(picker.provinceName);
					user.setCity(picker.cityName);
					picker.dismiss();
					updateNextButton();
				}
				
				@Override
				public void onFailure(ApiError errors) {
					ToastUtil.showToastRes(R.string.str_upload_failure);
					picker.dismiss();
				}
			});
			picker.show();
		}
    }

    /**
     * Framework resources are looked up by name: navigation_bar_height gives the inset, and
     * config_showNavigationBar tells whether a bar is drawn. The popup is anchored to the bottom
     * of the layout and lifted by that height only when both are present and the bar is shown.
     */
    private void showPortraitPopup() {
        Resources resources = getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool",
                "android");
        int navBarHeightId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");

        if (navBarHeightId > 0) {
            if (resources.getBoolean(id)) { // Check for visibility of navigation
                                            // bar
                // Offset the popup by the navigation bar height
                portraitPopup.showAtLocation(
                        this.<View>findViewById(R.id.ly_register_info),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        resources.getDimensionPixelSize(navBarHeightId));
            } else { // No nav bar exists
                portraitPopup.showAtLocation(
                        this.<View>findViewById(R.id.ly_register_info),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            portraitPopup.showAtLocation(
                    this.<View>findViewById(R.id.ly_register_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
        }
        // Dims the window behind the popup to 40% alpha.
        portraitPopup.setWindowAlpha(0.4f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 is the camera, 10001 is the gallery, and REQUEST_CROP is the cropper;
        // the first two both lead into startCrop.
        switch (requestCode) {
        case 10000: // camera

            if (resultCode != RESULT_OK || portraitPopup == null) {
                Toast.makeText(RegisterInfoActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The camera result carries no data; the photo is read from the file portraitPopup
                // supplied, which is why a null popup is treated like a cancel.
                startCrop(true, Uri.fromFile(portraitPopup.getPhotoFile()));
            }
            break;
        case 10001: // gallery
            if (resultCode != RESULT_OK || data == null) {
                if (resultCode == RESULT_CANCELED) {
                    ToastUtils.showToast(getString(R.string.str_cancel_portrait_setting));
                }
            } else {
                // A gallery URI is resolved to a file path; a null path is reported as a failure
                // and no crop is started.
                String realPathFromUri = FileUtils.getRealPathFromUri(this,
                        data.getData());
                if (realPathFromUri != null) {
                    startCrop(false, Uri.fromFile(new File(realPathFromUri)));
                } else {
                    ToastUtils.showToast(getString(R.string.str_portrait_setting_fail));
                }

            }
            break;
        case ImageCropper.REQUEST_CROP: // crop

            // The cropper wrote its output into tempImageFile, which uploadHeader sends.
            if (resultCode == RESULT_OK && data != null) {
                uploadHeader();
            } else {
                ToastUtils.showToast(getString(R.string.str_cancel_portrait_setting));
            }

            break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sfApplication.removeActivity(this);
		if (portraitPopup != null) {
			portraitPopup = null;
		}
	}

    /**
     * Creates a fresh temp file as the crop target and asks for a 500 × 500 crop; this must run
     * before REQUEST_CROP returns, because uploadHeader reads tempImageFile.
     */
    private void startCrop(boolean isCaptureImage, Uri uri) {
        tempImageFile = FileUtils.createTempImageFile(this);
        ToastUtils.cropImage(isCaptureImage, uri, Uri.fromFile(tempImageFile),
                true, 500, 500, this);
    }

    /**
     * Uploads the cropped file using the "qiniu/headeruptoken" endpoint; the popup is closed on
     * success or failure.
     */
    private void uploadHeader() {
        String authUrl = ServerUrls.apiUrl("qiniu/headeruptoken");
        QiniuUploader.getInstance().upload(false, true, authUrl, tempImageFile,
                new QiniuUploader.UploadListener() {

                    @Override
                    public void onSuccess() {
                        if(portraitPopup != null && !RegisterInfoActivity.this.isFinishing()){
                            portraitPopup.dismiss();
                        }
                        // The avatar view shows the local cropped file rather than a remote URL.
                        ImageLoader.displayImage(Uri.fromFile(tempImageFile).toString(), avatarIv);
                        // headerUrl is re-read from AccountManager, and updateNextButton then
                        // judges it, including the default-avatar check.
                        headerUrl = AccountManager.getInstance().getAccountInfo().getHeader();
                        updateNextButton();
                    }

                    @Override
                    public void onFailure() {
                        // A failed upload only closes the popup; no message is shown and headerUrl
                        // is unchanged.
                        if(portraitPopup != null){
                            portraitPopup.dismiss();
                        }
                    }

                });
    }

    /**
     * Same hint-into-tag scheme as on the first registration screen: the hint is cleared on focus
     * and restored from the tag on blur.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edit_register_info_input_user_name) {
            if (hasFocus) {
                String hint = nicknameEdit.getHint().toString();
                nicknameEdit.setTag(hint);
                nicknameEdit.setHint("");
            } else {
                String hint = nicknameEdit.getTag().toString();
                nicknameEdit.setHint(hint);
            }

        }else if (v.getId() == R.id.edit_register_info_invite_code) {
            if (hasFocus) {
                String hint = inviteCodeEdit.getHint().toString();
                inviteCodeEdit.setTag(hint);
                inviteCodeEdit.setHint("");
            } else {
                String hint = inviteCodeEdit.getTag().toString();
                inviteCodeEdit.setHint(hint);
            }
        }
    }

    /**
     * Reached through RongListenerRegistry's proxy, which connectRongIm registers this callback
     * with.
     */
    RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(String userId) {
            progressBar.setVisibility(View.GONE);
            if (RongIM.getInstance() != null) {

                // An empty nickname field falls back to the nickname already stored in the
                // account.
                String nickname = nicknameEdit.getText().toString();
                if(TextUtils.isEmpty(nickname)){
                    nickname = AccountManager.getInstance().getAccountInfo().getNickname();
                }
                AccountManager.getInstance().setNickname(nickname);
                AccountManager.getInstance().setHeader(headerUrl);
                AccountManager.getInstance().setCity(city);
                AccountManager.getInstance().setBirthday(birthday);
                RongIM.getInstance().setMessageAttachedUserInfo(false);
                AccountManager.getInstance().refreshRongUserInfo();
                RongIM.getInstance();
                RongIM.setConnectionStatusListener(new ConnectionStatusHandler(
                        RegisterInfoActivity.this));
                // Login is set only after the profile and the IM user info are pushed; the
                // registration activities are then finished and MainActivity is started from this
                // context.
                AccountManager.getInstance().setLogin(true);
                progressBar.setVisibility(View.GONE);
                finishAllActivities();
                MainActivity.start(RegisterInfoActivity.this);
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            ToastUtils.showToast(getString(R.string.title_connect_im_failure));
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onTokenIncorrect() {

            // The first and second rejections each fetch a new token and reconnect; the third only
            // hides the progress bar, leaving the user on this screen.
            tokenRetryCount++;
            if (tokenRetryCount <= 2) {
                fetchRongToken();
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    /**
     * The callback is registered first so the proxy passed to connect has a target, and the token
     * is re-read on each call so a refreshed token from fetchRongToken is used.
     */
    private void connectRongIm() {
        String token = AccountManager.getInstance().getAccountInfo()
                .getRong_token();
        RongListenerRegistry.setConnectCallback(connectCallback);
        RongIM.connect(token,
                RongListenerRegistry.getConnectCallbackProxy());
    }

    private void fetchRongToken() {
        new RongCloudTokenRequest(
                new BaseRequest.ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // The new token is stored before reconnecting, because connectRongIm reads
                        // it back from AccountManager.
                        AccountManager.getInstance().setRongToken(response);
                        connectRongIm();
                    }

                    @Override
                    public void onFailure(ApiError errors) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.showToast(errors.getFirstMessage());

                    }
                }).execute();
    }
}
