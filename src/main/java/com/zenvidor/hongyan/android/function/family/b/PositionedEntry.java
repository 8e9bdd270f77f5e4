/*
 * Pairs a list position with an ApiError payload; both fields are public and mutable.
 */
package com.zenvidor.hongyan.android.function.family.b;

import com.zenvidor.hongyan.android.utils.request.ApiError;

public class PositionedEntry {

    public int position;
    public ApiError payload;

    public PositionedEntry(int position, ApiError payload) {
        this.position = position;
        this.payload = payload;
    }
}
