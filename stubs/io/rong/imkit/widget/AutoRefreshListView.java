// Stand-in for the IM SDK's pull-to-load list (outside SDK, not available here): the app keeps
// its own list view and uses only the names below for which end loads and its state.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END
    }

    public enum State {
        RESET, REFRESHING
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    public AutoRefreshListView(Context context) {
        super(context);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
