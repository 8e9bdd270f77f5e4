/*
 * Turns a plain string into styled text in which every match of a set of link patterns becomes a
 * clickable MyURLSpan, caching each result by the string's hash code. Linkify first tags the
 * matches of each pattern with its own scheme prefix. The matches are then sorted by position and
 * the output is rebuilt in one forward pass, copying the plain text between matches and wrapping
 * each match's visible text in a MyURLSpan. Two static SparseArrays hold the cache: one maps each
 * hash to its result, the other to the source string, so that a hash collision is detected.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.SparseArray;

import com.zenvidor.hongyan.android.common.span.MyURLSpan;
import com.zenvidor.hongyan.android.common.span.SpanPatterns;

import java.util.Arrays;

public class LinkSpanHelper {

    /**
     * Static and shared by every call; each new distinct string adds an entry, and nothing in this
     * class removes one.
     */
    private static SparseArray<SpannableStringBuilder> linkCache = new SparseArray<SpannableStringBuilder>();
    /**
     * Holds the exact source string for each cached hash, so a different string with the same
     * hashCode is not served another string's result; on a collision the newer string overwrites
     * both entries.
     */
    private static SparseArray<String> linkCacheKeys = new SparseArray<String>();

    /**
     * Returns null for null input; on a cache hit it returns the cached builder instance itself,
     * so a caller that edits it changes what later calls get.
     */
    public static SpannableStringBuilder linkify(Context context, String str) {
        Log.i("LinkSpan","str is:"+str);
        SpannableStringBuilder result = null ;
        SpannableString ss = null ;
        if (str == null) return null ;
        int hc = str.hashCode();
        result = linkCache.get(hc);
        // A cached result counts only when its stored key is equal to str; otherwise the text is
        // linkified again.
        if (result != null && !str.equals(linkCacheKeys.get(hc))) result = null;
        if (result == null) {
            ss = SpannableString.valueOf(str);
            // Each pattern gets a distinct scheme prefix, which is how the loop below tells plain
            // URL matches apart from tagged links.
            Linkify.addLinks(ss, SpanPatterns.PATTERN_OPA, "com.mivalia.lieliao.opa://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_OPB, "com.mivalia.lieliao.opb://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_OPC, "com.mivalia.lieliao.opc://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_OPD, "com.mivalia.lieliao.opd://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_PBA, "com.mivalia.lieliao.pba://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_PBB, "com.mivalia.lieliao.pbb://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_PBC, "com.mivalia.lieliao.pbc://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_PBD, "com.mivalia.lieliao.pbd://");
            Linkify.addLinks(ss, SpanPatterns.PATTERN_URL, "com.mivalia.lieliao.url://");
            result = new SpannableStringBuilder() ;
            URLSpan[] urlSpans = ss.getSpans(0, ss.length(), URLSpan.class);
            final SpannableString linked = ss;
            // Sorting by start lets the loop copy the gaps between links in order, with
            // prevEndIndex only moving forward.
            Arrays.sort(urlSpans, (a, b) -> linked.getSpanStart(a) - linked.getSpanStart(b)); // 按在文中的位置
            int prevEndIndex = 0;
            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan mpan = new MyURLSpan(context,urlSpan.getURL());
                int start = ss.getSpanStart(urlSpan);
                int end = ss.getSpanEnd(urlSpan) ;
                SpannableString span = null ;
                // Copies the unlinked text since the previous link; for "see x.com now", " see "
                // is appended before the span for "x.com".
                result.append(str.substring(prevEndIndex, start));

                // Plain URL matches keep their full matched text as the visible label.
                if (urlSpan.getURL().startsWith("com.mivalia.lieliao.url://")) {
                    span = new SpannableString(str.substring(start, end));
                } else {
                    // tagged links show only the text between the 4-char prefix and the closing char
                    span = new SpannableString(str.substring(start + 4, end - 1));
                }
                span.setSpan(mpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.append(span);
                prevEndIndex = end;
            }
            // Appends whatever follows the last link; with no links, the whole string is copied
            // unchanged.
            result.append(str.substring(prevEndIndex, str.length()));
            linkCache.put(hc, result);
            linkCacheKeys.put(hc, str);
        }
        return result ;
    }

}
