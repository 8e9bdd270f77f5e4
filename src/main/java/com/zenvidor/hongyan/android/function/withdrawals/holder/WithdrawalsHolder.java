/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.zenvidor.hongyan.android.function.withdrawals.holder;

public class WithdrawalsHolder {
}
