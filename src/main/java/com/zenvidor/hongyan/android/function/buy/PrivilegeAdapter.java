/*
 * Feeds a list view with privilege rows. Each row shows an image loaded from the icon URL, a
 * title, and a description that is hidden when empty. A null list counts as zero rows.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
    private List<PrivilegeDescBean> privileges;
    private Context context;

    public PrivilegeAdapter(Context context, List<PrivilegeDescBean> privileges) {
        this.privileges = privileges;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return privileges != null ? privileges.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return privileges.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        PrivilegeViewHolder vh = null;
        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            // A fresh row starts with its description visible, so hiding it for one empty text
            // cannot carry over to another row.
            v = LayoutInflater.from(context).inflate(R.layout.purchase_privilege_item, null);
            vh = new PrivilegeViewHolder(v);
            v.setTag(vh);
        } else {
            vh = (PrivilegeViewHolder) v.getTag();
        }
        // The image loader fetches the icon asynchronously into the row's ImageView.
        ImageLoader.getInstance().displayImage(privileges.get(i).getIcon(), vh.icon);
        vh.title.setText(privileges.get(i).getTitle());
        // TextUtils.isEmpty treats null and "" alike, and both hide the description.
        if (!TextUtils.isEmpty(privileges.get(i).getText())) {
            vh.desc.setText(privileges.get(i).getText());
        } else {
            vh.desc.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Holds the three child views of a row, found once when the row is inflated.
     */
    public class PrivilegeViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;

        public PrivilegeViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.iv_privilege);
            title = (TextView) v.findViewById(R.id.tv_privilege_name);
            desc = (TextView) v.findViewById(R.id.tv_privilege_desc);
        }
    }
}
