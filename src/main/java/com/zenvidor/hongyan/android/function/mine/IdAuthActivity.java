/*
 * Lets the user enter a job name and attach one cropped picture, then submit both as identity
 * information. onCreate reads the current uid, builds the views, and fetches the saved record from
 * useridentity/view. That record supplies the upload token and key, and it pre-fills a saved job
 * and picture. Picking a picture goes from PhotoPickerPopup to onActivityResult, then to
 * cropPicture, then back to onActivityResult, where the cropped file becomes picBitmap and
 * uploadFile. Save runs checkAndSubmit, which either uploads the file and then calls submitAuth or
 * reuses the old key. submitAuth returns the job name to the caller.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.bean.IdAuthBean;
import com.zenvidor.hongyan.android.function.mine.request.IdAuthRequest;
import com.zenvidor.hongyan.android.function.mine.request.JobAuthRequest;
import com.zenvidor.hongyan.android.function.mine.view.MyPicItemView;
import com.zenvidor.hongyan.android.function.mine.view.PhotoPickerPopup;
import com.zenvidor.hongyan.android.utils.BitmapUtil;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;

import org.json.JSONObject;

public class IdAuthActivity extends SystemBarTintActivity {
    private final String tag = getClass().getName();
    private SimpleActionBar actionBar;
    private EditText jobEdit;
    private ImageView idAuthImage;
    private LinearLayout picContainer;
    private LinearLayout picExample;
    private LinearLayout contentLayout;
    private Context context;
    private ImageView addPicButton;
    private PhotoPickerPopup photoPicker;
    /**
     * The crop output file. cropPicture creates a new one for each pick, and the crop result
     * branch of onActivityResult reads it.
     */
    private File cameraFile;
    private LinearLayout addPicLayout;
    private LinearLayout.LayoutParams picLayoutParams;
    private IdAuthBean authBean;
    private ProgressBar progressBar;
    private TextView saveMenuItem;
    private String userId;
    /**
     * Non-null only after a crop in this session. checkAndSubmit uses it to decide whether an
     * upload is needed.
     */
    private Bitmap picBitmap = null;
    private File uploadFile;
    /**
     * The storage key from the saved record. checkAndSubmit replaces it with getOld_key() when no
     * new picture has to be uploaded.
     */
    private String key;
    /**
     * checkAndSubmit does nothing while this is empty. It is set only in loadAuthInfo's success
     * path, so a non-empty token also means authBean is loaded.
     */
    private String idToken;
    /**
     * Used only by the add-picture button. It opens the picker with the business-card title, no
     * delete option and no callback.
     */
    private OnClickListener addPicClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btn_addpic:
                    ToastUtils.hideKeyboard(context, view);
                    showPhotoPicker(getString(R.string.str_handlerpic_add_business_card), false, null);
                    break;
            }
        }
    };
    /**
     * Restores the empty state when a picture is deleted: the bitmap is cleared, the shown picture
     * is replaced by the add layout, and the icon, example and add button come back. Only
     * showUrlPic passes this callback.
     */
    private PhotoPickerPopup.Listener photoCallback = new PhotoPickerPopup.Listener() {
        @Override
        public void onDelete() {
            picBitmap = null;
            picContainer.removeAllViews();
            picContainer.addView(addPicLayout);
            idAuthImage.setImageResource(R.drawable.icon_auth_personal);
            picExample.setVisibility(View.VISIBLE);
            addPicButton.setVisibility(View.VISIBLE);
        }
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_auth);
        // The account info is used directly, so this screen needs a logged-in account.
        userId = AccountManager.getInstance().getAccountInfo().getUid();
        context = this;
        initViews();
        loadAuthInfo();
    }

    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.loading);
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_id_auth);

        actionBar.clearMenu();
        // Save starts disabled and greyed out. The text watcher and showBitmapPic enable it.
        actionBar.addMenuItem(getString(R.string.finish), R.id.menu_save, R.color.menu_item_unable_color);
        saveMenuItem = (TextView) findViewById(R.id.menu_save);
        saveMenuItem.setEnabled(false);
        actionBar.addMenuItem(getString(R.string.cancel), R.id.menu_cancel);

        actionBar.setOnMenuItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.menu_cancel:
                        finish();
                        break;
                    case R.id.menu_save:
                        // The trimmed job text is checked for invalid XML characters first and for
                        // emptiness second. Only text that passes both reaches checkAndSubmit.
                        if (ToastUtils.containsInvalidXmlChar(jobEdit.getText().toString().trim())) {
                            ToastUtil.showToast(R.string.tips_illegal_char);
                            return;
                        }
                        if (jobEdit.getText().toString().trim().length() <= 0) {
                            ToastUtil.showToast(R.string.str_addjob_tag);
                        } else {
                            checkAndSubmit();
                        }
                        break;
                }
            }
        });

        jobEdit = (EditText) findViewById(R.id.et_job);
        jobEdit.addTextChangedListener(jobTextWatcher);

        idAuthImage = (ImageView) findViewById(R.id.iv_id_auth);
        addPicButton = (ImageView) findViewById(R.id.btn_addpic);
        addPicButton.setOnClickListener(addPicClickListener);
        picExample = (LinearLayout) findViewById(R.id.ll_pic_exm);
        picContainer = (LinearLayout) findViewById(R.id.ll_pic_container);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        addPicLayout = (LinearLayout) findViewById(R.id.ll_pic_add);
        // Every picture item shares these 90 dp square layout params.
        picLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        picLayoutParams.width = DensityUtils.dpToPx(90.0f);
        picLayoutParams.height = DensityUtils.dpToPx(90.0f);
        photoPicker = new PhotoPickerPopup(this);

    }

    /**
     * On success, the spinner is hidden and the token and key are stored. A non-empty job name
     * means an earlier submission: the text is filled in and the add controls give way to the
     * saved picture. onLoadError hides the spinner and shows the server's first message, and the
     * content stays hidden.
     */
    private void loadAuthInfo() {
        new IdAuthRequest(ServerUrls.apiUrl("useridentity/view"), userId, new ResponseCallback<IdAuthBean>() {
            @Override
            public void onSuccess(IdAuthBean result) {
                authBean = result;
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                idToken = authBean.getId_token();
                key = authBean.getKey();
                if (authBean.getJob_name() != null && !authBean.getJob_name().equals("")) {
                    // authBean is assigned before this setText, so the watcher finds the text
                    // equal to the saved name and keeps Save disabled.
                    jobEdit.setText("" + authBean.getJob_name());
                    addPicButton.setVisibility(View.GONE);
                    picExample.setVisibility(View.GONE);
                    // The record's is_check value is passed as the item's position argument.
                    showUrlPic(authBean.getIs_check(), authBean.getWorking_card_url());
                }

            }

            @Override
            public void onLoadError(ApiError error) {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).getRequest();

    }

    /**
     * Replaces child 0, which is the add layout or an earlier picture, with the new bitmap. Save
     * is then enabled even if the job name is unchanged. Tapping the item reopens the picker with
     * no delete callback.
     */
    private void showBitmapPic(int pos, Bitmap data) {
        MyPicItemView item = new MyPicItemView(context);
        item.setBitmapData(data, pos, 1);
        picContainer.removeViewAt(0);
        picContainer.addView(item, 0, picLayoutParams);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.hideKeyboard(context, v);
                showPhotoPicker(null, false, null);
            }
        });
        TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white, true);
    }

    /**
     * Inserts a 180x180 thumbnail of the saved picture at index 0 in the pending state. Tapping it
     * opens the picker with photoCallback, so a delete returns to the empty state.
     */
    private void showUrlPic(int pos, String data) {
        MyPicItemView item = new MyPicItemView(context);
        item.setData(pos, ServerUrls.thumbnailUrl(data, 180, 180), MyPicItemView.TYPE_PENDING);
        picContainer.addView(item, 0, picLayoutParams);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.hideKeyboard(context, v);
                showPhotoPicker(getString(R.string.str_handlepic_tag), false, photoCallback);
            }
        });
    }

    private TextWatcher jobTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        // Enables Save first, then disables it again when the trimmed text is empty or equals the
        // saved job name. For example, with a saved name of "Designer", typing "Designer " trims
        // to the same value and leaves Save disabled.
        @Override
        public void afterTextChanged(Editable editable) {
            TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white, true);
            if (editable.toString().trim().length() == 0 || (authBean != null && (authBean.getJob_name() != null && authBean.getJob_name().equals(jobEdit.getText().toString().trim())))) {
                TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white_transparent_30_percent, false);
            }
        }
    };

    private void showPhotoPicker(String title, boolean showDel, PhotoPickerPopup.Listener callback) {
        photoPicker.show(findViewById(R.id.layout_id_auth), title, showDel, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the crop started by cropPicture. The cropped cameraFile is decoded, shown, and
        // marked as the file to upload. Result code 404 shows the illegal-format toast.
        if (requestCode == ImageCropper.REQUEST_CROP) {
            if (resultCode == RESULT_OK && null != data) {
                if (null != cameraFile) {
                    picBitmap = FileUtils.getBitmapFromUri(Uri.fromFile(cameraFile), this);
                    showBitmapPic(1, picBitmap);
                    uploadFile = cameraFile;
                }
            } else if (resultCode == ImageCropper.RESULT_ERROR) {
                ToastUtil.showToast(R.string.str_illegal_format);
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtil.showToast(R.string.cancel);
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK && photoPicker != null && photoPicker.getPhotoFile() != null) {
                cropPicture(true, Uri.fromFile(photoPicker.getPhotoFile()));
            } else {
                ToastUtil.showToast(R.string.cancel);
            }
        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK && null != data) {
                if (data.getData() != null) {
                    String path = FileUtils.getPathFromUri(IdAuthActivity.this, data.getData());
                    if (path != null) {
                        cropPicture(false, Uri.fromFile(new File(path)));
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtil.showToast(R.string.cancel);
            }
        }
    }

    /**
     * Sends the uid, the current key and the trimmed job name. On success it returns the name as
     * the "jobname" extra with RESULT_OK and closes the screen. On failure it shows the server's
     * first message.
     */
    private void submitAuth() {

        new JobAuthRequest(ServerUrls.apiUrl("useridentity/add"), userId, key, jobEdit.getText().toString().trim(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showToast(R.string.str_upload_success);
                Intent intent = new Intent();
                intent.putExtra("jobname", jobEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                IdAuthActivity.this.finish();
            }

            @Override
            public void onLoadError(ApiError error) {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).getRequest();
    }

    /**
     * There are three outcomes. If there is a new picture, it is uploaded under key with idToken
     * and then submitAuth runs. If there is no new picture and is_check is -1 or 2, a picture is
     * asked for. Otherwise, for example with is_check 1, the old key is reused without an upload.
     */
    private void checkAndSubmit() {
        if (!TextUtils.isEmpty(idToken)) {
            progressBar.setVisibility(View.VISIBLE);
            if (picBitmap != null || authBean.getIs_check() == -1 || authBean.getIs_check() == 2) {
                if (picBitmap != null && uploadFile != null) {
                    sfApplication.getUploadManager().put(uploadFile, key, idToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String uploadKey, ResponseInfo info, JSONObject response) {
                            // submitAuth runs only when info is non-null and info.isOK() returns
                            // true. Otherwise the spinner is hidden and the failure toast is
                            // shown.
                            if (info != null && info.isOK()) {
                                submitAuth();
                            } else {
                                ToastUtil.showToast(R.string.str_upload_failure);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }, null);
                } else {
                    ToastUtil.showToast(R.string.str_upload_pic);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                key = authBean.getOld_key();
                submitAuth();
            }
        }
    }

    /**
     * Creates a new file in the photo directory and starts a 125x125 crop that writes into it. The
     * result comes back to onActivityResult under the crop request code.
     */
    private void cropPicture(boolean isCameraPic, Uri photoUri) {
        cameraFile = BitmapUtil.createPhotoFile(FileUtils.getPhotoDir(this));
        ToastUtils.startImageCrop(isCameraPic, photoUri, Uri.fromFile(cameraFile), false, 125, 125, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picBitmap != null) {
            picBitmap = null;
        }
    }


}
