package com.zenvidor.hongyan.android.function.onlineuser;

import com.zenvidor.hongyan.android.activity.IActivity;

/**
 * 在线美女页. 从这里回到前台时不弹出聊天室的悬浮窗 (见 sfApplication 的生命周期回调)
 */
public class OnlineBeautyActivity extends IActivity {
}
