package com.zenvidor.hongyan.android.common.span;

import java.util.regex.Pattern;

public class SpanPatterns {
    // In-app action link tags
    public static final Pattern opaPattern = Pattern.compile("#opa[^#]+#");
    public static final Pattern opbPattern = Pattern.compile("#opb[^#]+#");
    public static final Pattern opcPattern = Pattern.compile("#opc[^#]+#");
    public static final Pattern opdPattern = Pattern.compile("#opd[^#]+#");

    // Help page link tags
    public static final Pattern pbaPattern = Pattern.compile("#pba[^#]+#");
    public static final Pattern pbbPattern = Pattern.compile("#pbb[^#]+#");
    public static final Pattern pbcPattern = Pattern.compile("#pbc[^#]+#");
    public static final Pattern pbdPattern = Pattern.compile("#pbd[^#]+#");

    // Web address without CJK characters or whitespace
    public static final Pattern urlPattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");

}
