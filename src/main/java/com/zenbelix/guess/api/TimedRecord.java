/*
 * Holds a Date, cash and rewards amounts, and today and signed flags. Each is written by its own
 * setter, with no checks.
 */
package com.zenbelix.guess.api;

import java.util.Date;

public class TimedRecord {
    private Date date;
    private int cash;
    /**
     * today and signed are set separately; nothing here keeps one consistent with the other or
     * with date.
     */
    private boolean today;
    private boolean signed;
    private int rewards;

    public int getCash() {
        return this.cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    /**
     * Keeps the Date reference passed in, not a copy, so later changes to that Date object show
     * through this record.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setSigned(boolean isSigned) {
        this.signed = isSigned;
    }

    public int getRewards() {
        return this.rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public void setToday(boolean isToday) {
        this.today = isToday;
    }

    public boolean isSigned() {
        return this.signed;
    }

    public boolean isToday() {
        return this.today;
    }
}
