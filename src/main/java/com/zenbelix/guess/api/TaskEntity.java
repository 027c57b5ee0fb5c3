/*
 * Holds fourteen private fields, each with a matching getter and setter that do nothing beyond
 * assignment. The snake_case field names carry into the accessor names, such as getDetail_count
 * and setBtn_text, so renaming a field means renaming both of its accessors too. No field depends
 * on another: counts, thresholds and progress are stored separately, and nothing here relates
 * them.
 */
package com.zenbelix.guess.api;

public class TaskEntity {
    private int id;
    /**
     * An int rather than a boolean; setComplete stores any value, so no range is enforced here.
     */
    private int complete;
    private int sort;
    private int type;
    private int rewards;
    private int detail_count;
    /**
     * The only boolean field, read through isFocus instead of a get-prefixed getter.
     */
    private boolean focus;
    private int process;//任务进度
    private int sdk_callback_count;//第三方回调次数
    private int guess_success_threshold;//竞猜成功阈值
    private int guess_item_count;//猜答案的个数
    private int virtual_buy_amount;//虚拟购买操作的金额数
    /**
     * title and btn_text stay null until their setters run, while the int fields start at 0.
     */
    private String title;
    private String btn_text;

    public String getBtn_text() {
        return btn_text;
    }

    public int getComplete() {
        return complete;
    }

    public int getDetail_count() {
        return detail_count;
    }

    public int getGuess_item_count() {
        return guess_item_count;
    }

    public int getGuess_success_threshold() {
        return guess_success_threshold;
    }

    public int getId() {
        return id;
    }

    public int getProcess() {
        return process;
    }

    public int getRewards() {
        return rewards;
    }

    public int getSdk_callback_count() {
        return sdk_callback_count;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getVirtual_buy_amount() {
        return virtual_buy_amount;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setDetail_count(int detail_count) {
        this.detail_count = detail_count;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public void setGuess_item_count(int guess_item_count) {
        this.guess_item_count = guess_item_count;
    }

    public void setGuess_success_threshold(int guess_success_threshold) {
        this.guess_success_threshold = guess_success_threshold;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores progress as given, with no check against guess_success_threshold or any other field,
     * so it can pass a threshold or go negative.
     */
    public void setProcess(int process) {
        this.process = process;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public void setSdk_callback_count(int sdk_callback_count) {
        this.sdk_callback_count = sdk_callback_count;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVirtual_buy_amount(int virtual_buy_amount) {
        this.virtual_buy_amount = virtual_buy_amount;
    }
}
