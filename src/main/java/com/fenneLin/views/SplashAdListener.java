/*
 * Callbacks from a splash ad slot; SplashAddView calls only shown, failed and closed.
 */
package com.fenneLin.views;

/**
 * Events of a SplashAddView, called on the main thread.
 */
public interface SplashAdListener {
    void onSplashAdShown();

    void onSplashAdFailed();

    void onSplashAdSkipped();

    void onSplashAdClick(boolean isFromTouch);

    void onApkDownloadStart();

    void onAdClosed();
}
