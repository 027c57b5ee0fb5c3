// Stand-in for the Alibaba Baichuan trade SDK's AlibcTaokeParams (not served by any registry): the stand-in AlibcTrade books no commission, so the ids are only accepted.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }

    public void setPid(String pid) {
    }
}
