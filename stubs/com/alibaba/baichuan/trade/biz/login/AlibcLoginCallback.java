// Stand-in for the Alibaba Baichuan login SDK's AlibcLoginCallback (not served by any registry).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code, String openId, String userNick);

    void onFailure(int code, String msg);
}
