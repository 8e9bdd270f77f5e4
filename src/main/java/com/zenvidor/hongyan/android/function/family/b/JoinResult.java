/*
 * Immutable holder that wraps one FamilyJoin, set once in the constructor and read through a
 * single getter.
 */
package com.zenvidor.hongyan.android.function.family.b;

import com.zenvidor.hongyan.android.function.family.bean.FamilyJoin;

public class JoinResult {

    private FamilyJoin join;

    public JoinResult(FamilyJoin join) {
        this.join = join;
    }

    public FamilyJoin getJoin() {
        return join;
    }
}
