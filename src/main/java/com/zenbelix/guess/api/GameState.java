package com.zenbelix.guess.api;

/**
 * Eagerly created singleton, so every caller shares one mutable state. Nothing here is
 * synchronized.
 */
public class GameState {
    private static GameState instance = new GameState();

    /**
     * delta and remaining are derived: delta = score - baseline, remaining = maxScore - baseline.
     * For example, score 120, baseline 100 and maxScore 150 give delta 20 and remaining 50.
     */
    private int score;
    private int maxScore;
    private int round;
    private int lives;
    private int streak;
    private int guessCount;
    private int hintCount;
    private int bet;
    private int bonus;
    private int coupons;
    private int wins;
    private int rank;
    private int stage;
    private int remaining;
    private int delta;
    private int winCount;
    private int attempts;
    private int tokens;
    private int retries;
    private int errors;
    private long startTime;
    private boolean finished;
    private int baseline;
    private int todayBalance;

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
        // Only delta depends on score, so remaining is left alone here.
        this.delta = this.score - this.baseline;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFinished(boolean isFinished) {
        this.finished = isFinished;
    }

    public int getDelta() {
        return this.delta;
    }

    public void setBet(int bet) {
        this.bet = bet;
    }

    public int getBet() {
        return this.bet;
    }

    public void setHintCount(int hintCount) {
        this.hintCount = hintCount;
    }

    public int getHintCount() {
        return this.hintCount;
    }

    /**
     * No-op. round changes only through setRound.
     */
    public void ignoreRound(int i) {
        
    }

    public int getMaxScore() {
        return this.maxScore;
    }

    /**
     * No-op. maxScore and remaining change only through setMaxScore.
     */
    public void skipMaxScore(int i) {
    }

    public int getStreak() {
        return this.streak;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
        // Only remaining depends on maxScore, so delta is left alone here.
        this.remaining = maxScore - this.baseline;
    }

    public int getGuessCount() {
        return this.guessCount;
    }

    public void setStreak(int streak) {
        this.streak = streak;
    }

    public int getRound() {
        return this.round;
    }

    public void setGuessCount(int guessCount) {
        this.guessCount = guessCount;
    }

    public int getAttempts() {
        return this.attempts;
    }

    /**
     * Refreshes both derived values, so setBaseline, setScore and setMaxScore can be called in any
     * order.
     */
    public void setBaseline(int baseline) {
        this.baseline = baseline;
        this.delta = this.score - this.baseline;
        this.remaining = this.maxScore - this.baseline;
    }

    public int getRemaining() {
        return this.remaining;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getWinCount() {
        return this.winCount;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getRetries() {
        return this.retries;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public int getErrors() {
        return this.errors;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setErrors(int errors) {
        this.errors = errors;
    }

    public int getTokens() {
        return this.tokens;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public int getWins() {
        return this.wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getBonus() {
        return this.bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getStage() {
        return this.stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getCoupons() {
        return this.coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public int getLives() {
        return this.lives;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setTodayBalance(int todayBalance) {
        this.todayBalance = todayBalance;
    }
}
