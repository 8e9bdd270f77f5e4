/*
 * Shows the intimacy (qinmi) link between the current user and one beauty: both avatars with
 * frames and wear gifts, nicknames, level icons and a progress bar toward the next intimacy level.
 * start puts the target uid into the intent and onCreate reads it back. initViews then looks up
 * all views and loadData posts a HoneyRequest. The HoneyBean delivered to onSuccess is written
 * into the views by bindData, while a failed request only shows a toast.
 */
package com.zenvidor.hongyan.android.function.honey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zenvidor.hongyan.android.view.WearHeaderView;

public class HoneyActivity extends SystemBarTintActivity {

    private ImageView nextLevelIcon;//当前用户使用红颜对象，当前用户等级图标右边的图标
    private TextView currentLevelText;//亲密/下级所需亲密值
    private ImageView currentLevelIcon1;//亲密行上面的那个等级图标
    private ImageView currentLevelIcon2;//亲密行下面的那个等级图标
    private WearHeaderView userHeader;//当前用户头像
    private WearHeaderView girlHeader;//当前用户使用的红颜对象的头像
    private ProgressBar levelProgress;//进度条
    private ImageView userLevelIcon;//当前用户等级图标
    private ImageView girlLevelIcon;//当前用户使用的红颜对象的等级图标
    private ImageView vipIcon;//svip标记图标
    private TextView userNickname;//当前用户昵称
    private TextView girlNickname;//当前用户使用的红颜对象的昵称
    private TextView growText;//亲密度增长
    /**
     * Target id read from the "uid" extra. HoneyRequest sends it as u_id, and bindData passes it
     * to girlHeader.setBeautyId. It is null if the activity is opened without that extra.
     */
    private String uid;
    /**
     * The "uid" key written here is the one onCreate reads back, so both must change together.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.setClass(context, HoneyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honey);
        // uid must be set before loadData, because the request is built from it.
        uid = getIntent().getStringExtra("uid");
        //初始化view
        initViews();
        // initViews runs first so every view field is assigned before bindData can write to it
        // when the response arrives.
        loadData();
    }

    /**
     * 初始化view
     */
    public void initViews() {
        SimpleActionBar titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.honey_title));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextLevelIcon = (ImageView) findViewById(R.id.iv_honey_level_next);
        levelProgress = (ProgressBar) findViewById(R.id.pb_honey_level);
        currentLevelIcon1 = (ImageView)findViewById(R.id.iv_honey_level_current1);
        currentLevelText = (TextView)findViewById(R.id.tv_current_level);
        growText = (TextView)findViewById(R.id.tv_honey_grow);
        currentLevelIcon2 = (ImageView)findViewById(R.id.iv_honey_level_current2);
        girlNickname = (TextView)findViewById(R.id.tv_nickname_girl);
        girlLevelIcon = (ImageView)findViewById(R.id.iv_level_girl);
        girlHeader = (WearHeaderView)findViewById(R.id.iv_header_girl);
        userNickname = (TextView)findViewById(R.id.tv_nickname_user);
        userLevelIcon = (ImageView)findViewById(R.id.iv_level_user);
        vipIcon = (ImageView)findViewById(R.id.iv_vip);
        userHeader = (WearHeaderView)findViewById(R.id.iv_header_user);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The anonymous callback holds a reference to this activity until the request ends.
        // onSuccess hands the parsed HoneyBean straight to bindData.
        HoneyRequest request = new HoneyRequest(uid, new BaseRequest.ResponseCallback<HoneyBean>() {
            @Override
            public void onSuccess(HoneyBean response) {
                bindData(response);
            }

            @Override
            public void onLoadError(ApiError error) {
                // On failure only the first server message is toasted. Nothing is retried, and the
                // views keep their layout defaults.
                ToastUtil.showApiMessage(error.getFirstMessage());
            }
        });
        request.postRequest();
    }

    /**
     * 绑定相关数据
     * @param bean
     */
    private void bindData(HoneyBean bean) {
        //设置头像url
        userHeader.setHeaderUrl(bean.getUser().getHeader());
        // bindData expects user, beauty, both u_ext objects and qinmi_info in the bean, because
        // they are dereferenced without checks. Only biankuang and the beauty's wear gift info are
        // tested for null.
        girlHeader.setHeaderUrl(bean.getBeauty().getHeader());
        //红颜使用美少女边框
        if (bean.getBeauty().getU_ext().getBiankuang() != null) {
            // A beauty star frame wins over a user star frame, and -1 means that frame is absent.
            // Example: beauty -1 and user 2 gives setHeaderMargin(0, 2). Beauty 5 gives
            // setHeaderMargin(1, 5) whatever the user value is. If both are -1, no margin is set.
            if (bean.getBeauty().getU_ext().getBiankuang().getBeauty_star_beauty_biankuang() != -1) {
                girlHeader.setHeaderMargin(1, bean.getBeauty().getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
            } else if(bean.getBeauty().getU_ext().getBiankuang().getUser_star_beauty_biankuang() != -1) {
                girlHeader.setHeaderMargin(0, bean.getBeauty().getU_ext().getBiankuang().getUser_star_beauty_biankuang());
            }
        }
        //使用头像挂件
        if (bean.getBeauty().getWear_gift_info() != null) {
            girlHeader.setWearInfo(bean.getBeauty().getWear_gift_info(), true);
            girlHeader.setBeautyId(uid);
        }
        // Unlike the beauty's, the user's wear info is passed on without a null check.
        userHeader.setWearInfo(bean.getUser().getWear_gift_info(), true);
        //使用明星边框
        if (bean.getUser().getU_ext().getBiankuang() != null) {
            // The user always gets type 0 with the user star value, even when that value is -1.
            userHeader.setHeaderMargin(0, bean.getUser().getU_ext().getBiankuang().getUser_star_beauty_biankuang());
        }
        //设置亲密等级
        currentLevelIcon1.setImageResource(LevelUtils.getQinmiLevelIcon(bean.getQinmi_info().getLevel()));
        //设置用户等级图标
        userLevelIcon.setImageResource(LevelUtils.getUserLevelIcon(bean.getUser().getLevel()));
        //设置用户昵称
        userNickname.setText(bean.getUser().getNickname());
        //设置红颜昵称
        girlNickname.setText(bean.getBeauty().getNickname());
        //设置亲密等级
        currentLevelIcon2.setImageResource(LevelUtils.getQinmiLevelIcon(bean.getQinmi_info().getLevel()));
        //设置下一个等级
        nextLevelIcon.setImageResource(LevelUtils.getQinmiLevelIcon(bean.getQinmi_info().getLevel() + 1));
        //亲密等级和最大亲密度
        currentLevelText.setText(bean.getQinmi_num() + "/" + bean.getNext_level_num());
        // setMax comes before setProgress because ProgressBar clamps progress to the current max.
        // Example: qinmi_num 150 and next_level_num 300 show "150/300" and a half-full bar.
        levelProgress.setMax(bean.getNext_level_num());//设置进度最大值
        levelProgress.setProgress(bean.getQinmi_num());//设置进度
        //是否是svip
        if (bean.getUser().isSvip()) {
            // Both branches set the flag explicitly, so the vip mark always follows the latest
            // response.
            userHeader.setIsVip(true);
        } else {
            userHeader.setIsVip(false);
        }
    }
}
