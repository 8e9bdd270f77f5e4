/*
 * onItems only forwards each batch to the subclass's onItemsLoaded, adding nothing.
 */
package com.zenvidor.hongyan.android.common.loader;

import java.util.List;

public abstract class ItemListener<T> {
    public void onItems(List<T> items) {
        onItemsLoaded(items);
    }

    public abstract void onItemsLoaded(List<T> items);
}
