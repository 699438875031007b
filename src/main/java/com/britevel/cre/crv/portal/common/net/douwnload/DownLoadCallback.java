/*
 * Callbacks for a file download's lifecycle: start, progress with total and current sizes, success
 * with the file, failure with a message, cancel and finish.
 */
package com.britevel.cre.crv.portal.common.net.douwnload;

import java.io.File;

public interface DownLoadCallback {
    void onStarted();

    void finish();

    void onCancel();

    void onSuccess(File result);

    void onFail(String result);

    void onLoading(long total, long current, boolean isDownloading);
}
