package com.zenvidor.hongyan.android.function.mine.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenvidor.hongyan.android.log.Logger;

import java.util.List;

public class AppMarketUtil{
    public static Intent getMarketIntent(Context context){
        //获取包名
        final  String packageName = context.getPackageName();
        //市场分发标识
        Uri uri=Uri.parse("market://details?id=" + packageName);
        //构造意图
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        return intent;
    }

    //判断是否有解析
    public static boolean canResolve(Context context, Intent intent){
        boolean rs = false;
        // queryIntentActivities returns every matching activity. A null or empty result means
        // starting the intent would find no handler.
        List<ResolveInfo> resolveInfoList =  context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);
        if(resolveInfoList!=null && resolveInfoList.size()>0){
            // Only the first match is logged. Any non-empty list counts as resolvable, however
            // many entries it has.
            ResolveInfo ri = resolveInfoList.get(0);
            //获取解析的包名 debug
            Logger.debug(ri.activityInfo.packageName);
            rs = true;
        }
        return rs;
    }
}
