/*
 * Adds no behaviour of its own; everything comes from the support library's FileProvider.
 */
package com.zenvidor.hongyan.android.common;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
