/*
 * Shows a list of adverts as RecyclerView images, and tapping one opens its advert's URL in the
 * in-app web view. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindAdvert. The constructor stores the list reference, and each bind reads from it, so the list
 * must not change without notifying the adapter.
 */
package com.zenvidor.hongyan.android.function.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import java.util.List;

public class AdvertAdapter extends RecyclerView.Adapter {

    private List<AdvertBean.Advert> adverts;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same layout, so viewType is ignored.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns an AdvertViewHolder.
        bindAdvert(((AdvertViewHolder) holder), position);
    }

    public AdvertAdapter(Context context, List<AdvertBean.Advert> adverts) {
        this.context = context;
        this.adverts = adverts;
    }


    public AdvertViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_wonderful_activity_item, parent, false);
        return new AdvertViewHolder(view);
    }

    public void bindAdvert(AdvertViewHolder viewHolder, int position) {
        final AdvertBean.Advert advert = adverts.get(position);
        // Each bind sets a new listener that replaces the one from the view's previous position.
        // The listener captures this position's advert, so a recycled view always opens the URL of
        // the advert it now shows.
        viewHolder.activityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewActivity.start(context, advert.getExt().getUrl());
            }
        });
        ImageLoader.getInstance().displayImage(advert.getSrc(), viewHolder.activityImage);
    }

    @Override
    public int getItemCount() {
        return adverts.size();
    }

    class AdvertViewHolder extends RecyclerView.ViewHolder {
        ImageView activityImage;

        public AdvertViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder, so binds skip findViewById.
            activityImage = (ImageView) itemView.findViewById(R.id.ivActivity);
        }
    }
}
