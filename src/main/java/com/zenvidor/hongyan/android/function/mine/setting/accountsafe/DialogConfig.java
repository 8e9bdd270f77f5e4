/*
 * Plain mutable holder of an index, a text and an enabled flag that defaults to true.
 */
package com.zenvidor.hongyan.android.function.mine.setting.accountsafe;

public class DialogConfig {

    public int index;
    public String text;
    public boolean enabled = true;

}
