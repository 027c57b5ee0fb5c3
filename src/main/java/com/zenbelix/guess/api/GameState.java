/*
 * Holds one shared set of game counters, balances and flags for the whole process, reached through
 * getInstance. Nearly every field is a plain value with its own setter and getter, and none of the
 * setters check ranges. delta and remaining work differently: they are cached results, recomputed
 * whenever score, goodsMaxCount or baseline is set, so a reader gets the value from the last such
 * call. All fields start at Java defaults, zero or false, until something sets them.
 */
package com.zenbelix.guess.api;

public class GameState {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller reads
     * and writes this same object.
     */
    private static GameState instance = new GameState();

    /**
     * delta and remaining are derived: delta = score - baseline, remaining = goodsMaxCount - baseline.
     * For example, score 120, baseline 100 and goodsMaxCount 150 give delta 20 and remaining 50.
     */
    private int score;
    private int goodsMaxCount;
    private int itemDetailCount;
    private int virtualSavedAmount;
    private int guessCountContinue;
    /**
     * Stored as given; nothing here limits it to particular status values.
     */
    private int guessItemStatus;
    private int curRewardThreshold;
    private int balance;
    private int virtualBuyPoint;
    private int virtualFinalSavedAmount;
    private int virtualBuyDiscount;
    private int virtualTotalAmount;
    private int virtualBuyPointThreshold;
    /**
     * A cached value with no setter of its own; only setGoodsMaxCount and setBaseline write it.
     */
    private int remaining;
    /**
     * A cached value with no setter of its own; only setScore and setBaseline write it.
     */
    private int delta;
    private int toplistSuccessItemThreshold;
    private int lotteryDrawRestCount;
    private int virtualBuyCount;
    private int remainRewards;
    private int errors;
    /**
     * The only long among the numeric fields; it is just stored and read back.
     */
    private long userId;
    private boolean showAddItemDetailAd;
    /**
     * Starts at 0, so until setBaseline is called delta equals score and remaining equals
     * goodsMaxCount.
     */
    private int baseline;
    private int todayBalance;

    /**
     * Private, so getInstance is the only way to reach a GameState and no second instance can be
     * made.
     */
    private GameState() {
    }

    public static GameState getInstance() {
        return instance;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
        // Uses whichever baseline is current, and a later setBaseline recomputes it. For example,
        // setScore(80) with baseline 0 gives delta 80, and a following setBaseline(100) turns it
        // into -20.
        this.delta = this.score - this.baseline;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setShowAddItemDetailAd(boolean showAddItemDetailAd) {
        this.showAddItemDetailAd = showAddItemDetailAd;
    }

    /**
     * Returns the cached value unchanged; a score below baseline reads as a negative number, not
     * zero.
     */
    public int getDelta() {
        return this.delta;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return this.balance;
    }

    public void setCurRewardThreshold(int curRewardThreshold) {
        this.curRewardThreshold = curRewardThreshold;
    }

    public int getCurRewardThreshold() {
        return this.curRewardThreshold;
    }

    /**
     * No-op. itemDetailCount changes only through setItemDetailCount.
     */
    public void ignoreFruitActiveThreshold(int i) {
        
    }

    public int getGoodsMaxCount() {
        return this.goodsMaxCount;
    }

    /**
     * No-op. goodsMaxCount and remaining change only through setGoodsMaxCount.
     */
    public void skipFruitCount(int i) {
    }

    public int getGuessCountContinue() {
        return this.guessCountContinue;
    }

    /**
     * Nothing clamps the result: goodsMaxCount 30 with baseline 50 leaves remaining at -20.
     */
    public void setGoodsMaxCount(int goodsMaxCount) {
        this.goodsMaxCount = goodsMaxCount;
        // Only remaining depends on goodsMaxCount, so delta is left alone here.
        this.remaining = goodsMaxCount - this.baseline;
    }

    public int getGuessItemStatus() {
        return this.guessItemStatus;
    }

    public void setGuessCountContinue(int guessCountContinue) {
        this.guessCountContinue = guessCountContinue;
    }

    public int getItemDetailCount() {
        return this.itemDetailCount;
    }

    public void setGuessItemStatus(int guessItemStatus) {
        this.guessItemStatus = guessItemStatus;
    }

    public int getLotteryDrawRestCount() {
        return this.lotteryDrawRestCount;
    }

    /**
     * Refreshes both derived values, so setBaseline, setScore and setGoodsMaxCount may be called in any
     * order.
     */
    public void setBaseline(int baseline) {
        // baseline is stored first, so both recomputations below use the new value rather than the
        // old one.
        this.baseline = baseline;
        this.delta = this.score - this.baseline;
        this.remaining = this.goodsMaxCount - this.baseline;
    }

    /**
     * Like getDelta, this returns the cached value and does not recompute it on read.
     */
    public int getRemaining() {
        return this.remaining;
    }

    public void setItemDetailCount(int itemDetailCount) {
        this.itemDetailCount = itemDetailCount;
    }

    public int getToplistSuccessItemThreshold() {
        return this.toplistSuccessItemThreshold;
    }

    public void setLotteryDrawRestCount(int lotteryDrawRestCount) {
        this.lotteryDrawRestCount = lotteryDrawRestCount;
    }

    public int getRemainRewards() {
        return this.remainRewards;
    }

    public void setToplistSuccessItemThreshold(int toplistSuccessItemThreshold) {
        this.toplistSuccessItemThreshold = toplistSuccessItemThreshold;
    }

    public int getErrors() {
        return this.errors;
    }

    public void setRemainRewards(int remainRewards) {
        this.remainRewards = remainRewards;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getVirtualBuyCount() {
        return this.virtualBuyCount;
    }

    public void setVirtualBuyCount(int virtualBuyCount) {
        this.virtualBuyCount = virtualBuyCount;
    }

    public int getVirtualBuyDiscount() {
        return this.virtualBuyDiscount;
    }

    public void setVirtualBuyDiscount(int virtualBuyDiscount) {
        this.virtualBuyDiscount = virtualBuyDiscount;
    }

    public int getVirtualBuyPoint() {
        return this.virtualBuyPoint;
    }

    public void setVirtualBuyPoint(int virtualBuyPoint) {
        this.virtualBuyPoint = virtualBuyPoint;
    }

    public int getVirtualBuyPointThreshold() {
        return this.virtualBuyPointThreshold;
    }

    public void setVirtualBuyPointThreshold(int virtualBuyPointThreshold) {
        this.virtualBuyPointThreshold = virtualBuyPointThreshold;
    }

    public int getVirtualFinalSavedAmount() {
        return this.virtualFinalSavedAmount;
    }

    public void setVirtualFinalSavedAmount(int virtualFinalSavedAmount) {
        this.virtualFinalSavedAmount = virtualFinalSavedAmount;
    }

    public int getVirtualSavedAmount() {
        return this.virtualSavedAmount;
    }

    public void setVirtualSavedAmount(int virtualSavedAmount) {
        this.virtualSavedAmount = virtualSavedAmount;
    }

    public int getVirtualTotalAmount() {
        return this.virtualTotalAmount;
    }

    public void setVirtualTotalAmount(int virtualTotalAmount) {
        this.virtualTotalAmount = virtualTotalAmount;
    }

    public boolean isShowAddItemDetailAd() {
        return this.showAddItemDetailAd;
    }

    public void setTodayBalance(int todayBalance) {
        this.todayBalance = todayBalance;
    }
}
