/*
 * Lets the user edit the "chengjiu" text that the launching Intent passes in, and save it to the
 * server. The cancel menu item closes the screen. The save item checks that the text is not blank,
 * shows the spinner and sends an UpdateUserRequest to the "updateuser" endpoint. On success, the
 * trimmed text goes back as extra "chengjiu" with RESULT_OK. A TextWatcher keeps an "n/50"
 * counter, enables the save item only for non-blank text, and cuts input that wraps past four
 * lines.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.request.UpdateUserRequest;
import com.zenvidor.hongyan.android.utils.StringUtils;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import org.json.JSONObject;

/**
 * 编辑成就
 */
public class AchEditActivity extends SystemBarTintActivity {

    private ProgressBar progressBar;
    private SimpleActionBar actionBar;
    private TextView textCount;
    private EditText editText;
    private final String className = getClass().getName();
    private TextView saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ach_edit);
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.loading);
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        //表头
        actionBar.setTitle(R.string.title_achievement);
        actionBar.resetMenu();
        actionBar.addRightMenuItem(
                getString(R.string.finish), R.id.menu_save, R.color.menu_item_unable_color);
        // The action bar creates the menu item's view with the id passed in, so the save view can
        // only be found after addRightMenuItem.
        saveView = (TextView) findViewById(R.id.menu_save);
        saveView.setEnabled(false);
        actionBar.addLeftMenuItem(getString(R.string.cancel), R.id.menu_cancel);
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any id other than cancel is treated as save.
                if (v.getId() == R.id.menu_cancel) {
                    finish();

                } else {
                    // The check uses the trimmed text, so input of only spaces is rejected the
                    // same way as empty input.
                    if (StringUtils.isEmpty(editText.getText().toString().trim())) {
                        ToastUtils.show(R.string.tips_editnickname);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        new UpdateUserRequest(
                                ServerUrls.apiUrl("updateuser"), "chengjiu",
                                editText.getText().toString().trim(),
                                new ResponseCallback<JSONObject>() {

                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        // The spinner is hidden on both success and error, so it
                                        // never stays visible after the request ends.
                                        progressBar.setVisibility(View.GONE);
                                        ToastUtils.show(R.string.str_edit_success);
                                        Intent i = new Intent();
                                        // The text is read again from the field at the time of
                                        // success, not captured when the request was sent.
                                        i.putExtra("chengjiu",
                                                editText.getText().toString().trim());
                                        setResult(RESULT_OK, i);
                                        finish();
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        progressBar.setVisibility(View.GONE);
                                        ToastUtils.show(error.getMessage());
                                    }
                                }
                        ).execute();
                    }
                }

            }
        });
        editText = (EditText) findViewById(R.id.et_ach);
        textCount = (TextView) findViewById(R.id.tv_textnum);
        // The watcher is attached only after this line, so the initial text does not run it, and
        // save stays disabled until the first edit.
        editText.setText(getIntent().getStringExtra("chengjiu"));
        // The count is the untrimmed length, so spaces and line breaks count too.
        textCount.setText(editText.length() + "/50");
        editText.addTextChangedListener(textWatcher);   // 更新字数并限制最多4行

        editText.setSelection(editText.getText().length());   // 设置指针位置
    }


    /**
     * 编辑框的监听事件
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable mEdittable) {
            int num = mEdittable.length();
            textCount.setText(num + "/50");
            // Save is enabled first and then disabled again if the trimmed text is empty, so it
            // always ends in one of the two states.
            TextViewUtil.setTextColorEnabled(getBaseContext(), saveView, R.color.white, true);
            if (mEdittable.toString().trim().length() == 0) {
                TextViewUtil.setTextColorEnabled(getBaseContext(), saveView, R.color.white_transparent_30_percent, false);
            }
            // Removes one character each time the text wraps past four lines. The setText below
            // runs this watcher again, so removal repeats until at most four lines remain.
            if (editText.getLineCount() > 4) {
                String str = mEdittable.toString();
                int selEndIndex = editText.getSelectionStart();
                // 新字符串
                String newStr;
                // With a plain cursor strictly inside the text, the character before it is
                // removed. For example, "abc|de" with the cursor at 3 becomes "abde". A cursor at
                // the very start or end, or a range selection, drops the last character instead.
                if (selEndIndex == editText.getSelectionEnd()
                        && selEndIndex < str.length() && selEndIndex >= 1) {
                    newStr = str.substring(0, selEndIndex - 1)
                            + str.substring(selEndIndex);
                } else {
                    newStr = str.substring(0, mEdittable.length() - 1);
                }
                editText.setText(newStr);
                // 设置新光标所在的位置
                editText.setSelection(editText.getText().length());
            }
        }
    };


}
