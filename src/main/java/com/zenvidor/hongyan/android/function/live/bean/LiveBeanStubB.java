/*
 * Empty public class in the live bean package, with no members of its own.
 */
package com.zenvidor.hongyan.android.function.live.bean;

public class LiveBeanStubB {
}
