// Stand-in for the IM SDK's provider container (outside SDK, not available here).
// Holds the content view a provider made for a row. inflate(provider) shows that provider's
// view, making it with provider.newView the first time and reusing it afterwards.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

public class ProviderContainerView extends FrameLayout {
    private final Map<Class<?>, View> views = new HashMap<>();
    private View current;

    public ProviderContainerView(Context context) {
        super(context);
    }

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View inflate(IContainerItemProvider provider) {
        View view = views.get(provider.getClass());
        if (view == null) {
            view = provider.newView(getContext(), this);
            views.put(provider.getClass(), view);
        }
        if (view != current) {
            removeAllViews();
            addView(view);
            current = view;
        }
        return view;
    }

    public void containerViewLeft() {
        setChildGravity(Gravity.LEFT);
    }

    public void containerViewRight() {
        setChildGravity(Gravity.RIGHT);
    }

    public void containerViewCenter() {
        setChildGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void setChildGravity(int gravity) {
        if (current != null) {
            LayoutParams params = (LayoutParams) current.getLayoutParams();
            params.gravity = gravity;
            current.setLayoutParams(params);
        }
    }
}
