// Stand-in for the IM SDK's push channel kind (outside SDK, not available here).
// Only the SDK's own channel exists here.
package io.rong.push;

public enum PushType {
    RONG
}
