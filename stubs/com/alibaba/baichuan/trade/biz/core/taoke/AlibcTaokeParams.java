// Stand-in for the Alibaba Baichuan trade SDK's AlibcTaokeParams (not served by any registry): only the pid is kept; the stand-in AlibcTrade sends it along with the page it opens.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public String pid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
