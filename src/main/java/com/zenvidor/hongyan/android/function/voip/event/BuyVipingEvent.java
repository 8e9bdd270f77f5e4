/*
 * Marker type with no fields or methods that implements IBean.
 */
package com.zenvidor.hongyan.android.function.voip.event;

import com.zenvidor.hongyan.android.common.IBean;

public class BuyVipingEvent implements IBean {
}
