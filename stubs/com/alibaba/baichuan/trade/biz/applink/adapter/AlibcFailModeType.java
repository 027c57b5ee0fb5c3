// Stand-in for the Alibaba Baichuan trade SDK's AlibcFailModeType (not served by any registry).
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD
}
