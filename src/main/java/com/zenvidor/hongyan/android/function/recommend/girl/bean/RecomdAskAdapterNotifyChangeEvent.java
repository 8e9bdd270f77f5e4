/*
 * An empty IBean type with no fields or methods of its own.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class RecomdAskAdapterNotifyChangeEvent implements IBean {
}
