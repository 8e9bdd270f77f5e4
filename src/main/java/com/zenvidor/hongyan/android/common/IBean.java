package com.zenvidor.hongyan.android.common;

/**
 * Marker interface for data beans.
 */
public interface IBean {
}
