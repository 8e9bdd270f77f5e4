// Stand-in for the IM SDK's built-in voice message row (outside SDK, not available here).
// Shows the length; a click plays the recording (a second click stops it).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private MediaPlayer player;

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ((TextView) v).setText("\u25B6 " + content.getDuration() + "\"");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage content) {
        return new SpannableString("[语音]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        if (content.getUri() == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(view.getContext(), content.getUri());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    player = null;
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("VoiceMessageItemProvider", "cannot play " + content.getUri() + ": " + e);
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
