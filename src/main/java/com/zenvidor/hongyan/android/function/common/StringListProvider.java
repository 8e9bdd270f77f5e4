/*
 * Supplies a list of strings on demand through its single method.
 */
package com.zenvidor.hongyan.android.function.common;

import java.util.List;

public interface StringListProvider {
    List<String> getItems();
}
