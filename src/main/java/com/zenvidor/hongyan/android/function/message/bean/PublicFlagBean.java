/*
 * Mutable boolean exposed as a public field; it starts false.
 */
package com.zenvidor.hongyan.android.function.message.bean;

public class PublicFlagBean {
    public boolean flag;
}
