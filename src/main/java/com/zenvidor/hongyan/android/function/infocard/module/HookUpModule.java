/*
 * Adds a paid hook-up action to the info card. On construction the module fetches the user's gold
 * balance through HookUpLoader and keeps it in state, with -1 and -2 marking loading and failure;
 * binding picks the label from state. A tap waits, reloads, sends the user to the charge screen
 * when the balance is below 50, shows a confirm dialog, or, once the user chose to skip that
 * dialog, sends the request at once. A successful request posts a gift message to the room and
 * closes the popup.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.UserGoldRequest;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomStateManager;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module is its own callback for the balance load: onSuccess and onError set state from its
 * result.
 */
public class HookUpModule extends BaseModule implements BaseRequest.ResponseCallback<Integer> {
    private HookUpLoader loader;
    private HookUpDialog dialog;
    // -1 while loading, -2 after a failed load, otherwise the loaded gold balance
    private int state = -1;

    public HookUpModule(final InfoCardPopup popup) {
        super(popup);
        // Loading starts in the constructor, so the balance request is issued before the row is
        // first bound.
        loader = new HookUpLoader(popup.getContext(), this);
        loader.load();
        // One dialog is built and reused for every tap. Its listener sends the hook-up only on
        // accept, but stores the skip choice for either button, so later taps go straight to
        // sendHookUp.
        dialog = new HookUpDialog(popup.getContext(), new ConfirmListener() {
            @Override
            public void onConfirm(boolean cancel, boolean ignore) {
                if (!cancel) {
                    // Ids are read from the extras at confirm time; both must be Integers or
                    // unboxing throws.
                    loader.sendHookUp((Integer) popup.getExtra("user_id"), (Integer) popup.getExtra("room_id"));
                }
                if (ignore) {
                    PreferenceHelper.getInstance(popup.getContext()).edit().putBoolean("ignore_hook_up", true).commit();
                }
            }
        });
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final Context context, int position) {
        HookUpHolder hookHolder = (HookUpHolder) holder;
        // Example: before the balance arrives state is -1 and the loading text shows; a balance of
        // 120 shows the plain hook-up label.
        switch (state) {
            case -1:
                hookHolder.hookUpText.setText(context.getString(R.string.hook_up_loading));
                break;
            case -2:
                hookHolder.hookUpText.setText(context.getString(R.string.hook_up_reload));
                break;
            default:
                hookHolder.hookUpText.setText(context.getString(R.string.hook_up));
                break;
        }
        hookHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state is read when tapped, not at bind time, so a balance that arrived after
                // binding is used.
                switch (state) {
                    case -1:
                        break;
                    case -2:
                        // Retries the balance request; state stays -2 until a result arrives.
                        loader.load();
                        break;
                    default:
                        // Example: a balance of 30 shows the not-enough-funds toast and opens the
                        // charge screen with scene 2, while 50 or more goes on to the dialog or
                        // the direct send. The dialog text also shows 50, so both must change
                        // together.
                        if (state < 50) {
                            ToastUtil.showToast(R.string.str_not_sufficient_funds);
                            ChargeActivity.startWithScene(popup.getContext(), 2);
                        } else if (!isHookUpIgnored()) {
                            dialog.show();
                        } else {
                            loader.sendHookUp((Integer) popup.getExtra("user_id"), (Integer) popup.getExtra("room_id"));
                        }
                        break;
                }
            }
        });
    }

    private boolean isHookUpIgnored() {
        // Defaults to false, so the dialog shows until the user ticks the box once.
        boolean ignore = PreferenceHelper.getInstance(popup.getContext()).getBoolean("ignore_hook_up", false);
        return ignore;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new HookUpHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 14, distinct from the other modules' types.
        return 14;
    }


    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_hoop_up, null);
    }

    @Override
    public void onSuccess(Integer integer) {
        // Any returned balance replaces the loading marker before the popup is refreshed.
        state = integer;
        popup.refresh();
    }

    @Override
    public void onError(ApiError error) {
        // -2 makes the next tap retry the load; the error's first message is shown as a toast.
        state = -2;
        ToastUtil.showToast(error.getFirstMessage());
        popup.refresh();
    }

    private class HookUpHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView hookUpText;

        public HookUpHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_hook_up);
            hookUpText = (TextView) itemView.findViewById(R.id.tv_hook_up);
        }
    }

    /**
     * Confirmation dialog with a skip checkbox. Its views are looked up in onCreate, which runs on
     * the first show.
     */
    private class HookUpDialog extends Dialog implements View.OnClickListener {
        private TextView hookText;
        private CheckBox ignoreCheck;
        private Button acceptButton;
        private Button rejectButton;
        private ConfirmListener listener;

        public HookUpDialog(Context context, ConfirmListener listener) {
            super(context, android.R.style.Theme_Dialog);
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background
            // shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setContentView(R.layout.dialog_hook_up);
            hookText = (TextView) findViewById(R.id.tv_hook);
            ignoreCheck = (CheckBox) findViewById(R.id.cb_ignore);
            acceptButton = (Button) findViewById(R.id.btn_accept);
            rejectButton = (Button) findViewById(R.id.btn_reject);
            acceptButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
            String hookTextStr = String.format(getContext().getString(R.string.hook_up_text), 50);
            hookText.setText(hookTextStr);
        }

        @Override
        public void onClick(View view) {
            // The checkbox is read before the branch so that both buttons report it.
            boolean ignore = ignoreCheck.isChecked();
            switch (view.getId()) {
                case R.id.btn_accept:
                    if (listener != null) {
                        // cancel false means accept; the dialog closes after the listener returns.
                        listener.onConfirm(false, ignore);
                    }
                    dismiss();
                    break;
                case R.id.btn_reject:
                    if (listener != null) {
                        listener.onConfirm(true, ignore);
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Runs two requests, the gold balance load and the hook-up send. It holds the context weakly,
     * and each of its result handlers drops the result once that context is gone.
     */
    private class HookUpLoader implements BaseRequest.ResponseCallback<HookUpBean> {
        private WeakReference<Context> contextRef;
        private UserGoldRequest detailRequest;
        private BaseRequest.ResponseCallback<Integer> callback;
        private HookUpRequest request;

        public HookUpLoader(Context context, BaseRequest.ResponseCallback<Integer> callback) {
            this.contextRef = new WeakReference<Context>(context);
            this.request = new HookUpRequest(this);
            this.callback = callback;
            this.detailRequest = new UserGoldRequest(new BaseRequest.ResponseCallback<Integer>() {
                @Override
                public void onSuccess(Integer gold) {
                    if (contextRef.get() != null) {
                        HookUpLoader.this.callback.onSuccess(gold);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (contextRef.get() != null) {
                        HookUpLoader.this.callback.onLoadError(error);
                    }
                }
            });
        }

        public void load() {
            detailRequest.execute();
        }

        public void sendHookUp(int user_id, int room_id) {
            // The same request object is reused; setIds overwrites the ids before each run.
            request.setIds(user_id, room_id).execute();
        }

        @Override
        public void onSuccess(HookUpBean hookUpBean) {
            if (contextRef.get() != null) {
                ToastUtil.showToast(R.string.send_gift_success);
                GiftBean bean = new GiftBean();
                bean.setId(hookUpBean.getGift_id());
                bean.setName(contextRef.get().getString(R.string.hook_up));
                bean.setRelateBeautyNickName((String) popup.getExtra("user_name"));
                bean.setTargetAvatar((String) popup.getExtra("user_icon"));
                bean.setTargetId("" + popup.getExtra("user_id"));
                bean.setCount(1);
                // The image comes from the gift manager's local entry for the returned id.
                bean.setImg(GiftManager.getInstance().findGiftById(hookUpBean.getGift_id()).getImg());
                RoomStateManager.getInstance().sendGiftMessage(bean);
                popup.dismiss();
            }
        }

        @Override
        public void onError(ApiError error) {
            // A failed send only shows the message; state and the popup stay as they are.
            if (contextRef.get() != null) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }
    }

    /**
     * cancel is true for reject and false for accept; ignore carries the checkbox state.
     */
    public interface ConfirmListener {
        void onConfirm(boolean cancel, boolean ignore);
    }

    /**
     * Sends the target user id as beauty_uid and the room id, both as decimal strings, to the
     * askmatch endpoint.
     */
    private class HookUpRequest extends BaseRequest<HookUpBean> {
        private int beautyUid;
        private int roomId;

        public HookUpRequest(ResponseCallback<HookUpBean> callback) {
            super(ServerUrls.apiUrl("askmatch"), callback);
        }

        public HookUpRequest setIds(int beauty, int room) {
            this.beautyUid = beauty;
            this.roomId = room;
            return this;
        }

        @Override
        public Map<String, String> getParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("beauty_uid", beautyUid + "");
            params.put("room_id", roomId + "");
            return params;
        }

        @Override
        public HookUpBean parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
            HookUpBean bean = new HookUpBean();
            bean.setHoney(jsonObject.getInt("honey"));
            bean.setIs_burst(jsonObject.getInt("is_burst"));
            bean.setGift_id(jsonObject.getInt("gift_id"));
            String giftStr = jsonObject.optString("qinmi_upgrade_gift", null);
            if (giftStr != null) {
                // Gson fills the nested bean by matching JSON keys to its field names, so renaming
                // those fields changes what is read.
                HookUpBean.QinmiUpgradeGift gift = new Gson().fromJson(giftStr, new TypeToken<HookUpBean.QinmiUpgradeGift>() {
                }.getType());
                bean.setQinmiUpgradeGift(gift);
            }
            return bean;
        }
    }

    /**
     * Holds the parsed hook-up response; only gift_id is used in this file.
     */
    public class HookUpBean implements IBean {
        private int honey;
        private int is_burst;
        private int gift_id;
        private QinmiUpgradeGift qinmiUpgradeGift;

        public int getHoney() {
            return honey;
        }

        public void setHoney(int honey) {
            this.honey = honey;
        }

        public int getIs_burst() {
            return is_burst;
        }

        public void setIs_burst(int is_burst) {
            this.is_burst = is_burst;
        }

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public QinmiUpgradeGift getQinmiUpgradeGift() {
            return qinmiUpgradeGift;
        }

        public void setQinmiUpgradeGift(QinmiUpgradeGift qinmiUpgradeGift) {
            this.qinmiUpgradeGift = qinmiUpgradeGift;
        }

        public class QinmiUpgradeGift implements IBean {
            private int current_qinmi_level;
            private String current_qinmi_level_name;
            private int gift_num;
            private String key;

            public int getCurrent_qinmi_level() {
                return current_qinmi_level;
            }

            public void setCurrent_qinmi_level(int current_qinmi_level) {
                this.current_qinmi_level = current_qinmi_level;
            }

            public String getCurrent_qinmi_level_name() {
                return current_qinmi_level_name;
            }

            public void setCurrent_qinmi_level_name(String current_qinmi_level_name) {
                this.current_qinmi_level_name = current_qinmi_level_name;
            }

            public int getGift_num() {
                return gift_num;
            }

            public void setGift_num(int gift_num) {
                this.gift_num = gift_num;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }
        }
    }
}
