/*
 * Declares an empty type with no fields or methods.
 */
package com.zenvidor.hongyan.android.function.message.bean;

public class MessageStatusBean {
}
