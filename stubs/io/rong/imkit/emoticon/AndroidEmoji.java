// Stand-in for the IM SDK's emoji renderer (outside SDK, not available here).
// The kit here ships no emoji pictures; the platform draws emoji characters itself, so there is
// nothing to replace in the text.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {
    public static void ensure(Spannable spannable) {
    }
}
