// Stand-in for the Alibaba Baichuan trade SDK's AlibcTradeResult (not served by any registry); the stand-in trade never completes, so it carries nothing.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
