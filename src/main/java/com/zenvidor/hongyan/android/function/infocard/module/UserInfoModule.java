/*
 * Fills the card's header with the user's name and avatar from the popup extras; it has no tap
 * action.
 */
package com.zenvidor.hongyan.android.function.infocard.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoModule extends BaseModule {
    public UserInfoModule(InfoCardPopup popup) {
        super(popup);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context, int position) {
        UserInfoHolder infoHolder = (UserInfoHolder) holder;
        String name = (String) popup.getExtra("user_name");
        // A null name becomes "" so setText always gets a value and replaces any text left in the
        // row.
        if (name == null) name = "";
        infoHolder.nameText.setText(name);
        String img = (String) popup.getExtra("user_icon");
        // With no icon URL the image load is skipped and the avatar view is left as it is.
        if (img != null) {
            ImageLoader.display(img, infoHolder.avatar);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view) {
        return new UserInfoHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 1, distinct from the other modules' types.
        return 1;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_user_info_module, null);
    }

    private class UserInfoHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameText;

        public UserInfoHolder(View itemView) {
            super(itemView);
            // iv_icon must be a CircleImageView in item_user_info_module, or this cast throws.
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }
}
