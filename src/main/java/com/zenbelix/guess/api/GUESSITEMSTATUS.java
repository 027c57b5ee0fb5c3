/*
 * Three item states, each with a fixed code; getValue gives 4 for GUESS_ITEM_LACK, not its
 * position 2.
 */
package com.zenbelix.guess.api;

public enum GUESSITEMSTATUS {
    GUESS_ITEM_DEVICE_LIKE(0),
    GUESS_ITEM_CATEGORY(1),
    GUESS_ITEM_LACK(4),
    ;
    private final int value;

    GUESSITEMSTATUS(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
