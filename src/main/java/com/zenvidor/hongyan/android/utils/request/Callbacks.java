/*
 * Holds a generic Listener interface with success and ApiError callbacks; the outer class itself
 * has no members.
 */
package com.zenvidor.hongyan.android.utils.request;

public abstract class Callbacks<T> {
    public interface Listener<T> {
        public void onSuccess(T response);
        public void onError(ApiError error);
    }
}
