// Stand-in for the QQ connect SDK (com.tencent.tauth, outside SDK, not available here).
package com.tencent.tauth;

/** Receives the answer to a QQ sign-in or share request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
