/*
 * Edits the user's nickname. The starting value comes from the launching Intent's "nickname"
 * extra, and the action bar's Save item stays disabled until the user first edits the text. On
 * Save the text is checked with ToastUtils.isValidNickname and then sent to one of two endpoints,
 * chosen by AccountManager.isMale(). When the server accepts it, submitNickname stores the name
 * locally, refreshes the Rong user info and returns the name to the caller with RESULT_OK. When it
 * fails, the first error message is shown and the screen stays open.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.request.SetNicknameRequest;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import org.json.JSONObject;

public class NicknameActivity extends SystemBarTintActivity {
    private final String className = this.getClass().getName();
    private SimpleActionBar actionBar;

    private ImageView clearButton;
    private EditText nicknameEdit;
    private ProgressBar loadingBar;
    /**
     * Starts true so that the first afterTextChanged call is skipped; that call is expected to
     * come from the setText in initViews that fills in the current nickname, not from the user.
     */
    private boolean ignoreNextChange = true;

    /**
     * 清除按钮的点击事件
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear:
                    nicknameEdit.setText("");
                    break;
            }
        }
    };

    /**
     * 昵称输入框的事件响应
     */
    private TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int before) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Consumes the flag once, so the prefilled text leaves Save disabled; any later
            // change, including clearing the field, enables it.
            if (ignoreNextChange) {
                ignoreNextChange = false;
                return;
            }
            // The Save item is removed and added again in white, then its view is found by
            // R.id.menu_save and enabled; this runs on every change after the first.
            actionBar.removeMenuItem(0);
            actionBar.addMenuItem(getString(R.string.save), R.id.menu_save, R.color.white);
            findViewById(R.id.menu_save).setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        initViews();
    }

    /**
     * Order matters here: the watcher is attached before setText fills in the extra, so that
     * change reaches the watcher and clears ignoreNextChange.
     */
    public void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_nickname);
        actionBar.hideBackButton();
        actionBar.addMenuItem(getString(R.string.save), R.id.menu_save, R.color.menu_item_unable_color);
        findViewById(R.id.menu_save).setEnabled(false);
        actionBar.addLeftMenuItem(getString(R.string.cancel), R.id.menu_cancel);
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_cancel) {
                    finish();
                } else {
                    // Every menu tap other than Cancel is treated as Save; an invalid nickname
                    // only shows a hint and returns before the loading bar is shown or any request
                    // is made.
                    if (!ToastUtils.isValidNickname(nicknameEdit.getText().toString())) {
                        ToastUtil.showToast(R.string.tips_editnickname);
                        return;
                    } else {//发送网络请求
                        loadingBar.setVisibility(View.VISIBLE);
                        // Both branches send the same text and share identical callbacks; they
                        // differ only in the endpoint and request type (apiUrl "perfectuserinfo"
                        // versus userUrl "updateinfo" with a "nickname" form field).
                        if (AccountManager.getInstance().isMale()) {
                            new SetNicknameRequest(ServerUrls.apiUrl("perfectuserinfo"), nicknameEdit.getText().toString(), null, new BaseRequest.ResponseCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    loadingBar.setVisibility(View.GONE);
                                    submitNickname();
                                }

                                @Override
                                public void onFailure(ApiError error) {
                                    loadingBar.setVisibility(View.GONE);
                                    ToastUtil.showToast(error.getFirstMessage());
                                }
                            }).submit();
                        } else {
                            new FormRequest(ServerUrls.userUrl("updateinfo"), "nickname", nicknameEdit.getText().toString(), new BaseRequest.ResponseCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    loadingBar.setVisibility(View.GONE);
                                    submitNickname();
                                }

                                @Override
                                public void onFailure(ApiError error) {
                                    loadingBar.setVisibility(View.GONE);
                                    ToastUtil.showToast(error.getFirstMessage());
                                }
                            }).submit();
                        }
                    }
                }
            }
        });

        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        // Alpha 100 of 255 shows the clear button's background at about 40% opacity.
        clearButton.getBackground().setAlpha(100);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        nicknameEdit.setText(getIntent().getStringExtra("nickname"));
        // Places the cursor after the prefilled text.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        clearButton.setOnClickListener(clearClickListener);
    }

    /**
     * Reads the EditText again when the server replies, then updates the account, the Rong user
     * info and the result Intent before closing the screen.
     */
    private void submitNickname() {
        String data = nicknameEdit.getText().toString();
        AccountManager.getInstance().setNickname(data);
        AccountManager.getInstance().refreshRongUserInfo();
        Intent result = new Intent();
        result.putExtra("nickname", data);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
