/*
 * Collects an identity number and three photos (front, back and body) and uploads each photo with
 * a key and token from the bean in the launching intent. After the uploads it submits an audit
 * request and returns RESULT_OK to the caller. Tapping a frame records its view id in
 * currentPhotoId. The picked image comes back through onActivityResult and is compressed, shown in
 * that frame and stored in photoFiles under a fixed key. Submit validates input first; then
 * uploadPhotos starts the uploads, and the completion that brings pendingUploads to zero calls
 * submitAuthentication, which reads the shared uploadSuccess flag.
 */
package com.zenvidor.hongyan.android.function.withdrawals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.mine.view.PhotoPickerPopup;
import com.zenvidor.hongyan.android.function.withdrawals.request.WeixinAuditRequest;
import com.zenvidor.hongyan.android.function.withdrawals.request.WeixinAuth2Request;
import com.zenvidor.hongyan.android.utils.BitmapUtil;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ScreenUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AuthenticationActivity extends SystemBarTintActivity
        implements View.OnClickListener {
    /**
     * Root view, also used as the anchor for the photo picker popup.
     */
    private View contentView;
    /**
     * View id of the frame tapped last; onPhotoPicked uses it to choose the slot for a picked
     * image. While it is still 0, a picked photo is compressed but stored in no slot.
     */
    private int currentPhotoId = 0;
    private ImageView frontPhoto;
    private ImageView backPhoto;
    private ImageView bodyPhoto;
    private TextView frontText;
    private TextView backText;
    private TextView bodyText;
    private View frontFrame;
    private View backFrame;
    private View bodyFrame;
    private ImageView sampleFront;
    private ImageView sampleBack;
    private ImageView sampleBody;
    private TextView submitButton;
    private EditText idCardInput;
    private PhotoPickerPopup photoPicker;
    /**
     * Compressed photos under the keys front_photo, back_photo and body_photo; a new pick for a
     * slot replaces its file.
     */
    private Map<String, File> photoFiles = new HashMap<String, File>();
    /**
     * Uploads still outstanding: raised for each put and lowered for each completion. Submission
     * runs when it returns to zero.
     */
    private int pendingUploads;
    /**
     * Reset to true before each batch; a null or non-OK completion response clears it.
     */
    private boolean uploadSuccess = true;
    private WeixinAuth2Request.IdNoTokenBean idNoToken;
    private String idNo;
    private ProgressDialog progressDialog;

    /**
     * Starts for result. The bean's keys and tokens are read during upload and submission, so the
     * bean has to be present.
     */
    public static void start(Activity activity, WeixinAuth2Request.IdNoTokenBean bean, int requestCode) {
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtra("idnotoken", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idNoToken = (WeixinAuth2Request.IdNoTokenBean) getIntent().getSerializableExtra("idnotoken");
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_authentication, null);
        setContentView(contentView);
        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_id_auth);
        ((TextView) findViewById(R.id.upload_text)).setText(Html.fromHtml(getString(R.string.upload_idcard_photo)));
        frontFrame = findViewById(R.id.front_frame);
        backFrame = findViewById(R.id.back_frame);
        bodyFrame = findViewById(R.id.body_frame);
        frontPhoto = (ImageView) findViewById(R.id.front_photo);
        backPhoto = (ImageView) findViewById(R.id.back_photo);
        bodyPhoto = (ImageView) findViewById(R.id.body_photo);
        frontText = (TextView) findViewById(R.id.front_text);
        backText = (TextView) findViewById(R.id.back_text);
        bodyText = (TextView) findViewById(R.id.body_text);
        sampleFront = (ImageView) findViewById(R.id.sample_front);
        sampleBack = (ImageView) findViewById(R.id.sample_back);
        sampleBody = (ImageView) findViewById(R.id.sample_body);
        submitButton = (TextView) findViewById(R.id.submit);
        idCardInput = (EditText) findViewById(R.id.edit_idcard);

        photoPicker = new PhotoPickerPopup(this);

        frontFrame.setOnClickListener(this);
        backFrame.setOnClickListener(this);
        bodyFrame.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Sizes depend on measured widths, so they are set after the first layout. The listener
        // removes itself, so it runs once.
        findViewById(R.id.photo_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                updateFrameSizes();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            // Checks run in order and stop at the first failure: empty input, bad format, a
            // missing photo, then no network. Uploads start only when all pass.
            idNo = idCardInput.getText().toString().trim();

            if (TextUtils.isEmpty(idNo)) {
                ToastUtil.showToast(R.string.please_input_idcard);
                idCardInput.requestFocus();
            } else if (!isValidIdNo(idNo)) {
                ToastUtil.showToast(R.string.invalid_idcard);
                idCardInput.requestFocus();
            } else if (!allPhotosSelected()) {
                ToastUtil.showToast(R.string.please_upload_idcard_photo);
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil.showToast(R.string.information_upload_failed);
            } else {
                uploadPhotos();
            }
        } else if (id == R.id.front_frame || id == R.id.back_frame || id == R.id.body_frame) {
            // Remembers which frame was tapped and hides the keyboard before opening the picker.
            currentPhotoId = id;
            ScreenUtils.hideSoftKeyboard(this);
            showPhotoPicker();
        }
    }

    // Frames and samples are made square, using the width of the front frame
    private void updateFrameSizes() {
        setSquareHeight(frontFrame);
        setSquareHeight(backFrame);
        setSquareHeight(bodyFrame);

        setSquareHeight(sampleFront);
        setSquareHeight(sampleBack);
        setSquareHeight(sampleBody);
    }

    private void showPhotoPicker() {
        // Does nothing if the picker is already open, so repeated taps do not stack popups.
        if (!photoPicker.isShowing())
            photoPicker.show(contentView, null, false, null);
    }

    private boolean isValidIdNo(String s) {
        // Accepts exactly 15 digits, or 17 digits followed by a digit or an uppercase X; matches()
        // requires the whole string to fit. Example: 17 digits plus "X" passes, but 17 digits plus
        // "x" fails.
        String regExpression = "(^[0-9]{15}$)|([0-9]{17}([0-9]|X)$)";
        Pattern p = Pattern.compile(regExpression);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    private boolean allPhotosSelected() {
        // True only when all three slots hold a file.
        return photoFiles.get("front_photo") != null
                && photoFiles.get("back_photo") != null
                && photoFiles.get("body_photo") != null;
    }

    private void setSquareHeight(View view) {
        // Every view takes frontFrame's width, not its own, so all six views get the same height.
        int width = frontFrame.getWidth();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = width;
        view.setLayoutParams(lp);
    }

    private void onPhotoPicked(String photoPath) {
        if (photoPath != null) {
            // The picked image is compressed first. If this yields null or a file that does not
            // exist, the pick is ignored and the slot keeps its old photo.
            File photo = BitmapUtil.compressImage(new File(photoPath));
            if (photo != null && photo.exists()) {
                if (currentPhotoId == R.id.front_frame) {
                    frontText.setVisibility(View.GONE);
                    frontPhoto.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Uri.fromFile(photo).toString(), frontPhoto);
                    photoFiles.put("front_photo", photo);
                } else if (currentPhotoId == R.id.back_frame) {
                    backText.setVisibility(View.GONE);
                    backPhoto.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Uri.fromFile(photo).toString(), backPhoto);
                    photoFiles.put("back_photo", photo);
                } else if (currentPhotoId == R.id.body_frame) {
                    bodyText.setVisibility(View.GONE);
                    bodyPhoto.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(Uri.fromFile(photo).toString(), bodyPhoto);
                    photoFiles.put("body_photo", photo);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 10000 the URI comes from the file the picker created; for 10001 it is the
        // URI in the result data. With any other code, uri stays null.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == 10000 && photoPicker != null && photoPicker.getPhotoFile() != null) {
                uri = Uri.fromFile(photoPicker.getPhotoFile());
            } else if (requestCode == 10001 && data != null) {
                uri = data.getData();
            }
            onPhotoPicked(FileUtils.getPathFromUri(this, uri));
        }
    }

    private void uploadPhotos() {
        showProgress();
        // Both counters are reset before the loop so results from an earlier attempt do not carry
        // over.
        pendingUploads = 0;
        uploadSuccess = true;
        for (String key : photoFiles.keySet()) {
            File photoFile = photoFiles.get(key);
            String uploadKey = null;
            String uploadToken = null;
            // Each slot key selects its own upload key and token from the bean.
            if ("front_photo".equals(key)) {
                uploadKey = idNoToken.getFront_key();
                uploadToken = idNoToken.getFront_token();
            } else if ("back_photo".equals(key)) {
                uploadKey = idNoToken.getBack_key();
                uploadToken = idNoToken.getBack_token();
            } else if ("body_photo".equals(key)) {
                uploadKey = idNoToken.getBody_key();
                uploadToken = idNoToken.getBody_token();
            }
            uploadFile(photoFile, uploadKey, uploadToken);
        }
    }

    private void uploadFile(File file, String key, String token) {
        sfApplication.getUploadManager().put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo r, JSONObject jsonObject) {
                // A null response or non-OK status marks the whole batch failed. The count still
                // drops, so submitAuthentication runs and reports the failure.
                if (r == null || !r.isOK()) {
                    uploadSuccess = false;
                }
                pendingUploads--;
                if (pendingUploads == 0) {
                    submitAuthentication();
                }
            }
        }, null);
        // Raised after put is called; the completion lowers it and submits when it reaches zero.
        pendingUploads++;
    }

    private void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        // Shown only if not already showing and not while finishing. The dialog cannot be
        // cancelled, so the user waits for hideProgress.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.str_loading));
        }
    }

    private void hideProgress() {
        // Skipped while finishing; onDestroy dismisses any dialog still showing.
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    private void submitAuthentication() {
        // A failed upload ends the flow here with a toast and sends nothing. Submitting again
        // uploads all three photos again.
        if (!uploadSuccess) {
            hideProgress();
            ToastUtil.showToast(R.string.information_upload_failed);
            return;
        }
        // Sends the typed number and the three upload keys from the bean. Success returns
        // RESULT_OK and closes the screen; failure only hides progress and shows a toast.
        new WeixinAuditRequest(idNo, idNoToken.getFront_key(), idNoToken.getBack_key(), idNoToken.getBody_key(),
                new BaseRequest.ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        hideProgress();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        hideProgress();
                        ToastUtil.showToast(R.string.information_upload_failed);
                    }
                }).execute();
    }
}
