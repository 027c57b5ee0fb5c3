package com.zenbelix.guess.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable outcome of a guess action: nine ints and two strings. message is the third field and
 * title the ninth.
 */
public class GuessResultEntity implements Parcelable {
    private int resultCode;
    private int result;
    private String message;
    private int amount;

    private int rank;
    private int total;

    private int bonus;
    private int level;

    private String title;
    private int count;
    private int times;


    public GuessResultEntity() {
    }

    /**
     * The reads mirror writeToParcel exactly. Swapping two neighbouring int fields would not fail,
     * only silently exchange their values.
     */
    protected GuessResultEntity(Parcel in) {
        resultCode = in.readInt();
        result = in.readInt();
        message = in.readString();
        amount = in.readInt();
        rank = in.readInt();
        total = in.readInt();
        bonus = in.readInt();
        level = in.readInt();
        title = in.readString();
        count = in.readInt();
        times = in.readInt();
    }

    public String getTitle() {
        return title;
    }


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

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRank() {
        return rank;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getTimes() {
        return times;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getBonus() {
        return bonus;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getResult() {
        return result;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getAmount() {
        return amount;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * A new field must go at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(result);
        dest.writeString(message);
        dest.writeInt(amount);
        dest.writeInt(rank);
        dest.writeInt(total);
        dest.writeInt(bonus);
        dest.writeInt(level);
        dest.writeString(title);
        dest.writeInt(count);
        dest.writeInt(times);
    }
}
