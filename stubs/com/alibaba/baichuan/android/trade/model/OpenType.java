// Stand-in for the Alibaba Baichuan trade SDK's OpenType (not served by any registry).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
