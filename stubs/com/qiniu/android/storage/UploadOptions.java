// Stand-in for the cloud-storage upload SDK's per-upload options (com.qiniu.android.storage, outside SDK, not available here).
package com.qiniu.android.storage;

/** Extra options of one upload; the app always passes null. */
public final class UploadOptions {
}
