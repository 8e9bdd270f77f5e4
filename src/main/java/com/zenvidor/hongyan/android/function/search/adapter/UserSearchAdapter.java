/*
 * Shows user-search results in a list and opens the chosen user's page when a row is tapped.
 * onDataChanged receives each result list from the loader, keeps it and triggers a redraw. getView
 * recycles or inflates a row, caches its views in a UserViewHolder tag, and fills in the
 * highlighted nickname, avatar, VIP mark, frame, intimacy icon and level icon. The keyword from
 * setKeyword is applied whenever rows are bound.
 */
package com.zenvidor.hongyan.android.function.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.List;

/**
 * 用户搜索的适配器
 */
public class UserSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, DataListener<SearchUserBean> {

	private List<SearchUserBean> users;
	private String keyword;
	private Context context;
	private LayoutInflater inflater;

	public UserSearchAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any position until data
		// arrives.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchUserBean b = users.get(position);
		UserViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_user_item_layout, parent, false);
			holder = new UserViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		// 昵称中的关键字高亮
		String word = b.getNickname();
		holder.nickname.setText(TextViewUtil.highlightText(context, word, keyword, R.color.title_bar_background));
		holder.avatar.setHeaderUrl(b.getHeader());
		// Any nonzero svip value, such as 1 or 2, marks the avatar as VIP. A value of 0 clears the
		// mark, which also resets a recycled row.
		holder.avatar.setIsVip(b.getSvip() != 0);
		// 0: 用户场景的边框
		if (b.getU_ext() != null && b.getU_ext().getBiankuang() != null) {
			// The frame is set only when both the extension and its frame object are present;
			// otherwise the recycled row's frame is left as it was.
			holder.avatar.setStarRanking(0, b.getU_ext().getBiankuang().getUser_star_beauty_biankuang());
		}
		LevelIconHelper.setLevelIcon(holder.honeyLevel, b.getQinmi_data());
		// The level icon is placed left of the nickname, and the three zeros clear the top, right
		// and bottom drawables.
		holder.nickname.setCompoundDrawablesWithIntrinsicBounds(LevelUtils.getLevelIcon(b.getLevel()), 0, 0, 0);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps outside the current list, for example position 3 when 3 users are shown, are
		// ignored.
		if (position < 0 || position >= users.size()) {
			return;
		}
		// Opens the tapped user's profile by numeric uid.
		OtherUserActivity.launch(context, users.get(position).getUid());
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void onDataChanged(List<SearchUserBean> items) {
		// The new list replaces the old one by reference, and the redraw rebinds every visible
		// row.
		this.users = items;
		notifyDataSetChanged();
	}

	class UserViewHolder {
		public TextView nickname;
		public HeaderView avatar;
		public ImageView honeyLevel;

		public UserViewHolder(View convertView) {
			nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			avatar = (HeaderView) convertView.findViewById(R.id.civ_header);
			honeyLevel = (ImageView) convertView.findViewById(R.id.iv_honey);
		}
	}
}
