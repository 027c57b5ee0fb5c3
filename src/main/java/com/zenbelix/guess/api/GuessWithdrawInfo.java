/*
 * Plain holder for withdrawal data: an ad config, three int counters and a list of CashInfo
 * entries. Unlike the guess entities it is not Parcelable. It contains no logic, only getters and
 * setters that store and return what they are given.
 */
package com.zenbelix.guess.api;

import java.util.List;

public class GuessWithdrawInfo {

    private GuessAdConfig adConfig;

    /**
     * The int fields stay at 0 until their setters run.
     */
    private int curWithDrawLevel;

    private int guessSuccessItemCount;

    /**
     * The list is stored and returned as the same object and stays null until setCashInfos is
     * called, so callers should check it before iterating.
     */
    private List<CashInfo> cashInfos;

    private int subUserCount;

    public GuessAdConfig getAdConfig() {
        return adConfig;
    }

    public List<CashInfo> getCashInfos() {
        return cashInfos;
    }

    public int getCurWithDrawLevel() {
        return curWithDrawLevel;
    }

    public int getGuessSuccessItemCount() {
        return guessSuccessItemCount;
    }

    public int getSubUserCount() {
        return subUserCount;
    }

    public void setAdConfig(GuessAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setCashInfos(List<CashInfo> cashInfos) {
        this.cashInfos = cashInfos;
    }

    public void setCurWithDrawLevel(int curWithDrawLevel) {
        this.curWithDrawLevel = curWithDrawLevel;
    }

    public void setGuessSuccessItemCount(int guessSuccessItemCount) {
        this.guessSuccessItemCount = guessSuccessItemCount;
    }

    public void setSubUserCount(int subUserCount) {
        this.subUserCount = subUserCount;
    }

    /**
     * A static nested class, so a CashInfo can be created without an outer GuessWithdrawInfo; it
     * holds a name, a list of note strings and three int values.
     */
    public static class CashInfo {
        private String cashName;
        /**
         * Like cashInfos, cashNotes is kept by reference and may be null.
         */
        private List<String> cashNotes;
        private int cashTypeLotteryDraw;
        private int cashValue;
        private int guessItemLimit;

        public String getCashName() {
            return cashName;
        }

        public List<String> getCashNotes() {
            return cashNotes;
        }

        public int getCashTypeLotteryDraw() {
            return cashTypeLotteryDraw;
        }

        public int getCashValue() {
            return cashValue;
        }

        public int getGuessItemLimit() {
            return guessItemLimit;
        }

        public void setCashName(String cashName) {
            this.cashName = cashName;
        }

        public void setCashNotes(List<String> cashNotes) {
            this.cashNotes = cashNotes;
        }

        public void setCashTypeLotteryDraw(int cashTypeLotteryDraw) {
            this.cashTypeLotteryDraw = cashTypeLotteryDraw;
        }

        public void setCashValue(int cashValue) {
            this.cashValue = cashValue;
        }

        public void setGuessItemLimit(int guessItemLimit) {
            this.guessItemLimit = guessItemLimit;
        }
    }
}
