/*
 * Shows and edits a user profile: avatar, nickname, birthday-derived age and star sign, height,
 * job, city, income, signature, achievements, car and ID verification state, photos and two tag
 * lists. Profile data arrives either as a UserBean intent extra or from the request in
 * loadUserInfo, and showUserInfo copies it into the views; onResume requests it again each time
 * the screen comes to the front. Simple fields are edited in InfoPickerDialog instances or in
 * child screens whose results come back through onActivityResult. Photo and avatar changes follow
 * a fixed chain: showPicPopup, an image result in onActivityResult, cropImage, uploadPhoto, then
 * either a delete of the replaced photo, a reload, or a local avatar refresh. The static flags
 * editPicFlag and isAvatarMode, plus isEditingExistingPhoto and clickedPhotoId, must be set before
 * the popup opens, because later steps of that chain read them to choose the cropper mode, the
 * upload endpoint and the follow-up action.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsWrapper;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.QiniuUploader;
import com.zenvidor.hongyan.android.function.mine.AchEditActivity;
import com.zenvidor.hongyan.android.function.mine.CarAuthActivity;
import com.zenvidor.hongyan.android.function.mine.IdAuthActivity;
import com.zenvidor.hongyan.android.function.mine.JobSelectActivity;
import com.zenvidor.hongyan.android.function.mine.TalkTagSelectActivity;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.request.StringListRequest;
import com.zenvidor.hongyan.android.function.mine.UserInfoLoader;
import com.zenvidor.hongyan.android.function.mine.view.MyPicItemView;
import com.zenvidor.hongyan.android.function.mine.view.PhotoPickerPopup;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.BitmapUtil;
import com.zenvidor.hongyan.android.utils.FileUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zenvidor.hongyan.android.view.InfoPickerDialog;
import com.joooonho.SelectableRoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditinfoActivity extends SystemBarTintActivity {
    /**
     * Position of the last tapped photo in the filtered photos list. It is static, so every
     * instance of this screen shares it, and uploadCallback lowers it by one after each successful
     * delete while it is at least 1.
     */
    public static int clickedPhotoIndex = 0;
    private final String simpleName;
    /**
     * Target of the current crop. cropImage replaces it with a new file each time, so it always
     * names the most recent crop; uploadPhoto uploads it and, for the avatar, displays it straight
     * from disk.
     */
    private File cropFile;
    private ImageView headerImage;
    private TextView nicknameText;
    private TextView ageText;
    private TextView starText;
    private TextView heightText;
    private TextView jobText;
    private TextView cityText;
    private TextView incomeText;
    private TextView achText;
    private TextView signatureText;
    private TextView carAuthText;
    private TextView idAuthText;
    private TextView carAuthStatusText;
    private TextView idAuthStatusText;
    private RelativeLayout nicknameRow;
    private RelativeLayout iconRow;
    private ProgressBar progressBar;
    private RelativeLayout ageRow;
    private RelativeLayout heightRow;
    private LinearLayout jobRow;
    private LinearLayout cityRow;
    /**
     * Created once in initViews and shared by the photo tiles, the add tile, the avatar row and
     * the delayed handler messages; the handler and the add tile check isShowing first so they do
     * not open it a second time.
     */
    private PhotoPickerPopup picDialog = null;
    /**
     * True only while the chosen image should replace an existing photo. It makes uploadPhoto send
     * a delete for clickedPhotoId after the upload, and both outcomes of uploadCallback reset it
     * to false.
     */
    private boolean isEditingExistingPhoto = false;
    private RelativeLayout achRow;
    private RelativeLayout signatureRow;
    private RelativeLayout carAuthRow;
    private RelativeLayout idAuthRow;
    private LinearLayout photoContainer;
    private LinearLayout incomeRow;
    private UserBean userBean;
    /**
     * Static and passed to the cropper by cropImage, so it must be set before the popup opens:
     * true for the avatar row and the avatar start flag, false for the photo tiles and the add
     * tile.
     */
    private static boolean isAvatarMode;
    /**
     * The entries of userBean's photos whose verify status is not 2, in server order. Tile tags
     * index into this list, not into userBean's list.
     */
    private List<UserBean.Photo> photos = new ArrayList<>();
    private String picturePath;
    private Context context;
    private TextView likeTagTitle;
    private TextView topicTagTitle;
    private LinearLayout oppsexTagContainer;
    private LinearLayout topicTagContainer;
    /**
     * Server p_id of the tapped photo, read by both delete requests.
     */
    private int clickedPhotoId;
    private LinearLayout.LayoutParams photoLayoutParams;
    /**
     * Static and set from the is_edit_avatar extra in onCreate; initViews reads it only to queue
     * the avatar popup.
     */
    private static boolean editAvatarFlag = false;
    /**
     * Static and set from the is_edit_pic extra, then rewritten by taps and by uploadPhoto.
     * uploadPhoto uses it to choose between the photo and header token endpoints.
     */
    private static boolean editPicFlag = false;
    /**
     * These fields hold 1000 and 1001, the same literal codes that initViews sends and
     * messageHandler switches on.
     */
    private final int addPicMsgWhat;
    private final int addHeaderMsgWhat;
    /**
     * Income labels from cfg/incomes with the first entry removed. It stays null until that
     * request succeeds, and while it is null the income row does nothing.
     */
    private List<String> incomeOptions;
    private View.OnClickListener backClickListener;
    /**
     * Built in the constructor with no looper argument, so it binds to the looper of the thread
     * that creates the activity. onDestroy drops its pending messages.
     */
    private Handler messageHandler;

    /**
     * Sets the final fields and builds the back listener and the delayed-popup handler. Java runs
     * field initialisers such as clickListener and uploadCallback before this body, so they
     * already exist here.
     */
    public EditinfoActivity() {
        this.simpleName = this.getClass().getSimpleName();
        this.addPicMsgWhat = 1000;
        this.addHeaderMsgWhat = 1001;
        this.incomeOptions = null;
        this.backClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditinfoActivity.this.finish();
            }
        };
        // Opens the photo picker after a short delay when the screen was started for photo or avatar editing
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The popup opens only while context is still set (onDestroy clears it), the
                // activity is not finishing, and no popup is showing. Otherwise the message is
                // dropped and is not retried.
                if(EditinfoActivity.this.context != null && !EditinfoActivity.this.isFinishing() && (EditinfoActivity.this.picDialog == null || !EditinfoActivity.this.picDialog.isShowing())) {
                    switch(msg.what) {
                        case 1000:
                            EditinfoActivity.this.showPicPopup(EditinfoActivity.this.getString(R.string.str_handlepic_addpic), false, null);
                            break;
                        case 1001:
                            EditinfoActivity.this.showPicPopup(EditinfoActivity.this.getString(R.string.str_handlepic_addheader), false, null);
                            break;
                        default:
                            break;
                    }
                }

            }
        };
    }

    /**
     * Opens the editor with neither popup queued.
     */
    public static void start(Context context, UserBean user) {
        start(context, user, false, false);
    }

    /**
     * Delegates to the four-argument start without change.
     */
    public static void launch(Context context, UserBean user, boolean isEditPic, boolean isEditAvatar) { start(context, user, isEditPic, isEditAvatar); }

    /**
     * A null user is allowed, because onCreate then fetches the profile itself.
     * FLAG_ACTIVITY_NEW_TASK is added for non-activity contexts, since Android will not start an
     * activity from such a context without a new task.
     */
    public static void start(Context context, UserBean user, boolean isEditPic, boolean isEditAvatar) {
        Intent intent = new Intent(context, EditinfoActivity.class);
        intent.putExtra("userbean", user);
        intent.putExtra("is_edit_pic", isEditPic);
        intent.putExtra("is_edit_avatar", isEditAvatar);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editinfo2);
        // Both static flags are overwritten on every creation, so a plain start clears flags left
        // over from an earlier launch.
        this.userBean = (UserBean)this.getIntent().getSerializableExtra("userbean");
        editAvatarFlag = this.getIntent().getBooleanExtra("is_edit_avatar", false);
        editPicFlag = this.getIntent().getBooleanExtra("is_edit_pic", false);
        // initViews must run before showUserInfo, because showUserInfo and the queued popups use
        // the views and the picDialog it creates.
        this.initViews();
        this.loadIncomeOptions();
        // With a bean from the intent the views fill at once; onResume still fetches a fresh copy
        // right after onCreate.
        if(this.userBean == null) {
            this.loadUserInfo();
        } else {
            this.showUserInfo();
        }

    }

    public void initViews() {
        // context stays this activity until onDestroy clears it. The handler checks it, and the
        // tag and child-screen click paths use it.
        this.context = this;
        SimpleActionBar actionBar = (SimpleActionBar)this.findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_activity_editinfo);
        actionBar.setOnBackClickListener(this.backClickListener);
        this.nicknameRow = (RelativeLayout)this.findViewById(R.id.ly_nickname);
        this.iconRow = (RelativeLayout)this.findViewById(R.id.ly_icon);
        this.iconRow.setOnClickListener(this.clickListener);
        this.nicknameText = (TextView)this.findViewById(R.id.tv_nickname);
        this.headerImage = (ImageView)this.findViewById(R.id.iv_icon);
        this.photoContainer = (LinearLayout)this.findViewById(R.id.ll_mine_photo);
        this.nicknameRow.setOnClickListener(this.clickListener);
        this.progressBar = (ProgressBar)this.findViewById(R.id.loading);
        this.ageText = (TextView)this.findViewById(R.id.tv_age);
        this.starText = (TextView)this.findViewById(R.id.tv_star);
        this.heightText = (TextView)this.findViewById(R.id.tv_height);
        this.jobText = (TextView)this.findViewById(R.id.tv_job);
        this.cityText = (TextView)this.findViewById(R.id.tv_city);
        this.incomeText = (TextView)this.findViewById(R.id.tv_income);
        this.ageRow = (RelativeLayout)this.findViewById(R.id.rl_age);
        this.heightRow = (RelativeLayout)this.findViewById(R.id.rl_height);
        this.jobRow = (LinearLayout)this.findViewById(R.id.rl_job);
        this.cityRow = (LinearLayout)this.findViewById(R.id.rl_city);
        this.incomeRow = (LinearLayout)this.findViewById(R.id.rl_income);
        this.picDialog = new PhotoPickerPopup(this);
        this.ageRow.setOnClickListener(this.clickListener);
        this.heightRow.setOnClickListener(this.clickListener);
        this.jobRow.setOnClickListener(this.clickListener);
        this.cityRow.setOnClickListener(this.clickListener);
        this.incomeRow.setOnClickListener(this.clickListener);
        // Each start flag queues its popup 500 ms later, after removing any message with the same
        // code that is still waiting. If both flags are set, both messages are queued and
        // isAvatarMode ends up true because the avatar branch runs second; the 1001 message then
        // finds the first popup showing and is dropped.
        if(editPicFlag) {
            isAvatarMode = false;
            this.messageHandler.removeMessages(1000);
            this.messageHandler.sendEmptyMessageDelayed(1000, 500L);
        }

        if(editAvatarFlag) {
            isAvatarMode = true;
            this.messageHandler.removeMessages(1001);
            this.messageHandler.sendEmptyMessageDelayed(1001, 500L);
        }

        this.achText = (TextView)this.findViewById(R.id.tv_ach);
        this.signatureText = (TextView)this.findViewById(R.id.tv_signature);
        this.carAuthText = (TextView)this.findViewById(R.id.tv_car_auth);
        this.idAuthText = (TextView)this.findViewById(R.id.tv_identity);
        this.carAuthStatusText = (TextView)this.findViewById(R.id.tv_carauth_status);
        this.idAuthStatusText = (TextView)this.findViewById(R.id.tv_idauth_status);
        this.likeTagTitle = (TextView)this.findViewById(R.id.tv_title_talk_tag);
        this.topicTagTitle = (TextView)this.findViewById(R.id.tv_title_talk_tag2);
        this.oppsexTagContainer = (LinearLayout)this.findViewById(R.id.ll_container_oppsex_tag);
        this.topicTagContainer = (LinearLayout)this.findViewById(R.id.ll_container_topic_tag);
        this.achRow = (RelativeLayout)this.findViewById(R.id.rl_mine_ach);
        this.achRow.setOnClickListener(this.clickListener);
        this.carAuthRow = (RelativeLayout)this.findViewById(R.id.rl_mine_car);
        this.carAuthRow.setOnClickListener(this.clickListener);
        this.idAuthRow = (RelativeLayout)this.findViewById(R.id.rl_mine_id);
        this.idAuthRow.setOnClickListener(this.clickListener);
        this.oppsexTagContainer.setOnClickListener(this.clickListener);
        this.topicTagContainer.setOnClickListener(this.clickListener);
        this.signatureRow = (RelativeLayout)this.findViewById(R.id.rl_mine_signature);
        this.signatureRow.setOnClickListener(this.clickListener);
    }

    /**
     * Fetches the income labels once per creation. On error only a toast is shown and
     * incomeOptions stays null.
     */
    private void loadIncomeOptions() {
        (new StringListRequest(ServerUrls.apiUrl("cfg/incomes"), new BaseRequest.ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                EditinfoActivity.this.incomeOptions = result;
                // The first entry of the server list is not a selectable income
                EditinfoActivity.this.incomeOptions.remove(0);
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        })).execute();
    }

    /**
     * Does nothing while userBean is null. A null or "0" age or height and a null or empty job,
     * city or income show the not-set text, and an empty signature shows its default text.
     */
    public void showUserInfo() {
        if(this.userBean != null) {
            ImageLoader.displayImage(this.userBean.getHeader(), this.headerImage);
            this.nicknameText.setText(this.userBean.getNickname());
            if(this.userBean.getAge() != null && !this.userBean.getAge().equals("0")) {
                this.ageText.setText(this.getString(R.string.str_age, this.userBean.getAge()));
            } else {
                this.ageText.setText(this.getString(R.string.str_nosetting));
            }

            this.starText.setText("" + this.userBean.getStar());
            if(this.userBean.getHeight() != null && !this.userBean.getHeight().equals("0")) {
                this.heightText.setText(this.userBean.getHeight() + "CM");
            } else {
                this.heightText.setText(this.getString(R.string.str_nosetting));
            }

            if(this.userBean.getJob() != null && !this.userBean.getJob().equals("")) {
                this.jobText.setText("" + this.userBean.getJob());
            } else {
                this.jobText.setText(this.getString(R.string.str_nosetting));
            }

            if(this.userBean.getCity() != null && !this.userBean.getCity().equals("")) {
                this.cityText.setText("" + this.userBean.getCity());
            } else {
                this.cityText.setText(this.getString(R.string.str_nosetting));
            }

            if(this.userBean.getIncome() != null && !this.userBean.getIncome().equals("")) {
                this.incomeText.setText("" + this.userBean.getIncome());
            } else {
                this.incomeText.setText(this.getString(R.string.str_nosetting));
            }

            if(this.userBean.getSignature() != null && !this.userBean.getSignature().equals("")) {
                this.signatureText.setText("" + this.userBean.getSignature());
            } else {
                this.signatureText.setText(this.getString(R.string.str_signature_default));
            }

            // Achievements are set only when present, so with none the layout's own text stays in
            // place.
            if(this.userBean.getChengjiu() != null && !this.userBean.getChengjiu().equals("")) {
                this.achText.setText(this.userBean.getChengjiu());
            }

            // Car status 1 hides the prompt text and shows the status view, status 3 shows the
            // server's message, and any other value shows the default prompt. For example, status
            // 2 falls into this first branch and shows str_carauth_tag.
            if(this.userBean.getCar_id().getStatus() != 1 && this.userBean.getCar_id().getStatus() != 3) {
                this.carAuthText.setText(this.getText(R.string.str_carauth_tag));
                this.carAuthStatusText.setVisibility(View.GONE);
            } else if(this.userBean.getCar_id().getStatus() == 1) {
                this.carAuthText.setVisibility(View.GONE);
                this.carAuthStatusText.setVisibility(View.VISIBLE);
            } else {
                this.carAuthText.setText(this.userBean.getCar_id().getMsg());
                this.carAuthStatusText.setVisibility(View.GONE);
            }

            // The ID card state follows the same three-way rule on its own pair of views.
            if(this.userBean.getId_card().getStatus() != 1 && this.userBean.getId_card().getStatus() != 3) {
                this.idAuthText.setText(this.getText(R.string.str_idauth_tag));
                this.idAuthStatusText.setVisibility(View.GONE);
            } else if(this.userBean.getId_card().getStatus() == 1) {
                this.idAuthText.setVisibility(View.GONE);
                this.idAuthStatusText.setVisibility(View.VISIBLE);
            } else {
                this.idAuthText.setText(this.userBean.getId_card().getMsg());
                this.idAuthStatusText.setVisibility(View.GONE);
            }

            this.showPhotos();
            this.showTags();
        }

    }

    /**
     * Rebuilds the photo row from scratch: one tile for each kept photo, then an add tile when
     * fewer than four were kept.
     */
    public void showPhotos() {
        int index = 0;
        // Width 0 with weight 0.25 splits the row into equal quarters, and the height is a quarter
        // of the screen width minus 5 px; on a 1080 px wide screen each tile is 1080 / 4 - 5 = 265
        // px tall. All tiles share this one params object.
        this.photoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.photoLayoutParams.weight = 0.25F;
        this.photoLayoutParams.rightMargin = DensityUtils.dp2px(1.0F);
        this.photoLayoutParams.width = 0;
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        this.photoLayoutParams.height = width / 4 - 5;
        // Clearing both the views and the list stops repeated calls from duplicating tiles, since
        // showUserInfo runs again after every reload.
        this.photoContainer.removeAllViews();
        this.photos.clear();

        // Photos with verify status 2 are left out
        for(int i = 0; i < this.userBean.getPhotos().size(); ++i) {
            if(this.userBean.getPhotos().get(i).getVerify_status() != 2) {
                this.photos.add(this.userBean.getPhotos().get(i));
            }
        }

        if(this.photos.size() > 0) {
            for(; index < this.photos.size(); ++index) {
                MyPicItemView view = new MyPicItemView(this);
                view.setData(this.photos.get(index).getVerify_status(), this.photos.get(index).getSrc_lit(), MyPicItemView.TYPE_PENDING);
                this.photoContainer.addView(view, index, this.photoLayoutParams);
                // The tag is the tile's index in photos, so a click maps back to the filtered
                // entry even when some server photos were skipped.
                view.setTag(Integer.valueOf(index));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the chain as a replacement of this photo. A chosen image then
                        // uploads through the photo endpoint and afterwards deletes
                        // clickedPhotoId, while the popup's delete button goes through
                        // picDialogCallback.
                        EditinfoActivity.editPicFlag = true;
                        EditinfoActivity.this.isEditingExistingPhoto = true;
                        EditinfoActivity.isAvatarMode = false;
                        EditinfoActivity.clickedPhotoIndex = ((Integer)v.getTag()).intValue();
                        EditinfoActivity.this.clickedPhotoId = EditinfoActivity.this.photos.get(((Integer)v.getTag()).intValue()).getP_id();
                        EditinfoActivity.this.showPicPopup(EditinfoActivity.this.getString(R.string.str_handlepic_tag), true, EditinfoActivity.this.picDialogCallback);
                    }
                });
            }
        }

        // The add tile goes right after the last photo tile. With four or more kept photos, no add
        // tile is shown.
        if(this.photos.size() < 4) {
            SelectableRoundedImageView addPicView = new SelectableRoundedImageView(this);
            addPicView.setCornerRadiiDP(5.0F, 5.0F, 5.0F, 5.0F);
            addPicView.setImageBitmap(BitmapUtil.drawableToBitmap(this.getResources().getDrawable(R.drawable.add_pic_icon)));
            this.photoContainer.addView(addPicView, this.photos.size(), this.photoLayoutParams);
            addPicView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens with no title and no delete callback, and clears
                    // isEditingExistingPhoto so the upload adds a photo rather than replacing one.
                    if(EditinfoActivity.this.picDialog == null || !EditinfoActivity.this.picDialog.isShowing()) {
                        EditinfoActivity.editPicFlag = true;
                        EditinfoActivity.this.isEditingExistingPhoto = false;
                        EditinfoActivity.isAvatarMode = false;
                        EditinfoActivity.this.showPicPopup(null, false, null);
                    }

                }
            });
        }

    }

    /**
     * Refills both tag rows from userBean's label arrays. An empty array gets a grey hint instead
     * of tags, and a tap on either row opens the same tag selector through clickListener.
     */
    private void showTags() {
        this.likeTagTitle.setText(R.string.title_style_like);
        this.topicTagTitle.setText(R.string.title_talk_topic);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(9.0F);
        this.oppsexTagContainer.removeAllViews();
        this.topicTagContainer.removeAllViews();
        String[] labels;
        int count;
        TextView tv;
        if(this.userBean.getLike_label().length > 0) {
            labels = this.userBean.getLike_label();
            count = labels.length;

            for(int index = 0; index < count; ++index) {
                String likeTag = labels[index];
                // The tag style is passed both through the themed context and as the default style
                // argument, so each tag view gets talk_tag_text_style.
                tv = new TextView(new ContextThemeWrapper(this.context, R.style.talk_tag_text_style), null, R.style.talk_tag_text_style);
                tv.setText(likeTag);
                tv.setLayoutParams(params);
                this.oppsexTagContainer.addView(tv);
            }
        } else {
            tv = new TextView(this.context);
            tv.setTextSize(14.0F);
            tv.setTextColor(this.getResources().getColor(R.color.mine_font_grey));
            tv.setText(R.string.title_what_oppsex_like);
            this.oppsexTagContainer.addView(tv);
        }

        if(this.userBean.getTalk_label().length > 0) {
            labels = this.userBean.getTalk_label();
            count = labels.length;

            for(int index = 0; index < count; ++index) {
                String tag = labels[index];
                tv = new TextView(new ContextThemeWrapper(this.context, R.style.talk_tag_text_style), null, R.style.talk_tag_text_style);
                tv.setText(tag);
                tv.setLayoutParams(params);
                this.topicTagContainer.addView(tv);
            }
        } else {
            tv = new TextView(this.context);
            tv.setTextSize(14.0F);
            tv.setTextColor(this.getResources().getColor(R.color.mine_font_grey));
            tv.setText(R.string.tips_add_topic_good_at);
            this.topicTagContainer.addView(tv);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String nickname;
        switch(requestCode) {
            case 200:
                if(resultCode == RESULT_OK) {
                    ToastUtil.showToastRes(R.string.str_edit_success);
                    // Both the nickname view and userBean are updated, so the next tap on the
                    // nickname row passes the new value to the child screen.
                    nickname = data.getStringExtra("nickname");
                    this.nicknameText.setText(nickname);
                    this.userBean.setNickname(nickname);
                }
                break;
            case 202:
                if(resultCode == RESULT_OK) {
                    nickname = data.getStringExtra("job");
                    this.jobText.setText(nickname);
                    this.userBean.setJob(nickname);
                }
                break;
            case ImageCropper.REQUEST_CROP:
                // Result of the crop screen
                if(resultCode == RESULT_OK && data != null) {
                    // A successful crop passes cropFile on to uploadPhoto.
                    this.uploadPhoto();
                } else if(resultCode == ImageCropper.RESULT_ERROR) {
                    ToastUtil.showToastRes(R.string.str_illegal_format);
                } else if(resultCode == RESULT_CANCELED) {
                    ToastUtil.showToastRes(R.string.cancel);
                }
                break;
            case 10000:
                // For this code the image is in the file the popup prepared, not in data.
                // cropImage gets true here and false on the 10001 path.
                if(resultCode == RESULT_OK && this.picDialog != null && this.picDialog.getPhotoFile() != null) {
                    this.cropImage(true, Uri.fromFile(this.picDialog.getPhotoFile()));
                } else {
                    ToastUtil.showToastRes(R.string.cancel);
                }
                break;
            case 10001:
                if(resultCode == RESULT_OK && data != null) {
                    if(data.getData() != null) {
                        // The returned URI is resolved to a file path. If it cannot be resolved,
                        // nothing else happens and no toast is shown.
                        this.picturePath = FileUtils.getPathFromUri(this, data.getData());
                        if(this.picturePath != null) {
                            this.cropImage(false, Uri.fromFile(new File(this.picturePath)));
                        }
                    }
                } else if(resultCode == RESULT_CANCELED) {
                    ToastUtil.showToastRes(R.string.cancel);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Creates a new target file for every crop and passes isAvatarMode with the fixed 500 and 500
     * arguments to startCrop, with this activity as the caller that receives the result.
     */
    private void cropImage(boolean hasPicture, Uri uri) {
        this.cropFile = FileUtils.createCropFile(this);
        ToastUtils.startCrop(hasPicture, uri, Uri.fromFile(this.cropFile), isAvatarMode, 500, 500, this);
    }

    /**
     * Anchors the popup at editinfo_main2. Nothing is shown while the activity is finishing or
     * when picDialog is null.
     */
    private void showPicPopup(String title, boolean deleteButtonVisible, PhotoPickerPopup.Listener listener) {
        if(this.isFinishing()) {
            return;
        }

        if(this.picDialog != null) {
            View root = this.findViewById(R.id.editinfo_main2);
            this.picDialog.showPopup(root, title, deleteButtonVisible, listener);
        }

    }

    /**
     * editPicFlag chooses between the photo and header token endpoints, and its negation is the
     * uploader's second argument. For example, the avatar row clears editPicFlag, so the header
     * endpoint is used with true as that argument.
     */
    private void uploadPhoto() {
        this.progressBar.setVisibility(View.VISIBLE);
        String serverUrl;
        if(editPicFlag) {
            serverUrl = ServerUrls.apiUrl("qiniu/photouptoken");
        } else {
            serverUrl = ServerUrls.apiUrl("qiniu/headeruptoken");
        }

        QiniuUploader.getInstance().upload(true, !editPicFlag, serverUrl, this.cropFile, new QiniuUploader.UploadListener() {
            @Override
            public void onSuccess() {
                EditinfoActivity.this.progressBar.setVisibility(View.GONE);
                if(EditinfoActivity.this.isEditingExistingPhoto) {
                    // The new photo replaces an existing one, so the old one is deleted
                    (new GetPageInfoRequest(ServerUrls.apiUrl("deletephoto"), EditinfoActivity.this.clickedPhotoId, EditinfoActivity.this.uploadCallback)).send();
                } else if(EditinfoActivity.editPicFlag) {
                    // A new photo resets editPicFlag and reloads the profile, so the row gains the
                    // new tile from server data.
                    EditinfoActivity.editPicFlag = false;
                    EditinfoActivity.this.loadUserInfo();
                } else {
                    // For the avatar the local crop file is shown directly, without a reload.
                    ImageLoader.displayImage(Uri.fromFile(EditinfoActivity.this.cropFile).toString(), EditinfoActivity.this.headerImage);
                }

            }

            @Override
            public void onFailure() {
                // On failure only the spinner is hidden, and every flag keeps its value.
                EditinfoActivity.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the profile from usercenterbaseV3 with a null second argument. On success it
     * replaces userBean and redraws all views; on error it shows only a toast.
     */
    private void loadUserInfo() {
        UserInfoLoader task = new UserInfoLoader(ServerUrls.apiUrl("usercenterbaseV3"), null, new BaseRequest.ResponseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                EditinfoActivity.this.progressBar.setVisibility(View.GONE);
                EditinfoActivity.this.userBean = result;
                EditinfoActivity.this.showUserInfo();
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        task.execute();
    }

    /**
     * This callback is passed to the popup only by existing-photo taps, so clickedPhotoId was set
     * by that same tap.
     */
    private PhotoPickerPopup.Listener picDialogCallback = new PhotoPickerPopup.Listener() {
        @Override
        public void onDelete() {
            (new GetPageInfoRequest(ServerUrls.apiUrl("deletephoto"), EditinfoActivity.this.clickedPhotoId, EditinfoActivity.this.uploadCallback)).send();
        }
    };
    /**
     * Shared by the direct delete and the delete that follows a replacement upload. On success it
     * reloads the profile and moves clickedPhotoIndex back by one while it is at least 1, so 2
     * becomes 1 and 0 stays 0.
     */
    private BaseRequest.ResponseCallback uploadCallback = new BaseRequest.ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            EditinfoActivity.this.progressBar.setVisibility(View.GONE);
            EditinfoActivity.this.isEditingExistingPhoto = false;
            EditinfoActivity.this.loadUserInfo();
            if(EditinfoActivity.clickedPhotoIndex >= 1) {
                --EditinfoActivity.clickedPhotoIndex;
            }

        }

        @Override
        public void onError(ApiError error) {
            // The toast depends on whether a replacement was in progress, and the flag is cleared
            // in both cases.
            if(EditinfoActivity.this.isEditingExistingPhoto) {
                ToastUtil.showToastRes(R.string.str_deletepic_failed);
            } else {
                ToastUtil.showToastRes(R.string.str_upload_success);
            }
            EditinfoActivity.this.isEditingExistingPhoto = false;

        }
    };
    /**
     * Taps are ignored until userBean exists, either from the intent or from the first load. Each
     * case either opens an InfoPickerDialog, whose success callback copies the dialog's result
     * fields into the text view and userBean, or starts another screen.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(EditinfoActivity.this.userBean != null) {
                switch(v.getId()) {
                    case R.id.rl_age: {
                        final InfoPickerDialog ageDialog = new InfoPickerDialog(EditinfoActivity.this);
                        List<Object> options = new ArrayList<>();
                        options.add(EditinfoActivity.this.userBean.getBirthday());
                        // Mode 3 is given the current birthday. On success both the age and the
                        // star text change, because both come from the one birthday the dialog
                        // returns.
                        ageDialog.setData(3, options);
                        ageDialog.setCallback(new BaseRequest.ResponseCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                ToastUtil.showToastRes(R.string.str_setting_success);
                                EditinfoActivity.this.ageText.setText(EditinfoActivity.this.getString(R.string.str_age, ageDialog.age));
                                EditinfoActivity.this.starText.setText(ageDialog.constellation);
                                EditinfoActivity.this.userBean.setBirthday(ageDialog.birthday);
                                ageDialog.dismiss();
                            }

                            @Override
                            public void onError(ApiError error) {
                                ToastUtil.showToastRes(R.string.str_setting_failure);
                                ageDialog.dismiss();
                            }
                        });
                        ageDialog.show();
                        break;
                    }
                    case R.id.rl_height: {
                        final InfoPickerDialog heightDialog = new InfoPickerDialog(EditinfoActivity.this);
                        List<Object> options = new ArrayList<>();
                        options.add(EditinfoActivity.this.userBean.getHeight());
                        // Mode 1 is given the current height, and userBean stores the dialog's
                        // height as a string.
                        heightDialog.setData(1, options);
                        heightDialog.setCallback(new BaseRequest.ResponseCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                ToastUtil.showToastRes(R.string.str_setting_success);
                                EditinfoActivity.this.heightText.setText(EditinfoActivity.this.getString(R.string.str_height, String.valueOf(heightDialog.height)));
                                EditinfoActivity.this.userBean.setHeight("" + heightDialog.height);
                                heightDialog.dismiss();
                            }

                            @Override
                            public void onError(ApiError error) {
                                ToastUtil.showToastRes(R.string.str_setting_failure);
                                heightDialog.dismiss();
                            }
                        });
                        heightDialog.show();
                        break;
                    }
                    case R.id.rl_job: {
                        Intent jobIntent = new Intent(EditinfoActivity.this, JobSelectActivity.class);
                        if(EditinfoActivity.this.userBean.getJob() != null && !EditinfoActivity.this.userBean.getJob().equals("")) {
                            jobIntent.putExtra("user_job", EditinfoActivity.this.userBean.getJob());
                        }

                        // Request code 202 brings the chosen job back through onActivityResult.
                        // The current job is sent only when it is not empty.
                        EditinfoActivity.this.startActivityForResult(jobIntent, 202);
                        break;
                    }
                    case R.id.rl_city: {
                        final InfoPickerDialog regionDialog = new InfoPickerDialog(EditinfoActivity.this);
                        List<Object> options = new ArrayList<>();
                        options.add(EditinfoActivity.this.userBean.getProvince());
                        options.add(EditinfoActivity.this.userBean.getCity());
                        // Mode 4 takes the province and then the city, in that order. Both names
                        // are stored in userBean, but only the city is shown.
                        regionDialog.setData(4, options);
                        regionDialog.setCallback(new BaseRequest.ResponseCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                ToastUtil.showToastRes(R.string.str_setting_success);
                                EditinfoActivity.this.cityText.setText(regionDialog.cityName);
                                EditinfoActivity.this.userBean.setProvince(regionDialog.provinceName);
                                EditinfoActivity.this.userBean.setCity(regionDialog.cityName);
                                regionDialog.dismiss();
                            }

                            @Override
                            public void onError(ApiError error) {
                                ToastUtil.showToastRes(R.string.str_setting_failure);
                                regionDialog.dismiss();
                            }
                        });
                        regionDialog.show();
                        break;
                    }
                    case R.id.ly_nickname: {
                        Intent nicknameIntent = new Intent(EditinfoActivity.this, NicknameActivity.class);
                        nicknameIntent.putExtra("nickname", EditinfoActivity.this.userBean.getNickname());
                        // Request code 200 brings the edited nickname back through
                        // onActivityResult.
                        EditinfoActivity.this.startActivityForResult(nicknameIntent, 200);
                        break;
                    }
                    case R.id.ly_icon:
                        // Clears editPicFlag so the upload uses the header endpoint, and sets
                        // isAvatarMode for the cropper.
                        EditinfoActivity.editPicFlag = false;
                        EditinfoActivity.isAvatarMode = true;
                        EditinfoActivity.this.isEditingExistingPhoto = false;
                        EditinfoActivity.this.showPicPopup(EditinfoActivity.this.getString(R.string.str_handlepic_addheader), false, null);
                        break;
                    case R.id.rl_income:
                        // Skipped while incomeOptions is null, that is before cfg/incomes has
                        // answered or after that request failed.
                        if(EditinfoActivity.this.incomeOptions != null) {
                            final InfoPickerDialog incomeDialog = new InfoPickerDialog(EditinfoActivity.this);
                            List options = new ArrayList<>();
                            options.add(EditinfoActivity.this.userBean.getIncome());
                            options.add(EditinfoActivity.this.incomeOptions);
                            incomeDialog.setData(2, options);
                            incomeDialog.setCallback(new BaseRequest.ResponseCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    ToastUtil.showToastRes(R.string.str_setting_success);
                                    // The dialog's income is read as a 1-based position in
                                    // incomeOptions. A value of 3 becomes index 2, the third label
                                    // after the first server entry was removed.
                                    EditinfoActivity.this.incomeText.setText((CharSequence)EditinfoActivity.this.incomeOptions.get(Integer.valueOf(incomeDialog.income).intValue() - 1));
                                    EditinfoActivity.this.userBean.setIncome(EditinfoActivity.this.incomeOptions.get(Integer.valueOf(incomeDialog.income).intValue() - 1));
                                    incomeDialog.dismiss();
                                }

                                @Override
                                public void onError(ApiError error) {
                                    ToastUtil.showToastRes(R.string.str_setting_failure);
                                    incomeDialog.dismiss();
                                }
                            });
                            incomeDialog.show();
                        }
                        break;
                    case R.id.rl_mine_signature: {
                        Intent signatureIntent = new Intent(EditinfoActivity.this.context, EditSignatureActivity.class);
                        signatureIntent.putExtra("signature", EditinfoActivity.this.userBean.getSignature());
                        // The signature, achievement and verification screens start without a
                        // result; their changes appear through the reload in onResume.
                        EditinfoActivity.this.startActivity(signatureIntent);
                        break;
                    }
                    case R.id.rl_mine_ach: {
                        AnalyticsWrapper.onEvent(EditinfoActivity.this.context, "my_chengjiu");
                        Intent achIntent = new Intent(EditinfoActivity.this.context, AchEditActivity.class);
                        achIntent.putExtra("chengjiu", EditinfoActivity.this.userBean.getChengjiu());
                        EditinfoActivity.this.startActivity(achIntent);
                        break;
                    }
                    case R.id.rl_mine_car: {
                        AnalyticsWrapper.onEvent(EditinfoActivity.this.context, "my_cardAuth");
                        Intent carIntent = new Intent(EditinfoActivity.this.context, CarAuthActivity.class);
                        EditinfoActivity.this.startActivity(carIntent);
                        break;
                    }
                    case R.id.rl_mine_id: {
                        AnalyticsWrapper.onEvent(EditinfoActivity.this.context, "my_shenfenAuth");
                        Intent idIntent = new Intent(EditinfoActivity.this.context, IdAuthActivity.class);
                        EditinfoActivity.this.startActivity(idIntent);
                        break;
                    }
                    // Both tag rows open one selector and pass it both label arrays.
                    case R.id.ll_container_oppsex_tag:
                    case R.id.ll_container_topic_tag:
                        TalkTagSelectActivity.start(EditinfoActivity.this.context, EditinfoActivity.this.userBean.getLike_label(), EditinfoActivity.this.userBean.getTalk_label());
                        break;
                    default:
                        break;
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        if(this.picDialog != null && this.picDialog.isShowing()) {
            this.picDialog.dismiss();
        }

        this.context = null;
        this.messageHandler.removeCallbacksAndMessages(null);
        // Unregisters this activity from the application's event bus.
        sfApplication.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadUserInfo();
    }
}
