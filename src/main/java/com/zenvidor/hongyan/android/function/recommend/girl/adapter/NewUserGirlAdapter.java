/*
 * Lists new-user recommendations as square cards, each showing a picture or a default image, an
 * optional tag, the nickname and a line of age, height and job. The list is held by reference and
 * replaced wholesale by setGirls, which redraws everything.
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
import com.zenvidor.hongyan.android.function.recommend.girl.bean.NewUserRecommendGirlBean;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import java.util.List;

public class NewUserGirlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount then reports 0.
     */
    private List<NewUserRecommendGirlBean> girls;

    public NewUserGirlAdapter(Context context, List<NewUserRecommendGirlBean> girlBeans) {
        this.girls = girlBeans;
    }

    public void setGirls(List<NewUserRecommendGirlBean> girls) {
        this.girls = girls;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_girl_item, parent, false);
        // 首次布局后把高度设为宽度，使条目为正方形
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed first so that the setLayoutParams below, which triggers another layout,
                // does not call back into it; as a result only the first layout sets the height.
                v.removeOnLayoutChangeListener(this);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // The height copies the laid-out width, so a 360 px wide cell becomes 360 px tall.
                layoutParams.height = v.getWidth();
                v.setLayoutParams(layoutParams);
            }
        });

        return new NewUserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NewUserHolder) holder).bind(girls.get(position));
    }

    @Override
    public int getItemCount() {
        return girls == null ? 0 : girls.size();
    }

    private static class NewUserHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView tagText;
        TextView nameText;
        TextView infoText;
        /**
         * Scale type from the inflated layout, saved so that bind can restore it after a
         * placeholder switched the view to CENTER.
         */
        private final ImageView.ScaleType picScaleType;

        NewUserHolder(View itemView) {
            super(itemView);

            pic = (ImageView) itemView.findViewById(R.id.pic);
            picScaleType = pic.getScaleType();
            tagText = (TextView) itemView.findViewById(R.id.tag);
            nameText = (TextView) itemView.findViewById(R.id.name);
            infoText = (TextView) itemView.findViewById(R.id.info);
        }

        public void bind(NewUserRecommendGirlBean girl) {
            if (TextUtils.isEmpty(girl.getHeader())) {
                pic.setImageResource(R.drawable.default_img);
                // CENTER shows the default image unscaled; the next non-empty bind on this
                // recycled holder resets it.
                pic.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                pic.setScaleType(picScaleType);
                ImageLoader.getInstance().displayImage(girl.getHeader(), pic);
            }
            // The tag view is hidden for an empty or null tag and shown again when a later bind
            // has one.
            if (TextUtils.isEmpty(girl.getTag())) {
                tagText.setVisibility(View.GONE);
            } else {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(girl.getTag());
            }
            nameText.setText(girl.getNickname());

            Context context = itemView.getContext();
            // Joins the formatted age, a space, the formatted height, a space and the job: age
            // string A, height string H and job J give "A H J".
            String info = context.getString(R.string.girl_age, girl.getAge())
                    + ' '
                    + context.getString(R.string.girl_height, girl.getHeight())
                    + ' '
                    + girl.getJob();
            infoText.setText(info);
        }
    }
}
