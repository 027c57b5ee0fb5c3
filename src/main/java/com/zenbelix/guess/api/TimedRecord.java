package com.zenbelix.guess.api;

import java.util.Date;

/**
 * date has a setter but no getter, so it is only ever written. All other fields default to 0 or
 * false.
 */
public class TimedRecord {
    private Date date;
    private int score;
    private boolean locked;
    private boolean flagged;
    private int count;

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFlagged(boolean isFlagged) {
        this.flagged = isFlagged;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public boolean isLocked() {
        return this.locked;
    }
}
