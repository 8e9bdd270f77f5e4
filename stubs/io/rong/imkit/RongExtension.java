// Stand-in for the IM SDK's chat input bar (outside SDK, not available here), built in code:
// a text box, a "+" that opens the plugin bar (the plugins of the registered extension modules
// for the conversation type) and a send button that hands the text to the fragment holding the bar
// (the kit's ConversationFragment or an app's own one: any fragment that is an Owner).
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final EditText inputEditText;
    private final LinearLayout pluginBar;
    private Fragment fragment;

    /** The fragment the bar serves: its conversation, and what it does with the text sent. */
    public interface Owner {
        Conversation.ConversationType getConversationType();

        void onSendToggleClick(View v, String text);
    }

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputBar = new LinearLayout(context);
        inputEditText = new EditText(context);
        inputBar.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginBar.setVisibility(pluginBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        inputBar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText.getText().toString();
                if (fragment != null && !TextUtils.isEmpty(text.trim())) {
                    inputEditText.setText("");
                    ((Owner) fragment).onSendToggleClick(v, text);
                }
            }
        });
        inputBar.addView(send);
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pluginBar = new LinearLayout(context);
        pluginBar.setVisibility(GONE);
        addView(pluginBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Binds the bar to its conversation and lists the plugins for the conversation's type. */
    public <F extends Fragment & Owner> void setFragment(F fragment) {
        this.fragment = fragment;
        pluginBar.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(fragment.getConversationType())) {
                Button button = new Button(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                    }
                });
                pluginBar.addView(button);
            }
        }
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /** Closes the plugin bar and the soft keyboard. */
    public void collapseExtension() {
        pluginBar.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }
}
