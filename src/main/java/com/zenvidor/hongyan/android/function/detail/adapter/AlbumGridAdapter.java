/*
 * A grid adapter for one user's album items. Each thumbnail is drawn at a computed square size,
 * either blurred or plain depending on the viewer's svip value, the item's position and
 * unlockMode, with a video tag when the item's type is 1. Taps open the full-screen viewer for
 * items the viewer may see, and an unlock dialog that leads to a purchase screen for the rest. In
 * the default mode positions 0 and 1 are open to everyone, while unlockMode 1 locks every item
 * unless svip is 1.
 */
package com.zenvidor.hongyan.android.function.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.detail.bean.HeadVideoUrlBean;
import com.zenvidor.hongyan.android.function.detail.fullscreen.FullscreenActivity;
import com.zenvidor.hongyan.android.function.detail.view.UnlockDialog;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
    private List<HeadVideoUrlBean> items;
    private Context context;
    private RelativeLayout.LayoutParams layoutParams = null;
    /**
     * A quarter of the screen width after taking away 94dp and 9dp. For a 1080px screen at density
     * 3: (1080 - 282 - 27) / 4 = 771 / 4 = 192px, using integer division.
     */
    private int itemSize;//item的size
    /**
     * The first constructor leaves this at -1. Only the value 1 changes how items are shown and
     * how taps are handled.
     */
    private int unlockMode = -1;//解锁图片的方式

    public AlbumGridAdapter(Context context) {
        this.context = context;
        // DensityUtils is initialised before screenWidth and dp2px are read.
        DensityUtils.init(this.context);
        itemSize = (DensityUtils.screenWidth - DensityUtils.dp2px(94.0F) - DensityUtils.dp2px(9.0F)) / 4;
        // A single LayoutParams object is shared by every photo view.
        layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
    }
    public AlbumGridAdapter(Context context,int unlockMode) {
        this.context = context;
        DensityUtils.init(this.context);
        itemSize = (DensityUtils.screenWidth - DensityUtils.dp2px(94.0F) - DensityUtils.dp2px(9.0F)) / 4;
        layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        this.unlockMode = unlockMode;
    }
    public void setItems(List<HeadVideoUrlBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give a count of 0.
        return items == null || items.size() <= 0 ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumGridAdapter.AlbumViewHolder holder;
        // 每次都重新创建item，不复用convertView
        if (true) {
            convertView = LayoutInflater.from(context).inflate(R.layout.girldetailalbum_item, null);
            holder = new AlbumGridAdapter.AlbumViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumGridAdapter.AlbumViewHolder) convertView.getTag();
        }
        holder.photoView.setLayoutParams(layoutParams);
        // Without svip 1, unlockMode 1 blurs every item, and any other mode blurs positions 2 and
        // up. With svip 1 every item is shown plain.
        if(AccountManager.getInstance().getUser().getSvip() != 1 && unlockMode == 1){
            ImageLoader.getInstance().displayBlurredImage(items.get(position).getmList(), holder.photoView,6);
        }else if(position > 1 && AccountManager.getInstance().getUser().getSvip() != 1){
            ImageLoader.getInstance().displayBlurredImage(items.get(position).getmList(), holder.photoView,6);
        }else {
            ImageLoader.getInstance().displayImage(items.get(position).getmList()+"&", holder.photoView);
        }
        if (items.get(position).getmType() == 1) {
            holder.videoTag.setVisibility(View.VISIBLE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
        }
        // The position is stored in the holder, and the holder is the view's tag, so the shared
        // click listener can find the item.
        holder.position = position;
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    public class AlbumViewHolder{
        ImageView photoView;
        ImageView videoTag;
        int position;
        public AlbumViewHolder(View convertView){
            photoView = (ImageView) convertView.findViewById(R.id.iv_photo) ;
            videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag) ;
        }
    }
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            AlbumGridAdapter.AlbumViewHolder holder = (AlbumGridAdapter.AlbumViewHolder)v.getTag();
            int position = holder.position;
            if(items != null){
                // This uses the same rule as the display. In the default mode, position 1 opens
                // the viewer and position 2 without svip shows the unlock dialog. In unlockMode 1,
                // only svip 1 opens the viewer.
                if ((position <=1 && unlockMode!=1) || AccountManager.getInstance().getUser().getSvip() == 1) {
                    if(unlockMode == 1){
                        FullscreenActivity.start(context, null, position, items.size(), 2);
                    }else{
                        FullscreenActivity.start(context, null, position, items.size(), 1);
                    }
                } else {
                    showUnlockDialog(items.size());
                }
            }
        }
    };

    private void showUnlockDialog(int size) {
        final UnlockDialog dialog = new UnlockDialog(context);
        if(unlockMode == 1){
            // The message counts every item in mode 1. Otherwise it counts the items after the two
            // open ones, so 10 items give 8.
            dialog.setMessage(context.getString(R.string.str_unlook_pic,size));
        }else{
            dialog.setMessage(context.getString(R.string.str_unlook_pic,size - 2));
        }
        dialog.setCancelListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Confirm opens the purchase screen and then closes the dialog; cancel only closes
                // it.
                PurchaseActivity.start(context, 0, 30);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
