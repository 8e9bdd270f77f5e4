/*
 * Shows one profile's basic details (age with zodiac sign, height, city, job, hobbies and
 * measurements) and lets each be edited. The profile is a GirlBean read from the launching Intent.
 * onCreate reads the bean, looks up the views, attaches one shared click listener and fills the
 * texts, in that order, because the later steps use fields the earlier ones set. Age, height and
 * city are edited in an InfoPickerDialog whose success callback updates both the text and the
 * bean. Job, hobbies and measurements open other screens with request codes 202, 201 and 200, and
 * onActivityResult applies their results. Every edit goes back into the same girlBean, so later
 * pickers and screens start from the edited values.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.function.mine.InterestSelectActivity;
import com.zenvidor.hongyan.android.function.mine.JobSelectActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 基本信息界面的管理
 */
public class BeautyBasicInfoActivity extends SystemBarTintActivity {
    private SimpleActionBar actionBar;
    private RelativeLayout ageLayout;
    private RelativeLayout heightLayout;
    private LinearLayout cityLayout;
    private LinearLayout jobLayout;
    private LinearLayout interestLayout;
    private LinearLayout sanweiLayout;
    private TextView ageText;
    private TextView heightText;
    private TextView cityText;
    private TextView jobText;
    private TextView interestText;
    private TextView sanweiText;
    private ScrollView contentScrollView;
    /**
     * The shared profile state: every dialog and Intent is seeded from it, and every success path
     * writes into it.
     */
    private GirlBean girlBean;
    /**
     * Set to the activity in initViews so the anonymous click listener can build dialogs and
     * Intents, since inside the listener `this` is the listener.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_basic_info);
        // The caller must supply this extra: showBasicInfo and the click handlers dereference
        // girlBean without a null check.
        girlBean = (GirlBean) getIntent().getSerializableExtra("girlBean");
        initViews();
        bindClickListeners();
        showBasicInfo();
    }

    /**
     * 初始化基本信息的布局
     */
    private void initViews() {
        context = this;
        contentScrollView = (ScrollView) findViewById(R.id.scrollView_content);
        sanweiLayout = (LinearLayout) findViewById(R.id.rl_sanwei);
        sanweiText = (TextView) findViewById(R.id.tv_sanwei);
        interestLayout = (LinearLayout) findViewById(R.id.rl_interest);
        interestText = (TextView) findViewById(R.id.tv_interest);
        cityLayout = (LinearLayout) findViewById(R.id.rl_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        jobLayout = (LinearLayout) findViewById(R.id.rl_job);
        jobText = (TextView) findViewById(R.id.tv_job);
        heightLayout = (RelativeLayout) findViewById(R.id.rl_height);
        heightText = (TextView) findViewById(R.id.tv_height);
        ageLayout = (RelativeLayout) findViewById(R.id.rl_age);
        ageText = (TextView) findViewById(R.id.tv_age);
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(getString(R.string.title_basic_info));
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 点击事件接口
     */
    private void bindClickListeners() {
        ageLayout.setOnClickListener(clickListener);
        heightLayout.setOnClickListener(clickListener);
        cityLayout.setOnClickListener(clickListener);
        jobLayout.setOnClickListener(clickListener);
        interestLayout.setOnClickListener(clickListener);
        sanweiLayout.setOnClickListener(clickListener);
    }

    /**
     * 显示基本资料
     */
    private void showBasicInfo() {
        // The age number is formatted into str_age, then a space and the zodiac sign are appended.
        ageText.setText(getString(R.string.str_age, String.valueOf(girlBean.getAge())) + " "
                + girlBean.getZodiac_sign());
        heightText.setText(getString(R.string.str_height, String.valueOf(girlBean
                .getHeight())));
        jobText.setText(girlBean.getJob());
        cityText.setText(girlBean.getCity());
        // Each hobby is converted with toString and followed by a space, e.g. ["read", "swim"]
        // gives "read swim "; an empty list leaves the text empty.
        String hobby = "";
        for (int i = 0; i < girlBean.getHobby().size(); i++) {
            hobby += (girlBean.getHobby().get(i)).toString() + " ";
        }
        interestText.setText(hobby);
        sanweiText.setText(girlBean.getWHB());
    }

    /**
     * One listener serves all six rows and dispatches on the clicked view's id. Age, height and
     * city use an in-place picker dialog; job, interests and measurements start another activity
     * for a result.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_age:
                    // A new dialog is made per click and is final so the callbacks can read the
                    // values it picked.
                    final InfoPickerDialog ageDialog = new InfoPickerDialog(context);
                    List<Object> ageItems = new ArrayList<>();
                    ageItems.add(ToastUtils.formatDate(girlBean.getBirthday()));
                    // setItems receives a mode number and the initial values; the age picker gets
                    // mode 3 with a single item, the formatted birthday.
                    ageDialog.setItems(3, ageItems);
                    ageDialog.setCallback(new BaseRequest.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            ToastUtil.showToastRes(R.string.str_setting_success);
                            // The text is rebuilt from the dialog's age and constellation fields,
                            // which the callback reads after success.
                            ageText.setText(getString(R.string.str_age, ageDialog.age) + " "
                                    + ageDialog.constellation);
                            // 更新本地girlBean的birthday数值
                            try {
                                // The picked "yyyy-MM-dd" date is parsed in the default time zone
                                // and stored as whole seconds, e.g. a date whose midnight is 86
                                // 400 000 ms after the epoch is stored as "86400". If parsing
                                // fails, the text above is already updated but the bean keeps its
                                // old birthday.
                                Date startDate = new SimpleDateFormat("yyyy-MM-dd")
                                        .parse(ageDialog.birthday);
                                long startStamp = startDate.getTime() / 1000;
                                girlBean.setBirthday(String.valueOf(startStamp));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            ageDialog.dismiss();
                        }

                        @Override
                        public void onError(ApiError error) {
                            // On failure the server's first message is shown and the bean is left
                            // unchanged.
                            ToastUtil.showToast(error.getFirstMessage());
                            ageDialog.dismiss();
                        }
                    });
                    ageDialog.show();
                    break;
                case R.id.rl_height:
                    final InfoPickerDialog heightDialog = new InfoPickerDialog(context);
                    List<Object> heightItems = new ArrayList<>();
                    heightItems.add(String.valueOf(girlBean.getHeight()));
                    // The height picker uses mode 1 with the current height as a string.
                    heightDialog.setItems(1, heightItems);
                    heightDialog.setCallback(new BaseRequest.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            ToastUtil.showToastRes(R.string.str_setting_success);
                            heightText.setText(getString(R.string.str_height,
                                    String.valueOf(heightDialog.height)));
                            girlBean.setHeight(heightDialog.height);
                            heightDialog.dismiss();
                        }

                        @Override
                        public void onError(ApiError error) {
                            ToastUtil.showToast(error.getFirstMessage());
                            heightDialog.dismiss();
                        }
                    });
                    heightDialog.show();
                    break;
                case R.id.rl_job:
                    Intent jobIntent = new Intent(context, JobSelectActivity.class);
                    // The job extra is sent only when a non-empty job exists, so the job screen
                    // sees no extra at all otherwise.
                    if (girlBean.getJob() != null && !girlBean.getJob().equals("")) {
                        jobIntent.putExtra("user_job", girlBean.getJob());
                    }
                    // 202 must match the job case in onActivityResult.
                    startActivityForResult(jobIntent, 202);
                    break;
                case R.id.rl_city:
                    final InfoPickerDialog locationDialog = new InfoPickerDialog(context);
                    List<Object> cityItems = new ArrayList<>();
                    // The city picker gets mode 4 with two items, province first and then city;
                    // the order is the order setItems receives.
                    cityItems.add(girlBean.getProvince());
                    cityItems.add(girlBean.getCity());
                    locationDialog.setItems(4, cityItems);
                    locationDialog.setCallback(new BaseRequest.ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            ToastUtil.showToastRes(R.string.str_setting_success);
                            // Only the city name is shown, but both province and city are written
                            // to the bean.
                            cityText.setText(locationDialog.cityName);
                            girlBean.setProvince(locationDialog.provinceName);
                            girlBean.setCity(locationDialog.cityName);
                            locationDialog.dismiss();
                        }

                        @Override
                        public void onError(ApiError error) {
                            // Unlike the other pickers, a city failure shows a fixed failure
                            // string rather than the server message.
                            ToastUtil.showToastRes(R.string.str_setting_failure);
                            locationDialog.dismiss();
                        }
                    });
                    locationDialog.show();
                    break;
                case R.id.rl_interest:
                    Intent interestIntent = new Intent(context, InterestSelectActivity.class);
                    // Hobbies go out as a String[] under "hobbys". toArray into a String array
                    // requires every element to be a String, or it throws ArrayStoreException.
                    interestIntent.putExtra("hobbys", girlBean.getHobby().toArray(
                            new String[girlBean.getHobby().size()]));
                    startActivityForResult(interestIntent, 201);
                    break;
                case R.id.rl_sanwei:
                    Intent sanweiIntent = new Intent(context, SanWeiInfoActivity.class);
                    // The whole bean is passed on, and only the three measurements come back, as
                    // "whb".
                    sanweiIntent.putExtra("girlBean", girlBean);
                    startActivityForResult(sanweiIntent, 200);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only on RESULT_OK; any other result leaves both the texts and the bean
        // untouched.
        switch (requestCode) {
            // 三围
            case 200:
                if (resultCode == RESULT_OK) {
                    // The array needs at least three entries: index 0 is stored as waist, 1 as hip
                    // and 2 as bust, and they are shown joined with dashes, e.g. {"60","90","85"}
                    // gives "60-90-85".
                    String[] whb = data.getStringArrayExtra("whb");
                    String showWhb = whb[0] + "-" + whb[1] + "-" + whb[2];
                    sanweiText.setText(showWhb);
                    girlBean.setWaist(whb[0]);
                    girlBean.setHip(whb[1]);
                    girlBean.setBust(whb[2]);
                }
                break;
            case 201:
                if (resultCode == RESULT_OK) {
                    // The "selectlist" list is converted to an array only to build the display
                    // text, e.g. ["a","b"] gives "a b ". The list itself is stored on the bean.
                    String[] array = data.getStringArrayListExtra("selectlist").toArray(
                            new String[data.getStringArrayListExtra("selectlist").size()]);
                    String hobby = "";
                    for (int i = 0; i < array.length; i++) {
                        hobby += array[i] + " ";
                    }
                    girlBean.setHobby(data.getStringArrayListExtra("selectlist"));
                    interestText.setText(hobby);
                }
                break;
            case 202:
                if (resultCode == RESULT_OK) {
                    // The returned job replaces both the text and the bean's job; a missing "job"
                    // extra yields null.
                    String job = data.getStringExtra("job");
                    jobText.setText(job);
                    girlBean.setJob(job);
                }
                break;
            default:
                break;
        }
    }
}
