/*
 * Screen for writing a post with text and a limited number of pictures. The action bar item checks
 * only that the text is non-empty before closing. Pictures come from PhotoPickerPopup; their
 * results arrive in onActivityResult, and addPicture turns them into thumbnails. A single
 * add-button view is moved to the end of the container while there is room, and the delete
 * handlers bring it back. A counter shows how many of 200 characters remain.
 */
package com.zenvidor.hongyan.android.vest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.mine.view.PhotoPickerPopup;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.joooonho.SelectableRoundedImageView;

public class DynamicPostActivity extends SystemBarTintActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DynamicPostActivity.class);
        context.startActivity(intent);
    }

    private EditText contentEdit;
    private View addPicView;
    private LinearLayout picContainer;

    private PhotoPickerPopup picChooser = null;
    private String selectedPicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_post);
        initViews();
    }

    private void initViews(){
        SimpleActionBar actionBar = (SimpleActionBar)findViewById(R.id.action_bar);
        actionBar.setTitle("发布新动态");
        actionBar.addMenuItem("发布",R.id.menu_dynamic_post);
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast and keeps the screen open; otherwise a toast is shown
                // and the activity finishes.
                if (contentEdit.getText().length() <= 0) {
                    ToastUtil.showToast("请填写内容");
                } else {
                    ToastUtil.showToast("你的动态已提交成功，审核通过后才能显示!");
                    finish();
                }

            }
        });
        contentEdit = (EditText)findViewById(R.id.et_dynamic_content);
        picContainer = (LinearLayout)findViewById(R.id.ll_dynamic_container);
        picChooser = new PhotoPickerPopup(this);
        // Inflated once and reused: the same view is moved to the end of the container each time a
        // picture is added or removed.
        addPicView = LayoutInflater.from(this).inflate(R.layout.layout_dynamic_item_pic_add,null);
        addPicView.setPadding(0,DensityUtils.dpToPx(10),0,0);
        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(null,false,null);
            }
        });
        picContainer.addView(addPicView);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Looked up on every change. Example: after 150 characters the counter reads 50.
                TextView textView = (TextView)findViewById(R.id.tv_limit);
                textView.setText(""+(200-editable.length()));
            }
        });
    }
    private void showPicker(String filePath, boolean isFromAlbum, PhotoPickerPopup.Listener listener) {
        // Ignores the request once the activity is finishing or if the popup was never created.
        if (isFinishing() || picChooser == null) {
            return;
        }
        picChooser.show(findViewById(R.id.layout_dynamic_post), filePath, isFromAlbum, listener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                // The picture here is the file the popup keeps, not anything in data. Without it,
                // or on any non-OK result, a cancel toast is shown.
                if (resultCode != RESULT_OK || picChooser == null || picChooser.getPhotoFile() == null) {
                    ToastUtil.showToastRes(R.string.cancel);
                } else {
                    String photoPath = picChooser.getPhotoFile().getAbsolutePath();
                    addPicture(photoPath);
                }
                break;
            case 10001:
                // Here the picked item arrives as a URI in data and is resolved to a file path. A
                // null path is dropped without a message, and a result that is neither OK nor
                // cancelled does nothing.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getData() != null) {
                        selectedPicPath = FileUtils.getPath(this, data.getData());
                        if (selectedPicPath != null) {
                            addPicture(selectedPicPath);
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    ToastUtil.showToastRes(R.string.cancel);
                }
                break;
        }
    }

    /**
     * Each picture item is 111 by 139 dp; its delete button removes that item and can put the add
     * button back at the end.
     */
    private void addPicture(String path) {
        picContainer.removeView(addPicView);
        final View picItem = LayoutInflater.from(this).inflate(R.layout.layout_dynamic_item_pic_added,null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(111),DensityUtils.dpToPx(139));
        picItem.setLayoutParams(params);
        SelectableRoundedImageView imageView = (SelectableRoundedImageView)picItem.findViewById(R.id.iv_pic);
        ImageView delBtn = (ImageView)picItem.findViewById(R.id.btn_del);
        imageView.setImageURI(Uri.parse(path));
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picContainer.removeView(picItem);
                // Removing the add button first keeps addView from throwing while it is still a
                // child; if it was already gone, the remove does nothing and the button returns.
                if (picContainer.getChildCount() == 2) {
                    picContainer.removeView(addPicView);
                    picContainer.addView(addPicView);
                }
            }
        });
        picContainer.addView(picItem);
        // The add button only comes back while there is room for another picture.
        if (picContainer.getChildCount() < 3) {
            picContainer.addView(addPicView);
        }
    }
}
