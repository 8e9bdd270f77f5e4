/*
 * Shows who handed out a red packet in a room and how it was split. The room id and packet id come
 * from the start intent. The activity is the callback for RedEnvelopeDetailRequest: requestDetail
 * shows the loading frame and fires the request, and onSuccess or onLoadError receives the result.
 * onSuccess fills the giver header, finds the current account's share, and hands the full list to
 * the adapter.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.LoadingFrame;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.voicechat.adapter.RedEnvelopeAdapter;
import com.zenvidor.hongyan.android.function.voicechat.bean.GetRedEnvelopeDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.request.RedEnvelopeDetailRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GetRedEnvelopeActivity extends SystemBarTintActivity implements BaseRequest.ResponseCallback<GetRedEnvelopeDetailBean> {

    /**
     * Extra keys shared by start and onCreate.
     */
    private static final String EXTRA_ROOM_ID = "room_id";
    private static final String EXTRA_RED_PACKET_ID = "red_packet_id";

    private RedEnvelopeDetailRequest presenter;
    private RedEnvelopeAdapter envelopeAdapter;
    private RecyclerView envelopeList;
    private CircleImageView giverAvatar;
    private TextView giverName;
    private SimpleActionBar actionBar;
    private LinearLayout getRedLayout;//抢到的红包
    private TextView getAmountText;//抢到的红包金额
    private TextView tipsText;
    private TextView peopleTipsText;
    private LoadingFrame loadingFrame;
    private LinearLayout contentLayout;

    private int roomId;
    private int redPacketId;

    /**
     * Use this to launch the screen, so both ids travel under the keys onCreate reads.
     */
    public static void start(Context context, int roomId, int redPacketId) {
        Intent starter = new Intent(context, GetRedEnvelopeActivity.class);
        starter.putExtra(EXTRA_ROOM_ID, roomId);
        starter.putExtra(EXTRA_RED_PACKET_ID, redPacketId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_red_envelope);
        // Missing extras default to 0 and are sent to the request as they are.
        roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);
        redPacketId = getIntent().getIntExtra(EXTRA_RED_PACKET_ID, 0);
        presenter = new RedEnvelopeDetailRequest(this);
        envelopeList = (RecyclerView) findViewById(R.id.rv_envelope);
        giverAvatar = (CircleImageView) findViewById(R.id.iv_giver_ic);
        giverName = (TextView) findViewById(R.id.tv_giver);
        getRedLayout = (LinearLayout) findViewById(R.id.ll_get);
        getAmountText = (TextView) findViewById(R.id.tv_get);
        giverName = (TextView) findViewById(R.id.tv_giver);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        peopleTipsText = (TextView) findViewById(R.id.tv_people_tips);
        loadingFrame = (LoadingFrame) findViewById(R.id.loading_frame);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        envelopeAdapter = new RedEnvelopeAdapter();
        envelopeList.setAdapter(envelopeAdapter);
        envelopeList.setLayoutManager(new LinearLayoutManager(this));

        // Retry from the loading frame re-runs the same request with the same ids.
        loadingFrame.setOnRetryListener(new LoadingFrame.OnRetryListener() {
            @Override
            public void onRetry() {
                requestDetail();
            }
        });
        initTitleBar();
        requestDetail();
    }

    /**
     * The loading frame is shown before each request, hidden in onSuccess and turned to its retry
     * view in onLoadError.
     */
    private void requestDetail() {
        loadingFrame.ensureVisible();
        // setParams returns the request, so the ids are set and the request sent in one chain.
        presenter.setParams(roomId, redPacketId).getRequest();
    }

    private void initTitleBar() {
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(getString(R.string.red_envelop_title));
        actionBar.applyDefaultStyle();
        actionBar.setMenuItemPaddingLeft(0);
    }

    @Override
    public void onSuccess(GetRedEnvelopeDetailBean result) {
        // The response can arrive after the user has left; the isFinishing check stops views from
        // being touched then.
        if (!isFinishing()) {
            loadingFrame.hide();
            ImageLoader.getInstance().display(result.getAvatar(), giverAvatar);
            giverName.setText(String.format(getString(R.string.red_envelop_giver), result.getNickname()));
            List<GetRedEnvelopeDetailBean.RedEnvelope> redEnvelopes = result.getDetail();
            boolean findMine = false;
            // Compares every entry's uid with the logged-in account's uid, parsed from its string
            // form. The loop does not stop at a match, so if several entries match, the last
            // amount shown wins.
            for (int i = 0; i < redEnvelopes.size(); i++) {
                GetRedEnvelopeDetailBean.RedEnvelope envelope = redEnvelopes.get(i);
                if (envelope.getUid() == Integer.valueOf(AccountManager.getInstance().getAccountInfo().getUid())) {
                    getAmountText.setText("" + envelope.getMoney());
                    findMine = true;
                }
            }
            // 找到自己的之后显示红包金额和提示
            if (findMine) {
                getRedLayout.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
                getRedLayout.setVisibility(View.GONE);
            }
            // The count in the people text is the size of the whole detail list, whether or not
            // the current user is in it.
            peopleTipsText.setText(String.format(getString(R.string.red_envelop_people_get), result.getDetail().size()));
            envelopeAdapter.setRedEnvelopes(result.getDetail());
        }
    }

    @Override
    public void onLoadError(ApiError error) {
        // On failure only the first error message is toasted.
        if (!isFinishing()) {
            loadingFrame.showNoNetwork();
            ToastUtil.showToast(error.getFirstMessage());
        }
    }
}
