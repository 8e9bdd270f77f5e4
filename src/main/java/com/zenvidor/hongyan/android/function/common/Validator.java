/*
 * Reports through its single method whether a check passes.
 */
package com.zenvidor.hongyan.android.function.common;

public interface Validator {
    boolean validate();
}
