package com.zenvidor.hongyan.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links in message texts: the app's #opa…#/#pba…# tags and web addresses become links in place. */
@RunWith(RobolectricTestRunner.class)
public class MessageLinksTest {

    @Test
    public void tagsOfEveryPatternAndAddressesShowInTextOrder() {
        SpannableStringBuilder text = LinkSpanHelper.linkify(RuntimeEnvironment.getApplication(),
                "详见#pba帮助说明#或访问www.example.com，修改#opc资料#");

        assertEquals("详见帮助说明或访问www.example.com，修改资料", text.toString());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(3, links.length);
        String[] expected = {"帮助说明", "www.example.com，", "资料"};
        String[] schemes = {"com.mivalia.lieliao.pba://", "com.mivalia.lieliao.url://", "com.mivalia.lieliao.opc://"};
        java.util.Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            assertTrue(links[i].getURL().startsWith(schemes[i]));
        }
    }
}
