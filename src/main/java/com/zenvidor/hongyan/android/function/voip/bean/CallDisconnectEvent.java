/*
 * A stateless IBean with no fields, so an instance conveys meaning only through its type.
 */
package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class CallDisconnectEvent implements IBean {
}
