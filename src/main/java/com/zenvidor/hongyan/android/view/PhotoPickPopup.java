/*
 * Bottom popup that lets the user take a photo with the camera or pick one from the gallery,
 * launching the chosen activity for a result from the host Activity. Camera capture first checks
 * the camera permission and asks for it through PermissionUtils when it is missing. The capture
 * writes into a file created beforehand, which the host reads back through getPhotoFile when its
 * result arrives with request code 10000; gallery picks use code 10001. Touching above the inner
 * layout closes the popup, and every dismiss resets the host window's alpha to 1.
 */
package com.zenvidor.hongyan.android.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.permission.PermissionUtils;

import java.io.File;
import java.util.List;

public class PhotoPickPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View contentView;
    private TextView takePhotoView, choosePhotoView, cancelView, handlePicTagView;
    /**
     * Set only when a camera intent is actually launched; it stays null if the camera was never
     * used or no activity can handle the intent.
     */
    private File photoFile;

    public PhotoPickPopup(Activity mContext) {
        super(mContext);
        activity = mContext;
        contentView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_first_select_header, null);
        takePhotoView = contentView.findViewById(R.id.tv_mine_info_take_photo);
        choosePhotoView = contentView.findViewById(R.id.tv_mine_info_choose_photo);
        cancelView = contentView.findViewById(R.id.tv_mine_info_cancel_logo);
        handlePicTagView = contentView.findViewById(R.id.tv_handlepic_tag);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        takePhotoView.setOnClickListener(this);
        choosePhotoView.setOnClickListener(this);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key input, including back, while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // The transparent background keeps the area around the inner layout see-through.
        ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.transparent_no_color));
        setBackgroundDrawable(colorDrawable);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in contentView coordinates; for example, if the inner layout
                // starts at 200px, lifting a touch at y=150 dismisses and one at y=250 does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every touch on the content view, whether or not it dismissed,
                // so the touch is consumed.
                return true;
            }
        });
    }

    private void takePhoto() {
        // This action string is the value of MediaStore.ACTION_IMAGE_CAPTURE.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (ToastUtils.isIntentAvailable(activity, intent)) {//判断拍照功能是否可用
            photoFile = FileUtils.createPhotoFile(activity);
            // With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            // The host must handle code 10000 in onActivityResult and read the image through
            // getPhotoFile.
            activity.startActivityForResult(intent, 10000);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_info_take_photo:
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    // Requests the camera permission group; takePhoto runs only if at least one
                    // permission comes back granted.
                    PermissionUtils.permission(new String[]{Manifest.permission_group.CAMERA})
                            .callback(new PermissionUtils.PermissionResultCallback() {
                                @Override
                                public void onGranted(List<String> granted) {
                                    if (granted.size() >= 1) {
                                        takePhoto();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> deniedForever, List<String> denied) {
                                    // The same toast is shown for any denial, whether or not it is
                                    // permanent.
                                    ToastUtil.showToast(R.string.permission_denied_forever_message);
                                }
                            }).request();
                }
                break;
            case R.id.tv_mine_info_choose_photo:
                // Gallery picks get no permission check here; the result, under code 10001,
                // carries the chosen image's URI as its data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (ToastUtils.isIntentAvailable(activity, intent)) {//判断图库功能是否可用
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        activity.startActivityForResult(intent, 10001);
                    } else {
                        activity.startActivityForResult(intent, 10001);
                    }
                }
                break;
        }
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void setTagText(String text) {
        handlePicTagView.setText(text);
    }

    /**
     * setTitle and setBackgroundAlpha only forward to setTagText and setWindowAlpha.
     */
    public void setTitle(String text) { setTagText(text); }
    public void setBackgroundAlpha(float alpha) { setWindowAlpha(alpha); }

    /**
     * Changes the alpha of the host Activity's whole window, for example 0.5 to dim it behind the
     * popup. Nothing in this class lowers it, and dismiss sets it back to 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Restores the host window before the popup closes, so a lowered alpha does not outlast
        // the popup.
        setWindowAlpha(1.0f);
        super.dismiss();
    }
}
