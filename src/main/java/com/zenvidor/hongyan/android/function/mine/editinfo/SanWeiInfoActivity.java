/*
 * Screen for editing waist, hip and bust measurements, where the bust also carries a cup letter,
 * and saving them to the server. onCreate reads a GirlBean from the intent extra "girlBean", wires
 * views and listeners, then prefills the fields from the bean. A shared text watcher keeps the
 * finish item disabled until all three fields hold something other than empty or "0". Tapping
 * finish runs submit, which range-checks the numbers, posts them through FormRequest and returns
 * them to the caller. The cup letter is chosen in an InfoPickerDialog.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置三围
 */
public class SanWeiInfoActivity extends SystemBarTintActivity{
    private LinearLayout rootLayout;
    private EditText bustEdit;
    private EditText hipEdit;
    private EditText waistEdit;
    private TextView bustUnitView;
    private Context context;
    private GirlBean girlBean;
    /**
     * Cup letters offered by the picker; the picker's result is read as a 1-based position in this
     * array, so result 3 selects "C".
     */
    private String[] bustUnits = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    private SimpleActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_san_wei_info);
        // Null when the starting intent has no such extra; fillData checks for that and leaves
        // every field blank.
        girlBean = (GirlBean) getIntent().getSerializableExtra("girlBean");

        // Views must be bound before fillData writes to them, and because the text watchers are
        // already attached, the prefilled text also recomputes the finish item's state.
        initViews();
        fillData();
    }

    private void initViews() {
        context = this;
        rootLayout = (LinearLayout) findViewById(R.id.activity_san_wei_info);
        bustUnitView = (TextView) findViewById(R.id.tv_unit_bust);
        bustEdit = (EditText) findViewById(R.id.et_bust);
        hipEdit = (EditText) findViewById(R.id.et_hip);
        waistEdit = (EditText) findViewById(R.id.et_waist);

        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(getString(R.string.title_whb));
        //去除原有item
        actionBar.clearMenuItems();

        //拼接item
        actionBar.addMenuItem(getString(R.string.finish), R.id.menu_save, R.color.menu_item_unable_color);
        // The finish item starts greyed and disabled; the text watcher replaces it each time one
        // of the three fields changes.
        findViewById(R.id.menu_save).setEnabled(false);
        actionBar.addLeftMenuItem(getString(R.string.cancel), R.id.menu_cancel);

        //绑定item点击事件
        actionBar.setOnMenuItemClickListener(clickListener);

        //设置监听
        bustUnitView.setOnClickListener(clickListener);
        // One watcher serves all three fields, so any edit re-evaluates every field together.
        waistEdit.addTextChangedListener(textWatcher);
        hipEdit.addTextChangedListener(textWatcher);
        bustEdit.addTextChangedListener(textWatcher);

        waistEdit.setOnFocusChangeListener(focusListener);
        hipEdit.setOnFocusChangeListener(focusListener);
        bustEdit.setOnFocusChangeListener(focusListener);
    }

    //当 editView 获取焦点的时候将hint清空；失去焦点，将hint还原
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus == true) {
                // The hint is kept in the view's tag while the field has focus, and the else
                // branch reads it back, so that branch depends on the view having gained focus
                // before losing it.
                v.setTag(((EditText) v).getHint().toString());
                ((EditText) v).setHint("");
            } else {
                String string = v.getTag().toString();
                ((EditText) v).setHint(string);
            }
        }
    };

    private void fillData() {
        if (girlBean != null) {
            // A stored "0" means no measurement, so the field stays empty and shows its hint
            // instead.
            if (!girlBean.getWaist().equals("0")) {
                waistEdit.setText(girlBean.getWaist());
            }

            if (!girlBean.getHip().equals("0")) {
                hipEdit.setText(girlBean.getHip());
            }

            // The stored bust is a number followed by one cup letter. For "85C" the text before
            // the last character, "85", goes into the edit field and the last character, "C", into
            // the unit view; a one-character value leaves an empty number.
            if (!girlBean.getBust().isEmpty()) {
                String bust = girlBean.getBust().substring(0, girlBean.getBust().length() - 1);
                if (!bust.equals("0")) {
                    bustEdit.setText(bust);
                }

                bustUnitView.setText(girlBean.getBust().substring(girlBean.getBust().length() - 1, girlBean.getBust().length()));
            }

            //将光标放在最后
            waistEdit.setSelection(waistEdit.getText().length());
        }
    }

    /**
     * item 的点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_cancel:
                    finish();
                    break;

                case R.id.menu_save:
                    submit();
                    break;

                //胸部单位
                case R.id.tv_unit_bust:
                    // A new picker is built on each tap and dismissed from both of its callbacks.
                    final InfoPickerDialog picker = new InfoPickerDialog(context);
                    // The picker receives the letter array followed by the letter currently shown,
                    // packed into one list.
                    List<Object> moreItem = new ArrayList<>();
                    moreItem.add(bustUnits);
                    moreItem.add(bustUnitView.getText().toString());
                    picker.setData(5, moreItem);
                    picker.setCallback(new BaseRequest.ResponseCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The result's string form is parsed as a 1-based index, so "1" maps
                            // to bustUnits[0], "A", and "7" to "G". Only the letter is written to
                            // the bean, while submit rebuilds the full value from the edit field
                            // and this view.
                            bustUnitView.setText(bustUnits[Integer.valueOf(o.toString()) - 1]);
                            girlBean.setBust(bustUnits[Integer.valueOf(o.toString()) - 1]);
                            picker.dismiss();
                        }

                        @Override
                        public void onFailure(ApiError apiError) {
                            picker.dismiss();
                        }
                    });
                    picker.show();
                    break;
            }
        }
    };

    /*
    * EditView 监听变化：
    *   必须输入腰围、臀围、胸围
    *   控制“完成”的是否可以点击的状态
    */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Runs on every change in any of the three fields. A field counts as missing only when it
        // is empty or exactly "0", so "00" or "05" still enable saving.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //保存按钮的可点击状态的改变
            if (waistEdit.getText().toString().isEmpty() || waistEdit.getText().toString().equals("0")
                    || hipEdit.getText().toString().isEmpty() || hipEdit.getText().toString().equals("0")
                    || bustEdit.getText().toString().isEmpty() || bustEdit.getText().toString().equals("0")) {

                // Rather than restyling the item, the code removes index 0 and adds a new finish
                // item in the disabled colour, then disables the view found by its id.
                actionBar.removeMenuItem(0);
                actionBar.addMenuItem(getString(R.string.finish), R.id.menu_save, R.color.menu_item_unable_color);
                findViewById(R.id.menu_save).setEnabled(false);
            }else{
                // The same replacement as above, but the new item is white and enabled.
                actionBar.removeMenuItem(0);
                actionBar.addMenuItem(getString(R.string.finish), R.id.menu_save, R.color.white);
                findViewById(R.id.menu_save).setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /*
    * 提交信息：
    *   检查有效性
    *   提交服务器
    *   返回结果
    */
    private void submit(){
        //判断三围信息是否完整合法
        if (Integer.valueOf(waistEdit.getText().toString()) < 50
                || Integer.valueOf(waistEdit.getText().toString()) > 150
                || Integer.valueOf(hipEdit.getText().toString()) < 50
                || Integer.valueOf(hipEdit.getText().toString()) > 150
                || Integer.valueOf(bustEdit.getText().toString()) < 70
                || Integer.valueOf(bustEdit.getText().toString()) > 150){

            // Reached when waist or hip lies outside 50 to 150 or bust lies outside 70 to 150, for
            // example a waist of 45. Integer.valueOf throws NumberFormatException on text it
            // cannot parse, and the watcher enables finish only when every field is non-empty.
            ToastUtil.show(R.string.tips_whb_illegal);
            return;
        }

        // Keys and values are paired by position. The bust value joins the number and the cup
        // letter, so "85" plus "C" gives "85C", the same form that fillData splits.
        String[] key = {"waist", "hip", "bust"};
        // Declared final because the success callback below sends this array back to the caller.
        final String[] values = {waistEdit.getText().toString(), hipEdit.getText().toString(), bustEdit.getText().toString() + bustUnitView.getText().toString()};
        FormRequest request = new FormRequest(ServerUrls.userUrl("updateinfo"), key, values, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtil.show(R.string.str_setting_success);
                Intent resultIntent = new Intent();
                // The caller receives the three strings in key order through the extra "whb", and
                // this screen then closes.
                resultIntent.putExtra("whb", values);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onFailure(ApiError apiError) {
                // On failure the screen stays open with the entered values, so the user can retry.
                ToastUtil.show(apiError.getFirstMessage());
            }
        });
        request.execute();
    }
}
