// Stand-in for the Tencent X5 (TBS) SDK's TbsListener (not served by any registry).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
