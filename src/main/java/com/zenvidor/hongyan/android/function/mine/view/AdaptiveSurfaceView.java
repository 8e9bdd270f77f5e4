/*
 * Sizes a SurfaceView to a camera preview's proportions. setPreviewSize sorts the preview's two
 * sides by the current screen orientation, stores their ratio and requests a new layout, and
 * onMeasure then uses that ratio. Until setPreviewSize has been called, both sides are zero and
 * the view measures like a plain SurfaceView.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 可根据相机 预览尺寸（指竖屏下预览尺寸）自动适配View尺寸的SurfaceView
 */
public class AdaptiveSurfaceView extends SurfaceView{

    private int shortSide; //通常是指height
    private int longSide;//通常是指width
    private float aspectRatio;

    public AdaptiveSurfaceView(Context context) {
        super(context);
    }

    public AdaptiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置竖屏预览尺寸，大小值不重要
     * @param size
     */
    public void setPreviewSize(Camera.Size size){
        // Portrait screens (width less than height) keep the smaller preview side as shortSide.
        // Otherwise the larger side goes to shortSide, so 1280x720 gives shortSide 1280 and
        // longSide 720.
        if(getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels){
            shortSide = (size.width < size.height)? size.width : size.height;
            longSide = (size.width >= size.height)? size.width : size.height;
        }else{
            shortSide = (size.width > size.height)? size.width : size.height;
            longSide = (size.width > size.height)? size.height : size.width;
        }

        // A portrait 1280x720 preview gives 1280/720, about 1.78.
        aspectRatio = (float) longSide / (float) shortSide;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);

        // With a 1.78 ratio on a 1080 px wide screen, the stored size is 1080 x about 1920,
        // whatever the incoming specs.
        if(shortSide > 0 && longSide > 0){
            int realWidth = measureDimension(widthSize, widthMeasureMode);
            // 根据比例换算出高度
            int realHeight = (int)(realWidth * aspectRatio);
            if(heightMeasureMode != MeasureSpec.UNSPECIFIED && realHeight > heightSize){
                realWidth = (int)((float)heightSize / aspectRatio);
            }
            // 将测量值保存，宽度取屏幕宽度，高度按比例换算
            setMeasuredDimension(getResources().getDisplayMetrics().widthPixels,
                    (int)(getResources().getDisplayMetrics().widthPixels * aspectRatio));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Picks a width from a spec: UNSPECIFIED yields shortSide, EXACTLY yields the spec size, and
     * AT_MOST or any other mode yields the smaller of the two, so AT_MOST 600 with shortSide 720
     * gives 600.
     */
    private int measureDimension(int measureSpecSize, int measureSpecMode){
        switch (measureSpecMode){
            case MeasureSpec.UNSPECIFIED:{
                return shortSide;
            }
            case MeasureSpec.EXACTLY:{
                return measureSpecSize;
            }
            case MeasureSpec.AT_MOST:{
                return Math.min(measureSpecSize, shortSide);
            }
            default:{
                return Math.min(measureSpecSize, shortSide);
            }
        }
    }
}
