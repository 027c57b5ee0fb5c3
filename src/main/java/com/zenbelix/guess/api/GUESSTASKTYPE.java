/*
 * Five task types whose codes run from 1 to 5, one above each declaration position; getValue
 * returns the stored code, so INVITE gives 5.
 */
package com.zenbelix.guess.api;

public enum GUESSTASKTYPE {

    /**
     * 猜对个数
     */
    GUESS_SUCCESS_COUNT(1),
    YM_SDK(2),
    /**
     * 比价任务
     */
    PRICE_COMPARE(3),
    /**
     * 拉取优惠
     */
    FETCH_COUPON(4),
    /**
     * 邀请好友
     */
    INVITE(5),
    ;
    private final int value;

    GUESSTASKTYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
