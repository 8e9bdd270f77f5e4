/*
 * Shows the saved login accounts from PreferenceHelper as a dropdown list. setupViews finds the
 * RecyclerView, and loadData attaches an adapter that reads the account list once when it is
 * created. Tapping a row reports that row's account and password to the AccountSelectListener and
 * dismisses the popup. Tapping a row's clear icon removes the entry, saves the shorter list back
 * and reports the remaining list.
 */
package com.zenvidor.hongyan.android.function.account.login;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.message.view.BasePopupWindow;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述：登录账户信息列表
 * </p>
 */

public class UserLoginPopupWindow extends BasePopupWindow {

    private RecyclerView recyclerView;
    /**
     * May be null; row taps then do nothing.
     */
    private AccountSelectListener listener;

    public UserLoginPopupWindow(Context context) {
        super(context, R.layout.user_login_popupwindow_layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupViews() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.user_login_rv);
    }

    @Override
    protected void loadData() {
        recyclerView.setAdapter(new AccountListAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Map<String, String>> accounts;

        public AccountListAdapter() {
            // Read once. Deleting a row edits this same list and then saves it back.
            accounts = PreferenceHelper.getInstance(context).getAccountList();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.user_login_item_layout, null);
            return new AccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each entry maps one account to its password. The loop keeps the last key and its
            // password.
            Map<String, String> accountMap = accounts.get(position);
            Iterator iterators = accountMap.keySet().iterator();
            String account = null;
            String password = null;
            while (iterators.hasNext()) {
                account = (String) iterators.next();
                password = accountMap.get(account);
            }
            final String finalAccount = account;
            final String finalPassword = password;
            ((AccountViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAccountSelected(finalAccount, finalPassword);
                        UserLoginPopupWindow.this.dismiss();
                    }

                }
            });

            ((AccountViewHolder) holder).accountText.setText(account);
            ((AccountViewHolder) holder).clearIcon.setOnClickListener(new View.OnClickListener() {// 清除对应账户
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. notifyDataSetChanged then
                    // rebinds every row, so each listener gets its new position.
                    accounts.remove(position);
                    PreferenceHelper.getInstance(context).saveAccountList(accounts);
                    AccountListAdapter.this.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onAccountsChanged(accounts);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows at most five rows; for example, seven saved accounts show only the first five.
            return accounts.size() <= 5 ? accounts.size() : 5;
        }

        class AccountViewHolder extends RecyclerView.ViewHolder {
            private TextView accountText;
            private ImageView clearIcon;
            private LinearLayout itemLayout;

            public AccountViewHolder(View itemView) {
                super(itemView);
                accountText = (TextView) itemView.findViewById(R.id.user_tv);
                clearIcon = (ImageView) itemView.findViewById(R.id.iv_clear_account);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.content_ll);
            }
        }
    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    /**
     * onAccountSelected receives the tapped row's pair. onAccountsChanged receives the list left
     * after a removal, which may be empty.
     */
    public interface AccountSelectListener {
        void onAccountSelected(String account, String password);

        void onAccountsChanged(List<Map<String, String>> accounts);
    }
}
