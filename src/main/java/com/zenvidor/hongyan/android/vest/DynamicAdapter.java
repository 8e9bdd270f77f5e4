package com.zenvidor.hongyan.android.vest;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.utils.BitmapUtil;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.function.common.ImageDetailActivity;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.DynamicViewHolder> {
    private Context context;

    private int screenWidth = DensityUtils.screenWidth;

    private int[] avatarResIds = {R.mipmap.dynamic_h_1, R.mipmap.dynamic_h_2, R.mipmap.dynamic_h_3,
            R.mipmap.dynamic_h_4, R.mipmap.dynamic_h_5, R.mipmap.dynamic_h_6,
            R.mipmap.dynamic_h_7, R.mipmap.dynamic_h_8, R.mipmap.dynamic_h_9,};

    private int[][] picResIds = {
            {R.mipmap.dynamic_p_1}, {R.mipmap.dynamic_p_2}, {R.mipmap.dynamic_p_3},
            {R.mipmap.dynamic_p_4}, {R.mipmap.dynamic_p_5}, {R.mipmap.dynamic_p_6},
            {R.mipmap.dynamic_p_7}, {R.mipmap.dynamic_p_8}, {R.mipmap.dynamic_p_9},
    };

    private String[] nicknames = {"", "",
            "", "",
            "", "",
            "", "",
            ""};

    private String[] infos = {"19岁 学生 大连市 刚刚", "22岁 上海市 刚刚", "20岁 自由职业 南宁市 1分钟前", "20岁 邢台市 1分钟前",
            "20岁 南昌市 自由职业 1分钟前", "",
            "25岁 深圳市 5分钟前", "18岁 三明市 5分钟前", "21岁 马鞍山市 5分钟前"};

    private String[] contents = {"刚刚拍的照片", "终于吃到了传说中的奥利奥雪糕", "", "家乡的天...蔚蓝色的天",
            "我想知道我的粉丝是不是真的？", "", "", "生活总是那么无聊~~", ""};

    public DynamicAdapter(Context context) {
        this.context = context;
    }

    public void loadData() { notifyDataSetChanged(); }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_dynamic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final DynamicViewHolder holder, final int position) {
        holder.setIsRecyclable(false);
        holder.nicknameView.setText(nicknames[position]);
        holder.infoView.setText(infos[position]);
        holder.contentView.setText(contents[position]);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), avatarResIds[position]);
        holder.avatarView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, 80, 80));
        holder.picsContainer.setTag(position);
        if ((int) holder.picsContainer.getTag() == position) {
            for (int i = 0; i < picResIds[position].length; i++) {
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.layout_dynamic_item_pic, null);
                int imageWidth = (screenWidth - DensityUtils.dip2px(80)) / 3;
                v.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, DensityUtils.dip2px(128)));

                final Uri uri = getPicUri(context, picResIds[position][i]);

                Bitmap b = BitmapFactory.decodeResource(context.getResources(),
                        picResIds[position][i]);
                SelectableRoundedImageView piv = (SelectableRoundedImageView) v
                        .findViewById(R.id.iv_pic);
                piv.setImageBitmap(BitmapUtil.scaleBitmap(b, 200, 256));
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageDetailActivity.class);
                        intent.putExtra("url", uri.toString());
                        context.startActivity(intent);
                    }
                });

                holder.picsContainer.addView(v);
            }
        }

        boolean isLick = sfApplication.getInstance().preferences.getBoolean("isDynamicLick" + position, false);

        if (!isLick) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_dynamic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.likeButton.setCompoundDrawablePadding(DensityUtils.dip2px(10));
            holder.likeButton.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_dynamic_like_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.likeButton.setCompoundDrawablePadding(DensityUtils.dip2px(10));
            holder.likeButton.setCompoundDrawables(drawable, null, null, null);
        }

        holder.likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_dynamic_like_pressed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.likeButton.setCompoundDrawablePadding(DensityUtils.dip2px(10));
                holder.likeButton.setCompoundDrawables(drawable, null, null, null);
                sfApplication.getInstance().preferences.putBoolean("isDynamicLick" + position, true);
                sfApplication.getInstance().preferences.commit();
            }
        });

        holder.reportButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_like:
                    ToastUtil.showToast("");
                    break;
                case R.id.btn_report:
                    ToastUtil.showToast("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        return 9;
    }

    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        public TextView nicknameView;
        public TextView infoView;
        public TextView contentView;
        public CircleImageView avatarView;
        public LinearLayout picsContainer;
        public TextView reportButton;
        public TextView likeButton;

        public DynamicViewHolder(View itemView) {
            super(itemView);

            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            contentView = (TextView) itemView.findViewById(R.id.tv_dynamic_text);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            picsContainer = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_pics_container);
            reportButton = (TextView) itemView.findViewById(R.id.btn_report);
            likeButton = (TextView) itemView.findViewById(R.id.btn_like);
        }
    }

    // Builds an android.resource:// URI pointing at the given resource id.
    public Uri getPicUri(Context context, int drawableId) {
        Resources r = context.getResources();
        Uri uri =
                Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                r.getResourcePackageName(drawableId) + "/" +
                                r.getResourceTypeName(drawableId) + "/" +
                                r.getResourceEntryName(drawableId)
                );
        return uri;
    }

}
