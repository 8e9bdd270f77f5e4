/*
 * Extends TabGirlAdapter with its own row for view type 2, showing avatar, name, tags, a
 * distance/online line and a say-hello button, and gives type -1 a 50 dp blank footer; every other
 * type and holder falls back to the parent. The say-hello button state lives in SayHelloCache,
 * which is read on bind and written on click, so a greeted girl stays disabled across recycling.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.girl.SayHelloCache;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.GirlInfoTagLayout;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;

public class NearGirlAdapter extends TabGirlAdapter {

    /**
     * Context given at construction, used by NearGirlHolder for the network check and the
     * SayHelloCache lookups.
     */
    private Context context;

    public NearGirlAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            holder = new NearGirlHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.neargirl_item, parent, false));
        } else if (viewType == -1) {
            View emptyView = new View(parent.getContext());
            holder = new EmptyHolder(emptyView);
            // A 50 dp tall blank footer instead of the parent's one-pixel one.
            RecyclerView.LayoutParams loadMoreParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50f));
            emptyView.setLayoutParams(loadMoreParams);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof NearGirlHolder) {
            // getGirl applies the banner offset: with an advert, position 1 reads girls[0].
            GirlBean girl = getGirl(position);
            ((NearGirlHolder) holder).bind(girl);
            holder.itemView.setTag(girl);
            holder.itemView.setOnClickListener(itemClickListener);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Row holder that also handles the say-hello click; girl records the bean last bound, so the
     * click knows whose uid to store.
     */
    class NearGirlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        TextView nameText;
        ImageView hotTag;
        GirlInfoTagLayout tagLayout;
        TextView onlineInfo;
        ImageView sayHello;
        GirlBean girl;

        public NearGirlHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name);
            hotTag = (ImageView) itemView.findViewById(R.id.tag_hot);
            tagLayout = (GirlInfoTagLayout) itemView.findViewById(R.id.girl_info_tag_layout);
            onlineInfo = (TextView) itemView.findViewById(R.id.online_info);
            sayHello = (ImageView) itemView.findViewById(R.id.say_hello);
            sayHello.setOnClickListener(this);
        }

        public void bind(GirlBean girlBean) {
            this.girl = girlBean;
            ImageLoader.loadImage(girlBean.getHeader(), avatar);
            nameText.setText(girlBean.getNickname());
            hotTag.setVisibility(AccountManager.getInstance().hasPurchased() ? View.GONE : View.VISIBLE);
            tagLayout.bindBeanJobAsStar(girlBean);
            String distance = girlBean.getDistance();
            String onlineStatus;
            // With distance D and online text T the line reads "D · T"; an empty or null T leaves
            // D alone.
            if (!TextUtils.isEmpty(girlBean.getOnline_text())) {
                onlineStatus = " · " + girlBean.getOnline_text();
                onlineInfo.setText(distance + onlineStatus);
            } else {
                onlineInfo.setText(distance);
            }
            // Enabled only while the cache has no greeting for this uid; this is re-checked on
            // every bind because holders are reused.
            sayHello.setEnabled(!SayHelloCache.getInstance(context).isGreeted(girlBean.getUidStr()));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.say_hello) {
                // With no network nothing is recorded and the button stays enabled, so the user
                // can try again.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.sayhello_failed);
                } else {
                    // Disabled at once so that a second tap is ignored, and the uid is added to
                    // the cache so that later binds keep it disabled.
                    sayHello.setEnabled(false);
                    ToastUtil.showToast(R.string.sayhello_success);
                    SayHelloCache.getInstance(context).addGreeted(new String[]{girl.getUidStr()});
                }
            }
        }
    }
}
