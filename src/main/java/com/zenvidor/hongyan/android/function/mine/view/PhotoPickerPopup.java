/*
 * Bottom sheet for choosing a photo. It offers delete, take photo, choose from gallery and cancel,
 * and starts the camera or the gallery through the given IActivity with request codes 10000 and
 * 10001. show places it at the bottom of the parent and dims the activity window to 0.4. The
 * overridden dismiss restores full alpha, so every close path goes through it, including outside
 * taps. After a camera result, the caller reads the target file from getPhotoFile.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.permission.PermissionUtils;

import java.io.File;
import java.util.List;

public class PhotoPickerPopup extends PopupWindow implements View.OnClickListener {

    private TextView deleteView;
    private TextView takePhotoView;
    private TextView choosePhotoView;
    private TextView cancelView;
    private LinearLayout deleteLayout;
    private TextView tagView;
    private View contentView;
    /**
     * Set in takePhoto just before the camera starts. It is null until then and is replaced on
     * each new capture.
     */
    private File photoFile;
    private IActivity activity;
    private Listener listener;

    public PhotoPickerPopup(final IActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_handle_pic, null);

        deleteView = (TextView) contentView.findViewById(R.id.tv_mine_delete_pic);
        takePhotoView = (TextView) contentView.findViewById(R.id.tv_mine_info_take_photo);
        choosePhotoView = (TextView) contentView.findViewById(R.id.tv_mine_info_choose_photo);
        cancelView = (TextView) contentView.findViewById(R.id.tv_mine_info_cancel_logo);
        deleteLayout = (LinearLayout) contentView.findViewById(R.id.ll_mine_delete_pic);
        tagView = (TextView) contentView.findViewById(R.id.tv_handlepic_tag);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        deleteView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        choosePhotoView.setOnClickListener(this);


        this.setContentView(contentView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        //实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent_no_color));
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Treats an ACTION_UP above the top of pop_layout as a tap outside the sheet and
            // dismisses. Returning true consumes every touch on the content view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void showPopup(View parent, String msgContent, boolean showDel, Listener listener) { show(parent, msgContent, showDel, listener); }

    public void show(View parent, String msgContent, boolean showDel, Listener listener) {
        // The listener is stored only when the delete row is shown, since onDelete is reachable
        // only through that row.
        if (showDel) {
            deleteLayout.setVisibility(View.VISIBLE);
            this.listener = listener;
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        // A null msgContent keeps whatever tag text the view already shows.
        if (msgContent != null) {
            tagView.setText(msgContent);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_delete_pic:
                // Calls onDelete before dismissing; this needs a listener stored by an earlier
                // show with showDel true.
                listener.onDelete();
                dismiss();
                break;
            case R.id.tv_mine_info_take_photo:

                // Without the CAMERA permission, the camera group is requested and takePhoto runs
                // from onGranted once at least one permission is granted; a denial only shows a
                // toast. The popup stays open on this path until takePhoto dismisses it.
                if(PermissionChecker.checkSelfPermission(activity,  Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.newInstance(new String[]{Manifest.permission_group.CAMERA})
                            .setResultCallback(new PermissionUtils.PermissionResultCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    if(permissionsGranted.size() >= 1) {
                                        takePhoto();
                                    }
                                }
                                @Override
                                public void onDenied(List<String> permissionsGranted, List<String> permissionsDenied) {
                                    ToastUtil.showToast(R.string.permission_denied_forever_message);
                                }
                            })
                            .request();
                } else {
                    takePhoto();
                }
                break;
            case R.id.tv_mine_info_choose_photo:
                // The popup closes before the resolver check, so with no gallery app it simply
                // closes without starting anything.
                dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (!ToastUtils.isIntentResolvable(activity, intent)) {
                    return;
                }
                // Request code 10001 marks a gallery pick for the caller's activity-result
                // handling.
                activity.startActivityForResult(intent, 10001);
                break;

            default:
                break;
        }

    }

    /**
     * Does nothing, and leaves the popup open, when no activity resolves the capture intent.
     * Otherwise it creates a new file and passes it as EXTRA_OUTPUT so the camera writes there,
     * and request code 10000 marks the result.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (ToastUtils.isIntentResolvable(activity, intent)) {
            photoFile = FileUtils.createPhotoFile(activity);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            activity.startActivityForResult(intent, 10000);
            dismiss();
        }
    }

    public File getPhotoFile() {
        return photoFile;
    }

    /**
     * Changes the alpha of the whole activity window: 0.4 dims the content behind the popup, and 1
     * restores it.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Alpha is restored before super.dismiss, so closing the popup by any path undims the
        // activity.
        setBackgroundAlpha(1f);
        super.dismiss();
    }

    public interface Listener {
        void onDelete();
    }
}
