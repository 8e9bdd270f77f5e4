/*
 * Creates one RenderScript context on the first init call and keeps it in a static holder; later
 * calls do nothing.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.renderscript.RenderScript;

public class RenderScriptHolder {


  private static RenderScriptHolder instance;

  private RenderScript renderScript;

  public static void init(Context context) {
    if (instance == null) {
      instance = new RenderScriptHolder();
      instance.renderScript = RenderScript.create(context);
    }
  }
}
