/*
 * Lets the user fill in profile fields that are still empty. onCreate reads a UserBean from the
 * "userbean" extra, hides each section whose value is already set, and then swaps the loading bar
 * for the content. Job, interests, achievement, car and identity open other screens through
 * startActivityForResult, and onActivityResult writes what they return into the labels. Height and
 * income use InfoPickerDialog callbacks, and the income list loads asynchronously from the server.
 * Picking an avatar goes through the camera or gallery result, then cropAvatar, then the crop
 * result, then uploadAvatar. Most successful changes call postUserInfoChanged so other parts of
 * the app are notified.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.detail.bean.VideoStatusBean;
import com.zenvidor.hongyan.android.function.mine.AchEditActivity;
import com.zenvidor.hongyan.android.function.mine.CarAuthActivity;
import com.zenvidor.hongyan.android.function.mine.IdAuthActivity;
import com.zenvidor.hongyan.android.function.mine.InterestSelectActivity;
import com.zenvidor.hongyan.android.function.mine.JobSelectActivity;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.request.StringListRequest;
import com.zenvidor.hongyan.android.function.mine.view.PhotoPickerPopup;
import com.zenvidor.hongyan.android.prefs.QiniuUploader;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PerfectInfoActivity extends SystemBarTintActivity {
    /**
     * Request codes that onActivityResult switches on; they must stay distinct from each other and
     * from the camera code 10000 handled there.
     */
    private static final int REQUEST_JOB_SELECT = 100;
    private static final int REQUEST_INTEREST_SELECT = 101;
    private static final int REQUEST_CAR_EDIT = 102;
    private static final int REQUEST_ID_EDIT = 103;
    private static final int REQUEST_ACH_EDIT = 104;
    /**
     * Matched in onActivityResult for an image picked from the gallery, whose Uri is resolved to a
     * file path before cropping.
     */
    private static final int REQUEST_CHOOSE_AVATAR = 10001;

    private Context context;
    private LinearLayout jobLayout, heightLayout, incomeLayout, interestLayout, avatarLayout;
    private LinearLayout contentLayout, achContentLayout, authTagLayout, carContentLayout, identityContentLayout;//成就，认证标签
    private CircleImageView avatarView;
    private RelativeLayout achLayout, carAuthLayout, idAuthLayout;
    private TextView jobText, heightText, incomeText, achText, carAuthText, identityText;
    private TagFlowLayout interestTagLayout;
    private ProgressBar loadingBar;
    /**
     * Null until loadIncomeOptions succeeds; taps on the income row do nothing before then.
     */
    private List<String> incomeOptions = null;
    /**
     * Null when the "userbean" extra is absent; hideCompletedSections then changes nothing, so the
     * loading bar and content keep the visibility they have in the layout.
     */
    UserBean userBean = null;
    /**
     * Null until the interest screen returns; once set, it is sent back as the "hobbys" extra so
     * earlier choices are preselected.
     */
    private String[] hobbies = null;
    /**
     * Replaced on every cropAvatar call; the cropper writes into it and uploadAvatar reads it, so
     * it must point to the file of the latest crop.
     */
    private File photoFile;
    private PhotoPickerPopup photoPicker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        // initViews must run before hideCompletedSections because that method changes the views it
        // looks up. loadIncomeOptions only starts a request, so its result arrives later.
        userBean = (UserBean) this.getIntent().getSerializableExtra("userbean");
        context = this;
        initViews();
        loadIncomeOptions();
        hideCompletedSections(userBean);
    }

    private void initViews() {
        SimpleActionBar actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_perfectinfo);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        jobLayout = (LinearLayout) findViewById(R.id.ll_job);
        heightLayout = (LinearLayout) findViewById(R.id.ll_height);
        incomeLayout = (LinearLayout) findViewById(R.id.ll_income);
        interestLayout = (LinearLayout) findViewById(R.id.ll_interest);
        achLayout = (RelativeLayout) findViewById(R.id.rl_mine_ach);
        carAuthLayout = (RelativeLayout) findViewById(R.id.rl_mine_car);
        idAuthLayout = (RelativeLayout) findViewById(R.id.rl_mine_id);
        jobText = (TextView) findViewById(R.id.tv_job);
        heightText = (TextView) findViewById(R.id.tv_height);
        incomeText = (TextView) findViewById(R.id.tv_income);

        jobLayout.setOnClickListener(clickListener);
        heightLayout.setOnClickListener(clickListener);
        incomeLayout.setOnClickListener(clickListener);
        interestLayout.setOnClickListener(clickListener);
        achLayout.setOnClickListener(clickListener);
        carAuthLayout.setOnClickListener(clickListener);
        idAuthLayout.setOnClickListener(clickListener);

        interestTagLayout = (TagFlowLayout) findViewById(R.id.interest_flowlayout);
        achText = (TextView) findViewById(R.id.tv_ach);
        carAuthText = (TextView) findViewById(R.id.tv_car_auth);
        identityText = (TextView) findViewById(R.id.tv_identity);

        loadingBar = (ProgressBar) findViewById(R.id.loading);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        achContentLayout = (LinearLayout) findViewById(R.id.ll_content_ach);
        authTagLayout = (LinearLayout) findViewById(R.id.ll_content_authtag);
        carContentLayout = (LinearLayout) findViewById(R.id.ll_content_car);
        identityContentLayout = (LinearLayout) findViewById(R.id.ll_content_identity);

        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        avatarLayout.setOnClickListener(clickListener);

        // Tapping anywhere on the tag area opens interest selection on ACTION_UP, the same way the
        // row click does. Returning false leaves the event to the layout's own touch handling.
        interestTagLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(PerfectInfoActivity.this, InterestSelectActivity.class);
                    if (hobbies != null)
                        intent.putExtra("hobbys", hobbies);
                    startActivityForResult(intent, REQUEST_INTEREST_SELECT);
                }
                return false;
            }
        });

        photoPicker = new PhotoPickerPopup(this);

    }

    /**
     * Hides each part of the form whose value is already set; a section stays visible when its
     * value is null, empty or its status is not 1 or 3.
     */
    private void hideCompletedSections(UserBean userBean) {
        if (userBean != null) {
            if (userBean.getJob() != null && !userBean.getJob().equals("")) {
                jobLayout.setVisibility(View.GONE);
            }

            // Has no null check, so a height string is required; only the exact value "0" keeps
            // the row, so for example "170" hides it.
            if (!userBean.getHeight().equals("0")) {
                heightLayout.setVisibility(View.GONE);
            }

            if (userBean.getIncome() != null && !userBean.getIncome().equals("")) {
                incomeLayout.setVisibility(View.GONE);
            }

            if (userBean.getHobby() != null && userBean.getHobby().length > 0) {
                interestLayout.setVisibility(View.GONE);
            }

            if (userBean.getChengjiu() != null && !userBean.getChengjiu().equals("")) {
                achContentLayout.setVisibility(View.GONE);
            }

            // Only status 1 or 3 counts as done for the car and identity sections; any other
            // status keeps the row visible.
            if (userBean.getCar_id() != null && (userBean.getCar_id().getStatus() == 1 || userBean.getCar_id().getStatus() == 3)) {
                carContentLayout.setVisibility(View.GONE);
            }
            if (userBean.getId_card() != null && (userBean.getId_card().getStatus() == 1 || userBean.getId_card().getStatus() == 3)) {
                identityContentLayout.setVisibility(View.GONE);
            }

            // The whole auth-tag block is hidden only when achievement, car and identity are all
            // complete, using the same three tests as above.
            if (userBean.getChengjiu() != null && !userBean.getChengjiu().equals("") && userBean.getCar_id() != null && (userBean.getCar_id().getStatus() == 1 || userBean.getCar_id().getStatus() == 3) && userBean.getId_card() != null && (userBean.getId_card().getStatus() == 1 || userBean.getId_card().getStatus() == 3)) {
                authTagLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userBean.getHeader())) {
                avatarLayout.setVisibility(View.GONE);
            }

            // Reached only with a non-null bean; the loading bar is reused later as the upload
            // spinner.
            loadingBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires the server list to have at least one entry, because the first one is dropped. For
     * example, [a, b, c] becomes [b, c], and the picker's 1-based index 2 then maps to c.
     */
    private void loadIncomeOptions() {
        new StringListRequest(ServerUrls.apiUrl("cfg/incomes"), new BaseRequest.ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                incomeOptions = data;
                incomeOptions.remove(0);
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).fetch();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_job:
                    Intent jobIntent = new Intent(PerfectInfoActivity.this, JobSelectActivity.class);
                    startActivityForResult(jobIntent, REQUEST_JOB_SELECT);
                    break;

                case R.id.ll_height:
                    // Picker mode 1 gets the current height as its only option. When the dialog
                    // reports success, the label and userBean take heightPicker.height, and the
                    // dialog is closed on success and on failure.
                    final InfoPickerDialog heightPicker = new InfoPickerDialog(PerfectInfoActivity.this);
                    List<Object> heightOptions = new ArrayList<>();
                    heightOptions.add(userBean.getHeight());
                    heightPicker.setData(1, heightOptions);
                    heightPicker.setCallback(new BaseRequest.ResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            postUserInfoChanged();
                            ToastUtil.showToast(R.string.str_setting_success);
                            heightText.setText(getString(R.string.str_height, String.valueOf(heightPicker.height)));
                            userBean.setHeight("" + heightPicker.height);
                            heightPicker.dismiss();
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            ToastUtil.showToast(R.string.str_setting_failure);
                            heightPicker.dismiss();
                        }
                    });
                    heightPicker.show();
                    break;

                case R.id.ll_income:
                    // Ignores the tap while the options list has not loaded.
                    if (incomeOptions != null) {
                        final InfoPickerDialog incomePicker = new InfoPickerDialog(PerfectInfoActivity.this);
                        List<Object> options = new ArrayList<Object>();
                        options.add(userBean.getIncome());
                        options.add(incomeOptions);
                        // Picker mode 2 gets the current income first and the option list second.
                        incomePicker.setData(2, options);
                        incomePicker.setCallback(new BaseRequest.ResponseCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                postUserInfoChanged();
                                ToastUtil.showToast(R.string.str_setting_success);
                                // income is a 1-based string index into the trimmed list, so
                                // subtracting 1 gives the list position; for example "1" selects
                                // incomeOptions.get(0).
                                incomeText.setText(incomeOptions.get(Integer.valueOf(incomePicker.income) - 1));
                                userBean.setIncome(incomeOptions.get(Integer.valueOf(incomePicker.income) - 1));
                                incomePicker.dismiss();
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                ToastUtil.showToast(R.string.str_setting_failure);
                                incomePicker.dismiss();
                            }
                        });
                        incomePicker.show();
                    }
                    break;

                case R.id.ll_interest:
                    Intent interestIntent = new Intent(PerfectInfoActivity.this, InterestSelectActivity.class);
                    if (hobbies != null)
                        interestIntent.putExtra("hobbys", hobbies);
                    startActivityForResult(interestIntent, REQUEST_INTEREST_SELECT);
                    break;
                case R.id.rl_mine_ach:
                    Intent achIntent = new Intent(PerfectInfoActivity.this, AchEditActivity.class);
                    startActivityForResult(achIntent, REQUEST_ACH_EDIT);
                    break;
                case R.id.rl_mine_car:
                    Intent carIntent = new Intent(PerfectInfoActivity.this, CarAuthActivity.class);
                    startActivityForResult(carIntent, REQUEST_CAR_EDIT);
                    break;
                case R.id.rl_mine_id:
                    Intent idIntent = new Intent(PerfectInfoActivity.this, IdAuthActivity.class);
                    startActivityForResult(idIntent, REQUEST_ID_EDIT);
                    break;
                case R.id.ll_avatar://图像选择与上传区域
                    // The popup is anchored to the root layout and shown with the add-avatar
                    // prompt; its camera or gallery result comes back to onActivityResult.
                    photoPicker.show(findViewById(R.id.ly_perfect_info), PerfectInfoActivity.this.getString(R.string.str_handlepic_addheader), false, null);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reused as the job name in one case and as the picked image's file path in another.
        String path = null;
        switch (requestCode) {
            case REQUEST_JOB_SELECT:
                if (resultCode == RESULT_OK) {
                    postUserInfoChanged();
                    path = data.getStringExtra("job");
                    jobText.setText(path);
                    userBean.setJob(path);
                }
                break;

            case REQUEST_INTEREST_SELECT:
                if (resultCode == RESULT_OK) {
                    postUserInfoChanged();
                    // The "selectlist" extra is read three times: converted to an array for
                    // hobbies so the next visit preselects these choices, and given to a new
                    // adapter that inflates one interest_tag_tv per entry.
                    hobbies = data.getStringArrayListExtra("selectlist").toArray(new String[data.getStringArrayListExtra("selectlist").size()]);
                    interestTagLayout.setAdapter(new TagAdapter<String>(data.getStringArrayListExtra("selectlist")) {
                        @Override
                        public View getView(FlowLayout parent, int position, String o) {
                            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.interest_tag_tv, interestTagLayout, false);
                            tv.setText(o);
                            return tv;
                        }
                    });
                }
                break;
            case REQUEST_ACH_EDIT:
                if (resultCode == RESULT_OK) {
                    // Achievement, car and identity results only update their labels; unlike job
                    // and interests they neither post the change event nor update userBean.
                    achText.setText(data.getStringExtra("chengjiu") + "");
                }
                break;
            case REQUEST_CAR_EDIT:
                if (resultCode == RESULT_OK) {
                    carAuthText.setText(data.getStringExtra("carname") + "");
                }
                break;
            case REQUEST_ID_EDIT:
                if (resultCode == RESULT_OK) {
                    identityText.setText(data.getStringExtra("jobname") + "");
                }
                break;
            case ImageCropper.REQUEST_CROP://裁剪并且提交服务器
                // Uploads only when the crop succeeded and photoFile holds its output. A format
                // error and a cancel each show their own message; any other result code is
                // ignored.
                if (resultCode == RESULT_OK && data != null && photoFile != null) {
                    uploadAvatar();
                } else if (resultCode == ImageCropper.RESULT_ERROR) {
                    ToastUtil.showToast(R.string.str_illegal_format);
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToast(R.string.cancel);
                }
                break;
            case 10000://来自相机
                // Camera result: the file the picker captured to is cropped with circle set to
                // true.
                if (resultCode == RESULT_OK && photoPicker != null && photoPicker.getPhotoFile() != null) {
                    cropAvatar(true, Uri.fromFile(photoPicker.getPhotoFile()));
                } else {
                    ToastUtil.showToast(R.string.cancel);
                }
                break;
            case REQUEST_CHOOSE_AVATAR:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // Gallery result: the content Uri is resolved to a file path; if that gives
                    // null, nothing happens and no message is shown. Otherwise the file is cropped
                    // with circle set to false.
                    path = com.zenvidor.hongyan.android.utils.FileUtils.getPathFromUri(PerfectInfoActivity.this, data.getData());
                    if (path != null) {
                        cropAvatar(false, Uri.fromFile(new File(path)));
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToast(R.string.cancel);
                }
                break;


            default:
                break;
        }
    }

    /**
     * Posts a VideoStatusBean of type 11 with playing false through sfApplication. Every success
     * path for job, interests, height, income and avatar calls it.
     */
    private void postUserInfoChanged() {
        VideoStatusBean event = new VideoStatusBean();
        event.type = 11;
        event.playing = false;
        sfApplication.postEvent(event);
    }

    /**
     * Passes the uploader the upload-token URL and photoFile. On success the avatar view shows the
     * local cropped file, with no new download, and the change is posted; on failure only the
     * spinner is hidden.
     */
    private void uploadAvatar() {
        loadingBar.setVisibility(View.VISIBLE);
        String req = ServerUrls.apiUrl("qiniu/headeruptoken");
        QiniuUploader.getInstance().upload(true, true, req, photoFile, new QiniuUploader.UploadListener() {
            @Override
            public void onSuccess() {
                loadingBar.setVisibility(View.GONE);
                ImageLoader.displayImage(Uri.fromFile(photoFile).toString(), avatarView);
                postUserInfoChanged();
            }

            @Override
            public void onFailure() {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates a new output file each time, then crops uri into it at 500 by 500 and passes the
     * circle flag through.
     */
    private void cropAvatar(boolean circle, Uri uri) {
        photoFile = FileUtils.createImageFile(this);
        ToastUtils.cropImage(circle, uri, Uri.fromFile(photoFile), true, 500, 500, this);
    }
}
