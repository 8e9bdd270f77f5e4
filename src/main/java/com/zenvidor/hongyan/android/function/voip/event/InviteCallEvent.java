package com.zenvidor.hongyan.android.function.voip.event;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * Event 邀请通话
 */
public class InviteCallEvent implements IBean {
}
