/*
 * The insufficient-funds message is resolved once, at class load, so it keeps the text of the
 * resources active at that moment.
 */
package com.zenvidor.hongyan.android.common;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

/**
 * 余额不足提示的文本
 */
public class InsufficientFundsText {
    public static final String insufficientFundsMessage = ResourceUtils.getString(R.string.str_not_sufficient_funds);
}
