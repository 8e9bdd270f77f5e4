/*
 * Lets the user pick up to five hobbies from a server list and save them. onCreate sets up the tag
 * layout and then fetches the hobby names. setupAdapter shows the names and preselects the ones
 * passed in the "hobbys" string-array extra by turning them into list indexes. Each selection
 * change updates selectedPositions and enables Save only when the selection differs from that
 * preselection. Save sends the selected indexes as "hobby" and returns the chosen names as
 * "selectlist".
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.request.AccountListRequest;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class InterestSelectActivity extends SystemBarTintActivity {
    private SimpleActionBar actionBar;
    private TextView saveMenuItem;
    private TagFlowLayout tagLayout;
    private Context context;
    /**
     * Indexes into hobbyList. It stays null until a preselection or the first selection event, and
     * Save treats null as nothing chosen.
     */
    private Set<Integer> selectedPositions = null;
    private TagAdapter<String> tagAdapter = null;
    /**
     * Assigned after setupAdapter runs. submitHobbies maps the selected indexes back to names
     * through it.
     */
    private List<String> hobbyList = null;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_select);
        initViews();
        loadHobbies();
    }

    private void initViews() {
        context = this;
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_interestselect);

        actionBar.clearMenu();
        actionBar.addMenuItem(getString(R.string.finish), R.id.menu_save, R.color.menu_item_unable_color);
        saveMenuItem = (TextView) findViewById(R.id.menu_save);
        saveMenuItem.setEnabled(false);
        actionBar.addMenuItem(getString(R.string.cancel), R.id.menu_cancel);

        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.menu_cancel:
                        finish();
                        break;
                    case R.id.menu_save:
                        if (selectedPositions == null) {
                            ToastUtil.showToast(R.string.str_interest_noselect_tag);
                            return;
                        }
                        submitHobbies();
                        break;
                }
            }
        });

        tagLayout = (TagFlowLayout) findViewById(R.id.tag_flowlayout);
        // This limit matches the check in onTagClick.
        tagLayout.setMaxSelectCount(5);
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedIndexes) {
                selectedPositions = selectedIndexes;
                // Example: the extra holds ["Music","Film"] at list indexes 2 and 5, giving {2,5}.
                // Selecting {2,5,7} differs from that and enables Save, while going back to {2,5}
                // disables it. Without the extra, any non-empty selection enables Save, and an
                // empty selection always disables it.
                if (selectedPositions.size() > 0 && getIntent().getStringArrayExtra("hobbys") != null && !toSelectedIndexes(hobbyList, getIntent().getStringArrayExtra("hobbys")).equals(selectedPositions)) {
                    TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white, true);
                } else {
                    if (getIntent().getStringArrayExtra("hobbys") == null && selectedPositions.size() > 0) {
                        TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white, true);
                    } else {
                        TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white_transparent_30_percent, false);
                    }
                }
            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Shows the limit toast when five tags are already selected and a new one is
                // tapped. It returns true in every case.
                if (selectedPositions.size() == 5 && !selectedPositions.contains(position)) {
                    ToastUtil.showToast(R.string.str_addinterest_max_tag);
                }
                return true;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loading);
    }

    private void loadHobbies() {
        new AccountListRequest(ServerUrls.apiUrl("user_hobby"), new ResponseCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                // setupAdapter runs before hobbyList is assigned, so the preselection mapping uses
                // the result list directly.
                setupAdapter(result);
                hobbyList = result;
            }

            @Override
            public void onLoadError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).postRequest();

    }

    private void setupAdapter(List<String> data) {
        tagAdapter = new TagAdapter<String>(data) {
            @Override
            public View getView(FlowLayout parent, int position, String str) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.interest_tag_tv_select,
                        tagLayout, false);
                String text = str;
                textView.setText(text);
                return textView;
            }
        };
        tagLayout.setAdapter(tagAdapter);
        // Preselects only when the extra is non-empty. Otherwise selectedPositions stays null
        // until the first selection.
        if (getIntent().getStringArrayExtra("hobbys") != null && getIntent().getStringArrayExtra("hobbys").length > 0) {
            selectedPositions = toSelectedIndexes(data, getIntent().getStringArrayExtra("hobbys"));
            tagAdapter.setSelectedList(selectedPositions);
        }
    }

    /**
     * Compares every tag with every list entry. Names that are not in the list are dropped, and
     * repeated names collapse because the result is a set. For example, tags ["Film","Film"]
     * against the list [Music, Film] give {1}.
     */
    private Set<Integer> toSelectedIndexes(List<String> list, String[] tags) {
        Set<Integer> result = new HashSet<>();
        for (int i = 0; i < tags.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).equals(tags[i])) {
                    result.add(j);
                }
            }
        }
        return result;
    }

    /**
     * Both lists are filled in the same iteration over the set, so position i in each refers to
     * the same hobby. The endpoint depends on the account's isMale value.
     */
    private void submitHobbies() {
        progressBar.setVisibility(View.VISIBLE);
        final List<String> indexList = new ArrayList<>();
        final List<String> nameList = new ArrayList<>();
        for (Integer choice : selectedPositions) {
            int pos = Integer.valueOf(choice.toString());
            indexList.add(String.valueOf(pos));
            nameList.add(hobbyList.get(pos));
        }
        String[] array = indexList.toArray(new String[indexList.size()]);
        String url = AccountManager.getInstance().isMale() ? ServerUrls.apiUrl("updateuser") : ServerUrls.userUrl("updateinfo");
        new FormRequest(url, "hobby", array, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                progressBar.setVisibility(View.GONE);
                Intent intent = new Intent();
                // The cast holds because nameList is created as an ArrayList.
                intent.putStringArrayListExtra("selectlist", (ArrayList<String>) nameList);
                setResult(RESULT_OK, intent);
                ToastUtil.showToast(R.string.str_upload_success);
                InterestSelectActivity.this.finish();
            }

            @Override
            public void onLoadError(ApiError error) {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).getRequest();
    }
}
