/*
 * Lets the user pick one job from a grid of job names fetched from the server, then saves the
 * choice. onCreate reads the current job from the "user_job" extra, builds the title bar and grid,
 * and requests the list; the adapter is attached to the grid only once the list arrives. A tap
 * records the position in selectedIndex and in CacheStore and enables the save item. Saving posts
 * position + 1 as the "job" form field and, on success, returns the chosen name under "job" with
 * RESULT_OK. The CacheStore position is reset to -1 in onDestroy.
 */
package com.zenvidor.hongyan.android.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.CacheStore;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.adapter.JobTagAdapter;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.function.mine.request.TypedStringListRequest;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.util.List;

import org.json.JSONObject;

/**
 * 编辑资料类的页面Job选择
 */
public class JobSelectActivity extends SystemBarTintActivity {

	private final String className = getClass().getSimpleName();
	private SimpleActionBar titleBar;
	private GridView jobGrid;
	private TextView saveMenuItem;
	private JobTagAdapter jobAdapter;
	private List<String> jobs;
	private String selectedJob = null;//选择的职业
	/**
	 * Position in the trimmed jobs list; stays -1 until a tile is tapped.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobselect);
		selectedJob = getIntent().getStringExtra("user_job");
		initViews();
		loadJobs();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.title_jobselect);
		titleBar.hideBackButton();
		titleBar.addRightMenuItem(getString(R.string.finish), R.id.menu_save,
				R.color.menu_item_unable_color);
		saveMenuItem = (TextView) findViewById(R.id.menu_save);
		// Save starts disabled; the grid's item listener enables it again after a tap.
		saveMenuItem.setEnabled(false);
		titleBar.addLeftMenuItem(getString(R.string.cancel), R.id.menu_cancel);
		titleBar.setOnMenuItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.menu_cancel:
					finish();
					break;
				case R.id.menu_save:
					saveJob();
					break;
				}

			}
		});
		
		jobAdapter = new JobTagAdapter(this);
		if (selectedJob != null) {
			jobAdapter.setSelectedTag(selectedJob);
		}

		jobGrid = (GridView) findViewById(R.id.job_gridview);
		jobGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextViewUtil.setTextColorEnabled(getBaseContext(),
						saveMenuItem, R.color.white, true);

				// The tapped position is kept in CacheStore as well as in selectedIndex, and
				// notifyDataSetChanged redraws the tiles after both are set.
				CacheStore.getInstance(view.getContext()).setSelectedPosition(position);

				selectedIndex = position;
				jobAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * 从服务器拿到job列表
	 */
	private void loadJobs() {
		String url = ServerUrls.apiUrl("cfg/jobs");
		new TypedStringListRequest(url, "user",
				new BaseRequest.ResponseCallback<List<String>>() {

					@Override
					public void onSuccess(List<String> response) {
						jobs = response;
						// The first entry from the server is dropped, so grid position i is server
						// entry i + 1; saveJob sends selectedIndex + 1 on that basis.
						jobs.remove(0);
						jobAdapter.setTags(jobs);
						// The adapter is attached only here, after its tags are set, so the grid
						// stays empty until the list loads, and stays empty on error.
						jobGrid.setAdapter(jobAdapter);
						jobAdapter.notifyDataSetChanged();

					}

					@Override
					public void onError(ApiError error) {
						ToastUtil.showToast(error.getFirstMessage());

					}
				}).execute();
	}

	/**
	 * 保存用户选择的job
	 */
	private void saveJob() {
		String url = "";
		// The update endpoint depends on the account's gender flag; both requests carry the same
		// "job" form field.
		if (AccountManager.getInstance().isMale()) {
			url = ServerUrls.apiUrl("updateuser");
		} else {
			url = ServerUrls.userUrl("updateinfo");
		}
		new FormRequest(url, "job",
				String.valueOf(selectedIndex + 1), new BaseRequest.ResponseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						Intent result = new Intent();
						result.putExtra("job",
								jobs.get(selectedIndex));
						setResult(RESULT_OK, result);
						ToastUtil.showToast(R.string.str_setting_success);
						finish();

					}

					@Override
					public void onError(ApiError error) {
						ToastUtil.showToast(error.getFirstMessage());

					}
				}

				).submit();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selected position so that no stale value is left in CacheStore after
		// this screen closes.
		CacheStore.getInstance(this).setSelectedPosition(-1);
	}

}
