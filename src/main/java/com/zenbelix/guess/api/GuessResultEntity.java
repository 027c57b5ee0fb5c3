/*
 * Holds what a guess action produced, as plain fields with accessors, and flattens them into a
 * Parcel so they can pass between components. The Parcel constructor reads eleven values in
 * exactly the order that writeToParcel writes them. CREATOR exposes that constructor to the
 * framework.
 */
package com.zenbelix.guess.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable outcome of a guess action: nine ints and two strings. finalPrice is the third field and
 * extraInfo the ninth.
 */
public class GuessResultEntity implements Parcelable {
    /**
     * taskId and result come first in the parcel; getResult hands back result as a raw int.
     */
    private int taskId;
    private int result;
    /**
     * finalPrice and extraInfo are the only strings; they go through readString and writeString,
     * which keep null as null.
     */
    private String finalPrice;
    private int rewards;

    /**
     * extraRewards, taskCash, itemSellCount and doubleReward sit between the two strings in parcel
     * order.
     */
    private int extraRewards;
    private int taskCash;

    private int itemSellCount;
    private int doubleReward;

    private String extraInfo;
    /**
     * forceAd and inviteTaskRewarded close the parcel and are read after extraInfo; each stays at
     * the int default of 0 until something sets it.
     */
    private int forceAd;
    private int inviteTaskRewarded;


    public GuessResultEntity() {
    }

    /**
     * Each read must match writeToParcel position for position; swapping two int reads would not
     * fail but would silently exchange their values.
     */
    protected GuessResultEntity(Parcel in) {
        taskId = in.readInt();
        result = in.readInt();
        finalPrice = in.readString();
        rewards = in.readInt();
        extraRewards = in.readInt();
        taskCash = in.readInt();
        itemSellCount = in.readInt();
        doubleReward = in.readInt();
        extraInfo = in.readString();
        forceAd = in.readInt();
        inviteTaskRewarded = in.readInt();
    }

    public String getExtraInfo() {
        return extraInfo;
    }


    /**
     * Android finds this static field by name when unparceling; newArray only allocates an array
     * filled with null.
     */
    public static final Creator<GuessResultEntity> CREATOR = new Creator<GuessResultEntity>() {
        @Override
        public GuessResultEntity createFromParcel(Parcel in) {
            return new GuessResultEntity(in);
        }

        @Override
        public GuessResultEntity[] newArray(int size) {
            return new GuessResultEntity[size];
        }
    };

    public void setExtraRewards(int extraRewards) {
        this.extraRewards = extraRewards;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getExtraRewards() {
        return extraRewards;
    }

    public void setForceAd(int forceAd) {
        this.forceAd = forceAd;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getForceAd() {
        return forceAd;
    }

    public void setInviteTaskRewarded(int inviteTaskRewarded) {
        this.inviteTaskRewarded = inviteTaskRewarded;
    }

    public int getInviteTaskRewarded() {
        return inviteTaskRewarded;
    }

    public void setDoubleReward(int doubleReward) {
        this.doubleReward = doubleReward;
    }

    public int getDoubleReward() {
        return doubleReward;
    }

    public void setItemSellCount(int itemSellCount) {
        this.itemSellCount = itemSellCount;
    }

    public int getItemSellCount() {
        return itemSellCount;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public int getResult() {
        return result;
    }

    public void setTaskCash(int taskCash) {
        this.taskCash = taskCash;
    }

    public int getRewards() {
        return rewards;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskCash() {
        return taskCash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keeping writes and reads as mirror images is the only thing tying each value to its
        // field, because a Parcel stores no names.
        dest.writeInt(taskId);
        dest.writeInt(result);
        dest.writeString(finalPrice);
        dest.writeInt(rewards);
        dest.writeInt(extraRewards);
        dest.writeInt(taskCash);
        dest.writeInt(itemSellCount);
        dest.writeInt(doubleReward);
        dest.writeString(extraInfo);
        dest.writeInt(forceAd);
        dest.writeInt(inviteTaskRewarded);
    }
}
