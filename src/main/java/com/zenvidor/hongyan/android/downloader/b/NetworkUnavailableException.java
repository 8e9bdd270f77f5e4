/*
 * Checked exception openConnection throws when no network is available; run maps it to error 100.
 */
package com.zenvidor.hongyan.android.downloader.b;

public class NetworkUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;
}
