/*
 * Holds the id of the family that was left, as supplied by DropoutRequest.
 */
package com.zenvidor.hongyan.android.function.family.b;

public class DropoutResult {

    private int familyId;

    public DropoutResult(int familyId) {
        this.familyId = familyId;
    }

    public int getFamilyId() {
        return familyId;
    }
}
