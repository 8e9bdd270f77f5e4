/*
 * Regular expressions for spotting tagged link markers and plain web addresses in text.
 */
package com.zenvidor.hongyan.android.common.span;

import java.util.regex.Pattern;

public class SpanPatterns {
    // In-app action link tags
    public static final Pattern PATTERN_OPA = Pattern.compile("#opa[^#]+#");
    public static final Pattern PATTERN_OPB = Pattern.compile("#opb[^#]+#");
    public static final Pattern PATTERN_OPC = Pattern.compile("#opc[^#]+#");
    public static final Pattern PATTERN_OPD = Pattern.compile("#opd[^#]+#");

    // Help page link tags
    public static final Pattern PATTERN_PBA = Pattern.compile("#pba[^#]+#");
    public static final Pattern PATTERN_PBB = Pattern.compile("#pbb[^#]+#");
    public static final Pattern PATTERN_PBC = Pattern.compile("#pbc[^#]+#");
    public static final Pattern PATTERN_PBD = Pattern.compile("#pbd[^#]+#");

    // Web address without CJK characters or whitespace
    public static final Pattern PATTERN_URL = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");

}
