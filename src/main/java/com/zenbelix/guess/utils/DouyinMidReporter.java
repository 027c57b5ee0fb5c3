/*
 * The mid stored under hc_douyin_mid gates everything: acquireDouyinMid() stops once it is set,
 * and report() does nothing without it. Each report type has its own done flag, set only in the
 * success callback. A failed send is therefore tried again on the next call, and a report made
 * before the mid arrived is simply dropped.
 */
package com.zenbelix.guess.utils;

import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.DeviceInfo;
import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.api.GuessApi;

/**
 * Conversion reports for installs that came through the distribution channel. acquireDouyinMid()
 * asks the distribution backend for this device's mid (findReport); each report goes out once,
 * with that mid (reportActive), and is remembered after the server accepted it.
 */
public class DouyinMidReporter {
    /** Report types ("type" of report/active). */
    private static final int TYPE_FIRST_AD = 1;
    private static final int TYPE_FIRST_WITHDRAW = 2;
    private static final int TYPE_GET_HB_COUNT = 3;

    public static void acquireDouyinMid() {
        // Already known, so no lookup is sent.
        if (StringUtils.isNotEmpty(AppConfig.getConfig("hc_douyin_mid", null))) {
            return;
        }
        GuessApi.findReport(DeviceInfo.getImei(), DeviceInfo.getOaid(), new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // null: the device did not come through the channel.
                if (result != null && StringUtils.isNotEmpty(result.toString())) {
                    AppConfig.putString("hc_douyin_mid", result.toString());
                }
            }

            // Nothing is stored, so the next acquireDouyinMid() call asks again.
            @Override
            public void onFailure(String msg) {
            }
        });
    }

    public static void reportFirstAd() {
        report("hc_douyin_report_first_ad", TYPE_FIRST_AD);
    }

    public static void reportFirstWithdraw() {
        report("hc_douyin_report_first_withdraw", TYPE_FIRST_WITHDRAW);
    }

    public static void reportGetHbCount() {
        report("hc_douyin_report_get_hb", TYPE_GET_HB_COUNT);
    }

    private static void report(final String doneKey, int type) {
        String mid = AppConfig.getConfig("hc_douyin_mid", null);
        // Example: reportFirstAd() before the mid is stored sends nothing and keeps no record;
        // calling it again after acquireDouyinMid succeeded sends type 1.
        if (StringUtils.isEmpty(mid) || AppConfig.getBoolean(doneKey, false)) {
            return;
        }
        GuessApi.reportActive(mid, DeviceInfo.getImei(), type, new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                AppConfig.putBoolean(doneKey, true);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
