/*
 * A TextSwitcher that swaps single-line white text by sliding the old line out and the new line in
 * along the vertical axis. The constructor registers this view as the factory for the switcher's
 * TextViews. It then installs two VerticalScrollAnimation instances, one for entering and one for
 * leaving, which both move the same way. resetAnimations, also reached through next, puts those
 * two instances back if other animations were set on the switcher; next does not change the text
 * itself.
 */
package com.zenvidor.hongyan.android.view.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AutoVerticalScrollTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {

    private Context context;
    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        setFactory(this);

        inAnimation = createAnimation(true, true);
        // Both animations pass turnUp true, so the outgoing and incoming lines move in the same
        // direction and the text appears to scroll.
        outAnimation = createAnimation(false, true);

        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    private VerticalScrollAnimation createAnimation(boolean turnIn, boolean turnUp) {
        VerticalScrollAnimation verticalRotation =
                new VerticalScrollAnimation(turnIn, turnUp);
        verticalRotation.setDuration(1200);
        // Without fill-after, the transformation is not kept once the animation ends, so the views
        // return to their untranslated drawing.
        verticalRotation.setFillAfter(false);
        verticalRotation.setInterpolator(new AccelerateInterpolator());
        return verticalRotation;
    }

    @Override
    public View makeView() {
        // The switcher calls this to create each child it alternates between. Every line gets the
        // same centred 12 size text and is cut with an ellipsis at the end when it is too long.
        TextView myText = new TextView(context);
        myText.setGravity(Gravity.CENTER);
        myText.setTextSize(12);
        myText.setSingleLine(true);
        myText.setEllipsize(TextUtils.TruncateAt.END);
        myText.setTextColor(Color.WHITE);
        return myText;
    }

    public void next() { resetAnimations(); }

    public void resetAnimations() {
        // Restore this view's own scroll animations if they were replaced
        if (getInAnimation() != inAnimation)
            setInAnimation(inAnimation);
        if (getOutAnimation() != outAnimation)
            setOutAnimation(outAnimation);
    }

    class VerticalScrollAnimation extends Animation {

        private Camera camera;
        private final boolean isEntering;
        private final boolean isUpward;
        private float viewWidth;
        private float viewHeight;

        public VerticalScrollAnimation(boolean entering, boolean isUp) {
            isEntering = entering;
            isUpward = isUp;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Animation has no getWidth or getHeight, so these calls resolve to the enclosing
            // view's size, sampled when the animation is initialised rather than taken from the
            // parameters.
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float centerX = viewWidth;
            float centerY = viewHeight;
            // dir flips the sign of every offset when scrolling the other way.
            int dir = isUpward ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            // save and restore leave the camera unchanged between frames, so each frame's
            // translation is computed from scratch instead of adding up.
            camera.save();
            if (isEntering) {
                // When entering, the offset runs from -viewHeight at time 0 to 0 at time 1. With a
                // height of 40 and upward motion it is -40, then -20 at 0.5, then 0.
                camera.translate(0, dir * viewHeight * (interpolatedTime - 1),
                        0);
            } else {
                // When leaving, the offset runs from 0 to viewHeight: 20 at 0.5 and 40 at the end
                // for a height of 40. At every moment the outgoing line sits exactly one height
                // ahead of the incoming one, so the two travel together.
                camera.translate(0, dir * viewHeight * interpolatedTime, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

}
