/*
 * IBean type with no fields; an instance carries no data beyond its class.
 */
package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class HangupEvent implements IBean {
}
