/*
 * Parcelable carrier for one guess round: seven int fields plus a GuessGoodsEntity and a
 * GuessAdConfig, so it can travel in an Intent or Bundle. The parcel holds no field names, so the
 * Parcel constructor and writeToParcel must handle the fields in the same order. CREATOR rebuilds
 * instances through that constructor.
 */
package com.zenbelix.guess.api;

import android.os.Parcel;
import android.os.Parcelable;

public class GuessEntity implements Parcelable {
    private int taskId;
    private int rewards;
    private int result;
    private int score;
    private int step;
    private int reward;
    private int hint;

    /**
     * Either nested object may be null; writeParcelable records a null marker, and readParcelable
     * then gives back null.
     */
    private GuessGoodsEntity goods;

    private GuessAdConfig adConfig;

    public GuessEntity() {
    }

    protected GuessEntity(Parcel in) {
        taskId = in.readInt();
        rewards = in.readInt();
        result = in.readInt();
        score = in.readInt();
        step = in.readInt();
        reward = in.readInt();
        hint = in.readInt();
        // Each nested read uses its own class's loader, so the framework can resolve the class
        // name that was written.
        goods = in.readParcelable(GuessGoodsEntity.class.getClassLoader());

        adConfig = in.readParcelable(GuessAdConfig.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name when unparceling; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<GuessEntity> CREATOR = new Creator<GuessEntity>() {
        @Override
        public GuessEntity createFromParcel(Parcel in) {
            return new GuessEntity(in);
        }

        @Override
        public GuessEntity[] newArray(int size) {
            return new GuessEntity[size];
        }
    };

    public GuessAdConfig getAdConfig() {
        return adConfig;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setAdConfig(GuessAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setGoods(GuessGoodsEntity goods) {
        this.goods = goods;
    }

    public GuessGoodsEntity getGoods() {
        return goods;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public int getHint() {
        return hint;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public int getResult() {
        return result;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence taskId, rewards, result, score, step, reward, hint must match the reads in
        // the Parcel constructor one for one.
        dest.writeInt(taskId);
        dest.writeInt(rewards);
        dest.writeInt(result);
        dest.writeInt(score);
        dest.writeInt(step);
        dest.writeInt(reward);
        dest.writeInt(hint);
        dest.writeParcelable(goods, flags);
        dest.writeParcelable(adConfig, flags);
    }
}
