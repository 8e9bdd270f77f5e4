/*
 * Edits the avatar and nickname of a GirlBean passed in the launching Intent as "girlBean"; start
 * builds that Intent. The nickname row opens NicknameActivity with request code 200, and its
 * result updates both the text and the bean. The avatar row shows a PhotoPickerPopup whose result
 * arrives as 10000 or 10001. Either result goes to cropAvatar, and a successful crop triggers
 * uploadAvatar. uploadAvatar fetches an upload token from the server, puts the cropped file to the
 * upload manager, and applies the returned header to AccountManager, the image view and the bean.
 * tempFile links these steps: cropAvatar sets it, the cropper writes to it and the uploader reads
 * it.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.request.RawRequest;
import com.zenvidor.hongyan.android.function.mine.view.PhotoPickerPopup;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.qiniu.android.storage.UpCompletionHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑头像与昵称界面的管理
 */
public class EditAvatarNicknameActivity extends SystemBarTintActivity {
    private RelativeLayout rootLayout;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private ImageView moreArrowImage;
    private RelativeLayout avatarLayout;
    private ImageView pictureImage;
    private CircleImageView avatarImage;
    private SimpleActionBar actionBar;
    private GirlBean girlBean;
    private Context context;
    /**
     * Created in initViews; the 10000 result reads its photo file.
     */
    private PhotoPickerPopup avatarPicker = null;
    /**
     * Replaced on every crop, so an upload always sends the file from the most recent crop.
     */
    private File tempFile;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar_nickname);
        girlBean = (GirlBean) getIntent().getSerializableExtra("girlBean");
        initViews();
    }

    /**
     * Launches this screen with the bean it needs as the "girlBean" extra.
     */
    public static void start(Context context, GirlBean girlBean) {
        Intent intent = new Intent(context, EditAvatarNicknameActivity.class);
        intent.putExtra("girlBean", girlBean);
        context.startActivity(intent);
    }

    /**
     * 初始化头像与昵称界面
     */
    private void initViews() {
        context = this;
        rootLayout = (RelativeLayout) findViewById(R.id.activity_edit_avatar_nickname);
        nicknameLayout = (RelativeLayout) findViewById(R.id.ly_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        moreArrowImage = (ImageView) findViewById(R.id.iv_more_arrow);
        avatarLayout = (RelativeLayout) findViewById(R.id.ly_avatar);
        pictureImage = (ImageView) findViewById(R.id.imageView);
        avatarImage = (CircleImageView) findViewById(R.id.iv_avatar);

        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(getString(R.string.title_avatar_nickname));
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarLayout.setOnClickListener(clickListener);
        nicknameLayout.setOnClickListener(clickListener);

        loadingBar = (ProgressBar) findViewById(R.id.loading);
        avatarPicker = new PhotoPickerPopup(this);
        // 设置个人界面显示的昵称和头像
        if (girlBean != null) {
            ImageLoader.load(girlBean.getHeader(), avatarImage);
            nicknameText.setText(girlBean.getNickname());
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ly_avatar:
                    avatarPicker.show(
                            findViewById(R.id.activity_edit_avatar_nickname),
                            getString(R.string.str_handlepic_addheader),
                            false, null);
                    break;

                case R.id.ly_nickname:
                    Intent intent = new Intent(context, NicknameActivity.class);
                    // The current nickname is passed along, and request code 200 routes the reply
                    // to the nickname case below.
                    intent.putExtra("nickname", girlBean.getNickname());
                    startActivityForResult(intent, 200);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {
                    // The success toast and both updates happen only on RESULT_OK; any other
                    // result is ignored silently.
                    ToastUtil.showToastRes(R.string.str_edit_success);
                    String nickname = data.getStringExtra("nickname");
                    nicknameText.setText(nickname);
                    girlBean.setNickname(nickname);
                }
                break;
            case ImageCropper.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // The upload starts only when the crop returned data and a target file exists.
                    if (data != null && tempFile != null) {
                        uploadAvatar();
                    }
                } else if (resultCode == ImageCropper.RESULT_ERROR) {
                    // A crop error shows an illegal-format message; a cancel shows the cancel
                    // message.
                    ToastUtil.showToastRes(R.string.str_illegal_format);
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToastRes(R.string.cancel);
                }
                break;
            case 10000:
                // The camera-style result needs OK, an existing picker and a photo file; if any is
                // missing, a cancel toast is shown and nothing is cropped.
                if (resultCode != RESULT_OK || avatarPicker == null || avatarPicker.getPhotoFile() == null) {
                    ToastUtil.showToastRes(R.string.cancel);
                    break;
                }
                // true marks the source as a taken photo for the crop.
                cropAvatar(true, Uri.fromFile(avatarPicker.getPhotoFile()));
                break;
            case 10001:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getData() != null) {
                        // The returned content Uri is resolved to a file path. A null path stops
                        // the flow silently with no toast. Results other than OK and cancel also
                        // do nothing.
                        String path = FileUtils.getPath(this, data.getData());
                        if (path != null) {
                            cropAvatar(false, Uri.fromFile(new File(path)));
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToastRes(R.string.cancel);
                }
                break;
        }
    }

    private void uploadAvatar() {
        // Each exit path below hides this progress bar again: null response, empty token, upload
        // result, JSON error and request error.
        loadingBar.setVisibility(View.VISIBLE);
        // First request: the server answers with an upload token and the key to store the file
        // under.
        String url = ServerUrls.userUrl("qiniu/headeruptoken");
        new RawRequest(url, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    loadingBar.setVisibility(View.GONE);
                    ToastUtil.showToastRes(R.string.str_upload_failure);
                    return;
                }

                // optString returns an empty string for a missing key, so the empty check catches
                // a missing token. tempFile is checked as well because the put below reads it.
                String uploadToken = response.optString("token");
                String headerKey = response.optString("key");
                if (uploadToken == null || uploadToken.equals("") || null == tempFile) {
                    loadingBar.setVisibility(View.GONE);
                    ToastUtil.showToastRes(R.string.str_upload_failure);
                    return;
                }
                // The cropped file is uploaded under the server-given key with the token; the
                // final argument passes no extra upload options.
                sfApplication.getUploadManager().put(tempFile, headerKey, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        // A null response from the upload means failure and leaves the current
                        // avatar in place.
                        if (response == null) {
                            loadingBar.setVisibility(View.GONE);
                            ToastUtil.showToastRes(R.string.str_upload_failure);
                            return;
                        }
                        try {
                            // getJSONObject throws if "data" is missing, which falls into the
                            // catch below. optString gives an empty header if "header" is absent.
                            String avatar = response.getJSONObject("data").optString("header");
                            ToastUtil.showToastRes(R.string.str_upload_success);
                            Logger.debug("header:" + avatar);
                            // The new header is stored in the account, the rongyun user info is
                            // refreshed, and then the image and the bean are updated.
                            AccountManager.getInstance().setHeader(avatar);
                            AccountManager.getInstance().refreshRongUserInfo();
                            ImageLoader.load(avatar, avatarImage);
                            girlBean.setHeader(avatar);
                            loadingBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingBar.setVisibility(View.GONE);
                            ToastUtil.showToastRes(R.string.str_upload_failure);
                        }
                    }
                }, null);
            }

            @Override
            public void onError(ApiError error) {
                error.getFirstCode();
                loadingBar.setVisibility(View.GONE);
                ToastUtil.showToastRes(R.string.str_upload_failure);
            }
        }).execute();
    }

    private void cropAvatar(boolean isTakePhoto, Uri resourceUri) {
        // A fresh temporary file receives the crop output, and uploadAvatar later reads it through
        // tempFile.
        tempFile = FileUtils.createTempFile(this);
        ToastUtils.cropImage(isTakePhoto, resourceUri, Uri.fromFile(tempFile), true, 500, 500, this);
    }

}
