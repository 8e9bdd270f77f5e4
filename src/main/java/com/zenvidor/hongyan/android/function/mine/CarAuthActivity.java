/*
 * Lets the signed-in user submit a car name and a photo for car verification, and shows what they
 * submitted before. onCreate reads the uid, builds the views and fetches the stored record. A
 * stored non-empty car name fills the edit box and shows the stored photo as a thumbnail. A new
 * photo goes from the picker popup through onActivityResult and cropPhoto into tempFile, which
 * becomes photoFile and pickedBitmap once cropping succeeds. Tapping finish either reuses the old
 * key or uploads photoFile with carKey and carToken. addCar then posts the record and returns the
 * trimmed name to the caller as the "carname" extra.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.zenvidor.hongyan.android.function.mine.bean.CarAuthBean;
import com.zenvidor.hongyan.android.function.mine.request.CarAuthRequest;
import com.zenvidor.hongyan.android.function.mine.request.CarAuthUploadRequest;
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
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;

import org.json.JSONObject;

public class CarAuthActivity extends SystemBarTintActivity {

    private final String className = getClass().getName();

    // 自定义标题栏
    private SimpleActionBar actionBar;
    private TextView saveButton;
    private ProgressBar loadingBar;

    private EditText carNameEdit;
    private ImageView carImage;
    private ImageView addPicButton;
    private LinearLayout picExampleLayout;
    private LinearLayout picContainer; // 存储图片
    private LinearLayout contentLayout;
    private LinearLayout addPicLayout; // 添加图片按钮
    private PhotoPickerPopup photoPicker;
    private LinearLayout.LayoutParams picLayoutParams;

    /**
     * Null means no new photo has been cropped since the screen opened or since the last delete;
     * submitCarAuth branches on it.
     */
    private Bitmap pickedBitmap = null; // 存储选择的图片
    /**
     * File path resolved from the URI an album pick returns; it is only set when resolution
     * succeeds.
     */
    private String picPath;

    private String uid;

    /**
     * Both values come from the loaded record. Without a token submitCarAuth does nothing, and
     * carKey may be swapped for the old key before addCar.
     */
    private String carToken;
    private String carKey;

    private Context context;

    /**
     * tempFile is a fresh crop target made on each cropPhoto call. photoFile takes its value only
     * after a successful crop, so a cancelled or failed crop keeps the earlier photoFile.
     */
    private File tempFile;
    private File photoFile;

    /**
     * Stays null until loadCarAuth succeeds, which is why the name watcher checks it before
     * comparing names.
     */
    private CarAuthBean carAuth; // 记录用户是否提交了车辆认证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_auth);
        uid = AccountManager.getInstance().getAccountInfo().getUid();
        context = this;

        // 初始化界面
        initViews();
        // 加载数据
        loadCarAuth();
    }

    // 初始化界面
    public void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        // 设置标题
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_car_auth);
        actionBar.hideBackButton();

        // The save menu starts disabled and greyed. It is enabled by a name change in
        // carNameWatcher or by a newly cropped picture in addPicFromBitmap.
        actionBar.addRightMenu(getString(R.string.finish), R.id.menu_save, R.color.menu_item_unable_color);
        saveButton = (TextView) findViewById(R.id.menu_save);
        saveButton.setEnabled(false);

        actionBar.addLeftMenu(getString(R.string.cancel), R.id.menu_cancel);
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_save:
                        // The name is trimmed before both checks, so input of only spaces counts
                        // as empty and shows str_add_carname instead of submitting.
                        if (ToastUtils.containsIllegalChar(carNameEdit.getText().toString().trim())) {
                            ToastUtil.showToast(R.string.tips_illegal_char);
                        } else if (carNameEdit.getText().toString().trim().length() > 0) {
                            submitCarAuth();
                        } else {
                            ToastUtil.showToast(R.string.str_add_carname);
                            loadingBar.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.menu_cancel:
                        CarAuthActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });

        carNameEdit = (EditText) findViewById(R.id.et_car);
        carNameEdit.addTextChangedListener(carNameWatcher);

        carImage = (ImageView) findViewById(R.id.iv_car_auth);

        addPicButton = (ImageView) findViewById(R.id.btn_addpic);
        addPicButton.setOnClickListener(addPicListener);

        picExampleLayout = (LinearLayout) findViewById(R.id.ll_pic_exm);

        picContainer = (LinearLayout) findViewById(R.id.ll_pic_container);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        addPicLayout = (LinearLayout) findViewById(R.id.ll_pic_add);

        picLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        picLayoutParams.width = DensityUtils.dpToPx(90.0F);
        picLayoutParams.height = DensityUtils.dpToPx(90.0F);

        photoPicker = new PhotoPickerPopup(this);

    }

    // 加载用户车辆认证信息
    private void loadCarAuth() {

        // Uses the uid read in onCreate. Only on success does contentLayout become visible; on
        // error just the loading bar is hidden and the first server message is shown.
        new CarAuthRequest(ServerUrls.apiUrl("usercar/view"), uid, new BaseRequest.ResponseCallback<CarAuthBean>() {

            @Override
            public void onSuccess(CarAuthBean carAuthBean) {
                carAuth = carAuthBean;
                loadingBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                carToken = carAuth.getCar_token();
                carKey = carAuth.getKey();
                // Only a non-empty stored name counts as an earlier submission. In that case the
                // add button and the example are hidden and the stored picture is shown with its
                // is_check state.
                if (carAuth.getCar_name() != null && !carAuth.getCar_name().equals("")) {
                    carNameEdit.setText(carAuth.getCar_name());
                    addPicButton.setVisibility(View.GONE);
                    picExampleLayout.setVisibility(View.GONE);
                    addPicFromUrl(carAuth.getIs_check(), carAuth.getDriving_license_url());
                }
            }

            @Override
            public void onError(ApiError error) {
                loadingBar.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).execute();

    }

    /**
     * Swaps the first child of picContainer for an item showing the cropped bitmap, so the
     * container must hold at least one child. The save button is enabled even if the name is
     * unchanged. Tapping the item reopens the picker with no tip and no delete listener.
     */
    private void addPicFromBitmap(int is_check, Bitmap bm) {
        MyPicItemView itemView = new MyPicItemView(context);
        itemView.setBitmapData(bm, is_check, 1);

        picContainer.removeViewAt(0);
        picContainer.addView(itemView, 0, picLayoutParams);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.hideKeyboard(context, view);
                showTipDialog(null, false, null);
            }
        });
        TextViewUtil.setTextColorEnabled(getBaseContext(), saveButton, R.color.white, true);
    }

    /**
     * Inserts the stored picture at index 0 without removing anything, using a 180 by 180
     * thumbnail URL. Tapping it opens the picker with a tip and pickerListener, so a delete is
     * possible.
     */
    private void addPicFromUrl(int is_check, String url) {

        MyPicItemView itemView = new MyPicItemView(context);
        itemView.setData(is_check, ServerUrls.thumbnailUrl(url, 180, 180), MyPicItemView.TYPE_PENDING);
        picContainer.addView(itemView, 0, picLayoutParams);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.hideKeyboard(context, view);
                showTipDialog(getString(R.string.str_handlepic_tag), false, pickerListener);
            }
        });
    }

    // 已添加图片时，点击图片弹出提示框
    private PhotoPickerPopup.Listener pickerListener = new PhotoPickerPopup.Listener() {
        // Puts the screen back in its no-photo state. It clears pickedBitmap, rebuilds
        // picContainer with only addPicLayout, restores the default car icon and shows the example
        // and the add button again.
        @Override
        public void onDelete() {
            pickedBitmap = null;
            picContainer.removeAllViews();
            picContainer.addView(addPicLayout);
            carImage.setImageResource(R.drawable.icon_auth_car);
            picExampleLayout.setVisibility(View.VISIBLE);
            addPicButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Every picker in this screen is anchored to layout_car_auth, and every call here passes
     * addNew as false.
     */
    private void showTipDialog(String tip, boolean addNew, PhotoPickerPopup.Listener listener) {
        photoPicker.show(findViewById(R.id.layout_car_auth), tip, addNew, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Case 10000 crops the picker's photo file with deleteSource true. Case 10001 turns the
        // returned URI into a file path and crops it with deleteSource false. The crop case
        // decodes whatever cropPhoto last wrote to tempFile.
        switch (requestCode) {
            case 10000: { // 拍照
                if (resultCode == Activity.RESULT_OK && photoPicker != null && photoPicker.getPhotoFile() != null) {
                    Uri source = Uri.fromFile(photoPicker.getPhotoFile());
                    cropPhoto(true, source);
                } else {
                    // For 10000, any non-OK result or a missing photo file shows the cancel toast.
                    // For 10001 only RESULT_CANCELED does, so other codes or an unresolved path
                    // pass silently.
                    ToastUtil.showToast(R.string.cancel);
                }
                break;
            }

            case 10001: { // 相册
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri source = data.getData();
                    if (source != null) {
                        picPath = FileUtils.getPathFromUri(this, source);
                        if (picPath != null) {
                            cropPhoto(false, Uri.fromFile(new File(picPath)));
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtil.showToast(R.string.cancel);
                }
                break;
            }

            case ImageCropper.REQUEST_CROP: { // 裁剪
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The bitmap is decoded from tempFile itself, not from the returned intent.
                    // The intent only has to be non-null to reach this branch.
                    pickedBitmap = FileUtils.decodeBitmap(Uri.fromFile(tempFile), this);
                    addPicFromBitmap(1, pickedBitmap);
                    photoFile = tempFile;
                } else if (resultCode == ImageCropper.RESULT_ERROR) {
                    ToastUtil.showToast(R.string.str_illegal_format);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtil.showToast(R.string.cancel);
                }
                break;
            }

            default:
                break;
        }
    }

    // 车名编辑框监听
    private TextWatcher carNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Enables the save button first, then disables it again when the trimmed text is empty
            // or equals the stored name. Example: stored "A", typing "A " trims to "A" and
            // disables it, while "AB" leaves it enabled.
            TextViewUtil.setTextColorEnabled(getBaseContext(), saveButton, R.color.white, true);
            if (s.toString().trim().length() == 0) {
                TextViewUtil.setTextColorEnabled(getBaseContext(), saveButton, R.color.white_transparent_30_percent, false);
            } else {
                // 检查车辆认证信息有没有修改
                if (carAuth != null && carAuth.getCar_name() != null && carAuth.getCar_name().equals(s.toString().trim())) {
                    TextViewUtil.setTextColorEnabled(getBaseContext(), saveButton, R.color.white_transparent_30_percent, false);
                }
            }
        }
    };

    // “添加图片”监听
    private View.OnClickListener addPicListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_addpic:
                    ToastUtils.hideKeyboard(context, v);
                    showTipDialog(getString(R.string.str_handlerpic_add_driver_license), false, null);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With an empty carToken nothing happens and no toast shows. With no new picture and is_check
     * other than -1 or 2, for example 0, the old key is reused and addCar runs without an upload.
     * With a new picture and photoFile the file is uploaded first. Otherwise, for example is_check
     * -1 with no picture, str_upload_pic is shown.
     */
    private void submitCarAuth() {
        if (!TextUtils.isEmpty(carToken)) {
            loadingBar.setVisibility(View.VISIBLE);
            if (pickedBitmap == null && carAuth.getIs_check() != -1 && carAuth.getIs_check() != 2) {
                carKey = carAuth.getOld_key();
                addCar();
            } else if (pickedBitmap != null && photoFile != null) {
                // Uploads photoFile under carKey with carToken. Only a non-null OK ResponseInfo
                // goes on to addCar; any other result hides the loading bar and shows
                // str_upload_failure.
                sfApplication.getUploadManager().put(photoFile, carKey, carToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                        if (responseInfo != null && responseInfo.isOK()) {
                            addCar();
                        } else {
                            ToastUtil.showToast(R.string.str_upload_failure);
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                }, null);
            } else {
                ToastUtil.showToast(R.string.str_upload_pic);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends uid, the current carKey and the trimmed name. On success it returns RESULT_OK with the
     * name in "carname" and closes. On error the screen stays open so the user can retry.
     */
    private void addCar() {
        new CarAuthUploadRequest(ServerUrls.apiUrl("usercar/add"), uid, carKey, carNameEdit.getText().toString().trim(),
                new BaseRequest.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {

                        loadingBar.setVisibility(View.GONE);
                        ToastUtil.showToast(R.string.str_upload_success);
                        Intent data = new Intent();
                        data.putExtra("carname", carNameEdit.getText().toString().trim());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(ApiError error) {
                        loadingBar.setVisibility(View.GONE);
                        ToastUtil.showToast(error.getFirstMessage());
                    }
                }).execute();
    }

    /**
     * Each call makes a new file in the image cache dir. The file is passed as the crop output
     * with 125 and 125 as size arguments, so onActivityResult reads the result from this tempFile.
     */
    private void cropPhoto(boolean deleteSource, Uri source) {
        tempFile = BitmapUtil.newImageFile(FileUtils.getImageCacheDir(this));
        ToastUtils.startCrop(deleteSource, source, Uri.fromFile(tempFile), false, 125, 125, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only drops the reference; the bitmap is not recycled here.
        if (pickedBitmap != null) {
            pickedBitmap = null;
        }
    }

}
