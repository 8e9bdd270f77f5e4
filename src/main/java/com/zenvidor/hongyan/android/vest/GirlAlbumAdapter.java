package com.zenvidor.hongyan.android.vest;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.mine.view.pictureview.ImagePagerActivity;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GirlAlbumAdapter extends BaseAdapter {
    private Context context;
    private int itemSize;
    private List<UserBean.Photo> photos;
    private RelativeLayout.LayoutParams itemParams = null;
    private ArrayList<String> srcUrls;

    public GirlAlbumAdapter(Context context) {
        this.context = context;
        DensityUtils.init(context);
        itemSize = (DensityUtils.screenWidth - DensityUtils.dip2px(94f) - DensityUtils.dip2px(9f)) / 4;
        itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }

    public void setPhotos(List<UserBean.Photo> photos) {
        this.photos = photos;

        srcUrls = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            srcUrls.add(photos.get(i).getSrc());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (photos != null && photos.size() > 0) ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photos != null ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private int selectedPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        // holder is always null here, so every row is inflated anew
        if (holder == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.girldetailalbum_item, null);
            holder = new AlbumViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        holder.imageView.setLayoutParams(itemParams);
        if (!AccountManager.getInstance().isShenheApproved() && !AccountManager.getInstance().isPaying()) {
            ImageLoader.getInstance().displayImage(photos.get(position).getSrc_lit(), holder.imageView, 6);
        } else {
            ImageLoader.getInstance().displayImage(photos.get(position).getSrc_lit(), holder.imageView);
        }

        holder.position = position;
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    private View.OnClickListener itemClickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) v.getTag();
            final int position = albumViewHolder.position;
            if (photos != null) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_urls", srcUrls);
                intent.putExtra("image_index", position);
                context.startActivity(intent);
            }
        }
    };

    public class AlbumViewHolder {
        ImageView imageView;
        int position;

        public AlbumViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_photo);
        }
    }
}
