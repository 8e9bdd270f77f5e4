/*
 * Result type with no fields; nothing is read back from withdrawal replies.
 */
package com.zenvidor.hongyan.android.function.Invite.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class WithDrawMoneyBean implements IBean{

}
